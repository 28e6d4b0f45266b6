/*
 * Runs on a sampler's executor to answer isAvailable. It looks up a system service by a decoded
 * name and stores that manager and the default sensor of the sampler's type into the sampler
 * through the static setters. It then returns whether a sensor was found. The stored fields are a
 * side effect that the sampler sees before start runs.
 */
package vkey.android.vos.probe.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import java.util.concurrent.Callable;

class SensorAvailabilityCheck implements Callable {
    public final BaseSensorSampler sampler;
    public final Context context;

    private static int seed = 231;

    private static final byte[] data = {63, 45, -69, 64, -12, 11, 7, -2, 5};

    public SensorAvailabilityCheck(BaseSensorSampler baseSensorSampler, Context context) {
        this.sampler = baseSensorSampler;
        this.context = context;
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int valueKey, int lengthKey, int indexKey) {
        byte[] table = data;
        int length = lengthKey * 4 + 6;
        // The first character code is 115 - valueKey * 3; each delta is read before index
        // advances, so the first comes from table[4 - indexKey * 4], and every step subtracts 2
        // after adding it.
        int current = 115 - valueKey * 3;
        int index = 4 - indexKey * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            int nextIndex = index;
            nextIndex++;
            current = index + current - 2;
            index = nextIndex;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) current;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            current = current + delta - 2;
            pos = next;
        }
    }

    public Boolean probeAvailability() {
        String str = decodeString(0, 0, 0);
        // If the service is not a SensorManager, the cast throws ClassCastException; future.get
        // then fails and isAvailable returns false.
        BaseSensorSampler.setSensorManager(this.sampler, (SensorManager) this.context.getSystemService(str.intern()));
        BaseSensorSampler.setSensor(this.sampler, BaseSensorSampler.findSensor(this.sampler, BaseSensorSampler.getSensorManager(this.sampler)));
        // A null sensor means the device has no default sensor of that type.
        if (BaseSensorSampler.getSensor(this.sampler) != null) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public Object call() {
        return probeAvailability();
    }
}
