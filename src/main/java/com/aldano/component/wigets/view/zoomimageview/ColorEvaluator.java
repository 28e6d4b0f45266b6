package com.aldano.component.wigets.view.zoomimageview;

import android.animation.ArgbEvaluator;

/** Blends two ARGB colours: fraction 0 gives startColor, 1 gives endColor, 0.5 the midpoint. */
public final class ColorEvaluator {

    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private ColorEvaluator() {
    }

    public static int evaluate(float fraction, int startColor, int endColor) {
        return (int) ARGB.evaluate(fraction, startColor, endColor);
    }
}
