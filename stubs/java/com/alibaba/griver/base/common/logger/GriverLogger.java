// Stand-in for the mini-program container SDK; not served by any registry.
package com.alibaba.griver.base.common.logger;

import android.util.Log;

public class GriverLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
