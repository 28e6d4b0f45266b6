// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.Logger): not served by any registry.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {

    static boolean fileLog;

    public static void enablePushFileLog(Context context) {
        fileLog = true;
    }

    public static void disablePushFileLog(Context context) {
        fileLog = false;
    }
}
