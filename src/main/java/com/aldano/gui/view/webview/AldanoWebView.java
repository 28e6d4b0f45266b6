/*
 * A WebView that configures itself on construction: it installs AldanoWebViewClient and
 * AldanoChromeClient, both pointing back at this view, turns on JavaScript, DOM storage and
 * caching, and picks a cache mode from the network state. Page, title, progress and JS login
 * events reach the app through the single mCallBack, which the two clients and the inner JS bridge
 * read at event time. widget_type selects a zoomable wide-viewport layout with popups (FULL_VIEW,
 * the default) or a fixed single-column one (NORMAL_VIEW), and AldanoWebViewClient also routes
 * links differently by type.
 */
package com.aldano.gui.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

public class AldanoWebView extends WebView {
    private Context context;
    /**
     * Prefix for the online PDF viewer. AldanoWebViewClient strips it from a .pdf url, URL-encodes
     * the rest and prepends it again. Because it is public static and not final, any assignment
     * changes it for every view.
     */
    public static String GOOGLE_PDF_VIEW = "https://docs.google.com/gview?embedded=true&url=";

    public enum WIDGET_TYPE {
        NORMAL_VIEW, FULL_VIEW
    }

    protected enum PDF_VIEW {
        GOOGLE_ONLINE_VIEW, CHINA_ONLINE_VIEW, DOWNLOAD_LOCAL_VIEW, DOWNLOAD_LOCAL_BROWSER_VIEW
    }

    protected PDF_VIEW pdf_view_pro = PDF_VIEW.DOWNLOAD_LOCAL_VIEW;
    protected WIDGET_TYPE widget_type = WIDGET_TYPE.FULL_VIEW;
    /**
     * Shared listener read directly by AldanoChromeClient, AldanoWebViewClient and WebJsInterface;
     * it may be null, and every reader checks.
     */
    protected AldanoWebViewCallBack mCallBack;
    protected AldanoWebView webWindowChildNode;

    public AldanoWebView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected AldanoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public AldanoWebView(Context context, AttributeSet attributes) {
        super(context, attributes);
        init(context);
    }

    /**
     * Delegates to the two-argument constructor, so init runs exactly once on every construction
     * path.
     */
    public AldanoWebView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new AldanoWebViewClient(context, this));
        setWebChromeClient(new AldanoChromeClient(context, this));
        // setWebContentsDebuggingEnabled is a process-wide static switch, so it follows
        // LogUtils.isLog() for all WebViews in the app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) WebView.setWebContentsDebuggingEnabled(LogUtils.isLog());
        WebSettings settings = getSettings();
        // Applies the FULL_VIEW default; callers switch to NORMAL_VIEW afterwards through
        // setLayoutAlgorithm.
        setLayoutAlgorithm(widget_type);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // The cache mode is fixed at construction. Wi-Fi never reads the cache, other connections
        // use the default policy, and offline prefers cached copies; later connectivity changes do
        // not update it.
        if (AldanoUtils.isWifi(context)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else if (AldanoUtils.isOnline(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDomStorageEnabled(true);
        // Both paths are the getExternStorage result with the webcache suffix appended directly,
        // with no separator added.
        settings.setAppCachePath(AldanoUtils.getExternStorage(context) + "webcache/appcache");
        settings.setDatabasePath(AldanoUtils.getExternStorage(context) + "webcache/webdb");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The JS bridge is added only above API 17, where pages can reach only
        // @JavascriptInterface methods; pages call it as aldanoAndroid.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new WebJsInterface(context), "aldanoAndroid");
        }
        settings.setDefaultFontSize(14);
    }

    /**
     * Overwrites widget_type and rewrites all five settings together, so it can be called again at
     * any time to switch modes; AldanoChromeClient uses it to copy the owner's mode onto popups.
     */
    public void setLayoutAlgorithm(WIDGET_TYPE widget_type) {
        this.widget_type = widget_type;
        WebSettings settings = getSettings();
        if (this.widget_type == WIDGET_TYPE.FULL_VIEW) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // Popups through onCreateWindow are possible only in FULL_VIEW, since NORMAL_VIEW
            // turns multiple windows off.
            settings.setSupportMultipleWindows(true);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(false);
            settings.setLoadWithOverviewMode(false);
            settings.setSupportMultipleWindows(false);
        }
    }

    public WIDGET_TYPE getWidget_type() {
        return widget_type;
    }

    public void setOnAldanoWebViewCallBack(AldanoWebViewCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Builds a javascript: url from the name and the raw arguments and loads it later on the UI
     * thread. Arguments are joined with commas without quoting, so string values must arrive
     * already quoted. Example: callWebMethod("show Dialog", "1", "'a'") loads
     * javascript:showDialog(1,'a'). An empty name or an explicit null array does nothing.
     */
    public void callWebMethod(final String methodName, final String... val) {
        if (TextUtils.isEmpty(methodName) || val == null) return;
        final StringBuilder sb = new StringBuilder();
        // All spaces are removed from the name, so "my func" becomes "myfunc".
        sb.append(methodName.replace(" ", "")).append("(");
        for (String str : val) sb.append(str + ",");
        // drop the trailing comma, but keep "(" when there are no arguments
        if (val.length > 0) sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        // post runs the load on the view's UI thread, so callWebMethod can be called from any
        // thread.
        AldanoWebView.this.post(new Runnable() {
            @Override
            public void run() {
                final String call = "javascript:" + sb.toString();
                AldanoWebView.this.loadUrl(call);
            }
        });
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * Detaches both clients first so no callbacks fire during teardown, then stops loading and
     * clears history and cache, including disk files because of true, before destroying the view.
     * An exception is logged and swallowed, which can leave a partly torn-down view. The view is
     * not removed from its parent here.
     */
    public static void recyclerWebView(WebView recycler) {
        if (recycler == null) return;
        try {
            recycler.setWebViewClient(null);
            recycler.setWebChromeClient(null);
            recycler.getSettings().setJavaScriptEnabled(false);
            recycler.stopLoading();
            recycler.clearHistory();
            recycler.clearCache(true);
            recycler.removeAllViews();
            recycler.destroy();
        } catch (Exception ignored) {
            LogUtils.exception(ignored);
        }
    }


    /**
     * WebView calls these methods on a background thread, so each one posts to the UI thread
     * before touching mCallBack.
     */
    private class WebJsInterface {
        Context cxt;

        public WebJsInterface(Context context) {
            cxt = context;
        }

        @JavascriptInterface
        public void websiteLogin(final String token) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallBack) mCallBack.onWebLoginIn(token);
                }
            });
        }

        @JavascriptInterface
        public void websiteLogOut() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallBack) mCallBack.onWebLoginOut();
                }
            });
        }
    }
}
