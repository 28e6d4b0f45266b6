package com.aldano.gui.utils;

import android.content.Context;

import app.util.DisplayUtils;

/** The old generation's size helper: {@link DisplayUtils} under its old method names. */
public class ViewUtils extends DisplayUtils {

    public static int dp2Px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }
}
