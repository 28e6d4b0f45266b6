/*
 * ThreatInfo2 variant whose text form adds a separator rebuilt from the byte table, followed by
 * the caller-supplied extra value.
 */
package com.caldefen.android;

import androidx.annotation.NonNull;

public final class ExtendedThreatInfo extends ThreatInfo2 {
    // Encoded string table used by decode().
    private static final byte[] table = {127, -41, 80, 123, -59, -4, 6, 29, 20, -3, 52, -1, 14, 8, 26, 10, 18, 59, 42};
    @Override
    @NonNull
    public String toString() {
        // The separator and the whole result are interned, so equal texts share one String
        // instance.
        return (super.toString() + decode(table[11] + 1, table[11] + 1, table[11] + 1).intern() + super.extra).intern();
    }

    public ExtendedThreatInfo(final String packageName, final String version, final String signature, final String extra) {
        super(packageName, version, signature, extra);
    }

    // Rebuilds a string from the encoded table.
    private static String decode(final int lengthKey, final int indexKey, final int base) {
        // Each argument is scaled linearly, so lengthKey 1 gives 12 bytes and indexKey 1 starts
        // the deltas at table[7].
        final int length = 16 - lengthKey * 4;
        final int start = base * 4 + 9;
        int index = indexKey * 3 + 4;
        final byte[] array = new byte[length];
        int pos = 0;
        int value = start;
        array[pos] = (byte) value;
        while (true) {
            if (pos == length - 1) {
                break;
            }
            // Each byte is the previous one plus 16 minus the next table entry; the first byte
            // comes straight from base.
            value += 16 - ExtendedThreatInfo.table[index];
            index += 1;
            array[++pos] = (byte) value;
        }
        // The hibyte constructor maps each byte to the char (byte & 0xff), so the result is one
        // char per byte.
        return new String(array, 0);
    }
}
