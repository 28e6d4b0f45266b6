/*
 * Configures a WebView for this app's pages. The constructors install the custom page and chrome
 * clients, cache and JavaScript settings, a JavaScript bridge, and the view itself as download
 * listener. Static helpers clear stale WebView lock files and tear a WebView down. The callback
 * field is the single outlet for page events: the chrome client and the bridge both report to it,
 * and pop-ups share the owner's callback. Every URL load, including script calls, first lets the
 * client adjust the cache mode.
 */
package com.aldano.component.wigets.view.webview;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.R;
import com.aldano.framework.utils.Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

import app.cache.CityCache;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;

import callback.WebViewCallback;

/**
 * WebView wrapper with some customized function
 */
public class AldanoWebView extends WebView implements DownloadListener {

    public static final String GOOGLE_VIEWER_URL = "https://docs.google.com/gview?embedded=true&url=";
    public static final String PDF_VIEWER_URL = "file:///android_asset/pdf.html?";
    /**
     * Already FULL_VIEW when initSettings runs, because field initializers run before the
     * constructor body.
     */
    public WIDGET_TYPE widgetType = WIDGET_TYPE.FULL_VIEW;
    public WEBVIEW_POSITION webviewPosition = WEBVIEW_POSITION.ROOT;
    /**
     * Created in initSettings; loadUrl and setSource still check it for null.
     */
    public AldanoWebViewClient aldanoWebViewClient;
    public WebViewCallback callback;

    public AldanoWebView(Context context) {
        this(context, null);
    }

