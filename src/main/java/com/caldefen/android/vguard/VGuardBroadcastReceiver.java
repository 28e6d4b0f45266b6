/*
 * Defines the string constants used as broadcast actions and extra keys with VGuard, and a
 * receiver that acts on one decoded action. When an intent with that action arrives and an
 * activity was supplied, it moves the activity's task to the back and finishes the activity. The
 * matched action is rebuilt by decode from the byte table on every onReceive call and is not taken
 * from the constants here. None of the constants is read by the code in this class.
 */
package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Moves the given activity to the back and finishes it when the matching
 * local broadcast arrives.
 */
public class VGuardBroadcastReceiver extends BroadcastReceiver {

    /**
     * Most action constants share one dotted prefix; a few, such as the accessibility, alert,
     * expiry, policy and sideload source keys below, are short names without it.
     */
    public static final String ACTION_FINISH = "vkey.android.vguard.Finish";

    public static final String ACTION_SCAN_COMPLETE = "vkey.android.vguard.SCAN_COMPLETE";

    public static final String ACTION_SIGNATURE = "vkey.android.vguard.SIGNATURE";

    public static final String ACTION_SIGNATURE_RESULT = "vkey.android.vguard.SIGNATURE_RESULT";

    public static final String APP_CHECK_COMPLETE = "vkey.android.vguard.APP_CHECK_COMPLETE";

    public static final String IS_ENCRYPT = "vkey.android.vguard.IS_ENCRYPT";

    public static final String PROFILE_LOADED = "vkey.android.vguard.PROFILE_LOADED";

    public static final String PROFILE_THREAT_RESPONSE = "vkey.android.vguard.PROFILE_THREAT_RESPONSE";

    public static final String SCAN_COMPLETE_RESULT = "vkey.android.vguard.SCAN_COMPLETE_RESULT";

    /**
     * Unlike most constants in this class, this value does not carry the dotted prefix.
     */
    public static final String VGUARD_ACCESSIBILITY_ENABLED = "ACCESSIBILITY_PERMISSION_ENABLED";

    public static final String VGUARD_ALERT_MESSAGE = "alertMessage";

    public static final String VGUARD_ALERT_TITLE = "alertTitle";

    public static final String VGUARD_DISABLED_APP_EXPIRED = "disabledAppExpired";

    public static final String VGUARD_HANDLE_THREAT_POLICY = "vkey.android.vguard.VGUARD_HANDLE_THREAT_POLICY";

    public static final String VGUARD_HIGHEST_THREAT_POLICY = "highest_policy";

    public static final String VGUARD_INIT_STATUS = "vkey.android.vguard.init_status";

    /**
     * Threat message key stored in intent threat message bundle.
     */
    public static final String VGUARD_MESSAGE = "vkey.android.vguard.message";

    public static final String VGUARD_OVERLAY_DETECTED = "vkey.android.vguard.VGUARD_OVERLAY_DETECTED";

    public static final String VGUARD_OVERLAY_DETECTED_DISABLE = "vkey.android.vguard.VGUARD_OVERLAY_DETECTED_DISABLE";

    public static final String VGUARD_SCREEN_SHARING_DETECTED = "vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED";

    public static final String VGUARD_SCREEN_SHARING_DISPLAY_NAMES = "vkey.android.vguard.VGUARD_SCREEN_SHARING_DISPLAY_NAMES";

    public static final String VGUARD_SEND_TROUBLESHOOTING_LOGS = "vkey.android.vguard.VGUARD_SEND_TROUBLESHOOTING_LOGS";

    public static final String VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED = "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED";

    /**
     * Short unprefixed key, like the other sideload source key below.
     */
    public static final String VGUARD_SIDELOADED_PACKAGE_ID = "PACKAGE_ID";

    public static final String VGUARD_SIDELOADED_RESULT = "vkey.android.vguard.VGUARD_SIDELOADED_RESULT";

    public static final String VGUARD_SIDELOADED_SOURCE = "SOURCE_INSTALLED";

    public static final String VGUARD_SSL_ERROR_DETECTED = "vkey.android.vguard.VGUARD_SSL_ERROR_DETECTED";

