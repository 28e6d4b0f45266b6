package com.aldano.component.wigets.view.zoomimageview;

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
}
