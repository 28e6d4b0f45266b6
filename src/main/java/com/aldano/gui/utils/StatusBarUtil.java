package com.aldano.gui.utils;

import android.app.Activity;

import app.util.StatusBarUtils;

/** The old generation's status bar helper: {@link StatusBarUtils}. */
public class StatusBarUtil extends StatusBarUtils {

    public static void setAldanoStatusBarColor(Activity activity, int color, boolean darkIcons) {
        setStatusBarColor(activity, color, darkIcons);
    }
}
