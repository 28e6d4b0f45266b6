/*
 * Collects a one-time snapshot of the device's hardware, storage, display and installed-app
 * figures into string fields that Gson serializes under the keys given by @SerializedName.
 * getInstance builds the single cached object on first use, and the private constructor does all
 * the work. It reads memory from ActivityManager, storage from StatFs on the data directory and on
 * the secondary external files dir, and screen figures from WindowManager, and it counts
 * non-system apps through PackageManager. Byte counts go through formatSize, and every constant
 * string, including system service names and default values, is rebuilt at runtime by decodeString
 * from the ENCODED table.
 */
package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * Gathers extensive information about the underlying Android device
 */
final public class DeviceInfo {

    /**
     * Delta table read by decodeString, where each call walks a run of it starting at index 126
     * minus its position argument.
     */
    private static final byte[] ENCODED = {53, 51, 57, -5, 50, -20, -4, 13, -36, 17, -6, 9, -27, 20, 15, -23, 78, 6, 7,
            1, 51, 5, -10, -13, 1, 11, -37, 21, -31, 35, 3, -1, -21, 9, -2, -9, -3, -37, 45, -2, 1, 43, -13, 11, -12,
            12, -5, -8, -7, -56, 57, 3, 4, -17, 7, 4, -72, 51, -4, 17, -17, 0, 6, 1, 5, -77, 28, -13, 18, -9, -13, 3,
            -5, 11, -33, 16, 0, 15, -13, 11, -15, 9, 3, 11, -12, 12, -5, -8, -7, 32, 53, -7, -17, 12, -4, 0, -2, 11,
            -12, 12, -5, -8, -7, -56, 57, 3, 4, -17, 7, 4, -72, 49, 0, 15, -13, 4, -3, -66, 29, -14, 6, 3, 41, -11, 37,
            -7, -16, 3, -12, 9, 6};

    @SerializedName("deviceModel")
    private String deviceModel = Build.MODEL;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("deviceArchitecture")
    private String deviceArchitecture;

    @SerializedName("deviceProcessor")
    private String deviceProcessor;

    @SerializedName("deviceRAM")
    private String deviceRAM;

    @SerializedName("deviceInternalStorageTotalSpace")
    private String deviceInternalStorageTotalSpace;

    @SerializedName("deviceInternalStorageUsedSpace")
    private String deviceInternalStorageUsedSpace;

    @SerializedName("deviceInternalStorageAvailableSpace")
    private String deviceInternalStorageAvailableSpace;

    @SerializedName("deviceExternalStorageTotalSpace")
    private String deviceExternalStorageTotalSpace;

    @SerializedName("deviceExternalStorageAvailableSpace")
    private String deviceExternalStorageAvailableSpace;

    @SerializedName("deviceExternalStorageUsedSpace")
    private String deviceExternalStorageUsedSpace;

    @SerializedName("deviceScreenSize")
    private String deviceScreenSize; // in inches

    /**
     * Holds two entries, shorter side first, and both stay null when no WindowManager is
     * available.
     */
    @SerializedName("deviceScreenResolution")
    private String[] deviceScreenResolution;

    /**
     * Counts matching activities of non-system apps, so an app with several such activities is
     * counted more than once.
     */
    @SerializedName("numberOfInstalledApps")
    private int numberOfInstalledApps;

    @SerializedName("frequencyOfAppUsage")
    private String frequencyOfAppUsage;

    /**
     * Shared cache filled by the first getInstance call and never cleared.
     */
    private static DeviceInfo instance = null;

    /**
     * Returns a singleton instance of DeviceInfo.
     * @param context The android Context.
     * @return A DeviceInfo instance.
     */
    public static DeviceInfo getInstance(Context context) {
        // Later calls return the cached object without reading their Context, so the figures never
        // refresh after the first call.
        if (instance == null)
            instance = new DeviceInfo(context);
        return instance;
    }

    private DeviceInfo(Context context) {
        // A fixed value produced by decodeString rather than one read from the device.
        this.deviceType = decodeString(ENCODED[41], ENCODED[27] + 1, ENCODED[27] + 1 + 3);
        this.deviceArchitecture = Build.CPU_ABI;
        // Uses the same decodeString arguments as the fallback values below, so this field always
        // holds that default text.
        this.deviceProcessor = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                decodeString(ENCODED[4], ENCODED[27] + 1, ENCODED[27] + 1 + 2));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Without an ActivityManager, memoryInfo keeps totalMem at 0, and formatSize then returns
        // its default text instead of a size.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        this.deviceRAM = formatSize(memoryInfo.totalMem);

