/*
 * Decides, for each URL a WebView is about to load or a TextView link holds, whether to handle it
 * natively, hand it to another app, rewrite it, or let the WebView load it.
 * shouldOverrideUrlLoading runs the instance checks first: payment completion, booking
 * confirmation, home redirect, delegate, browser and native prefix lists, and header loading. Only
 * then does it fall through to the static routeUrl chain, whose order decides which handler wins
 * when a URL matches several. Loads that change the URL are posted to the main looper rather than
 * run inside the callback. The two prefix lists come from a cached API response read once in the
 * constructor and cleared by reset, and page lifecycle and error callbacks go to the optional
 * delegate and to the view's callback.
 */
package com.aldano.component.wigets.view.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BrowserUrlListBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoAPIName;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.framework.utils.Utils;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import browser.ChopeClientDelegate;
import browser.ChopeLinkSpan;

import app.booking.DeepLinkRouter;
import app.cache.ApiResponseCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import router.Router;

/**
 * WebViewClient bound to one AldanoWebView; the instance fields hold per-page routing state that
 * the owner sets through the setters.
 */
public class AldanoWebViewClient extends WebViewClient {
    public static final String TAG = "AldanoWebViewClient";
    public Context context;
    public AldanoWebView webView;
    /**
     * Optional; every use is null-checked, so the two-argument constructor simply leaves the
     * delegate hooks off.
     */
    public ChopeClientDelegate clientDelegate;
    /**
     * Passed as the source tag to routeUrl and to dispatched beans; handleVoucherFinish compares
     * it with my_vouchers.
     */
    public String sourceFrom = "web";
    /**
     * Gates openRestaurantGuides; when false, native-prefix URLs fall through to the later checks.
     */
    public boolean guideEnabled = true;

    /**
     * When true, shouldOverrideUrlLoading sends URLs on the same host as shortenedUrl through
     * loadWithHeaders.
     */
    public boolean useHeaderLoading = false;
    /**
     * Last URL started by loadWithHeaders; a case-insensitive repeat of it is handed back to the
     * WebView instead of being loaded with headers again.
     */
    public String lastUrl = "";

    /**
     * Its host picks which URLs get header loading, and when non-empty it is also sent as the
     * shortenURL header.
     */
    public String shortenedUrl = "";
    public boolean reloadOnResume = false;
    /**
     * Prefixes that make isBrowserUrl true; null after reset, which isBrowserUrl treats the same
     * as empty.
     */
    public List<String> browserUrlPrefixes;
    /**
     * Prefixes that make isNativeUrl true, which sends the URL to the restaurant-guides screen.
     */
    public List<String> nativeUrlPrefixes;

    public AldanoWebViewClient(Context context, AldanoWebView webView) {
        this(context, webView, null);
    }

    /**
     * Both prefix lists are read from the cache here only, so a cache updated later is not seen
     * until a new client is built.
     */
    public AldanoWebViewClient(Context context, AldanoWebView webView, ChopeClientDelegate delegate) {
        this.context = context;
        this.webView = webView;
        this.clientDelegate = delegate;
        browserUrlPrefixes = getBrowserOpenUrls();
        nativeUrlPrefixes = getConvertToNativeUrls();
    }

    public static void interceptTextLinks(final Context context, final TextView v) {
        interceptTextLinksFrom(context, v, null);
    }

