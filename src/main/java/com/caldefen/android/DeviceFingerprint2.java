/*
 * Gathers a snapshot of device identity for Gson serialization. collect reads build constants, the
 * Android ID from secure settings, display density and real screen size, and a serial number,
 * storing each as a string field. getSerial tries several reflective property lookups before
 * falling back to Build APIs, gated by the static allowSerialAccess flag, which must be set before
 * collect runs. Every key used for settings, services, reflection and formatting is rebuilt at
 * call time by decode from one shared byte table.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.caldefen.android.internal.vguard.util.Utility;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public final class DeviceFingerprint2 {

    /**
     * Each field is written under its SerializedName key by Gson; all values are strings,
     * including numeric ones such as density and API level.
     */
    @SerializedName("manufacturer_of_device")
    private String manufacturer;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("board")
    private String board;
    @SerializedName("hardware")
    private String hardware;
    @SerializedName("serial_no")
    private String serialNo;
    @SerializedName("android_id")
    private String androidId;
    @SerializedName("boot_loader")
    private String bootLoader;
    @SerializedName("finger_print")
    private String fingerprint;
    @SerializedName("host")
    private String host;
    @SerializedName("user")
    private String user;
    @SerializedName("build_id")
    private String buildId;
    @SerializedName("build_time")
    private String buildTime;
    @SerializedName("screen_density")
    private String screenDensity;
    @SerializedName("screen_resolution")
    private String screenResolution;
    @SerializedName("api_level")
    private String apiLevel;

    /**
     * Read only when collect passes it to getSerial, so a change affects later collect calls only;
     * false keeps getSerial from calling Build.getSerial on Android O and above.
     */
    public static boolean allowSerialAccess = false;

    /**
     * to collect device related information
     *
     * @param context to get system information
     */
    public static DeviceFingerprint2 collect(Context context) {

        String androidId = Settings.Secure.getString(context.getContentResolver(), decode(22, encodedStrings[39], -encodedStrings[10]));
        DeviceFingerprint2 df = new DeviceFingerprint2();
        df.model = Build.MODEL;
        df.board = Build.BOARD;
        df.bootLoader = Build.BOOTLOADER;
        df.brand = Build.BRAND;
        df.androidId = androidId;
        df.hardware = Build.HARDWARE;
        df.fingerprint = Build.FINGERPRINT;
        df.manufacturer = Build.MANUFACTURER;
        df.host = Build.HOST;
        df.user = Build.USER;
        df.buildId = Build.ID;
        df.buildTime = Utility.formatTime(Build.TIME);
        df.screenDensity = String.valueOf(context.getResources().getDisplayMetrics().density);
        WindowManager wm = (WindowManager) context.getSystemService(decode(encodedStrings[109], encodedStrings[32], encodedStrings[26]));
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        int height = realSize.y;
        int width = realSize.x;
        // Normalizes orientation so height holds the shorter side: a real size of x=1080, y=2400
        // gives height 1080 and width 2400 in portrait and landscape alike.
        if (height > width) {
            height = realSize.x;
            width = realSize.y;
        }
        // Height and width are wrapped by three decoded separator strings, each rebuilt on every
        // call.
        df.screenResolution = new StringBuilder().append(decode(encodedStrings[118] + 1, encodedStrings[109], encodedStrings[109] | 0x5c)).append(height).append(decode(key | 0x15, encodedStrings[14], 46)).append(width).append(decode(key | 0x15, encodedStrings[109], encodedStrings[109] | 0x4b)).toString();
        df.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        // The serial is fetched last and may come back empty or null when every lookup fails.
        df.serialNo = getSerial(context, allowSerialAccess);
        return df;
    }

    /**
     * to collect serial information
     *
     * @param context to get system information
     * @param allowSerialValueAccess to decide permission
     * @return serial value
     */
    private static String getSerial(Context context, Boolean allowSerialValueAccess) {
        String serial = "";
        try {
            // Loads a class by decoded name and finds a method taking one String, invoked with the
            // class object as receiver; each later lookup runs only while the previous result is
            // still null or empty.
            Class<?> c = Class.forName(decode(22, 25, encodedStrings[1] - 1));
            Method get = c.getMethod(decode(key >>> 2, encodedStrings[14], key | 8), String.class);
            serial = (String) get.invoke(c, decode(key >>> 2, encodedStrings[83], 81));
            if (serial == null || serial.equals("")) {
                serial = (String) get.invoke(c, decode(encodedStrings[83], encodedStrings[26], -encodedStrings[40]));
            }
            if (serial == null || serial.equals("")) {
                serial = (String) get.invoke(c, decode(encodedStrings[83], -encodedStrings[10], -encodedStrings[10] | 0x52));
            }
            if (serial == null || serial.equals("")) {
                serial = (String) get.invoke(c, decode(encodedStrings[32], encodedStrings[26], 44));
            }
            if (serial != null && !serial.equals("")) {
                return serial;
            }
            // Below Android O, or when access is not allowed, the legacy Build.SERIAL field is
            // returned and Build.getSerial is never called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !allowSerialValueAccess) {
                return Build.SERIAL;
            }
            String fallback = "";
            if (ContextCompat.checkSelfPermission(context, decode(22, key >>> 1, encodedStrings[109])) == PackageManager.PERMISSION_GRANTED) {
                fallback = serial;
            }
            try {
                // Build.getSerial can throw, for example when the caller lacks the needed
                // permission; the exception is caught and fallback is returned instead.
                return Build.getSerial();
            } catch (Exception e) {
                e.printStackTrace();
                return fallback;
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method or an invocation error,
            // lands here, and whatever serial held at that point, possibly empty, is returned.
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Entries serve both as per-character deltas read by decode and as numeric arguments to decode
     * calls, so changing any value alters every string built from that region.
     */
    private static final byte[] encodedStrings = {26, 73, -71, -26, -59, -3, -65, 69, -14, 13, -9, -8, 11, 2, 1, 12, -6, -63, 69, -5, -61, 61, -2, 15, 13, -10, 14, -3, -6, -5, -54, 65, 4, -69, 37, 38, -6, 1, -15, 8, -29, 34, -3, 1, -11, 13, 2, -11, -4, 14, 12, -12, 6, -6, -69, 69, -14, 13, -9, -8, 11, 2, 7, -8, -11, 3, 13, -9, 3, -62, 69, -14, 13, -9, -8, 11, 2, 7, -8, -11, 3, 13, -14, 5, -10, 11, 8, 13, -10, 14, -3, -6, -5, -5, 10, -5, 13, -10, 14, -3, -6, -5, -54, 66, -11, 13, -5, -4, 10, 0, -10, 6, -1, -64, 36, -13, -4, 3, 27, -15, -8, 7, -1, -9, 26, -12, 1, -19, 19, -15};
    private static int key = 66;

    // Rebuilds a string from the table: each following character adds the next table entry to the previous one.
    private static String decode(int base, int length, int offset) {
        // The output holds length + 2 bytes: the first is 119 - base, and each next byte adds the
        // table entry after the previous one, starting at index 96 - offset.
        byte[] arr = new byte[length + 2];
        int tableIndex = 95 - offset;
        int index = -1;
        int current = 119 - base;
        byte[] array = encodedStrings;
        while (true) {
            index += 1;
            arr[index] = (byte)current;
            if(index == arr.length - 1) {
                break;
            }

            ++tableIndex;
            current += array[tableIndex];
        }

        // The String(byte[], int) constructor maps each byte to a char with a zero high byte, so
        // chars range from 0 to 255; intern returns the shared instance for equal strings.
        return new String(arr, 0).intern();
    }
}