        // get internal memory
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize, totalBlocks, availableBlocks;
        blockSize = statFs.getBlockSizeLong();
        totalBlocks = statFs.getBlockCountLong();
        // Total bytes are the block count times the block size. For example, 1,000,000 blocks of
        // 4096 bytes give 4,096,000,000 bytes, about 3.81 after three divisions by 1024, so
        // formatSize takes its gigabyte branch.
        this.deviceInternalStorageTotalSpace = (formatSize(totalBlocks * blockSize));

        // Each figure takes its own StatFs snapshot, so the three values can disagree slightly if
        // storage changes between reads.
        path = Environment.getDataDirectory();
        statFs = new StatFs(path.getPath());
        blockSize = statFs.getBlockSizeLong();
        availableBlocks = statFs.getAvailableBlocksLong();
        totalBlocks = statFs.getBlockCountLong();
        // Used space is everything not available to apps, so blocks reserved for the system count
        // as used.
        this.deviceInternalStorageUsedSpace = (formatSize((totalBlocks - availableBlocks) * blockSize));

        path = Environment.getDataDirectory();
        statFs = new StatFs(path.getPath());
        blockSize = statFs.getBlockSizeLong();
        availableBlocks = statFs.getAvailableBlocksLong();
        this.deviceInternalStorageAvailableSpace = formatSize(availableBlocks * blockSize);

        // get external memory info
        String[] externalStorageInfo = getExternalStorageInfo(context);
        // The helper returns total, free and used in that order, which differs from the order in
        // which these fields are declared.
        if(externalStorageInfo.length == 3) {
            this.deviceExternalStorageTotalSpace = externalStorageInfo[0];
            this.deviceExternalStorageAvailableSpace = externalStorageInfo[1];
            this.deviceExternalStorageUsedSpace = externalStorageInfo[2];
        } else {
            this.deviceExternalStorageTotalSpace = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
            this.deviceExternalStorageUsedSpace = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
            this.deviceExternalStorageAvailableSpace = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
        }

        this.deviceScreenSize = getScreenDiagonal(context);

        String[] resolution = new String[2];
        WindowManager wm = (WindowManager) context.getSystemService(
                decodeString(ENCODED[61], ENCODED[61], ENCODED[61] | 0x1a));
        if (wm != null) {
            Display display = wm.getDefaultDisplay();

            Point realSize = new Point();
            // getRealSize reports the full panel size, including the areas covered by system bars.
            display.getRealSize(realSize);
            int realHeight = realSize.y;
            int realWidth = realSize.x;

            // shorter side first, longer side second
            if (realHeight > realWidth) {
                int shorter = realWidth;
                realWidth = realHeight;
                realHeight = shorter;
            }
            // A 1080 x 2400 portrait display is swapped so that index 0 holds 1080 and index 1
            // holds 2400, each followed by the same decoded suffix.
            resolution[0] = realHeight + decodeString(110, 87, ENCODED[118]);
            resolution[1] = realWidth + decodeString(110, 87, ENCODED[118]);
        }
        this.deviceScreenResolution = resolution;

        List<String> appsList = getInstalledUserApps(context);
        this.numberOfInstalledApps = appsList.size();

