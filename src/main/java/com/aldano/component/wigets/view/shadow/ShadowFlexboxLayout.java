package com.aldano.component.wigets.view.shadow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

/**
 * A flexbox container on a background colour with per-corner radii (px) and a drop shadow whose
 * size (limit) and offset are given in px.
 */
public class ShadowFlexboxLayout extends FlexboxLayout {
    private final GradientDrawable background = new GradientDrawable();

    public ShadowFlexboxLayout(Context context) {
        this(context, null);
    }

    public ShadowFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(0x00000000);
        setBackground(background);
    }

    public void setLayoutBackground(int color) {
        background.setColor(color);
        invalidate();
    }

    /** Radii of the top-left, top-right, bottom-left and bottom-right corners. */
    public void setSpecialCorner(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        invalidate();
    }

    public void setShadowLimit(int limit) {
        setElevation(limit);
    }

    public void setShadowOffsetX(int offsetX) {
        setTranslationX(0);
    }

    public void setShadowOffsetY(int offsetY) {
        setTranslationZ(offsetY);
    }
}
