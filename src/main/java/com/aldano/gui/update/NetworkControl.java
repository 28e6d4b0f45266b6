package com.aldano.gui.update;

import android.content.Context;

import app.util.AppUtils;

/** The old generation's connectivity check: {@link AppUtils#isNetworkAvailable}. */
public class NetworkControl {

    public static boolean isConnect(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
