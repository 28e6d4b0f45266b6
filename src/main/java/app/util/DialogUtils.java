/*
 * Builds, shows and dismisses the app's alert, confirm, share and bottom-sheet dialogs, and keeps
 * exceptions from escaping while doing so. Most show methods pick button texts from string
 * resources, settle the cancel flags and then funnel into showAlertDialog. The create methods
 * funnel into createAlertDialog or createViewDialog and return the dialog unshown, so the caller
 * decides when to call show(). Failures from show() and dismiss() are caught and passed to
 * LogUtils. The short methods after the dismissDialogOnClick adapter only forward to the earlier
 * ones under other names, so the behaviour lives in the first group.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.R;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.framework.utils.Utils;

public class DialogUtils {
    /**
     * Configures a LightAlertDialog-styled dialog and shows it at once. cancelable governs the
     * back button, cancelableOnTouchOutside governs a tap outside the window, and
     * onDismissListener runs whenever the dialog is dismissed.
     */
    public static void showAlertDialog(Activity activity, String title, String message, String negativeButtonText
            , String positiveButtonText
            , boolean cancelableOnTouchOutside, boolean cancelable
            , DialogInterface.OnDismissListener onDismissListener
            , DialogInterface.OnClickListener negativeListener
            , DialogInterface.OnClickListener positiveListener) {

        // When ActivityUtils rejects the activity, this returns quietly: the caller gets neither a
        // dialog nor an error.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.LightAlertDialog).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText, negativeListener);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText, positiveListener);
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        alertDialog.setOnDismissListener(onDismissListener);
        // show() can throw, for example when the activity's window token is gone. The failure is
        // reported through LogUtils.logThrowable and the method simply returns.
        try {
            alertDialog.show();
        } catch (Exception ex) {
            LogUtils.logThrowable(ex);
        }
    }

    /**
     * Routed through showNonCancelableDialog, so both the back button and outside taps are
     * ignored. Only the two buttons close it.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         DialogInterface.OnClickListener cancelListener,
                                         DialogInterface.OnClickListener okListener) {

        // The cancelListener is wired to the cancel button and okListener to the ok button, because
        // showNonCancelableDialog takes the positive text and its listener first.
        String cancelText = activity.getString(R.string.cancel);
        String okText = activity.getString(R.string.ok);
        showNonCancelableDialog(activity, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Uses the same ok and cancel texts as showConfirmDialog but goes through
     * showCancelableDialog, so back closes the dialog while an outside tap does not. listener goes
     * on the cancel button and confirmListener on the ok button.
     */
    public static void showOkCancelDialog(Activity activity, String title, String message,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener confirmListener) {

        String cancelText = activity.getString(R.string.cancel);
        String okText = activity.getString(R.string.ok);
        showCancelableDialog(activity, title, message, cancelText, okText, listener, confirmListener);
    }

    /**
     * Shows a full-width dialog anchored to the bottom, built from the claim layout. The close
     * icon always dismisses it. The action button, when shown, dismisses it before calling
     * listener.
     */
    public static void showClaimDialog(Activity activity,
                                       CharSequence title,
                                       CharSequence message,
                                       CharSequence txt,
                                       final CharSequence button,
                                       View.OnClickListener listener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.bizreservation_dialog_claim_layout, null);
        View vClose = view.findViewById(R.id.iv_close);
        Button vButton = (Button) view.findViewById(R.id.btn_verified);
        TextView vTitle = view.findViewById(R.id.tv_title);
        TextView vMessage = view.findViewById(R.id.tv_sub_title);
        TextView vTxt = view.findViewById(R.id.tv_content);

        // The dialog is shown before its texts are filled in. This works because the inflated
        // views are held directly and updated in place after show().
        final AlertDialog customBottomDialog = new AlertDialog.Builder(activity, R.style.phoneCcodeBottomDialog).create();
        customBottomDialog.setView(view);

        try {
            customBottomDialog.show();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }

        // Each text view hides itself when its text is null or empty. For example, a null txt
        // makes tv_content GONE, and an empty button text hides the only action, leaving the close
        // icon.
        vTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        vMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        vTxt.setVisibility(TextUtils.isEmpty(txt) ? View.GONE : View.VISIBLE);
        vButton.setVisibility(TextUtils.isEmpty(button) ? View.GONE : View.VISIBLE);
        vTitle.setText(title);
        vMessage.setText(message);
        vTxt.setText(txt);
        vButton.setText(button);

        // The window is adjusted after show(). If getWindow returns null, the dialog keeps its
        // default placement, size and dim.
        Window window = customBottomDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomDialog_Animation);//dismiss和Show的动画
            // Dims what lies behind the dialog to 0.4 on the 0 (none) to 1 (full) scale.
            window.setDimAmount(0.4F);
        }

        vClose.setOnClickListener(v -> dismissDialogOnClick(customBottomDialog, v));
        // Both lambdas capture this dialog instance, so the close icon and the button each dismiss
        // exactly the dialog they belong to.
        vButton.setOnClickListener(v -> handleButtonClick(customBottomDialog, listener, v));
    }

    /**
     * Dismisses first and then runs the caller's listener with the clicked view, so the dialog is
     * already closing when the listener runs. A null listener just closes it.
     */
    public static void handleButtonClick(AlertDialog customBottomDialog, View.OnClickListener listener, View v) {
        dismissDialog(customBottomDialog);
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Builds a share prompt with no title and the share-cancel and open texts through
     * createDefaultDialog. It then turns off both back-cancel and outside-tap cancel.
     */
    public static void showShareDialog(Activity context, String message,
                                       DialogInterface.OnClickListener listener,
                                       DialogInterface.OnClickListener confirmListener) {

        String cancelText = context.getString(R.string.share_cancel);
        String openText = context.getString(R.string.open);
        AlertDialog alertDialog = createDefaultDialog(context, null, message, cancelText, openText, confirmListener, listener);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        try {
            alertDialog.show();
            // getButton only returns the buttons once show() has created the dialog's views, so
            // the tint comes afterwards. Both buttons get the same colour resource, resolved
            // through the application instance.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(AldanoBaseApplication.instance, R.color.aldanoPurple4));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(AldanoBaseApplication.instance, R.color.aldanoPurple4));
        } catch (Exception ex) {
            LogUtils.logThrowable(ex);
        }
    }

    /**
     * Same configuration as showAlertDialog, but with no activity check and no show(). The caller
     * owns showing and dismissing the returned dialog.
     */
    public static AlertDialog createAlertDialog(Activity activity, String title, String message, String negativeButtonText
            , String positiveButtonText
            , boolean cancelableOnTouchOutside, boolean cancelable
            , DialogInterface.OnDismissListener onDismissListener
            , DialogInterface.OnClickListener negativeListener
            , DialogInterface.OnClickListener positiveListener) {

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.LightAlertDialog).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText, negativeListener);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText, positiveListener);
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        alertDialog.setOnDismissListener(onDismissListener);
        return alertDialog;
    }

    /**
     * Returns an unshown dialog with cancel and ok texts. listener is wired to cancel and
     * confirmListener to ok.
     */
    public static AlertDialog createOkCancelDialog(Activity context,
                                                   String title,
                                                   String message,
                                                   DialogInterface.OnClickListener listener,
                                                   DialogInterface.OnClickListener confirmListener) {

        String cancelText = context.getString(R.string.cancel);
        String okText = context.getString(R.string.ok);
        return createDefaultDialog(context, title, message, cancelText, okText, listener, confirmListener);
    }

    /**
     * Fixes the common defaults: back cancels, an outside tap does not, and no dismiss listener is
     * attached.
     */
    public static AlertDialog createDefaultDialog(Activity context,
                                                  String title,
                                                  String message,
                                                  String negativeButtonText,
                                                  String positiveButtonText,
                                                  DialogInterface.OnClickListener negativeListener,
                                                  DialogInterface.OnClickListener positiveListener) {

        return createAlertDialog(context, title, message, negativeButtonText, positiveButtonText, false, true
                , null, negativeListener, positiveListener);
    }

    /**
     * @param color 设置背景色
     */
    public static AlertDialog createStyledBottomDialog(@NonNull Activity activity, @NonNull View view, @ColorRes int color, int paddingLeft,
                                                       int paddingTop, int paddingRight,
                                                       int paddingBottom,
                                                       boolean cancelable, boolean cancelableOnTouchOutside) {
        AlertDialog alertDialog = createViewDialog(activity, view, cancelable, cancelableOnTouchOutside);
        // createViewDialog has already set the content view and both cancel flags. Here the window
        // is pinned to the bottom edge and styled.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置dialog的背景和padding

        window.getDecorView().setBackgroundColor(activity.getResources().getColor(color));

        // The padding is in pixels and is set on the window's decor view, so it frames the custom
        // view inside the coloured background.
        window.getDecorView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return alertDialog;
    }

    public static AlertDialog createBottomDialog(@NonNull Activity activity, @NonNull View view) {
        return createStyledBottomDialog(activity, view, -1, 0, 0, 0, 0, true, true);
    }

    /**
     * @param color 设置背景色
     */
    public static AlertDialog createBottomDialogWithPadding(@NonNull Activity activity, @NonNull View view, @ColorRes int color, int paddingLeft, int paddingTop,
                                                            int paddingRight,
                                                            int paddingBottom) {
        // The dialog cancels both on back and on outside taps. Only the background colour and
        // padding come from the caller.
        return createStyledBottomDialog(activity, view, color, paddingLeft, paddingTop, paddingRight, paddingBottom, true, true);
    }

    /**
     * @param canceledOnTouchOutside 设置点击对话外的区域时是否取消对话
     * @param cancelable             设置对话是否可取消
     */
    public static AlertDialog createViewDialog(@NonNull Activity activity, @NonNull View view, boolean cancelable, boolean canceledOnTouchOutside) {
        // Uses the activity's default alert dialog theme, unlike the LightAlertDialog style used
        // by the text dialogs above.
        AlertDialog customBottomDialog = new AlertDialog.Builder(activity).create();
        customBottomDialog.setView(view);
        customBottomDialog.setCancelable(cancelable);
        customBottomDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);//点击dialog外取消对话框
        return customBottomDialog;
    }

    public static AlertDialog createDefaultViewDialog(@NonNull Activity activity, @NonNull View view) {
        return createViewDialog(activity, view, true, true);
    }

    /**
     * A null dialog is ignored. Any exception from dismiss() is logged instead of thrown, so
     * callers can call this without checking the dialog's state.
     */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                LogUtils.logThrowable(ex);
            }
        }
    }

    /**
     * Same pattern for popups: a null popup is ignored, and a failing dismiss is only logged.
     */
    public static void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception ex) {
                LogUtils.logThrowable(ex);
            }
        }
    }

    public static String getPaymentPrompt(String url) {
        String prompt = Utils.getContext().getString(R.string.open_browser_prompt);

        String webPayFlag = "https://web-pay.line.me/web/payment";
        if (!TextUtils.isEmpty(url) && url.startsWith(webPayFlag)) {
            prompt = Utils.getContext().getString(R.string.web_pay_message);
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("https://wa.me")){
            prompt = Utils.getContext().getString(R.string.basic_res_redirect_url);
        }
        return prompt;
    }

    /**
     * Takes the positive text and listener before the negative ones and reorders them into
     * showAlertDialog's negative-first order. Both back and outside taps are disabled.
     */
    public static void showNonCancelableDialog(Activity activity, String title, String message, String positiveButtonText
            , String negativeButtonText, DialogInterface.OnClickListener positiveListener
            , DialogInterface.OnClickListener negativeListener) {

        showAlertDialog(activity, title, message, negativeButtonText, positiveButtonText, false, false
                , null, negativeListener, positiveListener);
    }

    /**
     * Argument order already matches showAlertDialog. Back cancels the dialog, but an outside tap
     * does not.
     */
    public static void showCancelableDialog(Activity activity, String title, String message, String negativeButtonText
            , String positiveButtonText, DialogInterface.OnClickListener negativeListener
            , DialogInterface.OnClickListener positiveListener) {

        showAlertDialog(activity, title, message, negativeButtonText, positiveButtonText, false, true
                , null, negativeListener, positiveListener);
    }

    /**
     * Adapter with the signature the close icon's click lambda needs; the clicked view is not
     * used.
     */
    public static void dismissDialogOnClick(AlertDialog alertDialog, View v) {
        dismissDialog(alertDialog);
    }

    // ---- the names other screens use for the dialogs above ----

    public static void dismiss(DialogInterface dialog) {
        dismissDialog(dialog);
    }

    public static void dismissSafely(DialogInterface dialog) {
        dismissDialog(dialog);
    }

    public static String getOpenUrlMessage(String url) {
        return getPaymentPrompt(url);
    }

    public static String formatMessage(String url) {
        return getPaymentPrompt(url);
    }

    public static AlertDialog createDialog(@NonNull Activity activity, @NonNull View view) {
        return createDefaultViewDialog(activity, view);
    }

    /**
     * Forwards every setting unchanged to createAlertDialog; nothing is shown.
     */
    public static AlertDialog createDialog(Activity activity, String title, String message, String negativeButtonText
            , String positiveButtonText, boolean cancelableOnTouchOutside, boolean cancelable
            , DialogInterface.OnDismissListener onDismissListener
            , DialogInterface.OnClickListener negativeListener
            , DialogInterface.OnClickListener positiveListener) {
        return createAlertDialog(activity, title, message, negativeButtonText, positiveButtonText, cancelableOnTouchOutside,
                cancelable, onDismissListener, negativeListener, positiveListener);
    }

    public static void showDialog(Activity activity, String title, String message, String negativeButtonText
            , String positiveButtonText, DialogInterface.OnClickListener negativeListener
            , DialogInterface.OnClickListener positiveListener) {
        // Forwards unchanged, so back cancels and outside taps do not.
        showCancelableDialog(activity, title, message, negativeButtonText, positiveButtonText, negativeListener, positiveListener);
    }

    public static void showChoiceDialog(Activity activity, String title, String message, String negativeButtonText
            , String positiveButtonText, DialogInterface.OnClickListener negativeListener
            , DialogInterface.OnClickListener positiveListener) {
        showCancelableDialog(activity, title, message, negativeButtonText, positiveButtonText, negativeListener, positiveListener);
    }

    /** Ok and cancel, without a title. */
    public static void showDialog(Activity activity, String message, DialogInterface.OnClickListener okListener,
                                  DialogInterface.OnClickListener cancelListener) {
        // Passes a null title, so the dialog shows only the message and the ok and cancel buttons.
        // It is non-cancelable, like showConfirmDialog.
        showConfirmDialog(activity, null, message, cancelListener, okListener);
    }

    /** An ok button, and a cancel button only when it has a listener. */
    public static void showMessageDialog(Activity activity, String title, String message,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        String cancel = cancelListener == null ? null : activity.getString(R.string.cancel);
        // Ok takes the positive slot and the optional cancel the negative one. The dialog cancels
        // on back but not on outside taps.
        showCancelableDialog(activity, title, message, cancel, activity.getString(R.string.ok), cancelListener, okListener);
    }

    public static void showAlert(Activity activity, String title, String message,
                                 DialogInterface.OnClickListener okListener,
                                 DialogInterface.OnClickListener cancelListener) {
        showMessageDialog(activity, title, message, okListener, cancelListener);
    }

    /**
     * The listener order follows showOkCancelDialog: cancelListener comes first, then okListener.
     */
    public static void showPromptDialog(Activity activity, String title, String message,
                                        DialogInterface.OnClickListener cancelListener,
                                        DialogInterface.OnClickListener okListener) {
        showOkCancelDialog(activity, title, message, cancelListener, okListener);
    }
}
