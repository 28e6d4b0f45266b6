// Stand-in for the MoEngage Xiaomi push module (com.moengage.mi.MoEMiPushHelper): MoEngage is not served by any
// registry. Keeps the token, region and last payloads in memory; no MoEngage server is reached.
package com.moengage.mi;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class MoEMiPushHelper {

    private static final MoEMiPushHelper instance = new MoEMiPushHelper();

    public String pushToken;
    public String dataRegion;
    public Bundle lastPayload;
    public Bundle lastClick;

    public static MoEMiPushHelper getInstance() {
        return instance;
    }

    /** MIUI runs on Xiaomi's own devices. */
    public boolean hasMiUi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void passPushToken(Context context, String token) {
        pushToken = token;
    }

    public void setDataRegion(Context context, String region) {
        dataRegion = region;
    }

    public void passPushPayload(Context context, Bundle payload) {
        lastPayload = payload;
    }

    public void onNotificationClicked(Context context, Bundle payload) {
        lastClick = payload;
    }

    public void logNotificationClick(Context context, Bundle payload) {
        lastClick = payload;
    }
}
