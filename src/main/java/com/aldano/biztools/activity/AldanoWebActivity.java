/*
 * Full-screen web page host: it reads a URL and title from the launching intent and decides
 * whether to open the URL outside the app, hand it to the restaurant guides screen, or load it in
 * its own web view with tracking parameters. A web view client helper classifies URLs, and a
 * callback object relays page events back here to drive the progress bar, the error and loading
 * status view, and confirmation dialogs for external links. Back handling walks web history and
 * stacked web views before closing. A user token sent by the page is checked with the server, and
 * a matching login reply is saved and broadcast on the event bus.
 */
package com.aldano.biztools.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import res.R;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import app.booking.UserProfileManager;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.ToastUtils;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import callback.WebViewCallback;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import app.json.JsonUtils;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.Serializable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@RouteNode(desc = "webview activity", path = "/AldanoWebActivity")
public class AldanoWebActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener {

    private TextView titleText;
    private ProgressBar progressBar;
    private AldanoWebView webView;
    /**
     * Classifies URLs; it is built in onCreate only after the web view exists, and loadIntentData
     * and onDestroy depend on it.
     */
    private AldanoWebViewClient webViewHelper;
    /**
     * Last URLs reported as finished and started; duplicate callbacks for the same URL are
     * ignored, and a retry clears both so a reload of that URL is handled again.
     */
    private String finishedUrl;
    private String loadingUrl;
    private FrameLayout bodyLayout;
    /**
     * Whether guide links are redirected to the native guides screen; it defaults to true and is
     * overwritten from the intent.
     */
    private boolean needMatchRestaurantGuideUrl = true;

