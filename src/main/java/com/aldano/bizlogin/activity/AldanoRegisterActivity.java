/*
 * Runs account sign-up through two routes: an email, password and phone form, or Facebook, WeChat
 * or Google sign-in. Each route ends in a post to a named API endpoint. Replies come back through
 * onSuccess(methodFlag, result), which routes them by that flag. The form route checks the fields,
 * requests an SMS code and opens a phone-verification screen; registerAccount runs when a screen
 * returns result code 1129 or the OTP reply carries certain codes. Shared fields carry state
 * between the asynchronous steps: loginResult and hasEmail for Facebook, wechatAuthCode and
 * wechatUnionId for WeChat, and isAgree for the terms checkbox.
 */
package com.aldano.bizlogin.activity;

import app.abtest.RemoteConfigManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.GetCredentialException;

import app.booking.PhoneVerifyHelper;
import app.booking.UserProfileManager;

import com.aldano.bizlogin.bean.AldanoAgreementResponseBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoMobileOTPBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.dialog.PhoneCodeDialog;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.res.R;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

import router.Router;

/**
 * A sign-up screen that is also the Facebook login callback, the Graph "me" request callback and a
 * layout listener. Facebook results, Graph replies and the first layout of the email and password
 * fields all arrive through this one instance.
 */
