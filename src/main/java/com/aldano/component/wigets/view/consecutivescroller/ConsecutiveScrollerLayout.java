package com.aldano.component.wigets.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The vertical layout of the home tab's scrolling content; it reports each vertical scroll
 * change to its listener.
 */
public class ConsecutiveScrollerLayout extends LinearLayout {
    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnScrollChangeListener {
        void onScrollChange(View view, int scrollY, int oldScrollY, int scrollState);
    }

    public OnScrollChangeListener verticalScrollListener;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        verticalScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (verticalScrollListener != null && t != oldt) {
            verticalScrollListener.onScrollChange(this, t, oldt, SCROLL_STATE_IDLE);
        }
    }
}
