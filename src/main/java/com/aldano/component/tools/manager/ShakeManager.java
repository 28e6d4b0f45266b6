/*
 * Detects device shakes from the accelerometer and notifies a ShakeListener. The constructor
 * registers for sensor events at game rate; onSensorChanged samples at most every 100 ms, turns
 * the change in acceleration since the previous sample into a speed and fires onShake when it
 * reaches the threshold. unregisterSensor must be called to stop the callbacks.
 */
package com.aldano.component.tools.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeManager implements SensorEventListener {

    public SensorManager sensorManager;
    public Context context;
    public ShakeListener shakeListener;
    public long lastShakeTime;
    public float lastX;
    public float lastY;
    public float lastZ;

    public interface ShakeListener {

        public void onShake();

    }

    /**
     * Speed is acceleration change per millisecond times 10000: a change of magnitude 45 over 100
     * ms gives 45 / 100 * 10000 = 4500, just enough to count.
     */
    public static final int SHAKE_THRESHOLD = 4500;

    public static final int MIN_SHAKE_INTERVAL = 100;

    public ShakeManager(Context context) {
        this.context = context;

        registerSensor();
    }

    // 注册传感器
    public void registerSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null) {
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // On the first event lastShakeTime is 0, so the interval is the full epoch time and the
        // speed comes out near zero, which keeps the first reading, compared against zeroed last
        // values, from counting as a shake.
        long shakeInterval = currentTime - lastShakeTime;
        // 以每次加速度事件触发时间的间隔为检测条件，间隔要大于一定值，防止一次摇晃多次触发
        if (shakeInterval >= MIN_SHAKE_INTERVAL) {
            // The time is updated for every accepted sample, not only for shakes, so the interval
            // measures the gap between consecutive sampled readings.
            lastShakeTime = currentTime;
        } else {
            return;
        }

        float curX = sensorEvent.values[SensorManager.DATA_X];
        float curY = sensorEvent.values[SensorManager.DATA_Y];
        float curZ = sensorEvent.values[SensorManager.DATA_Z];

        // Deltas are taken against the previous sampled reading; events dropped by the interval
        // check never update the last values.
        float deltaX = curX - lastX;
        float deltaY = curY - lastY;
        float deltaZ = curZ - lastZ;
        this.lastX = curX;
        this.lastY = curY;
        this.lastZ = curZ;
        // 由三个方向加速度的变化量和时间间隔换算出摇动速度
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / shakeInterval
                * 10000;

        if (speed >= SHAKE_THRESHOLD && shakeListener != null) {
            // A shake before any listener has been set is ignored.
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /*
    反注册传感器
     */
    public void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

}
