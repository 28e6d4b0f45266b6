/*
 * Serves the mini program container's OAuth requests by deciding whether to ask the user, then
 * fetching an auth code from the server and reporting it to the container's callback. getAuthCode
 * reads the app id, logo and name and calls authorize, which either requests the code at once
 * (basic scope cached for this app and login token, or scopes without the phone number) or opens
 * the consent dialog on the UI thread. The dialog path fetches terms text through TermsListener,
 * whose Allow and Deny buttons call back into requestAuthCode and recordUserPermission here.
 * Server replies pass through the parse and dispatch methods, which build an OAuthResult holding
 * either an auth code or an error.
 */
package net.rallaro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.griver.base.common.env.GriverEnv;
import com.alibaba.griver.base.resource.appcenter.GriverAppCenter;
import com.alipay.iap.android.wallet.acl.base.APIContext;
import com.alipay.iap.android.wallet.acl.base.BaseResult;
import com.alipay.iap.android.wallet.acl.base.Callback;
import com.alipay.iap.android.wallet.acl.base.MiniProgramMetaData;
import com.alipay.iap.android.wallet.acl.base.ResultError;
import com.alipay.iap.android.wallet.acl.oauth.OAuthCodeFlowType;
import com.alipay.iap.android.wallet.acl.oauth.OAuthConsultResult;
import com.alipay.iap.android.wallet.acl.oauth.OAuthPageConfirmResult;
import com.alipay.iap.android.wallet.acl.oauth.OAuthResult;
import com.alipay.iap.android.wallet.acl.oauth.OAuthScopeQueryResult;
import com.alipay.iap.android.wallet.acl.oauth.OAuthService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoGetAuthCodeResponseBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.glide.ImageViewLoader;
import app.json.DensityUtil;
import app.json.JsonUtils;
import app.json.KvCache;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

/**
 * Implementation of OAuthService used by mini program container
 * Manages user agreements and authorization
 */
public class MiniProgramAuth implements OAuthService
{

    /**
     * Prefix of the key-value cache entries that remember the granted scope; the full key joins
     * prefix, app id and login token with underscores, for example miniprogram_auth_cache_A1_T9
     * for app A1 and token T9.
     */
    public final static String AUTH_CACHE_PREFIX = "miniprogram_auth_cache";

    /**
     * Entry point for scope-based requests: gathers the app id plus the logo and name of the
     * highest app version known to the app center, then passes them to authorize. If scopes is
     * null or holds neither checked scope, this method returns without invoking the callback.
     */
    @Override
    public void getAuthCode(String clientId, Set<String> scopes, OAuthCodeFlowType oAuthCodeFlowType, Map<String, String> map, APIContext apiContext, Callback<OAuthResult> callback)
    {
        // Only requests for the phone number or the user id scope are handled
        if (scopes != null && (scopes.contains("PLAINTEXT_MOBILE_PHONE") || scopes.contains("USER_ID")))
        {
            String appId = getAppId(apiContext);
            LogUtils.logDebugMessage("MINIPROGRAMUI = appId = " + appId);
            for (String it : scopes)
            {
                LogUtils.logDebugMessage("MINIPROGRAMUI = Scope = " + it);
            }

            // Logo and name stay empty when the app id is empty or the app center has no model or
            // info for it; the dialog then receives an empty logo URL and keeps the layout's own
            // name text.
            String logoUrl = "";
            String appName = "";
            if (!TextUtils.isEmpty(appId))
            {
                AppModel appModel = GriverAppCenter.queryHighestAppInfo(appId);
                if (appModel != null)
                {
                    AppInfoModel appInfoModel = appModel.getAppInfoModel();
                    if (appInfoModel != null)
                    {
                        logoUrl = appInfoModel.getLogo();
                        appName = appInfoModel.getName();
                    }
                }
            }

            authorize(scopes, callback, appId, logoUrl, appName);

        }
    }

    @Override
    public void getAuthCode(String s,
                            OAuthCodeFlowType oAuthCodeFlowType,
                            Map<String, String> map,
                            APIContext apiContext,
                            Callback<OAuthResult> callback)
    {

    }


