// Stand-in for Huawei Push Kit (com.huawei.hms.push.HmsMessaging): not served by any registry.
// Keeps the push switches in memory; no Huawei service is reached.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private static HmsMessaging instance;

    private boolean autoInitEnabled;
    private boolean pushOn;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public void turnOnPush() {
        pushOn = true;
    }

    public void turnOffPush() {
        pushOn = false;
    }
}
