/*
 * Runs a login screen that signs a user in with email and password, a saved quick-login account,
 * WeChat, Facebook or Google, and then posts a login request to the backend. Clicks in
 * onViewClicked start each path. SDK callbacks collect a token: the Facebook LoginResult and Graph
 * reply, the WeChat code that arrives as an EventBus event, and the Credential Manager response.
 * Backend replies return through onSuccess(callTag, content), which routes by tag to a parser;
 * handleLoginBean then saves the session or asks for a phone binding, and the parsers can open a
 * profile-completion step instead. Results from follow-up screens come back in onActivityResult by
 * result code. Fields such as loginResult, authCode, unionId, hasEmailPermission and
 * bindMobileRequired carry state between these asynchronous steps, so each must be set before a
 * later step reads it.
 */
package com.aldano.bizlogin.activity;

import app.abtest.RemoteConfigManager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import com.aldano.bizlogin.bean.AldanoQuickLoginBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoLoginBean.UserInfo;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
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
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.FlutterRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import res.R;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.DialogUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

import router.Router;

@RouteNode(desc = "登录页面", path = "/AldanoLoginActivity")
public class AldanoLoginActivity extends BaseActivity implements FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback {

    public static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;
    /**
     * Created in onRegisterEvents, and again in onActivityResult if null. It shows the
     * phone-update dialog, logs out when an account-destroy message arrives, and has its dialogs
     * dismissed in onDestroy.
     */
    public PhoneVerifyHelper                   loadingDialog;
    /**
     * Taken from the launching intent's diner_details_bean extra. It prefills the email field and
     * is passed on to the register screen.
     */
    public AldanoDinerDetailsResponseBean.DinerDetails dinerDetails;
    public EditText                            emailEdit;
    public EditText                            passwordEdit;
    /**
     * Facebook SDK callback manager. onActivityResult passes every result into it so the
     * LoginButton callback, which is this activity, gets called.
     */
    public CallbackManager                     callbackManager;
    public LoginButton                         facebookLoginButton;
    /**
     * WeChat authorization code stored from the wechat_auth_code event. buildLoginParams sends it
     * again for request code 1.
     */
    public String                              authCode;
    /**
     * Set from the WeChat login response. A non-empty value sends the user to the complete-info
     * page, and buildLoginParams sends it back when that page returns.
     */
    public String                              unionId;
    /**
     * Becomes true once the phone-update dialog is shown. While it is true, a login_success event
     * does not finish the activity.
     */
    public boolean                             bindMobileRequired = false;
    public View                                googleLoginView;
    public CredentialManager                   credentialManager;
    /**
     * Kept from the Facebook success callback. onCompleted, buildLoginParams and the A181 branch
     * of handleFacebookLogin read its access token.
     */
    public LoginResult                      loginResult;
    /**
     * The login_source launch extra. The value login_source_mini_app adds an analytics event on
     * back press, and a null value is treated as empty.
     */
    public String                              loginSource        = "";
    /**
     * Set from whether the Graph me request returned an email field. Combined with is_first_time
     * == 1, it chooses the complete-info page over a direct login.
     */
    public boolean                             hasEmailPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_login_layout;
    }

    /**
     * Dispatches clicks by view id. Screens opened with a request code report back through
     * onActivityResult; the quick-login screen uses request code 0 and returns its account with
     * result code 1.
     */
    @Override
    public void onViewClicked(int viewId) {
        if (R.id.activity_login_sign_up_button == viewId) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("diner_details_bean", dinerDetails);
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoRegisterActivity", bundle, 1);
        } else if (R.id.login_forgot_password_button == viewId) {
            final Bundle bundle = new Bundle();
            // The forgot-password screen gets the typed email, trimmed, only when the field is not
            // empty.
            if (!TextUtils.isEmpty(emailEdit.getText().toString())) {
                bundle.putString("user_email", emailEdit.getText().toString().trim());
            }
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoForgetPasswordActivity", bundle);
        } else if (R.id.activity_login_wechat_loginbutton == viewId) {
            // WeChat auth is requested with a fixed state string. onEventMessage accepts a
            // wechat_auth_code event only when its state equals aldano_wechat_login, so the two
            // literals must stay the same.
            IWXAPI api = WXAPIFactory.createWXAPI(this,
                    getString(R.string.wechat_appid));
            if (api.isWXAppInstalled()) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "aldano_wechat_login";
                api.sendReq(req);
            } else {
                ToastUtils.showShortToast(getString(R.string.share_no_app));
            }
        } else if (R.id.activity_login_login_button == viewId) {
            String email = emailEdit.getText().toString().trim();
            final String password = passwordEdit.getText().toString().trim();
            // Validation and the request both happen inside login. onLoginInput runs afterwards,
            // and the keyboard is hidden last.
            login(email, password);
            onLoginInput(email, password);
            AppUtils.hideKeyboard(this, null);
        } else if (R.id.app_bar_simple_navigation_imageview == viewId) {
            this.onBackPressed();
        } else if (R.id.login_quick_account_text == viewId) {
            startActivityForResult(new Intent(this, AldanoQuickLoginActivity.class), 0);
        } else if (R.id.google_login_button == viewId) {
            startGoogleSignIn();
        }
    }

    public final void onLoginInput(String email, String password) {
    }

    /**
     * Clears the pending action stored in the configuration cache. It is called when the user
     * backs out of the screen.
     */
    public final void resetAccountState() {
        getConfigurationCache().setPendingAction("");
    }

    /**
     * Adds the cached cuisine list for the current city code as JSON text under recommend_cuisine.
     * For a cached list of Thai and Noodle the value is ["Thai","Noodle"]. A null or empty list
     * adds nothing.
     */
    public final void addRecommendCuisine(HashMap<String, String> params) {
        List<String> recommendCuisineList = getUserCache().getStringList(getCityCache().getCityCode());
        if (recommendCuisineList != null && !recommendCuisineList.isEmpty()) {
            params.put("recommend_cuisine", JsonUtils.toJson(recommendCuisineList));
        }

    }

    // requestCode 1: WeChat, 2: Facebook, 112: Google
    public final void requestThirdPartyLogin(int requestCode,
                                        Intent data,
                                        GoogleIdTokenCredential googleIdTokenCredential) {
        // Builds the request body once, then chooses the endpoint. Code 2 posts to
        // api_User_Fb_login, codes 1 and 112 post to api_User_Thirdpartylogin, and any other code
        // sends nothing. Replies come back to onSuccess under the same tag.
        HashMap<String, String> params = buildLoginParams(requestCode, data, googleIdTokenCredential);

        if (requestCode == 2) {
            ApiRequestHelper.getInstance().postRequest(activity, "api_User_Fb_login", params, this);
        } else if (requestCode == 1 || requestCode == 112) {
            ApiRequestHelper.getInstance().postRequest(activity, "api_User_Thirdpartylogin", params, this);
        }
    }

    /**
     * Returns the same map, unchanged when no credential is given. Otherwise it sets third_party
     * to 5 and adds the ID token. Any exception while reading the token is rethrown as unchecked,
     * so it reaches the caller.
     */
    public final HashMap<String, String> putGoogleIdToken(HashMap<String, String> params,
                                                     GoogleIdTokenCredential googleIdTokenCredential) {
        if (googleIdTokenCredential == null) {
            return params;
        }

        try {

            params.put("third_party", "5");

            params.put("google_id_token", googleIdTokenCredential.getIdToken());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return params;

    }

    /**
     * Starts from the common params and adds the Facebook authToken whenever a loginResult is
     * held, whatever the request code. Each code then adds its own fields: WeChat adds code,
     * unionid, third_party 2 and forename/surname; Facebook adds the names as
     * first_name/last_name; Google adds the ID token.
     */
    @NonNull
    public final HashMap<String, String> buildLoginParams(int requestCode, Intent data,
                                                     GoogleIdTokenCredential googleIdTokenCredential) {
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        if (loginResult != null) {
            AccessToken accessToken = loginResult.getAccessToken();
            if (accessToken != null) {
                String token = accessToken.getToken();
                if (!TextUtils.isEmpty(token)) {
                    params.put("authToken", token);
                }
            }
        }

        // authCode and unionId may still be null here if the earlier steps did not set them, and
        // HashMap stores null values as they are.
        if (requestCode == 1) {
            params.put("code", authCode);
            params.put("unionid", unionId);
            params.put("third_party", "2");
            if (data != null) {
                params.put("forename", data.getStringExtra("forename"));
                params.put("surname", data.getStringExtra("surname"));
            }
        } else if (requestCode == 2) {
            if (data != null) {
                params.put("first_name", data.getStringExtra("forename"));
                params.put("last_name", data.getStringExtra("surname"));
            }
        } else if (requestCode == 112) {
            params = putGoogleIdToken(params, googleIdTokenCredential);
        }

        // Extras from data are added for any request code. For example, mobile and email extras go
        // under phone and email. phone_ccode is added only when non-empty, while title, password
        // and the others are put even when null.
        if (data != null) {
            params.put("title", data.getStringExtra("title"));
            params.put("phone", data.getStringExtra("mobile"));
            params.put("email", data.getStringExtra("email"));
            params.put("password", data.getStringExtra("password"));
            String mPhoneCcode = data.getStringExtra("phone_ccode");
            if (!TextUtils.isEmpty(mPhoneCcode)) {
                params.put("phone_ccode", data.getStringExtra("phone_ccode"));
            }

        }

        addRecommendCuisine(params);
        if(data != null){
            // A missing consent extra defaults to 0, and the value is turned into a string by
            // NumberUtils.valueToString.
            int a1_singapore_optin = data.getIntExtra("singapore_opt_in_consent",0);
            params.put("singapore_opt_in_consent",NumberUtils.valueToString(a1_singapore_optin));
        }
        return params;
    }

    /**
     * Opens the profile-completion screen with the given request code. Its result returns to
     * onActivityResult with that code, and result 110 resends the login through
     * handleThirdPartyResult. When user info is present, title, names, phone code, mobile and
     * email are copied into a new DinerDetails for prefill.
     */
    public final void openCompleteInfoPage(String mixpanelType, int requestCode, UserInfo userInfo) {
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
        Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoFaceBookAndWechatRegisterCompleteInfoActivity", bundle, requestCode);
    }

    /**
     * Reads the launch extras and keeps the window out of autofill on API 26 and above. It then
     * creates the phone helper, clears any cached user session and registers with EventBus;
     * onDestroy unregisters.
     */
    @Override
    public void onRegisterEvents() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Serializable serializable = intent.getExtras().getSerializable("diner_details_bean");
            if (serializable instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
                dinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) serializable;
            }
            loginSource = intent.getExtras().getString("login_source");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView()
                    .setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        loadingDialog = new PhoneVerifyHelper(this);
        getUserCache().logout();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the title bar and the sign-in buttons. The Facebook and WeChat buttons are hidden
     * when the city cache marks them unavailable, and the "or" divider and its layout are hidden
     * when both are.
     */
    @Override
    public void initView() {
        setupTitleBar(getString(R.string.login_title));

        googleLoginView = findViewById(R.id.google_login_button);
        updateGoogleLoginVisibility();

        Button weChatAuthBtn = findViewById(R.id.activity_login_wechat_loginbutton);
        AppUtils.setTypeface(this, weChatAuthBtn, AldanoConstant.opensansSemiboldFont);
        TextView orTextView = findViewById(R.id.activity_login_or_textview);
        AppUtils.setTypeface(this, orTextView, AldanoConstant.opensansSemiboldFont);

        facebookLoginButton = (LoginButton) findViewById(R.id.activity_login_facebook_loginbutton);
        AppUtils.setBold(false, facebookLoginButton);
        // The Facebook button asks for email and public_profile and reports to this activity
        // through callbackManager, not through onViewClicked.
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        facebookLoginButton.setPermissions(Arrays.asList("email", "public_profile"));
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, this);

        boolean hideFBBtn = !getCityCache().isFacebookAvailable();
        if (hideFBBtn) {
            facebookLoginButton.setVisibility(View.GONE);
        }
        boolean hideWeChatBtn = !getCityCache().isWechatAvailable();
        if (hideWeChatBtn) {
            weChatAuthBtn.setVisibility(View.GONE);
        }
        if (hideFBBtn && hideWeChatBtn) {
            orTextView.setVisibility(View.GONE);
            findViewById(R.id.activity_login_or_layout).setVisibility(View.GONE);
        }

        emailEdit = (EditText) findViewById(R.id.activity_login_user_email_edittext);
        if(null != dinerDetails)
        {
            emailEdit.setText(dinerDetails.getEmail());
        }
        passwordEdit = (EditText) findViewById(R.id.activity_login_password_edittext);
        Button loginBtn = (Button) findViewById(R.id.activity_login_login_button);
        AppUtils.setTypeface(this, loginBtn, AldanoConstant.opensansSemiboldFont);
        TextView accountTextView = (TextView) findViewById(R.id.activity_login_dont_hava_account_textview);
        AppUtils.setTypeface(this, accountTextView, AldanoConstant.opensansSemiboldFont);
        Button signupBtn = (Button) findViewById(R.id.activity_login_sign_up_button);

        AppUtils.setTypeface(this, signupBtn, AldanoConstant.opensansSemiboldFont);
        String signUpText = getString(R.string.login_sign_up_button_title);
        String phoneCode = getCityCache().getSignUpPoints();
        // The sign-up label is formatted with the city's sign-up points, or with "100" when none
        // are cached.
        signUpText = String.format(signUpText, TextUtils.isEmpty(phoneCode) ? "100" : phoneCode);
        signupBtn.setText(signUpText);

        // The Google button's click binding happens in updateGoogleLoginVisibility, and the
        // navigation icon's in setupTitleBar.
        bindClickViews(weChatAuthBtn, loginBtn, signupBtn, (TextView) findViewById(R.id.login_forgot_password_button));

        TextView quickLoginText = findViewById(R.id.login_quick_account_text);
        bindClickViews(quickLoginText);
    }

    /**
     * Shows the Google button only when the remote config value google_sign_on_v1 equals "1" and
     * neither AppUtils check below returns true. Any other case hides it, including a null config
     * value, because "1".equals(null) is false. Click binding is added only when the button is
     * visible.
     */
    public final void updateGoogleLoginVisibility() {
        String value = RemoteConfigManager.getInstance()
                .getConfigValue("google_sign_on_v1");
        if (!"1".equals(value)) {
            googleLoginView.setVisibility(View.GONE);
            return;
        }

        if (AppUtils.isInSpecialCity()) {
            googleLoginView.setVisibility(View.GONE);
            return;
        }

        if (!AppUtils.isHuawei()) {
            googleLoginView.setVisibility(View.VISIBLE);
            bindClickViews(googleLoginView);
            return;
        } else {

            googleLoginView.setVisibility(View.GONE);
            return;
        }

    }

    /**
     * Binds the navigation icon to onViewClicked, where it acts as back, and replaces its image
     * with a close icon.
     */
    public final void setupTitleBar(String title) {
        ImageView navigationImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView textView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        bindClickViews(navigationImageView);
        navigationImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.close_grey_8));
        textView.setText(title);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Clears the cached session and shows a short toast. The activity stays open.
     */
    public final void showErrorAndDismiss(String content) {
        getUserCache().logout();
        ToastUtils.showToast(this, content,
                Toast.LENGTH_SHORT);
    }

    /**
     * Resends a login from a profile-completion result. The credential passed is null, so request
     * code 112 would add no Google token on this path.
     */
    public final void handleThirdPartyResult(int requestCode, Intent data) {
        requestThirdPartyLogin(requestCode, data, null);
    }

    /**
     * Saves the login data first, then picks one outcome. A destroy message shows a dialog and
     * logs out through the helper. is_bind_mobile "0" shows the phone-update dialog and keeps the
     * screen open. Otherwise analytics start, login_success is posted, the post-login URL opens
     * and the activity finishes. A null bean does nothing.
     */
    public final void handleLoginBean(AldanoLoginBean loginBean) {
        if (loginBean != null) {
            UserProfileManager.getInstance(this).saveLoginData(loginBean);
            String destoryMsg = null;
            boolean isBound = false;
            AldanoLoginBean.LoginData loginData = loginBean.getDATA();
            if (loginData != null) {
                destoryMsg = loginData.getUser_destory_msg();
                UserInfo user = loginData.getUser_info();
                if (user != null) {
                    isBound = "0".equalsIgnoreCase(user.getIs_bind_mobile());
                    //保存下后端的用户设置数据到本地
                    String recommendCusine = user.getRecommend_cuisine();
                    if (!TextUtils.isEmpty(recommendCusine)) {
                        // Quotes and backslashes are stripped before parsing, so a value like
                        // [\"Thai\",\"Noodle\"] becomes [Thai,Noodle] before JsonUtils parses it
                        // into the list saved for the current city code.
                        recommendCusine = recommendCusine.replaceAll("\"", "");
                        recommendCusine = recommendCusine.replaceAll("\\\\", "");
                        ArrayList<String> recommend_cuisineList = JsonUtils.fromJsonWithType(recommendCusine, new TypeToken<ArrayList<String>>() {

                        }.getType());
                        getUserCache().saveStringList(getCityCache().getCityCode(), recommend_cuisineList);
                    }
                }
            }
            if (!TextUtils.isEmpty(destoryMsg)) {
                DialogUtils.showCancelableDialog(activity, "", destoryMsg, "",
                        getString(R.string.ok), null, null);
                loadingDialog.logout(false);
                return;
            }
            if (isBound) {
                loadingDialog.showPhoneUpdateDialog();
                bindMobileRequired = true;
            } else {
                AnalyticsTracker.initializeAsync();
                // This event also reaches this activity's own onEventMessage, which finishes the
                // activity unless bindMobileRequired is set.
                EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
                ToastUtils.showShortToast(getString(R.string
                        .login_success));
                openPostLoginUrl();
                finish();
            }
        }
    }

    /**
     * Handles every api_User_Thirdpartylogin reply, which serves Google (code 112) as well as
     * WeChat. Only CODE A107 goes on: status NO, or YES without user info, shows the message and
     * clears the session. A missing data or status ends with no feedback. Other codes toast the
     * server message, and a parse error logs and shows the generic failure.
     */
    public final void handleWechatLogin(String content) {
        try {
            AldanoLoginBean loginBean = JsonUtils.fromJson(content,
                    AldanoLoginBean.class);
            if (loginBean == null) {
                return;
            }
            if ("A107".equalsIgnoreCase(loginBean.getCODE())) {
                AldanoLoginBean.LoginData
                        data = loginBean.getDATA();
                if (data == null) {
                    return;
                }
                String status = data.getStatus();
                if (TextUtils.isEmpty(status)) {
                    return;
                }
                if (status.equalsIgnoreCase("NO")) {
                    showErrorAndDismiss(loginBean.getMESSAGE());
                } else if (status.equalsIgnoreCase("YES")) {
                    UserInfo userInfo = data.getUser_info();
                    if (userInfo == null) {
                        showErrorAndDismiss(loginBean.getMESSAGE());
                        return;
                    }
                    // Kept in the field so buildLoginParams can send unionid when the
                    // complete-info screen returns with request code 1.
                    unionId = userInfo.getUnionid();
                    if (TextUtils.isEmpty(unionId)) {
                        handleLoginBean(loginBean);
                        trackLogin("Wechat");
                    } else {
                        openCompleteInfoPage("Wechat", 1, userInfo);
                    }
                }
            } else {
                ToastUtils.showMessageToast(loginBean.getMESSAGE(), Toast
                        .LENGTH_LONG);
            }
        } catch (Exception e) {
            LogUtils.logException(content, e);
            showErrorAndDismiss(getString(R.string.login_fail));
        }
    }

    /**
     * Handles Facebook backend replies. A120 logs in directly unless the account is first-time and
     * the Graph request returned an email; then the complete-info page opens with request code 2.
     * A181 opens that page when a Facebook token is held. Other codes toast the server message,
     * and a parse error is logged and the session cleared without a toast.
     */
    public final void handleFacebookLogin(String content) {
        try {
            AldanoLoginBean loginBean = JsonUtils
                    .fromJson(content,
                            AldanoLoginBean.class);
            if (loginBean == null) {
                return;
            }
            if ("A120".equalsIgnoreCase(loginBean.getCODE())) {
                AldanoLoginBean.LoginData data = loginBean.getDATA();
                if (data == null) {
                    return;
                }
                if (data.getIs_first_time() == 1 && hasEmailPermission) {
                    openCompleteInfoPage("Connect With Facebook", 2, data.getUser_info());
                } else {
                    handleLoginBean(loginBean);
                    trackLogin("Connect With Facebook");
                }
            } else if ("A181".equalsIgnoreCase(loginBean.getCODE())) {
                if (loginResult != null && !TextUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                    openCompleteInfoPage("Connect With Facebook", 2, loginBean.getDATA() != null ? loginBean.getDATA()
                            .getUser_info() : null);
                }
            } else {
                ToastUtils.showMessageToast(loginBean.getMESSAGE(), Toast
                        .LENGTH_LONG);
            }
        } catch (Exception e) {
            LogUtils.logException(content, e);
            getUserCache().logout();
        }
    }

    /**
     * Only CODE A110 counts as success, and it is tracked before handleLoginBean runs. Other codes
     * show the server message when there is one, and an empty CODE does nothing.
     */
    public final void handlePasswordLogin(String content) {
        try {
            AldanoLoginBean aldanoLoginBean = JsonUtils
                    .fromJson(content,
                            AldanoLoginBean.class);
            if (aldanoLoginBean != null) {
                String msgCode = aldanoLoginBean.getCODE();
                if (!TextUtils.isEmpty(msgCode)) {
                    if (msgCode.equalsIgnoreCase("A110")) {
                        trackLogin("Login");
                        handleLoginBean(aldanoLoginBean);
                    } else {
                        String errMsg = aldanoLoginBean.getMESSAGE();
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showShortToast(errMsg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(content, e);
            getUserCache().logout();
        }
    }

    /**
     * Sends a Log_in event that carries the location fields added by AnalyticsTracker and the
     * login type label.
     */
    public final void trackLogin(String type) {
        Map<String, Object> event = new HashMap<>();
        AnalyticsTracker.addLocationToMap(event);
        event.put("type", type);
        AnalyticsTracker.trackEvent("Log_in", event);
    }

    /**
     * Ignores replies once the activity is no longer alive, then hides the progress dialog before
     * any parsing. Tags are compared case-insensitively with those given to postRequest. An empty
     * body or unknown tag is dropped after the dialog is hidden.
     */
    @Override
    public void onSuccess(String callTag, String content) {
        if(!ActivityUtils.isActivityAlive(this)){
            return;
        }
        dismissProgressDialog();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (callTag.equalsIgnoreCase("api_User_Login")) {
            handlePasswordLogin(content);
        } else if (callTag.equalsIgnoreCase("api_User_Fb_login")) {
            handleFacebookLogin(content);
        } else if (callTag.equalsIgnoreCase("api_User_Thirdpartylogin")) {
            handleWechatLogin(content);
        }
    }

    /**
     * Any request failure shows the network error, hides the progress dialog and clears the cached
     * session, whichever login path started it.
     */
    @Override
    public void onFailure(String callTag, AldanoNetworkError error) {
        handleNetworkError(error);
        dismissProgressDialog();
        getUserCache().logout();
    }

    /**
     * Every result first goes to the Facebook callback manager, then branches on resultCode. 110
     * resends the third-party login with the returned form data, 111 shows failure, 112 posts
     * login_success and finishes, 1100 shows the phone-update dialog, and 1 logs in with a
     * quick-login account. Result code 112 is unrelated to Google's request code 112.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 110) {
            // 第三方验证成功
            handleThirdPartyResult(requestCode, data);
        } else if (resultCode == 111) {
            //第三方验证失败
            showErrorAndDismiss(getString(R.string.login_fail));
        } else if (resultCode == 112) {
            EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
            finish();
        } else if (resultCode == 1100) {
            //显示手机号更新dialog
            if (loadingDialog == null) {
                loadingDialog = new PhoneVerifyHelper(this);
            }
            loadingDialog.showPhoneUpdateDialog();
        } else if (1 == resultCode) {
            // On result code 1 this expects data to hold a AldanoQuickLoginBean under "quick_bean".
            // A missing intent or extra ends in an exception before login is called.
            AldanoQuickLoginBean quickLoginBean = (AldanoQuickLoginBean) data.getSerializableExtra("quick_bean");
            login(quickLoginBean.getAccount(), quickLoginBean.getPassword());
        }
    }

    /**
     * Sets result 113 for the caller and clears the pending action before leaving. A mini-app
     * launch also logs an analytics event.
     */
    @Override
    public void onBackPressed() {
        setResult(113);
        resetAccountState();

        if (!TextUtils.isEmpty(loginSource) && loginSource.equalsIgnoreCase("login_source_mini_app")) {
            Map<String, Object> event = new HashMap<>();
            event.put("0", "login_status");
            AnalyticsTracker.trackEvent("Mini_App_Log_In_For_Mini_App", event);
        }
        super.onBackPressed();
    }

    /**
     * A cancelled Facebook login only shows the failure toast; no state changes.
     */
    @Override
    public void onCancel() {
        ToastUtils.showShortToast(getString(R.string.login_fail));
    }

    /**
     * Stores the Facebook result, shows progress and asks the Graph API for the email field only.
     * onCompleted then runs with the reply and sends the backend login, whose onSuccess or
     * onFailure hides the progress.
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
     * UserProfileManager.validateRegistration returns an error message. When it is empty, the
     * api_User_Login request goes out with username, password and cuisines; otherwise the message
     * is toasted and nothing is sent. The login button and the quick-login result both use this.
     */
    public final void login(String emailText, String passwordText) {
        String errorMsg = UserProfileManager.getInstance(this).validateRegistration(emailText,
                passwordText);
        if (TextUtils.isEmpty(errorMsg)) {
            showDefaultProgress();
            HashMap<String, String> params = RequestParams.getCommonParams(getBaseContext());
            params.put("username", emailText);
            params.put("password", passwordText);
            addRecommendCuisine(params);
            ApiRequestHelper.getInstance()
                    .postRequest(activity, "api_User_Login", params, this);
        } else {
            ToastUtils.showShortToast(errorMsg);
        }
    }

    /**
     * Facebook SDK errors are logged and toasted; the cached session is left as it is.
     */
    @Override
    public void onError(FacebookException error) {
        LogUtils.logThrowable(error);
        ToastUtils.showShortToast(getString(R.string.login_fail));
    }

    /**
     * Unregisters from EventBus to match onRegisterEvents, detaches the Facebook callback when
     * initView created one, and dismisses the helper's dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (callbackManager != null) {
            facebookLoginButton.unregisterCallback(callbackManager);
        }
        if (loadingDialog != null) {
            loadingDialog.dismissDialogs();
        }
    }

    /**
     * Runs on the main thread. login_success finishes the activity unless the phone binding step
     * is pending. wechat_auth_code with the matching state stores the code and posts a WeChat
     * login with third_party 2. otp_verify_success finishes like handleLoginBean's success branch
     * but without starting analytics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent messageEvent) {
        if ("login_success".equals(messageEvent.getMessageAction())) {
            if (!bindMobileRequired) {
                finish();
            }
        } else if ("wechat_auth_code".equals(messageEvent.getMessageAction())) {
            // A state other than aldano_wechat_login, null included, makes the event be ignored.
            String state = messageEvent.getExtra()
                    .getString("state");
            if (TextUtils.equals(state, "aldano_wechat_login")) {
                authCode = messageEvent.getExtra()
                        .getString("code");
                HashMap<String, String> params = RequestParams.getCommonParams(this);
                params.put("code", authCode);
                params.put("third_party", "2");
                addRecommendCuisine(params);
                ApiRequestHelper.getInstance().postRequest(activity, "api_User_Thirdpartylogin",
                        params, this);
            }
        } else if ("otp_verify_success".equalsIgnoreCase(messageEvent.getMessageAction())) {
            EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
            ToastUtils.showShortToast(getString(R.string
                    .login_success));
            openPostLoginUrl();
            finish();
        }
    }

    /**
     * Callback for the Graph me request. hasEmailPermission changes only when a JSON body came
     * back. The backend Facebook login is sent only with a non-empty token and carries just the
     * common params, token and cuisines, not the fields from buildLoginParams.
     */
    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse GraphResponse) {

        if (jsonObject != null) {

            hasEmailPermission = jsonObject.has("email");

        }

        if (loginResult != null) {
            AccessToken accessToken = loginResult.getAccessToken();
            if (accessToken != null) {
                String token = accessToken.getToken();
                if (!TextUtils.isEmpty(token)) {
                    HashMap<String, String> params = RequestParams.getCommonParams(this);
                    params.put("authToken", token);
                    addRecommendCuisine(params);
                    ApiRequestHelper.getInstance().postRequest(activity, "api_User_Fb_login", params, this);
                }
            }
        }

    }

    /**
     * Asks Credential Manager for a Google ID token. It offers all accounts, not only ones that
     * signed in before, allows auto-select and attaches a fresh random nonce on each attempt. A
     * result goes to handleCredential through dispatchCredential, and an error shows the failure
     * toast through showLoginFailFor.
     */
    public final void startGoogleSignIn() {

        GetGoogleIdOption getGoogleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false).setServerClientId(getString(R.string.server_client_id)
                ).setAutoSelectEnabled(
                        true).setNonce(UUID.randomUUID().toString()).build();
        GetCredentialRequest getCredentialRequest = new GetCredentialRequest.Builder().addCredentialOption(
                getGoogleIdOption
        ).build();

        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                if(cancellationSignal.isCanceled()){

                }
            }
        });
        // A new CredentialManager is created on each attempt and kept in the field.
        credentialManager = CredentialManager.Companion.create(this);
        // The callback runs on the main thread, because the result path shows a progress dialog
        // and starts the login request.
        credentialManager.getCredentialAsync(activity, getCredentialRequest, cancellationSignal,
                ContextCompat.getMainExecutor(this), new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        obtainMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                AldanoLoginActivity aldanoLoginActivity = AldanoLoginActivity.this;
                                showLoginFailFor(aldanoLoginActivity, aldanoLoginActivity.getString(R.string.login_fail));
                            }
                        });

                    }

                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {
                        dispatchCredential(AldanoLoginActivity.this, getCredentialResponse);
                    }
                });


    }

    public final void onCredentialError(GetCredentialException e) {
    }

    /**
     * Only a custom credential of the Google ID token type leads to a request. It is converted
     * with GoogleIdTokenCredential.createFrom and sent as request code 112 with no intent data.
     * Only the common params, any held Facebook token, cuisines and the Google token are posted.
     */
    public final void handleCredential(GetCredentialResponse getCredentialResponse) {
        Credential credential = getCredentialResponse.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();

        } else if (credential instanceof PasswordCredential) {
            String email = ((PasswordCredential) credential).getId();
            String pass = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {

                requestThirdPartyLogin(112,null,GoogleIdTokenCredential.createFrom(credential.getData()));
            }
        }
    }


    public final void openPostLoginUrl() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String url = bundle.getString("activity_open_url");
                if (!TextUtils.isEmpty(url)) {
                    bundle.remove("activity_open_url");
                    if (url.startsWith("aldano_flutter://")) {
                        FlutterRouter.openPageFromUri(this, url, bundle);
                    } else {
                        Router.getInstance().openUri(this, url, bundle);
                    }
                }
            }
        }
    }

    /**
     * Static helper that the anonymous Credential Manager callback uses to report failure through
     * showErrorAndDismiss.
     */
    public static void showLoginFailFor(AldanoLoginActivity aldanoLoginActivity,
                                         String str) {
        aldanoLoginActivity.showErrorAndDismiss(str);
    }
    /**
     * Static helper that the anonymous Credential Manager callback uses to pass the response to
     * handleCredential.
     */
    public static void dispatchCredential(AldanoLoginActivity aldanoLoginActivity,
                                           GetCredentialResponse getCredentialResponse) {
        aldanoLoginActivity.handleCredential(getCredentialResponse);
    }
}
