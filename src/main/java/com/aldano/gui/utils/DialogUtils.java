package com.aldano.gui.utils;

import android.app.Activity;
import android.content.Context;

/** The old generation's dialog helper: {@link app.util.DialogUtils} with its activity check. */
public class DialogUtils extends app.util.DialogUtils {

    /** True when the context is no activity that can still show a dialog. */
    public static boolean isActivityIllegal(Context context) {
        return !(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
    }
}
