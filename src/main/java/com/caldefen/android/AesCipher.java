/*
 * Encrypts and decrypts byte arrays with javax.crypto, building the cipher transformation and key
 * algorithm names at runtime from the encodedStrings table via decodeString. Both public methods
 * take the same path: get a Cipher for the decoded transformation, init it with a SecretKeySpec
 * over keyBytes and an IvParameterSpec over iv, then call doFinal. Any exception, from a rejected
 * key or IV to a doFinal error, yields an empty array instead of propagating, so an empty result
 * is the only sign of failure.
 */
package com.caldefen.android;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    public static byte[] encrypt(byte[] data, byte[] keyBytes, byte[] iv) {
        byte[] encrypted;
        try {
            // The transformation name comes from entry 39, which sets both the decoded length and
            // where the run of deltas starts.
            final Cipher cipher = Cipher.getInstance(AesCipher.decodeString(32, (-AesCipher.encodedStrings[39]), ((-AesCipher.encodedStrings[39]) + 2)));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, AesCipher.decodeString(32, AesCipher.encodedStrings[0], (AesCipher.encodedStrings[0] | 0x1c))),
                    new IvParameterSpec(iv));
            encrypted = cipher.doFinal(data);
        } catch (Exception ignored) {
            encrypted = new byte[]{};
        }

        return encrypted;
    }

    public static byte[] decrypt(byte[] data, byte[] keyBytes, byte[] iv) {
        byte[] decrypted;
        try {
            final Cipher cipher = Cipher.getInstance(AesCipher.decodeString(32, (-AesCipher.encodedStrings[39]), ((-AesCipher.encodedStrings[39]) + 2)));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, AesCipher.decodeString(32, AesCipher.encodedStrings[0], (AesCipher.encodedStrings[0] | 0x1c))),
                    new IvParameterSpec(iv));
            decrypted = cipher.doFinal(data);
        } catch (Exception ignored) {
            decrypted = new byte[]{};
        }

        return decrypted;
    }

    private static final byte[] encodedStrings = {0, -128, 124, -59, -14, -4,
                                                  -14, 48, 1, -1, -1, -33,
                                                  2, -15, -7, 9, -4, -4,
    -14, -27, 2, 42, -47, -7,
    9, -4, -4, -14, 36, -20,
    1, -1, 20, -33, 5, 8,
    -16, 30, -27, -17, -3, 0,
    -5, -5, 7, -4, -14, 48,
    1, -1, -2, -41, 11, -15,
    -7, 9, -4};
    /**
     * Builds mutateIndex + 3 bytes. Byte 0 is 97 - fieldMutation, and each next byte subtracts the
     * following table entry, starting after index 44 - charMutation and moving one entry per byte.
     */
    private static String decodeString(final int fieldMutation, final int mutateIndex, final int charMutation) {
        // Each character is the previous one minus the next table value
        final byte[] buffer = new byte[mutateIndex + 3];
        final int last = buffer.length - 1;
        int fieldIndex = 44 - charMutation;
        int lastValue = 97 - fieldMutation;
        int i = 0;
        while (true) {
            buffer[i] = (byte) lastValue;
            if (i == last) {
                return new String(buffer, 0).intern();
            }
            fieldIndex++;
            lastValue -= encodedStrings[fieldIndex];
            i++;
        }
    }
}
