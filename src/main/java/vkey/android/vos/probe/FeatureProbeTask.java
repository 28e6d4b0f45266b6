/*
 * Checks whether the device declares any of three system features. If it declares at least one, it
 * starts a stability probe on the accelerometer, gyroscope and magnetometer and records each
 * outcome in the shared ProbeState. Each sensor gets its own one-member SamplerGroup.
 * countAvailable blocks until the availability check answers. Then either startAll begins sampling
 * and a step callback later writes 1 or 0 into the matching state field, or the field is set to -2
 * at once. A value of -1 marks a probe that has started but not yet reported.
 */
package vkey.android.vos.probe;

import android.content.pm.PackageManager;

import vkey.android.vos.probe.sensor.AccelerometerSampler;
import vkey.android.vos.probe.sensor.GyroscopeSampler;
import vkey.android.vos.probe.sensor.MagnetometerSampler;
import vkey.android.vos.probe.sensor.SamplerGroup;

class FeatureProbeTask implements Runnable {

    /**
     * Shared table: decodeString reads its deltas from here, and run takes single entries as
     * decode keys, so editing any byte changes the decoded feature names.
     */
    private static final byte[] data = {75, -101, 41, -109, 13, -10, 14, -3, -6, -5, -54, 58, -7, 17, -14, 19, -22, 17, -13, -55, 69, -14, 9, 5, -4, 3, -68, 51, 2, 0, 2, 7, -7, 13, -3, -2, -8, 15, -15, 13, 13, -10, 14, -3, -6, -5, -54, 58, -7, 17, -14, 19, -22, 17, -13, -55, 69, -14, 9, 5, -4, 3, -68, 53, 12, -2, 3, -15, 18, 0, 13, -10, 14, -3, -6, -5, -54, 58, -7, 17, -14, 19, -22, 17, -13, -55, 69, -14, 9, 5, -4, 3, -68, 57, 18, -7, -3, 4, -16, 12, 1, -11};
    public final ProbeState host;

    /**
     * Mutable static that only feeds the key for the second feature name; changing it changes that
     * name.
     */
    private static int decodeSeed = 73;

    public FeatureProbeTask(ProbeState probeState) {
        this.host = probeState;
    }

    @Override
    public void run() {
        PackageManager pm = ProbeState.getContext(host).getPackageManager();
        String feature1 = decodeString(-data[100], data[29], data[25]);
        boolean hasFirstFeature = pm.hasSystemFeature(feature1.intern());

        String feature2 = decodeString(503 & decodeSeed, data[29], data[100]);
        boolean hasSecondFeature = pm.hasSystemFeature(feature2.intern());

        byte j = data[29];
        String feature3 = decodeString(35, j, j);
        boolean hasThirdFeature = pm.hasSystemFeature(feature3.intern());

        // When none of the three features is declared, only featuresMissing is set and no sensor
        // is touched, so the three sensor state fields keep whatever values they already had.
        if ((!hasFirstFeature)
                && (!hasSecondFeature)
                && (!hasThirdFeature)) {
            this.host.featuresMissing = true;
        }
        else {
            this.host.featuresMissing = false;

            // 1000 / 20 gives a 50 ms gap between samples and 100 is the sample capacity, so a
            // full probe takes roughly 100 × 50 ms = 5 s once the first event arrives. The
            // samplers create their no-argument Handlers here, so run must execute on a thread
            // that has a Looper.
            AccelerometerSampler sampler1 = new AccelerometerSampler(1000 / 20, 100);
            GyroscopeSampler sampler2 = new GyroscopeSampler(1000 / 20, 100);
            MagnetometerSampler sampler3 = new MagnetometerSampler(1000 / 20, 100);
            SamplerGroup group1 = new SamplerGroup(sampler1);
            group1.countAvailable(ProbeState.getContext(this.host));
            if (group1.getSuccessCount() != 0) {
                // -1 is written before startAll, so a result delivered through FirstStepCallback
                // replaces it with 1 or 0.
                this.host.accelerometerState = -1;

                group1.startAll(ProbeState.getContext(this.host), new FirstStepCallback(this));
            }
            else {
                // -2 means no default sensor of this type was found, and no callback is registered
                // that could change this field.
                this.host.accelerometerState = -2;
            }

            SamplerGroup group2 = new SamplerGroup(sampler2);
            group2.countAvailable(ProbeState.getContext(this.host));
            if (group2.getSuccessCount() != 0) {
                this.host.gyroscopeState = -1;

                group2.startAll(ProbeState.getContext(this.host), new SecondStepCallback(this));
            }
            else {
                this.host.gyroscopeState = -2;
            }

            SamplerGroup group3 = new SamplerGroup(sampler3);
            group3.countAvailable(ProbeState.getContext(this.host));
            if (group3.getSuccessCount() != 0) {
                this.host.magnetometerState = -1;

                group3.startAll(ProbeState.getContext(this.host), new ThirdStepCallback(this));
            }
            else
                this.host.magnetometerState = -2;
        }
    }

    // Rebuilds an obfuscated string: each byte is the previous one plus the next table entry.
    private static String decodeString(int indexKey, int valueKey, int lengthKey) {
        byte[] table = data;
        // The three keys set the first character code, the output length and the starting table
        // position; keys that carry the reads past the end of data make table[index] throw
        // ArrayIndexOutOfBoundsException.
        int current = valueKey * 2 + 97;
        int length = lengthKey * 2 + 31;
        int index = indexKey + 4;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            current = index + length;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            // index is advanced before the read, so the first delta comes from table[indexKey +
            // 5].
            index++;
            out[pos] = (byte) current;
            if (next == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the
                // char with the same unsigned value, 0 to 255.
                return new String(out, 0);
            }
            byte delta = table[index];
            pos = next;
            current = delta + current;
        }
    }

}
