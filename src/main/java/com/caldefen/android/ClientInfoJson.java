/*
 * Builds a flat JSON object from eight caller-supplied strings, each stored under a key that
 * decodeString rebuilds at call time from the byte table encodedKeys and three small integer
 * arguments. buildPayload is the only entry point, and the static table and flags value are only
 * read here.
 */
package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfoJson extends JSONObject {
    private static int flags = 254;
    private static final byte[] encodedKeys = {56, -106, -102, -90, 11, -4, -3, 13, -17, -10, -2, -21, 33, -13, -15, -9, -3, 5, 2, -15, -7, -1, -8, 9, -21, 9, -2, -7, -13, -1, -1, -11, -32, 23, 0, -33, 11, 9, 0, -3, 13, -17, -10, -2, -28, 30, -15, -3, 3};

    /**
     * Each put replaces any earlier value under the same key, and with org.json a null argument
     * removes that key instead of storing a JSON null.
     */
    public static JSONObject buildPayload(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decodeString(35, -encodedKeys[22], encodedKeys[34]), first);
        json.put(decodeString(-encodedKeys[14], -encodedKeys[22], -encodedKeys[11]), second);
        json.put(decodeString(encodedKeys[17], encodedKeys[17] + 1, (encodedKeys[17] + 1) | 8), third);
        json.put(decodeString(-encodedKeys[21], encodedKeys[23], encodedKeys[23] + 5), fourth);
        json.put(decodeString(flags & 24, -encodedKeys[21], -encodedKeys[22]), fifth);
        json.put(decodeString(encodedKeys[7], encodedKeys[18], -encodedKeys[14]), sixth);
        json.put(decodeString(encodedKeys[12], -encodedKeys[21], encodedKeys[48]), seventh);
        json.put(decodeString(encodedKeys[34], encodedKeys[34], encodedKeys[48]), eighth);
        return json;
    }

    // Decodes an obfuscated key from the table.
    private static String decodeString(int indexKey, int lengthKey, int charKey) {
        // The result has 11 - lengthKey chars; the first is charKey + 97 and each later one adds
        // the next table entry plus 4, reading from encodedKeys[39 - indexKey] onward, so
        // lengthKey 9 gives two chars and reads one entry.
        int index = 38 - indexKey;
        int length = 11 - lengthKey;
        int ch = charKey + 97;
        byte[] bytes = new byte[length];
        int pos = 0;
        while (true) {
            index++;
            bytes[pos] = (byte) ch;
            if (pos == (bytes.length - 1)) {
                // The hibyte constructor maps each byte straight to a char with high byte 0, so
                // negative bytes become chars 0x80 to 0xFF instead of being decoded as UTF-8;
                // intern returns the shared instance.
                return new String(bytes, 0).intern();
            }
            pos++;
            ch = (ch + encodedKeys[index]) + 4;
        }
    }
}
