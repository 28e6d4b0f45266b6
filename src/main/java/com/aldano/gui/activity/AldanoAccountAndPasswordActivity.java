/*
 * Shows the signed-in user's account settings: their email, whether a Facebook or WeChat account
 * is linked, and an entry to change the password. On create it either sends a logged-out user to
 * the login screen or builds the views, and in both cases it registers a receiver for two in-app
 * broadcasts. Facebook linking goes through the LoginButton callback, which posts the access token
 * under the "api_User_Link_to_fb" tag. WeChat linking sends an auth request to the WeChat app,
 * whose code comes back as a "wechat_auth_code" broadcast and is posted under
 * "api_User_Thirdpartylogin". Both responses come back to onSuccess or onFailure, which tell them
 * apart by tag and then refresh the views, open the complete-info screen or log out of Facebook.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoLoginBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoConstant;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as click listener, Facebook login callback, HTTP request listener and
 * loading-dialog dismiss listener, so `this` is passed to each of those APIs.
 */
public class AldanoAccountAndPasswordActivity extends AldanoBaseActivity implements View.OnClickListener, FacebookCallback<LoginResult>, AldanoHTTPRequestListener, DialogInterface.OnDismissListener {

    private TextView userEmailTextView;
    private TextView connectTextView;
    private TextView resetPasswordTextView;
    private TextView forgetPasswordTextView;

    private LinearLayout connectSectionLayout;
    /**
     * Holds the view with the reset_password_layout id, which setViewsData shows or hides next to
     * the reset-password text.
     */
    private LinearLayout forgetPasswordLayout;

    private LoginButton connectWithFacebookButton;
    private Button connectWithWechatButton;
    /**
     * Stays null until initViews runs, which only happens once the user is logged in.
     */
    private CallbackManager callbackManager;

    private AccountAndPasswordBroadcastReceiver broadcastReceiver;

