package color;

import android.animation.ArgbEvaluator;

/** Colour helpers of the paged tab bars. */
public final class ColorUtils {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private ColorUtils() {
    }

    /** The colour fraction (0..1) of the way from start to end, per ARGB channel. */
    public static int evaluateColor(float fraction, int start, int end) {
        return (Integer) EVALUATOR.evaluate(fraction, start, end);
    }
}
