/*
 * Smooth-scrolls a RecyclerView so the target item ends aligned with the start edge: the top when
 * vertical and the left when horizontal, instead of the nearest visible edge.
 */
package com.aldano.bizreservation.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Delegates unchanged, so scroll speed stays the default.
        return super.calculateSpeedPerPixel(displayMetrics);
    }

    @Override
    public int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
