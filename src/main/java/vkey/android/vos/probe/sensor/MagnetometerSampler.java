/*
 * Collects magnetic-field readings for the stability probe, with the same flow as the other
 * three-axis samplers. onSensorEvent refreshes values on every event and, the first time in a run,
 * posts a MagnetometerSampleTask after size ms. The static accessors expose count, samples,
 * values, handler and analyzer to code outside the class.
 */
package vkey.android.vos.probe.sensor;

import android.hardware.SensorEvent;
import android.os.Handler;

public class MagnetometerSampler extends BaseSensorSampler {

    /**
     * Bound to the looper of the thread that constructs the sampler.
     */
    private Handler handler = new Handler();
    private final int size;
    /**
     * Default analyzer: threshold 0.99, with all three axes required to match.
     */
    private SignalStabilityAnalyzer analyzer;
    private final float[][] samples;

    private boolean isRunning;
    /**
     * Only grows through nextIndex; no method of this class resets it.
     */
    private int count;
    private float[] values;

    public MagnetometerSampler(int size, int capacity) {
        this.size = size;
        // Rows start as null and are meant to be filled one per tick.
        this.samples = new float[capacity][];
        this.analyzer = new SignalStabilityAnalyzer();
    }

    public static int getCount(MagnetometerSampler sampler) {
        return sampler.count;
    }

    public static boolean setRunning(MagnetometerSampler sampler, boolean running) {
        sampler.isRunning = running;
        return running;
    }

    public static float[] copyValuesOf(MagnetometerSampler sampler, float[] source) {
        return sampler.copyValues(source);
    }

    private float[] copyValues(float[] source) {
        float[] copy = new float[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    public static float[][] getSamples(MagnetometerSampler sampler) {
        return sampler.samples;
    }

    public static float[] getValues(MagnetometerSampler sampler) {
        return sampler.values;
    }

    public static int nextIndex(MagnetometerSampler sampler) {
        // Post-increment that returns the old value.
        return sampler.count++;
    }

    public static int getSize(MagnetometerSampler sampler) {
        return sampler.size;
    }

    public static Handler getHandler(MagnetometerSampler sampler) {
        return sampler.handler;
    }

    public static SignalStabilityAnalyzer getAnalyzer(MagnetometerSampler sampler) {
        return sampler.analyzer;
    }

    @Override
    public int sensorType() {
        // Sensor.TYPE_MAGNETIC_FIELD.
        return 2;
    }

    @Override
    public void onSensorEvent(SensorEvent sensorEvent, SensorResultListener sensorResultListener) {
        this.values = sensorEvent.values;
        if (!this.isRunning) {
            this.isRunning = true;
            this.handler.postDelayed(new MagnetometerSampleTask(this, sensorResultListener), this.size);
        }
    }
}
