/*
 * Shows the signed-in user's email and lets them link a Facebook account, sign in through WeChat,
 * or open the password editor. onCreate builds the views only when the user cache reports a login;
 * otherwise it routes to the login page and builds them later on a login_success event. For
 * Facebook, the LoginButton's callback delivers a token to onSuccess(LoginResult), which posts it
 * as api_User_Link_to_fb. For WeChat, a button sends an OAuth request, and the returned code
 * arrives as a wechat_auth_code event that is posted as api_User_Thirdpartylogin. Both HTTP
 * replies reach onSuccess(String, String), which dispatches on the request tag to the matching
 * handler.
 */
package com.aldano.zenrira.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import app.json.JsonUtils;

import router.Router;

import resources.R;

/**
 * Serves as the HTTP listener for both requests, as the Facebook callback, and as the dialog
 * dismiss listener, so every reply path ends up in the methods of this one class.
 */
@RouteNode(path = "/AldanoAccountAndPasswordActivity", desc = "显示账号和绑定第三方的页面")
public class AldanoAccountAndPasswordActivity extends AldanoBaseActivity implements View.OnClickListener, FacebookCallback<LoginResult>, AldanoHTTPRequestListener, DialogInterface.OnDismissListener {
    /**
     * All view fields and callbackManager stay null until initViews runs, which happens only once
     * a login is known.
     */
    public TextView emailTextView;
    /**
     * Created in initViews and fed from onActivityResult, so the Facebook SDK can deliver its
     * login result back to this activity's FacebookCallback methods.
     */
    public CallbackManager callbackManager;

    public LoginButton facebookLoginButton;
    public Button wechatButton;
    public LinearLayout connectSection;
    public TextView connectTextView;
    public TextView resetPasswordTextView;