    /**
     * Copies the TextView text into a builder and swaps each http, https, mailto or tel URLSpan
     * for a ChopeLinkSpan over the same range. Every other URLSpan is removed, leaving its text
     * plain. For example, text with one https link and one ftp link ends up with one ChopeLinkSpan
     * and unlinked ftp text. With no URLSpans it returns before touching the view.
     */
    public static void interceptTextLinksFrom(final Context context, final TextView v, final String sourceFrom) {
        int end = v.getText().length();
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(v.getText());
        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
        if (urls.length == 0) return;
        // Without a link movement method the replacement spans would not receive clicks.
        v.setMovementMethod(LinkMovementMethod.getInstance());
        for (URLSpan span : urls) {
            String url = span.getURL();
            // indexOf(...) == 0 is a case-sensitive prefix test, so a scheme written in capitals
            // is not matched and its span is only removed.
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0 || url.indexOf("mailto:") == 0 || url.indexOf("tel:") == 0) {
                ChopeLinkSpan aldanoLink = new ChopeLinkSpan(context, url, sourceFrom);
                sp.setSpan(aldanoLink, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            sp.removeSpan(span);
        }
        v.setText(sp);
    }

    /**
     * Returns false only when the WebView should load the URL as is; true means it was consumed,
     * whether handled natively, handed off or loaded later. Checks run in a fixed order and the
     * first match wins, so a .pdf URL carrying openBrowser=true goes to the PDF viewer, not the
     * browser. webView may be null, and then the http/https tracking step is skipped.
     */
    public static boolean routeUrl(Context context, WebView webView, String url, String sourceFrom) {

        // A null or empty URL is consumed, so nothing loads.
        if (TextUtils.isEmpty(url)) return true;

        if (handleMailto(context, url)) return true;

        if (handleActionUrl(context, url, sourceFrom, webView)) return true;

        if (handleTel(context, url)) return true;

        if (handlePdfUrl(context, webView, url)) return true;

        if (handleImageUrl(context, webView, url)) return true;

        // Opens the URL in the external browser and then detaches the view.
        if (url.contains("openBrowser=true")) {
            AppUtils.openUrlInBrowser(context, url);
            refreshView(webView);
            return true;
        }

        if(handleVoucherFinish(context, url, sourceFrom)) return true;

        if (handleDeepLink(context, url, webView)) return true;

        if(handleBookingConfirmation(context, url, sourceFrom)) return true;

        // ✅ 首先检查是否为 Branch deep link
        if (url.startsWith("intent://") || url.startsWith("androidbranch://")) {
            // Returns openAppIntent's own result, so when no installed app resolves the intent the
            // WebView is left to load the URL.
            return openAppIntent(webView, url);
        }

        // Any scheme other than http/https is consumed here: DeepLinkRouter gets it first, then
        // the system as ACTION_VIEW, and if neither opens it the URL is dropped.
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            boolean isHttpOrHttps = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);

            // ✅ 非 http/https URL：先交给 DeepLinkRouter，再交给系统
            if (!isHttpOrHttps) {
                boolean handled = DeepLinkRouter.handleDeepLink(context, uri, sourceFrom);
                if (handled) {
                    refreshView(webView);
                    return true;
                }

                try {
                    Intent systemIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        systemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(systemIntent);
                    refreshView(webView);
                } catch (Exception e) {
                    // 系统无法处理（没有安装应用）
                }
                return true;
            }
        } catch (Exception e) {
            // 解析失败，按 http/https 流程继续
        }

        // ✅ http/https URL 应用 UTM 参数
        if (webView != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            String newUrl = RequestParams.appendTrackingParams(context, url, false);
            if (TextUtils.equals(newUrl, url)) {
                return false;
            }
            new Handler(Looper.getMainLooper())
                    .post(
                            () -> loadUrlInWebView(webView, newUrl));
            return true;
        }

