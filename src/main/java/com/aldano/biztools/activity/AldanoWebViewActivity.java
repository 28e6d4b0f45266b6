/*
 * Shows a web page handed over in a share bean inside a WebView, and links the page's JavaScript
 * to native login, logout, order and payment callbacks. Every navigation in the main view and in
 * pop-up child windows goes through a shouldOverrideUrlLoading handler. That handler diverts
 * mailto, tel, PDF and action: links, restaurant-guide and browser-dialog prefixes, and two order
 * hosts to native handling, and lets other http(s) links load with tracking parameters. Child
 * windows are stacked in webViews above the main view, and back handling pops the top child first,
 * then walks the main history, then finishes. Order hosts need a login: an unauthenticated URL is
 * kept in pendingUrl and reloaded on a login_success event or result 112.
 */
package com.aldano.biztools.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import res.R;
import app.util.AppUtils;
import com.aldano.component.router.AldanoNotificationModel;
import app.analytics2.AnalyticsTracker;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.ShortUrlBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import app.booking.UserProfileManager;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.cache.UserCache;
import app.cache.ConfigurationCache;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DialogUtils;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.ToastUtils;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import app.json.JsonUtils;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouteNode(path = "/AldanoWebViewActivity", desc = "AldanoWebViewActivity")
public class AldanoWebViewActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener {
    /**
     * Static so the JS bridge can write it and onClick can read it; reset to null in onDestroy.
     * When set and source is the booking process activity, the navigation icon returns it under
     * result 1133.
     */
    public static String createdOrderId = null;
    /**
     * Holds whatever string the page passes to onPaymentSuccess; onClick treats only "1" as paid
     * and finishes with result 104. Reset to "0" in onDestroy.
     */
    public static String paymentSuccessFlag = "0";

    /**
     * Main WebView from the layout; child windows are added on top of it and are never this field.
     */
    private WebView webView;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;

    /**
     * Caller identifier from the "source" extra, compared with activity class names and
     * "my_vouchers" to decide when to leave the screen.
     */
    private String source;
    /**
     * Host of the initial URL; the bridge only accepts login and logout while the calling view's
     * current host matches it, ignoring case.
     */
    private String pageHost;

    /**
     * Stack of pop-up child WebViews, with the last element on top; back handling, sharing and the
     * confirmation-page check all use the top one when present.
     */
    private ArrayList<WebView> webViews = new ArrayList<>();

    /**
     * Filled only when the intent has extras; while null, handleDialogUrl never matches.
     */
    private List<String> dialogUrlPrefixes;//特定前缀的链接用浏览器打开

    /**
     * Also left null without intent extras, which makes isRestaurantGuideUrl return false.
     */
    private List<String> restaurantGuideUrlPrefixes;//特定前缀的链接用restaurantGuide打开
    /**
     * Comes from an extra that defaults to true; when false, guide prefixes are ignored and those
     * links load in place.
     */
    private boolean matchRestaurantGuideUrl = true;

