/*
 * Runs a phone-verification flow on top of an activity. checkPhoneNumber reads the cached mobile
 * number and country code, then either routes to the update-number screen or calls sendOtp, which
 * shows a spinner and posts a signed OTP request with this object as the listener. onSuccess hides
 * the spinner and, by response code, opens the verify screen, shows an update dialog or toasts the
 * message. Three lazily built dialogs lead into each other: declining leads to a logout prompt,
 * cancelling that returns to the phone prompt, and confirming logs out.
 */
package app.booking;

import com.aldano.bizreservation.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoMobileOTPBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.framework.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import app.analytics2.AnalyticsTracker;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ToastUtils;
import router.Router;

public class PhoneVerifyHelper implements AldanoHTTPRequestListener {
    /**
     * Held weakly so pending requests and open dialogs do not keep a finished activity alive;
     * callers check get() for null before using it.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Set by checkPhoneNumber and later passed on by openVerifyPhone, so they must be filled
     * before the OTP response arrives.
     */
    public String phoneNumber;
    public String phoneCcode;
    /**
     * Comes from Utils.getContext() and is used for string lookups and common request params; the
     * activity is only reached through activityRef.
     */
    public Context context;
    /**
     * Each dialog is built on its first show and reused afterwards.
     */
    public AlertDialog otpDialog;
    public AlertDialog logoutDialog;
    public AlertDialog updateDialog;

    public PhoneVerifyHelper(@NotNull Activity activity) {
        this.context = Utils.getContext();
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Called by logout so no prompt stays on screen after the session is cleared.
     */
    public void dismissDialogs() {
        if (this.otpDialog != null) {
            this.otpDialog.dismiss();
        }
        if (this.logoutDialog != null) {
            this.logoutDialog.dismiss();
        }
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }
    }


