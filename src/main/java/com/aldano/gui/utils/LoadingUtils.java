package com.aldano.gui.utils;

import android.content.Context;

import app.util.LoadingDialogs;

/** The old generation's loading-dialog helper: {@link LoadingDialogs}. */
public class LoadingUtils extends LoadingDialogs {

    public static void showLoading(Context context, int resMsgId) {
        show(context, resMsgId);
    }

    public static void dismissDialog(Context context) {
        dismissLoading(context);
    }
}
