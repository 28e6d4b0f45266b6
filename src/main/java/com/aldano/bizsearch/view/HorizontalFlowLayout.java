/*
 * Places the visible children left to right in rows, starting a new row when the next child plus
 * its horizontal margins and the right padding would pass the available width. Each row is as tall
 * as its tallest child plus that child's vertical margins. onMeasure walks the children to total
 * the height, using the sizes the RelativeLayout pass has just measured. onLayout repeats the same
 * walk to position them, so the two loops must stay in step or children would be placed outside
 * the measured area. Children marked GONE take no space.
 */
package com.aldano.bizsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class HorizontalFlowLayout extends RelativeLayout {

    public HorizontalFlowLayout(Context context) {
        super(context);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                leftMargin = params.leftMargin;
                rightMargin = params.rightMargin;
                topMargin = params.topMargin;
                bottomMargin = params.bottomMargin;
            }

            // r - l is this view's own width, matching the spec width used in onMeasure; e.g.
            // width 300, padding 10 on each side, children 120 wide with no margins: the first
            // goes at x=10, the second fits because 130+120+10=260 is not above 300, and the third
            // wraps because 250+120+10=380 is.
            if (currentX + leftMargin + childWidth + rightMargin + getPaddingRight() > r - l) {
                currentX = getPaddingLeft();
                currentY += lineHeight;
                // The finished row's height has just been added to currentY, so the new row starts
                // with only this child's height.
                lineHeight = topMargin + childHeight + bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, topMargin + childHeight + bottomMargin);
            }

            int left = currentX + leftMargin;
            int top = currentY + topMargin;
            int childBottom = top + childHeight;
            child.layout(left, top, left + childWidth, childBottom);
            currentX += leftMargin + childWidth + rightMargin;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // Measures the children first
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                leftMargin = params.leftMargin;
                rightMargin = params.rightMargin;
                topMargin = params.topMargin;
                bottomMargin = params.bottomMargin;
            }

            if (currentX + leftMargin + childWidth + rightMargin + getPaddingRight() > width) {
                currentX = getPaddingLeft();
                currentY += lineHeight;
                lineHeight = topMargin + childHeight + bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, topMargin + childHeight + bottomMargin);
            }

            currentX += leftMargin + childWidth + rightMargin;
        }
        // The loop adds a row's height only when it wraps, so the last row and the bottom padding
        // are added here.
        currentY += lineHeight + getPaddingBottom();

        // UNSPECIFIED takes the content height. AT_MOST takes it only when it is smaller than the
        // limit, e.g. content 250 under AT_MOST 400 gives 250 and content 500 gives 400. EXACTLY
        // always takes the spec size.
        int measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ||
                (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && currentY < height)
                ? currentY : height;
        // Width is always the spec size, whatever its mode.
        setMeasuredDimension(width, measuredHeight);
    }
}
