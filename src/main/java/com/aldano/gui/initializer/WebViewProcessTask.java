/*
 * Boot task whose only work is deleting WebView lock files through AldanoWebView; Boot waits for
 * it for at most three seconds, and its rollback does nothing.
 */
package com.aldano.gui.initializer;

import com.aldano.component.wigets.view.webview.AldanoWebView;

public class WebViewProcessTask implements Boot.Task {

    public static final long TIMEOUT_MS = 3000;

    @Override
    public void execute() {
        AldanoWebView.deleteWebviewLockFiles();
    }

    @Override
    public void rollBack() {

    }

    @Override
    public long getTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public String getName() {
        return "WebViewProcessTask";
    }
}
