package com.aldano.component.wigets.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.json.DensityUtil;

/**
 * Five stars drawn as dots: filled ones for the rating (rounded to whole stars), grey for the rest.
 * Tapping a star sets the rating and tells the listener.
 */
public class RatingBarView extends LinearLayout {
    public static final int STAR_COUNT = 5;
    private static final int FILLED = 0xFFFFC629;
    private static final int EMPTY = 0xFFC4C8D0;
    private float star;
    private OnRatingChangeListener listener;

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = DensityUtil.dp2px(14);
        for (int i = 0; i < STAR_COUNT; i++) {
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = DensityUtil.dp2px(2);
            final int rating = i + 1;
            dot.setOnClickListener(v -> {
                setStar(rating);
                if (listener != null) {
                    listener.onRatingChange(rating);
                }
            });
            addView(dot, lp);
        }
        setStar(0f);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float rating) {
        star = Math.max(0f, Math.min(STAR_COUNT, rating));
        int filled = Math.round(star);
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i < filled ? FILLED : EMPTY);
            getChildAt(i).setBackground(shape);
        }
    }
}
