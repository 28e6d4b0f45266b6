/*
 * Hosts a shared web page in a WebView and makes it act like part of the app: outgoing links are
 * intercepted, query parameters are added, and page scripts can trigger login or logout. onCreate
 * reads the share bean, records the host of its URL, and loads it through webViewLoadURL. That
 * method and appendParamUrl add source, version and language parameters, plus a login token, but
 * only for that same host. Pages that open new windows get child WebViews stacked in
 * webWindowList, and back navigation closes the newest child before going back in history. A login
 * token sent by script is checked over HTTP, and the answer arrives in onSuccess.
 */
package com.aldano.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoLoginBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.bean.SocialNotificationBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoFileDownloadHelper;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.view.webview.AldanoWebView;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own HTTP listener, so token checks started by WebAppInterface report back to
 * onSuccess and onFailure here. It is also the click listener for the title bar's back icon.
 */
public class AldanoWebViewActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener{

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Starts as the share bean's URL; webViewLoadURL overwrites it with the decorated form, and an
     * index 19 link in the main window replaces it.
     */
    private String urlString;
    /**
     * Taken from the launching intent and compared only against "my_vouchers" when the fixed
     * restaurant listing URL is intercepted.
     */
    private String source;
    /**
     * Host of the initial share URL, or null if that URL is malformed. Only URLs on this host get
     * a token appended, and only pages on it may call the script login hooks.
     */
    private String tokenHost;
    private RelativeLayout contentRelativeLayout;

