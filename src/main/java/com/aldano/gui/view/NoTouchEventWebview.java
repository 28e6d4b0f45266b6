/*
 * A WebView that ignores drag gestures. Move events are reported as unhandled and never reach
 * WebView's own touch handling, while down, up and other actions are still processed normally.
 */
package com.aldano.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NoTouchEventWebview extends WebView {

    public NoTouchEventWebview(Context context) {
        super(context);
    }

    public NoTouchEventWebview(Context context , AttributeSet attrs)  {
        super(context, attrs);
    }

    public NoTouchEventWebview (Context context , AttributeSet attrs , int defStyle)  {
        super(context, attrs , defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // 要拦截的事件
        if(ev.getAction()==MotionEvent.ACTION_MOVE){
            // Returning here without calling super means the WebView never sees the move, so
            // dragging does not scroll the page.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
