// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.griver.api.callback;

public interface GriverDecodeUrlCallback {
    void onDecodeFailed(int errorCode, String message);

    void onDecodeSuccess(String url);
}
