/*
 * Collects the accessibility services installed on the device whose packages the trust checker
 * rejects, and sends them as a JSON array string in a local broadcast inside the app process.
 * getInstance hands out one shared instance. scanAndReport uses a volatile running flag to skip
 * any call that arrives while a scan is still under way. Every system-service name, JSON key,
 * intent action and extra key is rebuilt at run time by decodeString from a signed byte table.
 */
package com.caldefen.android;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccessibilityScanner {
    private static AccessibilityScanner instance = null;
    /**
     * Signed delta table read by decodeString. Several call sites also pass single entries of it
     * as the shift, offset or size arguments.
     */
    private static final byte[] encodedStrings = new byte[]{38, -33, -31, -94, 1, -1, 1, 13, -1, -11, -8, 6, 2, -4, 10, 4, 70, 7, 4, -85, 86, -16, 0, 10, -16, 6, -4, 9, 0, 14, -1, -81, 4, -4, -3, 7, -3, 4, -8, -72, -12, -7, 19, -76, 50, 12, -11, 13, -4, -7, -6, -55, 71, -16, 13, -21, 16, -15, -55, 39, -16, 13, -21, 16, -15, 26, -13, -11, -6, 0, 6, 2, -15, 2, 0, -2, 26, -14, -14, 13, 1, -10, 7, -16, 1, 7, -11, 5, -3, 25, -23, -6, 1, -1, 1, 13, -1, -11, -8, 6, 2, -4, 10, 4, 5, -16, -12, 12, -6, -5, 9, -1, -11, 5, -2, 16, -27, 8, -14, 0, 9, -8, -2, -12, -7, 19, -76, 50, 12, -11, 13, -4, -7, -6, -55, 71, -16, 13, -21, 16, -15, -55, 39, -16, 13, -21, 16, -15, 26, -13, -11, -6, 0, 6, 2, -15, 2, 0, -2, 26, -31, 14, -1, 14, -9, -15, 10, -13, 22, -31, 1, -1, 1, 13, -1, -11, -8, 6, 2, -4, 10, 4, 5, -16, -12, 12, -6, -5, 9, -1, -11, 5, -2, 16, -28, 0, 14, -16, -3, 16, -16, -2, 64, 17, -84, 82, -11, -6, 0, 6, 2, -15, 2, 0, -2, 32, 14, -16, -3, 16, -85, -5, 5, -4, -16, 1, 25, -23, 4, 4, 0, -20, 10, -1, -8, -2, 72, 4, 4, 0, -20, 10, -1, -8, -2, -69, 69, 11, -4, -3, -78};
    /**
     * Non-final seed that is masked to build the arguments for the third JSON key, so changing it
     * changes the string that key decodes to.
     */
    private static int seed = 245;
    /**
     * True only while a scan runs. It is volatile so that a call on another thread reads the
     * latest value.
     */
    private volatile boolean running = false;

    private AccessibilityScanner() {
    }

    /**
     * Creates the instance on first use, under the class lock. Both the synchronized method and
     * the inner block lock AccessibilityScanner.class.
     */
    public static synchronized AccessibilityScanner getInstance() {
        AccessibilityScanner accessibilityScanner;
        synchronized (AccessibilityScanner.class) {
            AccessibilityScanner accessibilityScanner2 = instance;
            if (accessibilityScanner2 == null) {
                instance = new AccessibilityScanner();
            }
            accessibilityScanner = instance;
        }
        return accessibilityScanner;
    }

    // Broadcasts the installed accessibility services that are not trusted.
    public final void scanAndReport(Context context) {
        // A call made while a scan is running returns at once without reporting anything.
        if (!this.running) {
            this.running = true;
            ArrayList list = new ArrayList();
            PackageTrustChecker trustChecker = PackageTrustChecker.getInstance(context);
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(decodeString(-encodedStrings[55], 232, encodedStrings[27]));
            List<AccessibilityServiceInfo> installedServices = accessibilityManager.getInstalledAccessibilityServiceList();
            // A feedback mask of -1 has every bit set, so enabled services of any feedback type
            // are listed. The loop then tests each installed service against this list with
            // contains.
            List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(-1);
            for (AccessibilityServiceInfo info : installedServices) {
                String packageName = info.getResolveInfo().serviceInfo.packageName;
                String appLabel = trustChecker.getAppLabel(packageName);
                decodeString(encodedStrings[42], 204, encodedStrings[87]);
                decodeString(encodedStrings[20], encodedStrings[22], encodedStrings[45]);
                // Only untrusted packages are kept. Each entry records whether the same service
                // info also appears in the enabled list.
                if (!trustChecker.isTrusted(packageName, true)) {
                    list.add(new ConfigEntry(packageName, appLabel, enabledServices.contains(info)));
                }
            }
            // Nothing is broadcast when no services are installed or when every installed one is
            // trusted.
            if (!list.isEmpty()) {
                JSONArray array = new JSONArray();
                for (ConfigEntry entry : (ArrayList<ConfigEntry>) list) {
                    JSONObject object = new JSONObject();
                    // A JSONException drops only the current entry, and the rest of the array is
                    // still built.
                    try {
                        object.put(decodeString(encodedStrings[0], 153, encodedStrings[11]), entry.packageName);
                        object.put(decodeString(35, -encodedStrings[57], encodedStrings[45]), entry.appLabel);
                        // The seed is 245 unless changed. Masking it with 63 and 920 gives the
                        // shift and offset for the enabled-flag key.
                        int masked = seed;
                        object.put(decodeString(masked & 63, masked & 920, -encodedStrings[194]), entry.enabled);
                        array.put(object);
                    } catch (JSONException ignored) {
                    }
                }
                // The same table byte feeds the shift argument for both the action string and the
                // extra-key string.
                byte first = encodedStrings[22];
                Intent intent = new Intent(decodeString(first, first | 113, -encodedStrings[43]));
                intent.putExtra(decodeString(first, first | 196, encodedStrings[59] + 1), array.toString());
                // LocalBroadcastManager delivers the intent only to receivers registered with it
                // in this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            // Clearing the flag here, after the broadcast, lets the next call scan again.
            this.running = false;
        }
    }

    // Rebuilds an obfuscated string from the delta table.
    private static String decodeString(final int shift, final int offset, final int size) {
        final byte[] encodedStrings = com.caldefen.android.AccessibilityScanner.encodedStrings;
        // The result is size + 4 bytes long. The first byte is 118 - shift, and table reads start
        // at index 236 - offset.
        final int length = size + 4;
        int current = 118 - shift;
        final byte[] bytes = new byte[length];
        int index = 236 - offset;
        int pos = 0;
        while (true) {
            bytes[pos] = (byte) current;
            if (pos == bytes.length - 1) {
                // String(byte[], int) with hibyte 0 maps each byte to a char whose high byte is
                // zero. intern returns the pooled instance.
                return new String(bytes, 0).intern();
            }
            // Each later byte is the previous value plus the table entry plus one. It is kept as
            // an int and narrowed when stored. For size 0, four bytes are written, using three
            // table entries.
            current = current + encodedStrings[index] + 1;
            ++index;
            ++pos;
        }
    }
}
