/*
 * Hosts one web page in an AldanoWebView with a title bar, a progress bar and an empty/error panel
 * that is inflated on first use. onCreate builds the views, reads the start URL and title from the
 * intent, and loads the URL after adding the web parameters from HttpParameterGenerator to its
 * query. Every later navigation goes through the same rewriting in shouldOverrideUrlLoading. Page
 * events from the web view callback drive the progress bar and setEmptyState, which switches
 * between the page, error and loading panels. A token handed over by the page logs the user out
 * and sends a token check, whose answer arrives in onSuccess or onFailure.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoLoginBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LoadingUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.view.webview.AldanoWebView;
import com.aldano.gui.view.webview.AldanoWebViewCallBack;
import com.aldano.gui.view.webview.AldanoWebViewClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AldanoWebActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener {

    public static final String Title_Extra = "title_extra";
    public static final String Url_Extra = "url_extra";

    private FrameLayout body_framelayout;
    AldanoWebView webView;
    private ProgressBar progressBar;
    private TextView title_tv;
    /**
     * Query parameters added to every URL this page loads. They are filled in initData before the
     * first load, and only keys the URL lacks, or has empty, are added.
     */
    private Map<String, String> pathParamters;
    /**
     * Last URLs seen by onPageStarted and onPageFinished. A repeated event for the same URL is
     * ignored, so the progress bar is not reset twice.
     */
    private String lastStartUrl;
    private String lastEndUrl;

    /**
     * 页面触发事件回调
     */
    private AldanoWebViewCallBack mWebViewCallBack = new AldanoWebViewCallBack() {

        @Override
        public int onWebViewProgress(final WebView view, int newProgress) {
            // At 100 the bar is hidden instead of showing as full. Any lower value shows the bar
            // and sets it to that value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            return newProgress;
        }

        @Override
        public void onPageStarted(WebView view, String url) {
            // The retry button clears lastStartUrl so that reloading the same URL still passes
            // this check and switches the view back to the page.
            if (TextUtils.equals(lastStartUrl,url)){
                return;
            }
            lastStartUrl = url;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            // A new page start always brings the web view back into view, hiding any error panel
            // left by the previous load. The message argument is not used in this state.
            setEmptyState(WEBVIEW_KEY, R.string.activity_productsearch_nodata);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (TextUtils.equals(lastEndUrl,url)){
                return;
            }
            lastEndUrl = url;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Network failures and HTTP error responses both show the retry panel, each with its
            // own message.
            setEmptyState(NODATA_KEY, R.string.network_error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            setEmptyState(NODATA_KEY, R.string.parsedataerror);
        }

        @Override
        public void onWebLoginIn(final String token) {
            // The work runs on the UI thread because it shows a loading dialog and changes the
            // login cache. An empty or null token is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(token)){
                        //若用户已经登录，退出登录
                        getUserLoginCache().logout();
                        //使用token校验用户
                        LoadingUtils.showLoading(mContext);
                        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                        params.put("token", token);
                        // The loading dialog shown above is dismissed in onSuccess or onFailure,
                        // whichever answers this request.
                        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Check_user_token", params, AldanoWebActivity.this);
                    }
                }
            });

        }

        @Override
        public void onWebLoginOut() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getUserLoginCache().logout();
                }
            });
        }
    };
    private WebViewClient mAldanoWebClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If adding the parameters changes the URL, the rewritten URL is loaded and the
            // original navigation is consumed. Otherwise returning false lets the WebView load the
            // URL as it is.
            String newUrl = appendNessaryParameters(url);
            if (!TextUtils.equals(newUrl, url)) {
                view.loadUrl(newUrl);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2_layout);
        initView();
        initData();
        // initView must run before initData, because initData writes to title_tv and webView.
        webView.setOnAldanoWebViewCallBack(mWebViewCallBack);
        webView.setWebViewClient(new AldanoWebViewClient(mContext, webView, mAldanoWebClient));
    }

    @Override
    public void onSuccess(String requestTag, String json) {

        if (!TextUtils.isEmpty(json)) {

            try {
                AldanoLoginBean bean = JsonUtils.fromJson(json, AldanoLoginBean.class);
                if (bean != null) {
                    // Only a CODE equal to A110, in any letter case, caches the login and
                    // broadcasts. Any other code shows the server MESSAGE as a toast, if one was
                    // sent.
                    if ("A110".equalsIgnoreCase(bean.getCODE())) {
                        //登录成功
                        //缓存用户信息
                        AldanoUserModel.getInstance(mContext).cacheLoginInfo(bean);
                        //发送登录成功广播
                        sendBroadcast(new Intent("login_success"));
                    } else {
                        String responseMessageString = bean.getMESSAGE();
                        if (!TextUtils.isEmpty(responseMessageString)) {
                            ToastUtils.showToast(responseMessageString);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are logged and swallowed, so the dialog dismissal below always
                // runs, even for an empty body.
                LogUtils.exception(json, e);
            }
        }
        LoadingUtils.dismissDialog(mContext);
    }

    @Override
    public void onFailure(String requestTag, VolleyError error) {

        // The base class handles the error first, and then the loading dialog from onWebLoginIn is
        // closed.
        handleRequestFailure(error);
        LoadingUtils.dismissDialog(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is handed to AldanoWebView.recyclerWebView after the base teardown.
        AldanoWebView.recyclerWebView(webView);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first and closes the activity only when there
        // is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        body_framelayout = (FrameLayout) this.findViewById(R.id.activity_web_body_framelayout);
        final ImageView backImageView = (ImageView) this.findViewById(R.id.app_bar_simple_navigation_imageview);
        title_tv = (TextView) this.findViewById(R.id.app_bar_simple_title_textview);
        backImageView.setOnClickListener(view -> onBackPressed());
        backImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.activity_search_result_filter_back_black));
        webView = (AldanoWebView) this.findViewById(R.id.activity_web_webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        progressBar.setProgress(0);
        // FULL_VIEW is the layout mode of AldanoWebView used by this page.
        webView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.FULL_VIEW);
    }

    private void initData() {
        // Must be read before loadUrl below, because appendNessaryParameters reads pathParamters.
        pathParamters = HttpParameterGenerator.getWebUrlParams(mContext);

        String title = null;
        String url = null;
        // A share_bean extra wins over the plain extras. Title and URL each fall back to
        // Title_Extra and Url_Extra on their own, so a bean with only a URL still gets its title
        // from the extra.
        Serializable shareBean = getIntent().getSerializableExtra("share_bean");
        if (shareBean instanceof AldanoShareBean) {
            AldanoShareBean smsShareBean = (AldanoShareBean) shareBean;
            url = smsShareBean.getShareURLString();
            title = smsShareBean.getShareContentTitleString();
        }
        if (title == null) {
            title = getIntent().getStringExtra(Title_Extra);
        }
        if (url == null) {
            url = getIntent().getStringExtra(Url_Extra);
        }
        // A missing or empty title shows the app name instead.
        if(!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        }else {
            title_tv.setText(R.string.app_name);
        }

        webView.loadUrl(appendNessaryParameters(url));
    }

    /**
     * 为URL添加参数
     */
    private String appendNessaryParameters(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // URLs ending in .pdf, in any letter case, are returned unchanged. A PDF link followed by
        // a query string does not match and gets rewritten.
        if (url.toLowerCase().endsWith(".pdf")) {
            return url;
        }
        // Being offline only shows the network dialog. The URL is still rewritten and returned.
        if (!AldanoUtils.isOnline(mContext)) {
            DialogUtils.showNetworkError(mContext);
        }

        Uri originalUri = null;
        try {
            originalUri = Uri.parse(url);
            Uri.Builder builder = originalUri.buildUpon();

            if (pathParamters != null && pathParamters.size() > 0) {

                Set<String> keySet = pathParamters.keySet();
                for (String key : keySet) {
                    // A key whose value is already in the query is kept as it is. For example,
                    // with parameters {k:v, m:w}, page?k=1 becomes page?k=1&m=w.
                    if (TextUtils.isEmpty(originalUri.getQueryParameter(key))) {
                        builder.appendQueryParameter(key, pathParamters.get(key));
                    }
                }
            }

            return builder.toString();
        }catch (Exception e){
            LogUtils.exception(url,e);
            return url;
        }
    }

    /**
     * Keys for setEmptyState: the web page, the error panel with a retry button, and the loading
     * panel.
     */
    protected static final int WEBVIEW_KEY = 0;
    protected static final int NODATA_KEY = 1;
    protected static final int LOADING_KEY = 2;

    /**
     * 切换网页、无数据和加载中三种状态
     */
    final void setEmptyState(int stateKey, @StringRes int messageResId) {
        View emptyContainer = findViewById(R.id.activity_web_emptylayout);
        // If the layout has no empty container, every state change does nothing.
        if (emptyContainer == null) {
            return;
        }
        if (stateKey == WEBVIEW_KEY) {
            emptyContainer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            // The first non-page state inflates the stub, then looks the container up again so
            // later calls work on the inflated view, not the stub. It also hides the footer parts
            // and fills the frame.
            if (emptyContainer instanceof ViewStub) {
                ((ViewStub) emptyContainer).inflate();
                emptyContainer = findViewById(R.id.activity_web_emptylayout);
                emptyContainer.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
                emptyContainer.findViewById(R.id.xlistview_footer_nodateloading).setVisibility(View.GONE);
                emptyContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            TextView clickLoadingTextView = (TextView) emptyContainer.findViewById(R.id.xlistview_click_nodatatext);
            TextView loadingTextView = (TextView) emptyContainer.findViewById(R.id.xlistview_footer_nodatatext);

            // Loading hides both texts and shows the spinner and progress bar. Any other state
            // does the opposite. messageResId is used only by NODATA_KEY.
            clickLoadingTextView.setVisibility(stateKey == LOADING_KEY ? View.GONE : View.VISIBLE);
            loadingTextView.setVisibility(stateKey == LOADING_KEY ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(stateKey == LOADING_KEY ? View.VISIBLE : View.GONE);
            emptyContainer.findViewById(R.id.xlistview_footer_nodateloading).setVisibility(stateKey == LOADING_KEY ? View.VISIBLE : View.GONE);

            if (stateKey == NODATA_KEY) {
                clickLoadingTextView.setText(R.string.activity_checkout_voucher_error_try);
                loadingTextView.setText(messageResId);
                clickLoadingTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastStartUrl = null;
                        // Retry shows the loading panel and reloads. The panel is replaced by the
                        // page once onPageStarted fires.
                        setEmptyState(LOADING_KEY, 0);
                        webView.reload();
                    }
                });
            }
            emptyContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }
}
