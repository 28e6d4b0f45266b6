/*
 * Runs the phone-number code check during a booking. It shows which restaurant and number are
 * being verified, lets the user resend a code or submit the typed one, and returns result code
 * 1129 once the server confirms the number. Both buttons call requestSendCodeAndVerifyCode, which
 * sends a GET to openapi_Bookings_Mobile_verify with action "verify" to send a code or "do_verify"
 * to check it; the reply arrives in onSuccess or onFailure. A 60-second countdown on mMainHandler
 * starts on create and after each new code, and it keeps resend unclickable until it runs out.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoBookMobileVerifyBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;

public class AldanoBookingVerifyPhoneActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    private TextView tip1TextView;
    private TextView tip2TextView;
    private EditText inputCodeEditText;
    private TextView resendCodeTextView;
    private TextView countDownTextView;

    private String restaurantUID;
    private String phoneCCode;
    private String phoneNumber;

    /**
     * Seconds left in the resend countdown. 60 is its idle value: each tick lowers it by one and
     * puts it back to 60 on reaching 0. The handlers below therefore use countDownTime == 60 to
     * tell that no countdown has ticked before they re-enable resend.
     */
    private int countDownTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_verify_phone);

        initView();

        setData();

        // The countdown starts at once, so resend, disabled in initView, first becomes clickable
        // after 60 seconds.
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMainHandler) {
            // Drops pending countdown ticks; each tick reposts itself, so without this it would
            // keep updating views after the activity is gone.
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_booking_verify_phone_resend_code_textview:
                // Resend is made unclickable before the request, so repeated taps cannot send
                // several code requests; a response handler or the countdown's end makes it
                // clickable again.
                resendCodeTextView.setClickable(false);
                // Action "verify" asks the server to send a code, while "do_verify" below submits
                // the typed code.
                requestSendCodeAndVerifyCode("verify");
                break;
            case R.id.activity_booking_verify_phone_verify_textview:
                requestSendCodeAndVerifyCode("do_verify");
                break;
            case R.id.app_bar_simple_navigation_imageview:
                finish();
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String apiName, String content) {
        // A response can arrive after the user has left; returning here keeps a destroyed
        // activity's dialog and views untouched.
        if (isDestroyed()) {
            return;
        }

        dismissBaseDialog();

        if ("openapi_Bookings_Mobile_verify".equalsIgnoreCase(apiName)) {
            try {
                AldanoBookMobileVerifyBean reponseBean = JsonUtils.fromJson(content, AldanoBookMobileVerifyBean.class);
                if (null != reponseBean) {
                    // A120 is this API's success code; any other code shows the server's MESSAGE
                    // as a toast.
                    if ("A120".equalsIgnoreCase(reponseBean.getCODE())) {
                        AldanoBookMobileVerifyBean.DATABean dataBean = reponseBean.getDATA();
                        if (null != dataBean) {
                            // need_otp "1" means a new code was sent, so the countdown restarts;
                            // otherwise verify_success "1" closes the screen with result code 1129
                            // for the caller.
                            if (TextUtils.equals(dataBean.getNeed_otp(), "1")) {
                                // 需要认证
                                startCountDown();
                            } else {
                                if (TextUtils.equals(dataBean.getVerify_success(), "1")) {
                                    Intent intent = new Intent();
                                    setResult(1129, intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(reponseBean.getMESSAGE());
                        // Resend is re-enabled only while no countdown has ticked; if one is
                        // running, its end will enable resend instead.
                        if (countDownTime == 60) {
                            resendCodeTextView.setClickable(true);
                        }
                    }
                } else {
                    // A null bean from JsonUtils is handled the same way as a network problem.
                    showNoNetworkAlertDialog();
                    if (countDownTime == 60) {
                        resendCodeTextView.setClickable(true);
                    }
                }
            } catch (Exception e) {
                // A parse exception is only logged; the loading dialog was already dismissed
                // above.
                LogUtils.exception(content, e);
                if (countDownTime == 60) {
                    resendCodeTextView.setClickable(true);
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError volleyError) {
        handleRequestFailure(volleyError);
        dismissBaseDialog();
        if (countDownTime == 60) {
            resendCodeTextView.setClickable(true);
        }
    }

    private void initView() {
        ImageView backImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        backImageView.setOnClickListener(this);
        backImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));

        tip1TextView = findViewById(R.id.activity_booking_verify_phone_tip1_textview);
        tip2TextView = findViewById(R.id.activity_booking_verify_phone_tip2_textview);
        inputCodeEditText = findViewById(R.id.activity_booking_verify_phone_input_code_edittext);
        resendCodeTextView = findViewById(R.id.activity_booking_verify_phone_resend_code_textview);
        countDownTextView = findViewById(R.id.activity_booking_verify_phone_count_down_textview);
        TextView verifyTextView = findViewById(R.id.activity_booking_verify_phone_verify_textview);

        resendCodeTextView.setOnClickListener(this);
        resendCodeTextView.setClickable(false);
        verifyTextView.setOnClickListener(this);
        inputCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Verify is enabled only at 6 or more characters: "12345" keeps it disabled and
                // "123456" enables it, and deleting back below 6 disables it again.
                if (charSequence.length() >= 6) {
                    verifyTextView.setEnabled(true);
                } else {
                    verifyTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setData() {
        String restaurantNameStr = getIntent().getStringExtra("restaurant_name_key");
        phoneCCode = getIntent().getStringExtra("phone_ccode_key");
        phoneNumber = getIntent().getStringExtra("phone_number_key");
        restaurantUID = getIntent().getStringExtra("restaurant_uid_key");

        String tip1 = getString(R.string.booking_verify_phone_tip1, restaurantNameStr);
        String format = "+%s %s";
        // For example, phoneCCode "852" and phoneNumber "91234567" give "+852 91234567", which is
        // placed into tip2 and highlighted there.
        String tmp = String.format(format, phoneCCode, phoneNumber);
        String tip2 = getString(R.string.booking_verify_phone_tip2, tmp);

        int textColor = getResources().getColor(R.color.aldanoLightOrange);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);

        SpannableString restaurantName = new SpannableString(tip1);
        // The highlight covers tip1 from character 0 up to the name's length; for example, a name
        // "Bistro" colours the first 6 characters, and a null or empty name gives a zero-length
        // span.
        int end = TextUtils.isEmpty(restaurantNameStr) ? 0 : restaurantNameStr.length();
        restaurantName.setSpan(foregroundColorSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tip1TextView.setText(restaurantName);

        SpannableString spannableString = new SpannableString(tip2);
        // indexOf returns -1 when the formatted number does not appear in tip2 as written, and
        // then no colour is applied.
        int index = tip2.indexOf(tmp);
        if (!TextUtils.isEmpty(tmp)) {
            if (index != -1) {
                spannableString.setSpan(foregroundColorSpan, index, tmp.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        tip2TextView.setText(spannableString);
    }

    private void startCountDown() {
        // Ticks once a second. Starting from 60, the first tick shows "(00:59)"; when the value
        // reaches 0 it resets to 60, resend becomes clickable and the label is cleared. Every
        // other tick posts the next one.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownTime--;
                if (countDownTime <= 0) {
                    countDownTime = 60;
                    resendCodeTextView.setClickable(true);
                    countDownTextView.setText("");
                } else {
                    // There is no zero padding, so 5 seconds shows as "(00:5)".
                    countDownTextView.setText(String.format(Locale.getDefault(), "(00:%d)", countDownTime));
                    startCountDown();
                }
            }
        }, 1000);
    }

    private void requestSendCodeAndVerifyCode(String action) {
        String loading = getString(R.string.loading);
        showDialogWithMessage(loading);
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        // Country code and number are joined without a separator: "852" and "91234567" become
        // "85291234567", unlike the spaced form shown on screen.
        params.put("mobile", phoneCCode + phoneNumber);
        params.put("action", action);
        params.put("from_source", "App");
        // do_verify sends only the trimmed code; the send action also passes the booking details
        // taken from the launch intent's extras.
        if (TextUtils.equals(action, "do_verify")) {
            params.put("otp", inputCodeEditText.getText().toString().trim());
        } else {
            params.put("restaurantUID", restaurantUID);
            params.put("email", getIntent().getStringExtra("email_key"));
            params.put("reservation_datetime", getIntent().getStringExtra("reservation_datetime_key"));
            params.put("adults", getIntent().getStringExtra("adults_key"));
            params.put("children", getIntent().getStringExtra("children_key"));
        }
        // The reply comes back through this activity's onSuccess or onFailure, keyed by the API
        // name.
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "openapi_Bookings_Mobile_verify", params, this);
    }
}
