/*
 * Shows an HTML string, passed in the "htmlStr" extra, in a WebView with JavaScript turned on.
 * onRegisterEvents uses the webView that initView assigns, so initView must run first. Both the
 * back key and the toolbar arrow step back through the WebView history before closing the screen,
 * and only http or https links are followed.
 */
package com.aldano.biztools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import res.R;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.router.facade.annotation.RouteNode;

import java.net.URI;

@RouteNode(path = "/AldanoHTMLLoadWebViewActivity", desc = "只加载 HTML 的 WebView 页面")
public class AldanoHTMLLoadWebViewActivity extends BaseActivity {

    private WebView webView;

    private boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URI uri;
            try {
                uri = URI.create(url);
            } catch (IllegalArgumentException e) {
                return false;
            }
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN makes each back press act once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRegisterEvents() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String html = extras.getString("htmlStr");
                // A missing or empty string leaves the view blank; the content is loaded with no
                // base URL and no history URL.
                if (!TextUtils.isEmpty(html)) {
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }
        }
    }

    @Override
    public void initView() {
        ImageView backImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        setupBackButton(backImageView);
        webView = (WebView) findViewById(R.id.html_load_webview_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this view, while links with any other scheme
                // return true, which cancels them so nothing opens.
                if (isHttpUrl(url)) {
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * No requests are made here, so both network callbacks are empty.
     */
    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }

    @Override
    public void onViewClicked(int resId) {
        if (resId == R.id.app_bar_simple_navigation_imageview) {
            goBackOrFinish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.businesstools_activity_html_load_webview;
    }

    @Override
    public void onSuccess(String tag, String response) {
    }
}
