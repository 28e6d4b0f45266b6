package com.aldano.component.wigets.view.shadow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.json.DensityUtil;

/**
 * A card: rounded background colour with a drop shadow (elevation) that can be hidden.
 */
public class ShadowFrameLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public ShadowFrameLayout(Context context) {
        this(context, null);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(0xFFFFFFFF);
        setBackground(background);
        setElevation(DensityUtil.dp2px(4));
    }

    public void setCornerRadius(int radiusPx) {
        background.setCornerRadius(radiusPx);
        invalidate();
    }

    public void setLayoutBackground(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setShadowHidden(boolean hidden) {
        setElevation(hidden ? 0 : DensityUtil.dp2px(4));
    }
}