    @Override
    public void getAuthorizedScopes(String s, Map<String, String> map, APIContext apiContext, Callback<OAuthScopeQueryResult> callback)
    {
        LogUtils.logDebugMessage("MINIPROGRAMUI = Scopes = " + s);
    }

    @Override
    public void consultAuthPage(String s, Map<String, String> map, APIContext apiContext, Callback<OAuthConsultResult> callback)
    {

    }

    @Override
    public void consultAuthPage(String s, Set<String> set, Map<String, String> map, APIContext apiContext, Callback<OAuthConsultResult> callback)
    {

    }

    @Override
    public void revokeAuthorizedScopes(@NonNull String s, @NonNull Set<String> set, @Nullable Map<String, String> map, @Nullable APIContext apiContext, @NonNull Callback<BaseResult> callback)
    {

    }

    @Override
    public void showAuthPage(String s, String s1, String s2, Set<String> set, Map<String, String> map, APIContext apiContext, Callback<OAuthPageConfirmResult> callback)
    {

    }

    /**
     * Looks up the container's top activity and posts the dialog to its UI thread, where views
     * must be built; if no activity is on top the request is dropped and the callback is not
     * called.
     */
    public final void showAuthDialogOnUiThread(Set<String> scopes, Callback<OAuthResult> callback, String appId, String logoUrl, String appName)
    {
        Activity activity = GriverEnv.getTopActivity().get();
        if (activity != null)
        {
            activity.runOnUiThread(() -> showAuthDialog(activity, logoUrl, appName, scopes, appId, callback));
        }
    }

    /**
     * Shows dialog explaining about the special permissions required by the 3rd party mini programs
     */
    private void showAuthDialog(Activity activity, String logoUrl, String appName, Set scopes, String appId, Callback<OAuthResult> callback)
    {
        // Create dialog
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent; this same view is later handed to TermsListener, which fills
        // in the terms text and places it into the bottom dialog.
        @SuppressLint("InflateParams") View appView = inflater.inflate(R.layout.mini_program_authorization_dialog_layout, null);

        // Load logo
        ImageView logoImageView = appView.findViewById(R.id.mini_program_auth_dialog_program_icon_iv);
        ImageViewLoader.loadImageWithPlaceholder(activity, logoUrl, logoImageView, null, R.mipmap.ic_launcher_round);

        // Set app name
        TextView appTextView = appView.findViewById(R.id.mini_program_auth_dialog_program_name_tv);
        // Without a name the layout's default text is kept.
        if (!TextUtils.isEmpty(appName))
        {
            appTextView.setText(appName);
        }

        // Set define text
        TextView appDefineTextView = appView.findViewById(R.id.mini_program_auth_dialog_tv1);
        appDefineTextView.setTypeface(null, Typeface.BOLD);

        // Set permissions
        LinearLayout permissionLayout = appView.findViewById(R.id.mini_program_auth_dialog_permission_list_ll);
        // Kept outside the loop so the last label can get extra bottom padding after all rows are
        // added.
        TextView textView = null;
        if (scopes != null)
        {
            // One label per scope, in the set's iteration order; a scope without a known label
            // still adds a row, with empty text.
            for (Object str:scopes)
            {
                // Elements must be Strings, since the raw Set is cast per element here.
                String value = (String) str;
                textView = new TextView(activity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                AppUtils.setTypeface(activity, textView, -101);
                LinearLayout.LayoutParams paramsEx = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(paramsEx);
                textView.setGravity(Gravity.CENTER);
                // Each row gets 4dp of top padding; the last row's padding is replaced below.
                textView.setPadding(0, DensityUtil.dp2px(4), 0, 0);
                textView.setTextColor(activity.getResources().getColor(R.color.aldanoSteel));
                String text = getPermissionLabel (value, activity);
                textView.setText(text);
                AppUtils.setTypefaceForViews(activity, -101, textView);
                permissionLayout.addView(textView);
            }

            if (textView != null) {
                // Only the last row gets 16dp of bottom padding, keeping its 4dp top.
                textView.setPadding(0, DensityUtil.dp2px(4), 0, DensityUtil.dp2px (16));
            }
        }

        // Show dialog
        String url = CityCache.getInstance().getApiUrl("api_Terms_Inquiry");
        // Language, country code and uid are sent only when non-empty; app id and name are always
        // sent, even when empty.
        Map<String, String> params = new HashMap<>();
        params.put("mini_app_id", appId);
        params.put("mini_app_name", appName);
        params.put("appVersionInfo", AppUtils.getVersionName(activity.getApplicationContext()));
        params.put("source", "android");
        if (!TextUtils.isEmpty(ConfigurationCache.getInstance().getLanguageCode()))
        {
            params.put("lang", ConfigurationCache.getInstance().getLanguageCode());
        }
        if (!TextUtils.isEmpty(CityCache.getInstance().getCityCode()))
        {
            params.put("country_code", CityCache.getInstance().getCityCode());
        }
        if (!TextUtils.isEmpty(UserCache.getInstance().getUid()))
        {
            LogUtils.logDebugMessage("AUTHFLOW UserId = " + UserCache.getInstance().getUid());
            params.put("uid", UserCache.getInstance().getUid());
        }

        // Everything the later steps need travels in this listener; this object keeps no
        // per-request state.
        ApiRequestHelper.getInstance().request(null, "api_Terms_Inquiry", url, params, new TermsListener(this, activity, appView, appName, callback, appId));
    }

    /**
     * Renders the terms text as HTML; on API 24 and above compact mode is used with line breaks
     * after paragraphs, headings and list items, older devices use the single-argument fromHtml.
     * Links in the rendered text are then passed to the web view client's interceptor.
     */
    public final void setHtmlText(@NonNull final Activity activity, @NonNull final TextView textView, String appName, String termsText)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // Pass Html.FROM_HTML_MODE_COMPACT to the second parameter.
            textView.setText(Html.fromHtml(termsText,
                    Html.FROM_HTML_MODE_COMPACT |
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH |
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING |
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            ));
        }
        else
        {
            textView.setText(Html.fromHtml(termsText));
        }

