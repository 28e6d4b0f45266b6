/*
 * Runs a screen that confirms a phone number with a one-time code before a booking goes ahead.
 * Extras read in onRegisterEvents choose one of two modes. A non-empty "source" selects the OTP
 * endpoints: api_User_Mobile_otp resends the code and api_User_Check_user_mobile_set checks it.
 * Without a source, both actions go to openapi_Bookings_Mobile_verify with action "verify" or
 * "do_verify". Replies come back through onSuccess and onFailure, which route them by URL. A
 * one-second handler countdown in countDown controls when the resend view can be tapped, and
 * onRegisterEvents uses views that initView must already have bound.
 */
package com.aldano.bizlogin.activity;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoBookMobileVerifyBean;
import com.aldano.component.basiclib.bean.AldanoMobileOTPBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import res.R;

import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

/*
Feature ：未登录用户下单前手机号校验
 */
@RouteNode(path = "/AldanoBookingVerifyPhoneActivity", desc = "未登录用户下单前校验手机号码界面")
public class AldanoBookingVerifyPhoneActivity extends BaseActivity {
    public TextView titleView;
    public EditText codeEditText;
    public TextView resendTextView;
    /**
     * Read from "phone_ccode_key". resendOtp strips any "+" before sending it, while the tip texts
     * always put a "+" in front of it.
     */
    public String phoneCountryCode;
    public String phoneNumber;
    public TextView countDownTextView;
    /**
     * Seconds left before resend is allowed, with 60 as the resting value. The checks for
     * countDown == 60 treat it as "no countdown running", but it also equals 60 during the first
     * second after a start, before the first tick.
     */
    public int countDown = 60;
    /**
     * Assigned only when there is no source extra; in source mode it stays null in every analytics
     * map.
     */
    public String restaurantUid;
    public TextView tip2TextView;

    /**
     * A non-empty value selects the OTP endpoints for both resend and verify.
     */
    public String source;
    public String otpType;

    public AldanoWebView tipWebView;

    /**
     * Each tick runs one second after startCountDown and decrements first. Starting from 60, the
     * first tick shows 59 and the next one is scheduled. When the value reaches 0 it is reset to
     * 60, resend becomes tappable, the label is cleared and no further tick is scheduled.
     */
    private void tickCountDown() {
        if (--countDown <= 0) {
            countDown = 60;
            resendTextView.setClickable(true);
            countDownTextView.setText("");
        } else {
            // "%d" has no padding, so 9 seconds shows as "(00:9)".
            countDownTextView.setText(String.format(Locale.getDefault(), "(00:%d)", countDown));
            // Rescheduling here keeps the chain going; each pending tick schedules at most one
            // more.
            startCountDown();
        }
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (viewId == R.id.activity_booking_verify_phone_resend_code_textview) {
            // 重新发送验证码
            resendTextView.setClickable(false);
            // Resend is disabled before the request so repeated taps cannot stack requests. It is
            // re-enabled either by a failure path while countDown is 60 or by the countdown
            // reaching zero.
            if (!TextUtils.isEmpty(source)) {
                resendOtp();
            } else {
                requestVerifyMobile("verify");
            }
        } else if (viewId == R.id.activity_booking_verify_phone_verify_textview) {
            // 验证验证码
            if (!TextUtils.isEmpty(source)) {
                verifyOtpCode();
            } else {
                requestVerifyMobile("do_verify");
            }
            // Logged on every verify tap, before any reply arrives and whatever its result.
            FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Click_Verify_Button", null);
        }
    }

    /**
     * Builds the input for the request signature. Keys are sorted so HashMap order does not
     * matter, and each pair is joined as key=value followed by "&". For {otp_type=a, mobile=5}
     * this gives "mobile=5&otp_type=a". A null value is appended as the text "null".
     */
    public String buildSignString(HashMap<String, String> request) {
        String[] keys = request.keySet().toArray(new String[] {});
        Arrays.sort(keys);

        StringBuilder buff = new StringBuilder();
        for (String key : keys) {
            buff.append(key);
            buff.append("=");
            buff.append(request.get(key));
            buff.append("&");
        }
        // Drops the trailing "&". On an empty map the length is 0 and this throws
        // StringIndexOutOfBoundsException, so callers must pass at least one entry.
        buff.deleteCharAt(buff.length() - 1);
        // The constant goes directly after the last pair with no separator, and the whole string
        // is then trimmed.
        buff.append("SIGN_SECRET_PLACEHOLDER");
        return buff.toString().trim();
    }

