/*
 * Holds a threat's package name, info and name. toString joins the three values, each after its
 * own fixed label and followed by a quote, and ends the text with "'}".
 */
package com.caldefen.android;

import androidx.annotation.NonNull;

/**
 * Threat details
 */
public final class ThreatDetail {

    public String threatInfo;
    public String threatName;
    public String packageName;

    @NonNull
    @Override
    public final String toString() {
        // -decodeTable[6] is 27, and 27 & 5 is 1, so the first label has 8 + 13 = 21 characters
        // while the other two have 8. Null fields print as "null" through string concatenation.
        return decodeString(0, -decodeTable[6], -decodeTable[6] & 5).intern()
                + packageName
                + "'" + decodeString(1, -decodeTable[9], 0).intern() + threatInfo
                + "'" + decodeString(1, 0, 0).intern() + threatName
                + "'}";
    }

    private static final byte[] decodeTable = {
            94, 95, -45, -42, 6, -4, -27, -18, 5, -7, -21, -26, -4, -27, -18, 5, -46, 23, -23,
            -25, -42, 13, -53, -36, -26, 59, -9, -22, -5, -64, -36, -26, 64, -27, -2, -22, -54,
            -36
    };

    /**
     * Emits 8 + 13 * length characters, starting at code 84 - 40 * subtrahend. Each next code adds
     * decodeTable[31 - decrement + k] + 14, where k counts up from 0.
     */
    private static String decodeString(int subtrahend, int decrement, int length) {
        StringBuilder decodedString = new StringBuilder();

        length = 8 + 13 * length;
        decrement = 30 - decrement;
        int i;
        for (i = 84 - 40 * subtrahend; ; i += decodeTable[++decrement] + 14) {
            decodedString.append((char) (i & 0xff));
            if (decodedString.length() == length) {
                break;
            }
        }

        return decodedString.toString();
    }
}
