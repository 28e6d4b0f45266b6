/*
 * Drives one accelerometer capture. Each run copies the sampler's latest reading into the next
 * slot of its sample array and reposts itself after size ms until the array is full. On the final
 * slot it unregisters the listener and asks SignalStabilityAnalyzer.isStable whether the readings
 * were frozen. It then passes that boolean to the callback and clears the running flag.
 */
package vkey.android.vos.probe.sensor;

class AccelerometerSampleTask implements Runnable {
    public final AccelerometerSampler owner;
    public final SensorResultListener callback;

    private static int seed = 102;
    private static final byte[] data = {124, -80, 107, -34, 25, -9, -7, -2, -16, 4, -12, -11, -17, 6, -24, 4};

    public AccelerometerSampleTask(AccelerometerSampler accelerometerSampler, SensorResultListener sensorResultListener) {
        this.owner = accelerometerSampler;
        this.callback = sensorResultListener;
    }

    @Override
    public void run() {
        // Guards against a run after the array has filled; count is never reset, so such a run
        // does nothing.
        if (AccelerometerSampler.getCount(this.owner) < AccelerometerSampler.getSamples(this.owner).length) {
            // A copy is stored so that each row keeps its own values rather than sharing the array
            // that values points to.
            AccelerometerSampler.getSamples(this.owner)[AccelerometerSampler.getCount(this.owner)] = AccelerometerSampler.copyValuesOf(
                this.owner,
                    AccelerometerSampler.getValues(this.owner)
            );
            AccelerometerSampler.nextIndex(this.owner);
            if (AccelerometerSampler.getCount(this.owner) != AccelerometerSampler.getSamples(this.owner).length) {
                AccelerometerSampler.getHandler(this.owner).postDelayed(this, AccelerometerSampler.getSize(this.owner));
            } else {
                // The listener is removed before the result is reported, so no further events
                // reach the sampler.
                this.owner.stop();
                this.callback.onResult(AccelerometerSampler.getAnalyzer(this.owner).isStable(AccelerometerSampler.getSamples(this.owner), decodeString(0, 0, 0).intern()));
                // Clearing the flag last lets a later event post a new task, which the guard above
                // turns into a no-op.
                AccelerometerSampler.setRunning(this.owner, false);
            }
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
        byte[] table = data;
        // index is advanced before each read, so the first delta comes from table[4 - indexKey *
        // 2], and every step also adds 9.
        int index = 3 - indexKey * 2;
        int length = 13 - lengthKey * 2;
        int current = valueKey * 4 + 65;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            current = current + last + 9;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            index++;
            current = current + table[index] + 9;
        }
    }
}
