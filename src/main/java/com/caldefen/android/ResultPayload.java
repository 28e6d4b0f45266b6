/*
 * Holds three public string fields and serializes them through toJson into JSON text, under keys
 * rebuilt by decodeString from encodedKeys.
 */
package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultPayload {
    private static final byte[] encodedKeys = {33, 123, -86, -116, -4, -14, 19, -10, 6, -19, 10, -8, 12, -10, 6, -19, 10, -19, 1, -2, 4, 1, 7, -14, 18, -11, 4};
    public String appId;
    public String sessionToken;
    public String signature;

    /**
     * A JSONException is printed and swallowed, so the keys put before it are still returned, and
     * a null field is left out of the output entirely.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(encodedKeys[18] - 1, encodedKeys[18] - 1, encodedKeys[18] - 1).intern(), this.appId);
            json.put(decodeString(encodedKeys[12] + 1, encodedKeys[18] - 1, (encodedKeys[18] - 1) + 3).intern(), this.sessionToken);
            json.put(decodeString(encodedKeys[8], encodedKeys[18], encodedKeys[20]).intern(), this.signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // Decodes an obfuscated key from the table.
    private static String decodeString(int indexKey, int charKey, int lengthKey) {
        // The result has 11 - lengthKey chars; the first is charKey * 2 + 99 and each later char
        // subtracts the next entry from encodedKeys[17 - indexKey] onward and then 1.
        int index = 16 - indexKey;
        int ch = charKey * 2 + 99;
        byte[] bytes = new byte[11 - lengthKey];
        int pos = -1;
        while (true) {
            pos++;
            bytes[pos] = (byte) ch;
            index++;
            if (pos == (bytes.length - 1)) {
                return new String(bytes, 0);
            }
            ch = (ch - encodedKeys[index]) - 1;
        }
    }
}
