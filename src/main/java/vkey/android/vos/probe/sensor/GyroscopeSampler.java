/*
 * Collects gyroscope rows for the stability probe. The first event of a run sets isRunning and
 * posts a GyroscopeSampleTask after size ms. Later events only refresh values, which the task
 * copies into samples on each tick. Static accessors hand the private fields to that task.
 */
package vkey.android.vos.probe.sensor;

import android.hardware.SensorEvent;
import android.os.Handler;

public class GyroscopeSampler extends BaseSensorSampler {

    private Handler handler = new Handler();
    /**
     * Milliseconds both before the first sample and between samples.
     */
    private final int size;
    private SignalStabilityAnalyzer analyzer;
    /**
     * One row per tick, each a private copy; the length is the capacity given to the constructor.
     */
    private final float[][] samples;

    private boolean isRunning;
    /**
     * Filled-row count that doubles as the next write index; it only grows.
     */
    private int count;
    /**
     * Holds the event's own array by reference; copying happens only when a row is stored.
     */
    private float[] values;

    public GyroscopeSampler(int size, int capacity) {
        this.size = size;
        this.samples = new float[capacity][];
        this.analyzer = new SignalStabilityAnalyzer();
    }

    public static int getCount(GyroscopeSampler sampler) {
        return sampler.count;
    }

    public static boolean setRunning(GyroscopeSampler sampler, boolean running) {
        sampler.isRunning = running;
        return running;
    }

    public static float[] copyValuesOf(GyroscopeSampler sampler, float[] source) {
        return sampler.copyValues(source);
    }

    private float[] copyValues(float[] source) {
        float[] copy = new float[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    public static float[][] getSamples(GyroscopeSampler sampler) {
        return sampler.samples;
    }

    public static float[] getValues(GyroscopeSampler sampler) {
        return sampler.values;
    }

    public static int nextIndex(GyroscopeSampler sampler) {
        // Returns the count from before the increment.
        return sampler.count++;
    }

    public static int getSize(GyroscopeSampler sampler) {
        return sampler.size;
    }

    public static Handler getHandler(GyroscopeSampler sampler) {
        return sampler.handler;
    }

    public static SignalStabilityAnalyzer getAnalyzer(GyroscopeSampler sampler) {
        return sampler.analyzer;
    }

    @Override
    public int sensorType() {
        // Sensor.TYPE_GYROSCOPE.
        return 4;
    }

    @Override
    public void onSensorEvent(SensorEvent sensorEvent, SensorResultListener sensorResultListener) {
        this.values = sensorEvent.values;
        // Without this flag each event would post another self-reposting task, and the samples
        // would fill many times faster than once per size ms.
        if (!this.isRunning) {
            this.isRunning = true;
            this.handler.postDelayed(new GyroscopeSampleTask(this, sensorResultListener), this.size);
        }
    }
}
