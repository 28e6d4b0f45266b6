package com.aldano.component.wigets.bean;

import android.view.ViewGroup;

import java.io.Serializable;

import app.json.DensityUtil;

/**
 * A width or height of the server-described layouts, e.g. {"type":"math_parent","min":50,"max":1000}:
 * "math_parent" (match_parent), "wrap_content", "fixed" (value in dp) or "ratio" (value times the
 * reference size), a resolved size kept between min and max (dp) where they are given.
 */
public class HeightWidthBean implements Serializable {
    public static final String MATCH_PARENT = "math_parent";
    public static final String WRAP_CONTENT = "wrap_content";
    public static final String FIXED = "fixed";
    public static final String RATIO = "ratio";

    private String type;
    private float value;
    private int min;
    private int max;

    /** The size in px, or a LayoutParams constant; a ratio is taken of the reference size (px). */
    public int getValue(int reference) {
        int size;
        if (FIXED.equals(type)) {
            size = DensityUtil.dp2px(value);
        } else if (RATIO.equals(type)) {
            if (reference < 0) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            size = Math.round(reference * value);
        } else if (WRAP_CONTENT.equals(type)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (min > 0) {
            size = Math.max(size, DensityUtil.dp2px(min));
        }
        if (max > 0) {
            size = Math.min(size, DensityUtil.dp2px(max));
        }
        return size;
    }

    public String getType() {
        return type;
    }

    public float getRawValue() {
        return value;
    }
}
