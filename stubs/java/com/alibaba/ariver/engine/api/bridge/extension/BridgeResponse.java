// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.engine.api.bridge.extension;

public class BridgeResponse {

    public static final BridgeResponse SUCCESS = new BridgeResponse();

    public static class Error extends BridgeResponse {
        public final int errorCode;
        public final String errorMessage;

        public Error(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}
