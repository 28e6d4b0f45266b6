/*
 * Capture loop for the single-value pressure series. Each tick stores the sampler's current value
 * directly, since a float needs no copy, and reposts itself after size ms. When the last slot
 * fills it unregisters the listener, passes the analyzer's isStableSeries verdict to the callback
 * and clears isRunning.
 */
package vkey.android.vos.probe.sensor;

class PressureSampleTask implements Runnable {
    public final PressureSampler owner;
    public final SensorResultListener callback;

    private static int seed = 32;
    private static final byte[] data = {9, 71, -84, 15, 23, 9, -11, -10, -16, 7, -23, 5};

    public PressureSampleTask(PressureSampler pressureSampler, SensorResultListener sensorResultListener) {
        this.owner = pressureSampler;
        this.callback = sensorResultListener;
    }

    @Override
    public void run() {
        // A run after the series is full falls through without effect.
        if (PressureSampler.getCount(this.owner) < PressureSampler.getSamples(this.owner).length) {
            PressureSampler.getSamples(this.owner)[PressureSampler.getCount(this.owner)] = PressureSampler.getValue(this.owner);
            PressureSampler.nextIndex(this.owner);
            if (PressureSampler.getCount(this.owner) != PressureSampler.getSamples(this.owner).length) {
                PressureSampler.getHandler(this.owner).postDelayed(this, PressureSampler.getSize(this.owner));
            } else {
                this.owner.stop();
                // With 100 slots and the default threshold of 0.99, the verdict is true only if
                // all 99 consecutive pairs are identical.
                this.callback.onResult(PressureSampler.getAnalyzer(this.owner).isStableSeries(PressureSampler.getSamples(this.owner), decodeString(0, 0, 0).intern()));
                PressureSampler.setRunning(this.owner, false);
            }
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int valueKey, int lengthKey, int indexKey) {
        int current = valueKey * 4 + 66;
        // Reads happen after index has advanced, so the first delta is table[4 - indexKey * 4];
        // each step also adds 8.
        int index = 3 - indexKey * 4;
        int length = lengthKey * 3 + 9;
        byte[] table = data;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            current = index + current + 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) current;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            current = current + table[index] + 8;
        }
    }
}
