package com.aldano.gui.utils;

import android.app.Activity;
import android.content.Context;

/** The old generation's dialog helper: {@link app.util.DialogUtils} with its activity check. */
public class DialogUtils extends app.util.DialogUtils {

    /** True when the context is no activity that can still show a dialog. */
    public static boolean isActivityIllegal(Context context) {
        return !(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
    }

    public static void showNetworkError(Activity activity) {
        if (!isActivityIllegal(activity)) {
            showAlertDialog(activity, null, activity.getString(com.aldano.gui.R.string.network_error), null, activity.getString(android.R.string.ok), true, true, null, null, null);
        }
    }

    public static void showAlertDialog(Activity activity, String title, String message, String negativeButtonText, String positiveButtonText,
                                       android.content.DialogInterface.OnClickListener negativeListener, android.content.DialogInterface.OnClickListener positiveListener) {
        showAlertDialog(activity, title, message, negativeButtonText, positiveButtonText, true, true, null, negativeListener, positiveListener);
    }
}
