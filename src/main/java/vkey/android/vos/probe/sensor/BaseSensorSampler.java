/*
 * Shared machinery for sensor samplers. isAvailable runs a SensorAvailabilityCheck on this
 * sampler's single-thread executor and blocks until it answers; the check fills sensorManager and
 * sensor through the static setters. start looks the service up again by a decoded name and picks
 * the default sensor of the subclass's sensorType. It then registers a SensorEventForwarder that
 * passes each event to onSensorEvent. stop unregisters that same listener, so start must have
 * registered one first.
 */
package vkey.android.vos.probe.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BaseSensorSampler {
    /**
     * One executor per sampler, used only by isAvailable.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private SensorEventListener listener;
    private Sensor sensor;
    private SensorManager sensorManager;

    private static int seed = 167;
    private static final byte[] data = {89, -13, -97, -10, -16, 7, 3, -6, 1, 31, -81, 81, -16, 7, 3, -6, 1};

    /**
     * Must return an android.hardware.Sensor type constant; findDefaultSensor passes it to
     * getDefaultSensor.
     */
    public abstract int sensorType();

    public void start(Context context, SensorResultListener sensorResultListener) {
        String serviceName = decodeString(data[8] - 1, data[8], data[8]);
        this.sensorManager = (SensorManager) context.getSystemService(serviceName.intern());
        this.sensor = findDefaultSensor(this.sensorManager);
        if (this.sensor != null) {
            this.listener = new SensorEventForwarder(this, sensorResultListener);
            // 5000 is the sampling period in microseconds, about 200 events per second, far more
            // often than the 50 ms ticks FeatureProbeTask configures.
            this.sensorManager.registerListener(this.listener, this.sensor, 5000);
            return;
        }
        // The listener gets only onError here; GroupCallback.onError does nothing, so a group
        // member that fails at this point never reports a result.
        sensorResultListener.onError(new RuntimeException(decodeString(data[8], data[8] - 1, data[8] - 1).intern()));
    }

    public boolean isAvailable(Context context) {
        Future future = this.executor.submit(new SensorAvailabilityCheck(this, context));
        try {
            // The Callable's Boolean is unboxed; interruption, an exception thrown by the check or
            // any other failure of get yields false.
            return (Boolean) future.get();
        } catch (Exception ex) {
            return false;
        }
    }

    public abstract void onSensorEvent(SensorEvent sensorEvent, SensorResultListener sensorResultListener);

    public void stop() {
        this.sensorManager.unregisterListener(this.listener);
    }

    private Sensor findDefaultSensor(SensorManager manager) {
        return manager.getDefaultSensor(sensorType());
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        // Unlike the decoders that advance first, each delta here is read before index moves, so
        // the first comes from table[9 - indexKey * 5]; every step also adds 2.
        int current = valueKey * 37 + 78;
        int length = lengthKey * 3 + 6;
        int index = 9 - indexKey * 5;
        byte[] table = data;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            index++;
            current = last + current + 2;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = table[index];
            index++;
            current = current + delta + 2;
        }
    }

    /**
     * These static setters and getters let SensorAvailabilityCheck write the same private fields
     * that start later overwrites.
     */
    public static SensorManager setSensorManager(BaseSensorSampler baseSensorSampler, SensorManager manager) {
        baseSensorSampler.sensorManager = manager;
        return manager;
    }

    public static SensorManager getSensorManager(BaseSensorSampler baseSensorSampler) {
        return baseSensorSampler.sensorManager;
    }

    public static Sensor findSensor(BaseSensorSampler baseSensorSampler, SensorManager manager) {
        return baseSensorSampler.findDefaultSensor(manager);
    }

    public static Sensor setSensor(BaseSensorSampler baseSensorSampler, Sensor sensor) {
        baseSensorSampler.sensor = sensor;
        return sensor;
    }

    public static Sensor getSensor(BaseSensorSampler baseSensorSampler) {
        return baseSensorSampler.sensor;
    }
}
