/*
 * Checks an SMS code for a phone number in one of two modes, chosen by the "source" extra. With a
 * source, it resends through the signed api_User_Mobile_otp request and checks the code through
 * api_User_Check_user_mobile_set. Without one, as in the booking flow, both resend and check go
 * through openapi_Bookings_Mobile_verify with action "verify" or "do_verify". A 60-second
 * countdown, ticked on the main handler, gates the resend button, and onSuccess routes each reply
 * by tag to one of three handlers. A successful check sets result 1129 and finishes; leaving with
 * back first asks for confirmation through PhoneVerifyHelper.
 */
package com.aldano.zenrira.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.booking.PhoneVerifyHelper;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoBookMobileVerifyBean;
import com.aldano.component.basiclib.bean.AldanoMobileOTPBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import zenrira.R;

import router.Router;

/**
 * 验证手机号码确认界面
 */
@RouteNode(path = "/AldanoVerifyPhoneNumActivity", desc = "未登录用户下单前校验手机号码界面")
public class AldanoVerifyPhoneNumActivity extends BaseActivity {
    public TextView restaurantTipText, phoneTipText, countDownText, resendButton;
    public EditText codeEdit;
    public TextInputLayout codeLayout;
    /**
     * restaurantUid is set only in booking mode, and source and otpType only in OTP mode, so the
     * unused ones stay null. "4".equalsIgnoreCase(otpType) is then simply false.
     */
    public String restaurantUid, phoneCcode, phoneNumber, source, otpType;
    /**
     * 60 also means "no countdown running"; onFailure and the refused or unparsable replies use
     * that value to decide whether to re-enable resend.
     */
    public int countDownSeconds = 60;
    /**
     * Created in onRegisterEvents; onBackPressed and onLeaveConfirmed use it without a null check.
     */
    public PhoneVerifyHelper otpDialog;
    // use to show the sms content.
    public AldanoWebView tipWebView;

