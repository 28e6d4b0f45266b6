/*
 * Decides whether a recorded series looks frozen. It counts consecutive pairs that did not change
 * and compares that count, as a share of the length-minus-one pairs, with threshold.
 * isStableSeries handles scalar values; isStable handles rows whose first three entries are axes.
 */
package vkey.android.vos.probe.sensor;

public class SignalStabilityAnalyzer {
    private double threshold;
    /**
     * With 100 samples there are 99 pairs, and 98/99 ≈ 0.9899 falls short of 0.99, so all 99 pairs
     * must match.
     */
    private static final double DEFAULT_THRESHOLD = 0.99d;
    private int minEqualAxes;
    private static final int DEFAULT_MIN_EQUAL_AXES = 3;

    public SignalStabilityAnalyzer(double d, int i) {
        this.threshold = d;
        this.minEqualAxes = i;
    }

    public SignalStabilityAnalyzer(double d) {
        // The second argument is 3, so all three axes must match.
        this(d, 3);
    }

    public SignalStabilityAnalyzer() {
        this(DEFAULT_THRESHOLD, 3);
    }

    // True when the share of unchanged consecutive samples reaches the threshold.
    public boolean isStableSeries(float[] v, String tag) {
        int count = 0;
        int i = 0;
        while (i < v.length) {
            if (i != 0) {
                if (v[i] - v[i - 1] == 0.0f) {
                    count++;
                }
            }
            i++;
        }
        double size = (double) v.length;
        // A single sample gives 0/0 = NaN, and an empty array gives 0/-1 = -0.0; with a positive
        // threshold neither comparison succeeds, so both yield false.
        if (((double) count) / (size - 1.0d) >= this.threshold) {
            return true;
        }
        return false;
    }

    // A sample counts as unchanged when at least minEqualAxes of its three axes equal the previous sample.
    public boolean isStable(float[][] v, String tag) {
        int count = 0;
        for (int j = 0; j < v.length; j++) {
            if (j != 0) {
                int prev = j - 1;
                // Every row must be non-null with at least three entries, or this throws
                // NullPointerException or ArrayIndexOutOfBoundsException.
                float prevX = v[prev][0];
                float prevY = v[prev][1];
                float prevZ = v[prev][2];
                float dx = v[j][0] - prevX;
                float dy = v[j][1] - prevY;
                int equalAxes = 0;
                float dz = v[j][2] - prevZ;
                // A difference is 0 only for equal finite values; NaN readings, and equal
                // infinities whose difference is NaN, never count as unchanged.
                if (dx == 0.0f) {
                    equalAxes = 1;
                }
                if (dy == 0.0f) {
                    equalAxes = equalAxes + 1;
                }
                if (dz == 0.0f) {
                    equalAxes = equalAxes + 1;
                }
                // A minEqualAxes of 2 would count pairs where any two axes match, and 0 would
                // count every pair.
                if (equalAxes >= this.minEqualAxes) {
                    count++;
                }
            }
        }
        double total = (double) count;
        double length = (double) v.length;
        if (total / (length - 1.0d) >= this.threshold) {
            return true;
        }
        return false;
    }

}
