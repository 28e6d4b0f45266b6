package vkey.android.vos.probe.sensor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The sensor-stability rule: readings that never change mark a fake (emulated) sensor. */
public class SignalStabilityAnalyzerTest {
    private static float[][] series(int size, int changing) {
        float[][] v = new float[size][];
        for (int i = 0; i < size; i++) {
            v[i] = new float[] {1f, 2f, i < changing ? i : 3f};
        }
        return v;
    }

    @Test
    public void constantReadingsAreStableAndOneChangeIsNot() {
        SignalStabilityAnalyzer analyzer = new SignalStabilityAnalyzer();
        assertTrue(analyzer.isStable(series(100, 0), "t"));
        // One changed pair of 99 gives 98/99 < 0.99.
        assertFalse(analyzer.isStable(series(100, 1), "t"));
        // With two equal axes required, a change on one axis still counts as unchanged.
        assertTrue(new SignalStabilityAnalyzer(0.99d, 2).isStable(series(100, 100), "t"));
    }

    @Test
    public void singleAxisSeriesAndTooShortSeries() {
        SignalStabilityAnalyzer analyzer = new SignalStabilityAnalyzer();
        assertTrue(analyzer.isStableSeries(new float[] {5f, 5f, 5f}, "t"));
        assertFalse(analyzer.isStableSeries(new float[] {5f, 5f, 6f}, "t"));
        assertFalse(analyzer.isStableSeries(new float[] {5f}, "t"));
    }
}
