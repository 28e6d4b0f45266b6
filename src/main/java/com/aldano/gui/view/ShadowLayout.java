package com.aldano.gui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aldano.component.wigets.view.shadow.ShadowFrameLayout;

/** The old generation's name for the shadowed card layout {@link ShadowFrameLayout}. */
public class ShadowLayout extends ShadowFrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