@RouteNode(path = "/AldanoRegisterActivity", desc = "注册账号界面")
public class AldanoRegisterActivity extends BaseActivity implements FacebookCallback<LoginResult>,
        GraphRequest.GraphJSONObjectCallback, View.OnLayoutChangeListener {
    /**
     * The Facebook SDK delivers login results through this manager only after onActivityResult
     * forwards each activity result to it.
     */
    public CallbackManager callbackManager;
    /**
     * Holds the WeChat authorization code from the EventBus message, so that a later WeChat login
     * built by buildLoginParams (type 1) can send the same code again.
     */
    public String wechatAuthCode;
    /**
     * Set from the server's user_info in handleWechatLoginResponse, and sent as "unionid" when
     * buildLoginParams runs for type 1.
     */
    public String wechatUnionId;
    /**
     * Kept from the Facebook onSuccess callback, so that onCompleted and buildLoginParams can read
     * its access token after the asynchronous Graph request.
     */
    public LoginResult loginResult;
    /**
     * Set only when the Graph reply object is non-null; handleLoginSuccess opens the complete-info
     * page for a first-time login only when this is true.
     */
    public boolean hasEmail = false;

    public AldanoWebView webView;
    public EditText emailEt;
    public EditText pwdEt;
    public EditText phoneEt;
    public ImageView clearEmailIv;
    public ImageView clearPwdIv;
    public ImageView clearPhoneIv;
    public TextView phoneCCodeTv;
    public Button registerBtn;
    /**
     * The email and password fields' bounds, captured once in onLayoutChange; while a rect is
     * null, touches count as outside that field.
     */
    public Rect emailRect;
    public Rect pwdRect;

    /**
     * Flipped only by toggleTermsCheckbox, and kept in step with the register button's enabled
     * state.
     */
    public boolean isAgree = false;

    /**
     * Created lazily when a phone-update dialog is needed; onDestroy dismisses its dialogs if it
     * exists.
     */
    public PhoneVerifyHelper accountHelper;
    public CredentialManager credentialManager;
    public View googleSignInBtn;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_register_layout;
    }

    @Override
    public void initView() {
        setTitleView();
        googleSignInBtn = findViewById(R.id.google_login_button);
        // Must run after googleSignInBtn is assigned, because showOrHideGoogleLoginButton reads
        // that field.
        showOrHideGoogleLoginButton();

        emailEt = findViewById(R.id.activity_new_register_email_edittext);
        clearEmailIv = findViewById(R.id.activity_new_register_clear_email_imageview);
        pwdEt = findViewById(R.id.activity_new_register_password_edittext);
        clearPwdIv = findViewById(R.id.activity_new_register_clear_password_imageview);

        TextView orTv = findViewById(R.id.activity_new_register_or_textview);
        LoginButton facebookBtn = findViewById(R.id.activity_new_register_facebook_loginbutton);
        Button weChatBtn = findViewById(R.id.activity_new_register_wechat_button);
        registerBtn = findViewById(R.id.activity_new_register_apply_textview);
        webView = findViewById(R.id.activity_new_register_agreement_terms_and_conditions_notice);

        AppUtils.setTypeface(activity, orTv, AldanoConstant.FONT_STYLE);
        AppUtils.setTypeface(activity, weChatBtn, AldanoConstant.FONT_STYLE);
        AppUtils.setTypeface(activity, registerBtn, AldanoConstant.FONT_STYLE);
        AppUtils.setBold(false, facebookBtn);

        phoneCCodeTv = findViewById(R.id.register_area_code_text_view);
        phoneEt = findViewById(R.id.register_phone_number_edit_view);
        clearPhoneIv = findViewById(R.id.register_contactnum_clear_icon);

        // The ids of these views are handled in onViewClicked. The Facebook button is not bound,
        // because the SDK handles its clicks through registerCallback. The Google button and the
        // terms views are bound only under the conditions below.
        bindClickViews(phoneCCodeTv, clearPhoneIv, clearEmailIv, clearPwdIv, weChatBtn, registerBtn);

        // Each of the three watchers shows the field's clear icon only while the field holds text.
        // INVISIBLE keeps the icon's space, so the field does not shift when the icon appears.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearPhoneIv.setVisibility(View.INVISIBLE);
                } else {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearEmailIv.setVisibility(View.INVISIBLE);
                } else {
                    clearEmailIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearPwdIv.setVisibility(View.INVISIBLE);
                } else {
                    clearPwdIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // onLayoutChange removes this listener after the first call for each field, so each
        // field's rect is captured only once.
        emailEt.addOnLayoutChangeListener(this);
        pwdEt.addOnLayoutChangeListener(this);

        facebookBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The "email" permission lets the Graph request in onSuccess return an email, which
        // onCompleted checks to set hasEmail.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        facebookBtn.setPermissions(permissionNeeds);
        // The manager must exist before registerCallback, and onActivityResult must forward
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        facebookBtn.registerCallback(callbackManager, this);


        boolean isHideFacebook = !getCityCache().isFacebookAvailable();
        if (isHideFacebook) {
            facebookBtn.setVisibility(View.GONE);
        }

        boolean isHideWechat = !getCityCache().isWechatAvailable();
        if (isHideWechat) {
            weChatBtn.setVisibility(View.GONE);
        }
        // The "or" divider is hidden only when both social buttons are hidden; with one still
        // showing, the divider stays.
        if (isHideFacebook && isHideWechat) {
            orTv.setVisibility(View.GONE);
            findViewById(R.id.activity_new_register_or_layout).setVisibility(View.GONE);
        }

        String storeChannel = AppUtils.getStoreChannel(this);
        // Off the "googlePlay" channel, the register button starts disabled until the terms
        // checkbox is ticked through toggleTermsCheckbox. On that channel the checkbox is hidden
        // and the button stays enabled with no agreement step.
        if (!TextUtils.equals(storeChannel, "googlePlay")) {
            registerBtn.setEnabled(false);
            bindClickViews(findViewById(R.id.activity_new_register_tac_ll), findViewById(R.id.activity_new_register_tac_checkbox));
        } else {
            findViewById(R.id.activity_new_register_tac_checkbox).setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.activity_new_register_clear_email_imageview) {
            emailEt.setText("");
        } else if (id == R.id.activity_new_register_clear_password_imageview) {
            pwdEt.setText("");
        } else if (id == R.id.activity_new_register_wechat_button) {
            startWechatLogin();
        } else if (id == R.id.activity_new_register_apply_textview) {
            // The register button does not register at once: it validates the fields and requests
            // an SMS code first.
            validateAndSendOtp();
        } else if (id == R.id.register_area_code_text_view) {
            PhoneCodeDialog phoneCodeDialog = new PhoneCodeDialog(this);
            phoneCodeDialog.setSelectListener(areaCode -> {
                setAreaCode(areaCode);
            });
            phoneCodeDialog.show();
        } else if (id == R.id.register_contactnum_clear_icon) {
            phoneEt.setText("");
            // Clearing the phone number also empties the area code, so a new code must be picked
            // before validation passes.
            phoneCCodeTv.setText("");
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (id == R.id.activity_new_register_tac_ll || id == R.id.activity_new_register_tac_checkbox) {
            toggleTermsCheckbox();
        } else if (id == R.id.google_login_button) {
            startGoogleSignIn();
        }
    }

    @Override
    public void onRegisterEvents() {
        // Registering here pairs with the unregister call in onDestroy; the WeChat code and OTP
        // success messages reach onEventMessage only while registered.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            String email = intent.getStringExtra("user_email");
            if (!TextUtils.isEmpty(email)) {
                emailEt.setText(email);
            }
        }

        String phoneCCode = getCityCache().getAreaCode();
        // The area code is shown with a leading "+": "65" becomes "+65", and "+65" is left as it
        // is. sendMobileOtp, registerAccount and handleOtpResponse strip the "+" again.
        if (!phoneCCode.contains("+")) {
            phoneCCode = "+" + phoneCCode;
        }
        phoneCCodeTv.setText(phoneCCode);
        // The reply comes back through onSuccess with flag "api_User_Agreement" and is handled by
        // loadAgreement.
        fetchAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (accountHelper != null) {
            accountHelper.dismissDialogs();
        }
    }

    /**
     * The back icon's click reaches onViewClicked, which finishes the activity.
     */
    public final void setTitleView() {
        ImageView backIv = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTv = findViewById(R.id.app_bar_simple_title_textview);

        bindClickViews(backIv);
        titleTv.setText(R.string.activity_new_register_title);
    }


    private void setAreaCode(String areaCode) {
        phoneCCodeTv.setText(areaCode);
    }

    public final void fetchAgreement() {
        HashMap<String, String> mapParam = RequestParams.getCommonParams(activity);
        showDefaultProgress();
        // Progress is shown before the post; onSuccess or onFailure dismisses it.
        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Agreement", mapParam, this);
    }

    public final void sendMobileOtp() {
        showDefaultProgress();
        HashMap<String, String> mapParam = RequestParams.getCommonParams(this);
        String phoneNumStr = phoneEt.getText().toString().trim();
        String phoneCCode = phoneCCodeTv.getText().toString().trim();
        // Strips the display "+" from the area code, so "+65" is sent as "65".
        if (phoneCCode.contains("+")) {
            phoneCCode = phoneCCode.replace("+", "");
        }
        mapParam.put("mobile", phoneNumStr);
        mapParam.put("phone_ccode", phoneCCode);
        mapParam.put("otp_type", "3");
        // The signature covers every parameter present, common ones included. It is computed
        // before "sign" is added, so the signature never covers itself, and the MD5 of the salted
        // string is what gets sent.
        String sign = signParams(mapParam);

        mapParam.put("sign", AppUtils.md5(sign));

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Mobile_otp", mapParam, this);
    }

    /**
     * Builds the string to sign: keys sorted in natural String order, joined as key=value with
     * "&", then a fixed salt appended. With only mobile=91234567, otp_type=3 and phone_ccode=65,
     * the string is "mobile=91234567&otp_type=3&phone_ccode=65" followed by the salt. The map must
     * not be empty; with no keys, deleteCharAt(-1) would throw.
     */
    public String signParams(Map<String, String> params) {
        String[] keysArray = params.keySet().toArray(new String[0]);
        Arrays.sort(keysArray);
        StringBuilder paramsStringBuilder = new StringBuilder();
        for (String key : keysArray) {
            paramsStringBuilder.append(key).append("=").append(params.get(key));
            paramsStringBuilder.append("&");
        }
        // Drops the "&" left after the last pair.
        paramsStringBuilder.deleteCharAt(paramsStringBuilder.length() - 1);
        // The salt follows the last value directly, with no separator.
        String paramsToSign = paramsStringBuilder.append("YOUR_SIGN_SALT").toString();
        return paramsToSign.trim();
    }

    /**
     * Network success callback for every request sent with this as listener. It returns at once if
     * the activity is no longer alive, so late replies touch no views. An empty body is ignored
     * after the progress dialog is dismissed.
     */
    @Override
    public void onSuccess(String methodFlag, String result) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dismissProgressDialog();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // Flags are compared ignoring case; a flag not listed here is ignored.
            if (methodFlag.equalsIgnoreCase("api_User_Register")) {
                handleRegisterResponse(result);
            } else if (methodFlag.equalsIgnoreCase("api_User_Fb_login")) {
                handleFacebookLoginResponse(result);
            } else if (methodFlag.equalsIgnoreCase("api_User_Thirdpartylogin")) {
                handleWechatLoginResponse(result);
            } else if (methodFlag.equalsIgnoreCase("api_User_Agreement")) {
                loadAgreement(result);
            } else if (methodFlag.equalsIgnoreCase("api_User_Mobile_otp")) {
                handleOtpResponse(result);
            }
        } catch (Exception e) {
            LogUtils.logException(result, e);
            getUserCache().logout();
        }
    }

    /**
     * Adds the user's cuisine list stored under the current city code as JSON under
     * "recommend_cuisine". When the list is null or empty the key is left out entirely.
     */
    public final void putRecommendCuisine(HashMap<String, String> paramsMap) {
        List<String> cusinesList = getUserCache().getStringList(getCityCache().getCityCode());
        if (cusinesList != null && !cusinesList.isEmpty()) {
            String userCuisinesStr = JsonUtils.toJson(cusinesList);
            paramsMap.put("recommend_cuisine", userCuisinesStr);
        }
    }

    /**
     * Checks the fields in order: email, area code, phone, password, then the pair of code and
     * number. Email and password failures show a toast and stop.
     */
    public final void validateAndSendOtp() {
        String email = emailEt.getText().toString().trim();
        boolean isEmailValid = AppUtils.isValidEmail(email);
        if (!isEmailValid) {
            String errMsg = getString(R.string.booking_process_error_email);
            ToastUtils.showShortToast(errMsg);
            return;
        }

        String phoneCCode = phoneCCodeTv.getText().toString().trim();
        // This check and the empty-phone check below only show a toast; validatePhone further down
        // is the check that stops the flow.
        if (TextUtils.isEmpty(phoneCCode)) {
            String errMsg = getString(R.string.booking_process_error_area_code);
            ToastUtils.showShortToast(errMsg);
        }
        String phoneNumStr = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumStr)) {
            String errMsg = getString(R.string.phone_number_empty_notice);
            ToastUtils.showShortToast(errMsg);
        }
        String password = pwdEt.getText().toString().trim();
        // The length is taken after trimming, so "  abc12 " counts as 5 characters and fails.
        boolean isPasswordValid = password.length() >= 6;
        if (!isPasswordValid) {
            String errMsg = getString(R.string.login_error_password);
            ToastUtils.showShortToast(errMsg);
            return;
        }


        boolean isValidPhoneNum = validatePhone(phoneCCode, phoneNumStr);
        if (!isValidPhoneNum) {
            return;
        }

        // Only the reply to this OTP request, handled in handleOtpResponse, leads on to
        // verification or registration.
        sendMobileOtp();
    }

    /**
     * Reached from onActivityResult (result 1129) and from handleOtpResponse, so it checks email
     * and password again. The phone number is not checked again here.
     */
    public final void registerAccount() {
        String email = emailEt.getText().toString().trim();
        boolean isEmailValid = AppUtils.isValidEmail(email);
        if (!isEmailValid) {
            String errMsg = getString(R.string.booking_process_error_email);
            ToastUtils.showShortToast(errMsg);
            return;
        }
        String password = pwdEt.getText().toString().trim();
        boolean isPasswordValid = password.length() >= 6;
        if (!isPasswordValid) {
            String errMsg = getString(R.string.login_error_password);
            ToastUtils.showShortToast(errMsg);
            return;
        }

        HashMap<String, String> mapParam = RequestParams.getCommonParams(activity);
        mapParam.put("email", email);
        mapParam.put("password", password);
        String phoneNumStr = phoneEt.getText().toString().trim();
        mapParam.put("mobile", phoneNumStr);
        // The same number is sent under both "mobile" and "telephone".
        mapParam.put("telephone", phoneNumStr);
        String phoneCCode = phoneCCodeTv.getText().toString().trim();
        if (phoneCCode.contains("+")) {
            phoneCCode = phoneCCode.replace("+", "");
        }
        mapParam.put("phone_ccode", phoneCCode);
        putRecommendCuisine(mapParam);


        showDefaultProgress();
        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Register", mapParam, this);
    }

    /**
     * An empty number is invalid without calling isValidNumberPair. As a side effect the phone
     * text turns black when valid and red when invalid, with a toast in the invalid case.
     */
    public final boolean validatePhone(String phoneCCode, String phoneNumStr) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(phoneNumStr)) {
            isValid = AppUtils.isValidNumberPair(phoneCCode, phoneNumStr);
        }
        if (isValid) {
            phoneEt.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlack));
            return true;
        } else {
            String errMsg = getString(R.string.phone_number_format_error);
            phoneEt.setTextColor(ContextCompat.getColor(activity, R.color.aldanoErrorRed));
            ToastUtils.showToast(errMsg, 1);
            return false;
        }
    }

    /**
     * Only code "A107" with non-null data and a non-empty status goes further; any other code
     * toasts the server message. Status "NO" shows the server message in a failure dialog. Status
     * "YES" records the sign-up, saves the login, broadcasts "login_success", opens the
     * edit-profile screen with isRegister and the phone, and finishes. Any other status does
     * nothing.
     */
    public final void handleRegisterResponse(String jsonObj) {
        AldanoLoginBean loginBean = JsonUtils.fromJson(jsonObj, AldanoLoginBean.class);
        if (loginBean != null) {
            if ("A107".equalsIgnoreCase(loginBean.getCODE())) {
                AldanoLoginBean.LoginData loginData = loginBean.getDATA();
                if (loginData != null) {
                    String status = loginData.getStatus();
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equalsIgnoreCase("NO")) {
                            String title = getString(R.string.register_failed);
                            String okText = getString(R.string.ok);
                            DialogInterface.OnClickListener closeDialog = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AldanoRegisterActivity.closeDialog(dialog, which);
                                }
                            };
                            // Only the OK button is given a label and a listener, which just
                            // closes the dialog.
                            showTwoButtonDialog(title, loginBean.getMESSAGE(), okText, null, closeDialog, null);
                        } else if (status.equalsIgnoreCase("YES")) {
                            trackSignupEvent();
                            UserProfileManager.getInstance(activity).saveLoginData(loginBean);
                            EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isRegister", true);
                            // The area code is passed here with its display "+", unlike the
                            // request parameters.
                            String phoneCCode = phoneCCodeTv.getText().toString().trim();
                            bundle.putString("phoneCCode", phoneCCode);
                            String phoneNum = phoneEt.getText().toString().trim();
                            bundle.putString("phoneNum", phoneNum);
                            AldanoNotificationModel.openUriWithLoginCheck(activity, "DDComp://zenrira/AldanoEditProfileActivity", bundle);
                            finish();
                        }
                    }
                }
            } else {
                ToastUtils.showToast(loginBean.getMESSAGE(), 1);
            }
        }
    }

    public static void closeDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * When the finger lifts outside the email and password fields, the keyboard is hidden. The
     * event is still dispatched normally in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isTouchInsideInputs(ev)) {
                AppUtils.hideKeyboard(this, null);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event's x and y, cut to int, with the rects captured in onLayoutChange; a rect
     * not yet captured never matches.
     */
    public boolean isTouchInsideInputs(MotionEvent ev) {
        if (emailRect != null && emailRect.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        }

        return pwdRect != null && pwdRect.contains((int) ev.getX(), (int) ev.getY());

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook SDK first, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code a launched screen returned: 110 retries a third-party login,
        // using requestCode as the login type; 111 logs out with a failure toast; 112 broadcasts
        // login success and finishes; 1129 registers; 1100 shows the phone-update dialog.
        // openCompleteInfoPage passes the third-party type as its request code.
        if (resultCode == 110) {
            onThirdPartyResult(requestCode, data);
        } else if (resultCode == 111) {
            String errMsg = getString(R.string.login_fail);
            showLoginFailure(errMsg);
        } else if (resultCode == 112) {
            EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
            finish();
        } else if (resultCode == 1129) {
            registerAccount();
        } else if (resultCode == 1100) {
            if (accountHelper == null) {
                accountHelper = new PhoneVerifyHelper(this);
            }
            accountHelper.showPhoneUpdateDialog();
        }
    }

    /**
     * Passes no Google credential, because the Google path reaches loginWithThirdParty directly
     * from handleCredentialResponse.
     */
    public final void onThirdPartyResult(int thirdPartyType, Intent data) {
        loginWithThirdParty(thirdPartyType, data, null);
    }

    /**
     * Keeps the login result for later steps, then asks the Graph API asynchronously for the
     * "email" field only. onCompleted continues the flow on the reply.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        this.loginResult = loginResult;
        showDefaultProgress();
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Cancel and error only show a toast; neither logs the cached user out.
     */
    @Override
    public void onCancel() {
        ToastUtils.showToast(getString(R.string.login_fail), 1);
    }

    @Override
    public void onError(FacebookException e) {
        LogUtils.logThrowable(e);
        ToastUtils.showToast(getString(R.string.login_fail), 1);
    }

    /**
     * Graph reply. It sets hasEmail when an object came back, then posts the Facebook access token
     * to "api_User_Fb_login". It stops quietly if the login result, its token or the token string
     * is missing.
     */
    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (object != null) {
            hasEmail = object.has("email");
        }

        if (loginResult == null) {
            return;
        }
        AccessToken accessToken = loginResult.getAccessToken();
        if (accessToken == null) {
            return;
        }
        String authToken = accessToken.getToken();
        if (TextUtils.isEmpty(authToken)) {
            return;
        }
        HashMap<String, String> mapParam = RequestParams.getCommonParams(activity);
        mapParam.put("authToken", authToken);

        putRecommendCuisine(mapParam);
        ApiRequestHelper.getInstance().postRequest(activity, "api_User_Fb_login", mapParam, this);
    }

    /**
     * Chooses the endpoint by type: 2 posts to the Facebook login; 1 (WeChat) and 112 (Google)
     * post to the shared third-party login.
     */
    public final void loginWithThirdParty(int loginType, Intent data, GoogleIdTokenCredential googleIdTokenCredential) {
        HashMap<String, String> mapParam = buildLoginParams(loginType, data, googleIdTokenCredential);
        if (loginType == 2) {
            ApiRequestHelper.getInstance().postRequest(activity, "api_User_Fb_login", mapParam, this);
        } else if (loginType == 1 || loginType == 112) {
            ApiRequestHelper.getInstance().postRequest(activity, "api_User_Thirdpartylogin", mapParam, this);
        }
    }

    /**
     * Shows progress as a side effect. A Facebook token from loginResult is added whenever one
     * exists, whatever the type. The same "forename" and "surname" extras are sent as forename and
     * surname for type 1 but as first_name and last_name for type 2. Type 112 adds only the Google
     * token.
     */
    public final HashMap<String, String> buildLoginParams(int loginType, Intent data, GoogleIdTokenCredential googleIdTokenCredential) {
        showDefaultProgress();
        HashMap<String, String> mapParam = RequestParams.getCommonParams(this);
        if (loginResult != null) {
            AccessToken accessToken = loginResult.getAccessToken();
            if (accessToken != null) {
                String authToken = accessToken.getToken();
                if (!TextUtils.isEmpty(authToken)) {
                    mapParam.put("authToken", authToken);
                }
            }
        }

        if (loginType == 1) {
            mapParam.put("code", wechatAuthCode);
            mapParam.put("unionid", wechatUnionId);
            mapParam.put("third_party", "2");
            if (data != null) {
                mapParam.put("forename", data.getStringExtra("forename"));
                mapParam.put("surname", data.getStringExtra("surname"));
            }
        } else if (loginType == 2) {
            if (data != null) {
                mapParam.put("first_name", data.getStringExtra("forename"));
                mapParam.put("last_name", data.getStringExtra("surname"));
            }
        } else if (loginType == 112) {
            putGoogleCredential(mapParam, googleIdTokenCredential);
        }
        // These extras, from the screen that returned the result, carry the details entered there;
        // phone_ccode is added only when non-empty.
        if (data != null) {
            mapParam.put("title", data.getStringExtra("title"));
            mapParam.put("phone", data.getStringExtra("mobile"));
            mapParam.put("email", data.getStringExtra("email"));
            mapParam.put("password", data.getStringExtra("password"));
            if (!TextUtils.isEmpty(data.getStringExtra("phone_ccode"))) {
                mapParam.put("phone_ccode", data.getStringExtra("phone_ccode"));
            }
        }
        putRecommendCuisine(mapParam);
        if (data != null) {
            // A missing consent extra defaults to 0 and is sent as its string form.
            mapParam.put("singapore_opt_in_consent", NumberUtils.valueToString(data.getIntExtra("singapore_opt_in_consent", 0)));
        }
        return mapParam;
    }

    /**
     * A null credential leaves the map unchanged. Otherwise it sets third_party to "5" and adds
     * the ID token; any exception is rethrown unchecked.
     */
    public final HashMap<String, String> putGoogleCredential(HashMap<String, String> hashMap, GoogleIdTokenCredential googleIdTokenCredential) {
        if (googleIdTokenCredential == null) {
            return hashMap;
        }
        try {
            hashMap.put("third_party", "5");
            hashMap.put("google_id_token", googleIdTokenCredential.getIdToken());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return hashMap;
    }

    /**
     * "A120" is a full Facebook login handed to handleLoginSuccess as type 2. "A181" opens the
     * complete-info page, prefilled from the server's user_info when present, but only while a
     * non-empty Facebook token is held. Any other code toasts the server message.
     */
    public final void handleFacebookLoginResponse(String response) {
        AldanoLoginBean loginBean = JsonUtils.fromJson(response, AldanoLoginBean.class);
        if (loginBean == null) {
            return;
        }
        if ("A120".equalsIgnoreCase(loginBean.getCODE())) {
            handleLoginSuccess(loginBean, "Connect With Facebook",2);
        } else if ("A181".equalsIgnoreCase(loginBean.getCODE())) {
            // 需要完善信息
            if (loginResult != null && !TextUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                AldanoLoginBean.UserInfo userInfo = null;
                AldanoLoginBean.LoginData data = loginBean.getDATA();
                if (data != null) {
                    userInfo = data.getUser_info();
                }
                openCompleteInfoPage("Connect With Facebook",2, userInfo);
            }
        } else {
            ToastUtils.showToast(loginBean.getMESSAGE(), 1);
        }
    }

    /**
     * Sends a WeChat authorization request whose state value onEventMessage later matches. The
     * auth code does not come back here; it arrives as an EventBus message.
     */
    public final void startWechatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, getString(R.string.wechat_appid));
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "aldano_wechat_register";
            api.sendReq(req);
        } else {
            String msg = getString(R.string.share_no_app);
            ToastUtils.showShortToast(msg);
        }
    }

    /**
     * Needs code "A107" and non-null data, otherwise toasts the message. Status "NO" logs out with
     * the message. For "YES", user info with an empty unionid goes to handleLoginSuccess; a
     * non-empty unionid is stored in wechatUnionId and opens the complete-info page. Other
     * statuses do nothing.
     */
    public final void handleWechatLoginResponse(String bean) {
        AldanoLoginBean loginBean = JsonUtils.fromJson(bean, AldanoLoginBean.class);
        if (loginBean == null) {
            return;
        }
        AldanoLoginBean.LoginData data = loginBean.getDATA();
        if (data == null || !"A107".equalsIgnoreCase(loginBean.getCODE())) {
            ToastUtils.showToast(loginBean.getMESSAGE(), 1);
            return;
        }
        String status = data.getStatus();
        if ("NO".equalsIgnoreCase(status)) {
            showLoginFailure(loginBean.getMESSAGE());
        } else if ("YES".equalsIgnoreCase(status)) {
            AldanoLoginBean.UserInfo userInfo = data.getUser_info();
            if (userInfo != null) {
                wechatUnionId = userInfo.getUnionid();
                if (TextUtils.isEmpty(wechatUnionId)) {
                    handleLoginSuccess(loginBean, "Wechat",1);
                } else {
                    openCompleteInfoPage("Wechat", 1, userInfo);
                }
            } else {
                showLoginFailure(loginBean.getMESSAGE());
            }
        }
    }

    /**
     * Runs on the main thread because it touches views and starts requests. The state check makes
     * this screen react only to the WeChat authorization it started itself,
     * "aldano_wechat_register". An event that carries another state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("wechat_auth_code".equals(event.getMessageAction())
                && TextUtils.equals(event.getExtra().getString("state"), "aldano_wechat_register")) {
            // Stored in the field so that a complete-info result can send the same code again
            // through buildLoginParams; third_party "2" matches what that method sends for type 1.
            wechatAuthCode = event.getExtra().getString("code");
            HashMap<String, String> mapParam = RequestParams.getCommonParams(activity);
            mapParam.put("code", wechatAuthCode);
            mapParam.put("third_party", "2");
            putRecommendCuisine(mapParam);
            ApiRequestHelper.getInstance().postRequest(activity, "api_User_Thirdpartylogin", mapParam, this);
        } else if ("otp_verify_success".equalsIgnoreCase(event.getMessageAction())) {
            finish();
        }
    }

    /**
     * Opens the complete-info screen with its title and the analytics type name. Known user fields
     * are copied into a DinerDetails so the screen can prefill them, and the key is omitted when
     * userInfo is null. The request code is thirdPartyType, which onActivityResult passes back to
     * loginWithThirdParty.
     */
    public final void openCompleteInfoPage(String mixpanelType, int thirdPartyType, AldanoLoginBean.UserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.activity_login_one_last_step_title));
        bundle.putString("mixpanelType", mixpanelType);

        if (userInfo != null) {
            AldanoDinerDetailsResponseBean.DinerDetails dinerDetails = new AldanoDinerDetailsResponseBean.DinerDetails();
            dinerDetails.setTitle(userInfo.getTitle());
            dinerDetails.setForename(userInfo.getForename());
            dinerDetails.setSurname(userInfo.getSurname());
            dinerDetails.setPhone_ccode(userInfo.getPhone_ccode());
            dinerDetails.setMobile(userInfo.getMobile());
            dinerDetails.setEmail(userInfo.getEmail());
            bundle.putSerializable("diner_details_bean", dinerDetails);
        }

        Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoFaceBookAndWechatRegisterCompleteInfoActivity", bundle, Integer.valueOf(thirdPartyType));
    }

    /**
     * First-time logins with hasEmail true, from any source but "Wechat", go to the complete-info
     * page without saving the login. Otherwise the login is saved. A server destroy message shows
     * a dialog and logs out. is_bind_mobile "0" asks for a phone number. Anything else starts
     * analytics, broadcasts "login_success", toasts and finishes.
     */
    public final void handleLoginSuccess(AldanoLoginBean loginBean, String from, int thirdPartyType) {
        if (loginBean == null || loginBean.getDATA() == null) {
            return;
        }
        AldanoLoginBean.LoginData data = loginBean.getDATA();
        int isFirstTime = data.getIs_first_time();
        if (isFirstTime == 1 && hasEmail && !"Wechat".equals(from)) {
            AldanoLoginBean.UserInfo userInfo = data.getUser_info();
            openCompleteInfoPage(from, thirdPartyType, userInfo);
        } else {
            UserProfileManager.getInstance(activity).saveLoginData(loginBean);
            String userDestroyMsg = data.getUser_destory_msg();
            if (!TextUtils.isEmpty(userDestroyMsg)) {
                String cancelStr = "";
                String okStr = getString(R.string.ok);
                // The same empty string serves as both the dialog's cancel-related texts, so only
                // the OK label carries text.
                DialogUtils.showCancelableDialog(activity, userDestroyMsg, cancelStr, cancelStr, okStr, null, null);
                accountHelper.logout(false);
            } else {
                String is_bind_mobile = data.getUser_info().getIs_bind_mobile();
                if ("0".equalsIgnoreCase(is_bind_mobile)) {
                    if (accountHelper == null) {
                        accountHelper = new PhoneVerifyHelper(this);
                    }
                    accountHelper.showPhoneUpdateDialog();
                } else {
                    AnalyticsTracker.initializeAsync();
                    EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
                    String loginSuccMsg = activity.getString(R.string.login_success);
                    ToastUtils.showShortToast(loginSuccMsg);
                    finish();
                }
            }
        }
    }

    /**
     * Sends a "Sign_up" analytics event with type "Signup" and the location fields
     * AnalyticsTracker adds.
     */
    public final void trackSignupEvent() {
        Map<String, Object> params = new HashMap<>();
        AnalyticsTracker.addLocationToMap(params);
        params.put("type", "Signup");
        AnalyticsTracker.trackEvent("Sign_up", params);
    }

    /**
     * Applies to every request from this screen, the agreement fetch included: the error is shown,
     * progress dismissed and the cached user logged out.
     */
    @Override
    public void onFailure(String methodFlag, AldanoNetworkError error) {
        handleNetworkError(error);
        dismissProgressDialog();
        getUserCache().logout();
    }

    /**
     * Logs the cached user out before showing the message.
     */
    public final void showLoginFailure(String message) {
        getUserCache().logout();
        ToastUtils.showToast(message, 1);
    }

    public final void showOrHideGoogleLoginButton() {
        // The Google button shows only when the remote flag is exactly "1" and the user is not in
        // a special city; its click is bound only then.
        if ("1".equals(RemoteConfigManager.getInstance().getConfigValue("google_sign_on_v1")) && !AppUtils.isInSpecialCity()) {
            googleSignInBtn.setVisibility(View.VISIBLE);
            bindClickViews(googleSignInBtn);
        } else {
            googleSignInBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a Google ID token request with the server client id, auto-select enabled and a fresh
     * random nonce for each attempt. A new CredentialManager is created on every call. The result
     * reaches handleCredentialResponse through the static helper below.
     */
    public final void startGoogleSignIn() {
        String webServerKeyId = getString(R.string.server_client_id);
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setServerClientId(webServerKeyId)
                .setAutoSelectEnabled(true)
                .setNonce(UUID.randomUUID().toString())
                .build();
        GetCredentialRequest getCredentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        credentialManager = CredentialManager.Companion.create(this);
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                cancellationSignal.isCanceled();
            }
        });
        // Callbacks run on the main thread, because they touch views and start requests.
        credentialManager.getCredentialAsync(activity,
                getCredentialRequest,
                cancellationSignal,
                ContextCompat.getMainExecutor(this),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        String errMsg = getString(R.string.login_fail);
                        showCredentialError(AldanoRegisterActivity.this, errMsg);
                    }

                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {
                        handleCredentialResult(AldanoRegisterActivity.this, getCredentialResponse);
                    }
                });
    }

    /**
     * Static bridge from the anonymous callback to the instance method.
     */
    public static void showCredentialError(AldanoRegisterActivity aldanoRegisterActivity, String errMsg) {
        aldanoRegisterActivity.showLoginFailure(errMsg);
    }

    /**
     * Static bridge that forwards a credential result to handleCredentialResponse.
     */
    public static void handleCredentialResult(AldanoRegisterActivity aldanoRegisterActivity, GetCredentialResponse getCredentialResponse) {
        aldanoRegisterActivity.handleCredentialResponse(getCredentialResponse);
    }

    /**
     * Only a custom credential whose type is the Google ID token type leads to a login request.
     * That request uses type 112, which loginWithThirdParty and buildLoginParams route to the
     * third-party endpoint with the Google token.
     */
    public final void handleCredentialResponse(GetCredentialResponse getCredentialResponse) {
        Credential credential = getCredentialResponse.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            PasswordCredential passwordCredential = (PasswordCredential) credential;
            String userName = passwordCredential.getId();
            String password = passwordCredential.getPassword();
        } else if (credential instanceof CustomCredential
                && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            // 登录
            loginWithThirdParty(112, null, googleIdTokenCredential);
        }
    }

    /**
     * Flips isAgree, the checkbox image and the register button's enabled and clickable state
     * together, so the button works only while the terms are ticked.
     */
    public final void toggleTermsCheckbox() {
        ImageView checkboxHint = findViewById(R.id.activity_new_register_tac_checkbox);
        if (isAgree) {
            isAgree = false;
            checkboxHint.setImageResource(R.drawable.checkboxunchecked_gr);
            registerBtn.setEnabled(false);
            registerBtn.setClickable(false);
        } else {
            checkboxHint.setImageResource(R.drawable.checkboxchecke_bl);
            isAgree = true;
            registerBtn.setEnabled(true);
            registerBtn.setClickable(true);
        }
    }

    /**
     * Shows the agreement HTML only for code "A120" with non-null data and non-empty text3, loaded
     * with a null base URL.
     */
    public final void loadAgreement(String data) {
        AldanoAgreementResponseBean responseBean = JsonUtils.parseJson(data, AldanoAgreementResponseBean.class);
        if ("A120".equalsIgnoreCase(responseBean.getCODE()) && responseBean.getDATA() != null) {
            String text3 = responseBean.getDATA().getText3();
            if (!TextUtils.isEmpty(text3)) {
                webView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
                webView.setVerticalScrollBarEnabled(false);
                webView.loadDataWithBaseURL(null, text3, "text/html", "UTF-8", null);

                // Every link tap is intercepted: an https link is dispatched in-app as a
                // notification bean of type "19", while any other scheme or a malformed URL is
                // dropped. Returning true stops the WebView from navigating itself.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        try {
                            URL url = new URL(request.getUrl().toString());
                            String protocol = url.getProtocol();
                            if ("https".equalsIgnoreCase(protocol)) {
                                SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", url.toString());
                                AldanoNotificationModel.dispatchBean(appContext, socialNotificationBean);
                            }
                        } catch (MalformedURLException e) {
                            LogUtils.logErrorMessage(e);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Captures each field's visible rect in window coordinates on its first layout, then removes
     * the listener, so each rect is taken only once.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v == emailEt) {
            emailEt.removeOnLayoutChangeListener(this);
            emailRect = new Rect();
            emailEt.getGlobalVisibleRect(emailRect);
        } else if (v == pwdEt) {
            pwdEt.removeOnLayoutChangeListener(this);
            pwdRect = new Rect();
            pwdEt.getGlobalVisibleRect(pwdRect);
        }
    }

    /**
     * "A120" logs a Firebase event and opens the verification screen with the code stripped of
     * "+", the number, the server tip, otp_type "3", a source tag and request code 1. "A220" or
     * "11220" goes straight to registerAccount without verification. Any other code toasts the
     * message.
     */
    public final void handleOtpResponse(String data) {
        AldanoMobileOTPBean otpBean = JsonUtils.fromJson(data, AldanoMobileOTPBean.class);
        if (otpBean != null) {
            if ("A120".equalsIgnoreCase(otpBean.getCODE())) {
                FirebaseAnalytics.getInstance(activity).logEvent("Send_SMS_Api_Success", null);

                Bundle bundle = new Bundle();
                String phoneCCode = phoneCCodeTv.getText().toString().trim();
                if (phoneCCode.contains("+")) {
                    phoneCCode = phoneCCode.replace("+", "");
                }
                bundle.putString("phone_ccode_key", phoneCCode);
                String phoneNum = phoneEt.getText().toString().trim();
                bundle.putString("phone_number_key", phoneNum);
                bundle.putString("otp_msg", otpBean.getDATA().getTip_msg());
                bundle.putString("otp_type", "3");
                bundle.putString("source", "AldanoRegisterActivity");
                Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoBookingVerifyPhoneActivity", bundle, Integer.valueOf(1));
            } else if ("A220".equalsIgnoreCase(otpBean.getCODE()) || "11220".equalsIgnoreCase(otpBean.getCODE())) {
                registerAccount();
            } else {
                ToastUtils.showToast(otpBean.getMESSAGE(), 1);
            }
        }
    }
}
