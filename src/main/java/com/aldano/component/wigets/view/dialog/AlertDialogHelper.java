package com.aldano.component.wigets.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.List;

import app.util.DialogUtils;
import menu.DialogHelper;

/**
 * The date pickers' names for the app dialogs: a message with a negative and a positive button
 * (cancelable by back unless told otherwise), and the bottom menu.
 */
public final class AlertDialogHelper {

    private AlertDialogHelper() {
    }

    public static void showDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                  DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        DialogUtils.showCancelableDialog(activity, title, message, negativeText, positiveText, negativeListener, positiveListener);
    }

    public static void showDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                  DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
                                  boolean cancelableOnTouchOutside, boolean cancelable) {
        DialogUtils.showAlertDialog(activity, title, message, negativeText, positiveText, cancelableOnTouchOutside, cancelable,
                null, negativeListener, positiveListener);
    }

    public static void showTwoButtonDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                           DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        showDialog(activity, title, message, negativeText, positiveText, negativeListener, positiveListener);
    }

    public static void showTwoButtonDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                           DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
                                           boolean cancelableOnTouchOutside, boolean cancelable) {
        showDialog(activity, title, message, negativeText, positiveText, negativeListener, positiveListener, cancelableOnTouchOutside, cancelable);
    }

    public static void showAlertDialog(Activity activity, String title, String message, String negativeText, String positiveText,
                                       DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
                                       boolean cancelableOnTouchOutside, boolean cancelable) {
        showDialog(activity, title, message, negativeText, positiveText, negativeListener, positiveListener, cancelableOnTouchOutside, cancelable);
    }

    public static void showMenuDialog(Activity activity, List<MenusArrayBean> menus, CubeRecyclerViewAdapter.OnItemClickListener listener) {
        DialogHelper.showBottomMenuDialog(activity, menus, listener);
    }
}
