/*
 * Reports every display other than the default one as a JSON array in a local broadcast. The
 * report also includes whether one particular accessibility service is enabled. register creates a
 * single DisplayChangeListener on the main looper and then reports the current displays at once.
 * Each later display-added event returns through dispatchDisplays to notifyDisplays.
 * notifyDisplays builds DisplayInfo entries, appends marker entries for an unreadable new display
 * and for the enabled service, and broadcasts only when the list is non-empty. Each reported
 * display is also written to the session's log database when one is set.
 */
package com.caldefen.android;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.accessibility.AccessibilityManager;

import com.google.gson.annotations.SerializedName;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DisplayMonitor {
    /**
     * Signed delta table for decodeString. Each entry is added to the running value together with
     * 1381, so most entries sit near -1381.
     */
    private static final short[] encodedStrings = new short[]{102, 51, -22, 15, -1379, -1381, -1379, -1367, -1381, -1391, -1388, -1374, -1378, -1384, -1370, -1376, -1369, -1383, -1444, -1312, -1399, -1368, -1391, -1435, -1313, -1394, -1373, -1379, -1376, -1396, -1367, -1379, -1386, -1381, -1382, -1378, -1379, -1400, -1378, -1381, -1370, -1382, -1379, -1390, -1368, -1402, -1362, -1396, -1355, -1393, -1392, -1388, -1364, -1394, -1355, -1393, -1397, -1366, -1394, -1381, -1372, -1330, -1393, -1378, -1373, -1452, -1321, -1376, -1459, -1330, -1365, -1366, -1394, -1381, -1372, -1392, -1387, -1361, -1456, -1330, -1368, -1391, -1367, -1384, -1387, -1386, -1435, -1309, -1396, -1367, -1401, -1364, -1395, -1435, -1341, -1396, -1367, -1401, -1364, -1395, -1354, -1393, -1397, -1366, -1394, -1381, -1372, -1364, -1393, -1392, -1388, -1364, -1390, -1376, -1388, -1357, -1408, -1380, -1366, -1396, -1383, -1364, -1396, -1382, -1341, -1372, -1427, -1335, -1384, -1387, -1386, -1376, -1371, -1384, -1385, -1392, -1357, -1286, -1371, -1413, -1363, -1383, -1363, -1384, -1394, -1424, -1407, -1365, -1366, -1394, -1381, -1372, -1459, -1298, -1392, -1388, -1364, -1394, -1382, -1449, -1315, -1358, -1444, -1407, -1392, -1387, -1361, -1456, -1330, -1368, -1391, -1367, -1384, -1387, -1386, -1435, -1309, -1396, -1367, -1401, -1364, -1395, -1435, -1341, -1396, -1367, -1401, -1364, -1395, -1354, -1393, -1397, -1366, -1394, -1381, -1372, -1364, -1393, -1392, -1388, -1364, -1390, -1376, -1388, -1357, -1408, -1376, -1371, -1384, -1385, -1392, -1357, -1375, -1398, -1394, -1369, -1389, -1367, -1369, -1383, -1444, -1312, -1399, -1368, -1391, -1435, -1313, -1394, -1373, -1379, -1376, -1396, -1367, -1379, -1386, -1381, -1382, -1378, -1379, -1400, -1378, -1381, -1370, -1382, -1445, -1344, -1355, -1393, -1364, -1379, -1414, -1363, -1368, -1377, -1394, -1387, -1379, 10372, -10372, -863};
    private static DisplayMonitor instance = null;
    public static final String tag = "by";
    /**
     * Public and non-final. Many decodeString arguments are derived from it, so changing it
     * changes the strings those calls build.
     */
    public static int mask = 31;
    /**
     * Null until register first runs. Once set, it stops a second listener from being registered.
     */
    public DisplayChangeListener displayListener;

    /**
     * Static bridge that lets DisplayChangeListener reach the private notifyDisplays.
     */
    public static void dispatchDisplays(DisplayMonitor instance, Display[] displays, Context context, boolean f) {
        instance.notifyDisplays(displays, context, f);
    }

    private static boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(decodeString(-1, 9, 20772));

        // The -1 mask selects enabled services of every feedback type.
        for (AccessibilityServiceInfo serviceInfo : accessibilityManager.getEnabledAccessibilityServiceList(-1)) {
            ResolveInfo resolveInfo = serviceInfo.getResolveInfo();
            // A match needs the class name, process name and package name all to equal decoded
            // strings. Process and package are compared with the same decoded value. Entries with
            // a null serviceInfo are skipped.
            if (resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.name.equals(decodeString(213, mask + 5, 20770))
               && resolveInfo.serviceInfo.processName.equals(decodeString(mask & 43, mask & 119, 20770))
               && resolveInfo.serviceInfo.packageName.equals(decodeString(mask & 43, mask & 119, 20770))) {
                return true;
            }
        }

        return false;
    }

    public static synchronized DisplayMonitor getInstance() {
        if (instance == null) {
            instance = new DisplayMonitor();
        }
        return instance;
    }

    public final void register(Context context) {
        DisplayManager displayManager = (DisplayManager)context.getSystemService(decodeString(126, mask & 3, 20769));
        // The listener is registered only once. Later calls go straight to reporting the current
        // displays.
        if (this.displayListener == null) {
            this.displayListener = new DisplayChangeListener(this, displayManager, context);
            // The main-looper Handler makes callbacks run on the main thread, whichever thread
            // called register.
            displayManager.registerDisplayListener(this.displayListener, new Handler(Looper.getMainLooper()));
        }

        // delayed is false here, so no unreadable-display marker is added.
        this.notifyDisplays(displayManager.getDisplays(), context, false);
    }

    private static ArrayList toDisplayInfos(Display[] displays) {
        // The set is copied to a new list, so the output order follows HashSet iteration, not the
        // display array.
        HashSet set = new HashSet();

        for (Display display : displays) {
            // Skips display id 0, which is Display.DEFAULT_DISPLAY, and any display whose name
            // equals one of two decoded names.
            if (display.getDisplayId() != 0 && !display.getName().equals(decodeString(56, mask & 43, 20803)) && !display.getName().equals(decodeString(252, 0, 0))) {
                // The flag value 2 is Display.FLAG_SECURE.
                boolean isSecure = (display.getFlags() & 2) != 0;
                String domain = SdkSession.hostName;
                // The key joins a decoded prefix, the display name, a decoded separator and the
                // secure flag as text, for example prefix + name + separator + "true".
                String key = decodeString(142, 14, 20786) + display.getName() + decodeString(132, mask >>> 2, 20859) + isSecure;
                DatabaseHandler handler = SdkSession.databaseHandler;

                // The log entry is written only when both the session's database handler and its
                // host name are set.
                if (handler != null && domain != null && key != null) {
                    handler.addLog(domain, key, false);
                }

                set.add(new DisplayMonitor.DisplayInfo(display));
            }
        }

        return new ArrayList(set);
    }

    private void notifyDisplays(Display[] displays, Context ctx, boolean delayed) {
        ArrayList infos = toDisplayInfos(displays);
        // delayed is true when the listener could not fetch the added display. A DisplayInfo with
        // no display and a decoded reason records that case.
        if (delayed) {
            int masked = mask & 112;
            infos.add(new DisplayMonitor.DisplayInfo(null, decodeString(37, masked, masked | 20773)));
        }

        // When the service check matches, a display-less entry with its own decoded reason is
        // appended.
        if (isAccessibilityServiceEnabled(ctx)) {
            infos.add(new DisplayMonitor.DisplayInfo(null, decodeString(119, 4, 20804)));
        }

        // An empty list, meaning no extra displays and no markers, sends nothing.
        if (!infos.isEmpty()) {
            broadcastDisplays(infos, ctx);
        }
    }

    private static void broadcastDisplays(ArrayList infos, Context context) {
        Intent intent = new Intent(decodeString(70, 46, 20751));
        JSONArray array = new JSONArray();

        for (DisplayMonitor.DisplayInfo info : (ArrayList<DisplayMonitor.DisplayInfo>) infos) {
            array.put(info.toJson());
        }

        // The whole list is sent as one JSON array string in a single extra.
        intent.putExtra(decodeString(mask | 128, encodedStrings[1], 20751), array.toString());
        // The broadcast stays inside the process, through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private DisplayMonitor() {
    }

    // Rebuilds an obfuscated string from the delta table.
    public static String decodeString(final int offset, final int size, final int base) {
        final short[] encodedStrings = com.caldefen.android.DisplayMonitor.encodedStrings;
        // Reads effectively start at offset + 5 because of the increment below. The result is size
        // + 4 chars, and the first char is 20869 - base.
        int index = offset + 4;
        final int length = size + 4;
        int current = 20869 - base;
        ++index;
        final char[] value = new char[length];
        int pos = -1;
        int last = length - 1;
        while (true) {
            final int next = pos + 1;
            value[next] = (char)current;
            if (next == last) {
                break;
            }
            // Each next char is the previous value plus the entry plus 1381. For example, an entry
            // of -1379 raises the value by 2, and -1381 repeats the previous char.
            final int sum = current + encodedStrings[index];
            ++index;
            current = sum + 1381;
            pos = next;
        }
        // Interned, so equal decoded strings share one instance.
        return new String(value).intern();
    }

    /**
     * Holds a display name and owner package. The constructors never add these to this object's
     * own mapping; toJson copies them into a fresh JSONObject.
     */
    public static final class DisplayInfo extends JSONObject {
        private static final byte[] encodedKeys = new byte[]{113, 60, -43, 120, 6, 11, -2, -3, -10, 25, -42, 20, 13, -7, -1, 16, -36, 41, -8, -8, 14, -33, 18, 3, 9, -9, 7, -1, -22, 20, 13, -7, -30, 19, 41, -8, -8, 14, -33, 18, 3, 9, -9, 7, -1, -22, 20, 13, -7};
        /**
         * These Gson names affect only Gson serialisation. toJson writes the fields under decoded
         * keys instead.
         */
        @SerializedName("displayName")
        private final String displayName;
        @SerializedName("OwnerPackageName")
        private final String ownerPackageName;

        public DisplayInfo(Display display) {
            // Passes a decoded default reason, which is used only when display is null.
            this(display, decodeString(encodedKeys[14] + 1, -encodedKeys[14], encodedKeys[9]).intern());
        }

        public final JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                // A JSONException skips any put after the failing one, so the returned object may
                // be partly filled.
                json.put(decodeString(-encodedKeys[18], 7 | -encodedKeys[18], encodedKeys[23]).intern(), this.displayName);
                json.put(decodeString(encodedKeys[12], encodedKeys[14] + 1, (encodedKeys[14] + 1) | 24).intern(), this.ownerPackageName);
            } catch (JSONException ignored) {
            }

            return json;
        }

        public DisplayInfo(Display display, String reason) {
            // When a display is given, the reason argument is ignored.
            if (display != null) {
                this.displayName = display.getName();
                this.ownerPackageName = readOwnerPackageName(display);
            } else {
                // A null or empty reason falls back to the same decoded default that the
                // one-argument constructor passes.
                if (TextUtils.isEmpty(reason)) {
                    reason = decodeString(encodedKeys[14] + 1, -encodedKeys[14], encodedKeys[9]).intern();
                }

                this.displayName = reason;
                this.ownerPackageName = decodeString(encodedKeys[14] + 1, -encodedKeys[14], encodedKeys[9]).intern();
            }
        }

        private static String readOwnerPackageName(Display display) {
            try {
                // Looks up a method by decoded name on the runtime class of the display.
                // getDeclaredMethods lists only methods declared on that class, not inherited
                // ones.
                Method[] methods = display.getClass().getDeclaredMethods();

                for (Method method : methods) {
                    if (method.getName().equals(decodeString(encodedKeys[15], -encodedKeys[8], encodedKeys[14] + 1).intern())) {
                        // Invoked with no arguments. If the method needs arguments, invoke throws
                        // and the empty string is returned.
                        return (String) method.invoke(display);
                    }
                }
            } catch (Exception ignored) {
            }

            // The empty string is returned when no method matches or when the lookup or call
            // throws.
            return "";
        }

        // Rebuilds an obfuscated string from the delta table.
        private static String decodeString(final int size, final int offset, final int base) {
            final byte[] encodedKeys = com.caldefen.android.DisplayMonitor.DisplayInfo.encodedKeys;
            // The result is size + 3 bytes long. The first byte is 103 - base, and the reads start
            // at 34 - 2 * offset because index is incremented before each use.
            final byte[] bytes = new byte[size + 3];
            int index = 33 - offset * 2;
            int current = 103 - base;
            int pos = 0;
            while (true) {
                ++index;
                bytes[pos] = (byte) current;
                if (++pos == bytes.length) {
                    // Not interned here, so each caller interns the result itself.
                    return new String(bytes, 0);
                }
                // Each next byte is the previous value plus the entry minus one.
                current = current + encodedKeys[index] - 1;
            }
        }
    }
}