    @Override
    public void onFailure(String url, AldanoNetworkError errorBean) {
        handleNetworkError(errorBean);
        dismissProgressDialog();
        // Resend is re-enabled only while no countdown is in progress; otherwise the countdown
        // will re-enable it when it ends.
        if (countDown == 60) {
            resendTextView.setClickable(true);
        }
        // Only the booking endpoint records an analytics result on failure, under the same event
        // name used for success and resend.
        if ("openapi_Bookings_Mobile_verify".equalsIgnoreCase(url)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", restaurantUid);
            map.put("result", "fail");
            AnalyticsTracker.trackEvent("OTP_success", map);
        }
    }

    /**
     * A parse exception is logged and leaves bean null, so malformed JSON shows the network-error
     * dialog. With code A120, need_otp "1" means a code was sent and the countdown starts;
     * otherwise verify_success "1" closes the screen. If neither flag is "1", nothing visible
     * happens.
     */
    public final void handleVerifyMobileResponse(String responseInfo) {
        AldanoBookMobileVerifyBean bean = null;
        try {
            bean = JsonUtils.fromJson(responseInfo, AldanoBookMobileVerifyBean.class);
        } catch (Exception e) {
            LogUtils.logException(responseInfo, e);
        }
        if (bean != null) {
            if ("A120".equalsIgnoreCase(bean.getCODE())) {
                AldanoBookMobileVerifyBean.DATABean dataBean = bean.getDATA();
                if (dataBean != null) {
                    if (TextUtils.equals(dataBean.getNeed_otp(), "1")) {
                        FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Send_SMS_Api_Success", null);
                        // Called when countDown is back at 60, so the new countdown runs a full 60
                        // ticks.
                        startCountDown();
                        trackOtpResend();
                    } else if (TextUtils.equals(dataBean.getVerify_success(), "1")) {
                        FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Verify_SMS_Success", null);
                        trackVerifySuccess();
                        // Result code 1129 with an empty Intent is what the calling screen
                        // receives; the source-mode verify path returns the same code.
                        setResult(1129, new Intent());
                        finish();
                    }
                }
            } else {
                // For any other code, the server's message is shown as a toast.
                ToastUtils.showShortToast(bean.getMESSAGE());
                if (countDown == 60) {
                    resendTextView.setClickable(true);
                }
            }
        } else {
            showNetworkErrorDialog();
            if (countDown == 60) {
                resendTextView.setClickable(true);
            }
        }
    }

    /**
     * "verify" sends the booking details from the extras so the server can send a code, and
     * "do_verify" sends the typed code instead.
     */
    public final void requestVerifyMobile(String type) {
        showDefaultProgress();
        HashMap<String, String> map = RequestParams.getCommonParams(activity);
        // The country code and number are joined with no separator, e.g. "65" + "91234567" gives
        // "6591234567".
        map.put("mobile", phoneCountryCode + phoneNumber);
        map.put("action", type);
        map.put("from_source", "App");

        if (TextUtils.equals(type, "do_verify")) {
            map.put("otp", codeEditText.getText().toString().trim());
        } else {
            // Each value missing from the extras is put into the map as null.
            if (null != getIntent() && null != getIntent().getExtras()) {
                map.put("restaurantUID", restaurantUid);
                map.put("email", getIntent().getExtras().getString("email_key"));
                map.put("reservation_datetime", getIntent().getExtras().getString("reservation_datetime_key"));
                map.put("adults", getIntent().getExtras().getString("adults_key"));
                map.put("children", getIntent().getExtras().getString("children_key"));
            }
        }
        ApiRequestHelper.getInstance().requestWithParams(activity, "openapi_Bookings_Mobile_verify", map, this);
    }