    public static final String VGUARD_STATUS = "vkey.android.vguard.status";

    public static final String VGUARD_STOP_OVERLAY_SERVICE = "vkey.android.vguard.VGUARD_STOP_OVERLAY_SERVICE";

    public static final String VGUARD_VIRTUAL_SPACE_DETECTED = "vkey.android.vguard.VGUARD_VIRTUAL_SPACE_DETECTED";

    public static final String VOS_FIRMWARE_RETURN_CODE_KEY = "vkey.android.vguard.FIRMWARE_RETURN_CODE";

    public static final String VOS_READY = "vkey.android.vguard.VOS_READY";

    /**
     * Read by decode one entry per output byte after the first. onReceive also reads entries 15
     * and 32 to compute decode's first-char and length arguments, so those entries and the window
     * starting at 622 all determine the matched action.
     */
    private static final byte[] encodedStrings = {117, -18, -101, -95, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15,
            19, -18, 13, 53, -41, 14, -15, 19, -18, 13, -28, 15, -8, 16, -14, 5, 10, -25, -7, 26, -2, -16, 14, 1, -18,
            14, 0, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 6, -5, -13, 12,
            12, 3, -4, -22, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15,
            19, -18, 13, -28, 11, 15, -16, 12, -1, -10, -18, 11, 10, 6, -18, 8, -6, 6, -25, 26, -2, -16, 14, 1, -18, 14,
            0, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -28, -11, -13, 25, -10, 10,
            -16, -8, 8, -5, -6, -11, 17, -2, -11, 6, 0, 34, -48, -1, 42, -52, 7, 6, -10, 12, 0, 10, 5, -21, 74, -52,
            -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15, 19, -18, 13, -28, 15, -8, 16, -14, 5,
            10, -25, -7, 26, -2, -16, 14, 1, -18, 14, 0, -28, 26, -6, -11, 17, -2, -11, 6, -12, 6, -14, -3, 38, -25,
            -15, -1, 17, -7, 1, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -38, 9, 1,
            -8, 12, -20, -2, 2, 12, -27, 12, 12, -15, -3, 8, -9, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14,
            -15, 19, -18, 13, 53, -41, 14, -15, 19, -18, 13, -28, 11, 9, 4, -2, -8, -4, 13, -4, -2, 0, -28, 12, 12, -15,
            -3, 8, -9, 14, -3, -9, 9, -7, 1, -27, 21, 4, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15,
            19, -18, 13, 53, -35, -3, 2, 8, -4, -4, 6, -27, 18, -4, 13, -4, -2, 0, -3, -1, -3, -15, -1, 9, 6, -8, -4, 2,
            -12, -6, -7, 14, 10, -14, 4, 3, -11, -1, 9, -7, 0, -18, 25, -10, 12, -2, -11, 6, 0, -12, 6, -14, -3, 31,
            -22, -12, 7, 6, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -64, 7, -15,
            -1, 17, -7, 1, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15,
            19, -18, 13, -28, 11, 9, 4, -2, -8, -4, 13, -4, -2, 0, -28, 29, -16, -1, -16, 7, 13, -12, 11, -24, 29, -3,
            -1, -3, -15, -1, 9, 6, -8, -4, 2, -12, -6, -7, 14, 10, -14, 4, 3, -11, -1, 9, -7, 0, -18, 26, -2, -16, 14,
            1, -18, 14, 0, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15,
            19, -18, 13, -28, 11, -2, 4, -2, -16, 15, -8, 16, -14, 5, 10, -25, -7, 11, 13, -14, -5, 12, 5, -3, 10, 5,
            -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15, 19, -18, 13, -28, 11,
            -1, 6, -20, 25, -14, -1, 2, -4, -14, 26, -2, -16, 14, 1, -18, 14, 0, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5,
            4, 53, -73, 14, -15, 19, -18, 13, 53, -20, -16, -1, -16, 27, -6, 2, 1, -9, -21, 27, -13, 1, -4, 3, 6, -16,
            14, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -25, -36, -6, 4, -11, 10,
            10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -38, 9, 1, -8, 12, -20, -2, 2,
            12, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15, 19, -18, 13,
            -28, 11, 15, -16, 12, -1, -10, -18, 11, 10, 6, -18, 8, -6, 6, -25, 26, -6, -11, 2, 3, 10, -25, -7, 16, 12,
            -13, 7, -15, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15, 19,
            -18, 13, -28, 22, 6, -14, 9, -9, 6, -27, 10, 11, -11, 12, 3, -20, -12, 14, 0, 2, 2, 5, -23, 10, 5, -21, 74,
            -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -38, 15, 1, -14, -18, 27, -13, 1, -4, 3, 6,
            -16, 14, -27, 12, 12, -15, -3, 8, -9, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18,
            13, 53, -38, 15, 1, -14, -18, 27, -13, 1, -4, 3, 6, -16, 14, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53,
            -73, 14, -15, 19, -18, 13, 53, -70, -2, 18, -20, -2, 1, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73,
            14, -15, 19, -18, 13, 53, -41, 14, -15, 19, -18, 13, -28, 8, 12, -10, -3, -2, 19, -12, -20, 11, 2, 14, -3,
            -3, -27, 26, -2, -16, 14, 1, -18, 14, 0, 3, -7, 2, 14, -3, -27, 21, -6, -6, -2, 18, -12, -1, 6, 0, 10, 5,
            -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -35, -3, 2, 8, -4, -4, 6, -27, 10,
            11, -11, 12, 3, -20, -12, 12, 12, -15, 2, 0, 0, -6, 13, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73,
            14, -15, 19, -18, 13, 53, -60, -6, 4, -12, 20, -21, -2, 18, -20, -2, 1, 10, 5, -21, 74, -52, -14, 9, -15, 2,
            5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15, 19, -18, 13, -28, 11, 13, -10, 9, -28, 10, 1, 2, -7,
            18, -11, 6, -15, 10, -8, -1, -6, 10, -6, 6, -25, 18, -4, 7, -13, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4,
            53, -73, 14, -15, 19, -18, 13, 53, -25, -4, -10, 4, -11, 21, -18, 12, -27, 12, 12, -16, -2, 2, 3, -18, 27,
            -13, 10, -2, -2, 1, -2, 2, -15, -2, 20, -18, 0, 2, 2, 5, -23};

