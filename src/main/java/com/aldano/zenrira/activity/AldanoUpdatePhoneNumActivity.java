/*
 * Collects a country code and phone number, checks the pair and requests an SMS one-time code with
 * a signed parameter map. When the server accepts, it opens the verification screen with the
 * number and the server's tip, then closes itself. onRegisterEvents registers on EventBus and
 * pre-fills the country code with a leading "+", and onDestroy unregisters. Replies arrive in
 * onSuccess keyed by the request tag: code A120 navigates on, A221 shows an alert through
 * PhoneVerifyHelper, and any other code shows the server message.
 */
package com.aldano.zenrira.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.booking.PhoneVerifyHelper;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoMobileOTPBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.dialog.PhoneCodeDialog;
import app.util.ToastUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.DialogUtils;

import app.json.JsonUtils;

import zenrira.R;

import router.Router;

@RouteNode(path = "/AldanoUpdatePhoneNumActivity", desc = "更新手机号")
public class AldanoUpdatePhoneNumActivity extends BaseActivity {

    /**
     * Has the shape of a DialogInterface.OnClickListener so the A221 alert button can close its
     * own dialog; `which` is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    public TextView countryCodeText;

    public EditText phoneNumEdit;

    public PhoneVerifyHelper otpDialog;

    /**
     * Selection callback for PhoneCodeDialog; the chosen code goes straight into the text view,
     * which requestOtp and navigateToVerify later read back.
     */
    private void setCountryCode(String countryCode) {
        countryCodeText.setText(countryCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zenrira_update_phone_num_layout;
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.update_country_code_layout) {
            PhoneCodeDialog dialog = new PhoneCodeDialog(this);
            dialog.setSelectListener(this::setCountryCode);
            dialog.show();
        } else if (id == R.id.update_confirm_button) {
            // Both fields are trimmed before the check; an invalid pair only shows a toast and
            // sends no request.
            if (AppUtils.isValidNumberPair(countryCodeText.getText().toString().trim(), phoneNumEdit.getText().toString().trim())) {
                requestOtp();
            } else {
                ToastUtils.showToast(getString(R.string.phone_number_format_error));
            }
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        }
    }

    /**
     * Sorts the keys ascending, joins them as key=value pairs separated by "&", drops the trailing
     * "&" and appends a fixed suffix. For example, {otp_type=4, mobile=5551234} gives
     * "mobile=5551234&otp_type=4" followed by the suffix; a null value is written as "null".
     */
    public final String signParams(Map<String, String> params) {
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

    /**
     * Sends the country code without "+", so "+60" becomes "60". otp_type "4" and a non-empty
     * "source" make the verification screen take its OTP branch. This screen finishes right after
     * opening it with request code 1.
     */
    public final void navigateToVerify(String tip) {
        Bundle extras = new Bundle();
        String countryCode = countryCodeText.getText().toString().trim();
        String phone = phoneNumEdit.getText().toString().trim();
        extras.putString("phone_ccode_key", countryCode.contains("+") ? countryCode.replace("+", "") : countryCode);
        extras.putString("phone_number_key", phone);
        extras.putString("otp_msg", tip);
        extras.putString("otp_type", "4");
        extras.putString("source", "AldanoOTPModel");
        Router.getInstance().openUri(this, "DDComp://zenrira/AldanoVerifyPhoneNumActivity", extras, 1);
        finish();
    }

    public final void requestOtp() {
        showDefaultProgress();
        // Starts from the common parameters; then mobile, phone_ccode without "+" and otp_type "4"
        // are added before signing.
        HashMap<String, String> requestParams = RequestParams.getCommonParams(activity);
        String countryCode = countryCodeText.getText().toString().trim();
        String phone = phoneNumEdit.getText().toString().trim();
        requestParams.put("mobile", phone);
        countryCode = countryCode.contains("+") ? countryCode.replace("+", "") : countryCode;
        requestParams.put("phone_ccode", countryCode);
        requestParams.put("otp_type", "4");
        // The signature must be computed before "sign" is put into the map; otherwise the sign key
        // itself would be part of the signed string.
        String signStr = signParams(requestParams);
        requestParams.put("sign", AppUtils.md5(signStr));
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Mobile_otp", requestParams, this);
    }

    @Override
    public void onBackPressed() {
        // Reports result code 1100 to the caller instead of the default result.
        setResult(1100);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (otpDialog != null) {
            otpDialog.dismissDialogs();
        }
    }

    /**
     * The verification screen posts "otp_verify_success" after its check succeeds; this screen
     * closes on that event if it is still open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String messageEvent = event.getMessageAction();
        switch (messageEvent) {
            case "otp_verify_success":
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String tag, String jsonString) {
        // Only the OTP request is handled here; an unparsable reply (null bean) does nothing.
        if (tag.equalsIgnoreCase("api_User_Mobile_otp")) {
            AldanoMobileOTPBean bean = JsonUtils.fromJson(jsonString, AldanoMobileOTPBean.class);
            if (bean != null) {
                if ("A120".equalsIgnoreCase(bean.getCODE())) {
                    FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Send_SMS_Api_Success", null);
                    navigateToVerify(bean.getDATA().getTip_msg());
                } else if ("A221".equalsIgnoreCase(bean.getCODE())) {
                    // The helper is created on the first A221 reply and reused afterwards;
                    // onDestroy dismisses its dialogs only if it exists.
                    if (otpDialog == null) {
                        otpDialog = new PhoneVerifyHelper(this);
                    }
                    otpDialog.showUpdateAlert(this, bean.getMESSAGE(), (dialog, which) -> dismissDialog(dialog, which));
                } else {
                    ToastUtils.showText(bean.getMESSAGE());
                }
            }
        }
    }

    @Override
    public void onRegisterEvents() {
        EventBus.getDefault().register(this);
        // The cached code may lack the "+"; for example, "60" is shown as "+60", and the plus is
        // stripped again before the code is sent or passed on.
        String countryCode = getCityCache().getCityCode();
        if (!countryCode.contains("+")) {
            countryCode = "+" + countryCode;
        }
        countryCodeText.setText(countryCode);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        handleNetworkError(error);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.app_bar_simple_title_textview)).setText(getString(R.string.update_phone_num_title));
        countryCodeText = findViewById(R.id.update_country_code_text_view);
        phoneNumEdit = findViewById(R.id.update_phone_num_edit_text);
        // Taps on these ids are routed to onViewClicked.
        bindClickIds(R.id.app_bar_simple_navigation_imageview, R.id.update_country_code_layout, R.id.update_confirm_button);
    }
}
