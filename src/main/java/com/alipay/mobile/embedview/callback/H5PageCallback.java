/*
 * Callback bound to a page. When a page is held, web events are pushed to that page's renderer,
 * and the parent's sendToWeb then runs as well and its result is returned.
 */
package com.alipay.mobile.embedview.callback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.fastjson.JSONObject;

public class H5PageCallback extends H5JsCallback<Page> {

    public H5PageCallback() {}

    public H5PageCallback(Page page) {
        super(page);
    }

    @Override
    public boolean sendToWeb(String event, JSONObject data) {
        if (mProxy != null) {
            EngineUtils.sendToRender(mProxy.getRender(), event, data, null);
        }
        return super.sendToWeb(event, data);
    }
}
