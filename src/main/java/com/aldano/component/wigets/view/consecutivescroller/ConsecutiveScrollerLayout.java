package com.aldano.component.wigets.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * The home tab's scrolling content: its children stand one below the other and scroll as one
 * (the feed's list, then the tabbed feed below it); it reports each vertical scroll change to its
 * listener.
 */
public class ConsecutiveScrollerLayout extends NestedScrollView {
    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnScrollChangeListener {
        void onScrollChange(View view, int scrollY, int oldScrollY, int scrollState);
    }

    public OnScrollChangeListener verticalScrollListener;
    private final LinearLayout content;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        super.addView(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setFillViewport(true);
    }

    @Override
    public void addView(View child) {
        content.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        content.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        content.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        content.addView(child, index, params);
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
