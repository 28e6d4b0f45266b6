// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alipay.mobile.embedview.callback;

import com.alibaba.fastjson.JSONObject;

/** Answers a map JS API through mProxy (a bridge callback or a page); subclasses say how, this base has no channel. */
public class H5JsCallback<T> {

    protected T mProxy;

    public H5JsCallback() {
    }

    public H5JsCallback(T proxy) {
        mProxy = proxy;
    }

    public boolean sendBridgeResult(JSONObject result) {
        return false;
    }

    public boolean sendError(int errorCode, String errorMessage) {
        return false;
    }

    public boolean sendSuccess() {
        return false;
    }

    public boolean sendToWeb(String event, JSONObject data) {
        return false;
    }
}
