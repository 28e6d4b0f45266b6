/*
 * Starts VOS through VosWrapper, first trying a method found by reflection when the device
 * fingerprint hash is usable. Both startVos overloads share the path: fetch the hash, and if it is
 * non-null and exactly 32 bytes, look up a declared method by a decoded name taking byte[], int[],
 * int[] and byte[][]. That method is invoked without jarBytes, and its Integer result is widened
 * to long. A bad hash or any exception in that path falls back to startVOS.
 */
package com.caldefen.android;

import android.content.Context;

import vkey.android.vos.VosWrapper;

public final class VosLauncher {

    private static final byte[] encodedStrings = {13, -15, -96, -55, -26,
                                                  -5, 1, -16, 39, -30,
                                                  5, -3, -10, -6, 13,
                                                  27, -38, 7, -10};

    public final VosWrapper vosWrapper;

    public VosLauncher(Context context) {
        this.vosWrapper = VosWrapper.getInstance(context);
    }

    public final long startVos(byte[] jarBytes, byte[] filesBytes, int[] configInt, int[] VORequiredVAS, byte[][] ProfileDetailsAndContext) {
        byte[] deviceId = vosWrapper.getDeviceFingerprintHashWithError();
        if (deviceId != null && deviceId.length == 32) {
            try {

                // getDeclaredMethod searches only the wrapper's runtime class itself. A missing or
                // inaccessible method, a non-Integer or null return, or a decode error all throw
                // inside the try and lead to the fallback.
                return (Integer) vosWrapper.getClass().getDeclaredMethod(VosLauncher.decodeString((encodedStrings[6] - 1), (encodedStrings[6] - 1), (encodedStrings[6] - 1)).intern(), byte[].class, int[].class, int[].class, byte[][].class).invoke(vosWrapper, filesBytes, configInt, VORequiredVAS, ProfileDetailsAndContext);

            } catch (Exception ignored) {
            }
        }
        // Fingerprint unavailable or reflective call failed
        return vosWrapper.startVOS(jarBytes, filesBytes, configInt, VORequiredVAS, ProfileDetailsAndContext);
    }

    /**
     * Makes the same reflective attempt as the overload above; its fallback passes the fixed
     * values 16777216 and 1048576 to startVOS as the first two arguments.
     */
    public final long startVos(int minMem, int maxMem, byte[] jarBytes, byte[] filesBytes,
                               int[] configInt, int[] VORequiredVAS, byte[][] ProfileDetailsAndContext) {
        byte[] deviceId = vosWrapper.getDeviceFingerprintHashWithError();
        if (deviceId != null && deviceId.length == 32) {
            try {

                return (Integer) vosWrapper.getClass().getDeclaredMethod(VosLauncher.decodeString((encodedStrings[6] - 1), (encodedStrings[6] - 1), (encodedStrings[6] - 1)).intern(), byte[].class, int[].class, int[].class, byte[][].class).invoke(vosWrapper, filesBytes, configInt, VORequiredVAS, ProfileDetailsAndContext);

            } catch (Exception ignored) {
            }
        }
        // Fingerprint unavailable or reflective call failed
        return vosWrapper.startVOS(16777216, 1048576, jarBytes, filesBytes, configInt, VORequiredVAS, ProfileDetailsAndContext);
    }

    private static String decodeString(final int mutateAdditive, final int mutateXorVal, final int stringIndex) {
        // Each character is the previous one minus the next table value minus one
        int lastValue = 103 - mutateAdditive * 17;
        // Length is 14 - stringIndex * 11; a negative result throws NegativeArraySizeException,
        // which startVos catches like any other reflective failure.
        final int length = 14 - stringIndex * 11;
        int mutateIndex = 5 - mutateXorVal * 2;
        final byte[] target = new byte[length];
        int i = 0;
        while (true) {
            target[i] = (byte) lastValue;
            i++;
            mutateIndex++;
            if (i == length) {
                return new String(target, 0);
            }
            lastValue = lastValue - encodedStrings[mutateIndex] - 1;
        }
    }
}