    public AldanoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public AldanoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }

    public AldanoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings(context);
    }

    /**
     * Creates an empty file only when result is true and the file is absent; callers pass the
     * outcome of a delete, so a file that could not be deleted is left alone.
     */
    public static void createFile(File f, boolean result) {
        try {
            if (result && !f.exists()) {
                f.createNewFile();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private void runJavascript(StringBuilder builder) {
        // Goes through the overridden loadUrl, so applyCacheMode also sees the javascript: URL.
        loadUrl("javascript:" + builder.toString());
    }

    /**
     * Runs only on API 28 and later, which getDataDir, getProcessName and setDataDirectorySuffix
     * need. In a secondary process the data directory gets the process name as suffix, which must
     * happen before that process creates any WebView. In the main process both the plain and the
     * suffixed lock paths are candidates. For a process named pkg:web the path is
     * <dataDir>/app_webview_pkg:web/webview_data.lock.
     */
    public static void deleteWebviewLockFiles() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

        Application application = Utils.getApp();

        try {
            // A HashSet does not keep insertion order, so which existing lock file the loop
            // reaches first is not fixed.
            Set<String> s = new HashSet<>();

            String packageName = application.getPackageName();
            String PACKAGE_DATA_DIR = application.getDataDir().getAbsolutePath();
            String processName = Application.getProcessName();
            if (!TextUtils.equals(packageName, processName)) {
                // An empty process name falls back to the package name for the suffix.
                if (TextUtils.isEmpty(processName))
                    processName = application.getPackageName();
                WebView.setDataDirectorySuffix(processName);
                String suffix = "_" + processName;

                s.add(PACKAGE_DATA_DIR + "/app_webview" + suffix + "/webview_data.lock");
                if (AppUtils.isHuawei()) {
                    // on hua-wei devices webview folder is separated: app_webview -> app_hws_webview
                    s.add(PACKAGE_DATA_DIR + "/app_hws_webview" + suffix + "/webview_data.lock");
                }
            } else {
                String suffix = "_" + processName;
                s.add(PACKAGE_DATA_DIR + "/app_webview/webview_data.lock");
                s.add(PACKAGE_DATA_DIR + "/app_webview" + suffix + "/webview_data.lock");
                if (AppUtils.isHuawei()) {
                    // on hua-wei devices webview folder is separated: app_webview -> app_hws_webview
                    s.add(PACKAGE_DATA_DIR + "/app_hws_webview/webview_data.lock");
                    s.add(PACKAGE_DATA_DIR + "/app_hws_webview" + suffix + "/webview_data.lock");
                }
            }

            // only the first existing lock file is handled
            for (String path : s) {
                File f = new File(path);
                if (f.exists()) {
                    removeStaleLockFile(f);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Clients are detached first so no callbacks reach them during teardown. Then JavaScript is
     * turned off, loading stopped, history and the cache (disk files included) cleared, child
     * views removed and the view destroyed. An exception is logged and skips the remaining steps.
     */
    public static void destroyWebView(WebView aldanoWebView) {
        if (aldanoWebView == null) return;
        try {
            aldanoWebView.setWebViewClient(null);
            aldanoWebView.setWebChromeClient(null);
            aldanoWebView.getSettings().setJavaScriptEnabled(false);
            aldanoWebView.stopLoading();
            // 清除历史记录
            aldanoWebView.clearHistory();
            aldanoWebView.clearCache(true);
            aldanoWebView.removeAllViews();
            aldanoWebView.destroy();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void removeStaleLockFile(File f) {
        try {
            FileLock fileLock = new RandomAccessFile(f, "rw").getChannel().tryLock();
            if (fileLock != null) {
                fileLock.close();
            } else {
                createFile(f, f.delete());
            }
        } catch (Exception e) {
            createFile(f, f.exists() && f.delete());
        }
    }

    /**
     * Builds call text: for example, callJsFunction("show Dialog", "1", "'x'") gives
     * showDialog(1,'x'). Spaces are removed from the name only, and arguments are inserted raw, so
     * strings must carry their own quotes. Nothing runs when the name is empty or args is null; no
     * arguments gives name().
     */
    public void callJsFunction(String method, String... args) {
        if (!TextUtils.isEmpty(method) && args != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(method.replace(" ", "")).append("(");
            for (String arg : args) {
                builder.append(arg + ",");
            }
            if (args.length > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append(")");

            // Posted to the view's thread, so the load runs there after the current message.
            post(() -> runJavascript(builder));
        }
    }

    /**
     * Runs from every constructor and is final, so subclasses cannot override a method that runs
     * during construction. The client field is set before setWebViewClient so that later loads can
     * use it.
     */
    public final void initSettings(Context context) {
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        aldanoWebViewClient = new AldanoWebViewClient(context, this);
        this.setWebViewClient(aldanoWebViewClient);
        this.setWebChromeClient(new AldanoWebChromeClient(context, this));
        // Static setting, so it affects every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(LogUtils.shouldLog());

        final WebSettings webSettings = this.getSettings();
        setLayoutAlgorithm(widgetType);

        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        // Initial cache mode follows connectivity: Wi-Fi skips the cache, other networks use
        // default caching, and no network reads only the cache. loadUrl may change it per URL.
        if (AppUtils.isWifiConnected(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else if (AppUtils.isNetworkAvailable(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        webSettings.setDomStorageEnabled(true);
        String database = AppUtils.getExternalDir(context, "webview") + "webcache/webdb";
        webSettings.setDatabasePath(database);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.addJavascriptInterface(new JavascriptBridge(context), "aldanoAndroid");
        webSettings.setDefaultFontSize(14);
        this.setDownloadListener(this);
    }

    public void removeFromParent() {
        // Only CHILD views, the pop-ups made by the chrome client, are detached; a ROOT view stays
        // in place.
        if (getWebviewPosition() == WEBVIEW_POSITION.CHILD) {
            if (getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) getParent();
                if (viewGroup.indexOfChild(this) > -1) {
                    viewGroup.removeView(this);
                }
            }
        }
    }

    @Override
    public void loadUrl(@NonNull String url) {
        if (aldanoWebViewClient != null) {
            aldanoWebViewClient.applyCacheMode(url, getSettings());
        }
        super.loadUrl(url);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        try {
            // Only data: URLs are saved; any other download is ignored without a message.
            if (!TextUtils.isEmpty(url) && url.startsWith("data:")) {
                // For data:image/png;base64,AAAA the id is png (between the first / and the first
                // ;), and the bytes come from the text after the first comma. A URL missing ; or
                // holding invalid Base64 throws and shows the failure toast.
                String id = url.substring(url.indexOf("/") + 1, url.indexOf(";"));
                // The image/octet-stream type is saved with a png extension; otherwise the id
                // becomes the extension.
                String ext = mimetype.equalsIgnoreCase("image/octet-stream") ? "png" : id;
                // The name is built from the minute-level time in the cached city's time zone, so
                // two downloads in the same minute get the same name.
                String fileName = "Aldano download " + DateUtils.formatDate(System.currentTimeMillis(), "d MMM YYYY h mm a", CityCache.getInstance().getTimezone()) + "." + ext;
                int startIndexEncodedImage = url.indexOf(",") + 1;
                byte[] bytes = Base64.decode(url.substring(startIndexEncodedImage), Base64.DEFAULT);
                // On API 29 and later the file goes through MediaStore into Downloads, so no
                // storage path is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // For Android 10 or higher
                    ContentResolver resolver = getContext().getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Downloads.MIME_TYPE, mimetype);
                    values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                    // Save the file to the Downloads folder using the MediaStore API
                    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        java.io.OutputStream fos = resolver.openOutputStream(uri);
                        if (fos != null) {
                            fos.write(bytes);
                            fos.close();
                        }
                    }
                } else {
                    // For Android  9 and lower
                    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File file = new File(directory, fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // FileOutputStream replaces any file of the same name in the public Downloads
                    // folder; the file is then scanned so it shows up for other apps.
                    java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
                    fos.write(bytes);
                    fos.close();
                    // Notify the system that a new file has been added to the Downloads folder
                    android.media.MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null, null);
                }

                Toast.makeText(getContext(), "Download complete", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.griver_download_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the type and applies it. FULL_VIEW turns on zoom, wide viewport, overview mode and
     * multiple windows, the last being what lets pages open pop-ups through onCreateWindow.
     * NORMAL_VIEW turns those off and uses a single column.
     */
    public void setLayoutAlgorithm(WIDGET_TYPE widgetType) {
        this.widgetType = widgetType;
        WebSettings webSettings = getSettings();
        if (this.widgetType == WIDGET_TYPE.FULL_VIEW) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setSupportZoom(false);
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(false);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setBuiltInZoomControls(false);
        }
    }

    public void setSource(String source) {
        if (aldanoWebViewClient != null) {
            aldanoWebViewClient.setSourceFrom(source);
        }
    }

    public AldanoWebViewClient getAldanoWebViewClient() {
        return aldanoWebViewClient;
    }

    public void setOnAldanoWebViewCallBack(WebViewCallback callback) {
        this.callback = callback;
    }

    public WEBVIEW_POSITION getWebviewPosition() {
        return webviewPosition;
    }

    public void setWebviewPosition(WEBVIEW_POSITION webviewPosition) {
        this.webviewPosition = webviewPosition;
    }

    public WIDGET_TYPE getWidget_type() {
        return widgetType;
    }

    public enum WIDGET_TYPE {
        NORMAL_VIEW, FULL_VIEW
    }

    public enum WEBVIEW_POSITION {
        ROOT, CHILD
    }

    /**
     * Methods called from page JavaScript run on a WebView background thread, so each posts to the
     * view's thread before touching callback. The callback is read when the posted task runs, and
     * events are dropped when it is null.
     */
    public class JavascriptBridge {
        public Context context;

        public JavascriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void onPaymentSuccess(String orderId) {
            post(() -> notifyPaymentSuccess(orderId));
        }

        @JavascriptInterface
        public void orderCreated(String orderId) {
            post(() -> notifyOrderCreated(orderId));
        }

        @JavascriptInterface
        public void websiteLogOut() {
            post(() -> notifyWebsiteLogOut());
        }

        @JavascriptInterface
        public void websiteLogin(String userType) {
            post(() -> notifyWebsiteLogin(userType));
        }

        private void notifyPaymentSuccess(String orderId) {
            if (callback != null) {
                callback.onPaymentSuccess(orderId);
            }
        }

        private void notifyOrderCreated(String data) {
            if (callback != null) {
                callback.onOrderCreated(data);
            }
        }

        private void notifyWebsiteLogOut() {
            if (callback != null) {
                callback.onWebsiteLogOut();
            }
        }

        private void notifyWebsiteLogin(String data) {
            if (callback != null) {
                callback.onWebsiteLogin(data);
            }
        }
    }

}
