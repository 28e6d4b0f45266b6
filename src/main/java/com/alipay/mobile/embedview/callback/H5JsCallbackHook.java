/*
 * Wraps a bridge callback held as mProxy, so that after a result, error or success response goes
 * through it, a one-shot pending task runs. Web events do not go through the proxy: they are
 * pushed to the page's renderer, and the task runs after that. When no proxy is held, each call
 * falls back to the parent class and the pending task is not run.
 */
package com.alipay.mobile.embedview.callback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

public class H5JsCallbackHook extends H5JsCallback<BridgeCallback> {

    /**
     * Set by the constructor and may be null. It is cleared after its first run.
     */
    public Runnable pendingTask;
    public Page page;

    public H5JsCallbackHook(Page page, BridgeCallback bridgeCallback, Runnable runnable) {
        super(bridgeCallback);
        this.page = page;
        this.pendingTask = runnable;
    }

    // Runs the pending task once after a response has been delivered
    public final void runPendingTask() {
        if (pendingTask != null) {
            pendingTask.run();
            // Clearing the task means a later response skips it, so a callback that is answered
            // twice still runs it only once.
            pendingTask = null;
        }
    }

    @Override
    public boolean sendBridgeResult(JSONObject result) {
        if (mProxy != null) {
            mProxy.sendJSONResponse(result);
            runPendingTask();
            return true;
        }
        return super.sendBridgeResult(result);
    }

    @Override
    public boolean sendError(int errorCode, String errorMessage) {
        if (mProxy != null) {
            mProxy.sendBridgeResponse(new BridgeResponse.Error(errorCode, errorMessage));
            runPendingTask();
            return true;
        }
        return super.sendError(errorCode, errorMessage);
    }

    @Override
    public boolean sendSuccess() {
        if (mProxy != null) {
            mProxy.sendBridgeResponse(BridgeResponse.SUCCESS);
            runPendingTask();
            return true;
        }
        return super.sendSuccess();
    }

    @Override
    public boolean sendToWeb(String event, JSONObject result) {
        // Without a page there is no renderer to target, so this returns false even when a proxy
        // is present.
        if (page == null) {
            return false;
        }
        if (mProxy != null) {
            EngineUtils.sendToRender(page.getRender(), event, result, null);
            runPendingTask();
            return true;
        }
        return super.sendToWeb(event, result);
    }

}
