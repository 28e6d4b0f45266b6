/*
 * Collects accelerometer readings for the stability probe. onSensorEvent keeps a reference to the
 * newest values and, on the first event of a run, posts an AccelerometerSampleTask on the handler.
 * That task then fills samples at size-ms intervals. The static accessors expose the private
 * fields to the task, which shares count, samples and the running flag with this class.
 */
package vkey.android.vos.probe.sensor;

import android.hardware.SensorEvent;
import android.os.Handler;

public class AccelerometerSampler extends BaseSensorSampler {
    /**
     * Number of filled rows and also the index of the next row to write; never reset, so one
     * instance captures only one series.
     */
    private int count;
    /**
     * Built with the no-argument constructor, so posted tasks run on the looper of the thread that
     * created the sampler.
     */
    private Handler handler = new Handler();
    private SignalStabilityAnalyzer analyzer;
    private final int size;
    /**
     * capacity rows, each null until a copy of one event's values is stored there.
     */
    private final float[][] samples;
    /**
     * Set on the first event so that only one sampling task is posted per run.
     */
    private boolean isRunning;
    private float[] values;

    public AccelerometerSampler(int size, int capacity) {
        this.size = size;
        this.samples = new float[capacity][];
        this.analyzer = new SignalStabilityAnalyzer();
    }

    public static int getCount(AccelerometerSampler sampler) {
        return sampler.count;
    }

    public static boolean setRunning(AccelerometerSampler sampler, boolean running) {
        sampler.isRunning = running;
        return running;
    }

    public static float[] copyValuesOf(AccelerometerSampler sampler, float[] source) {
        return sampler.copyValues(source);
    }

    private float[] copyValues(float[] source) {
        float[] copy = new float[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    public static float[][] getSamples(AccelerometerSampler sampler) {
        return sampler.samples;
    }

    public static float[] getValues(AccelerometerSampler sampler) {
        return sampler.values;
    }

    public static int nextIndex(AccelerometerSampler sampler) {
        // Post-increment: returns the old count, which callers ignore.
        return sampler.count++;
    }

    public static int getSize(AccelerometerSampler sampler) {
        return sampler.size;
    }

    public static Handler getHandler(AccelerometerSampler sampler) {
        return sampler.handler;
    }

    public static SignalStabilityAnalyzer getAnalyzer(AccelerometerSampler sampler) {
        return sampler.analyzer;
    }

    @Override
    public int sensorType() {
        // Sensor.TYPE_ACCELEROMETER.
        return 1;
    }

    @Override
    public void onSensorEvent(SensorEvent sensorEvent, SensorResultListener sensorResultListener) {
        // Overwritten on every event, so only the newest reading at each tick is sampled and the
        // events in between are dropped.
        this.values = sensorEvent.values;
        if (!this.isRunning) {
            this.isRunning = true;
            this.handler.postDelayed(new AccelerometerSampleTask(this, sensorResultListener), this.size);
        }
    }

}