    /**
     * Runs only after the user confirms leaving: logs out, closes the helper's dialogs, then
     * finishes.
     */
    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        otpDialog.logout(true);
        otpDialog.dismissDialogs();
        finish();
    }

    /**
     * One tick per second. It decrements the counter; at zero it resets to 60, enables resend and
     * clears the label; otherwise it shows the time left and schedules the next tick. Starting
     * from 60, the first tick shows "(00:59)" and the sixtieth re-enables resend.
     */
    private void tickCountDown() {
        countDownSeconds--;
        if (countDownSeconds <= 0) {
            countDownSeconds = 60;
            resendButton.setClickable(true);
            countDownText.setText("");
        } else {
            countDownText.setText(String.format(Locale.getDefault(), "(00:%d)", countDownSeconds));
            scheduleCountDown();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zenrira_activity_verify_phone_num_layout;
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (id == R.id.activity_booking_verify_phone_resend_code_textview) {
            // Resend is disabled until the countdown ends or the request fails or is refused while
            // no countdown is running.
            resendButton.setClickable(false);
            // A non-empty source selects OTP mode; an empty or missing one selects the booking
            // endpoint.
            if (!TextUtils.isEmpty(source)) {
                resendOtp();
            } else {
                requestVerify("verify");
            }
        } else if (id == R.id.activity_booking_verify_phone_verify_textview) {
            if (!TextUtils.isEmpty(source)) {
                submitOtpCode();
            } else {
                requestVerify("do_verify");
            }
            // Logged on every verify tap, in either mode and whether or not the request later
            // succeeds.
            FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Click_Verify_Button", null);
        } else if (id == R.id.verify_phone_num_update_phone_num) {
            // Opens the number-change screen with request code 2 and drops this one.
            Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoUpdatePhoneNumActivity", null, 2);
            finish();
        }
    }

    /**
     * Handles the OTP-mode check. On A120 it posts "otp_verify_success", which the number-update
     * screen listens for, sets result 1129 and finishes. Any other code marks the input with the
     * server message and red text; the TextWatcher clears both on the next edit.
     */
    public final void handleCheckResult(String strJson) {
        AldanoBaseCodeBean bookBean = JsonUtils.fromJsonOrNull(strJson, AldanoBaseCodeBean.class);
        // An empty or unparsable reply shows the network error dialog.
        if (bookBean == null) {
            showNetworkErrorDialog();
            return;
        }
        if ("A120".equalsIgnoreCase(bookBean.getCODE())) {
            FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Verify_SMS_Success", null);
            setResult(1129, new Intent());
            EventBus.getDefault().post(new EventBusMessageEvent("otp_verify_success"));
            finish();
        } else {
            codeLayout.setErrorEnabled(true);
            codeLayout.setError(bookBean.getMESSAGE());
            codeEdit.setTextColor(getResources().getColor(R.color.aldanoErrorRed));
        }
    }

    /**
     * Handles the booking reply. On A120, need_otp "1" means a code was sent: it starts the
     * countdown and tracks result "resend". verify_success "1" sets result 1129 and finishes. An
     * A120 reply with null DATA or neither flag changes nothing. A non-A120 reply toasts the
     * message and re-enables resend if no countdown is running.
     */
    public final void handleVerifyResult(String strjson) {
        AldanoBookMobileVerifyBean bookBean = JsonUtils.fromJsonOrNull(strjson, AldanoBookMobileVerifyBean.class);
        // Empty or unparsable replies show the network error dialog instead of failing silently.
        if (bookBean == null) {
            showNetworkErrorDialog();
            if (countDownSeconds == 60)
                resendButton.setClickable(true);
            return;
        }

        if ("A120".equalsIgnoreCase(bookBean.getCODE())) {
            AldanoBookMobileVerifyBean.DATABean bodyBean = bookBean.getDATA();
            if (bodyBean == null) {
                return;
            }
            if (TextUtils.equals(bodyBean.getNeed_otp(), "1")) {
                // Starts a fresh tick chain from the current counter value.
                scheduleCountDown();
                HashMap<String, Object> params = new HashMap<>();
                params.put("restaurantuid", restaurantUid);
                params.put("result", "resend");
                if ("4".equalsIgnoreCase(otpType)) {
                    params.put("event_otp_type", "Validation");
                }
                AnalyticsTracker.trackEvent("OTP_success", params);
                FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Send_SMS_Api_Success", null);
            } else if (TextUtils.equals(bodyBean.getVerify_success(), "1")) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("restaurantuid", restaurantUid);
                params.put("result", "success");
                if ("4".equalsIgnoreCase(otpType)) {
                    params.put("event_otp_type", "Validation");
                }
                AnalyticsTracker.trackEvent("OTP_success", params);
                FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Verify_SMS_Success", null);
                setResult(1129, new Intent());
                finish();
            }
        } else {
            ToastUtils.showShortToast(bookBean.getMESSAGE());
            if (countDownSeconds == 60)
                resendButton.setClickable(true);
        }
    }

    /**
     * Handles the OTP resend reply. A120 restarts the countdown, A220 or 11220 close the screen,
     * and other codes toast the message. An unparsable reply only re-enables resend, without an
     * error dialog.
     */
    public final void handleOtpResult(String strJson) {
        AldanoMobileOTPBean bookBean = JsonUtils.fromJsonOrNull(strJson, AldanoMobileOTPBean.class);
        if (bookBean == null) {
            if (countDownSeconds == 60)
                resendButton.setClickable(true);
            return;
        }
        if ("A120".equalsIgnoreCase(bookBean.getCODE())) {
            FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Send_SMS_Api_Success", null);
            scheduleCountDown();
        } else if ("A220".equalsIgnoreCase(bookBean.getCODE())
                || "11220".equalsIgnoreCase(bookBean.getCODE())) {
            finish();
        } else {
            ToastUtils.showToast(bookBean.getMESSAGE(), 1);
            if (countDownSeconds == 60)
                resendButton.setClickable(true);
        }
    }

    public final void requestVerify(String actionType) {
        // 请求
        showDefaultProgress();
        HashMap<String, String> map = RequestParams.getCommonParams(activity);
        // Country code and number are joined without a separator; for example, "60" and "123456"
        // are sent as "60123456".
        map.put("mobile", phoneCcode + phoneNumber);
        map.put("action", actionType);
        map.put("from_source", "App");
        // "do_verify" sends the typed code. "verify" instead sends the booking details taken from
        // the intent extras, and only when extras exist.
        if (TextUtils.equals(actionType, "do_verify")) {
            //验证短信时
            map.put("otp", codeEdit.getText().toString().trim());
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            map.put("restaurantUID", restaurantUid);
            map.put("email", getIntent().getExtras().getString("email_key"));
            map.put("reservation_datetime", getIntent().getExtras().getString("reservation_datetime_key"));
            map.put("adults", getIntent().getExtras().getString("adults_key"));
            map.put("children", getIntent().getExtras().getString("children_key"));
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "openapi_Bookings_Mobile_verify", map, this);
    }

    /**
     * Sent as a POST without a signature; phone_ccode goes out exactly as received in the extras.
     */
    public final void submitOtpCode() {
        showDefaultProgress();
        HashMap<String, String> requestParams = RequestParams.getCommonParams(activity);
        requestParams.put("otp_type", otpType);
        requestParams.put("otp_code", codeEdit.getText().toString().trim());
        requestParams.put("phone_ccode", phoneCcode);
        requestParams.put("mobile", phoneNumber);

        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Check_user_mobile_set", requestParams, this);
    }

    /**
     * Needs the views bound in initView. Missing extras close the screen at once. OTP mode shows
     * the server tip, wrapped in HTML that fits it to the device width, in the web view. Booking
     * mode builds two highlighted text tips instead.
     */
    public final void setupContent() {
        Bundle bun = getIntent().getExtras();
        if (bun == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(bun.getString("source"))) {
            restaurantTipText.setVisibility(View.GONE);
            phoneTipText.setVisibility(View.GONE);
            tipWebView.setVisibility(View.VISIBLE);

            source = bun.getString("source");
            String tip = bun.getString("otp_msg");
            otpType = bun.getString("otp_type");

            phoneCcode = bun.getString("phone_ccode_key");
            phoneNumber = bun.getString("phone_number_key");
            //显示tips
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                    " <style>img{max-width: 100%; width:auto; height:auto;}</style></head>" +
                    "<body>" + tip + "</body></html>";
            // A null base URL means the tip HTML loads with no base for relative links.
            tipWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            tipWebView.setVisibility(View.GONE);
            restaurantTipText.setVisibility(View.VISIBLE);
            phoneTipText.setVisibility(View.VISIBLE);

            String restaurantName = bun.getString("restaurant_name_key");
            phoneCcode = bun.getString("phone_ccode_key");
            phoneNumber = bun.getString("phone_number_key");
            restaurantUid = bun.getString("restaurant_uid_key");

            String tip1 = getString(R.string.booking_verify_phone_tip1, restaurantName);
            String phoneNumberTip = String.format("+%s %s", phoneCcode, phoneNumber);
            String tip2 = getString(R.string.booking_verify_phone_tip2, phoneNumberTip);

            // 商家电话颜色处理
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.aldanoLightOrange));
            SpannableString span1 = new SpannableString(tip1);
            // Colors the first restaurantName.length() characters of tip1; an empty or null name
            // gives a zero-length span.
            span1.setSpan(colorSpan, 0, TextUtils.isEmpty(restaurantName) ? 0 : restaurantName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            restaurantTipText.setText(span1);
            SpannableString span2 = new SpannableString(tip2);
            // Finds the formatted phone text, for example "+60 123456", inside tip2, and colors it
            // only when it is found.
            int index2 = tip2.indexOf(phoneNumberTip);
            if (!TextUtils.isEmpty(phoneNumberTip) && index2 != -1) {
                span2.setSpan(colorSpan, index2, phoneNumberTip.length() + index2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            phoneTipText.setText(span2);
        }
    }

    /**
     * Builds the same string to sign as the number-update screen: sorted key=value pairs joined by
     * "&", with a fixed suffix appended.
     */
    public String signParams(HashMap<String, String> params) {
        Object[] key_abc = params.keySet().toArray(new String[0]);
        Arrays.sort(key_abc);
        StringBuilder param = new StringBuilder();
        for (Object s : key_abc) {
            param.append(s).append("=").append(params.get(s)).append("&");
        }
        param.deleteCharAt(param.length() - 1);
        param.append("SIGN_SALT_PLACEHOLDER");

        return param.toString().trim();
    }

    public final void resendOtp() {
        showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        String countryCode = this.phoneCcode;
        // Removes any "+" so the code is sent as digits only, matching what the number-update
        // screen sends.
        countryCode = countryCode.contains("+") ? countryCode.replace("+", "") : countryCode;
        params.put("mobile", phoneNumber);
        params.put("phone_ccode", countryCode);
        params.put("otp_type", otpType);
        // The signature is computed before "sign" is added, so the sign key is not part of the
        // signed string.
        String signStr = signParams(params);
        params.put("sign", AppUtils.md5(signStr));
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Mobile_otp", params, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obtainMainHandler() != null) {
            // Removes pending ticks so tickCountDown cannot touch views after the screen is
            // destroyed.
            obtainMainHandler().removeCallbacksAndMessages(null);
        }
        if (otpDialog != null) {
            otpDialog.dismissDialogs();
        }
    }

    /**
     * For any tag, this applies the base error handling, hides progress and re-enables resend if
     * no countdown is running. Failures of the booking request are also tracked with result
     * "fail".
     */
    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        handleNetworkError(error);
        dismissProgressDialog();
        if (countDownSeconds == 60)
            resendButton.setClickable(true);
        if ("openapi_Bookings_Mobile_verify".equalsIgnoreCase(tag)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("restaurantuid", restaurantUid);
            params.put("result", "fail");
            if ("4".equalsIgnoreCase(otpType)) {
                params.put("event_otp_type", "Validation");
            }
            AnalyticsTracker.trackEvent("OTP_success", params);
        }
    }

    @Override
    public void onSuccess(String tag, String jsonString) {
        // Replies that arrive after the activity is no longer alive are ignored, including their
        // progress dismissal.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dismissProgressDialog();
        if ("openapi_Bookings_Mobile_verify".equalsIgnoreCase(tag)) {
            // Only the booking reply is guarded; an error while handling it is logged rather than
            // crashing the screen.
            try {
                handleVerifyResult(jsonString);
            } catch (Exception e) {
                LogUtils.logException(jsonString, e);
            }
        } else if ("api_User_Check_user_mobile_set".equalsIgnoreCase(tag)) {
            handleCheckResult(jsonString);
        } else if ("api_User_Mobile_otp".equalsIgnoreCase(tag)) {
            handleOtpResult(jsonString);
        }
    }

    @Override
    public void onRegisterEvents() {
        // setupContent must run first, because it fills restaurantUid and otpType, which the
        // analytics below read. The countdown then starts at once, so resend, disabled in
        // initView, stays off for 60 seconds.
        setupContent();
        scheduleCountDown();
        otpDialog = new PhoneVerifyHelper(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", restaurantUid);
        if ("4".equalsIgnoreCase(otpType)) {
            params.put("event_otp_type", "Validation");
        }
        AnalyticsTracker.trackEvent("OTP_view", params);
    }

    @Override
    public void initView() {
        tipWebView = findViewById(R.id.activity_verify_phone_tip_webview);
        restaurantTipText = findViewById(R.id.activity_booking_verify_phone_tip1_textview);
        phoneTipText = findViewById(R.id.activity_booking_verify_phone_tip2_textview);
        codeEdit = findViewById(R.id.activity_booking_verify_phone_input_code_edittext);
        resendButton = findViewById(R.id.activity_booking_verify_phone_resend_code_textview);
        countDownText = findViewById(R.id.activity_booking_verify_phone_count_down_textview);
        TextView verifyButton = findViewById(R.id.activity_booking_verify_phone_verify_textview);
        // Resend starts disabled; only a finished countdown, or a failure while no countdown is
        // running, enables it.
        resendButton.setClickable(false);
        bindClickIds(R.id.app_bar_simple_navigation_imageview,
                R.id.activity_booking_verify_phone_resend_code_textview,
                R.id.activity_booking_verify_phone_verify_textview, R.id.verify_phone_num_update_phone_num);
        codeLayout = findViewById(R.id.verify_phone_num_edit_text_layout);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Verify stays disabled until at least 6 characters are typed. Any edit also
                // clears the error state set by handleCheckResult.
                verifyButton.setEnabled(s.length() >= 6);
                codeLayout.setErrorEnabled(false);
                codeEdit.setTextColor(getResources().getColor(R.color.aldanoNightBlue));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void scheduleCountDown() {
        //倒计时
        obtainMainHandler().postDelayed(this::tickCountDown, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; only the confirmation callback finishes the screen.
        otpDialog.showLogoutConfirm(this, this::onLeaveConfirmed);
    }
}