        // Reached when webView is null, or when the scheme is http/https but the text lacks the
        // lowercase prefix. The router gets the URL first, else it is dispatched as index 19 with
        // the URL as content; both paths return true.
        if (!DeepLinkRouter.handleDeepLink(context, Uri.parse(url), sourceFrom)) {
            AldanoNotificationModel.dispatchIndexWithContent(context, "19", url);
            return true;
        }
        return true;
    }

    /**
     * Detaches an AldanoWebView from its parent on the view's next message-queue turn; null and
     * other WebView types are ignored.
     */
    public static void refreshView(WebView webView) {
        if (webView instanceof AldanoWebView) {
            webView.post(((AldanoWebView) webView)::removeFromParent);
        }
    }

    /**
     * Parses the URI into an Intent and adds the browsable category. It starts the Intent only if
     * the package manager resolves at least one activity, and returns false when parsing throws or
     * nothing resolves. Clearing component and selector leaves resolution to action, data and
     * category, so the URI cannot name a target component.
     */
    public static boolean openAppIntent(WebView webView, String url) {
        try {
            // ✅ 解析 Branch deep link
            Intent branchIntent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
            branchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            branchIntent.setComponent(null);
            branchIntent.setSelector(null);
            
            // 检查是否有应用可以处理
            PackageManager pm = Utils.getApp().getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(branchIntent, 0);

            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                // ✅ 关键：对于 androidbranch://，添加 Branch 特定的 extra
                if (url.startsWith("androidbranch://")) {
                    // Only the androidbranch scheme gets this extra; intent URIs are launched
                    // without it.
                    branchIntent.putExtra("branch_force_new_session", true);
                }
                
                // ✅ 使用相同的 Intent 启动已安装的应用
                Context launchContext = webView != null ? webView.getContext() : Utils.getApp();
                if (!(launchContext instanceof Activity)) {
                    branchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                launchContext.startActivity(branchIntent);
                refreshView(webView);
                return true;
            }
        } catch (Exception ignored) {
            // 解析失败
        }

        return false;
    }

    /**
     * True only when sourceFrom names one of the two booking activities and the URL contains
     * booking/confirmation. If context is an Activity it then finishes with result code 104. The
     * URL is consumed even when context is not an Activity.
     */
    public static boolean handleBookingConfirmation(Context context, String url, String sourceFrom) {
        boolean isFromBookingConfirmation = TextUtils.equals(sourceFrom, "com.aldano.bizreservation.activity.AldanoNewBookingConfirmActivity") || TextUtils.equals(sourceFrom, "com.aldano.bizreservation.activity.AldanoDepositRequiredActivity");
        boolean shouldFinish = isFromBookingConfirmation && (!TextUtils.isEmpty(url) && url.contains("booking/confirmation"));
        if (shouldFinish && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setResult(104);
            activity.finish();
        }
        return shouldFinish;
    }

    /**
     * Matches the link host, index and content as plain substrings, then requires both query
     * parameters to be non-empty. For example, a link on that host with index=5 and content=abc
     * dispatches a bean with those two values and source deeplink. A URL containing the words but
     * missing either parameter returns false and continues down routeUrl.
     */
    public static boolean handleDeepLink(Context context, String url, WebView webView) {

        if (url.contains("link.dining-app.example") && url.contains("index") && url.contains("content")) {
            Uri uri = Uri.parse(url);
            String index = uri.getQueryParameter("index");
            String content = uri.getQueryParameter("content");

            if (!TextUtils.isEmpty(index) && !TextUtils.isEmpty(content)) {
                SocialNotificationBean bean = new SocialNotificationBean(index, content);
                bean.setSourceFrom("deeplink");
                AldanoNotificationModel.dispatchBean(context, bean);
                refreshView(webView);
                return true;
            }
        }
        return false;
    }

    /**
     * Treats the rest of an action: URL, after URL-decoding and prefix removal, as
     * SocialNotificationBean JSON, and consumes every action: URL. Index 19 inside a full-view
     * AldanoWebView loads the bean's content URL, with tracking parameters, in that same view. Any
     * other bean is dispatched with the caller's sourceFrom and the view is detached.
     */
    public static boolean handleActionUrl(Context context, String url, String sourceFrom, WebView webView) {
        if (url.startsWith("action:")) {
            try {
                // If decoding throws, the raw URL is kept and parsing still goes ahead.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                LogUtils.logThrowable(new Exception("url=" + url));
            }

            String json = AppUtils.removeActionPrefix(url);
            try {
                SocialNotificationBean bean = JsonUtils.fromJson(json, SocialNotificationBean.class);

                if ("19".equals(bean.getIndex()) && webView instanceof AldanoWebView && ((AldanoWebView) webView).getWidget_type() == AldanoWebView.WIDGET_TYPE.FULL_VIEW) {
                    String content = RequestParams.appendTrackingParams(context, bean.getContent(), false);
                    webView.post(() -> loadUrlInView(webView, content));
                } else {
                    bean.setSourceFrom(sourceFrom);
                    AldanoNotificationModel.dispatchBean(context, bean);
                    refreshView(webView);
                }
            } catch (JsonParseException ex) {
                refreshView(webView);
                LogUtils.logException("数据异常=" + url, ex);
            }

            return true;
        }
        return false;
    }

    public static void loadUrlInView(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * Substring match, so a URL with .jpg, .png or .jpeg anywhere, query included, is taken; for
     * example page.html?img=a.png counts. The download starts on the main looper and the view is
     * then detached.
     */
    public static boolean handleImageUrl(Context context, WebView webView, String url) {
        if (url.toLowerCase().contains(".jpg") || url.toLowerCase().contains(".png") || url.toLowerCase().contains(".jpeg")) {
            new Handler(Looper.getMainLooper()).post(() -> downloadImageAndRefresh(context, url, webView));
            return true;
        }
        return false;
    }

    public static void downloadImageAndRefresh(Context context, String url, WebView webView) {
        downloadImage(context, url);
        refreshView(webView);
    }

    /**
     * Builds the viewer URL at once and then, on the main looper, loads it in the view, or
     * dispatches it as index 19 when the view is null.
     */
    public static boolean handlePdfUrl(Context context, WebView webView, String url) {
        if (isPdfUrl(url)) {
            String newUrl = toPdfViewerUrl(url);
            new Handler(Looper.getMainLooper()).post(() -> loadUrlOrFallback(webView, context, newUrl));
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive substring test, so .pdf anywhere in the URL, even in a query value,
     * matches.
     */
    public static boolean isPdfUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.toLowerCase().contains(".pdf");
    }

    /**
     * URLs already wrapped by either viewer prefix come back unchanged, so a viewer URL that is
     * routed again is not wrapped twice. Otherwise, in the special-city case the raw URL is
     * appended unencoded after the local asset page's '?'; elsewhere it is encoded into the Google
     * Docs viewer URL.
     */
    public static String toPdfViewerUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (url.startsWith("file:///android_asset/pdf.html?") || url.startsWith("https://docs.google.com/gview?embedded=true&url=")) {
            return url;
        }
        if (AppUtils.isInSpecialCity()) {
            url = "file:///android_asset/pdf.html?" + url;
        } else {
            url = toGoogleViewerUrl(url);
        }
        return url;
    }

    /**
     * With no view the URL is dispatched as index 19 instead of loaded.
     */
    public static void loadUrlOrFallback(WebView webView, Context context, String url) 

    {
        if (webView == null) {
            AldanoNotificationModel.dispatchIndexWithContent(context, "19", url);
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Same null fallback as loadUrlOrFallback, but it wraps the URL for viewing itself, without
     * toPdfViewerUrl's already-wrapped check.
     */
    public static void loadPdfUrl(WebView webView, Context context, String url) {
        if (webView == null) {
            AldanoNotificationModel.dispatchIndexWithContent(context, "19", url);
            return;
        }

        if (AppUtils.isInSpecialCity()) {
            webView.loadUrl("file:///android_asset/pdf.html?" + url);
        } else {
            webView.loadUrl(toGoogleViewerUrl(url));
        }
    }

    /**
     * Loads the PDF through a viewer rather than downloading it; returns true for any URL
     * containing .pdf, case-insensitively.
     */
    public static boolean downloadPdfAndOpen(Context context, WebView webView, String url) {
        if (url.toLowerCase().contains(".pdf")) {
            new Handler(Looper.getMainLooper()).post(() -> loadPdfUrl(webView, context, url));
            return true;
        }
        return false;
    }

    /**
     * Acts only in the special-city case, where the file is downloaded and opened in an external
     * app; elsewhere it returns false and does nothing.
     */
    public static boolean openPdfIfSupported(Context context, WebView webView, String url) {
        if (AppUtils.isInSpecialCity()) {
            new Handler(Looper.getMainLooper()).post(() -> openPdfFromUrl(context, webView, url));
            return true;
        }
        return false;
    }

    public static void openPdfFromUrl(Context context, WebView webView, String url) {
        downloadPdfAndOpenFile(context, webView, url);
    }

    /**
     * Matches the restaurants listing URL exactly, on either scheme and in any case, so a trailing
     * slash or query breaks the match. With sourceFrom my_vouchers it finishes the Activity and
     * consumes the URL instead of navigating.
     */
    public static boolean handleVoucherFinish(Context context, String url, String sourceFrom) {
        if ((url.equalsIgnoreCase("http://www.dining-app.example/singapore-restaurants") || url.equalsIgnoreCase("https://www.dining-app.example/singapore-restaurants"))) {
            if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equals("my_vouchers")) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return true;
            }
        }
        return false;
    }

    public static boolean handleMailto(Context context, String url) {
        if (url.indexOf("mailto:") == 0) {
            String toString = url.replace("mailto:", "");
            if (AppUtils.isValidEmail(toString)) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toString});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                Intent chooser = Intent.createChooser(emailIntent, "Send Email");
                context.startActivity(chooser);
                return true;
            }
        }
        return false;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     */
    public static boolean handleTel(Context context, String url) {
        if (url.startsWith("tel:")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            context.startActivity(dialIntent);
            return true;
        }
        return false;
    }

    /**
     * Strips any existing viewer prefix, then URL-encodes the rest so its own query string stays
     * inside the url parameter. For example, .../a.pdf?v=1 ends as ...a.pdf%3Fv%3D1 after the
     * prefix. On an encoding error the unencoded URL is appended.
     */
    @NotNull
    public static String toGoogleViewerUrl(String url) {
        String pdfUrl = url.replace("https://docs.google.com/gview?embedded=true&url=", "");
        try {
            pdfUrl = URLEncoder.encode(pdfUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException(url, e);
        }
        url = "https://docs.google.com/gview?embedded=true&url=" + pdfUrl;
        return url;
    }

    /**
     * Case-sensitive prefix match; a null URL or a null or empty list gives false.
     */
    public boolean isBrowserUrl(String url) {
        if (browserUrlPrefixes == null || browserUrlPrefixes.isEmpty()) return false;

        if (url != null) {
            for (String urlPrefix : browserUrlPrefixes) {
                if (url.startsWith(urlPrefix)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike isBrowserUrl, url must be non-null whenever the list has entries.
     */
    public boolean isNativeUrl(String url) {
        if (nativeUrlPrefixes == null || nativeUrlPrefixes.isEmpty()) return false;

        for (String nativeUrlPrefix : nativeUrlPrefixes) {
            if (url.startsWith(nativeUrlPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached list only when the JSON parses, CODE is A120 and the list is non-empty.
     * In every other case it returns a new empty list, so callers never get null.
     */
    public static List<String> getBrowserOpenUrls() {
        String responseJson = ApiResponseCache.getInstance().getResponse(AldanoAPIName.API_GET_BROWSER_OPEN_URL);
        BrowserUrlListBean browserOpenUrls = JsonUtils.fromJsonOrNull(responseJson, BrowserUrlListBean.class);
        if (browserOpenUrls != null && TextUtils.equals(browserOpenUrls.getCODE(), "A120") && browserOpenUrls.getDATA() != null && browserOpenUrls.getDATA().getBrowser_open_url() != null && !browserOpenUrls.getDATA().getBrowser_open_url().isEmpty()) {
            return browserOpenUrls.getDATA().getBrowser_open_url();
        }
        return new ArrayList<>();
    }

    /**
     * Same cached response and checks as getBrowserOpenUrls, but yields the convert-to-native
     * list.
     */
    public static List<String> getConvertToNativeUrls() {
        String responseJson = ApiResponseCache.getInstance().getResponse(AldanoAPIName.API_GET_BROWSER_OPEN_URL);
        BrowserUrlListBean browserOpenUrls = JsonUtils.fromJsonOrNull(responseJson, BrowserUrlListBean.class);
        if (browserOpenUrls != null && TextUtils.equals(browserOpenUrls.getCODE(), "A120") && browserOpenUrls.getDATA() != null && browserOpenUrls.getDATA().getConvert_to_native_url() != null && !browserOpenUrls.getDATA().getConvert_to_native_url().isEmpty()) {
            return browserOpenUrls.getDATA().getConvert_to_native_url();
        }
        return new ArrayList<>();
    }

    /**
     * The delegate is told first, then the callback of the view given to the constructor.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.logDebug(TAG, "onPageFinished:" + url);
        if (clientDelegate != null) clientDelegate.onPageFinished(view, url);
        if (webView.callback != null) webView.callback.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.logDebug(TAG, "onPageStarted:" + url);
        if (clientDelegate != null) clientDelegate.onPageStarted(view, url, favicon);
        if (webView.callback != null) webView.callback.onPageStarted(view, url);
    }

    /**
     * Errors go only to the view callback; the delegate is not told.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.logDebug(TAG, "onReceivedError: errorCode:" + errorCode + "  url:" + failingUrl);
        if (webView.callback != null) webView.callback.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse httpErrorResponse) {
        LogUtils.logDebug(TAG, "onReceivedHttpError");
        if (webView.callback != null) {
            webView.callback.onReceivedHttpError(view, request, httpErrorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.logDebug(TAG, error.toString());
    }

    /**
     * Returning false leaves every key event to the WebView.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        LogUtils.logDebug(TAG, "shouldOverrideKeyEvent");
        return false;
    }

    /**
     * Returns false only from the header-loading branch. Every other URL is consumed, and one that
     * no handler takes is reloaded on the next main-loop turn through loadUrlWithCacheMode, so the
     * cache mode is set first. Payment completion and booking confirmation are checked before the
     * delegate sees the URL. The payment event is posted without stopping the chain.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Lowercased copy used for the substring checks; handlers that read parameters get the
            // original url, so query values keep their case.
            String path = url.toLowerCase();

            // handleAsiaPay Complete
            if(handleAsiaPayComplete(url, path)) return true;

            // post Asia Pay Event
            postAsiaPayEvent(url, path);

            // 检查预定确认页面
            if(handleBookingConfirmUrl(path)) return true;

            // 检查跳转到平台页面
            if(handleBranchRedirect(url)) return true;

            LogUtils.logDebug(TAG, "shouldOverrideUrlLoading : " + url);

            // 普通视图不把 WebView 交给后续处理
            WebView webViewForDelegate = webView == null || webView.widgetType != AldanoWebView.WIDGET_TYPE.NORMAL_VIEW ? view : null;

            if (clientDelegate != null && clientDelegate.shouldOverrideUrlLoading(webViewForDelegate, url))
                return true;

            // Every later check and the final load use the rewritten URL.
            if (clientDelegate != null) url = clientDelegate.rewriteUrl(url);
            // Browser-prefix URLs go to the view callback's onUrlOverride and are not loaded here.
            if (isBrowserUrl(url)) {
                webView.callback.onUrlOverride(view, url);
                return true;
            }
            if (openRestaurantGuides(url)) return true;

            // loading page by header, only on the host of the page it was turned on for (the shortened url's)
            String host = Uri.parse(url).getHost();
            // With shortenedUrl on host H, any URL on H, in any case, is loaded with headers. An
            // empty shortenedUrl parses to a null host, so nothing matches.
            if (useHeaderLoading && host != null && host.equalsIgnoreCase(Uri.parse(shortenedUrl).getHost())) {
                return loadWithHeaders(url);
            }

            // individual handlers
            if (routeUrl(context, webViewForDelegate, url, sourceFrom)) return true;
        } catch (Exception e) {
            // Any exception from the checks is logged, and the URL is still loaded below.
            LogUtils.logException(TAG, e);
        }

        // url may have been reassigned, so an effectively final copy is needed for the lambda.
        String finalUrl = url;
        new Handler(Looper.getMainLooper()).post(() -> loadUrlWithCacheMode(finalUrl, view));

        return true;
    }

    public static void loadUrlInWebView(WebView view, String newUrl) {
        view.loadUrl(newUrl);
    }

    /**
     * Does nothing unless context is an AldanoBaseActivity. It enqueues a DownloadManager request
     * into the public DCIM folder, then registers a receiver for the completion broadcast of that
     * download id. The receiver ignores other ids, so it stays registered until its own download
     * finishes.
     */
    public static void downloadImage(Context context, String url) {
        try {
            if (context instanceof AldanoBaseActivity) {
                AldanoBaseActivity activity = (AldanoBaseActivity) context;
                // 创建一个下载请求
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // For example, .../photos/cat.png?size=2 gives cat.png.
                String fileName = extractFileName(url);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, fileName); // 保存到公共目录的DCIM文件夹

                // 显示下载进度和通知
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
                request.setTitle("download success");
                request.setAllowedOverMetered(true); // 允许在移动数据或WiFi下载
                request.setVisibleInDownloadsUi(true);
                // 获取DownloadManager服务
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                // 加入下载请求并获取下载ID
                final long downloadId = downloadManager.enqueue(request);

                // 注册广播接收器以监听下载完成事件
                BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // 检查下载ID是否匹配
                        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        // The completion broadcast fires for every download, so this id test keeps
                        // other downloads from triggering the picker.
                        if (id == downloadId) {
                            // 获取下载的文件URI
                            Uri pdfUri = downloadManager.getUriForDownloadedFile(downloadId);

                            // 创建选择图片的Intent
                            Intent openPdfIntent = new Intent();
                            // The intent carries only a type and an action, so the user chooses
                            // the image in the picker.
                            openPdfIntent.setType("image/*");
                            openPdfIntent.setAction(Intent.ACTION_GET_CONTENT);

                            // 打开图片选择
                            context.startActivity(openPdfIntent);

                            // 注销广播接收器
                            context.unregisterReceiver(this);
                        }
                    }
                };

                // 注册广播接收器
                context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }

        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Same enqueue-and-wait pattern as downloadImage, but the file goes into Downloads, named by
     * AppUtils.getLastPathSegment. On completion it opens the file's content URI with an app for
     * application/pdf, granting read access, or shows a toast. The hosting activity finishes in
     * both cases.
     */
    public static void downloadPdfAndOpenFile(Context context, WebView webView, String url) {
        try {
            if (context instanceof AldanoBaseActivity) {
                AldanoBaseActivity activity = (AldanoBaseActivity) context;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String fileName = AppUtils.getLastPathSegment(url);

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName); // 保存到公共目录的下载文件夹
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                final long downloadId = downloadManager.enqueue(request);

                BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (id == downloadId) {
                            // 获取下载的文件URI
                            Uri pdfUri = downloadManager.getUriForDownloadedFile(downloadId);

                            // 创建打开PDF的Intent
                            Intent openPdfIntent = new Intent(Intent.ACTION_VIEW);
                            openPdfIntent.setDataAndType(pdfUri, "application/pdf");
                            openPdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The receiver's context is not necessarily an Activity, so NEW_TASK
                            // is added.
                            openPdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // 检查是否有应用能够处理PDF
                            if (!context.getPackageManager().queryIntentActivities(openPdfIntent, 0).isEmpty()) {
                                context.startActivity(openPdfIntent);
                                activity.finish();
                            } else {
                                // 如果没有应用能打开PDF，提示用户
                                ToastUtils.showShortToast("No Application available to view pdf");
                                activity.finish();
                            }

                            // 注销广播接收器
                            context.unregisterReceiver(this);
                        }
                    }
                };

                context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }

        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }


    }

    /**
     * Returns null for empty input, otherwise the text after the last slash, cut at the first '?'.
     * Trailing empty strings are dropped by split, so a URL ending in a slash gives the segment
     * before it. A slash inside the query moves the cut point.
     */
    public static String extractFileName(String url) {
        // 检查URL是否为null或空
        if (TextUtils.isEmpty(url)) return null;
        // 使用"/"分割字符串
        String[] parts = url.split("/");

        // 检查分割后的数组长度
        String fileName = "";
        // Only input made entirely of slashes splits to an empty array, and the result is then the
        // empty string.
        if (parts.length > 0) {
            // 最后一部分即为文件名
            fileName = parts[parts.length - 1];

            // 检查文件名是否包含"?"字符，如果有，则只取"?"之前的部分作为文件名
            if (fileName.contains("?")) {
                fileName = fileName.split("\\?")[0];
            }
        }
        return fileName;
    }


    /**
     * Runs on the main looper after shouldOverrideUrlLoading has returned; the cache mode is set
     * before loadUrl so it applies to this load.
     */
    private void loadUrlWithCacheMode(String url, WebView webView) {
        WebSettings settings = webView.getSettings();
        applyCacheMode(url, settings);
        webView.loadUrl(url);
    }

    /**
     * Restaurant detail paths with at least three segments, the first ending in -restaurants and
     * the second being restaurant, get LOAD_CACHE_ELSE_NETWORK when isWebRestaurantUrlChanged is
     * false, else LOAD_DEFAULT. For example, /x-restaurants/restaurant/y with no change reported
     * uses the cache. All other URLs get LOAD_DEFAULT, and the mode stays on the settings until
     * the next call.
     */
    public void applyCacheMode(String url, WebSettings settings) {
        if (TextUtils.isEmpty(url) || settings == null) return;

        Uri uri = Uri.parse(url);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() >= 3 && pathSegments.get(0).endsWith("-restaurants") && pathSegments.get(1).equalsIgnoreCase("restaurant") && !TextUtils.isEmpty(pathSegments.get(2))) {
            if (UserCache.getInstance().isWebRestaurantUrlChanged(url)) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // Recorded after the check, so the check sees what was stored before this load.
            UserCache.getInstance().cacheWebRestaurantUrl(url);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    /**
     * source and os are always set, while each user field and shortenURL is added only when
     * non-empty; with no cached user data only source and os are sent.
     */
    public HashMap<String, String> buildRequestHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("source", "dining-app");

        String loginToken = UserCache.getInstance().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            headers.put("loginToken", loginToken);
        }

        headers.put("os", "android");

        String foreName = UserCache.getInstance().getForeName();
        if (!TextUtils.isEmpty(foreName)) {
            headers.put("firstName", foreName);
        }

        String lastName = UserCache.getInstance().getSurName();
        if (!TextUtils.isEmpty(lastName)) {
            headers.put("lastName", lastName);
        }

        String mobile = UserCache.getInstance().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            headers.put("mobile", mobile);
        }

        String email = UserCache.getInstance().getEmail();
        if (!TextUtils.isEmpty(email)) {
            headers.put("email", email);
        }

        if (!TextUtils.isEmpty(shortenedUrl)) {
            headers.put("shortenURL", shortenedUrl);
        }
        return headers;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public boolean isGuideEnabled() {
        return guideEnabled;
    }

    public boolean isUseHeaderLoading() {
        return useHeaderLoading;
    }

    public boolean isReloadOnResume() {
        return reloadOnResume;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void setShortenedUrl(String shortenedUrl) {
        this.shortenedUrl = shortenedUrl;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    public void setUseHeaderLoading(boolean useHeaderLoading) {
        this.useHeaderLoading = useHeaderLoading;
    }

    public void setReloadOnResume(boolean reloadOnResume) {
        this.reloadOnResume = reloadOnResume;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public String getShortenedUrl() {
        return shortenedUrl;
    }

    /**
     * Clears both prefix lists; isBrowserUrl and isNativeUrl return false from then on, since
     * nothing in this class reloads them.
     */
    public void reset() {
        browserUrlPrefixes = null;
        nativeUrlPrefixes = null;
    }

    /**
     * 跳转到预定确认页面,复用重定向
     */
    public final boolean handleBookingConfirmUrl(String path) {
        // Checks the previous activity on the stack rather than sourceFrom, as
        // handleBookingConfirmation does. context is cast to Activity without a check, so it must
        // be one whenever this matches.
        if ((ActivityStack.getInstance().isPreviousActivityClassName("com.aldano.bizreservation.activity.AldanoNewBookingConfirmActivity") || ActivityStack.getInstance().isPreviousActivityClassName("com.aldano.bizreservation.activity.AldanoDepositRequiredActivity")) && path.contains("booking/confirmation")) {
            //返回至预定确认页面，并结束本页面
            ((Activity) context).setResult(104);
            ((Activity) context).finish();
            return true;
        }
        return false;
    }

    /**
     * 跳转到平台的页面主页
     */
    public final boolean handleBranchRedirect(String url) {
        // Case-insensitive substring match anywhere in the URL. It posts an event with a null link
        // and the home fragment as the tab to switch to, then consumes the URL; the activity is
        // finished only for full-view widgets.
        if (url.toLowerCase().contains("redirect_home_page")) {
            EventBusMessageEvent eventBusMessageEvent = new EventBusMessageEvent("open_third_plat_from_branch");
            eventBusMessageEvent.getExtra().putString("third_plat_link_url", null);
            eventBusMessageEvent.getExtra().putString("third_plat_switch_to_main_tab", "com.aldano.bizreservation.home.AldanoHomeFragment");
            EventBus.getDefault().post(eventBusMessageEvent);

            //全屏视图打开时直接结束页面
            if (context instanceof Activity && webView.getWidget_type() == AldanoWebView.WIDGET_TYPE.FULL_VIEW) {
                ((Activity) context).finish();
            }
            return true;
        }
        return false;
    }

    /**
     * 支付完成,返回结果并结束页面
     */
    public final boolean handleAsiaPayComplete(String url, String path) {
        // Copies each query parameter into the result bundle as a string, adds the full URL under
        // url, and finishes with result code 8400. For a repeated parameter getQueryParameter
        // keeps the first value. The URL is consumed even when context is not an Activity.
        if (path.contains("/asiapay/payment/complete")) {
            Uri mUri = Uri.parse(url);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            for (String name : mUri.getQueryParameterNames()) {
                bundle.putString(name, mUri.getQueryParameter(name));
            }
            bundle.putString("url", url);
            intent.putExtras(bundle);
            if (context instanceof Activity) {
                ((Activity) context).setResult(8400, intent);
                ((Activity) context).finish();
            }
            return true;
        }
        return false;
    }

    /**
     * 亚洲支付页面,发送给支付页面处理的事件
     */
    public final void postAsiaPayEvent(String url, String path) {
        // Builds the same bundle as the completion result and posts it on EventBus. It does not
        // consume the URL, so routing goes on.
        if (path.contains("/static/payLah/html/asiapay")) {
            Uri mUri = Uri.parse(url);
            Bundle bundle = new Bundle();
            for (String name : mUri.getQueryParameterNames()) {
                bundle.putString(name, mUri.getQueryParameter(name));
            }
            bundle.putString("url", url);
            EventBusMessageEvent eventBusMessageEvent = new EventBusMessageEvent("AsiaPay (PayDollar)");
            eventBusMessageEvent.setExtra(bundle);
            EventBus.getDefault().post(eventBusMessageEvent);
        }
    }


    /**
     * Opens the guides screen through the router with the URL as parameter, then detaches the view
     * at once rather than posting it like refreshView.
     */
    public boolean openRestaurantGuides(String url) {
        if (guideEnabled && isNativeUrl(url)) {
            Bundle reqParams = new Bundle();
            reqParams.putString("url_for_restaurant_guides", url);
            Router.getInstance().openUri(context, "DDComp://bizsearch/AldanoRestaurantGuidesActivity", reqParams);
            webView.removeFromParent();
            return true;
        }
        return false;
    }

    public final boolean loadWithHeaders(String url) {
        // A repeat of the last header-loaded URL, or any URL containing error, returns false so
        // the WebView loads it without headers; a header load that comes back through this client
        // is therefore not intercepted again.
        if (url.equalsIgnoreCase(lastUrl) || url.contains("error")) return false;
        HashMap<String, String> header = buildRequestHeaders();
        new Handler(Looper.getMainLooper()).post(() -> loadWithHeadersMap(url, header));
        // Set before the posted load runs, so the repeat check already sees this URL.
        lastUrl = url;
        return true;
    }

    /**
     * Loads through the webView field given to the constructor, not the view passed to the
     * callback.
     */
    private void loadWithHeadersMap(String url, HashMap header) {
        webView.loadUrl(url, header);
    }
}
