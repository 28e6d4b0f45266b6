/*
 * A WebView variant that ignores finger drags while passing taps and other touch actions through.
 */
package com.aldano.component.wigets.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoTouchEventWebview extends AldanoWebView {

    /**
     * @see AldanoWebView#AldanoWebView(Context)
     */
    public NoTouchEventWebview(Context context) {
        super(context);
    }

    /**
     * @see AldanoWebView#AldanoWebView(Context, AttributeSet)
     */
    public NoTouchEventWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see AldanoWebView#AldanoWebView(Context, AttributeSet, int)
     */
    public NoTouchEventWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MOVE returns false without reaching the WebView, so the page cannot be scrolled
        // by dragging; down, up and other actions are handled as usual.
        return event.getAction() != MotionEvent.ACTION_MOVE && super.onTouchEvent(event);
    }
}
