package com.aldano.gui.utils;

import com.aldano.framework.utils.Utils;

/** The old generation's toast helper: {@link app.util.ToastUtils}, also taking a string resource. */
public class ToastUtils extends app.util.ToastUtils {

    public static void showToast(int resId) {
        showToast(Utils.getApp().getString(resId));
    }

    public static void showToast(int resId, int duration) {
        showToast(Utils.getApp().getString(resId), duration);
    }
}