        AldanoWebViewClient.interceptTextLinks(activity.getApplicationContext(), textView);
    }

    /**
     * Maps a scope name, ignoring case, to a localized label; several names share one label, for
     * example USER_NICKNAME and USER_NAME both give the name label. Unknown scopes return an empty
     * string, and a null scope throws NullPointerException because equalsIgnoreCase is called on
     * it.
     */
    public final String getPermissionLabel(String scope, Activity activity)
    {
        String permission = "";

        if (scope.equalsIgnoreCase("USER_ID") || scope.equalsIgnoreCase("auth_base")) {
            permission = activity.getApplicationContext().getString(R.string.aldano_id);
        }
        else if (scope.equalsIgnoreCase("USER_NICKNAME") || scope.equalsIgnoreCase("USER_NAME")) {
            permission = activity.getApplicationContext().getString(R.string.permission_name);
        }
        else if (scope.equalsIgnoreCase("USER_LOGIN_ID") || scope.equalsIgnoreCase("HASH_LOGIN_ID") || scope.equalsIgnoreCase("PLAINTEXT_USER_LOGIN_ID")) {
            permission = activity.getApplicationContext().getString(R.string.permission_email);
        }
        else if (scope.equalsIgnoreCase("USER_AVATAR")) {
            permission = activity.getApplicationContext().getString(R.string.permission_avatar);
        }
        else if (scope.equalsIgnoreCase("USER_BIRTHDAY")) {
            permission = activity.getApplicationContext().getString(R.string.permission_birthday);
        }
        else if (scope.equalsIgnoreCase("PLAINTEXT_MOBILE_PHONE")) {
            permission = activity.getApplicationContext().getString(R.string.permission_phone_number);
        }

        return permission;
    }

    /**
     * Requests for Auth Code from server while a progress dialog is shown
     */
    public final void requestAuthCode(Activity activity, String grantType, String scope, String appId, Callback<OAuthResult> callback)
    {
        Application application = GriverEnv.getApplicationContext();
        String userId = UserCache.getInstance().getUid();
        // Without an application context or a non-empty uid nothing happens: no dialog appears and
        // the callback is not called.
        if (application != null && !TextUtils.isEmpty(userId))
        {
            // The Allow button passes scope basic, and authorize passes the cached value, which it
            // has checked equals basic.
            HashMap<String, Object> paramsHashMap = new HashMap<>();
            paramsHashMap.put("grantType", grantType);
            paramsHashMap.put("scope", scope);
            paramsHashMap.put("app_id", appId);
            String loginToken = UserCache.getInstance().getLoginToken();
            if (!TextUtils.isEmpty(loginToken))
            {
                paramsHashMap.put("login_token", loginToken);
            }

            // The key is unique per appId and login token
            String cacheKey = AUTH_CACHE_PREFIX + "_" + appId + "_" + loginToken;
            // The scope is cached before the request is sent, so it is stored even if the request
            // later fails; authorize reads this entry to skip the dialog next time.
            KvCache.getDefault().putString(cacheKey, scope);

            // The progress layout is inflated from the application context, but the dialog itself
            // is attached to the given activity.
            LayoutInflater inflater = LayoutInflater.from(application);
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.custom_progressbar_layout, null);
            AlertDialog dialog = DialogUtils.createViewDialog(activity, dialogView, false, true);
            dialog.show();

            ApiRequestHelper.getInstance().postJson(null,
                    "oauth_Get_Auth_Code",
                    paramsHashMap, new AldanoHTTPRequestListener()
                    {
                        // Success dismisses the progress dialog after dispatching the result;
                        // failure and cancel dismiss it before reporting the error.
                        @Override
                        public void onSuccess(String apiName, String json)
                        {
                            parseAuthCodeResponse(json, callback);
                            dialog.dismiss();

                        }

                        @Override
                        public void onFailure(String apiName, AldanoNetworkError aldanoNetworkError)
                        {
                            dialog.dismiss();
                            dispatchAuthError(aldanoNetworkError, callback);

                        }

                        @Override
                        public void onCancel(String apiName, AldanoNetworkError aldanoNetworkError)
                        {
                            // Cancel both notifies the shared error handler and reports the error
                            // to the callback, unlike the cancel in requestAuthCodeSilently.
                            ErrorNotifier.notifyError(this, apiName, aldanoNetworkError);
                            dialog.dismiss();
                            dispatchAuthError(aldanoNetworkError, callback);
                        }
                    });
        }

    }

    /**
     * Sends the same request as requestAuthCode without caching the scope or showing progress UI;
     * authorize uses it with scope default for scope sets lacking the phone number.
     */
    public final void requestAuthCodeSilently(String grantType, String scope, String appId, Callback<OAuthResult> callback)
    {
        Application application = GriverEnv.getApplicationContext();
        String userId = UserCache.getInstance().getUid();
        if (application != null && !TextUtils.isEmpty(userId))
        {
            HashMap<String, Object> paramsHashMap = new HashMap<>();
            paramsHashMap.put("grantType", grantType);
            paramsHashMap.put("scope", scope);
            paramsHashMap.put("app_id", appId);
            String loginToken = UserCache.getInstance().getLoginToken();
            if (!TextUtils.isEmpty(loginToken))
            {
                paramsHashMap.put("login_token", loginToken);
            }

            ApiRequestHelper.getInstance().postJson(null,
                    "oauth_Get_Auth_Code",
                    paramsHashMap, new AldanoHTTPRequestListener()
                    {
                        @Override
                        public void onSuccess(String apiName, String json)
                        {
                            parseSilentAuthResponse(json, callback);
                        }

                        @Override
                        public void onFailure(String apiName, AldanoNetworkError aldanoNetworkError)
                        {
                            dispatchAuthError(aldanoNetworkError, callback);
                        }

                        // A cancel here only notifies the error handler; the callback receives
                        // nothing.
                        @Override
                        public void onCancel(String apiName, AldanoNetworkError aldanoNetworkError)
                        {
                            ErrorNotifier.notifyError(this, apiName, aldanoNetworkError);
                        }
                    });

        }
    }

    /**
     * Turns the server JSON into an OAuthResult: an unparseable body or missing status returns
     * without calling the callback, a status code other than 200 (compared as text, ignoring case)
     * sends the generic error, and otherwise the result block goes to dispatchAuthCode. For
     * example, status code 500 yields ResultError 1002 with Unknown server error.
     */
    public final void parseAuthCodeResponse(String json, Callback<OAuthResult> callback)
    {
        AldanoGetAuthCodeResponseBean aldanoGetAuthCodeResponseBean = JsonUtils.fromJson(json, AldanoGetAuthCodeResponseBean.class);
        if (aldanoGetAuthCodeResponseBean == null)
        {
            return;
        }

        AldanoGetAuthCodeResponseBean.Status status = aldanoGetAuthCodeResponseBean.getStatus();
        if (status == null)
        {
            return;
        }

        String code = status.getCode();
        if (TextUtils.isEmpty(code) || !code.equalsIgnoreCase("200"))
        {
            dispatchStatusError(callback);
            return;
        }
        AldanoGetAuthCodeResponseBean.Result result = aldanoGetAuthCodeResponseBean.getResult();
        dispatchAuthCode(result, callback);

    }


    /**
     * Delivers the auth code only when the result block exists, the code is non-empty and a
     * callback is given; otherwise it returns without reporting anything.
     */
    public final void dispatchAuthCode(AldanoGetAuthCodeResponseBean.Result result, Callback<OAuthResult> callback)
    {
        if (result == null)
        {
            return;
        }

        String authCode = result.getAuthCode();
        if (TextUtils.isEmpty(authCode) || callback == null)
        {
            return;
        }
        OAuthResult authResult = new OAuthResult();
        authResult.setAuthCode(authCode);
        callback.result(authResult);
    }

    /**
     * Same checks and outcomes as parseAuthCodeResponse, ending in dispatchSilentAuthCode.
     */
    public final void parseSilentAuthResponse(String json, Callback<OAuthResult> callback)
    {
        AldanoGetAuthCodeResponseBean aldanoGetAuthCodeResponseBean = JsonUtils.fromJson(json, AldanoGetAuthCodeResponseBean.class);
        if (aldanoGetAuthCodeResponseBean == null)
        {
            return;
        }

        AldanoGetAuthCodeResponseBean.Status status = aldanoGetAuthCodeResponseBean.getStatus();
        if (status == null)
        {
            return;
        }

        String code = status.getCode();
        if (TextUtils.isEmpty(code) || !code.equalsIgnoreCase("200"))
        {
            dispatchStatusError(callback);
            return;
        }
        AldanoGetAuthCodeResponseBean.Result result = aldanoGetAuthCodeResponseBean.getResult();
        dispatchSilentAuthCode(result, callback);
    }


    /**
     * Same rules as dispatchAuthCode: a null result, empty code or null callback means no call.
     */
    public final void dispatchSilentAuthCode(AldanoGetAuthCodeResponseBean.Result result, Callback<OAuthResult> callback)
    {
        if (result == null)
        {
            return;
        }

        String authCode = result.getAuthCode();
        if (TextUtils.isEmpty(authCode) || callback == null)
        {
            return;
        }
        OAuthResult authResult = new OAuthResult();
        authResult.setAuthCode(authCode);
        callback.result(authResult);
    }

    /**
     * Reports a network error as ResultError 1002 with an empty auth code; the message is the
     * error's response data or, when that is empty, Unknown server error. With a null callback or
     * a null error nothing is reported.
     */
    public final void dispatchAuthError(AldanoNetworkError aldanoNetworkError, Callback<OAuthResult> callback)
    {
        if (callback != null)
        {
            OAuthResult authResult = new OAuthResult();
            authResult.setAuthCode("");
            if (aldanoNetworkError == null)
            {
                return;
            }

            String errorMsg = "Unknown server error";
            if (!TextUtils.isEmpty(aldanoNetworkError.getResponseData()))
            {
                errorMsg = aldanoNetworkError.getResponseData();
            }
            authResult.setResultError(new ResultError(1002, errorMsg));
            callback.result(authResult);
        }

    }

    /**
     * Used when the server answers with a non-200 status; it carries no server text, only the
     * generic message with code 1002.
     */
    private void dispatchStatusError(Callback<OAuthResult> callback)
    {
        if (callback != null)
        {
            OAuthResult authResult = new OAuthResult();
            authResult.setAuthCode("");
            authResult.setResultError(new ResultError(1002, "Unknown server error"));
            callback.result(authResult);
        }
    }

    /**
     * Returns the mini program's app id from the container context, or an empty string when the
     * context or its metadata is missing; an empty id makes authorize do nothing.
     */
    public final String getAppId(APIContext apiContext)
    {
        if (apiContext != null)
        {
            MiniProgramMetaData metaData = apiContext.getMiniProgramInfo();
            if (metaData != null)
            {
                return metaData.getAppId();

            }
        }
        return "";
    }

    /**
     * Either shows the permission dialog or requests an auth code, using the cached scope when present
     */
    public final void authorize(Set<String> scopes, Callback<OAuthResult> callback, String appId, String logoUrl, String appName)
    {
        // Only when the user is logged in and the app id is known
        String loginToken = "";
        // If the user is logged out or the app id is empty, the callback is never called.
        if (UserCache.getInstance().isLoggedIn() && !TextUtils.isEmpty(appId))
        {
            // scopes must be non-null here; getAuthCode checks that before calling.
            if (scopes.contains("PLAINTEXT_MOBILE_PHONE"))
            {
                // The cached scope is kept per appId and login token
                loginToken = UserCache.getInstance().getLoginToken();
                // Example: app A1 and token T9 read miniprogram_auth_cache_A1_T9, the same key
                // requestAuthCode wrote when the user last allowed with that token.
                String cacheKey = AUTH_CACHE_PREFIX + "_" + appId + "_" + loginToken;
                // The logged key omits the login token.
                LogUtils.logDebugMessage("MINIPROGRAMUI KEY = " + AUTH_CACHE_PREFIX + "_" + appId);
                String cacheScope = KvCache.getDefault().getStringSafe(cacheKey);
                LogUtils.logDebugMessage("MINIPROGRAMUI Cached Scope = " + cacheScope);

                // If the scope has been previously cached then we have to make sure its the basic scope
                if (!TextUtils.isEmpty(cacheScope) && cacheScope.equalsIgnoreCase("basic"))
                {
                    // A cached basic scope skips the dialog: the code is requested directly with
                    // that cached value and the permission is recorded as allowed again, just as
                    // the Allow button does.
                    Activity activity = GriverEnv.getTopActivity().get();
                    requestAuthCode(activity, "AUTHORIZATION_CODE", cacheScope, appId, callback);
                    recordUserPermission(true, appId);
                }
                else
                {
                    // No cached entry, or any other value, shows the consent dialog; its Allow
                    // button later requests the code with basic, which writes the cache entry.
                    showAuthDialogOnUiThread(scopes,
                            callback,
                            appId,
                            logoUrl,
                            appName);
                }
            }
            else
            {
                // Request the auth code without showing a dialog
                requestAuthCodeSilently("AUTHORIZATION_CODE", "default", appId, callback);
            }
        }
    }

    /**
     * Sends a User_OAuth_Permission analytics event with accept set to the choice; client_id and
     * user_id are added only when non-empty. Called with true on Allow and on the cached path, and
     * with false on Deny.
     */
    public final void recordUserPermission(boolean isAllowed, String appId)
    {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("accept", isAllowed);
        if (!TextUtils.isEmpty(appId))
        {
            jsonObject.put("client_id", appId);
        }
        String uid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(uid))
        {
            jsonObject.put("user_id", uid);
        }

        AnalyticsTracker.trackEvent("User_OAuth_Permission", jsonObject);
    }
}
