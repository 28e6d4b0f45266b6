/*
 * Holds a value, an enabled flag and a label. The label starts as a three-character default built
 * from the byte table, and a non-empty label argument replaces it.
 */
package com.caldefen.android;

import android.text.TextUtils;

public final class ConfigEntry {

    private static final byte[] encodedBytes = {96, 82, -123, 50, 25, -24};

    public final String value;
    public String label;
    public final boolean enabled;

    public ConfigEntry(String v, String l, boolean e) {
        // The default is assigned first, so a null or empty l keeps it and any other l replaces
        // it.
        label = decodeString(0, 0, 0).intern();
        value = v;
        if (!TextUtils.isEmpty(l)) {
            label = l;
        }
        enabled = e;
    }

    private static String decodeString(int subtrahend, int start_index, int increment) {
        StringBuilder decodedString = new StringBuilder();

        int i = 78;
        for (;;) {
            decodedString.append((char) i);
            if (decodedString.length() == 3) {
                break;
            }
            // Each next character code is the previous one minus the table byte at start_index +
            // 4, minus 6 more. The loop stops once three characters are appended.
            i = i - encodedBytes[start_index + 4] - 6;
            start_index++;
        }

        return decodedString.toString();
    }

}
