/*
 * Adapts the platform listener to a sampler. Every sensor change is handed to onSensorEvent
 * together with the result listener fixed at construction, and accuracy changes are ignored.
 */
package vkey.android.vos.probe.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorEventForwarder implements SensorEventListener {
    public final BaseSensorSampler sampler;
    public final SensorResultListener callback;

    public SensorEventForwarder(BaseSensorSampler baseSensorSampler, SensorResultListener sensorResultListener) {
        this.sampler = baseSensorSampler;
        this.callback = sensorResultListener;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        sampler.onSensorEvent(sensorEvent, callback);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
