/*
 * Forwards WebView chrome events to an optional wrapped WebChromeClient and to the owning
 * AldanoWebView's mCallBack, logging most of them along the way. Title and progress go to both
 * listeners. JS alerts, prompts and console messages take their return value from the wrapped
 * client, or return false so WebView handles them itself. Popup windows open as a new
 * AldanoWebView placed right after the owner in the same parent, with the owner hidden; closing
 * one destroys it and shows the owner again.
 */
package com.aldano.gui.view.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.aldano.gui.utils.LogUtils;

import java.util.Arrays;

class AldanoChromeClient extends WebChromeClient {
    private static final String tag = "AldanoChromeClient";
    private Context context;
    private AldanoWebView webview;
    /**
     * Optional delegate, null when built with the two-argument constructor, which is how
     * AldanoWebView creates this client; every forwarding call checks for null first.
     */
    private WebChromeClient client;

    public AldanoChromeClient(@NonNull Context context, @NonNull AldanoWebView webview) {
        this(context, webview, null);
    }

    public AldanoChromeClient(@NonNull Context context, @NonNull AldanoWebView webview, @Nullable WebChromeClient client) {
        this.context = context;
        this.webview = webview;
        this.client = client;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils.e(tag, "onReceivedTitle:" + title);
        if (null != this.client) this.client.onReceivedTitle(view, title);
        // mCallBack is read from the view at each event rather than captured, so a callback set
        // after construction still receives titles.
        if (null != this.webview.mCallBack) this.webview.mCallBack.onWebViewTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (null != this.client) this.client.onProgressChanged(view, newProgress);
        if (null != this.webview.mCallBack) this.webview.mCallBack.onWebViewProgress(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils.e(tag, "JsAlert Url:" + url + "  msg:" + message);
        if (null != this.client) {
            // Returning the delegate's answer lets it take over the dialog; false lets WebView
            // show its default alert.
            return this.client.onJsAlert(view, url, message, result);
        }
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if(consoleMessage != null) {
            LogUtils.e(tag, consoleMessage.message() + "  " + consoleMessage.lineNumber() + " " + consoleMessage.sourceId());
        }
        if (null != this.client) {
            return this.client.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup copies the owner's layout params, widget type and callback, so a popup of a
        // NORMAL_VIEW owner has multiple windows turned off.
        AldanoWebView newContent = new AldanoWebView(this.context);
        this.webview.setVisibility(View.GONE);
        newContent.setLayoutParams(this.webview.getLayoutParams());
        newContent.setLayoutAlgorithm(this.webview.getWidget_type());
        newContent.setOnAldanoWebViewCallBack(this.webview.mCallBack);
        if (this.webview.getParent() != null) {
            ViewGroup group = (ViewGroup) this.webview.getParent();
            int index = group.indexOfChild(this.webview);
            // Index + 1 places the popup directly after the now hidden owner; if the owner has no
            // parent, the popup is still handed to WebView but never added to a layout.
            if (index > -1) group.addView(newContent, index + 1);
        }
        // resultMsg.obj carries the WebViewTransport, and the new view must be set on it before
        // sendToTarget so WebView loads the popup's content into it.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newContent);
        resultMsg.sendToTarget();
        // The delegate is only notified here; its return value is ignored and true is always
        // returned because the window already exists.
        if (null != this.client) this.client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The closing window is destroyed before it is removed from the parent; recyclerWebView
        // returns early on null, so a null window only re-shows the owner.
        AldanoWebView.recyclerWebView(window);
        this.webview.setVisibility(View.VISIBLE);
        if (this.webview.getParent() != null) {
            ViewGroup group = (ViewGroup) this.webview.getParent();
            int index = group.indexOfChild(window);
            // Removal happens only when the window is a child of the owner's parent, which holds
            // for popups attached by onCreateWindow.
            if (index > -1 && null != window) group.removeView(window);
        }
        if (null != this.client) this.client.onCloseWindow(window);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtils.e(tag, "JsAlert Url:" + url + "  msg:" + message);
        if (null != this.client) {
            return this.client.onJsPrompt(view, url, message, defaultValue, result);
        }
        return false;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        LogUtils.e(tag, "onPermissionRequest" + request);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.e(tag, "onPermissionRequest" + Arrays.toString(request.getResources()));
            // Every requested resource is refused, and nothing is granted on any version.
            request.deny();
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtils.e(tag, "onShowFileChooser , default falseChooser.");
        // Returning false means no chooser is shown and filePathCallback is never invoked.
        return false;
    }
}
