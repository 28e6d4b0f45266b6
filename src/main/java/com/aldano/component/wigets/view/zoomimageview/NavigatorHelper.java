package com.aldano.component.wigets.view.zoomimageview;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab navigator callbacks: while paging, the tab being left and the one being entered report how
 * far the swipe has gone; once it settles, one tab is selected and the other deselected.
 */
public class NavigatorHelper {

    public interface OnNavigatorScrollListener {
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);
    }

    private OnNavigatorScrollListener listener;
    private int totalCount;
    private int currentIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float lastOffsetSum;
    private boolean skimOver;

    public void setNavigatorScrollListener(OnNavigatorScrollListener listener) {
        this.listener = listener;
    }

    public void setScrollListener(OnNavigatorScrollListener listener) {
        setNavigatorScrollListener(listener);
    }

    /** With skim-over, tabs passed over during a long swipe are left at once instead of entered. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setScrollThrough(boolean scrollThrough) {
        setSkimOver(scrollThrough);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPageCount(int count) {
        setTotalCount(count);
    }

    public void onPageScrolled(int position, float positionOffset) {
        float offsetSum = position + positionOffset;
        boolean leftToRight = lastOffsetSum <= offsetSum;
        if (listener != null && scrollState != ViewPager.SCROLL_STATE_IDLE && offsetSum != lastOffsetSum) {
            int next = Math.min(position + 1, totalCount - 1);
            if (skimOver) {
                for (int i = 0; i < totalCount; i++) {
                    if (i != position && i != next) listener.onLeave(i, totalCount, 1f, leftToRight);
                }
            }
            if (leftToRight) {
                listener.onLeave(position, totalCount, positionOffset, true);
                if (next != position) listener.onEnter(next, totalCount, positionOffset, true);
            } else {
                if (next != position) listener.onLeave(next, totalCount, 1f - positionOffset, false);
                listener.onEnter(position, totalCount, 1f - positionOffset, false);
            }
        }
        lastOffsetSum = offsetSum;
    }

    public void onPageSelected(int position) {
        int last = currentIndex;
        currentIndex = position;
        if (listener == null) return;
        if (last != position && last < totalCount) listener.onDeselected(last, totalCount);
        listener.onSelected(position, totalCount);
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            for (int i = 0; i < totalCount; i++) {
                if (i == position) listener.onEnter(i, totalCount, 1f, false);
                else listener.onLeave(i, totalCount, 1f, false);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }
}
