/*
 * Keeps a single-finger gesture for itself only while the gesture moves at least as far vertically
 * as horizontally, leaving mostly horizontal drags to its children. The shared flag canScroll
 * latches off at the first mostly horizontal scroll and is reset on ACTION_UP.
 */
package com.aldano.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class AldanoScrollView extends ScrollView{

    private GestureDetector mGestureDetector;
    private boolean canScroll;

    public AldanoScrollView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
       init();
    }

    public AldanoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AldanoScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(new YScrollDetector());
        canScroll = true;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Events with more than one pointer are never intercepted.
        if (ev.getPointerCount()>1){
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            canScroll = true;
        }

        // The && short-circuits, so the detector only sees events the ScrollView itself would
        // intercept, and both must agree.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // Return false if we're scrolling in the x direction  
    private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            if (canScroll) {
                // With distanceX 10 and distanceY 4 the flag turns false and stays false until the
                // next ACTION_UP, even if later moves are vertical.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else if (Math.abs(distanceY) < Math.abs(distanceX)) {
                    canScroll = false;
                }
            }
            return canScroll;
        }
    }

}
