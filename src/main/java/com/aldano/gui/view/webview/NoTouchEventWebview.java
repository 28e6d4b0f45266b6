/*
 * AldanoWebView that drops drag movement: ACTION_MOVE events return false without reaching
 * WebView's own touch handling, while down, up and other actions pass through, so taps still work.
 */
package com.aldano.gui.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoTouchEventWebview extends AldanoWebView {

    public NoTouchEventWebview(Context context) {
        super(context);
    }

    public NoTouchEventWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchEventWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) return false;
        return super.onTouchEvent(event);
    }
}
