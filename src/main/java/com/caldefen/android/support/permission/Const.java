/*
 * Holds the extra and bundle key names, the error identifiers and the request code used by the
 * permission classes, plus a private routine that builds strings from a byte table. DEFAULT_CODE
 * is the code PermissionRequest puts in the launch intent and then expects back as the result
 * code.
 */
package com.caldefen.android.support.permission;

public class Const {
    private static int seed = 15;
    public static final String GRANT_RESULT = "grant_result";
    public static final String PERMISSIONS_ARRAY = "permissions_array";
    public static final String RESULT_RECEIVER = "result_receiver";
    public static final String REQUEST_CODE = "request_code";
    public static final String TRNSP_ACTIVITY_NOT_FOUND = "trns_activity_not_found";
    public static final String INVALID_ARGS = "invalid_args";
    /**
     * VGuardPermissionActivity checks against the literal 127, not this field, so changing the
     * value here alone stops results from reaching the callback.
     */
    final public static int DEFAULT_CODE = 127;
    private static final byte[] ENCODED = {115, 36, -77, -18, -10, 14, -4, -3, 11, 1, -9, 7, 0, 6, -19, 3, 18, 1, -16, 25, -1,
            -3, 6, -19, 3, 3, 18, -10, 14, -12, 12, 6, -25, 16, 2, 6, -20, 8, 10, 7, -6, -9, -12, 13, 5, -15, 15, 2,
            -20, 5, 13, -10, 2, 6, 9, -20, 12, -2, -4, -4, 3, 18, -10, 13, -12, 15, 3, -8, 9, -20, 20, -12, -1, 3, 5,
            14, -16, 14, 12, -16, 14, 7, -20, 20, -12, 15, 3, -8, 9};

    // Rebuilds a string from the running deltas stored in ENCODED.
    private static String decode(int indexKey, int valueKey, int lengthKey) {
        // Output byte 0 is 116 - valueKey, and each later byte k is byte k-1 plus ENCODED[77 -
        // indexKey + k] minus one, over 23 - lengthKey bytes.
        int value = 116 - valueKey;
        byte[] data = ENCODED;
        int index = 77 - indexKey;
        int length = 23 - lengthKey;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            value = last + value - 1;
            pos = -1;
        } else {
            pos = -1;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                // With a high byte of zero, each byte becomes a char in the range 0 to 255.
                return new String(out, 0).intern();
            }
            value = value + data[index] - 1;
        }
    }
}