    /**
     * Records the "resend" result under the OTP_success event, which also carries the success and
     * failure results.
     */
    public final void trackOtpResend() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", restaurantUid);
        map.put("result", "resend");
        AnalyticsTracker.trackEvent("OTP_success", map);
    }

    /**
     * Unlike the other two requests this one is sent with postRequest and carries no signature.
     * The country code and the number go as separate fields, and the typed code is trimmed.
     */
    public final void verifyOtpCode() {
        showDefaultProgress();
        HashMap<String, String> map = RequestParams.getCommonParams(activity);
        map.put("otp_type", otpType);
        map.put("otp_code", codeEditText.getText().toString().trim());
        map.put("phone_ccode", phoneCountryCode);
        map.put("mobile", phoneNumber);
        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Check_user_mobile_set", map, this);
    }

    public final void resendOtp() {
        showDefaultProgress();
        HashMap<String, String> map = RequestParams.getCommonParams(this);
        // A copy is edited so the field keeps its "+"; e.g. "+65" becomes "65".
        String phoneCountryCodeTemp = phoneCountryCode;
        if (phoneCountryCodeTemp.contains("+")) {
            phoneCountryCodeTemp = phoneCountryCodeTemp.replace("+", "");
        }
        map.put("mobile", phoneNumber);
        map.put("phone_ccode", phoneCountryCodeTemp);
        map.put("otp_type", otpType);
        // The signature is computed over every entry already in the map, common parameters
        // included, and only then added. It must stay the last put so it does not sign itself.
        map.put("sign", AppUtils.md5(buildSignString(map)));
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Mobile_otp", map, this);
    }

    public final void trackVerifySuccess() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", restaurantUid);
        map.put("result", "success");
        AnalyticsTracker.trackEvent("OTP_success", map);
    }

    /**
     * Routes every successful reply by URL, compared case-insensitively against the same strings
     * the requests used.
     */
    @Override
    public void onSuccess(String url, String responseInfo) {
        // If the screen is already finishing or gone, the reply is dropped before any view is
        // touched.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        dismissProgressDialog();
        if ("openapi_Bookings_Mobile_verify".equalsIgnoreCase(url)) {
            handleVerifyMobileResponse(responseInfo);
        } else if ("api_User_Check_user_mobile_set".equalsIgnoreCase(url)) {
            // The reply is parsed into the shared code bean, and a null result shows the
            // network-error dialog.
            AldanoBaseCodeBean bean = JsonUtils.fromJsonOrNull(responseInfo,
                    AldanoBaseCodeBean.class);
            if (bean == null) {
                showNetworkErrorDialog();
                return;
            }
            if ("A120".equalsIgnoreCase(bean.getCODE())) {
                FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Verify_SMS_Success", null);
                setResult(1129, new Intent());
                finish();
            } else {
                ToastUtils.showShortToast(bean.getMESSAGE());
            }
        } else if ("api_User_Mobile_otp".equalsIgnoreCase(url)) {
            // When the OTP reply cannot be parsed, no dialog is shown; resend is only made
            // tappable again.
            AldanoMobileOTPBean bean = (AldanoMobileOTPBean) JsonUtils.fromJsonOrNull(responseInfo,
                    AldanoMobileOTPBean.class);
            if (bean == null) {
                if (countDown == 60) {
                    resendTextView.setClickable(true);
                }
                return;
            }
            if ("A120".equalsIgnoreCase(bean.getCODE())) {

                FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Send_SMS_Api_Success", null);
                // Restarts the 60-second wait after a code has been sent.
                startCountDown();
            } else if ("A220".equalsIgnoreCase(bean.getCODE()) || "11220".equalsIgnoreCase(bean.getCODE())) {
                // Codes A220 and 11220 close the screen without calling setResult.
                finish();
            } else {
                // This path uses a long toast, while the other endpoints use short ones.
                ToastUtils.showToast(bean.getMESSAGE(), Toast.LENGTH_LONG);
                if (countDown == 60) {
                    resendTextView.setClickable(true);
                }
            }
        }
    }

    @Override
    public void onRegisterEvents() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(bundle.getString("source"))) {
            titleView.setVisibility(View.GONE);
            tip2TextView.setVisibility(View.GONE);
            tipWebView.setVisibility(View.VISIBLE);
            source = bundle.getString("source");
            String otpMessage = bundle.getString("otp_msg");
            otpType = bundle.getString("otp_type");
            phoneCountryCode = bundle.getString("phone_ccode_key");
            phoneNumber = bundle.getString("phone_number_key");
            // The server-provided message is wrapped in a minimal page. The viewport meta and the
            // img rule keep the content within the screen width.
            String sourceData = "<html>" +
                    "<head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                    " <style>" +
                    "img{max-width: 100%; width:auto; height:auto;}" +
                    "</style>" +
                    "</head>" +
                    "<body>" +
                    otpMessage +
                    "</body>" +
                    "</html>";
            // A null base URL and encoding "UTF-8" load the page from memory.
            tipWebView.loadDataWithBaseURL(null, sourceData, "text/html", "UTF-8", null);
        } else {
            tipWebView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            tip2TextView.setVisibility(View.VISIBLE);
            String restaurantName = bundle.getString("restaurant_name_key");
            phoneCountryCode = bundle.getString("phone_ccode_key");
            phoneNumber = bundle.getString("phone_number_key");
            restaurantUid = bundle.getString("restaurant_uid_key");

            // The current city's flag chooses the WhatsApp wording; only the value "1" selects it.
            if ("1".equalsIgnoreCase(CityCache.getInstance().getCurrentCity().getIs_opt_sent_whatsapp())) {
                String sendByWhatsapp = String.format("+%s %s", phoneCountryCode, phoneNumber);
                String tip2 = getString(R.string.bizlogin_otp_send_by_whatsapp, sendByWhatsapp);

                ForegroundColorSpan colorRedForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.aldanoLightOrange));

                SpannableString ss2 = new SpannableString(tip2);
                // Searching for the formatted number lets the colour follow it wherever the
                // translated resource places it. The span is skipped when the number is not found.
                int infoStartIndex = tip2.indexOf(sendByWhatsapp);
                if (!TextUtils.isEmpty(sendByWhatsapp) && infoStartIndex != -1) {
                    ss2.setSpan(colorRedForegroundColorSpan, infoStartIndex, infoStartIndex + sendByWhatsapp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tip2TextView.setText(ss2);
            } else {
                String tip = getString(R.string.booking_verify_phone_tip1, restaurantName);
                String tip2Before = String.format("+%s %s", phoneCountryCode, phoneNumber);
                String tip2 = getString(R.string.booking_verify_phone_tip2, tip2Before);

                ForegroundColorSpan colorRedForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.aldanoLightOrange));
                SpannableString ss = new SpannableString(tip);
                // Colours the first restaurantName.length() characters, which matches the name
                // only when the resource string starts with it. An empty name gives a zero-length
                // span.
                ss.setSpan(colorRedForegroundColorSpan, 0, TextUtils.isEmpty(restaurantName) ? 0 : restaurantName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(ss);

                SpannableString ss2 = new SpannableString(tip2);
                int infoStartIndex = tip2.indexOf(tip2Before);
                if (!TextUtils.isEmpty(tip2Before) && infoStartIndex != -1) {
                    ss2.setSpan(colorRedForegroundColorSpan, infoStartIndex, infoStartIndex + tip2Before.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tip2TextView.setText(ss2);
            }
        }
        // The countdown starts on entry in both modes, so resend stays disabled for the first 60
        // seconds.
        startCountDown();

        HashMap<String, Object> map = new HashMap<>();
        // The restaurant UID is null in source mode, because only the other branch assigns it.
        map.put("restaurantuid", restaurantUid);
        AnalyticsTracker.trackEvent("OTP_view", map);
    }

    @Override
    public void initView() {
        ImageView backImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        tipWebView = (AldanoWebView) findViewById(R.id.activity_verify_phone_tip_webview);
        titleView = (TextView) findViewById(R.id.activity_booking_verify_phone_tip1_textview);
        tip2TextView = (TextView) findViewById(R.id.activity_booking_verify_phone_tip2_textview);
        codeEditText = (EditText) findViewById(R.id.activity_booking_verify_phone_input_code_edittext);
        resendTextView = (TextView) findViewById(R.id.activity_booking_verify_phone_resend_code_textview);
        countDownTextView = (TextView) findViewById(R.id.activity_booking_verify_phone_count_down_textview);
        TextView verifyTextView = (TextView) findViewById(R.id.activity_booking_verify_phone_verify_textview);
        // Resend starts disabled and stays so until the first countdown finishes.
        resendTextView.setClickable(false);
        bindClickViews(backImageView, resendTextView, verifyTextView);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Verify is enabled only once six or more characters are typed: "12345" leaves it
                // disabled and "123456" enables it.
                verifyTextView.setEnabled(s.length() >= 6);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_booking_verify_phone;
    }

    public final void startCountDown() {
        // Posts one tick to the main handler after 1000 ms, so ticks run on the UI thread and may
        // update views directly.
        obtainMainHandler().postDelayed(() -> tickCountDown(), 1000);
    }
}