    public LinearLayout resetPasswordLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_activity_account_and_password);
        setupTitleBar(getString(R.string.activity_account_and_password_title));
        // When no user is logged in, the views are not bound here; the login_success event later
        // triggers initViews.
        if (getUserCache().isLoggedIn()) {
            initViews();
        } else {
            //router 登录的界面增加回调
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null, 1);
        }
        // Registered on both branches so the login_success and wechat_auth_code events are
        // received; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    public final void setupTitleBar(String title) {
        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);

        // The navigation icon's click is handled in onClick, where it finishes the activity.
        navigationImageView.setOnClickListener(this);
        titleTextView.setText(title);
    }

    public final void initViews() {

        emailTextView = findViewById(R.id.activity_account_and_password_user_email_textview);
        facebookLoginButton = findViewById(R.id.activity_account_and_password_connect_with_fb_button);
        // Clears the button's compound drawables on all four sides.
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        facebookLoginButton.setPermissions(AldanoConstant.facebookPermissions);
        // Each call to initViews, including the one on a login_success event, creates a new
        // CallbackManager and registers this activity with it again.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, this);
        facebookLoginButton.setOnClickListener(this);

        wechatButton = findViewById(R.id.activity_account_and_password_connect_with_wechat_button);
        wechatButton.setOnClickListener(this);

        connectSection = findViewById(R.id.activity_account_and_password_connect_section_linearlayout);
        connectTextView = findViewById(R.id.activity_account_and_password_connect_textview);
        resetPasswordTextView = findViewById(R.id.activity_account_and_password_reset_password_textview);

        resetPasswordTextView.setOnClickListener(this);
        resetPasswordLayout = findViewById(R.id.activity_account_and_password_reset_password_layout);
        // Starts visible; updateFacebookSection or updateWechatSection may hide it again in
        // refreshAccountState.
        resetPasswordLayout.setVisibility(View.VISIBLE);

        AppUtils.setTypefaceForViews(getContext(), AldanoConstant.opensansSemiboldFont, wechatButton);

        refreshAccountState();
    }


    /**
     * Runs for the api_User_Link_to_fb reply. Only code A141 is acted on, and other codes are
     * ignored without feedback.
     */
    public final void handleLinkFacebookResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("CODE");
            if ("A141".equalsIgnoreCase(code)) {// 关联成功
                JSONObject dataJSONObject = jsonObject.getJSONObject("DATA");
                String status = dataJSONObject.getString("status");
                // A status of YES marks the link in the store and redraws; any other status shows
                // MESSAGE only when the key exists, otherwise nothing happens.
                if (status != null && status.equalsIgnoreCase("YES")) {
                    // refreshAccountState decides the Facebook layout from getFacebookId, not from
                    // this facebook_link_state value.
                    getUserCache().getStore().putString("facebook_link_state", "1");
                    refreshAccountState();
                } else {

                    if (jsonObject.has("MESSAGE")) {
                        // 关联失败 清除fb 信息
                        String message = jsonObject.getString("MESSAGE");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showShortToast(message);
                        }
                        // Logs out of the Facebook SDK so a failed link leaves no active Facebook
                        // session behind.
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        } catch (JSONException e) {
            // Also reached when CODE, DATA, status or MESSAGE is missing, because
            // JSONObject.getString and getJSONObject throw JSONException on absent keys.
            LogUtils.logException(response, e);
            // 关联失败 清除fb 信息
            ToastUtils.showShortToast(currentActivity.getString(R.string.activity_account_and_password_link_fail));
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Runs for the api_User_Thirdpartylogin reply. Any exception, parse errors included, is only
     * logged, so the user gets no message in that case.
     */
    public final void handleThirdPartyLoginResponse(String response) {
        try {
            AldanoLoginBean aldanoLoginBean = JsonUtils.fromJson(response, AldanoLoginBean.class);
            if (aldanoLoginBean != null) {
                String code = aldanoLoginBean.getCODE();
                // With A107 and status YES, the next page opens only if user_info carries a
                // non-empty unionid. A null DATA, a missing user_info or an empty unionid ends
                // here silently.
                if ("A107".equalsIgnoreCase(code)) {
                    AldanoLoginBean.LoginData data = aldanoLoginBean.getDATA();
                    if (data != null) {
                        String status = data.getStatus();
                        if ("YES".equalsIgnoreCase(status)) {
                            AldanoLoginBean.UserInfo userInfo = data.getUser_info();
                            if (userInfo != null) {
                                String unionid = userInfo.getUnionid();
                                if (!TextUtils.isEmpty(unionid)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title",
                                            getContext().getString(R.string.activity_login_one_last_step_title));
                                    // Opens the page for completing registration details, passing
                                    // the title string, with request code 1, so a returned result
                                    // of 113 also closes this activity.
                                    Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoFaceBookAndWechatRegisterCompleteInfoActivity", bundle, 1);
                                }
                            }
                        }
                    }
                } else {
                    // Any code other than A107 shows the server's MESSAGE as a toast, passing 1 as
                    // the duration argument.
                    ToastUtils.showToast(aldanoLoginBean.getMESSAGE(), 1);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token comes from the SDK's LoginResult; an empty token counts as a failed link, and
        // no request is made.
        String accessToken = loginResult.getAccessToken().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            // Shows a progress indicator that dismissProgress hides again in onSuccess or
            // onFailure.
            showProgress(this);
            // Adds authToken to the shared request parameters; the reply comes back under the tag
            // api_User_Link_to_fb.
            HashMap<String, String> params = RequestParams.getCommonParams(getContext());
            params.put("authToken", accessToken);
            ApiRequestHelper.getInstance().postRequest(currentActivity, "api_User_Link_to_fb", params, this);
        } else {// 关联失败
            ToastUtils.showShortToast(currentActivity.getString(R.string.activity_account_and_password_link_fail));
        }
    }

    /**
     * Called from initViews and after a successful Facebook link. The email text is left untouched
     * when the cached email is empty.
     */
    public final void refreshAccountState() {

        String email = getUserCache().getEmail();
        if (!TextUtils.isEmpty(email)) {
            emailTextView.setText(email);
        }

        // 判断facebook 和wechat
        if (getCityCache().isFacebookAvailable()) {
            // Facebook takes priority: when both are available, only the Facebook section is
            // updated, and when neither is, no section is changed.
            updateFacebookSection();
        } else if (getCityCache().isWechatAvailable()) {
            updateWechatSection();
        }
    }

    public final void updateFacebookSection() {
        String facebookId = getUserCache().getFacebookId();
        // In the unlinked case, the visibility of connectSection is left unchanged.
        if (TextUtils.isEmpty(facebookId)) {// 未connect fb账号
            facebookLoginButton.setVisibility(View.VISIBLE);
            resetPasswordTextView.setVisibility(View.VISIBLE);
            resetPasswordLayout.setVisibility(View.VISIBLE);
        } else {// 已connect 到fb 账号
            facebookLoginButton.setVisibility(View.GONE);
            resetPasswordTextView.setVisibility(View.GONE);

            connectSection.setVisibility(View.VISIBLE);
            connectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_and_password_connect_with_fb_icon, 0, 0, 0);
            String firstName = getUserCache().getForeName();
            String lastName = getUserCache().getSurName();
            // Builds the display name from forename and surname. For example, "Ana" and "Lee" give
            // "Ana Lee"; "Ana" with an empty surname gives "Ana " with a trailing space; an empty
            // forename gives just "Lee".
            StringBuilder fullName = new StringBuilder();
            if (!TextUtils.isEmpty(firstName)) {
                fullName.append(firstName);
                fullName.append(" ");
            }
            if (!TextUtils.isEmpty(lastName)) {
                fullName.append(lastName);
            }
            connectTextView.setText(fullName.toString());
            resetPasswordLayout.setVisibility(View.GONE);
        }
    }

    public final void updateWechatSection() {
        // A stored value of "1", compared case-insensitively, means the account was registered
        // through WeChat; a missing key returns null and is treated as not registered.
        String wechatThirdPartyKeyState = getUserCache().getStore().getStringOrDefault("wechat_third_party_state", null);
        if (!TextUtils.isEmpty(wechatThirdPartyKeyState) && wechatThirdPartyKeyState.equalsIgnoreCase("1")) {// 由wechat注册
            wechatButton.setVisibility(View.GONE);
            resetPasswordTextView.setVisibility(View.GONE);
            connectSection.setVisibility(View.VISIBLE);
            connectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_wechat, 0, 0, 0);
            String firstName = getUserCache().getForeName();
            String lastName = getUserCache().getSurName();
            StringBuilder fullName = new StringBuilder();
            if (!TextUtils.isEmpty(firstName)) {
                fullName.append(firstName);
                fullName.append(" ");
            }
            if (!TextUtils.isEmpty(lastName)) {
                fullName.append(lastName);
            }
            connectTextView.setText(fullName.toString());
            resetPasswordLayout.setVisibility(View.GONE);
        } else {// 非wechat注册
            resetPasswordTextView.setVisibility(View.VISIBLE);
            resetPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is needed because callbackManager is still null if this activity returns from
        // the login page before initViews has run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Any page started from here that returns result code 113 closes this activity, whatever
        // the request code.
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    public void onCancel() {
        ToastUtils.showShortToast(currentActivity.getString(R.string.activity_account_and_password_link_fail));
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.activity_account_and_password_reset_password_textview == viewId) {
            // The login state is checked again at click time; a logged-out user is sent to the
            // login page instead of the password editor.
            if (getUserCache().isLoggedIn()) {
                Router.getInstance().openUri(currentActivity, "DDComp://zenrira/AldanoEditPasswordActivity", null, 1);
            } else {
                Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null, 1);
            }
        } else if (R.id.activity_account_and_password_connect_with_wechat_button == viewId) {
            String APP_ID = getContext().getString(R.string.wechat_appid);
            // The WeChat app id comes from string resources. Without the WeChat app installed,
            // only a toast is shown and no request is sent.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), APP_ID);
            if (wxapi.isWXAppInstalled()) {
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                // Asks WeChat for user-info scope; the resulting auth code comes back to this
                // activity as a wechat_auth_code event.
                req.scope = "snsapi_userinfo";
                req.state = "aldano_wechat_login";
                wxapi.sendReq(req);
            } else {
                ToastUtils.showShortToast(currentActivity.getString(R.string.share_no_app));
            }
        } else if (R.id.app_bar_simple_navigation_imageview == viewId) {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels both pending requests by their tags and clears the Facebook session whenever a
        // dialog that this activity listens to is dismissed.
        ApiRequestHelper.getInstance().cancelRequest("api_User_Thirdpartylogin");
        ApiRequestHelper.getInstance().cancelRequest("api_User_Link_to_fb");
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onError(FacebookException e) {
        LogUtils.logThrowable(e);
        ToastUtils.showShortToast(currentActivity.getString(R.string.activity_account_and_password_link_fail));
        LoginManager.getInstance().logOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // A login made from this page rebinds the views so they reflect the new account.
        if ("login_success".equals(event.getMessageAction())) {
            // 登录成功有可能需要更新
            initViews();
        } else if ("wechat_auth_code".equalsIgnoreCase(event.getMessageAction())) {
            showProgress(this);

            Bundle bundle = event.getExtra();
            // Sends the WeChat code with third_party set to "2"; the reply is handled in
            // handleThirdPartyLoginResponse.
            String code = bundle.getString("code");
            HashMap<String, String> params = RequestParams.getCommonParams(getContext());
            params.put("code", code);
            params.put("third_party", "2");
            ApiRequestHelper.getInstance().postRequest(currentActivity, "api_User_Thirdpartylogin", params, this);
        }
    }

    @Override
    public void onFailure(String requestTag, AldanoNetworkError error) {
        // Shows the error and hides the progress for either tag. Only a failed Facebook link also
        // logs out of the SDK.
        showNetworkError(error);
        dismissProgress();

        if (requestTag.equalsIgnoreCase("api_User_Link_to_fb")) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onSuccess(String requestTag, String data) {
        dismissProgress();

        // Tags are matched case-insensitively; a reply under any other tag is ignored after the
        // progress indicator is hidden.
        if (requestTag.equalsIgnoreCase("api_User_Link_to_fb")) {
            handleLinkFacebookResponse(data);
        } else if (requestTag.equalsIgnoreCase("api_User_Thirdpartylogin")) {
            handleThirdPartyLoginResponse(data);
        }
    }

    @Override
    public void onCancel(String requestTag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, requestTag, error);
    }
}
