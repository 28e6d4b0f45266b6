package com.aldano.component.wigets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Tags laid out in rows that wrap, each tag kept apart by the left and top margins set here (px).
 */
public class SelectCuisineViewGroup extends FlexboxLayout {
    private int marginLeft;
    private int marginTop;

    public SelectCuisineViewGroup(Context context) {
        this(context, null);
    }

    public SelectCuisineViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        applyMargins();
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        applyMargins();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyMargins();
    }

    private void applyMargins() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                ((MarginLayoutParams) lp).leftMargin = marginLeft;
                ((MarginLayoutParams) lp).topMargin = marginTop;
            }
        }
        requestLayout();
    }
}