    /**
     * Child windows in creation order, so the last entry is the topmost view in
     * contentRelativeLayout.
     */
    private ArrayList<WebView> webWindowList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout and string resources
        // use the cached language.
        AldanoUtils.setLocale(getAldanoCache(), getAldanoBaseContext());
        setContentView(R.layout.activity_webview_layout);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        webView = (WebView) findViewById(R.id.webview_webview);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Multiple-window support is paired with the chrome client's onCreateWindow below;
        // together they turn window.open calls into stacked child WebViews.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge is exposed to page scripts as "aldanoAndroid" only when the SDK is above
            // JELLY_BEAN_MR1; on older devices the login hooks simply do not exist.
            webView.addJavascriptInterface(new WebAppInterface(getAldanoBaseContext(), webView), "aldanoAndroid");
        }

        setWebViewWebChromeClient();
        setWebViewWebViewClient();

        contentRelativeLayout = (RelativeLayout)findViewById(R.id.activity_webview_content_relativelayout);

        Intent intent = getIntent();
        if(null != intent){
            // Read before any URL is loaded, so the link interception can already compare against
            // it.
            source = intent.getStringExtra("source");
            Serializable obj = intent.getSerializableExtra("share_bean");
            if(obj != null && obj instanceof AldanoShareBean) {
                AldanoShareBean bean = (AldanoShareBean)obj;
                urlString = bean.getShareURLString();
                // The host is captured from the original URL before webViewLoadURL decorates
                // urlString, so later token decisions compare against this host.
                tokenHost = hostOf(urlString);
                String title = bean.getShareContentTitleString();

                //load online web content
                webViewLoadURL();
                Map<String, Object> properties = new HashMap<>();
                properties.put("url", urlString);

                // The url property is passed to Tracking.setEventLocationList before the event is
                // reported, so the same map carries whatever that call adds.
                Tracking.setEventLocationList(properties);
                Tracking.report("View_Webpage", properties);

                // An empty title in the share bean falls back to the app name.
                if (!TextUtils.isEmpty(title)) {
                    initTitle(title);
                } else {
                    initTitle(getResources().getString(R.string.app_name));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clients are detached before stopping and destroying so no page callbacks reach the
            // activity while it tears down.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();

            //清除网页访问留下的cookie
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.app_bar_simple_navigation_imageview) {
            // Back order: close the newest child window first, then go back in the main WebView's
            // history, and finish only when both are exhausted.
            if (!removeNewCreateWindow(null)) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onSuccess(String requestAPIName, String response) {

        // Only the token-check API is handled here; responses for other API names are ignored.
        if (requestAPIName.equals("api_User_Check_user_token") && !TextUtils.isEmpty(response)) {
            //handle login
            try {
                AldanoLoginBean userData = JsonUtils.fromJson(response, AldanoLoginBean.class);

                if (userData != null) {
                    String code = userData.getCODE();

                    if (!TextUtils.isEmpty(code)) {
                        // A110 counts as success: the login is cached, tracking is told, and a
                        // "login_success" broadcast goes out. Any other code shows the password
                        // error toast, but only when the bean carries a message.
                        if (code.equalsIgnoreCase("A110")) {
                            AldanoUserModel.getInstance(mContext).cacheLoginInfo(userData);
                            Tracking.notifyParamers();

                            // send broadcast
                            Intent intent = new Intent("login_success");
                            sendBroadcast(intent);
                        } else if(!TextUtils.isEmpty(userData.getMESSAGE())){
                            ToastUtils.showToast(R.string.login_password_verify_error, Toast.LENGTH_LONG);
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                LogUtils.exception(response, e);
                // Malformed JSON leaves the user logged out; websiteLogin has already logged out
                // before sending the request.
                getUserLoginCache().logout();
            }
        }
    }

    @Override
    public void onFailure(String requestAPIName, VolleyError error) {
        handleRequestFailure(error);
        dismissBaseDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here on ACTION_DOWN with the same order as the title bar's back
        // icon. Other keys and actions go to the superclass.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if(!removeNewCreateWindow(null)) {
                        if(webView.canGoBack())
                            webView.goBack();
                        else
                            finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The main window intercepts every URL it is asked to open, and the method returns true in
     * every branch except the http/https fallback in the catch block.
     */
    private void setWebViewWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(TextUtils.isEmpty(url))
                    return true;

                String parseUrl = url;
                try {
                    // If decoding throws, parseUrl keeps the raw url and the catch block decides
                    // from it.
                    parseUrl = URLDecoder.decode(url, "UTF-8");

                    // Removing "mailto:" lets the same value be tested as a bare address, so a
                    // plain address with no scheme also opens the email chooser.
                    String email = parseUrl.replace("mailto:","");

                    //If isEmail return true, don't use webview load url
                    if (AldanoUtils.isEmail(email)) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(intent, "Send Email"));
                        return true;
                    } else if (parseUrl.toLowerCase().endsWith(".pdf")) {
                        // An empty result means the PDF is being downloaded, so the WebView keeps
                        // the current page.
                        String pdfUrl = loadPDFWithCountry(parseUrl);

                        //empty in mainland china, where the pdf is downloaded instead
                        if(!TextUtils.isEmpty(pdfUrl)) {
                            view.loadUrl(pdfUrl);
                        }
                        return true;
                    } else {
                        // The fixed restaurant listing URL marks a voucher as redeemed and closes
                        // the activity, but only when the activity was opened with source
                        // "my_vouchers". Otherwise the URL goes on to the JSON step and normally
                        // ends in the fallback.
                        if ((parseUrl.equalsIgnoreCase("http://www.restaurant-booking.example/singapore-restaurants")
                             ||parseUrl.equalsIgnoreCase("https://www.restaurant-booking.example/singapore-restaurants"))
                                && !TextUtils.isEmpty(source) && source.equals("my_vouchers")) {
                            getAldanoCache().setRedeemedVoucher(true);
                            finish();
                            return true;
                        }

                        //remove the action linker before parsing the url as json
                        String jsonString = AldanoNotificationModel.removeActionLinker(parseUrl);

                        // Ordinary web URLs are not JSON, so this throws and the catch block lets
                        // http and https links load normally. Only links whose remainder parses as
                        // JSON become app actions.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if(jsonObject.has("index")) {
                            SocialNotificationBean data = new SocialNotificationBean();
                            String index = jsonObject.getString("index");
                            data.setIndex(index);
                            if(jsonObject.has("content")) {
                                data.setContent(jsonObject.getString("content"));
                            }

                            // Integer.valueOf throws on a non-numeric index, which lands in the
                            // catch block and, since the JSON string is not an http URL, returns
                            // true without action.
                            if (Integer.valueOf(index) == 19) {
                                urlString = data.getContent();
                                // Index 19 replaces the main page with the content URL, which goes
                                // through the same online check and parameter decoration as the
                                // first load.
                                webViewLoadURL();
                                return true;
                            }
                            AldanoNotificationModel.handleNotification(getAldanoBaseActivity(), data);
                        }

                        // JSON without an index is swallowed with no action.
                        return true;
                    }
                } catch (Exception e) {
                    LogUtils.exception(e);
                    String lowerUrl = parseUrl.toLowerCase();
                    if (lowerUrl.startsWith("https://") || lowerUrl.startsWith("http://")) {
                        // The default WebViewClient returns false, so the WebView goes on loading
                        // the link itself. Any other scheme that failed here is blocked by
                        // returning true.
                        return super.shouldOverrideUrlLoading(view, parseUrl);
                    }
                    return true;
                }
            }
        });
    }

    /**
     * One chrome client instance is shared by the main WebView and every child window, so progress
     * and window events from any of them drive the same progress bar and window stack.
     */
    private void setWebViewWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is shown on every update and hidden only at 100, so a load that never
                // reaches 100 leaves it visible.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                if(progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Returning true tells WebView a window was supplied; createChildWebWindow
                // completes that by sending resultMsg.
                createChildWebWindow(resultMsg);
                return true;
            }

            private void createChildWebWindow(Message resultMsg) {
                WebView newWebView = new WebView(AldanoWebViewActivity.this);
                newWebView.getSettings().setBuiltInZoomControls(false);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setDomStorageEnabled(true);
                newWebView.getSettings().setSupportMultipleWindows(true);
                newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    newWebView.addJavascriptInterface(new WebAppInterface(getAldanoBaseContext(), newWebView), "aldanoAndroid");
                }
                // Passing this chrome client on lets a child window open further children, each
                // stacked on top through the same method.
                newWebView.setWebChromeClient(this);
                newWebView.setWebViewClient(createChildWebViewClient());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Placed below the progress bar and filling the rest of the layout, each child
                // covers the main WebView and any earlier children.
                params.addRule(RelativeLayout.BELOW, R.id.webview_progress_bar);
                newWebView.setLayoutParams(params);
                contentRelativeLayout.addView(newWebView);
                webWindowList.add(newWebView);

                // The transport is filled and the message sent only after the view is attached and
                // recorded, so the page's new window is already visible and tracked when WebView
                // starts using it.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
            }

            @Override
            public void onCloseWindow(WebView window) {
                // Script-initiated close removes only that window; it returns false and does
                // nothing if the window is not in webWindowList.
                removeNewCreateWindow(window);
            }
        });
    }

    /**
     * Passing null pops the newest child; passing a view removes that exact child. Either way the
     * view is detached and handed to AldanoWebView.recyclerWebView, and the result is true only if
     * a child was removed.
     */
    private boolean removeNewCreateWindow(WebView webViewWindow) {
        if(null == webViewWindow) {
            if (webWindowList.size() > 0) {
                webViewWindow = webWindowList.remove(webWindowList.size() - 1);
                contentRelativeLayout.removeView(webViewWindow);
                AldanoWebView.recyclerWebView(webViewWindow);
                return true;
            }
        } else {
            if (webWindowList.remove(webViewWindow)) {
                contentRelativeLayout.removeView(webViewWindow);
                AldanoWebView.recyclerWebView(webViewWindow);
                return true;
            }
        }
        return false;
    }

    private void webViewLoadURL(){
        // When offline no load is tried and the alert dialog is shown instead; an empty urlString
        // while online does nothing.
        if(AldanoUtils.isOnline(this)) {
            if (!TextUtils.isEmpty(urlString)) {
                if (urlString.toLowerCase().endsWith(".pdf")) {
                    String pdfUrl = loadPDFWithCountry(urlString);

                    //empty in mainland china, where the pdf is downloaded instead
                    if(!TextUtils.isEmpty(pdfUrl)) {
                        webView.loadUrl(pdfUrl);
                    }
                } else {
                    // The decorated URL is stored back in urlString, so later reloads through this
                    // method start from it; appendParamUrl skips keys already present, so repeated
                    // calls do not duplicate them.
                    urlString = appendParamUrl(urlString);
                    webView.loadUrl(urlString);
                }
            }
        } else{
            showNoNetworkAlertDialog();
        }
    }

    private String appendVersion() {
        // An empty version name still yields "&version=" with no value; appendLanguage behaves the
        // same when no language is cached.
        StringBuilder builder = new StringBuilder("&version=");

        String versionName = AldanoUtils.getVersionName(getApplicationContext());

        if(!TextUtils.isEmpty(versionName)){
            builder.append(versionName);
        }
        return builder.toString();
    }

    private String appendLanguage() {
        StringBuilder builder = new StringBuilder("&lang=");

        String language = getAldanoCache().getI18Language();

        if(!TextUtils.isEmpty(language)){
            builder.append(language);
        }
        return builder.toString();
    }

    /**
     * Token fragment for URLs that already have a query. Without a login token the literal
     * "empty_token" is sent so the parameter is never blank.
     */
    private String appendTokenWithAndCharacter() {
        StringBuilder stringBuilder = new StringBuilder("&token=");
        String token = getUserLoginCache().getLoginToken();
        if(TextUtils.isEmpty(token)){
            stringBuilder.append("empty_token");
        }
        else{
            stringBuilder.append(token);
        }
        return stringBuilder.toString();
    }

    /**
     * Same as appendTokenWithAndCharacter but with no leading ampersand, for the first parameter
     * after a fresh "?".
     */
    private String appendToken() {
        StringBuilder stringBuilder = new StringBuilder("token=");
        String token = getUserLoginCache().getLoginToken();
        if(TextUtils.isEmpty(token)){
            stringBuilder.append("empty_token");
        }
        else{
            stringBuilder.append(token);
        }
        return stringBuilder.toString();
    }

    /**
     * Child windows close themselves after any action handled in-app; only pages that keep
     * loading, a PDF view or an index 19 link, keep the window open.
     */
    @NonNull
    private WebViewClient createChildWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(TextUtils.isEmpty(url))
                    return true;

                String parseUrl = url;
                try {
                    parseUrl = URLDecoder.decode(url, "UTF-8");

                    String email = parseUrl.replace("mailto:","");

                    //If isEmail return true, don't use webview load url
                    if (AldanoUtils.isEmail(email)) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(intent, "Send Email"));
                        // The child window existed only to carry this link, so it is removed once
                        // the email chooser is started.
                        removeNewCreateWindow(view);
                        return true;
                    } else if (parseUrl.toLowerCase().endsWith(".pdf")) {
                        String pdfUrl = loadPDFWithCountry(parseUrl);

                        //empty in mainland china, where the pdf is downloaded instead
                        if(TextUtils.isEmpty(pdfUrl)) {
                            // With nothing to show while the PDF downloads, the child window is
                            // closed instead of being left blank.
                            removeNewCreateWindow(view);
                            return true;
                        }

                        view.loadUrl(pdfUrl);
                        return true;
                    } else {
                        if ((parseUrl.equalsIgnoreCase("http://www.restaurant-booking.example/singapore-restaurants")
                                || parseUrl.equalsIgnoreCase("https://www.restaurant-booking.example/singapore-restaurants"))
                                && !TextUtils.isEmpty(source) && source.equals("my_vouchers")) {
                            // The child is removed before finish so it leaves webWindowList before
                            // the activity ends.
                            removeNewCreateWindow(view);
                            getAldanoCache().setRedeemedVoucher(true);
                            finish();
                            return true;
                        }

                        //remove the action linker before parsing the url as json
                        String jsonString = AldanoNotificationModel.removeActionLinker(parseUrl);

                        JSONObject jsonObject = new JSONObject(jsonString);
                        if(jsonObject.has("index")) {
                            SocialNotificationBean data = new SocialNotificationBean();
                            String index = jsonObject.getString("index");
                            data.setIndex(index);
                            if(jsonObject.has("content")) {
                                data.setContent(jsonObject.getString("content"));
                            }

                            if (Integer.valueOf(index) == 19) {
                                // Unlike the main window, index 19 loads the decorated URL inside
                                // this child and leaves urlString unchanged.
                                view.loadUrl(appendParamUrl(data.getContent()));
                                return true;
                            }
                            AldanoNotificationModel.handleNotification(getAldanoBaseActivity(), data);
                        }

                        // Reached after a notification is handled or when the JSON has no index;
                        // either way the child window is closed.
                        removeNewCreateWindow(view);
                        return true;
                    }
                } catch (Exception e) {
                    LogUtils.exception(Tag, e);
                    String lowerUrl = parseUrl.toLowerCase();
                    if (lowerUrl.startsWith("https://") || lowerUrl.startsWith("http://")) {
                        // As in the main client, http and https links that are not app actions
                        // load in the child window itself.
                        return super.shouldOverrideUrlLoading(view, parseUrl);
                    }
                    return true;
                }
            }
        };
    }

    /**
     * Returns "" when the device counts as mainland China, after posting a download of the file to
     * the main handler. Otherwise the URL-encoded address is prefixed with
     * AldanoWebView.GOOGLE_PDF_VIEW, unless it already starts with it, so one link is never
     * wrapped twice.
     */
    private String loadPDFWithCountry(String url) {
        if (AldanoUtils.isMainlandChina()) {
            final String finalUrl = url;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AldanoFileDownloadHelper.getInstance().downloadMenuFile(finalUrl, mContext, null);
                }
            });
            return "";
        } else {
            if (!url.startsWith(AldanoWebView.GOOGLE_PDF_VIEW)) {
                try {
                    url = AldanoWebView.GOOGLE_PDF_VIEW + URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return url;
    }

    private String appendParamUrl(String url) {
        StringBuilder builder = new StringBuilder(url);
        try {
            URL urlPath = new URL(url);

            boolean withToken = isTokenHost(urlPath);

            // getQuery is empty for a URL ending in "?", so this branch also covers that case, and
            // the check below keeps a second "?" from being added.
            if(TextUtils.isEmpty(urlPath.getQuery())) {
                if(!url.substring(url.length()-1, url.length()).equals("?")) {
                    builder.append("?");
                }
                if (withToken) {
                    builder.append(appendToken());
                    builder.append(appendVersion());
                    builder.append(appendSource());
                } else {
                    // substring(1) drops the leading ampersand so source can follow "?" directly.
                    builder.append(appendSource().substring(1));
                    builder.append(appendVersion());
                }
                builder.append(appendLanguage());
            } else {
                Map<String, String> queryDict = HttpParameterGenerator.splitQuery(urlPath);

                if(null != queryDict) {
                    if(withToken && !queryDict.containsKey("token")) {
                        builder.append(appendTokenWithAndCharacter());
                    }
                    if(!queryDict.containsKey("source")) {
                        builder.append(appendSource());
                    }
                    if(!queryDict.containsKey("version")) {
                        builder.append(appendVersion());
                    }
                    if(!queryDict.containsKey("lang")) {
                        builder.append(appendLanguage());
                    }
                }
            }

            url = builder.toString();
        } catch (Exception e){
            LogUtils.exception(e);
        }

        return url;
    }

    /**
     * Returns null for null or malformed input, and callers treat null as not matching.
     */
    private String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the URL currently shown in the given window, not the one it was created with, so
     * navigating to another host disables the script hooks there.
     */
    private boolean isTrustedPage(WebView view) {
        String host = view == null ? null : hostOf(view.getUrl());
        // The comparison ignores case and fails whenever either side is empty or null, so a
        // malformed initial share URL disables the script hooks.
        return !TextUtils.isEmpty(host) && host.equalsIgnoreCase(tokenHost);
    }

    /**
     * Same host match as isTrustedPage, but applied to a URL about to be loaded, to decide whether
     * a token may be added.
     */
    private boolean isTokenHost(URL urlPath) {
        return !TextUtils.isEmpty(tokenHost) && tokenHost.equalsIgnoreCase(urlPath.getHost());
    }

    private void initTitle(String title) {
        ImageView title_back_imageview = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView title_textview = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        title_textview.setText(title);
        // The back icon gets its click listener only here, so it is wired only when a share bean
        // was present in onCreate.
        title_back_imageview.setOnClickListener(this);
        title_back_imageview.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
    }

    private String appendSource() {
        return "&source=android";
    }

    /**
     * One instance is bound to each WebView, so the host check in its methods looks at the window
     * that called it. Created through the single-argument constructor, mWebView stays null and
     * both methods do nothing.
     */
    private class WebAppInterface {
        Context mContext;
        WebView mWebView;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        WebAppInterface(Context c, WebView w) {
            mContext = c;
            mWebView = w;
        }

        @JavascriptInterface
        public void websiteLogin(final String token){
            // Bridge methods run on a background thread, so the work is moved to the UI thread,
            // where WebView.getUrl and the cache calls are made.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(token) && isTrustedPage(mWebView)){
                        // The current session is cleared before the token is checked, so an
                        // invalid token leaves the user logged out rather than keeping the old
                        // login.
                        getUserLoginCache().logout();
                        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                        params.put("token", token);
                        // The result comes back through onSuccess or onFailure of this activity.
                        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Check_user_token", params, AldanoWebViewActivity.this);
                    }
                }
            });
        }

        @JavascriptInterface
        public void websiteLogOut(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Logout from script is honored only when the calling window shows a page on
                    // tokenHost; from any other host it is ignored.
                    if (isTrustedPage(mWebView)) {
                        getUserLoginCache().logout();
                    }
                }
            });
        }
    }
}
