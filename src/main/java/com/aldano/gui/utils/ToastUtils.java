package com.aldano.gui.utils;

import com.aldano.framework.utils.Utils;

import app.util.ToastUtils2;

/** The old generation's toast helper: {@link ToastUtils2}, also taking a string resource. */
public class ToastUtils extends ToastUtils2 {

    public static void showToast(int resId) {
        showToast(Utils.getApp().getString(resId));
    }

    public static void showToast(int resId, int duration) {
        showToast(Utils.getApp().getString(resId), duration);
    }
}
