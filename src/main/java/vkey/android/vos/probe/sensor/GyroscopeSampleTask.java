/*
 * Gyroscope counterpart of the capture loop. Each run stores a copy of the latest reading and
 * reposts itself after size ms. When the last slot is filled it stops the sensor, reports
 * isStable's verdict on the three-axis rows and clears the running flag.
 */
package vkey.android.vos.probe.sensor;

class GyroscopeSampleTask implements Runnable {
    public final GyroscopeSampler owner;
    public final SensorResultListener callback;

    private static int seed = 115;
    private static final byte[] data = {100, 2, -24, 109, 33, -24, -20, -13, -33, -5, -16, -28};

    public GyroscopeSampleTask(GyroscopeSampler gyroscopeSampler, SensorResultListener sensorResultListener) {
        this.owner = gyroscopeSampler;
        this.callback = sensorResultListener;
    }

    @Override
    public void run() {
        // Does nothing once count has reached capacity; count is never reset.
        if (GyroscopeSampler.getCount(this.owner) < GyroscopeSampler.getSamples(this.owner).length) {
            // The copy decouples the stored row from the array held in values.
            GyroscopeSampler.getSamples(this.owner)[GyroscopeSampler.getCount(this.owner)] = GyroscopeSampler.copyValuesOf(
                    this.owner,
                    GyroscopeSampler.getValues(this.owner)
            );
            GyroscopeSampler.nextIndex(this.owner);
            if (GyroscopeSampler.getCount(this.owner) != GyroscopeSampler.getSamples(this.owner).length) {
                // Reposting the same Runnable reuses its owner and callback for every tick.
                GyroscopeSampler.getHandler(this.owner).postDelayed(this, GyroscopeSampler.getSize(this.owner));
            } else {
                // Unregistering before the callback keeps further events from updating values
                // after the verdict.
                this.owner.stop();
                this.callback.onResult(GyroscopeSampler.getAnalyzer(this.owner).isStable(GyroscopeSampler.getSamples(this.owner), decodeString(-1, 0, 0).intern()));
                GyroscopeSampler.setRunning(this.owner, false);
            }
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
        byte[] table = data;
        // Each iteration writes one byte, advances index and stops after length bytes; otherwise
        // it adds table[index] plus 17, so the first delta comes from table[indexKey + 5].
        int index = indexKey + 4;
        int current = valueKey * 2 + 71;
        int length = 9 - lengthKey * 2;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            current = index + length + 17;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) current;
            index++;
            if (next == length) {
                return new String(out, 0);
            }
            current = current + table[index] + 17;
            pos = next;
        }
    }
}
