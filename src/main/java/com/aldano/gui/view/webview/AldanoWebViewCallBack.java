/*
 * Listener an app sets on AldanoWebView to receive page lifecycle, error, title, progress and web
 * login or logout events, forwarded by the view's clients and its JS bridge. Only
 * onWebViewProgress is abstract, and its returned int is discarded; the other methods default to
 * no-ops.
 */
package com.aldano.gui.view.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public abstract class AldanoWebViewCallBack {

    public abstract int onWebViewProgress(WebView view, int newProgress);

    public void onWebViewTitle(WebView view, String title) {
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    public void onWebLoginOut() {

    }

    public void onWebLoginIn(String token) {

    }

}