    /**
     * Becomes true once loadWebUrl has handled an order host; from then on, main-view navigations
     * to those hosts are reloaded with auth headers.
     */
    private boolean loginRequired;
    /**
     * Order-host URL saved while the user is logged out; reloadPendingUrl loads it after login,
     * and it is not cleared afterwards.
     */
    private String pendingUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businesstools_activity_webview_layout);
        progressBar = findViewById(R.id.webview_progress_bar);
        webView = findViewById(R.id.webview_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Multiple windows plus auto-open let window.open reach onCreateWindow, which builds the
        // child views.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages see the bridge as window.aldanoAndroid; each bridge is tied to its own view, so
        // the host check reads that view's URL.
        webView.addJavascriptInterface(new AldanoJsBridge(context, webView), "aldanoAndroid");
        WebView.setWebContentsDebuggingEnabled(LogUtils.isDebug());

        setupChromeClient();
        setupWebViewClient();
        contentLayout = findViewById(R.id.activity_webview_content_relativelayout);
        EventBus.getDefault().register(this);
        parseIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        createdOrderId = null;
        paymentSuccessFlag = "0";
        if (null != webView && ConfigurationCache.getInstance().isWebBrowserNeedsToCleanCache()) {
            // Clients are detached and JavaScript is switched off before destroy, so no further
            // callbacks reach this finishing activity.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();

            CookieSyncManager.createInstance(this);
            // Removes every cookie in the app's WebView cookie store, not only those of this page.
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * JavaScript calls arrive on a WebView background thread, so each public method hops to the UI
     * thread with runOnUiThread before it touches state or sends requests.
     */
    private class AldanoJsBridge {
        Context context;
        WebView view;

        AldanoJsBridge(Context context, WebView view) {
            this.context = context;
            this.view = view;
        }

        @JavascriptInterface
        public void websiteLogin(String token) {
            runOnUiThread(() -> loginWithToken(token));
        }

        @JavascriptInterface
        public void websiteLogOut() {
            runOnUiThread(() -> logout());
        }

        @JavascriptInterface
        public void orderCreated(String id) {
            runOnUiThread(() -> createdOrderId = id);
        }

        @JavascriptInterface
        public void onPaymentSuccess(String id) {
            runOnUiThread(() -> paymentSuccessFlag = id);
        }

        /**
         * Ignores empty tokens and calls from pages outside pageHost. Otherwise it logs out the
         * current user, then sends the token check with the common params; onSuccess handles the
         * reply.
         */
        private void loginWithToken(String token) {
            if (TextUtils.isEmpty(token) || !isPageHost()) {
                return;
            }
            getLoginHelper().logout();
            HashMap<String, String> map = RequestParams.getCommonParams(context);
            map.put("token", token);
            ApiRequestHelper.getInstance().requestWithParams(AldanoWebViewActivity.this,
                    "api_User_Check_user_token",
                    map,
                    AldanoWebViewActivity.this);
        }

        private void logout() {
            if (isPageHost()) {
                getLoginHelper().logout();
            }
        }

        private boolean isPageHost() {
            // String.valueOf turns a null URL into "null", which parses with no host, so the check
            // returns false instead of throwing.
            String host = Uri.parse(String.valueOf(view.getUrl())).getHost();
            return host != null && host.equalsIgnoreCase(pageHost);
        }
    }

    /**
     * Nothing loads if the extras are missing or share_bean is not an AldanoShareBean; the title
     * bar is then left unwired too.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                dialogUrlPrefixes = AldanoWebViewClient.getBrowserOpenUrls();
                restaurantGuideUrlPrefixes = AldanoWebViewClient.getConvertToNativeUrls();

                source = bundle.getString("source");
                matchRestaurantGuideUrl = bundle.getBoolean("is_need_match_restaurant_guide_url", true);
                Serializable serializable = bundle.getSerializable("share_bean");
                if (serializable instanceof AldanoShareBean) {
                    AldanoShareBean shareBean = (AldanoShareBean) serializable;
                    String url = shareBean.getShareURLString();
                    // A null URL leaves pageHost null, so isPageHost rejects every bridge login.
                    pageHost = url == null ? null : Uri.parse(url).getHost();
                    String title = shareBean.getShareContentTitleString();

                    // The first load passes true to appendTrackingParams; in-page navigations pass
                    // false.
                    loadWebUrl(url, true);

                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("url", url);
                    AnalyticsTracker.addLocationToMap(eventMap);
                    AnalyticsTracker.trackEvent("View_Webpage", eventMap);

                    // The title bar is wired after the load starts; it turns the menu icon into
                    // the share button.
                    setupTitleBar(title);
                }
            }
        }
    }

    private void setupTitleBar(String title) {
        // The title text is only overwritten when it is non-empty, so the layout's default stays
        // otherwise. Both icons route to onClick.
        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        if (!TextUtils.isEmpty(title)) {
            TextView textView = findViewById(R.id.app_bar_simple_title_textview);
            textView.setText(title);
        }

        ImageView menu = findViewById(R.id.app_bar_simple_menu_imageview);
        menu.setImageResource(R.drawable.share_grey_8);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(this);

        navigation.setOnClickListener(this);
    }

    /**
     * Branch order: no network shows the placeholder; PDFs go to the viewer or a download; guide
     * prefixes hand off and finish; dialog prefixes ask first; order hosts need a login.
     * Everything else gets tracking params and loads.
     */
    private void loadWebUrl(String url, boolean loadWithGoogleAnalytics) {
        if (ImageLoader.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(url)) {
                // The check ignores case, so ".PDF" matches, but a query string after ".pdf" does
                // not.
                if (url.toLowerCase().endsWith(".pdf")) {
                    String pdfUrl = toPdfViewerUrl(url);
                    // An empty result means toPdfViewerUrl queued a download, so nothing is
                    // loaded.
                    if (!TextUtils.isEmpty(pdfUrl)) {
                        webView.loadUrl(pdfUrl);
                    }
                } else if (matchRestaurantGuideUrl && isRestaurantGuideUrl(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url_for_restaurant_guides", url);
                    Router.getInstance().openUri(
                            this,
                            "DDComp://bizsearch/AldanoRestaurantGuidesActivity",
                            bundle
                    );
                    finish();
                } else if (!handleDialogUrl(url, true)) {
                    String host = Uri.parse(url).getHost();
                    if (!TextUtils.isEmpty(host)) {
                        // Only these two hosts get the login path; the early return below skips
                        // the tracking params for them.
                        if (host.equalsIgnoreCase("short-order.example") || host.equalsIgnoreCase("order-site.example")) {
                            applyCacheSettings(url, webView.getSettings());
                            loginRequired = true;
                            // A logged-in user loads with the auth headers. Otherwise the URL is
                            // parked and login opens with request code 1; onActivityResult or the
                            // login_success event brings it back.
                            if (UserCache.getInstance().isLoggedIn()) {
                                HashMap<String, String> header = buildRequestHeaders();
                                webView.loadUrl(url, header);
                            } else {
                                pendingUrl = url;
                                Router.getInstance().openUri(this,
                                        "DDComp://bizlogin/AldanoLoginActivity",
                                        null, 1);
                            }
                            return;
                        }
                    }
                    // url is replaced by its tracked form, so the cache check and the "whyq" test
                    // below use the final URL.
                    url = RequestParams.appendTrackingParams(context, url, loadWithGoogleAnalytics);
                    applyCacheSettings(url, webView.getSettings());
                    webView.loadUrl(url);
                }
                // Runs for every non-order branch, including the PDF, guide and dialog paths, and
                // keeps onDestroy from wiping the cache and cookies.
                if (url.toLowerCase().contains("whyq")) {
                    ConfigurationCache.getInstance().setWebBrowserNeedsToCleanCache(false);
                }
            }
        } else {
            showNoNetwork();
        }
    }

    private boolean handleDialogUrl(String url, boolean finishActivityAfterDeal) {
        if (null != dialogUrlPrefixes && !dialogUrlPrefixes.isEmpty()) {
            if (null != url) {
                for (String prefix : dialogUrlPrefixes) {
                    if (url.startsWith(prefix)) {
                        showConfirmDialog(url, finishActivityAfterDeal);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void showConfirmDialog(String url, boolean finishActivityAfterDeal) {
        // OK opens the URL in the external browser and Cancel only dismisses; both run handleBack
        // first when finishActivityAfterDeal is true.
        DialogUtils.showDialog(this, DialogUtils.formatMessage(url), (dialog, which) ->
                onConfirmOk(finishActivityAfterDeal, url, dialog, which),
                (dialog, which) -> onConfirmCancel(finishActivityAfterDeal, dialog, which));
    }

    private void downloadFile(String url) {
        AldanoWebViewClient.downloadPdfAndOpenFile(context, webView, url);
    }

    private void onConfirmOk(boolean finishActivityAfterDeal, String url, DialogInterface dialogInterface, int i) {
        DialogUtils.dismiss(dialogInterface);
        if (finishActivityAfterDeal) {
            handleBack();
        }
        ImageLoader.openInBrowser(context, url);
    }

    private void onConfirmCancel(boolean finishActivityAfterDeal, DialogInterface dialogInterface, int i) {
        DialogUtils.dismiss(dialogInterface);
        if (finishActivityAfterDeal) {
            handleBack();
        }
    }

    /**
     * Three cases. If downloading is preferred, the download is posted and "" is returned so
     * callers skip loading. A URL already wrapped is returned as is, to avoid double wrapping. Any
     * other URL is encoded, ':' to %3A and '/' to %2F, and appended to the viewer prefix.
     */
    private String toPdfViewerUrl(String url) {
        String pdfViewerUrl;
        if (ImageLoader.shouldDownloadFile()) {
            handler.post(() -> downloadFile(url));
            pdfViewerUrl = "";
        } else if (!url.startsWith("https://docs.google.com/gview?embedded=true&url=")) {
            try {
                pdfViewerUrl = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.logError(e);
                // If encoding fails, the raw PDF URL is used unchanged.
                pdfViewerUrl = url;
            }
        } else {
            pdfViewerUrl = url;
        }
        return pdfViewerUrl;
    }

    private void setupChromeClient() {
        // One chrome client instance serves the main view and every child, since createNewWindow
        // reuses it through this.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress from any view drives the same bar; it is shown on each update and
                // hidden at 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGestrue, Message resultMsg) {
                // Returning true tells the WebView that the pop-up was handled; the child receives
                // the content through the transport in createNewWindow.
                createNewWindow(resultMsg);
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                // A page calling window.close removes its child view; the main view is not in
                // webViews, so closeWebView ignores it.
                closeWebView(window);
            }

            private void createNewWindow(Message resultMsg) {
                // The child copies the main view's settings and bridge, but uses
                // createWebViewClient, which closes the child after handing a link elsewhere. It
                // sits below the progress bar, on top of earlier views, and becomes the top of
                // webViews.
                WebView childView = new WebView(AldanoWebViewActivity.this);
                childView.getSettings().setBuiltInZoomControls(true);
                childView.getSettings().setDisplayZoomControls(false);
                childView.getSettings().setSupportZoom(true);
                childView.getSettings().setJavaScriptEnabled(true);
                childView.getSettings().setDomStorageEnabled(true);
                childView.getSettings().setSupportMultipleWindows(true);
                childView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                childView.addJavascriptInterface(new AldanoJsBridge(context, childView), "aldanoAndroid");
                WebView.setWebContentsDebuggingEnabled(LogUtils.isDebug());

                childView.setWebChromeClient(this);
                childView.setWebViewClient(createWebViewClient());

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.webview_progress_bar);
                childView.setLayoutParams(layoutParams);
                contentLayout.addView(childView);
                webViews.add(childView);

                // The new view must be set on the transport before sendToTarget, so the pop-up's
                // content loads into it.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childView);
                resultMsg.sendToTarget();
            }
        });
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    // Empty URLs are swallowed.
                    return true;
                }
                try {
                    if (handleMailto(url)) {
                        return true;
                    }
                    if (handleTel(url)) {
                        return true;
                    }
                    if (url.toLowerCase().endsWith(".pdf")) {
                        String pdfViewerUrl = toPdfViewerUrl(url);
                        if (!TextUtils.isEmpty(pdfViewerUrl)) {
                            handler.post(() -> view.loadUrl(pdfViewerUrl));
                        }
                        return true;
                    }
                    // An exact match on the restaurant listing page closes the screen only when
                    // opened from my_vouchers.
                    if ((url.equalsIgnoreCase("http://www.restaurant-booking.example/singapore-restaurants") ||
                            url.equalsIgnoreCase("https://www.restaurant-booking.example/singapore-restaurants")) &&
                            !TextUtils.isEmpty(source) &&
                            source.equals("my_vouchers")) {
                        finish();
                        return true;
                    }
                    // The link is URL-decoded and its prefix stripped, and the rest is parsed as a
                    // SocialNotificationBean. Index "19" loads its content through loadWebUrl
                    // without the tracking flag; other beans are dispatched natively. If parsing
                    // fails, the decoded url falls through and ends up blocked as a non-http link.
                    if (url.startsWith("action:")) {
                        try {
                            url = URLDecoder.decode(url, "UTF-8");
                        } catch (Exception e) {
                            LogUtils.logError(new Exception("url=" + url));
                        }
                        String actionJson = AppUtils.removeActionPrefix(url);
                        try {
                            SocialNotificationBean bean = JsonUtils.parse(actionJson, SocialNotificationBean.class);
                            if ("19".equals(bean.getIndex())) {
                                loadWebUrl(bean.getContent(), false);
                                return true;
                            }
                            AldanoNotificationModel.dispatchBean(context, bean);
                            return true;
                        } catch (Exception e) {
                            LogUtils.logError("数据异常=" + url, e);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(url, e);
                }

                // From the two booking callers, a confirmation URL ends the screen with result
                // 104.
                if (isBookingConfirmation(url)) {
                    setResult(104);
                    finish();
                    return true;
                }

                // Any URL containing openBrowser=true leaves the app for the external browser.
                if (url.contains("openBrowser=true")) {
                    ImageLoader.openInBrowser(context, url);
                    return true;
                }

                String host = Uri.parse(url).getHost();
                // Headers can only be attached through loadUrl(url, headers), so once an order
                // host has been loaded, later navigations to these hosts are cancelled and
                // reloaded with fresh headers.
                if (loginRequired && ("short-order.example".equalsIgnoreCase(host) || "order-site.example".equalsIgnoreCase(host))) {
                    HashMap<String, String> header = buildRequestHeaders();
                    String targetUrl = url;
                    handler.post(() -> webView.loadUrl(targetUrl, header));
                    return true;
                } else {
                    String loweredUrl = url.toLowerCase();
                    // Only http(s) continues to handleHttpUrl; other schemes are blocked in the
                    // main view, unlike in child windows.
                    boolean httpUrl = loweredUrl.startsWith("https://") || loweredUrl.startsWith("http://");
                    if (httpUrl) {
                        return handleHttpUrl(view, url);
                    } else {
                        return true;
                    }
                }
            }
        });

    }

    @NonNull
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                try {
                    if (handleMailto(url)) {
                        closeWebView(view);
                        return true;
                    }
                    if (handleTel(url)) {
                        closeWebView(view);
                        return true;
                    }
                    if (url.toLowerCase().endsWith(".pdf")) {
                        String pdfViewerUrl = toPdfViewerUrl(url);
                        // An empty viewer URL means a download was started, so the now-useless
                        // child is removed.
                        if (TextUtils.isEmpty(pdfViewerUrl)) {
                            closeWebView(view);
                        } else {
                            handler.post(() -> view.loadUrl(pdfViewerUrl));
                        }
                        return true;
                    }
                    if ((url.equalsIgnoreCase("http://www.restaurant-booking.example/singapore-restaurants") ||
                            url.equalsIgnoreCase("https://www.restaurant-booking.example/singapore-restaurants")) &&
                            TextUtils.equals("my_vouchers", source)) {
                        closeWebView(view);
                        finish();
                        return true;
                    }
                    if (url.startsWith("action:")) {
                        try {
                            url = URLDecoder.decode(url, "UTF-8");
                        } catch (Exception e) {
                            LogUtils.logError(new Exception("url=" + url));
                        }
                        String actionJson = AppUtils.removeActionPrefix(url);
                        try {
                            SocialNotificationBean bean = JsonUtils.parse(actionJson, SocialNotificationBean.class);
                            if ("19".equals(bean.getIndex())) {
                                // Index "19" stays in the child: it is loaded with tracking (flag
                                // false) and cache settings, not through loadWebUrl.
                                String realUrl = RequestParams.appendTrackingParams(context, bean.getContent(), false);
                                applyCacheSettings(realUrl, view.getSettings());
                                handler.post(() -> view.loadUrl(realUrl));
                            } else {
                                AldanoNotificationModel.dispatchBean(context, bean);
                                closeWebView(view);
                            }
                            return true;
                        } catch (Exception e) {
                            closeWebView(view);
                            LogUtils.logError(url, e);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(className, e);
                }

                if (isBookingConfirmation(url)) {
                    setResult(104);
                    finish();
                    return true;
                }

                if (url.contains("openBrowser=true")) {
                    ImageLoader.openInBrowser(context, url);
                    closeWebView(view);
                    return true;
                }

                String loweredUrl = url.toLowerCase();
                boolean httpUrl = loweredUrl.startsWith("https://") || loweredUrl.startsWith("http://");
                if (httpUrl) {
                    return handleHttpUrl(view, url);
                } else if (!TextUtils.equals(view.getUrl(), url) && url.contains("://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    // The remaining links, either equal to the current URL or without "://", close
                    // the child.
                    closeWebView(view);
                    return true;
                }
            }
        };
    }

    /**
     * A new map on each call; source and os are always sent, and loginToken only when the cache
     * holds a non-empty one.
     */
    private HashMap<String, String> buildRequestHeaders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", "aldano-app");

        String loginToken = UserCache.getInstance().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            map.put("loginToken", loginToken);
        }

        map.put("os", "android");
        return map;
    }

    /**
     * The dialog's finish flag is true only when url equals the view's current URL. Guide links
     * open the guide screen without finishing, unlike in loadWebUrl. If appendTrackingParams
     * returns url unchanged, false lets the WebView load it; otherwise the tracked URL is posted
     * and comes back through this check.
     */
    private boolean handleHttpUrl(WebView view, String url) {
        if (handleDialogUrl(url, TextUtils.equals(view.getUrl(), url))) {
            return true;
        }
        if (matchRestaurantGuideUrl && isRestaurantGuideUrl(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url_for_restaurant_guides", url);
            Router.getInstance().openUri(
                    this,
                    "DDComp://bizsearch/AldanoRestaurantGuidesActivity",
                    bundle
            );
            return true;
        } else {
            String newUrl = RequestParams.appendTrackingParams(context, url, false);
            if (TextUtils.equals(newUrl, url)) {
                return false;
            } else {
                handler.post(() -> view.loadUrl(newUrl));
                return true;
            }
        }
    }

    /**
     * Only callers from the confirmation or deposit activities get this exit; the match is a plain
     * substring test.
     */
    private boolean isBookingConfirmation(String url) {
        if (TextUtils.equals(source, "com.aldano.reservation.activity.AldanoBookingConfirmActivity") ||
                TextUtils.equals(source, "com.aldano.reservation.activity.AldanoDepositRequiredActivity")) {
            if (!TextUtils.isEmpty(url)) {
                return url.contains("booking/confirmation");
            }
        }
        return false;
    }

    /**
     * Prefix test; url must be non-null, which every caller ensures with an earlier empty check.
     */
    private boolean isRestaurantGuideUrl(String url) {
        if (null != restaurantGuideUrlPrefixes && !restaurantGuideUrlPrefixes.isEmpty()) {
            for (String prefix : restaurantGuideUrlPrefixes) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean handleMailto(String url) {
        // Needs a valid address once every "mailto:" is removed. It then opens a chooser for an
        // rfc822 send with empty subject and body. Invalid addresses return false and go on
        // through the later checks.
        if (url.startsWith("mailto:") && ImageLoader.isValidEmail(url.replace("mailto:", ""))) {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replace("mailto:", "")});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
            return true;
        }
        return false;
    }

    private boolean handleTel(String url) {
        // ACTION_DIAL only fills the dialer with the number; the user still places the call.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Shares the top child's URL when a pop-up is open, otherwise the main view's. The loading
     * indicator stays until onSuccess or onFailure hides it.
     */
    private void requestShortUrl() {
        showLoading();
        Map<String, String> map = RequestParams.getCommonParams(getAppContext());
        String currentUrl;
        if (webViews.isEmpty()) {
            currentUrl = webView.getUrl();
        } else {
            currentUrl = webViews.get(webViews.size() - 1).getUrl();
        }
        map.put("input_url", currentUrl);
        ApiRequestHelper.getInstance().requestWithParams(this,
                "api_Restaurants_Short_url",
                map,
                this);
    }

    /**
     * Back order: a confirmation page finishes at once; otherwise the top child goes back or is
     * removed; otherwise the main history goes back; finish only when none of these apply.
     */
    private void handleBack() {
        progressBar.setVisibility(View.GONE);
        if (isBookingConfirmPage()) {
            finish();
        } else {
            if (!closeWebView(null)) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * With null, it works on the top child: it goes back in the child's history if it can,
     * otherwise it removes and destroys the child. Either way it returns true while any child
     * exists. With a view, only a view in the stack is removed, so the main view returns false.
     */
    private boolean closeWebView(WebView targetWebView) {
        if (null == targetWebView) {
            if (!webViews.isEmpty()) {
                WebView webView = webViews.get(webViews.size() - 1);
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    webViews.remove(webView);
                    contentLayout.removeView(webView);
                    AldanoWebView.destroyWebView(webView);
                    return true;
                }
            }
        } else {
            boolean removed = webViews.remove(targetWebView);
            if (removed) {
                contentLayout.removeView(targetWebView);
                AldanoWebView.destroyWebView(targetWebView);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the top child's URL if there is one, otherwise the main view's, against two
     * confirmation addresses by substring.
     */
    private boolean isBookingConfirmPage() {
        String currentUrl;
        if (webViews.isEmpty()) {
            currentUrl = webView.getUrl();
        } else {
            currentUrl = webViews.get(webViews.size() - 1).getUrl();
        }
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        return currentUrl.contains("https://delivery.booking-mirror.example/booking/confirmation") ||
                currentUrl.contains("https://delivery.restaurant-booking.example/booking/confirmation");
    }

    /**
     * URLs with a path like /<city>-restaurants/restaurant/<name> are treated as restaurant pages.
     * For example, segments [singapore-restaurants, restaurant, abc] match. They load cache-first
     * unless the login helper reports that the URL changed, and the URL is recorded each time. The
     * settings object belongs to the view, so every other URL resets to the default mode;
     * otherwise an earlier cache-first mode would persist.
     */
    private void applyCacheSettings(String url, WebSettings settings) {
        if (TextUtils.isEmpty(url) || null == settings) {
            return;
        }
        Uri uri = Uri.parse(url);
        List<String> path = uri.getPathSegments();
        if (null != path && path.size() >= 3 && path.get(0).endsWith("-restaurants") &&
                path.get(1).equalsIgnoreCase("restaurant") && !TextUtils.isEmpty(path.get(2))) {
            if (getLoginHelper().isWebRestaurantUrlChanged(url)) {
                settings.setAppCacheEnabled(false);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setAppCacheEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            getLoginHelper().cacheWebRestaurantUrl(url);
        } else {
            settings.setAppCacheEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String action = event.getMessageAction();
        if ("login_success".equals(action)) {
            reloadPendingUrl();
        }
    }

    private void reloadPendingUrl() {
        // Loads with tracking on; the user is logged in by then, so the order-host branch adds
        // headers instead of opening login again.
        if (!TextUtils.isEmpty(pendingUrl)) {
            loadWebUrl(pendingUrl, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 113) {
            ToastUtils.showToast(context.getString(R.string.edit_profile_login_needed));
            finish();
        } else if (resultCode == 112) {
            reloadPendingUrl();
        }
    }

    @Override
    public void onSuccess(String api, String response) {
        hideLoading();
        if (api.equals("api_User_Check_user_token")) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    AldanoLoginBean aldanoLoginBean = JsonUtils.parse(response, AldanoLoginBean.class);
                    if (null != aldanoLoginBean) {
                        String code = aldanoLoginBean.getCODE();
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equalsIgnoreCase("A110")) {
                                UserProfileManager.getInstance(context).saveLoginData(aldanoLoginBean);
                                AnalyticsTracker.initializeAsync();
                                EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
                            } else {
                                String message = aldanoLoginBean.getMESSAGE();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.showToast(message, Toast.LENGTH_LONG);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(response, e);
                    getLoginHelper().logout();
                }
            }
        } else if (api.equalsIgnoreCase("api_Restaurants_Short_url")) {
            handleShortUrlResult(response);
        }
    }

    /**
     * Shares only when the code is A120 and the data and result objects are present; any parse
     * error is just logged.
     */
    private void handleShortUrlResult(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            ShortUrlBean shortUrlBean = JsonUtils.parse(response, ShortUrlBean.class);
            if (null != shortUrlBean && "A120".equalsIgnoreCase(shortUrlBean.getCODE())) {
                if (null != shortUrlBean.getDATA() &&
                        null != shortUrlBean.getDATA().getResult()) {
                    shareUrl(shortUrlBean.getDATA().getResult().getShort_url());
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void onFailure(String api, AldanoNetworkError volleyError) {
        handleError(volleyError);
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.app_bar_simple_navigation_imageview) {
            if (!TextUtils.isEmpty(createdOrderId) && "com.aldano.reservation.activity.AldanoBookingProcessActivity".equalsIgnoreCase(source)) {
                Bundle bundle = new Bundle();
                bundle.putString("aldano_order_id", createdOrderId);
                Intent result = new Intent();
                result.putExtras(bundle);
                setResult(1133, result);
                finish();
            } else if ("1".equalsIgnoreCase(paymentSuccessFlag)) {
                setResult(104);
                finish();
            } else {
                handleBack();
            }
        } else if (view.getId() == R.id.app_bar_simple_menu_imageview) {
            requestShortUrl();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    handleBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty short URLs are dropped; otherwise the short URL goes out as the email content through
     * the base class's share.
     */
    private void shareUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareSource("Restaurant Booking Web View");
        shareBean.setShareToEmailContent(url);
        share(shareBean);
    }
}
