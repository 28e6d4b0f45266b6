// Stand-in for the mini-program container SDK (Ariver engine); not served by any registry.
package com.alibaba.griver.base.common.monitor;

import android.util.Log;

import java.util.Map;

/** The container's error monitor; the stand-in writes the event to the log. */
public class GriverMonitor {
    public static void error(String event, String bizType, Map<String, String> values) {
        Log.e("GriverMonitor", event + " [" + bizType + "] " + values);
    }
}