    /**
     * Final and set only by the constructor, which accepts null; onReceive therefore checks it
     * before use.
     */
    private final Activity activity;

    /**
     * Constructor of VGuardBroadcastReceiver
     *
     * @param activity activity to move to the back and finish
     */
    public VGuardBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the decoded string makes a null intent action simply fail the match.
        // The string is decoded before the activity check, so decoding happens on every call even
        // when activity is null.
        if (
                decode(encodedStrings[15] + 65, encodedStrings[32] + 10, 622).equals(intent.getAction()) &&
                activity != null
        ) {
            // Passing true lets the task move back even when this activity is not the task root;
            // finish then removes the activity itself.
            activity.moveTaskToBack(true);
            activity.finish();
        }
    }

    // Rebuilds an encoded string from the byte table
    private static String decode(int firstChar, int length, int index) {
        byte[] bytes = encodedStrings;
        // The first byte is firstChar, and each later byte is the previous one minus the table
        // entry minus 1. For example, a first byte of 100 and an entry of 3 give 100 - 3 - 1 = 96.
        int current = firstChar;
        // The length must be at least 1; 0 fails at the first store with
        // ArrayIndexOutOfBoundsException and a negative value throws NegativeArraySizeException.
        byte[] result = new byte[length];
        int pos = 0;
        while (true) {
            result[pos] =  (byte) current;
            if (pos == result.length - 1) {
                // The high byte is 0, so each byte maps to one char from 0 to 255; interning lets
                // repeated calls share one instance.
                return new String(result, 0).intern();
            }
            pos++;
            // Reading starts at index itself, so length - 1 entries are used, at index through
            // index + length - 2.
            current = (current - bytes[index]) - 1;
            index++;
        }
    }
}
