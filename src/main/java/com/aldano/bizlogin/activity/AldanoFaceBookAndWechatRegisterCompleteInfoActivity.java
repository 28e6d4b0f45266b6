/*
 * Collects a diner's title, names, mobile number with area code, email and password on a
 * registration form, prefilled from a details bean when the intent carries one. Pressing apply
 * validates the fields locally and then requests a signed mobile OTP; a successful OTP reply opens
 * a phone verification screen with request code 1, and the result code it returns decides the next
 * step in onActivityResult. If no "title" extra was given, the activity posts the registration
 * itself and handles the login reply; otherwise it hands the form values back to its caller with
 * result code 110. A user agreement is fetched at start and rendered as HTML whose https links are
 * dispatched as notifications. Every network reply comes back through onSuccess or onFailure,
 * routed by the request tag string.
 */
package com.aldano.bizlogin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.booking.UserProfileManager;

import com.aldano.bizlogin.bean.AldanoAgreementResponseBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoMobileOTPBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.view.dialog.PhoneCodeDialog;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.DialogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import router.Router;

import res.R;

@RouteNode(desc = "facebook和微信注册后的完善信息界面", path = "/AldanoFaceBookAndWechatRegisterCompleteInfoActivity")
public class AldanoFaceBookAndWechatRegisterCompleteInfoActivity extends BaseActivity implements View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {
    /**
     * Shows the chosen title; while it still shows the hint text, submitRegistration treats the
     * title as not chosen.
     */
    public TextView titleTextView;
    public EditText forenameEditText;
    public EditText surnameEditText;
    public EditText mobileEditText;
    public EditText emailEditText;
    public EditText passwordEditText;
    /**
     * Shows the area code with a leading "+"; every request and result strips the "+" through
     * stripPhonePlus before use.
     */
    public TextView areaCodeTextView;
    /**
     * Fixed-size list backed by the register_title string array; the same list feeds TitleAdapter,
     * so adapter positions match the indices used in onItemClick.
     */
    public List<String> titleList;
    public BottomSheetDialog titleDialog;
    /**
     * Stays null unless the intent carries a DinerDetails under "diner_details_bean"; only
     * fillDinerDetails reads it.
     */
    public AldanoDinerDetailsResponseBean.DinerDetails dinerDetails;

    /**
     * Null or empty means this screen registers the user itself; any other value means the details
     * are returned to the caller instead (see onActivityResult).
     */
    public String registerTitle;

    public AldanoWebView agreementWebView;