        this.frequencyOfAppUsage = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
    }

    /**
     * Estimates the diagonal in inches from the pixel counts and the display's horizontal and
     * vertical dpi. It falls back to the shared default text when no WindowManager is available.
     */
    private static String getScreenDiagonal(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(
                decodeString(ENCODED[61], ENCODED[61], ENCODED[61] | 0x1a));

        if (wm != null) {
            Display mDisplay = wm.getDefaultDisplay();

            int realWidth, realHeight;
            DisplayMetrics metrics = new DisplayMetrics();
            // These metrics may leave out system decoration, so they serve only as the fallback
            // when the lookup below fails.
            mDisplay.getMetrics(metrics);

            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;

            // a Display method looked up by name fills in the size when it is available
            try {
                Point realSize = new Point();
                Display.class.getMethod(decodeString(120, ENCODED[75], ENCODED[27]), Point.class)
                        .invoke(mDisplay, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } catch (Exception e) {
                // keep the values from getMetrics
            }

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            // Integer pixels divided by float dpi give the inches on each side. For 1080 x 2400
            // pixels at 400 dpi both ways, sides of 2.7 and 6.0 inches give a diagonal of
            // sqrt(7.29 + 36) ≈ 6.58.
            double x = Math.pow(realWidth/dm.xdpi,2);
            double y = Math.pow(realHeight/dm.ydpi,2);
            double screenInches = Math.sqrt(x+y);

            // Formats with a decoded pattern under the default locale, so the decimal separator
            // can vary by device.
            return String.format(decodeString(108, 82, ENCODED[66]), screenInches);
        }
        return decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
    }

    /**
     * Returns the package names of non-system apps that resolve an activity for a decoded action
     * and category. One entry is added per matching activity, so names can repeat.
     */
    private List<String> getInstalledUserApps(Context appContext) {
        String packageName;
        List<String> apps = new ArrayList<String>();
        try {
            final Intent mainIntent = new Intent(decodeString(ENCODED[118], ENCODED[27] + 1, ENCODED[17]), null);
            mainIntent.addCategory(decodeString(83, ENCODED[27] + 1, ENCODED[61]));
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            final PackageManager packageManager = appContext.getPackageManager();
            List<ResolveInfo> packages = packageManager.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo info : packages) {
                boolean isSystemApp = false;
                // Apps marked FLAG_SYSTEM are skipped, and every other app counts as
                // user-installed.
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // System application
                    isSystemApp = true;
                } else {
                    // Installed by user
                    isSystemApp = false;
                }
                if (!isSystemApp) {
                    packageName = info.activityInfo.applicationInfo.packageName;
                    apps.add(packageName);
                }
            }
        } catch (Exception e) {
            // On any failure the names gathered so far are returned, so the count can be partial
            // rather than an error.
            return apps;
        }
        return apps;
    }


    /**
     * Returns three strings (total, free, used) for secondary external storage. All three keep the
     * default text unless the app has exactly two external files dirs and the second one exists.
     */
    private String[] getExternalStorageInfo(Context context) {
        String total = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
        String free = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
        String used = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
        String[] info = {total, free, used};

        try {
            File[] fz = ContextCompat.getExternalFilesDirs(context, null);

            // Index 1 is the secondary volume. The platform reports an unavailable volume as a
            // null entry, which throws here and is caught below, leaving the defaults in place.
            if (fz.length == 2 && fz[1].exists()) {
                StatFs statFs = new StatFs(fz[1].getPath());

                long blockSize, totalBlocks, availableBlocks;

                blockSize = statFs.getBlockSizeLong();
                totalBlocks = statFs.getBlockCountLong();
                availableBlocks = statFs.getAvailableBlocksLong();
                total = formatSize(totalBlocks * blockSize);
                free = formatSize(availableBlocks * blockSize);
                // Used space is total minus available, the same calculation as for internal
                // storage.
                used = formatSize((totalBlocks - availableBlocks) * blockSize);
                info = new String[] {total, free, used};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Zero returns the default text. Any other value is scaled by powers of 1024 and formatted
     * with a decoded DecimalFormat pattern plus a unit suffix.
     */
    private static String formatSize(long size) {
        String result = decodeString(ENCODED[0] - 1, ENCODED[122], ENCODED[118]);
        if (size != 0) {
            double sizeBytes = size;
            double sizeKb = sizeBytes / 1024.0;
            double sizeMb = sizeKb / 1024.0;
            double sizeGb = sizeMb / 1024.0;
            double sizeTerra = sizeGb / 1024.0;
            NumberFormat formatter = new DecimalFormat(decodeString(ENCODED[89], 71, ENCODED[66]));
            // Each test is strictly greater than 1, so exactly 1024 bytes gives sizeKb 1.0 and
            // falls through to the byte branch, while 1536 bytes gives 1.5 in the kilobyte branch.
            if (sizeTerra > 1) {
                result = formatter.format(sizeTerra).concat(decodeString(122, 87, ENCODED[118]));
            }
            else if (sizeGb > 1) {
                result = formatter.format(sizeGb)
                        .concat(decodeString(-ENCODED[34], -ENCODED[34] | 0x55, ENCODED[118]));
            }
            else if (sizeMb > 1) {
                result = formatter.format(sizeMb).concat(decodeString(85, 87, ENCODED[118]));
            }
            else if (sizeKb > 1) {
                result = formatter.format(sizeKb)
                        .concat(decodeString(ENCODED[52], ENCODED[52] | 0x53, ENCODED[118]));
            }
            else {
                // Negative sizes also end up here, because every scaled value stays below 1.
                result = formatter.format(sizeBytes).concat(decodeString(ENCODED[124], 87, 26));
            }
        }
        return result;
    }

    /**
     * Builds a string of 32 minus lengthOffset characters. The first is 119 minus seed, and each
     * next one adds ENCODED[i] + 2 to the previous value, with i starting at 126 minus position.
     * The hibyte-0 String constructor maps the bytes to chars 0 to 255, the result is interned,
     * and a length below 1 throws.
     */
    private static String decodeString(int position, int seed, int lengthOffset) {
        int i = 125 - position;
        byte[] encoded = DeviceInfo.ENCODED;
        int key = 119 - seed;
        int length = 32 - lengthOffset;
        byte[] dst = new byte[length];
        int index = 0;
        while (true) {
            int next = index + 1;
            // The cast keeps only the low 8 bits, so running values outside the byte range wrap
            // around.
            dst[index] = (byte) key;
            if (next == length) {
                return new String(dst, 0).intern();
            }
            i++;
            key = key + encoded[i] + 2;
            index = next;
        }
    }
}
