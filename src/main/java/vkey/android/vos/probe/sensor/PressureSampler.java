/*
 * Collects barometric pressure as a flat float series. onSensorEvent keeps only the first element
 * of each event and, on the first event of a run, posts a PressureSampleTask after size ms. Static
 * accessors let that task read and advance the shared count and samples.
 */
package vkey.android.vos.probe.sensor;

import android.hardware.SensorEvent;
import android.os.Handler;

public class PressureSampler extends BaseSensorSampler {

    private int count;
    private Handler handler = new Handler();
    private SignalStabilityAnalyzer analyzer;
    private final int size;
    private boolean isRunning;
    /**
     * Latest reading, 0.0 until the first event arrives.
     */
    private float value;
    /**
     * Holds capacity readings; slots not yet filled stay 0.0.
     */
    private final float[] samples;

    public PressureSampler(int size, int capacity) {
        this.size = size;
        this.samples = new float[capacity];
        this.analyzer = new SignalStabilityAnalyzer();
    }

    public static int getCount(PressureSampler sampler) {
        return sampler.count;
    }

    public static boolean setRunning(PressureSampler sampler, boolean running) {
        sampler.isRunning = running;
        return running;
    }

    public static float[] getSamples(PressureSampler sampler) {
        return sampler.samples;
    }

    public static float getValue(PressureSampler sampler) {
        return sampler.value;
    }

    public static int nextIndex(PressureSampler sampler) {
        return sampler.count++;
    }

    public static int getSize(PressureSampler sampler) {
        return sampler.size;
    }

    public static Handler getHandler(PressureSampler sampler) {
        return sampler.handler;
    }

    public static SignalStabilityAnalyzer getAnalyzer(PressureSampler sampler) {
        return sampler.analyzer;
    }

    @Override
    public int sensorType() {
        // Sensor.TYPE_PRESSURE.
        return 6;
    }

    @Override
    public void onSensorEvent(SensorEvent sensorEvent, SensorResultListener sensorResultListener) {
        // Pressure events carry their reading in values[0].
        this.value = sensorEvent.values[0];
        if (!this.isRunning) {
            this.isRunning = true;
            this.handler.postDelayed(new PressureSampleTask(this, sensorResultListener), this.size);
        }
    }

}