    /**
     * Ignores the response once the activity is gone. Only the OTP tag is handled: code A120 logs
     * an analytics event and opens the verify screen with the tip message, A221 shows the update
     * dialog with the server message, and any other code is toasted. If the JSON cannot be parsed
     * into a bean, nothing happens beyond hiding the spinner.
     */
    @Override
    public void onSuccess(String tag, String json) {
        if (activityRef.get() == null) {
            return;
        }
        dismissProgress(activityRef.get());
        if (tag.equalsIgnoreCase("api_User_Mobile_otp")) {
            AldanoMobileOTPBean aldanoMobileOTPBean = JsonUtils.fromJson(json, AldanoMobileOTPBean.class);
            if (aldanoMobileOTPBean != null) {
                if ("A120".equalsIgnoreCase(aldanoMobileOTPBean.getCODE())) {
                    FirebaseAnalytics.getInstance(Utils.getContext()).logEvent("Send_SMS_Api_Success", null);
                    openVerifyPhone(aldanoMobileOTPBean.getDATA().getTip_msg());
                } else if ("A221".equalsIgnoreCase(aldanoMobileOTPBean.getCODE())) {
                    showUpdateDialog(aldanoMobileOTPBean.getMESSAGE());
                } else {
                    ToastUtils.showToast(aldanoMobileOTPBean.getMESSAGE(), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Does not check the activity. dismissProgress still does nothing for null, because instanceof
     * is false on null.
     */
    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        dismissProgress(activityRef.get());
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        if (activityRef.get() != null) {
            dismissProgress(activityRef.get());
            ErrorNotifier.handleThrowable(activityRef.get(), error);
        }
    }

    // Hides the spinner that sendOtp shows.
    private static void dismissProgress(Activity activity) {
        // Both base types are checked because sendOtp shows the spinner through either one; other
        // activities never get a spinner.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgressDialog();
        } else if (activity instanceof AldanoBaseActivity) {
            ((AldanoBaseActivity) activity).dismissProgress();
        }
    }

    public final void sendOtp(@NotNull Activity activity, String mPhone, String phone_ccode) {

        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = ((BaseActivity) activity);
            baseActivity.showDefaultProgress();
        } else if (activity instanceof AldanoBaseActivity) {
            AldanoBaseActivity baseActivity = ((AldanoBaseActivity) activity);
            baseActivity.showDefaultProgress();
        }

        HashMap<String, String> params = RequestParams.getCommonParams(this.context);
        // replace removes every '+', so "+62" becomes "62".
        if (phone_ccode.contains("+")) {
            phone_ccode = phone_ccode.replace("+", "");
        }
        params.put("mobile", mPhone);
        params.put("phone_ccode", phone_ccode);
        // The fixed type "4" matches the otp_type that openVerifyPhone later puts in the bundle.
        params.put("otp_type", "4");
        // The signature covers every param already in the map, so any param put after this line
        // would not be part of it.
        params.put("sign", AppUtils.md5(buildSignString(params)));
        // The reply comes back with tag "api_User_Mobile_otp", which onSuccess matches
        // case-insensitively.
        ApiRequestHelper.getInstance().requestWithParams(null, "api_User_Mobile_otp", params, this);
    }

    /**
     * OK re-runs checkPhoneNumber on the cached number; "not now" moves on to the logout prompt.
     */
    public void showPhoneUpdateDialog() {
        if (otpDialog == null) {
            if (activityRef.get() != null) {
                otpDialog = DialogUtils.createAlertDialog(activityRef.get(), "", context.getString(R.string.otp_alert_message), context.getString(R.string.ok), context.getString(R.string.not_now), false, false, null, (dialog, which) ->
                        onPhoneUpdateConfirm(dialog, which), (dialog, which) -> onNotNowClicked(dialog, which));
            }
        }

        if (!otpDialog.isShowing()) {
            otpDialog.show();
        }
    }

    /**
     * Because the dialog is built only once, the text stays that of the first errorMsg, even when
     * later calls pass a different message.
     */
    public final void showUpdateDialog(String errorMsg) {
        if (updateDialog == null) {
            if (activityRef.get() != null) {
                updateDialog = DialogUtils.createAlertDialog(activityRef.get(), "", errorMsg, context.getString(R.string.update), context.getString(R.string.dismiss), false, false, null, (dialog, which) ->
                        onUpdateClicked(dialog, which), (dialog, which) -> onUpdateDismissClicked(dialog, which));
            }
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * Builds a new dialog on every call, unlike the cached ones. The caller supplies the OK
     * action, and Cancel only dismisses.
     */
    public void showLogoutConfirm(@NotNull Activity activity, DialogInterface.OnClickListener confirmClickListener) {
        DialogUtils.showNonCancelableDialog(activity, "", context.getString(R.string.otp_log_out_alert_message), context.getString(R.string.ok), context.getString(R.string.cancel),
                confirmClickListener, (dialog, which) -> dismissDialogListener(dialog, which));
    }

    public void showUpdateAlert(@NotNull Activity activity, String errorMsg, DialogInterface.OnClickListener confirmClickListener) {
        // The negative label is empty and its listener null, so only the caller's update action is
        // wired.
        DialogUtils.showNonCancelableDialog(activity, "", errorMsg, context.getString(R.string.update), "", confirmClickListener, null);
    }

    /**
     * OK logs out with a toast; Cancel dismisses and goes back to the phone prompt, so the user
     * moves between the two until choosing.
     */
    public final void showLogoutDialog() {
        if (logoutDialog == null) {
            if (activityRef.get() != null) {
                logoutDialog = DialogUtils.createAlertDialog(activityRef.get(), "", context.getString(R.string.otp_log_out_alert_message), context.getString(R.string.ok), context.getString(R.string.cancel),
                        false, false, null, (dialog, which) -> onLogoutConfirmClicked(dialog, which), (dialog, which) -> onLogoutCancelClicked(dialog, which));
            }
        }

        if (!logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }

    public static void dismissDialogListener(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    public final void checkPhoneNumber(@NotNull Activity activity) {
        phoneNumber = UserCache.getInstance().getMobile();
        phoneCcode = UserCache.getInstance().getPhoneCode();
        boolean needUpdate = true;
        // needUpdate stays true when either value is empty or AppUtils.isValidNumberPair rejects
        // the pair.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phoneCcode)) {
            if (AppUtils.isValidNumberPair(phoneCcode, phoneNumber)) {
                needUpdate = false;
            }
        }
        if (needUpdate) {
            // Request code 2, the same one onUpdateClicked uses for this screen.
            Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoUpdatePhoneNumActivity", null, Integer.valueOf(2));
        } else {
            sendOtp(activity, phoneNumber, phoneCcode);
        }
    }

    public final void openVerifyPhone(String msg) {
        if (activityRef.get() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Strips '+' in the field itself, so the stored phoneCcode is changed as well.
        if (phoneCcode.contains("+")) {
            phoneCcode = phoneCcode.replace("+", "");
        }
        bundle.putString("phone_ccode_key", phoneCcode);
        bundle.putString("phone_number_key", phoneNumber);
        bundle.putString("otp_msg", msg);
        bundle.putString("otp_type", "4");
        bundle.putString("source", "AldanoOTPModel");
        // Request code 1 for the verify screen.
        Router.getInstance().openUri(activityRef.get(), "DDComp://zenrira/AldanoVerifyPhoneNumActivity", bundle, Integer.valueOf(1));
    }

    public void logout(boolean showToast) {
        // Order: dialogs are closed and the event is tracked first, and reportLogout builds its
        // params before UserCache.logout() clears the session. The "logout" EventBus message then
        // lets subscribers react.
        dismissDialogs();
        AnalyticsTracker.trackEvent("Force_Logout", new HashMap<>());
        reportLogout();
        UserCache.getInstance().logout();
        EventBus.getDefault().post(new EventBusMessageEvent("logout"));
        if (showToast) {
            ToastUtils.showShortToast(context.getString(R.string.login_logout));
        }
    }

    public final void reportLogout() {
        HashMap<String, String> param = RequestParams.getCommonParams(context);
        String xiaomeId = ConfigurationCache.getInstance().getXiaomiId();
        String googleToken = ConfigurationCache.getInstance().getFirebaseMessageToken();
        // The push id and device token are added only when non-empty.
        if (!TextUtils.isEmpty(xiaomeId)) {
            param.put("xiaomi_push_id", xiaomeId);
        }
        if (!TextUtils.isEmpty(googleToken)) {
            param.put("google_device_token", googleToken);
        }
        // The listener is null, so the logout reply is ignored.
        ApiRequestHelper.getInstance().requestWithParams(null, "api_User_Logout", param, null);
    }

    // Sorted key=value pairs joined by '&', followed by the signing salt
    public final String buildSignString(Map<String, String> params) {
        // Sorting the keys makes the result independent of map order; for example, {otp_type=4,
        // mobile=812} yields "mobile=812&otp_type=4" before the salt. A null value is appended as
        // "null".
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        // Removes the trailing '&'. This requires at least one param, because an empty map makes
        // this deleteCharAt(-1) and it throws.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("SIGN_SALT_PLACEHOLDER");
        return sb.toString().trim();
    }

    /**
     * Declining the phone prompt leads to the logout prompt.
     */
    private void onNotNowClicked(DialogInterface dialog, int which) {
        showLogoutDialog();
    }

    private void onLogoutConfirmClicked(DialogInterface dialog, int which) {
        logout(true);
    }

    private void onLogoutCancelClicked(DialogInterface dialog, int which) {
        // Dismissed explicitly before the phone prompt is shown again.
        DialogUtils.dismissDialog(dialog);
        showPhoneUpdateDialog();
    }

    /**
     * Dismissing the update dialog also leads to the logout prompt.
     */
    private void onUpdateDismissClicked(DialogInterface dialog, int which) {
        showLogoutDialog();
    }

    private void onUpdateClicked(DialogInterface dialog, int which) {
        //跳到更新页面
        if (activityRef.get() != null) {
            Router.getInstance().openUri(activityRef.get(), "DDComp://zenrira/AldanoUpdatePhoneNumActivity", null, Integer.valueOf(2));
        }
    }

    /**
     * Re-reads the cached number, so a number changed meanwhile is picked up.
     */
    private void onPhoneUpdateConfirm(DialogInterface dialog, int which) {
        if (activityRef.get() != null) {
            checkPhoneNumber(activityRef.get());
        }
    }
}
