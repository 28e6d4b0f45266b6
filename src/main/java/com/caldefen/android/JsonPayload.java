/*
 * Serializes two public string values into a JSON object under two fixed keys, which decodeString
 * rebuilds from the ENCODED table.
 */
package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * JSON DTO object
 */
public final class JsonPayload {
    private static final byte[] ENCODED = {78, 5, -62, -39, 1, 17, -13, -6, 2, -6, 10, -5, 18, -2, 1, -5, -2, -8, 13,
            -19, 10, -5};
    public String firstValue;
    public String secondValue;

    /**
     * In org.json a null value removes its key, so an unset field is simply missing from the
     * output. A JSONException is only printed, and the object built so far is still returned.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(ENCODED[4] - 1, ENCODED[4], ENCODED[4] | 6).intern(), this.firstValue);
            json.put(decodeString(ENCODED[4], ENCODED[4] - 1, -ENCODED[4]).intern(), this.secondValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns halfLength * 2 + 9 characters, so the length is always odd (halfLength 1 gives 11).
     * The first character is seed + 99, and each next one adds ENCODED[i], with i starting at
     * offset + 5.
     */
    private static String decodeString(
            int seed, int halfLength, int offset) {
        int key = seed + 99;
        byte[] encoded = JsonPayload.ENCODED;
        int i = offset + 4;
        int length = halfLength * 2 + 9;
        byte[] dst = new byte[length];
        int last = length - 1;
        int index = 0;
        while(true) {
            dst[index] = (byte) key;
            if (index == last) {
                return new String(dst, 0);
            }
            index++;
            i++;
            key += encoded[i];
        }
    }
}
