/*
 * Drives a registration screen that signs a user up by email and password, by Facebook login or by
 * WeChat authorisation, posting every request through the shared HTTP helper and sorting the
 * replies by request id in onSuccess. Email sign-up takes two rounds: checkAgreement asks for the
 * agreement, the reply opens agreement screen A or B, and a later result code of 1130 runs
 * emailRegister. A Facebook or WeChat reply either logs the user in at once or opens a
 * complete-info screen. That screen's result goes to facebookOrWechatPerfectInfoSuccess, which
 * posts again with the collected fields. Fields carry the Facebook login result, the WeChat code,
 * the union id and the subscribe flag between rounds, so each later request depends on an earlier
 * step having set them.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoAgreementResponseBean;
import com.aldano.gui.bean.AldanoLoginBean;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AldanoRegisterActivity extends AldanoBaseActivity implements View.OnClickListener, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, AldanoHTTPRequestListener, View.OnLayoutChangeListener {
    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    private NewRegisterActivityBroadcastReceiver newRegisterActivityBroadcastReceiver;
    /**
     * Created in initView and registered with the Facebook login button. onActivityResult forwards
     * every result to it so the Facebook SDK can call onSuccess, onCancel or onError.
     */
    private CallbackManager callbackManager;
    //腾讯微信的授权码
    private String wechatCode;
    /**
     * Set in the Facebook onSuccess and read by onCompleted and facebookOrWechatPerfectInfoSuccess
     * to supply authToken. It stays null if the user never went through Facebook, and then no
     * token is sent.
     */
    private LoginResult facebookLoginResult;
    /**
     * Taken from the user info of a WeChat reply. A non-empty value sends the user to the
     * complete-info screen and is posted later as "unionid".
     */
    private String wechatUnionId;
    /**
     * Posted as mc_subscribe. It is "1" when the returned isChecked extra is true or missing, "2"
     * when it is false, and null until such a result arrives.
     */
    private String mcSubscribe;
    private EditText emailEditText;
    private ImageView clearEmailImageView;
    private EditText passwordEditText;
    private ImageView clearPasswordImageView;

    /**
     * Global visible bounds of the two fields, captured once at their first layout. They stay null
     * until then, and isTouchEditText treats a null rect as not touched.
     */
    private Rect emailEditTextLocationRect, passwordEditTextLocationRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        // initView must run before initData, because initData writes into emailEditText, which
        // initView looks up.
        initView();
        initData();
        // Registered after the views exist, so a WeChat code broadcast can post at once and reply
        // into this activity.
        registerLoginActivityBroadcastReceiver();
    }

    @Override
    public void onClick(View v) {
        // Clearing a field sets its text to empty, and its TextWatcher then hides the clear icon
        // again. The apply button starts the agreement round, not emailRegister directly.
        switch (v.getId()) {
            case R.id.activity_new_register_clear_email_imageview:
                emailEditText.setText("");
                break;
            case R.id.activity_new_register_clear_password_imageview:
                passwordEditText.setText("");
                break;
            case R.id.activity_new_register_wechat_button:
                wechatAuth();
                break;
            case R.id.activity_new_register_apply_textview:
                checkAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate never reached registerLoginActivityBroadcastReceiver.
        if (newRegisterActivityBroadcastReceiver != null) {
            unregisterReceiver(newRegisterActivityBroadcastReceiver);
        }
    }

    @Override
    public void onSuccess(String urlId, String jsonArray) {
        // Returns without touching views or the dialog when DialogUtils reports the activity as
        // unusable.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            return;
        }
        // An empty body skips parsing, but the dialog is still dismissed below.
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                // Ids are matched case-insensitively against the same strings passed to the post
                // calls. An unknown id only dismisses the dialog.
                if (urlId.equalsIgnoreCase("api_User_Register")) {
                    emailRegisterResponse(jsonArray);
                } else if (urlId.equalsIgnoreCase("api_User_Fb_login")) {
                    facebookRegisterResponse(jsonArray);
                } else if (urlId.equalsIgnoreCase("api_User_Thirdpartylogin")) {
                    wechatRegisterResponse(jsonArray);
                }else if (urlId.equalsIgnoreCase("api_User_Agreement")) {
                    AldanoAgreementResponseBean bean = JsonUtils.fromJson(jsonArray, AldanoAgreementResponseBean.class);
                    // Only code "A120" with non-null DATA goes on; any other code just closes the
                    // dialog.
                    if ("A120".equalsIgnoreCase(bean.getCODE())) {
                        if (bean.getDATA() != null) {
                            // The trimmed email and password that checkAgreement validated are
                            // handed to the agreement screen inside the "dataBundle" extra, along
                            // with the agreement data.
                            String emailString = emailEditText.getText().toString().trim();
                            String passwordString = passwordEditText.getText().toString().trim();
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("emailString", emailString);
                            mBundle.putString("passwordString", passwordString);
                            mBundle.putSerializable("dataBean", bean.getDATA());
                            mIntent.putExtra("dataBundle", mBundle);
                            // The template option picks the screen: "A" or "B" (any case) open the
                            // matching activity with request code 112, and any other value opens
                            // nothing.
                            if ("A".equalsIgnoreCase(bean.getDATA().getTemplate_option())){
                                mIntent.setClass(this, AldanoAgreementOptionAActivity.class);
                                startActivityForResult(mIntent, 112);
                            }else if ("B".equalsIgnoreCase(bean.getDATA().getTemplate_option())){
                                mIntent.setClass(this, AldanoAgreementOptionBActivity.class);
                                startActivityForResult(mIntent, 112);
                            }
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                LogUtils.exception(jsonArray, e);
                getUserLoginCache().logout();
            }
        }
        // Reached on every path that passes the activity check, including after a parse error.
        dismissBaseDialog();
    }

    @Override
    public void onFailure(String urlId, VolleyError error) {
        // Each failure, whatever its urlId, is reported, the dialog is dismissed and the login
        // cache is cleared.
        handleRequestFailure(error);
        dismissBaseDialog();
        getUserLoginCache().logout();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Stored so that onCompleted and the later complete-info post can read the access token.
        facebookLoginResult = loginResult;
        showDialogWithMessage(getResources().getString(R.string.login_authenticating));
        // Requests the user's own graph object with only the email field. This activity is the
        // callback, so onCompleted runs when the request finishes. The dialog shown here is
        // dismissed only by the later HTTP reply.
        GraphRequest request = GraphRequest.newMeRequest(facebookLoginResult.getAccessToken(), this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // Cancelling and errors both end in the same login_fail toast, and an error is also
        // logged.
        ToastUtils.showToast(R.string.login_fail, Toast.LENGTH_LONG);
    }

    @Override
    public void onError(FacebookException error) {
        LogUtils.exception(error);
        ToastUtils.showToast(R.string.login_fail, Toast.LENGTH_LONG);
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // The graph object and response are not read. Only the stored access token matters, and
        // each of the three guards returns silently when it finds no usable token.
        if (facebookLoginResult == null) {
            return;
        }
        AccessToken accessToken = facebookLoginResult.getAccessToken();
        if (accessToken == null) {
            return;
        }
        String token = accessToken.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        params.put("authToken", token);
        addCuisineListParams(params);
        // The reply comes back to onSuccess as "api_User_Fb_login" and is handled by
        // facebookRegisterResponse.
        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Fb_login", params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first. The branches below test only
        // resultCode, whichever screen returned it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 110 comes back from the complete-info screen. Its requestCode (0 for Facebook, 1 for
        // WeChat, as set when the screen was started) picks which fields and endpoint the next
        // post uses.
        if (resultCode == 110) {
            showDialogWithMessage(getResources().getString(R.string.registering));
            // A missing isChecked extra counts as true, so mcSubscribe becomes "1".
            boolean isChecked = data.getBooleanExtra("isChecked", true);
            if (isChecked) {
                mcSubscribe = "1";
            } else {
                mcSubscribe = "2";
            }
            facebookOrWechatPerfectInfoSuccess(requestCode, data);
        } else if (resultCode == 111) {
            loginFail(getString(R.string.login_fail));
        } else if (resultCode == 112){
            // Broadcasts login_success and closes this screen without a further request.
            sendBroadcast(new Intent("login_success"));
            finish();
        } else if (resultCode == 1130){
            // The subscribe choice is set before emailRegister, which reads mcSubscribe when it
            // builds its parameters.
            boolean isChecked = data.getBooleanExtra("isChecked", true);
            if (isChecked) {
                mcSubscribe = "1";
            } else {
                mcSubscribe = "2";
            }
            // emailRegister checks both fields again, so a field edited in the meantime can still
            // be rejected here.
            emailRegister();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Each field removes this listener at its first layout, so its rect is captured once and
        // later layout changes do not update it.
        if(v == emailEditText){
            emailEditText.removeOnLayoutChangeListener(this);
            emailEditTextLocationRect = new Rect();
            emailEditText.getGlobalVisibleRect(emailEditTextLocationRect);
        }else if(v == passwordEditText){
            passwordEditText.removeOnLayoutChangeListener(this);
            passwordEditTextLocationRect = new Rect();
            passwordEditText.getGlobalVisibleRect(passwordEditTextLocationRect);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger lift outside both fields, the soft keyboard is hidden. The event still
        // goes to super, so views receive it as usual.
        if(ev.getAction() == MotionEvent.ACTION_UP){
            if(!isTouchEditText(ev)){
                AldanoUtils.hideSoftInputKeyboard(this,null);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouchEditText(MotionEvent ev){
        // Truncates the touch coordinates to int and tests them against the cached rects. Before
        // the first layout both rects are null, so every lift hides the keyboard.
        return (emailEditTextLocationRect != null && emailEditTextLocationRect.contains((int)ev.getX(),(int)ev.getY())) || (passwordEditTextLocationRect != null && passwordEditTextLocationRect.contains((int)ev.getX(),(int)ev.getY()));
    }

    /**
     * Facebook/Wechat 登录失败
     *
     * @param errorInfo
     */
    private void loginFail(String errorInfo) {
        // Clears any cached login before showing the message, which for WeChat replies is the
        // server's MESSAGE text.
        getUserLoginCache().logout();
        ToastUtils.showToast(errorInfo, Toast.LENGTH_LONG);
    }

    private void loginSuccess(AldanoLoginBean bean) {
        // A null bean leaves the activity open with no feedback.
        if (bean != null) {
            // Caches the login, notifies tracking, broadcasts login_success and closes the screen.
            AldanoUserModel.getInstance(mContext).cacheLoginInfo(bean);
            Tracking.notifyParamers();
            sendBroadcast(new Intent("login_success"));
            ToastUtils.showToast(R.string.login_success);
            finish();
        }
    }

    /**
     * 注册阶段，将喜爱的菜系添加进参数
     *
     * @param params
     */
    private void addCuisineListParams(HashMap<String, String> params) {
        // Reads the cuisine keys cached for the current city code. A null or empty list leaves
        // params unchanged, and otherwise the list is sent as JSON under recommend_cuisine.
        List<String> cachedCuisineKeyList = getAldanoCache().getCuisineList(getAldanoCityCache().getCityCode());
        if (cachedCuisineKeyList != null && !cachedCuisineKeyList.isEmpty()) {
            params.put("recommend_cuisine", JsonUtils.toJson(cachedCuisineKeyList));
        }
    }

    /**
     * 接收微信授权码的广播
     */
    private class NewRegisterActivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose state matches the one wechatAuth set are handled; others are
            // ignored.
            String sate = intent.getStringExtra("state");
            if (TextUtils.equals(sate, "aldano_wechat_register")) {
                String code = intent.getStringExtra("code");
                //用户获取token的code来请求
                wechatCode = code;
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                params.put("code", code);
                params.put("third_party", "2");
                addCuisineListParams(params);
                // The reply arrives as "api_User_Thirdpartylogin" and goes to
                // wechatRegisterResponse. third_party "2" is sent again on the complete-info post.
                AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Thirdpartylogin", params, AldanoRegisterActivity.this);
            }
        }
    }

    /**
     * 注册微信授权码的广播监听
     */
    private void registerLoginActivityBroadcastReceiver() {
        newRegisterActivityBroadcastReceiver = new NewRegisterActivityBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens only for the "wechat_auth_code" action.
        intentFilter.addAction("wechat_auth_code");
        // Not exported: the auth code broadcast comes from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(newRegisterActivityBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newRegisterActivityBroadcastReceiver, intentFilter);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Prefills the email from the "user_email" extra. setText fires the TextWatcher, so
            // the clear icon shows too.
            String userEmail = intent.getStringExtra("user_email");
            if (!TextUtils.isEmpty(userEmail)) {
                emailEditText.setText(userEmail);
            }
        }
    }

    private void initView() {
        setTitle(R.string.activity_new_register_title);
        ActionBar bar = getAldanoSupportActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(R.drawable.activity_search_result_filter_back_black);
            bar.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.aldanoWhite)));
        }
        TextView infoTipTextView = findViewById(R.id.activity_new_register_info_tip_textview);
        emailEditText = findViewById(R.id.activity_new_register_email_edittext);
        clearEmailImageView = findViewById(R.id.activity_new_register_clear_email_imageview);
        passwordEditText = findViewById(R.id.activity_new_register_password_edittext);
        clearPasswordImageView = findViewById(R.id.activity_new_register_clear_password_imageview);
        TextView orTextView = findViewById(R.id.activity_new_register_or_textview);
        LoginButton facebookLoginButton = findViewById(R.id.activity_new_register_facebook_loginbutton);
        Button wechatLoginButton = findViewById(R.id.activity_new_register_wechat_button);
        TextView applyButton = findViewById(R.id.activity_new_register_apply_textview);
        AldanoUtils.applyFont(mContext, infoTipTextView, R.font.opensans_bold);
        AldanoUtils.applyFont(mContext, emailEditText, R.font.opensans_semibold);
        AldanoUtils.applyFont(mContext, passwordEditText, R.font.opensans_semibold);
        AldanoUtils.applyFont(mContext, orTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(mContext, facebookLoginButton, R.font.opensans_semibold);
        AldanoUtils.applyFont(mContext, wechatLoginButton, R.font.opensans_semibold);
        AldanoUtils.applyFont(mContext, applyButton, R.font.montserrat_semibold);
        clearEmailImageView.setOnClickListener(this);
        clearPasswordImageView.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as text appears or disappears.
                if (TextUtils.isEmpty(s)) {
                    clearEmailImageView.setVisibility(View.INVISIBLE);
                } else {
                    clearEmailImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearPasswordImageView.setVisibility(View.INVISIBLE);
                } else {
                    clearPasswordImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailEditText.addOnLayoutChangeListener(this);
        passwordEditText.addOnLayoutChangeListener(this);
        // Removes the button's built-in drawables, leaving only its text and the font applied
        // above.
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        facebookLoginButton.setReadPermissions(AldanoConstant.FACEBOOK_LOGIN_PERMISSION);
        callbackManager = CallbackManager.Factory.create();
        // Results of this button go to this activity's Facebook callback methods through
        // callbackManager.
        facebookLoginButton.registerCallback(callbackManager, this);
        // Each sign-in button is hidden when the current city does not support it. When both are
        // hidden, the "or" separator and its layout are hidden as well.
        boolean isFacebookNotAvailable = !getAldanoCityCache().isCityFacebookAvailable();
        if (isFacebookNotAvailable) {
            facebookLoginButton.setVisibility(View.GONE);
        }
        boolean isWechatNotAvailable = !getAldanoCityCache().isCityWechatAvailable();
        if (isWechatNotAvailable) {
            wechatLoginButton.setVisibility(View.GONE);
        }
        if (isFacebookNotAvailable && isWechatNotAvailable) {
            orTextView.setVisibility(View.GONE);
            findViewById(R.id.activity_new_register_or_layout).setVisibility(View.GONE);
        }
    }

    private void emailRegister() {
        String emailString = emailEditText.getText().toString().trim();
        // Uses the same checks as checkAgreement. For example, a password of "  12345 " trims to
        // "12345", which has length 5, so it is rejected with a toast.
        boolean verifyPass = AldanoUtils.isEmail(emailString);
        if (!verifyPass) {
            ToastUtils.showToast(R.string.booking_process_error_email);
            return;
        }
        String passwordString = passwordEditText.getText().toString().trim();
        if (passwordString.length() < 6) {
            ToastUtils.showToast(R.string.login_password_verify_error);
            return;
        }
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        params.put("email", emailString);
        params.put("password", passwordString);
        // mcSubscribe comes from the agreement screen's result, which onActivityResult handles
        // just before calling this method.
        params.put("mc_subscribe", mcSubscribe);
        addCuisineListParams(params);
        showDialogWithMessage(mContext.getString(R.string.register));
        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Register", params, this);
    }

    private void wechatAuth() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mContext.getString(R.string.wechat_appid));
        //判断微信是否安装
        if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
            // Shows the share_no_app toast when WeChat is not installed or does not support the
            // API.
            ToastUtils.showToast(R.string.share_no_app);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The state set here is matched by the broadcast receiver, which drops codes carrying
            // any other state.
            req.scope = "snsapi_userinfo";
            req.state = "aldano_wechat_register";
            api.sendReq(req);
        }
    }

    private void wechatRegisterResponse(String responseString) {
        // "NO" fails with the server message. "YES" with user info logs in directly when the union
        // id is empty, and otherwise opens complete-info with request code 1. "YES" without user
        // info fails. Any other status, or missing data, does nothing.
        AldanoLoginBean bean = JsonUtils.fromJson(responseString, AldanoLoginBean.class);
        if (bean != null) {
            AldanoLoginBean.LoginData data = bean.getDATA();
            if (data != null) {
                String status = data.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equalsIgnoreCase("NO")) {
                        loginFail(bean.getMESSAGE());
                    } else if (status.equalsIgnoreCase("YES")) {
                        AldanoLoginBean.LoginData.UserInfo userInfo = data.getUser_info();
                        if (userInfo != null) {
                            wechatUnionId = userInfo.getUnionid();
                            if (TextUtils.isEmpty(wechatUnionId)) {
                                loginSuccess(bean);
                            } else {
                                Intent mIntent = new Intent(mContext, AldanoFaceBookAndWechatRegisterCompleteInfoActivity.class);
                                mIntent.putExtra("title", mContext.getString(R.string.activity_login_one_last_step_title));
                                mIntent.putExtra("mixpanelType", "Wechat");
                                startActivityForResult(mIntent, 1);
                            }
                        } else {
                            loginFail(bean.getMESSAGE());
                        }
                    }
                }
            }
        }
    }

    private void facebookRegisterResponse(String responseString) {
        // For Facebook, "NO" means more details are needed. The complete-info screen opens with
        // request code 0, but only when the stored login result holds a non-empty token. "YES"
        // logs the user in.
        AldanoLoginBean bean = JsonUtils.fromJson(responseString, AldanoLoginBean.class);
        if (bean != null) {
            AldanoLoginBean.LoginData data = bean.getDATA();
            if (data != null) {
                String status = data.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equalsIgnoreCase("NO")) {
                        // 填写注册信息
                        if (facebookLoginResult != null && !TextUtils.isEmpty(facebookLoginResult.getAccessToken().getToken())) {
                            Intent mIntent = new Intent(mContext, AldanoFaceBookAndWechatRegisterCompleteInfoActivity.class);
                            mIntent.putExtra("title", getString(R.string.activity_login_one_last_step_title));
                            mIntent.putExtra("mixpanelType", "Connect With Facebook");
                            startActivityForResult(mIntent, 0);
                        }
                    } else if (status.equalsIgnoreCase("YES")) {
                        loginSuccess(bean);
                    }
                }
            }
        }
    }

    private void emailRegisterResponse(String responseString) {
        // "NO" shows an alert with the server message and leaves the screen open.
        AldanoLoginBean bean = JsonUtils.fromJson(responseString, AldanoLoginBean.class);
        if (bean != null) {
            AldanoLoginBean.LoginData data = bean.getDATA();
            if (data != null) {
                String status = data.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equalsIgnoreCase("NO")) {
                        showAlterDialog(getString(R.string.register_failed), bean.getMESSAGE(), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else if (status.equalsIgnoreCase("YES")) {
                        // "YES" records the sign-up event, caches the login, broadcasts
                        // login_success, opens the profile editor with isRegister set, and closes
                        // this screen.
                        mixpanelSignUp();
                        AldanoUserModel.getInstance(mContext).cacheLoginInfo(bean);
                        sendBroadcast(new Intent("login_success"));
                        Intent intent = new Intent(getAldanoBaseActivity(), AldanoEditProfileActivity.class);
                        intent.putExtra("isRegister", true);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Facebook 或者 微信授权成功 填写完信息
     */
    private void facebookOrWechatPerfectInfoSuccess(int requestCode, Intent intent) {
        // Builds the second third-party request from the extras returned by the complete-info
        // screen. A null intent posts nothing.
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String forename = intent.getStringExtra("forename");
            String surname = intent.getStringExtra("surname");
            String mobile = intent.getStringExtra("mobile");
            String email = intent.getStringExtra("email");
            String password = intent.getStringExtra("password");
            String phoneCcode = intent.getStringExtra("phone_ccode");
            HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
            // authToken is added whenever a Facebook login result with a non-empty token is held,
            // whatever the requestCode.
            if (facebookLoginResult != null) {
                AccessToken accessToken = facebookLoginResult.getAccessToken();
                if (accessToken != null) {
                    String token = accessToken.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        params.put("authToken", token);
                    }
                }
            }
            // The WeChat path sends the stored code and union id with forename and surname keys,
            // while the Facebook path sends first_name and last_name.
            if (requestCode == 1) {
                params.put("code", wechatCode);
                params.put("unionid", wechatUnionId);
                params.put("third_party", "2");
                params.put("forename", forename);
                params.put("surname", surname);
            } else if (requestCode == 0) {
                params.put("first_name", forename);
                params.put("last_name", surname);
            }
            params.put("title", title);
            params.put("phone", mobile);
            params.put("email", email);
            params.put("password", password);
            // phone_ccode is sent only when non-empty, while the other fields are put even if
            // null.
            if (!TextUtils.isEmpty(phoneCcode)) {
                params.put("phone_ccode", phoneCcode);
            }
            params.put("mc_subscribe", mcSubscribe);
            addCuisineListParams(params);
            // The endpoint follows requestCode; any value other than 0 or 1 posts nothing.
            if (requestCode == 0) {
                AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Fb_login", params, this);
            } else if (requestCode == 1) {
                AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Thirdpartylogin", params, this);
            }
        }
    }

    private void mixpanelSignUp() {
        // Builds a "Sign_up" event of type "Signup" on top of the location fields filled in by
        // Tracking.setEventLocationList.
        Map<String, Object> params = new HashMap<>();
        Tracking.setEventLocationList(params);
        params.put("type", "Signup");
        Tracking.report("Sign_up", params);
    }

    /**
     * 校验邮箱和密码后请求注册协议API
     */
    private void checkAgreement() {
        boolean verifyPass = AldanoUtils.isEmail(emailEditText.getText().toString().trim());
        if (!verifyPass) {
            ToastUtils.showToast(R.string.booking_process_error_email);
            return;
        }
        String passwordString = passwordEditText.getText().toString().trim();
        if (passwordString.length() < 6) {
            ToastUtils.showToast(R.string.login_password_verify_error);
            return;
        }
        // Only the base parameters are sent. The email and password reach the server later,
        // through emailRegister.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        showDialogWithMessage(mContext.getString(R.string.register));
        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Agreement", params, this);
    }

}