    /**
     * Needs webViewHelper and the views, so it runs last in onCreate; with no extras nothing is
     * loaded.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            final boolean isNeedMatchRestaurantGuideUrl = bundle.getBoolean("is_need_match_restaurant_guide_url", true);
            needMatchRestaurantGuideUrl = isNeedMatchRestaurantGuideUrl;
            webViewHelper.setGuideEnabled(isNeedMatchRestaurantGuideUrl);
            final Serializable serializable = bundle.getSerializable("share_bean");
            String url;
            String title = null;
            // A share bean supplies both URL and title; the plain title_extra and url_extra extras
            // fill only the values it did not provide.
            if (serializable instanceof AldanoShareBean) {
                AldanoShareBean bean = (AldanoShareBean) serializable;
                url = bean.getShareURLString();
                title = bean.getShareContentTitleString();
            } else {
                url = null;
            }

            if (title == null) {
                title = bundle.getString("title_extra");
            }

            if (url == null) {
                url = bundle.getString("url_extra");
            }

            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }

            // There are three outcomes. A browser URL asks the user before opening it externally,
            // and a guide URL (when matching is enabled) is routed to the guides screen while this
            // activity finishes. Anything else loads here with tracking parameters appended.
            if (webViewHelper.isBrowserUrl(url)) {
                final String confirmUrl = url;
                // The URL is copied into a final local so the dialog lambdas can capture it.
                DialogUtils.showDialog(this, DialogUtils.getOpenUrlMessage(url), (dialog, which) -> onOpenUrlConfirmed(confirmUrl, dialog, which), (dialog, which) -> onCancelConfirmed(dialog, which));
            } else if (needMatchRestaurantGuideUrl && webViewHelper.isNativeUrl(url)) {
                final Bundle extras = new Bundle();
                extras.putString("url_for_restaurant_guides", url);
                Router.getInstance().openUri(this, "DDComp://bizsearch/AldanoRestaurantGuidesActivity", extras);
                finish();
            } else {
                webView.loadUrl(RequestParams.appendTrackingParams(context, url, true));
            }
        }
    }

    private void initViews() {
        ImageView navigationImage = findViewById(R.id.app_bar_simple_navigation_imageview);
        titleText = findViewById(R.id.app_bar_simple_title_textview);
        navigationImage.setOnClickListener(this::onBackClicked);
        bodyLayout = findViewById(R.id.activity_web_body_framelayout);
        webView = findViewById(R.id.activity_web_webview);
        progressBar = findViewById(R.id.webview_progress_bar);
        progressBar.setProgress(0);
        webView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.FULL_VIEW);
        webView.setSource("web");
    }

    /**
     * Returns true when the URL contains either booking confirmation prefix; empty or null URLs
     * never match.
     */
    private boolean isBookingConfirmationUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.contains("https://delivery.site-one.example/booking/confirmation") ||
                url.contains("https://delivery.site-two.example/booking/confirmation");
    }

    /**
     * Closes or steps back from this screen before launching the URL externally; cancelling does
     * the same without opening anything.
     */
    private void onOpenUrlConfirmed(String url, DialogInterface dialog, int which) {
        DialogUtils.dismiss(dialog);
        goBackOrFinish();
        ImageLoader.openUrl(context, url);
    }

    private void onCancelConfirmed(DialogInterface dialog, int which) {
        DialogUtils.dismiss(dialog);
        goBackOrFinish();
    }

    private void onBackClicked(View v) {
        goBackOrFinish();
    }

    /**
     * Shows the loading state and clears both remembered URLs, so the duplicate checks in
     * onPageStarted and onPageFinished let the reload of the same URL through.
     */
    private void onRetryClicked(View v) {
        showStatusView(2, 0);
        loadingUrl = null;
        finishedUrl = null;
        webView.reload();
    }

    /**
     * Status 0 shows the web view and hides the empty layout. Status 1 shows the error message
     * from msgResId with a retry button, and status 2 shows only the loading indicator and
     * progress bar. For 0 and 2, msgResId is unused.
     */
    private void showStatusView(int status, @StringRes int msgResId) {
        View emptyView = findViewById(R.id.activity_web_emptylayout);
        if (emptyView == null) {
            return;
        }

        if (status == 0) {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            // The empty layout starts as a ViewStub and is inflated on the first non-zero status.
            // The view is then looked up again by the same id, and later calls skip this block
            // because it is no longer a stub.
            if (emptyView instanceof ViewStub) {
                ((ViewStub) emptyView).inflate();
                emptyView = findViewById(R.id.activity_web_emptylayout);
                emptyView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
                emptyView.findViewById(R.id.xlistview_footer_nodateloading).setVisibility(View.GONE);
                emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            TextView btn = emptyView.findViewById(R.id.xlistview_click_nodatatext);
            TextView message = emptyView.findViewById(R.id.xlistview_footer_nodatatext);
            btn.setVisibility(status == 2 ? View.GONE : View.VISIBLE);
            message.setVisibility(status == 2 ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            emptyView.findViewById(R.id.xlistview_footer_nodateloading).setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            if (status == 1) {
                btn.setText(R.string.activity_checkout_voucher_error_try);
                message.setText(msgResId);
                btn.setOnClickListener(this::onRetryClicked);
            }

            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Treats the second-to-last child of bodyLayout as the current web view. A booking
     * confirmation page closes the activity outright instead of going back. Otherwise web history
     * is walked first, then the activity closes when at most two children remain, or else that web
     * view is removed. Example: with three children and no history, the child at index 1 is
     * removed, leaving two, so the next back closes the screen.
     */
    private void goBackOrFinish() {
        final int count = bodyLayout.getChildCount();
        // With fewer than two children the index is out of range, getChildAt returns null, and the
        // else branch closes the activity.
        final View currentView = bodyLayout.getChildAt(count - 2);
        if (currentView instanceof AldanoWebView) {
            AldanoWebView currentWebView = (AldanoWebView) currentView;
            if (isBookingConfirmationUrl(currentWebView.getUrl())) {
                super.onBackPressed();
            } else if (currentWebView.canGoBack()) {
                currentWebView.goBack();
            } else if (bodyLayout.getChildCount() <= 2) {
                super.onBackPressed();
            } else {
                bodyLayout.removeView(currentWebView);
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businesstools_activity_webview2_layout);
        initViews();
        // Order matters: the callback and client must be attached before loadIntentData starts
        // loading, and the client wraps the web view found in initViews.
        webView.setOnAldanoWebViewCallBack(webViewCallback);
        webViewHelper = new AldanoWebViewClient(context, webView);
        webView.setWebViewClient(webViewHelper);
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AldanoWebView.destroyWebView(webView);
        if (webViewHelper != null) {
            webViewHelper.reset();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed here so they go through goBackOrFinish instead of the
        // default handling, which would close the activity immediately.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the token-check reply. A CODE of "A110" in any case saves the login data and posts a
     * login_success event; any other code shows the server message if one is given. Parse errors
     * are logged, and the loading dialog opened in checkUserToken is dismissed in every case.
     */
    @Override
    public void onSuccess(String method, String result) {
        if(!TextUtils.isEmpty(result)) {
            try {
                AldanoLoginBean aldanoLoginBean = JsonUtils.fromJson(result, AldanoLoginBean.class);
                if (aldanoLoginBean != null) {
                    if ("A110".equalsIgnoreCase(aldanoLoginBean.getCODE())) {
                        UserProfileManager.getInstance(context).saveLoginData(aldanoLoginBean);
                        EventBus.getDefault().post(new EventBusMessageEvent("login_success"));
                    } else {
                        String message = aldanoLoginBean.getMESSAGE();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(result, e);
            }
        }

        LoadingDialogs.dismiss(context);
    }

    @Override
    public void onFailure(String method, AldanoNetworkError error) {
        handleRequestError(error);
        LoadingDialogs.dismiss(context);
    }

    /**
     * Bridges page events from the web view to this activity; the token and loading callbacks are
     * moved onto the UI thread before they touch views or dialogs.
     */
    private WebViewCallback webViewCallback = new WebViewCallback() {

        @Override
        public void onHideLoading() {
            runOnUiThread(() -> hideLoading());
        }

        @Override
        public void onReceivedUserToken(String result) {
            runOnUiThread(() -> checkUserToken(result));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // WebResourceRequest and WebResourceResponse exist only from API 21, so the URL and
            // status code are logged only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null) {
                    LogUtils.debug(className, request.getUrl());
                }

                if (errorResponse != null) {
                    LogUtils.debug(className, errorResponse.getStatusCode());
                }
            }
        }

        @Override
        public void onOpenExternalUrl(WebView view, String url) {
            // If the user confirms, the URL opens externally. Either answer steps back from the
            // current page only when that page is itself the external URL, so a link tapped inside
            // another page leaves that page in place.
            DialogUtils.showDialog(AldanoWebActivity.this, DialogUtils.getOpenUrlMessage(url), (dialog, which) -> openUrlConfirm(view, url, dialog, which),
                    (dialog, which) -> cancelConfirm(view, url, dialog, which));
        }

        @Override
        public int onProgressChanged(WebView view, int progress) {
            // Hides the bar at 100 and otherwise shows the percentage; the value is returned
            // unchanged.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
            return progress;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the web view with the error status and a retry button.
            showStatusView(1, R.string.network_error);
        }

        @Override
        public void onPageStarted(WebView view, String url) {
            // Repeated start events for the same URL are ignored so the progress bar is not reset
            // again.
            if (TextUtils.equals(loadingUrl, url)) {
                return;
            }

            loadingUrl = url;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            // Status 0 brings the web view back in case an error view was showing; the message id
            // is not used for this status.
            showStatusView(0, R.string.activity_productsearch_nodata);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (TextUtils.equals(finishedUrl, url)) {
                return;
            }

            finishedUrl = url;
            progressBar.setVisibility(View.GONE);
        }

        // Empty tokens are ignored. Otherwise the page's loading state is hidden and a blocking
        // loading dialog is shown until the token-check reply arrives in onSuccess or onFailure.
        private void checkUserToken(String result) {
            if (!TextUtils.isEmpty(result)) {
                AldanoWebActivity.this.hideLoading();
                LoadingDialogs.show(context);
                HashMap<String, String> params = RequestParams.getCommonParams(context);
                params.put("token", result);
                ApiRequestHelper.getInstance().requestWithParams(AldanoWebActivity.this, "api_User_Check_user_token", params, AldanoWebActivity.this);
            }
        }

        private void openUrlConfirm(WebView view, String url, DialogInterface dialog, int which) {
            DialogUtils.dismiss(dialog);
            if(TextUtils.equals(view.getUrl(), url)) {
                goBackOrFinish();
            }
            ImageLoader.openUrl(context, url);
        }

        private void cancelConfirm(WebView view, String url, DialogInterface dialog, int which) {
            DialogUtils.dismiss(dialog);
            if(TextUtils.equals(view.getUrl(), url)) {
                goBackOrFinish();
            }
        }

        // Calls the activity's hideLoading explicitly; an unqualified call here would resolve to
        // this method and recurse.
        private void hideLoading() {
            AldanoWebActivity.this.hideLoading();
        }

    };

}
