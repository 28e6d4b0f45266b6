// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.ariver.engine.api;

import com.alibaba.fastjson.JSONObject;

/** The web side of a page, which receives events. */
public interface Render {
    void sendToRender(String event, JSONObject data);
}
