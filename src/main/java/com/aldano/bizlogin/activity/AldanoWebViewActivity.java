/*
 * Hosts a web page inside a stack of AldanoWebView children in bodyLayout, starting from the URL
 * in a share_bean intent extra. openUrl either finishes, asks before leaving for an external URL,
 * loads API-host URLs with request headers and a login prompt, or loads the page with tracking
 * parameters. The web view callback drives the progress bar and the empty/error layout, and it
 * records payment and order results. A token from the page becomes a token-check request; its
 * success saves the login and posts login_success, which this activity receives to reload. The
 * toolbar buttons and the back key share handleBackPress, which walks web history and child web
 * views before finishing.
 */
package com.aldano.bizlogin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.ShortUrlBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import res.R;

import callback.WebViewCallback;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.UserCache;
import app.cache.ConfigurationCache;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.ToastUtils;

import app.booking.UserProfileManager;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import router.Router;

@RouteNode(path = "/AldanoWebViewActivity", desc = "AldanoWebViewActivity")
public class AldanoWebViewActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener {

    public FrameLayout bodyLayout;
    public AldanoWebView webView;
    public ProgressBar progressBar;
    /**
     * Stays "0" until onPaymentSuccess stores the page's value. A value of "1" makes the
     * navigation button finish with result 104 instead of stepping back. onDestroy resets it to
     * "0".
     */
    public String returnFlag = "0";
    public String source;
    /**
     * Set from onOrderCreated. When it is non-empty and source is the booking process activity
     * name, the navigation button returns it as the aldano_order_id extra with result 1133.
     */
    public String orderId;
    /**
     * One shared instance, so updateEmptyLayout can cancel any pending posted or delayed hide with
     * removeCallbacks.
     */
    public final Runnable hideEmptyRunnable = () -> hideEmptyLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_webview_layout);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        bodyLayout = (FrameLayout) findViewById(R.id.activity_web_body_framelayout);
        webView = (AldanoWebView) findViewById(R.id.webview_webview);
        webView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.FULL_VIEW);
        // The callback is attached before parseIntent loads the first URL, so progress and error
        // events from that load reach this activity.
        webView.setOnAldanoWebViewCallBack(webViewCallBack);
        // Register Event Bus
        EventBus.getDefault().register(this);
        parseIntent();
    }

    public final WebViewCallback webViewCallBack = new WebViewCallback() {
        @Override
        public int onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and the empty layout is cleared; below that, for example at
            // 40, the bar shows and is set to 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                AldanoWebViewActivity.this.uiHandler.post(hideEmptyRunnable);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            return newProgress;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A second, delayed hide one second after the page finishes, in addition to the one
            // posted at progress 100.
            AldanoWebViewActivity.this.uiHandler.postDelayed(hideEmptyRunnable, 1000);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Shows the error state (type 1) with its retry link; see updateEmptyLayout.
            updateEmptyLayout(1, R.string.network_error);
        }

        @Override
        public void onPaymentSuccess(String returnValue) {
            AldanoWebViewActivity.this.setReturnFlag(returnValue);
        }

        @Override
        public void onReceivedUserToken(String token) {
            // Runs on the UI thread because it touches dialogs and views. An empty token does
            // nothing. Otherwise the current session is logged out first, then the token is posted
            // as api_User_Check_user_token with this activity as listener, so the reply arrives in
            // onSuccess and handleLoginResponse.
            AldanoWebViewActivity.this.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(token)) {
                    AldanoWebViewActivity.this.getLoginHelper().logout();
                    AldanoWebViewActivity.this.showDefaultProgress();
                    LoadingDialogs.showLoading(AldanoWebViewActivity.this.currentActivity);
                    Map<String, String> params = RequestParams.getCommonParams(AldanoWebViewActivity.this.currentActivity);
                    params.put("token", token);
                    ApiRequestHelper.getInstance().postRequest(AldanoWebViewActivity.this.currentActivity, "api_User_Check_user_token", params, AldanoWebViewActivity.this);
                }
            });
        }

        @Override
        public void onWebsiteLogOut() {
            AldanoWebViewActivity.this.runOnUiThread(() -> AldanoWebViewActivity.this.getLoginHelper().logout());
        }

        @Override
        public void onOpenExternalUrl(WebView view, String url) {
            // Asks before leaving the in-app page; the two dialog listeners route to
            // onPayConfirmed and onCancelNavigate.
            DialogUtils.showShareDialog(AldanoWebViewActivity.this.currentActivity, DialogUtils.getPaymentPrompt(url),
                    (dialog, which) -> onPayConfirmed(url, view, dialog, which),
                    (dialog, which) -> onCancelNavigate(view, url, dialog, which));
        }

        @Override
        public void onOrderCreated(String orderId) {
            AldanoWebViewActivity.this.setOrderId(orderId);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only logs the failing request URL and status code; the page and the empty layout are
            // left as they are.
            if (request != null) {
                LogUtils.logError(AldanoWebViewActivity.this.className, request.getUrl());
            }
            if (errorResponse != null) {
                LogUtils.logError(AldanoWebViewActivity.this.className, errorResponse.getStatusCode());
            }
        }

        private void onPayConfirmed(String url, WebView view, DialogInterface dialog, int which) {
            DialogUtils.dismissDialog(dialog);
            // For this payment URL prefix the activity ends with result 8500 instead of opening a
            // browser. Other URLs open in the external browser; if the web view is showing that
            // same URL, it is backed out first so the screen does not stay on it.
            if (url.startsWith("https://web-pay.line.me/web/payment")) {
                AldanoWebViewActivity.this.setResult(8500);
                AldanoWebViewActivity.this.finish();
            } else {
                if (TextUtils.equals(view.getUrl(), url)) {
                    handleBackPress();
                }
                AppUtils.openUrlInBrowser(AldanoWebViewActivity.this.currentActivity, url);
            }
        }

        private void onCancelNavigate(WebView view, String url, DialogInterface dialog, int which) {
            DialogUtils.dismissDialog(dialog);
            // Same back-out as above, done only when the web view is currently showing the
            // declined URL.
            if (TextUtils.equals(view.getUrl(), url)) {
                handleBackPress();
            }
        }
    };

    private void reloadAfterConfirm(DialogInterface dialog, int which) {
        // Marks reload-on-resume so that a later handleApiUrl call skips the login prompt, then
        // loads the stored shortened URL with the client's request headers.
        webView.getAldanoWebViewClient().setReloadOnResume(true);
        Map<String, String> headerWithCookies = webView.getAldanoWebViewClient().buildRequestHeaders();
        webView.loadUrl(webView.getAldanoWebViewClient().getShortenedUrl(), headerWithCookies);
    }

    private void onRetryClick(View v) {
        // Type 2 shows the loading state before the reload starts.
        updateEmptyLayout(2, 0);
        int count = bodyLayout.getChildCount();
        // The child at count - 2 is treated as the front web view; if it is not an AldanoWebView,
        // nothing reloads.
        View sonView = bodyLayout.getChildAt(count - 2);
        if (sonView instanceof AldanoWebView) {
            ((AldanoWebView) sonView).reload();
        }
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra("source");
            // Restaurant guide matching defaults to true when the extra is absent.
            webView.getAldanoWebViewClient().setGuideEnabled(intent.getBooleanExtra("is_need_match_restaurant_guide_url", true));
            webView.setSource(source);
            Serializable shareObject = intent.getSerializableExtra("share_bean");
            // Only a share_bean of type AldanoShareBean loads a page, tracks View_Webpage with the
            // URL and location, and sets up the title bar. Without it nothing is loaded and the
            // toolbar buttons get no click listeners.
            if (shareObject instanceof AldanoShareBean) {
                AldanoShareBean shareBean = (AldanoShareBean) shareObject;
                String targetUrl = shareBean.getShareURLString();
                String titleStr = shareBean.getShareContentTitleString();
                // open url
                openUrl(targetUrl, true);
                //analyze
                Map<String, Object> map = new HashMap<>();
                map.put("url", targetUrl);
                AnalyticsTracker.addLocationToMap(map);
                AnalyticsTracker.trackEvent("View_Webpage", map);
                //Title
                initTitleBar(titleStr);
            }
        }
    }

    public final void initTitleBar(String title) {
        // An empty title keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
            titleTextView.setText(title);
        }
        ImageView leftImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        // The navigation, share and close buttons all go to onClick, which tells them apart by
        // view ID.
        leftImageView.setOnClickListener(this);

        ImageView rightImageView = findViewById(R.id.app_bar_simple_menu2_imageview);
        rightImageView.setImageResource(R.drawable.share_grey_8);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);

        ImageView rightImageView2 = findViewById(R.id.app_bar_simple_menu_imageview);
        rightImageView2.setImageResource(R.drawable.close_grey_8);
        rightImageView2.setVisibility(View.VISIBLE);
        rightImageView2.setOnClickListener(this);
    }

    public final boolean isBookingConfirmationPage() {
        int count = bodyLayout.getChildCount();
        // Uses the same count - 2 child as the other helpers; no such web view, or an empty URL,
        // gives false.
        View sonView = bodyLayout.getChildAt(count - 2);
        String url = "";
        if (sonView instanceof AldanoWebView) {
            url = ((AldanoWebView) sonView).getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            // A substring match, so either confirmation prefix followed by any path or query
            // counts.
            return url.contains("https://delivery-cn.example/booking/confirmation") ||
                    url.contains("https://delivery.example/booking/confirmation");
        }
    }

    public final boolean isApiHost(final String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // A case-insensitive exact match against a fixed host list, so subdomains of these hosts
        // do not match.
        return host.equalsIgnoreCase("order.example") ||
                host.equalsIgnoreCase("sit-api.membership.example") ||
                host.equalsIgnoreCase("sit2-api.membership.example") ||
                host.equalsIgnoreCase("api.wallet.example") ||
                host.equalsIgnoreCase("api-lb.wallet.example");
    }

    public final boolean handleApiUrl(final String url) {
        // A URL without a host gives null from getHost, which isApiHost treats as not an API host.
        String urlHost = Uri.parse(url).getHost();
        if (!isApiHost(urlHost)) return false;
        // The URL is kept as the shortened URL so that reloadAfterConfirm, reloadCurrentUrl and
        // the login flows can load it again later.
        webView.getAldanoWebViewClient().setUseHeaderLoading(true);
        webView.getAldanoWebViewClient().setShortenedUrl(url);
        // The prompt appears only when the user is logged out and reload-on-resume is unset. Once
        // reloadAfterConfirm or result code 113 sets that flag, the URL loads directly with
        // headers even when logged out.
        if (!webView.getAldanoWebViewClient().isReloadOnResume() && !UserCache.getInstance().isLoggedIn()) {
            final String message = getString(R.string.scan_dialog_message);
            final String confirm = getString(R.string.ok);
            final String cancel = getString(R.string.cancel);
            // One dialog action reloads through reloadAfterConfirm and the other opens the login
            // page.
            DialogUtils.createAlertDialog(getActivity(), "", message, cancel, confirm, false, false, null,
                    (dialog, which) -> reloadAfterConfirm(dialog, which),
                    (dialog, which) -> openLoginPage(dialog, which)).show();
        } else {
            final Map<String, String> headers = webView.getAldanoWebViewClient().buildRequestHeaders();
            webView.loadUrl(url, headers);
        }
        // Returns true whenever the host matched, even when only the dialog was shown, so openUrl
        // stops without doing its own load.
        return true;
    }

    private void openLoginPage(DialogInterface dialog, int which) {
        // Opens the login activity with request code 1; its result comes back through
        // onActivityResult.
        Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoLoginActivity", null, 1);
    }

    /**
     * 分享网页Url
     *
     * @param url 分享的URL链接
     */
    public final void shareUrl(String url) {
        // An empty URL shares nothing; otherwise the URL is put in the share bean's e-mail
        // content.
        if (TextUtils.isEmpty(url)) return;
        final AldanoShareBean aldanoShareBean = new AldanoShareBean();
        aldanoShareBean.setShareSource("Aldano Web View");
        aldanoShareBean.setShareToEmailContent(url);
        share(aldanoShareBean);
    }

    /**
     * Handle Service Return Results
     *
     * @param response The response from the server.
     * @param command  http_request_command
     */
    @Override
    public void onSuccess(final String command, final String response) {
        // Progress is dismissed for every command before dispatch. The token check needs a
        // non-empty body, while the short URL command is matched ignoring case and its handler
        // checks for empty itself.
        dismissProgress();
        if (command.equals("api_User_Check_user_token") && !TextUtils.isEmpty(response)) {
            handleLoginResponse(response);
        } else if (command.equalsIgnoreCase("api_Restaurants_Short_url")) {
            handleShortUrlResponse(response);
        }
    }

    public final void handleLoginResponse(final String response) {
        try {
            // Code A110 saves the login data, re-initialises analytics and posts login_success,
            // which comes back to onEventMessage. Any other non-empty code only shows the server
            // message as a toast; a null bean or an empty code does nothing.
            AldanoLoginBean loginBean = JsonUtils.fromJson(response, AldanoLoginBean.class);
            if (loginBean != null) {
                String code = loginBean.getCODE();
                if (!TextUtils.isEmpty(code)) {
                    if (code.equalsIgnoreCase("A110")) {
                        UserProfileManager.getInstance(currentActivity).saveLoginData(loginBean);
                        AnalyticsTracker.initializeAsync();
                        EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
                    } else {
                        String message = loginBean.getMESSAGE();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(message, 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse or save failure logs the raw response and logs the user out.
            LogUtils.logException(response, e);
            getLoginHelper().logout();
        }
    }

    public final void handleShortUrlResponse(final String response) {
        if (TextUtils.isEmpty(response)) return;
        try {
            ShortUrlBean shortUrlBean = JsonUtils.fromJson(response, ShortUrlBean.class);
            // Shares only when the code is A120 and both the nested data and result are present; a
            // parse error is logged and nothing is shared.
            if (shortUrlBean != null && "A120".equalsIgnoreCase(shortUrlBean.getCODE())) {
                if (shortUrlBean.getDATA() != null && shortUrlBean.getDATA().getResult() != null) {
                    shareUrl(shortUrlBean.getDATA().getResult().getShort_url());
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Handling service return error results
     *
     * @param error   AldanoNetworkError
     * @param command http_request_command
     */
    @Override
    public void onFailure(final String command, AldanoNetworkError error) {
        // Failure shows the network error and dismisses progress; onCancel below only passes the
        // error to ErrorNotifier and leaves the progress as it is.
        showNetworkError(error);
        dismissProgress();
    }

    @Override
    public void onCancel(String command, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, command, error);
    }

    /**
     * Reloads the URL kept by the web view client
     */
    public final void reloadCurrentUrl() {
        // In this activity the shortened URL is set only in handleApiUrl; an empty value skips the
        // reload.
        String url = webView.getAldanoWebViewClient().getShortenedUrl();
        if (!TextUtils.isEmpty(url)) {
            // Goes through openUrl again, so an API-host URL re-enters handleApiUrl and its login
            // check.
            openUrl(url, true);
        }
    }

    public final void requestShortUrl() {
        showDefaultProgress();
        Map<String, String> params = RequestParams.getCommonParams(getContext());
        int count = bodyLayout.getChildCount();
        // The front web view's URL is sent as input_url, or an empty string if that child is not a
        // web view; the reply is handled in handleShortUrlResponse.
        View sonView = bodyLayout.getChildAt(count - 2);
        String originalUrl = "";
        if (sonView instanceof AldanoWebView) {
            originalUrl = ((AldanoWebView) sonView).getUrl();
        }
        params.put("input_url", originalUrl);
        ApiRequestHelper.getInstance().postRequest(currentActivity, "api_Restaurants_Short_url", params, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            // An order ID from a booking process source is returned with result 1133. Otherwise a
            // payment flag of "1" returns 104, and anything else steps back like the back key.
            if (!TextUtils.isEmpty(orderId) && "com.aldano.bizreservation.activity.AldanoBookingProcessActivity".equalsIgnoreCase(source)) {
                Bundle bundle = new Bundle();
                bundle.putString("aldano_order_id", orderId);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(1133, intent);
                finish();
            } else if ("1".equalsIgnoreCase(returnFlag)) {
                setResult(104);
                finish();
            } else {
                handleBackPress();
            }
        } else if (v.getId() == R.id.app_bar_simple_menu2_imageview) {
            // Share first fetches a short URL and shares it when the reply comes back.
            requestShortUrl();
        } else if (v.getId() == R.id.app_bar_simple_menu_imageview) {
            finish();
        }
    }

    public final void handleBackPress() {
        // On a booking confirmation page the activity is finished.
        progressBar.setVisibility(View.GONE);
        if (isBookingConfirmationPage()) {
            finish();
        }
        final int count = bodyLayout.getChildCount();
        final View sonView = bodyLayout.getChildAt(count - 2);
        if (sonView instanceof AldanoWebView) {
            final AldanoWebView currentWebView = (AldanoWebView) sonView;
            // getUrl() can return null before a page loads; a null URL skips the checkout check
            // for this source.
            final String currentUrl = currentWebView.getUrl();
            // For the deposit source, a page on the hosted checkout path closes the activity
            // instead of going back.
            if (TextUtils.equals(source, "com.aldano.bizreservation.activity.AldanoDepositRequiredActivity") && currentUrl != null && currentUrl.contains("checkout.stripe.com/c/pay")) {
                finish();
            } else if (currentWebView.canGoBack()) {
                currentWebView.goBack();
            } else if (count <= 2) {
                finish();
            } else {
                bodyLayout.removeView(currentWebView);
                AldanoWebView.destroyWebView(currentWebView);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 113 also sets reload-on-resume, so the reload skips the login prompt in
        // handleApiUrl. Result 112 reloads without it, so the prompt can appear again if the user
        // is still logged out.
        if (resultCode == 113) {
            webView.getAldanoWebViewClient().setReloadOnResume(true);
            reloadCurrentUrl();
        } else if (resultCode == 112) {
            reloadCurrentUrl();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key's ACTION_DOWN is consumed and handled by handleBackPress, so the
            // default activity back handling does not run for it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackPress();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Type 0 hides the layout. Type 1 shows messageId with a retry link. Type 2 shows the loading
     * view and the progress bar with both texts hidden. messageId is used only for type 1.
     */
    public final void updateEmptyLayout(final int type, final @StringRes int messageId) {
        // Cancels a pending hideEmptyRunnable so that a delayed hide does not undo the state set
        // here.
        uiHandler.removeCallbacks(hideEmptyRunnable);
        int emptyLayoutId = R.id.activity_web_emptylayout;
        View rootFooterView = findViewById(emptyLayoutId);
        // If the layout is not in the view tree, nothing happens.
        if (rootFooterView == null) {
            return;
        }
        if (type == 0) {
            rootFooterView.setVisibility(View.GONE);
            return;
        }
        // The first non-hide call inflates the ViewStub and looks the view up again by the same
        // ID. It then hides the footer content and the loading view and stretches the layout to
        // fill the frame; later calls reuse the inflated view.
        if (rootFooterView instanceof ViewStub) {
            ViewStub footerViewStub = (ViewStub) rootFooterView;
            footerViewStub.inflate();
            rootFooterView = findViewById(emptyLayoutId);
            rootFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
            rootFooterView.findViewById(R.id.xlistview_footer_nodateloading).setVisibility(View.GONE);
            rootFooterView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        TextView txtClickNodata = (TextView) rootFooterView.findViewById(R.id.xlistview_click_nodatatext);
        TextView txtNodata = (TextView) rootFooterView.findViewById(R.id.xlistview_footer_nodatatext);
        txtClickNodata.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        txtNodata.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        rootFooterView.findViewById(R.id.xlistview_footer_nodateloading).setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        if (type == 1) {
            txtClickNodata.setText(R.string.activity_checkout_voucher_error_try);
            txtNodata.setText(messageId);
            // The retry link shows the loading state and reloads the front web view.
            txtClickNodata.setOnClickListener(v -> onRetryClick(v));
        }
        // 显示FooterView
        rootFooterView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        // The message ID is ignored for type 0.
        updateEmptyLayout(0, R.string.activity_productsearch_nodata);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // 登录成功
        if ("login_success".equals(event.getMessageAction())) {
            // After login the stored shortened URL reloads. In addition, when the front page URL
            // contains one of these two page paths, it is opened again through openUrl with
            // tracking parameters.
            reloadCurrentUrl();
            // 生日贺卡/美食市集 登录成功重新拉起
            int count = bodyLayout.getChildCount();
            View sonView = bodyLayout.getChildAt(count - 2);
            String originalUrl = "";
            if (sonView instanceof AldanoWebView) originalUrl = ((AldanoWebView) sonView).getUrl();
            if (!TextUtils.isEmpty(originalUrl) && (originalUrl.contains("pages/11-birthday") || originalUrl.contains("pages/festive-market"))) {
                openUrl(originalUrl, true);
            }
        }
    }

    public final void openUrl(final String url, final boolean needsAuthentication) {
        // There is no network,
        if (!AppUtils.isNetworkAvailable(AldanoWebViewActivity.this)) {
            reportPage(); // 显示无网络页面
            return;  // 直接返回
        }
        if (TextUtils.isEmpty(url)) return;
        String finalUrl = url;
        // The checks run in order. A restaurant guide URL closes this activity, a browser URL goes
        // to the external-link dialog, and an API-host URL is loaded by handleApiUrl, which
        // returns. Only other URLs get the PDF viewer rewrite and tracking parameters; for
        // example, a PDF link is wrapped by toPdfViewerUrl before appendTrackingParams.
        if (webView.getAldanoWebViewClient().openRestaurantGuides(url)) {
            finish();
        } else if (webView.getAldanoWebViewClient().isBrowserUrl(url)) {
            webViewCallBack.onOpenExternalUrl(webView, url);
        } else {
            if (handleApiUrl(url)) return;
            if (AldanoWebViewClient.isPdfUrl(finalUrl)) {
                finalUrl = AldanoWebViewClient.toPdfViewerUrl(finalUrl);
            }
            finalUrl = RequestParams.appendTrackingParams(currentActivity, finalUrl, needsAuthentication);
            webView.loadUrl(finalUrl);
        }
        // Matched case-insensitively; clearing the flag makes onDestroy skip the web view teardown
        // and cookie removal.
        if (finalUrl.toLowerCase().contains("whyq")) {
            ConfigurationCache.getInstance().setWebBrowserNeedsToCleanCache(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        orderId = null;
        returnFlag = "0";
        // Teardown and cookie removal happen only while the configuration flag is set. The clients
        // are detached and loading is stopped before destroy.
        if (webView != null && ConfigurationCache.getInstance().isWebBrowserNeedsToCleanCache()) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();
            // 清除Cookie
            CookieSyncManager.createInstance(this);
            // Removes every cookie in the app's WebView cookie store, not only the cookies for
            // this page.
            CookieManager.getInstance().removeAllCookie();
        }
    }

    public void setReturnFlag(String flag) {
        this.returnFlag = flag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