    /**
     * The id argument is ignored; the signature matches the DialogInterface.OnClickListener lambda
     * used by the register-failed dialog.
     */
    public static void dismissDialog(final DialogInterface dialog, int id) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * fillDinerDetails writes into views that initView assigns, so initView must already have run
     * before this method.
     */
    @Override
    public void onRegisterEvents() {
        Intent intent = getIntent();
        // If the intent has no extras, the default toolbar title is shown and the title list,
        // prefill and agreement request still run below.
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                registerTitle = args.getString("title");
                if (TextUtils.isEmpty(registerTitle)) {
                    setToolbarTitle(getString(R.string.activity_login_create_account_title));
                } else {
                    setToolbarTitle(registerTitle);
                }

                // Used only when the extra really is a DinerDetails; any other value leaves
                // dinerDetails null and nothing is prefilled.
                Serializable year = args.getSerializable("diner_details_bean");
                if (year instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
                    dinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) year;
                }
            } else {
                setToolbarTitle(getString(R.string.activity_login_create_account_title));
            }
        }

        String[] items = getResources().getStringArray(R.array.register_title);
        titleList = Arrays.asList(items);

        fillDinerDetails();
        requestAgreement();
    }

    @Override
    public void onViewClicked(final int resId) {
        // Ids reach here through bindClickViews, called in initView for the title, area code and
        // apply views and in setToolbarTitle for the back icon.
        if (resId == R.id.txtTitle) { //Title
            showTitleDialog();
        } else if (resId == R.id.activity_register_apply_textview) { //Apply
            submitRegistration();
        } else if (resId == R.id.app_bar_simple_navigation_imageview) { //Back
            finish();
        } else if (resId == R.id.resister_area_code) {
            // Whatever string the dialog reports is written into the area code view unchanged by
            // setAreaCode.
            PhoneCodeDialog phoneCodeDialog = new PhoneCodeDialog(this);
            phoneCodeDialog.setSelectListener(this::setAreaCode);
            phoneCodeDialog.show();
        }
    }

    @Override
    public void initView() {
        titleTextView = (TextView) findViewById(R.id.txtTitle);
        AppUtils.setTypeface(activity, titleTextView, AldanoConstant.opensansRegularFont);

        forenameEditText = findViewById(R.id.txtForeName);
        AppUtils.setTypeface(activity, forenameEditText, AldanoConstant.opensansRegularFont);
        forenameEditText.setOnFocusChangeListener(this);

        surnameEditText = findViewById(R.id.txtSurName);
        AppUtils.setTypeface(activity, surnameEditText, AldanoConstant.opensansRegularFont);
        surnameEditText.setOnFocusChangeListener(this);

        mobileEditText = findViewById(R.id.txtMobile);
        AppUtils.setTypeface(activity, mobileEditText, AldanoConstant.opensansRegularFont);
        mobileEditText.setOnFocusChangeListener(this);

        emailEditText = findViewById(R.id.txtEmail);
        AppUtils.setTypeface(activity, emailEditText, AldanoConstant.opensansRegularFont);
        emailEditText.setOnFocusChangeListener(this);

        areaCodeTextView = (TextView) findViewById(R.id.resister_area_code);
        AppUtils.setTypeface(activity, areaCodeTextView, AldanoConstant.opensansRegularFont);

        // Prefills from the city cache, e.g. "44" is shown as "+44"; when the cache has no code
        // the view keeps its layout text.
        String countryCode = getCityCache().getAreaCode();
        if (!TextUtils.isEmpty(countryCode)) {
            String s = String.format("+%s", countryCode);
            areaCodeTextView.setText(s);
        }

        passwordEditText = (EditText) findViewById(R.id.txtPassword);
        passwordEditText.setOnFocusChangeListener(this);
        AppUtils.setTypeface(activity, passwordEditText, AldanoConstant.opensansRegularFont);
        // The title dialog is built once here and reused; its list adapter is attached each time
        // showTitleDialog runs.
        titleDialog = new BottomSheetDialog(activity);
        titleDialog.setContentView(R.layout.login_activity_register_title_dialog_layout);

        TextView headTitleTextView = (TextView) titleDialog.findViewById(R.id.activity_register_title_head_title_textview);
        if (null != headTitleTextView) {
            AppUtils.setTypeface(activity, headTitleTextView, AldanoConstant.opensansBoldFont);
        }

        TextView cancelTextView = (TextView) titleDialog.findViewById(R.id.activity_register_title_cancel_textview);
        if (null != cancelTextView) {
            AppUtils.setTypeface(activity, cancelTextView, AldanoConstant.opensansBoldFont);
            cancelTextView.setOnClickListener(v -> dismissTitleDialog(v));
        }

        Button applyButton = (Button) findViewById(R.id.activity_register_apply_textview);

        agreementWebView = (AldanoWebView) findViewById(R.id.activity_register_agreement_terms_and_conditions_notice);

        bindClickViews(titleTextView, areaCodeTextView, applyButton);
    }

    private void dismissTitleDialog(final View v) {
        DialogUtils.dismissDialog(titleDialog);
    }

    /**
     * No "+" is added here, so the view shows exactly what the phone code dialog supplies; a
     * leading "+" is removed later when requests are built.
     */
    private void setAreaCode(final String areaCode) {
        areaCodeTextView.setText(areaCode);
    }

    /**
     * Runs only local checks, and on success asks for an OTP rather than registering; the actual
     * registration or result return happens after the verification screen replies.
     */
    public final void submitRegistration() {
        String title = titleTextView.getText().toString();
        String hintTitle = activity.getString(R.string.hint_title);
        String forename = forenameEditText.getText().toString().trim();
        String surname = surnameEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        // Check if it is empty before calling the API
        if (title.equalsIgnoreCase(hintTitle) || TextUtils.isEmpty(forename) || TextUtils.isEmpty(surname) || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {

            // Error - Show Toast
            ToastUtils.showShortToast(appContext.getString(R.string.login_enter_all_details));
        } else if (!AppUtils.isValidEmail(email)) {

            // Show error toast
            ToastUtils.showShortToast(appContext.getString(R.string.booking_process_error_email));

            // Hide the keyboard
            AppUtils.hideKeyboard(this, null);

        } else if (password.length() < 6) {
            // Password validaion. Show error toast
            ToastUtils.showShortToast(appContext.getString(R.string.login_error_password));

            // Hide the keyboard
            AppUtils.hideKeyboard(this, null);
        } else {
            // Request an OTP for the mobile number
            requestMobileOtp();
        }
    }

    /**
     * Reached only from onActivityResult with result code 1129 when no "title" extra was given; it
     * reads the current field values rather than anything saved at OTP time.
     */
    public final void registerUser() {
        String title = titleTextView.getText().toString();
        String forename = forenameEditText.getText().toString().trim();
        String surname = surnameEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String areaCode = areaCodeTextView.getText().toString().trim();

        // Prepare the request parames
        HashMap<String, String> hashMap = RequestParams.getCommonParams(activity);
        hashMap.put("title", title);
        hashMap.put("forename", forename);
        hashMap.put("surname", surname);
        hashMap.put("mobile", mobile);
        hashMap.put("email", email);
        hashMap.put("password", password);
        // phone_ccode is sent without its "+", and is left out entirely when the view is empty.
        areaCode = stripPhonePlus(areaCode);
        if (!TextUtils.isEmpty(areaCode)) {
            hashMap.put("phone_ccode", areaCode);
        }
        addRecommendCuisine(hashMap);

        // The progress indicator shown here is dismissed in onSuccess or onFailure.
        showDefaultProgress();

        // API Call - Register account
        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Register", hashMap, this);
    }

    /**
     * Looks up a cuisine list stored in the user cache under the current city code and sends it
     * joined by JsonUtils.joinList; nothing is added when the list is null or empty.
     */
    public final void addRecommendCuisine(final HashMap<String, String> hashMap) {
        List<String> recommendCuisineList = getUserCache().getStringList(getCityCache().getCityCode());
        if (null != recommendCuisineList && !recommendCuisineList.isEmpty()) {
            hashMap.put("recommend_cuisine", JsonUtils.joinList(recommendCuisineList));
        }
    }


    public final void requestMobileOtp() {
        HashMap<String, String> hashMap = RequestParams.getCommonParams(this);
        String mobile = mobileEditText.getText().toString().trim();
        String areaCode = areaCodeTextView.getText().toString().trim();

        // On an invalid number the method returns before showing progress, so no indicator is left
        // spinning; validatePhoneNumber has already shown the error.
        boolean isTrue = validatePhoneNumber(areaCode, mobile);
        if (!isTrue) {
            return;
        }

        showDefaultProgress();
        String phoneCode = stripPhonePlus(areaCode);
        hashMap.put("mobile", mobile);
        hashMap.put("phone_ccode", phoneCode);
        // The same otp_type "3" is passed on to the verification screen in handleOtpResponse, so
        // the two values have to stay equal.
        hashMap.put("otp_type", "3");

        // The signature covers the common params plus mobile, phone_ccode and otp_type, and is
        // added afterwards, so the "sign" key never signs itself.
        String sign = AppUtils.md5(buildSignString(hashMap));
        hashMap.put("sign", sign);

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Mobile_otp", hashMap, this);
    }

    /**
     * Keys are sorted in natural String order and joined as key=value pairs with "&", the trailing
     * "&" is removed and a fixed suffix appended. Example: {otp_type=3, mobile=123} gives
     * "mobile=123&otp_type=3" followed by the suffix. A null value appears as "null". An empty map
     * would make deleteCharAt(-1) throw, but requestMobileOtp always puts in at least three keys
     * first.
     */
    public String buildSignString(HashMap<String, String> hashMap) {
        String[] keys = hashMap.keySet().toArray(new String[hashMap.keySet().size()]);
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key);
            builder.append("=");
            builder.append(hashMap.get(key));
            builder.append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("SIGN_SALT_PLACEHOLDER");
        return builder.toString().trim();
    }

    /**
     * Also updates the field's look: the mobile text turns red and a long toast appears when the
     * number fails, and it turns black again when it passes. An empty number fails before the pair
     * check is made.
     */
    public final boolean validatePhoneNumber(String regionCodes, String phoneNumber) {

        if (TextUtils.isEmpty(phoneNumber) || !AppUtils.isValidNumberPair(regionCodes, phoneNumber)) {
            String errorString = activity.getString(R.string.phone_number_format_error);
            mobileEditText.setTextColor(ContextCompat.getColor(activity, R.color.aldanoErrorRed));
            ToastUtils.showToast(errorString, Toast.LENGTH_LONG);
            return false;
        } else {
            mobileEditText.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlack));
            return true;
        }
    }

    /**
     * Removes every "+", not just a leading one, e.g. "+44" gives "44"; null or empty input is
     * returned unchanged.
     */
    public final String stripPhonePlus(String phoneCode) {
        String resultPhoneCode = phoneCode;
        if (!TextUtils.isEmpty(resultPhoneCode) && resultPhoneCode.contains("+")) {
            resultPhoneCode = resultPhoneCode.replace("+", "");
        }
        return resultPhoneCode;
    }

    public final void fillDinerDetails() {
        if (dinerDetails != null) {
            titleTextView.setText(dinerDetails.getTitle());
            forenameEditText.setText(dinerDetails.getForename());
            surnameEditText.setText(dinerDetails.getSurname());
            emailEditText.setText(dinerDetails.getEmail());

            // A phone code of "0" is treated as unset, so the area code view keeps its cached
            // value.
            String phoneCCode = dinerDetails.getPhone_ccode();
            if (!TextUtils.isEmpty(phoneCCode) && !"0".equals(phoneCCode)) {
                String phoneCodeText = String.format("+%s", phoneCCode);
                areaCodeTextView.setText(phoneCodeText);
            }

            String mobile = dinerDetails.getMobile();
            // The mobile is also skipped when the code is "0", even if a number is present; a null
            // or empty code does not block it, because !"0".equals(null) is true.
            if (!TextUtils.isEmpty(mobile) && !"0".equals(phoneCCode)) {
                mobileEditText.setText(mobile);
            }
        }
    }

    /**
     * Used when the OTP reply says the user already exists, and when verification returns 1129
     * while a "title" extra was given. Unlike the 1130 path in onActivityResult, it sends no
     * singapore_opt_in_consent extra.
     */
    public final void returnResultToCaller() {
        String title = this.titleTextView.getText().toString().trim();
        String forename = this.forenameEditText.getText().toString().trim();
        String surname = this.surnameEditText.getText().toString().trim();
        String mobile = this.mobileEditText.getText().toString().trim();
        String email = this.emailEditText.getText().toString().trim();
        String password = this.passwordEditText.getText().toString().trim();
        String areaCodeTextViewString = areaCodeTextView.getText().toString().trim();
        areaCodeTextViewString = stripPhonePlus(areaCodeTextViewString);

        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("forename", forename);
        intent.putExtra("surname", surname);
        intent.putExtra("mobile", mobile);
        intent.putExtra("email", email);
        intent.putExtra("password", password);
        if (!TextUtils.isEmpty(areaCodeTextViewString)) {
            intent.putExtra("phone_ccode", areaCodeTextViewString);
        }

        setResult(110, intent);
        finish();
    }

    public final void requestAgreement() {
        // Preg params for the API
        HashMap<String, String> hashMap = RequestParams.getCommonParams(activity);

        // API Call - Get the user agreement
        showDefaultProgress();
        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Agreement", hashMap, this);
    }

    /**
     * Acts only on an A120 code with non-null DATA and a non-empty text3; in every other case the
     * web view is left as it is.
     */
    public final void showAgreementContent(String result) {
        AldanoAgreementResponseBean request = JsonUtils.fromJsonOrNull(result, AldanoAgreementResponseBean.class);
        if (request != null && "A120".equalsIgnoreCase(request.getCODE()) && request.getDATA() != null) {
            String text3 = request.getDATA().getText3();
            if (!TextUtils.isEmpty(text3)) {
                agreementWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
                agreementWebView.setVerticalScrollBarEnabled(false);
                agreementWebView.loadDataWithBaseURL(null, text3, "text/html", "UTF-8", null);
                agreementWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                        try {
                            URL url = new URL(request.getUrl().toString());
                            String protocol = url.getProtocol();
                            if ("https".equalsIgnoreCase(protocol)) {
                                SocialNotificationBean notificationBean = new SocialNotificationBean("19", url.toString());
                                AldanoNotificationModel.dispatchBean(appContext, notificationBean);
                            }
                        } catch (MalformedURLException e1) {
                            // A link that URL cannot parse is logged and still blocked by the
                            // return below.
                            LogUtils.logErrorMessage(e1);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The register reply is ignored when the activity is no longer alive; that early return also
     * skips dismissProgressDialog below. An empty register result is skipped but still dismisses
     * progress.
     */
    @Override
    public void onSuccess(final String tag, final String result) {
        if (tag.equalsIgnoreCase("api_User_Register")) {
            // Activity not active, ignore the API callback
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }

            if (!TextUtils.isEmpty(result)) {
                handleRegisterResponse(result);
            }

        } else if (tag.equalsIgnoreCase("api_User_Agreement")) {
            showAgreementContent(result);
        } else if (tag.equalsIgnoreCase("api_User_Mobile_otp")) {
            handleOtpResponse(result);
        }
        dismissProgressDialog();
    }

    /**
     * A120 logs a Firebase event and opens the verification screen with request code 1, passing
     * the area code without "+", the number, the server's tip message, otp_type "3" and this class
     * name as the source. A220 or 11220 returns the details to the caller without verifying. Any
     * other code shows the server message; an unparseable reply does nothing.
     */
    public final void handleOtpResponse(final String result) {
        AldanoMobileOTPBean request = JsonUtils.fromJsonOrNull(result, AldanoMobileOTPBean.class);
        if (request != null) {
            String code = request.getCODE();
            if ("A120".equalsIgnoreCase(code)) {
                FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent("Send_SMS_Api_Success", null);
                Bundle bundle = new Bundle();
                bundle.putString("phone_ccode_key", stripPhonePlus(areaCodeTextView.getText().toString().trim()));
                bundle.putString("phone_number_key", mobileEditText.getText().toString().trim());
                bundle.putString("otp_msg", request.getDATA().getTip_msg());
                bundle.putString("otp_type", "3");
                bundle.putString("source", "AldanoFaceBookAndWechatRegisterCompleteInfoActivity");
                Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoBookingVerifyPhoneActivity", bundle, 1);
            } else if ("A220".equalsIgnoreCase(code) || "11220".equalsIgnoreCase(code)) {
                // 已经注册通过了
                returnResultToCaller();
            } else {
                ToastUtils.showToast(request.getMESSAGE(), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * A status of "NO" shows a failure dialog with the server message; "YES" tracks the sign-up,
     * saves the login data, ends with result code 112 and finishes; any other status is ignored.
     */
    public final void handleRegisterResponse(final String result) {
        try {
            AldanoLoginBean request = JsonUtils.fromJsonOrNull(result, AldanoLoginBean.class);

            if (null != request && request.getCODE().equalsIgnoreCase("A120")) {
                AldanoLoginBean.LoginData data = request.getDATA();
                if (data != null) {
                    // Extract the API status value
                    String status = data.getStatus();

                    // If Status value is not empty, then proceed
                    if (!TextUtils.isEmpty(status)) {

                        if (status.equalsIgnoreCase("NO")) {
                            // Show dialog
                            showTwoButtonDialog(getString(R.string.register_failed), request.getMESSAGE(), getString(R.string.ok), null, (dialog, id) -> dismissDialog(dialog, id), null);

                        } else if (status.equalsIgnoreCase("YES")) {
                            trackSignUpEvent();
                            // Remember put login data
                            UserProfileManager.getInstance(appContext).saveLoginData(request);

                            ToastUtils.showShortToast(appContext.getString(R.string.register_success));
                            setResult(112);
                            finish();
                        }
                    }
                }
            } else {
                // A non-A120 reply shows the server message; an unparseable reply shows nothing.
                if (null != request) {
                    // Retrieve message from JSON result
                    ToastUtils.showToast(request.getMESSAGE(), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception exception) {
            // Any exception while handling, such as a null CODE, is logged with the raw result and
            // also logs the user out of the user cache.
            LogUtils.logException(result, exception);
            getUserCache().logout();

        }
    }

    /**
     * Finds the toolbar views on each call and binds the back icon, whose click is routed to
     * finish in onViewClicked.
     */
    public final void setToolbarTitle(final String title) {
        ImageView toolbar = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView toolbarTitleTV = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        toolbarTitleTV.setText(title);
        bindClickViews(toolbar);
    }

    /**
     * A new adapter is attached on every open; if the dialog layout has no list view the dialog is
     * not shown, and any exception from show is logged instead of thrown.
     */
    public final void showTitleDialog() {
        ListView listView = (ListView) titleDialog.findViewById(R.id.activity_register_title_listview);
        if (null != listView) {
            listView.setOnItemClickListener(this);
            listView.setAdapter(new TitleAdapter(activity, titleList));
            try {
                titleDialog.show();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * Focus moves the cursor to the end, e.g. "Smith" puts it at 5, and losing focus moves it back
     * to 0.
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            if (hasFocus) {
                Editable editable = editText.getText();
                if (null != editable) {
                    editText.setSelection(editable.toString().length());
                }
            } else {
                editText.setSelection(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.hideKeyboard(this, null);
    }

    /**
     * Every tag fails the same way: the shared error handler runs and progress is dismissed.
     */
    @Override
    public void onFailure(final String tag, final AldanoNetworkError t) {
        handleNetworkError(t);
        dismissProgressDialog();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Guards against positions past the end of the list; positions line up with titleList
        // because the adapter shows the same list.
        if (titleList.size() > position) {
            String title = titleList.get(position);
            titleTextView.setText(title);
            DialogUtils.dismissDialog(titleDialog);

        }
    }

    /**
     * Fires the "Sign_up" event only when the intent carries a non-empty "mixpanelType" extra; the
     * event holds location properties plus that type.
     */
    public final void trackSignUpEvent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("mixpanelType");
            if (TextUtils.isEmpty(type)) {
                return;
            }

            Map<String, Object> properties = new HashMap<>();
            AnalyticsTracker.addLocationToMap(properties);
            properties.put("type", type);
            AnalyticsTracker.trackEvent("Sign_up", properties);
        }
    }

    /**
     * Only resultCode is checked, not requestCode; any code other than 1130 or 1129 leaves the
     * user on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns the form values with result code 110, adding the singapore_opt_in_consent int
        // from the returned data, which defaults to 0 when absent.
        if (resultCode == 1130) {
            // 获取全部的参数
            String title = this.titleTextView.getText().toString().trim();
            String forename = this.forenameEditText.getText().toString().trim();
            String surname = this.surnameEditText.getText().toString().trim();
            String mobile = this.mobileEditText.getText().toString().trim();
            String email = this.emailEditText.getText().toString().trim();
            String password = this.passwordEditText.getText().toString().trim();
            String areaCodeTextViewString = areaCodeTextView.getText().toString().trim();
            areaCodeTextViewString = stripPhonePlus(areaCodeTextViewString);
            // 携带这些参数和结果返回，
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("forename", forename);
            intent.putExtra("surname", surname);
            intent.putExtra("mobile", mobile);
            intent.putExtra("email", email);
            intent.putExtra("password", password);
            intent.putExtra("singapore_opt_in_consent", data.getIntExtra("singapore_opt_in_consent", 0));
            if (!TextUtils.isEmpty(areaCodeTextViewString)) {
                intent.putExtra("phone_ccode", areaCodeTextViewString);
            }
            setResult(110, intent);
            finish();
        } else if (resultCode == 1129) {
            // Without a title extra, register here; otherwise return the details to the caller
            if (TextUtils.isEmpty(registerTitle)) {
                registerUser();
            } else {
                returnResultToCaller();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_register;
    }

    /**
     * Feeds the title strings to the list view in the title dialog, reusing row views through a
     * view holder stored in each row's tag.
     */
    public class TitleAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<String> titles;

        public TitleAdapter(Context context, List<String> titles) {
            this.titles = titles;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, which is enough because onItemClick only uses the
            // position.
            return position;
        }

        /**
         * A new row is inflated only when there is no view to recycle; otherwise the holder is
         * read back from its tag. The typeface is applied again on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TitleViewHolder titleViewHolder = null;
            if (convertView == null) {
                titleViewHolder = new TitleViewHolder();
                convertView = inflater.inflate(R.layout.login_activity_register_title_item_layout, null);
                titleViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.activity_register_title_item_textview);
                convertView.setTag(titleViewHolder);
            } else {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            }


            String title = titles.get(position);
            AppUtils.setTypeface(activity, titleViewHolder.titleTextView, AldanoConstant.opensansSemiboldFont);
            titleViewHolder.titleTextView.setText(title);

            return convertView;
        }

        /**
         * Caches the row's text view so recycled rows skip findViewById.
         */
        public final class TitleViewHolder {
            public TextView titleTextView;
        }
    }
}
