/*
 * ViewPager whose swiping can be switched off at runtime through a flag. When the flag is false,
 * both touch handling and interception return false before the default handling runs, so the pager
 * neither pages nor takes gestures away from its children.
 */
package com.aldano.component.wigets.view.zoomimageview;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.LogUtils;

public class HackyViewPager extends ViewPager {

    private boolean canScroll = true;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try { // exceptions from the default intercept handling are logged and swallowed
            return this.canScroll && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            LogUtils.exception(e);
        }
        // A swallowed exception yields false, so the pager does not intercept that event and the
        // child view keeps it.
        return false;
    }


    @Override
    public void setCurrentItem(int item) { // 切换页面，默认不带动画
        setCurrentItem(item, false);
    }
}
