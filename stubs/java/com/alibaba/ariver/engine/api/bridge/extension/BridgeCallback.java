// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** Answers one JS API call of a page. */
public interface BridgeCallback {
    void sendJSONResponse(JSONObject response);

    void sendBridgeResponse(BridgeResponse response);
}
