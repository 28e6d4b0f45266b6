/*
 * Handles sign-in by email and password, by Facebook and by WeChat. Each route ends in a POST to
 * the server, and the reply comes back through onSuccess, which branches on the endpoint name. A
 * Facebook login goes through the callback manager and then a Graph "me" request, whose completion
 * posts the token. A WeChat auth code arrives as a broadcast that the inner receiver turns into a
 * request. When a social reply calls for extra profile data, a completion screen is started for a
 * result, and onActivityResult resends the login with the fields it returns. A successful login
 * caches the user, broadcasts "login_success" and finishes; the fields facebookLoginResult,
 * wechatCode and wechatUnionId carry state between these asynchronous steps.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoLoginBean;
import com.aldano.gui.bean.response.AldanoDinerDetailsResponseBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoConstant;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// Aldano login activity
public class AldanoLoginActivity extends AldanoBaseActivity
        implements AldanoHTTPRequestListener, FacebookCallback<LoginResult>,
        GraphRequest.GraphJSONObjectCallback, View.OnClickListener {

    // EditText for user to input email address
    private EditText usernameEditText;

    // EditText for user to input password
    private EditText passwordEditText;

    // Facebook login button
    private LoginButton facebookLoginButton;

    // Facebook callback manager
    private CallbackManager callbackManager;

    // Save facebook loginResult to get user authenticate token
    private LoginResult facebookLoginResult;

    // Store wechat unionid. For wechat register.
    private String wechatUnionId;

    // Store wechat code. For wechat register.
    private String wechatCode;

    // Login activity broadcast receiver
    private LoginActivityBroadcastReceiver loginActivityBroadcastReceiver;

    // Diner detail bean
    private AldanoDinerDetailsResponseBean.DinerDetails dinerDetailsBean;

    /**
     * Sets up the screen, keeps an optional diner details bean passed under "diner_details_bean"
     * (only if it has the expected type), clears any cached login and registers the broadcast
     * receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initTitle(getString(R.string.login_title));

        ActionBar actionBar = getAldanoSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.close_white);
        }

        // Init Facebook callback manager
        callbackManager = CallbackManager.Factory.create();

        Intent intent = getIntent();

        if (intent != null) {

            Serializable serializable = intent.getSerializableExtra("diner_details_bean");

            if (serializable != null) {
                if (serializable instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
                    dinerDetailsBean = (AldanoDinerDetailsResponseBean.DinerDetails) serializable;
                }
            }
        }

        // Must run after dinerDetailsBean is read, because it prefills the email field from it,
        // and after callbackManager exists, because it registers the Facebook button with that
        // manager.
        initView();

        // Any stored login is cleared each time this screen is created, so a session exists again
        // only after loginSuccess caches a new one.
        getUserLoginCache()
                .logout();

        registerLoginActivityBroadcastReceiver();
    }

    /**
     * Releases what onCreate set up: the receiver and the Facebook button's callback registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loginActivityBroadcastReceiver != null) {
            unregisterReceiver(loginActivityBroadcastReceiver);
        }

        if (callbackManager != null) {
            facebookLoginButton
                    .unregisterCallback(callbackManager);
        }
    }

    /**
     * The back key goes through backClick so the caller gets result 113; returning true consumes
     * the key event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Up navigation in the toolbar also ends through backClick, which finishes the activity
     * itself.
     */
    @Override
    public boolean onSupportNavigateUp() {
        backClick();
        return false;
    }

    /**
     * Handles server replies for all three login endpoints, chosen by the endpoint name passed
     * back as requestURL. Each branch parses the body into AldanoLoginBean. An empty body, or a
     * bean missing the fields a branch checks, falls through with no message.
     */
    @Override
    public void onSuccess(String requestURL, String responseString) {

        // Returns early when DialogUtils reports the activity as unusable; the dialog dismissal at
        // the end is skipped in that case.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            return;
        }

        // Email and password reply: CODE "A110" leads to loginSuccess, and any other non-empty
        // code shows the server's MESSAGE as a toast.
        if (requestURL.equalsIgnoreCase("api_User_Login")) {

            if (!TextUtils.isEmpty(responseString)) {

                try {

                    AldanoLoginBean aldanoLoginBean = JsonUtils.fromJson(responseString, AldanoLoginBean.class);

                    if (aldanoLoginBean != null) {

                        String code = aldanoLoginBean.getCODE();

                        if (!TextUtils.isEmpty(code)) {

                            if (code.equalsIgnoreCase("A110")) {

                                loginSuccess(aldanoLoginBean);

                                mixpanelLoginSuccess("Login");
                            } else {

                                String message = aldanoLoginBean.getMESSAGE();

                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.showToast(message);
                                }
                            }
                        }
                    }

                } catch (JsonSyntaxException jsonSyntaxException) {

                    // A malformed body is logged and the cached login is cleared; no toast is
                    // shown on this path.
                    LogUtils.exception(responseString, jsonSyntaxException);

                    getUserLoginCache()
                            .logout();
                }
            }

        } else if (requestURL.equalsIgnoreCase("api_User_Fb_login")) {

            // Facebook reply: DATA status "NO" opens the completion screen with request code 0,
            // "YES" logs in directly, and any other status does nothing.
            if (!TextUtils.isEmpty(responseString)) {

                try {

                    AldanoLoginBean aldanoLoginBean = JsonUtils.fromJson(responseString, AldanoLoginBean.class);

                    if (aldanoLoginBean != null) {

                        AldanoLoginBean.LoginData loginData = aldanoLoginBean.getDATA();

                        if (loginData != null) {

                            String status = loginData.getStatus();

                            if (!TextUtils.isEmpty(status)) {

                                if (status.equalsIgnoreCase("NO")) {

                                    // Needs the result stored by the Facebook onSuccess callback;
                                    // without it, a "NO" reply only closes the dialog.
                                    if (facebookLoginResult != null) {

                                        if (!TextUtils.isEmpty(facebookLoginResult.getAccessToken()
                                                .getToken())) {

                                            // The completion screen returns its fields to
                                            // onActivityResult under request code 0, which resends
                                            // them with the Facebook token.
                                            Intent intent = new Intent(mContext, AldanoFaceBookAndWechatRegisterCompleteInfoActivity.class);

                                            intent.putExtra("title", getString(R.string.activity_login_one_last_step_title));

                                            intent.putExtra("mixpanelType", "Connect With Facebook");

                                            startActivityForResult(intent, 0);
                                        }
                                    }

                                } else if (status.equalsIgnoreCase("YES")) {

                                    loginSuccess(aldanoLoginBean);

                                    mixpanelLoginSuccess("Connect With Facebook");
                                }
                            }
                        }
                    }

                } catch (JsonSyntaxException jsonSyntaxException) {

                    LogUtils.exception(responseString, jsonSyntaxException);

                    getUserLoginCache()
                            .logout();
                }
            }

        } else if (requestURL.equalsIgnoreCase("api_User_Thirdpartylogin")) {

            // WeChat reply: "NO" shows the server message; "YES" with user info either logs in or
            // opens the completion screen, and "YES" without user info counts as a failure.
            if (!TextUtils.isEmpty(responseString)) {

                try {

                    AldanoLoginBean aldanoLoginBean = JsonUtils.fromJson(responseString, AldanoLoginBean.class);

                    if (aldanoLoginBean != null) {

                        AldanoLoginBean.LoginData loginData = aldanoLoginBean.getDATA();

                        if (loginData != null) {

                            String status = loginData.getStatus();

                            if (!TextUtils.isEmpty(status)) {

                                if (status.equalsIgnoreCase("NO")) {

                                    loginFail(aldanoLoginBean.getMESSAGE());

                                } else if (status.equalsIgnoreCase("YES")) {

                                    AldanoLoginBean.LoginData.UserInfo userInfo = loginData.getUser_info();

                                    if (userInfo != null) {

                                        // Store wechat unionid
                                        wechatUnionId = userInfo.getUnionid();

                                        // An empty unionid is treated as a finished login. A
                                        // non-empty one is kept in the field and leads to the
                                        // completion screen with request code 1; onActivityResult
                                        // later posts it together with wechatCode.
                                        if (TextUtils.isEmpty(wechatUnionId)) {

                                            loginSuccess(aldanoLoginBean);

                                            mixpanelLoginSuccess("Wechat");

                                        } else {

                                            Intent intent = new Intent(mContext, AldanoFaceBookAndWechatRegisterCompleteInfoActivity.class);

                                            intent.putExtra("title", mContext.getString(R.string.activity_login_one_last_step_title));

                                            intent.putExtra("mixpanelType", "Wechat");

                                            startActivityForResult(intent, 1);
                                        }

                                    } else {
                                        loginFail(aldanoLoginBean.getMESSAGE());
                                    }
                                }
                            }
                        }
                    }

                } catch (JsonSyntaxException jsonSyntaxException) {

                    LogUtils.exception(responseString, jsonSyntaxException);

                    // Unlike the other two branches, a parse error here also shows the generic
                    // failure toast through loginFail.
                    loginFail(mContext.getString(R.string.login_fail));
                }
            }
        }

        // Reached for every endpoint, including unknown names and empty bodies, so the progress
        // dialog opened before the request closes.
        dismissBaseDialog();
    }

    /**
     * A network or HTTP failure on any endpoint is reported by the shared handler, the dialog
     * closes and the cached login is cleared.
     */
    @Override
    public void onFailure(String requestURL, VolleyError error) {

        handleRequestFailure(error);

        dismissBaseDialog();

        getUserLoginCache()
                .logout();
    }

    /**
     * Receives both the Facebook SDK result and the result of the completion screen. Result code
     * 110 carries the entered profile fields and resends the login, 111 shows a failure, and 112
     * broadcasts login_success and finishes. Any other result code does nothing beyond the
     * Facebook forwarding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook call back
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 110) {

            showDialogWithMessage(getResources()
                    .getString(R.string.registering));

            if (data != null) {

                String title = data.getStringExtra("title");
                String forename = data.getStringExtra("forename");
                String surname = data.getStringExtra("surname");
                String phone = data.getStringExtra("mobile");
                String email = data.getStringExtra("email");
                String password = data.getStringExtra("password");
                String countryPhoneCode = data.getStringExtra("phone_ccode");

                // Starts from the shared parameter set and adds the Facebook token whenever a
                // Facebook result is stored, whichever route is being completed.
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);

                if (facebookLoginResult != null) {

                    AccessToken accessToken = facebookLoginResult.getAccessToken();

                    if (accessToken != null) {

                        String token = accessToken.getToken();

                        if (!TextUtils.isEmpty(token)) {
                            params.put("authToken", token);
                        }
                    }
                }

                // Request code 1 came from the WeChat completion screen and sends forename and
                // surname with code, unionid and third_party "2". Request code 0 sends the names
                // as first_name and last_name. Code 0 is also the request code used when onClick
                // starts the sign-up screen.
                if (requestCode == 1) {

                    // From wechat
                    params.put("code", wechatCode);
                    params.put("unionid", wechatUnionId);
                    params.put("third_party", "2");
                    params.put("forename", forename);
                    params.put("surname", surname);

                } else if (requestCode == 0) {

                    // From facebook
                    params.put("first_name", forename);
                    params.put("last_name", surname);
                }

                // Sent on both routes; a value missing from the intent is stored as null in the
                // map.
                params.put("title", title);
                params.put("phone", phone);
                params.put("email", email);
                params.put("password", password);

                // The country phone code is optional and left out when empty.
                if (!TextUtils.isEmpty(countryPhoneCode)) {
                    params.put("phone_ccode", countryPhoneCode);
                }

                addCuisineListParams(params);

                // Reuses the same endpoints as the first social login, so the reply goes back
                // through onSuccess and can reach loginSuccess.
                if (requestCode == 0) {

                    AldanoHTTPRequestHelper.getInstance()
                            .post(mContext, "api_User_Fb_login", params, this);

                } else if (requestCode == 1) {

                    AldanoHTTPRequestHelper.getInstance()
                            .post(mContext, "api_User_Thirdpartylogin", params, this);
                }
            }

        } else if (resultCode == 111) {
            // Code 111 clears the cached login and shows the generic failure toast.
            loginFail(getString(R.string.login_fail));
        } else if (resultCode == 112) {

            // Code 112: this broadcast also reaches the activity's own receiver, which calls
            // finish too.
            sendBroadcast(new Intent("login_success"));

            finish();
        }
    }

    /**
     * Keeps the result for later token reads, shows a progress dialog and runs an asynchronous
     * Graph "me" request that asks only for the email field; the request completes in onCompleted.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {

        facebookLoginResult = loginResult;

        // Show authenticating hud
        showDialogWithMessage(getResources()
                .getString(R.string.login_authenticating));

        GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);

        Bundle parameters = new Bundle();

        parameters.putString("fields", "email");

        graphRequest.setParameters(parameters);

        graphRequest.executeAsync();
    }

    /**
     * A cancelled Facebook login only shows the failure toast; nothing is sent and nothing is
     * cleared.
     */
    @Override
    public void onCancel() {
        ToastUtils.showToast(R.string.login_fail);
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        ToastUtils.showToast(R.string.login_fail);
    }

    /**
     * The returned JSON and response are not read; only the stored access token is posted to the
     * Facebook login endpoint, together with the cuisine list. If no token is available, nothing
     * is posted.
     */
    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {

        if (facebookLoginResult != null) {

            AccessToken accessToken = facebookLoginResult.getAccessToken();

            if (accessToken != null) {

                String token = accessToken.getToken();

                if (!TextUtils.isEmpty(token)) {

                    HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);

                    params.put("authToken", token);

                    addCuisineListParams(params);

                    AldanoHTTPRequestHelper.getInstance()
                            .post(mContext, "api_User_Fb_login", params, this);
                }
            }
        }
    }

    /**
     * One click handler serves the close icon, the login, sign-up, WeChat and forgot-password
     * views; initView and initTitle register this activity as their listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.app_bar_simple_navigation_imageview:

                backClick();
                break;

            case R.id.activity_login_login_button:

                String email = usernameEditText.getText()
                        .toString();

                String password = passwordEditText.getText()
                        .toString();

                // An empty result from checkParameters means the input passed its checks;
                // otherwise the returned text is shown as a toast and no request is sent.
                String result = AldanoUserModel.getInstance(mContext)
                        .checkParameters(email, password);

                if (TextUtils.isEmpty(result)) {

                    showDialogWithMessage(getResources()
                            .getString(R.string.login_authenticating));

                    HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getBaseContext());

                    params.put("username", email);
                    params.put("password", password);

                    addCuisineListParams(params);

                    AldanoHTTPRequestHelper.getInstance()
                            .post(mContext, "api_User_Login", params, this);

                } else {

                    showToast(result, Toast.LENGTH_SHORT);
                }

                // The keyboard is hidden whether or not validation passed.
                AldanoUtils.hideSoftInputKeyboard(this, null);

                break;

            case R.id.activity_login_sign_up_button: {

                // Passes the diner details bean received in onCreate on to registration; the
                // sign-up screen's result returns to onActivityResult with request code 0.
                Intent registerIntent = new Intent(mContext, AldanoRegisterActivity.class);

                registerIntent.putExtra("diner_details_bean", dinerDetailsBean);

                startActivityForResult(registerIntent, 0);
                break;
            }

            case R.id.activity_login_wechat_loginbutton:

                // A WeChat login needs the WeChat app installed and supporting the API; otherwise
                // a toast is shown. The state "aldano_wechat_login" is compared in the receiver
                // when the auth code comes back, so the two strings must stay equal.
                IWXAPI api = WXAPIFactory.createWXAPI(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.wechat_appid));

                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {

                    final SendAuth.Req wechatRequest = new SendAuth.Req();
                    wechatRequest.scope = "snsapi_userinfo";
                    wechatRequest.state = "aldano_wechat_login";

                    api.sendReq(wechatRequest);

                } else {
                    ToastUtils.showToast(R.string.share_no_app);
                }
                break;

            case R.id.login_forgot_password_button:

                // Prefills the reset screen with the trimmed email. The emptiness check uses the
                // untrimmed text, so an input of "  " passes the check and is sent as "".
                Intent intent = new Intent(mContext, AldanoForgetPasswordActivity.class);

                if (!TextUtils.isEmpty(usernameEditText.getText()
                        .toString())) {

                    intent.putExtra("user_email", usernameEditText.getText()
                            .toString()
                            .trim());
                }

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Every close by back key, up navigation or the close icon ends with result 113.
     */
    private void backClick() {
        setResult(113);
        finish();
    }

    /**
     * Caches the login, stores the server's recommended cuisines for the current city, notifies
     * tracking, broadcasts login_success, shows the success toast and finishes. A null bean does
     * nothing.
     */
    private void loginSuccess(AldanoLoginBean aldanoLoginBean) {

        if (aldanoLoginBean != null) {

            AldanoUserModel.getInstance(mContext)
                    .cacheLoginInfo(aldanoLoginBean);

            AldanoLoginBean.LoginData loginData = aldanoLoginBean.getDATA();

            if (loginData != null) {

                AldanoLoginBean.LoginData.UserInfo userInfo = loginData.getUser_info();

                if (userInfo != null) {

                    // Check and cache user recommend cuisine info
                    String recommendCuisine = userInfo.getRecommend_cuisine();

                    if (!TextUtils.isEmpty(recommendCuisine)) {

                        // All double quotes are removed before parsing; for example
                        // ["Thai","Sushi"] becomes [Thai,Sushi].
                        String json = recommendCuisine.replaceAll("\"", "");

                        ArrayList<String> cuisineList = JsonUtils.fromJson(json, new TypeToken<ArrayList<String>>() {
                        }.getType());

                        // Stored under the current city code, the same key that
                        // addCuisineListParams reads, so later login requests send this list.
                        getAldanoCache()
                                .setCuisineList(getAldanoCityCache()
                                                .getCityCode(),
                                                cuisineList);
                    }
                }
            }

            Tracking.notifyParamers();

            sendBroadcast(new Intent("login_success"));

            ToastUtils.showToast(R.string.login_success);

            finish();
        }
    }

    /**
     * Binds the views, applies fonts and click listeners, and hides each social button that the
     * city cache marks as unavailable.
     */
    private void initView() {

        facebookLoginButton = (LoginButton) findViewById(R.id.activity_login_facebook_loginbutton);

        // Removes the drawables the Facebook button would draw around its text.
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        AldanoUtils.applyFont(mContext, facebookLoginButton, R.font.opensans_semibold);

        // Set facebook login permission
        facebookLoginButton.setReadPermissions(AldanoConstant.FACEBOOK_LOGIN_PERMISSION);

        // Must use the callbackManager created in onCreate, because onActivityResult forwards
        // results only to that manager.
        facebookLoginButton.registerCallback(callbackManager, this);

        final Button wechatLoginButton = (Button) findViewById(R.id.activity_login_wechat_loginbutton);

        AldanoUtils.applyFont(mContext, wechatLoginButton, R.font.opensans_semibold);
        wechatLoginButton.setOnClickListener(this);

        final TextView orTextView = (TextView) findViewById(R.id.activity_login_or_textview);

        AldanoUtils.applyFont(mContext, orTextView, R.font.opensans_semibold);

        boolean disableFacebook = !getAldanoCityCache().isCityFacebookAvailable();

        if (disableFacebook) {
            facebookLoginButton.setVisibility(View.GONE);
        }

        boolean disableWechat = !getAldanoCityCache().isCityWechatAvailable();

        if (disableWechat) {
            wechatLoginButton.setVisibility(View.GONE);
        }

        // The "or" separator and its layout are hidden only when both social buttons are hidden.
        if (disableFacebook && disableWechat) {
            orTextView.setVisibility(View.GONE);
            findViewById(R.id.activity_login_or_layout)
                    .setVisibility(View.GONE);
        }

        usernameEditText = (EditText) findViewById(R.id.activity_login_user_email_edittext);

        AldanoUtils.applyFont(mContext, usernameEditText, R.font.opensans_regular);

        // Show email from diner detail bean
        if (dinerDetailsBean != null) {
            // Prefills the email from the diner details passed in, if any.
            usernameEditText.setText(dinerDetailsBean.getEmail());
        }

        passwordEditText = (EditText) findViewById(R.id.activity_login_password_edittext);

        AldanoUtils.applyFont(mContext, passwordEditText, R.font.opensans_regular);

        final Button loginEditText = (Button) findViewById(R.id.activity_login_login_button);

        AldanoUtils.applyFont(mContext, loginEditText, R.font.opensans_semibold);

        loginEditText.setOnClickListener(this);

        final TextView dontHavaAccountTextView = (TextView) findViewById(R.id.activity_login_dont_hava_account_textview);

        AldanoUtils.applyFont(mContext, dontHavaAccountTextView, R.font.opensans_semibold);

        final Button registerButton = (Button) findViewById(R.id.activity_login_sign_up_button);

        registerButton.setOnClickListener(this);

        AldanoUtils.applyFont(mContext, registerButton, R.font.opensans_semibold);

        String prefix = mContext.getString(R.string.login_sign_up_button_title);

        String dollar = getAldanoCityCache()
                .getCityRegisterAldanoDollar();

        // The sign-up title is a format string filled with the city's register amount, or with
        // "100" when the cache value is null or empty.
        String name = String.format(prefix, TextUtils.isEmpty(dollar) ? "100" : dollar);

        registerButton.setText(name);

        TextView forgetPasswordButton = (TextView) findViewById(R.id.login_forgot_password_button);

        forgetPasswordButton.setOnClickListener(this);

        // Apply font
        AldanoUtils.applyFont(mContext, forgetPasswordButton, R.font.opensans_semibold);
    }

    /**
     * Builds the custom app bar: the close icon goes through onClick to backClick, and the title
     * is left aligned with 36 dp of start padding converted to pixels.
     */
    private void initTitle(String titleText) {
        final ImageView navigationImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        final TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);

        navigationImageView.setOnClickListener(this);
        Drawable drawable = ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.close_black);
        navigationImageView.setImageDrawable(drawable);

        titleTextView.setText(titleText);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
    }

    /**
     * Handles the two actions registered in registerLoginActivityBroadcastReceiver, on the main
     * thread.
     */
    private class LoginActivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (TextUtils.equals(action, "login_success")) {

                // Finishes on any login_success broadcast, including one this activity sent
                // itself.
                finish();

            } else if (TextUtils.equals(action, "wechat_auth_code")) {

                String state = intent.getStringExtra("state");

                // Only an auth code whose state matches the one set on the WeChat request is used;
                // any other is ignored.
                if (TextUtils.equals(state, "aldano_wechat_login")) {

                    // Kept in the field because the completion step in onActivityResult sends it
                    // again together with the unionid.
                    wechatCode = intent.getStringExtra("code");

                    HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);

                    params.put("code", wechatCode);

                    // Set to "2" to indicate wechat login
                    params.put("third_party", "2");

                    addCuisineListParams(params);

                    AldanoHTTPRequestHelper.getInstance()
                            .post(mContext, "api_User_Thirdpartylogin", params, AldanoLoginActivity.this);
                }
            }
        }
    }

    /**
     * Clears the cached login before showing the given message.
     */
    private void loginFail(String message) {

        getUserLoginCache()
                .logout();

        ToastUtils.showToast(message);
    }

    /**
     * Called from onCreate; the receiver stored here is unregistered in onDestroy.
     */
    private void registerLoginActivityBroadcastReceiver() {

        // Register brocast to finish activity and get wechat auth code
        loginActivityBroadcastReceiver = new LoginActivityBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("wechat_auth_code");
        intentFilter.addAction("login_success");

        // Not exported: the auth code and login broadcasts come from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginActivityBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginActivityBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Adds the current city's cuisine list as a JSON array string under "recommend_cuisine"; a
     * null or empty list adds nothing, so the key is absent.
     */
    private void addCuisineListParams(HashMap<String, String> params) {

        List<String> cuisineList = getAldanoCache()
                .getCuisineList(getAldanoCityCache()
                        .getCityCode());

        if (cuisineList != null && !cuisineList.isEmpty()) {
            params.put("recommend_cuisine", JsonUtils.toJson(cuisineList));
        }
    }

    /**
     * Sends a "Log_in" tracking event with the location fields that Tracking adds and the login
     * route under "type", for example "Wechat".
     */
    private void mixpanelLoginSuccess(String type) {

        Map<String, Object> params = new HashMap<>();

        Tracking.setEventLocationList(params);

        params.put("type", type);

        Tracking.report("Log_in", params);
    }
}
