/*
 * Builds an event as two nested JSON objects: createEvent puts four caller strings, the current
 * time in milliseconds and an int into an inner object, then wraps it under one key in a new
 * EventJson. Keys come from decodeString reading encodedKeys.
 */
package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventJson extends JSONObject {
    private static int flags = 145;
    private static final byte[] encodedKeys = {113, -68, -67, 106, 26, 11, -18, 33, 9, 18, -2, 30, 6, 14, 18, -38, 36, 29, 0, 26, 11, -6, 24, 23, 9, 14, -4, 24, 22, -37, 38, 15, 26, 11, 7, 8, 5, 9, 30, 0, 17, 10, 12, 28, -2, 5, 13, -6, 32, 15, 3, 25, 12, -8, 23, 14};

    /**
     * Private, so instances come only from createEvent.
     */
    private EventJson() {
    }

    public static EventJson createEvent(String first, String second, String third, String fourth, int value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decodeString(encodedKeys[13], encodedKeys[46], encodedKeys[18]), first);
        json.put(decodeString(encodedKeys[4], encodedKeys[13], encodedKeys[13]), second);
        json.put(decodeString(encodedKeys[18] - 1, encodedKeys[18], encodedKeys[18]), third);
        json.put(decodeString(flags & 0x7c, encodedKeys[46], encodedKeys[28] - 1), fourth);
        // The timestamp is taken at build time, so two events built from the same arguments still
        // differ in this field.
        json.put(decodeString(-encodedKeys[29], (-encodedKeys[29]) & 3, encodedKeys[50]), System.currentTimeMillis());
        json.put(decodeString(encodedKeys[9], encodedKeys[34], -encodedKeys[10]), value);
        EventJson eventJson = new EventJson();
        eventJson.put(decodeString(encodedKeys[43] - 1, encodedKeys[36], encodedKeys[18]), json);
        return eventJson;
    }

    // Decodes an obfuscated key from the table.
    private static String decodeString(int indexKey, int lengthKey, int charKey) {
        // The result has 16 - lengthKey chars; the first is charKey + 97 and char i adds
        // encodedKeys[indexKey + 4 + i] minus 11, so lengthKey 14 gives two chars and reads one
        // entry.
        int index = indexKey + 4;
        int ch = charKey + 97;
        byte[] bytes = new byte[16 - lengthKey];
        int pos = 0;
        while (true) {
            bytes[pos] = (byte) ch;
            int next = pos + 1;
            if (pos == (bytes.length - 1)) {
                return new String(bytes, 0).intern();
            }
            index++;
            ch = (ch + encodedKeys[index]) - 11;
            pos = next;
        }
    }
}
