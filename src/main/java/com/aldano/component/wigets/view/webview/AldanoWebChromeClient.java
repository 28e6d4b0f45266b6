/*
 * Logs browser events for an AldanoWebView, creates and tears down popup windows itself, and
 * forwards most events to an optional delegate WebChromeClient. Popups become new AldanoWebView
 * instances inserted just after the owning view in its parent, copying its settings. Closing a
 * popup destroys it and removes it from that same parent. Progress and title changes go first to
 * the delegate and then to the owning view's callback, while permission requests are denied and
 * file choosers are declined.
 */
package com.aldano.component.wigets.view.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import app.util.LogUtils;

public class AldanoWebChromeClient extends WebChromeClient {
    public static final String TAG = "AldanoChromeClient";
    @NonNull
    public AldanoWebView aldanoWebView;
    @NonNull
    public Context context;
    /**
     * Optional second client; when null, the boolean callbacks return false so WebView falls back
     * to its default handling.
     */
    @Nullable
    public WebChromeClient clientDelegate;

    public AldanoWebChromeClient(@NonNull Context context, @NonNull AldanoWebView webView) {
        this(context, webView, null);
    }

    public AldanoWebChromeClient(@NonNull Context context, @NonNull AldanoWebView webView, @Nullable WebChromeClient delegate) {
        this.context = context;
        this.aldanoWebView = webView;
        this.clientDelegate = delegate;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtils.logError(TAG, "onShowFileChooser , default falseChooser.");
        // Returning false tells WebView no chooser was opened, so filePathCallback is never
        // invoked here.
        return false;
    }

    @Override
    public void onCloseWindow(WebView window) {
        LogUtils.logError(TAG, "onCloseWindow:" + window.getUrl());
        AldanoWebView.destroyWebView(window);
        // Removal looks only in the owning view's parent, so a popup attached elsewhere is
        // destroyed but not detached.
        if (aldanoWebView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) aldanoWebView.getParent();
            if (viewGroup.indexOfChild(window) > -1) {
                viewGroup.removeView(window);
            }
        }

        if (clientDelegate != null) {
            clientDelegate.onCloseWindow(window);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            LogUtils.logError(TAG, consoleMessage.message()
                    + "  " + consoleMessage.lineNumber() + " " + consoleMessage.sourceId());
        }

        // True only when a delegate exists and consumes the message; otherwise WebView keeps its
        // default console handling.
        return clientDelegate != null && clientDelegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        LogUtils.logError(TAG, "onCreateWindow:" + view.getUrl());
        // The popup inherits the owner's source, layout params, layout algorithm, callback and
        // client flags so it behaves like the page that opened it.
        AldanoWebView webView = new AldanoWebView(context);
        webView.setWebviewPosition(AldanoWebView.WEBVIEW_POSITION.CHILD);
        webView.setSource(aldanoWebView.getAldanoWebViewClient().getSourceFrom());
        webView.setLayoutParams(aldanoWebView.getLayoutParams());
        webView.setLayoutAlgorithm(aldanoWebView.getWidget_type());
        webView.setOnAldanoWebViewCallBack(aldanoWebView.callback);
        webView.getAldanoWebViewClient().setGuideEnabled(aldanoWebView.getAldanoWebViewClient().isGuideEnabled());
        webView.getAldanoWebViewClient().setReloadOnResume(aldanoWebView.getAldanoWebViewClient().isReloadOnResume());
        webView.getAldanoWebViewClient().setUseHeaderLoading(aldanoWebView.getAldanoWebViewClient().isUseHeaderLoading());
        webView.getAldanoWebViewClient().setShortenedUrl(aldanoWebView.getAldanoWebViewClient().getShortenedUrl());
        if (aldanoWebView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) aldanoWebView.getParent();
            int index = viewGroup.indexOfChild(aldanoWebView);
            // If the owner is not found in its parent, the popup is not attached to any layout but
            // is still handed to WebView below.
            if (index > -1) {
                // Inserted right after the owner, so it is drawn after it; an owner at index 2
                // puts the popup at index 3.
                viewGroup.addView(webView, index + 1);
            }
        }
        // WebView delivers a WebViewTransport in resultMsg.obj; setting the new view and sending
        // the message makes WebView load the popup content into it.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        resultMsg.sendToTarget();

        if (clientDelegate != null) {
            clientDelegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        // Always reports the window as created, whatever the delegate returns.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils.logError(TAG, "JsAlert Url:" + url + "  msg:" + message);
        // When there is no delegate or it returns false, WebView shows its default alert dialog.
        return clientDelegate != null && clientDelegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtils.logError(TAG, "JsAlert Url:" + url + "  msg:" + message);

        return clientDelegate != null && clientDelegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        LogUtils.logError(TAG, "onPermissionRequest" + request);
        LogUtils.logError(TAG, "onPermissionRequest" + Arrays.toString(request.getResources()));
        // Every request is denied, whatever resources the line above logged.
        request.deny();
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The delegate is notified before the owning view's callback; each call is skipped when
        // its target is null.
        if (clientDelegate != null) {
            clientDelegate.onProgressChanged(view, newProgress);
        }

        if (aldanoWebView.callback != null) {
            aldanoWebView.callback.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils.logError(TAG, "onReceivedTitle:" + title);
        if (clientDelegate != null) {
            clientDelegate.onReceivedTitle(view, title);
        }

        if (aldanoWebView.callback != null) {
            aldanoWebView.callback.onReceivedTitle(view, title);
        }
    }
}
