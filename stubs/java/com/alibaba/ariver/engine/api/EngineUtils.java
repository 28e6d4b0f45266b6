// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.engine.api;

import com.alibaba.fastjson.JSONObject;

public class EngineUtils {

    public interface SendToRenderCallback {
        void onCallBack(JSONObject result);
    }

    public static void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        if (render != null) {
            render.sendToRender(event, data);
        }
    }
}