    /**
     * Taken from a successful third-party login response and used only to decide whether the
     * complete-info screen opens.
     */
    private String wechatUnionId;
    /**
     * The last WeChat auth code received by broadcast, sent as the "code" request parameter.
     */
    private String wechatCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_password);
        initTitle(getString(R.string.activity_account_and_password_title));
        // When logged out, the views are not built here, so the view fields stay null until a
        // "login_success" broadcast calls initViews.
        if (!getUserLoginCache().isLogin()) {
            Intent intent = new Intent(getAldanoBaseContext(), AldanoLoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            initViews();
        }
        // Registered whatever the login state, so a login finished from the screen started above
        // can still reach this activity.
        broadcastReceiver = new AccountAndPasswordBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_auth_code");
        filter.addAction("login_success");
        // Not exported: the auth code and login broadcasts come from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so this relies on onCreate
        // having registered it.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK so the LoginButton callback fires; it is skipped
        // while the views have not been built.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // A result code of 113 from any activity started here also closes this screen.
        if (resultCode == 113) {
            finish();
        }
    }


    /**
     * HTTP request callback
     *
     * @param requestTag the request tag
     * @param response   the response
     */
    @Override
    public void onSuccess(String requestTag, String response) {
        // handle facebook link success response
        if (requestTag.equalsIgnoreCase("api_User_Link_to_fb")) {
            // The response is expected as an object whose "DATA" object holds "status"; a missing
            // key throws JSONException, which is handled in the catch below.
            try {
                JSONObject resObj = new JSONObject(response);
                JSONObject result = resObj.getJSONObject("DATA");
                String status = result.getString("status");
                if (status != null && status.equalsIgnoreCase("YES")) {
                    // set facebook id cache
                    getUserLoginCache().setFacebookID("1");
                    setViewsData();
                } else {
                    // The Facebook session is logged out only when a "MESSAGE" key is present,
                    // even if the message itself is empty.
                    if (resObj.has("MESSAGE")) {
                        String errorMessage = resObj.getString("MESSAGE");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showToast(errorMessage);
                        }
                        LoginManager.getInstance().logOut();
                    }
                }
            } catch (JSONException e) {
                LogUtils.exception(response, e);
                ToastUtils.showToast(R.string.activity_account_and_password_link_fail);
                LoginManager.getInstance().logOut();
            }
            // Reached after every outcome for this tag, including the JSON error path, so the
            // loading dialog never stays open.
            dismissBaseDialog();
        } else if (requestTag.equalsIgnoreCase("api_User_Thirdpartylogin")) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    // Only a "YES" status with a non-empty union id opens the complete-info screen
                    // with request code 1; every other response, including a parse failure, just
                    // closes the dialog.
                    AldanoLoginBean aldanoLoginBean = JsonUtils.fromJson(response, AldanoLoginBean.class);
                    if (aldanoLoginBean != null) {
                        AldanoLoginBean.LoginData loginData = aldanoLoginBean.getDATA();
                        if (loginData != null) {
                            String status = loginData.getStatus();
                            if (!TextUtils.isEmpty(status)) {
                                if (!status.equalsIgnoreCase("NO") && status.equalsIgnoreCase("YES")) {
                                    AldanoLoginBean.LoginData.UserInfo userInfo = loginData.getUser_info();
                                    if (userInfo != null) {
                                        wechatUnionId = userInfo.getUnionid();
                                        if (!TextUtils.isEmpty(wechatUnionId)) {
                                            // go to register complete info page to complete wechat user info
                                            Intent intent = new Intent(getAldanoBaseContext(), AldanoFaceBookAndWechatRegisterCompleteInfoActivity.class);
                                            intent.putExtra("title", getAldanoBaseContext().getString(R.string.activity_login_one_last_step_title));
                                            startActivityForResult(intent, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.exception(response, e);
                }
            }

            dismissBaseDialog();
        }
    }

    @Override
    public void onFailure(String requestTag, VolleyError error) {
        // Failure handling is shared, but only a failed Facebook link also logs out of Facebook,
        // so the LoginButton session does not stay active unlinked.
        handleRequestFailure(error);
        dismissBaseDialog();
        if (requestTag.equalsIgnoreCase("api_User_Link_to_fb")) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;

            case R.id.activity_account_and_password_connect_with_wechat_button:
                // The WeChat app id comes from resources; the auth code does not return here but
                // arrives later as the "wechat_auth_code" broadcast.
                IWXAPI wechatApi = WXAPIFactory.createWXAPI(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.wechat_appid));
                if (wechatApi.isWXAppInstalled() && wechatApi.isWXAppSupportAPI()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "aldano_wechat_login";
                    wechatApi.sendReq(req);
                } else {
                    // no app installed / not support
                    ToastUtils.showToast(R.string.share_no_app);
                }
                break;

            case R.id.activity_account_and_password_reset_password_textview:
                // A logged-in user goes to the edit-password screen, otherwise to login; both use
                // request code 0. With no break, control continues into the next case, which
                // breaks with no further effect.
                if (getUserLoginCache().isLogin()) {
                    Intent resetPasswordIntent = new Intent(getAldanoBaseContext(), AldanoEditPasswordActivity.class);
                    startActivityForResult(resetPasswordIntent, 0);
                } else {
                    Intent intent = new Intent(getAldanoBaseContext(), AldanoLoginActivity.class);
                    startActivityForResult(intent, 0);
                }

            // A tap on the forget-password text takes no action here.
            case R.id.activity_account_and_password_forget_password_textview:
                break;

            default:
                break;
        }

    }


    @Override
    public void onSuccess(LoginResult loginResult) {
        // A non-empty token opens the loading dialog with this activity as its dismiss listener,
        // then posts the token as "authToken" along with the common parameters.
        String facebookToken = loginResult.getAccessToken().getToken();
        if (!TextUtils.isEmpty(facebookToken)) {
            // send link facebook user to aldano request
            showDialogWithMessage(getAldanoBaseContext().getResources().getString(R.string.loading), this);
            HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
            params.put("authToken", facebookToken);
            AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_User_Link_to_fb", params, this);
        } else {
            ToastUtils.showToast(R.string.activity_account_and_password_link_fail);
        }

    }

    @Override
    public void onCancel() {
        // A cancelled Facebook login counts as a failed link, and the session is logged out.
        ToastUtils.showToast(R.string.activity_account_and_password_link_fail);
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
        ToastUtils.showToast(R.string.activity_account_and_password_link_fail);
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the loading dialog cancels pending requests through cancelGet and logs out of
        // Facebook.
        AldanoHTTPRequestHelper.getInstance().cancelGet();
        LoginManager.getInstance().logOut();
    }

    /**
     * init title
     *
     * @param title the title text
     */
    private void initTitle(String title) {
        ImageView backImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        backImageView.setOnClickListener(this);
        backImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.LEFT);
        // The title is left-aligned with 36dp of left padding, converted to pixels for this
        // device.
        titleTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
    }

    /**
     * init view
     */
    private void initViews() {
        TextView emailSectionTextView = findViewById(R.id.activity_account_and_password_email_section_textview);
        userEmailTextView = findViewById(R.id.activity_account_and_password_user_email_textview);

        connectWithFacebookButton = findViewById(R.id.activity_account_and_password_connect_with_fb_button);
        // A new CallbackManager is created each time initViews runs, and the button's callback is
        // registered on it before any tap can occur.
        connectWithFacebookButton.setReadPermissions(AldanoConstant.FACEBOOK_LOGIN_PERMISSION);
        callbackManager = CallbackManager.Factory.create();
        connectWithFacebookButton.registerCallback(callbackManager, this);
        connectWithFacebookButton.setOnClickListener(this);
        connectWithWechatButton = findViewById(R.id.activity_account_and_password_connect_with_wechat_button);
        connectWithWechatButton.setOnClickListener(this);

        connectSectionLayout = findViewById(R.id.activity_account_and_password_connect_section_linearlayout);
        TextView connectSectionTextView = findViewById(R.id.activity_account_and_password_connect_section_textview);
        connectTextView = findViewById(R.id.activity_account_and_password_connect_textview);

        resetPasswordTextView = findViewById(R.id.activity_account_and_password_reset_password_textview);
        resetPasswordTextView.setOnClickListener(this);
        forgetPasswordTextView = findViewById(R.id.activity_account_and_password_forget_password_textview);
        forgetPasswordTextView.setOnClickListener(this);

        forgetPasswordLayout = findViewById(R.id.activity_account_and_password_reset_password_layout);
        // Shown by default; setViewsData hides it once an account is linked.
        forgetPasswordLayout.setVisibility(View.VISIBLE);

        // apply font
        AldanoUtils.applyFont(getAldanoBaseContext(), R.font.opensans_semibold, emailSectionTextView, connectSectionTextView,
                resetPasswordTextView, connectWithFacebookButton, connectWithWechatButton);
        AldanoUtils.applyFont(getAldanoBaseContext(), R.font.opensans_regular, userEmailTextView, connectTextView);

        // Must run last, because it reads the view fields assigned above.
        setViewsData();

    }

    /**
     * set data to views
     */
    private void setViewsData() {
        // The cached user name is shown as the email, and the text is left unchanged when it is
        // empty.
        String email = getUserLoginCache().getUserName();
        if (!TextUtils.isEmpty(email)) {
            userEmailTextView.setText(email);
        }

        // The Facebook branch is checked first, so a city with both services shows only the
        // Facebook state; with neither service, only the email is updated.
        if (getAldanoCityCache().isCityFacebookAvailable()) {
            String facebookId = getUserLoginCache().getFacebookID();
            if (TextUtils.isEmpty(facebookId)) {
                // no facebook id
                connectWithFacebookButton.setVisibility(View.VISIBLE);
                resetPasswordTextView.setVisibility(View.VISIBLE);
                forgetPasswordLayout.setVisibility(View.VISIBLE);
            } else {
                // has facebook id
                connectWithFacebookButton.setVisibility(View.GONE);
                resetPasswordTextView.setVisibility(View.GONE);
                connectSectionLayout.setVisibility(View.VISIBLE);
                connectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_and_password_connect_with_fb_icon, 0, 0, 0);

                String forename = getUserLoginCache().getForeName();
                String surname = getUserLoginCache().getSurName();
                // Builds "forename surname". For example, forename "Ann" with an empty surname
                // gives "Ann " with a trailing space, while only surname "Lee" gives "Lee".
                StringBuilder sb = new StringBuilder();

                if (!TextUtils.isEmpty(forename)) {
                    sb.append(forename);
                    sb.append(" ");
                }

                if (!TextUtils.isEmpty(surname)) {
                    sb.append(surname);
                }

                connectTextView.setText(sb.toString());
                forgetPasswordTextView.setVisibility(View.VISIBLE);
                forgetPasswordLayout.setVisibility(View.GONE);
            }
        } else if (getAldanoCityCache().isCityWechatAvailable()) {
            String bindWechat = getUserLoginCache().getBindWechat();
            // Only the value "1", in any letter case, counts as bound; null, empty or any other
            // value falls to the unbound branch.
            if (!TextUtils.isEmpty(bindWechat) && bindWechat.equalsIgnoreCase("1")) {
                // bound to wechat
                connectWithWechatButton.setVisibility(View.GONE);
                resetPasswordTextView.setVisibility(View.GONE);
                connectSectionLayout.setVisibility(View.VISIBLE);
                connectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_wechat, 0, 0, 0);

                String forename = getUserLoginCache().getForeName();
                String surname = getUserLoginCache().getSurName();
                StringBuilder sb = new StringBuilder();

                if (!TextUtils.isEmpty(forename)) {
                    sb.append(forename);
                    sb.append(" ");
                }

                if (!TextUtils.isEmpty(surname)) {
                    sb.append(surname);
                }

                connectTextView.setText(sb.toString());
                forgetPasswordTextView.setVisibility(View.VISIBLE);
                forgetPasswordLayout.setVisibility(View.GONE);
            } else {
                // hasn't bound to wechat
                resetPasswordTextView.setVisibility(View.VISIBLE);
                forgetPasswordLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inner class, so it can call the activity's methods and pass the activity itself as listener.
     */
    private class AccountAndPasswordBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("wechat_auth_code")) {
                    // The loading dialog uses the activity as its dismiss listener, so closing it
                    // cancels the request below.
                    showDialogWithMessage(getAldanoBaseContext().getResources().getString(R.string.loading), AldanoAccountAndPasswordActivity.this);
                    wechatCode = intent.getStringExtra("code");
                    HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
                    params.put("code", wechatCode);
                    // third_party "2" is sent with the WeChat code under the same tag that
                    // onSuccess checks for the complete-info flow.
                    params.put("third_party", "2");
                    AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_User_Thirdpartylogin", params, AldanoAccountAndPasswordActivity.this);
                } else if (action.equalsIgnoreCase("login_success")) {
                    // Builds the views after a login; each broadcast runs it again, creating a new
                    // CallbackManager and reapplying the view state.
                    initViews();
                }
            }

        }
    }
}
