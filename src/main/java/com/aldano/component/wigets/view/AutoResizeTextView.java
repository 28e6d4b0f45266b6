package com.aldano.component.wigets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * Text that shrinks to fit its box, down to a minimum size (px), from its set text size.
 */
public class AutoResizeTextView extends AppCompatTextView {
    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinTextSize(int minTextSizePx) {
        int max = Math.max(minTextSizePx + 1, Math.round(getTextSize()));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSizePx, max, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
