/*
 * Decides whether an app comes from an accepted source: either it is a system app, or its
 * installer's package name is on an allowed list. loadConfig fills the allowed lists from a
 * RemoteConfig. Built-in default lists are used when the config selects them or, for callers
 * passing shouldEnableFallback, while a loaded list is empty. One shared instance holds the lists
 * and a PackageManager that is fetched again when missing, and reset clears the lists until
 * loadConfig runs again. Every readable string is rebuilt at run time by decodeString from a
 * single byte table.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class InstallSourceChecker {

    /**
     * Source for every string this class builds; decodeString reads runs of it at computed
     * offsets, so these bytes and every offset passed in must change together.
     */
    private static final byte[] encodedStrings = new byte[]{100, 55, -6, 61, -11, 3, 64, -68, 19, -11, -5, -1, 8, 8, 58, -50, -12, 11, -13, 4, 7, 6, 55, -68, 17, -8, -2, -5, 18, -11, 3, 64, -71, 14, -12, 8, 66, -50, -14, 1, -2, 0, 6, -2, 14, -11, 3, 64, -64, 2, 10, -10, 5, -8, 3, 70, -51, 2, -1, -7, -9, 6, -1, 14, -13, 0, 6, -2, 14, -11, 3, 64, -57, 4, -19, 6, 20, -14, 67, -62, 13, -16, 8, 7, -14, -11, 3, 64, -73, 16, 9, -13, 3, 5, 60, -62, 5, -6, 8, 7, -7, -7, -10, 1, -2, -7, 36, -29, -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, -13, 26, -26, 1, 4, -6, 40, -28, -9, 0, 59, 27, -11, 3, 64, -57, -12, 21, -21, 19, -3, 60, -28, -35, 14, 2, -1, -7, -9, 6, -11, 3, 64, -68, 15, 3, 54, -50, -12, 11, -13, 4, 7, 6, 55, -54, 5, -17, -5, 45, -33, -6, 18, -12, -11, 3, 64, -50, -12, 11, -13, 4, 7, 6, 55, -71, 18, -8, 11, -4, -4, 8, -11, 3, 64, -52, -11, 4, -2, -2, 4, -3, 70, -51, 2, -1, -7, -9, 6, -1, 14, -13, 0, 6, -2, 14, 3, -2, 3, 0, 37, -27, 12, -23, 7, 0, 6, -2, 14, 37, -44, 11, -13, 4, 7, 6, -11, 3, 64, -57, 4, -19, 6, 20, -14, 67, -68, 0, 6, -2, 14, -11, 3, 64, -57, 4, -19, 6, 20, -14, 67, -62, 13, -10, 1, -33, 4, 10, -2, -2, 8, 70, -71, 8, -17, 84, -82, -1, 6, 1, 2, -2, -1, 16, 2, 69, -86, 15, -10, 13, 73, -66, -11, 2, 9, -2, 3, -13, 4, 14, 2, 69, -51, -29, -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, 70, -64, -12, 11, 69, -51, -29, -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, 70, -11, 3, 64, -57, -12, 21, -21, 19, -3, 60, -50, -14, 1, 4, 13, -16, 8, 7, -14, 32, -17, -11, 3, 64, -64, 0, 1, 2, 66, -62, 13, -16, 8, 7, -14, 27, -32, 6, -2, 14, 26, -28, -9, 0, 59, 27, -11, 3, 64, -71, 14, -12, 8, 66, -54, 5, -17, -5, 7, 12, 8, -16, 14, -11, 3, 64, -50, -11, 13, -24, 12, 2, 65, -71, 18, -8, 10, -20, 18, 9, -11, 3, 64, -68, 15, 3, 54, -50, -12, 11, -13, 4, 7, 6, 55, -50, -14, 1, 67, -68, 19, -11, -5, -1, 8, 8, 7, -14, 1, -2, -36, 9, -8, -28, 9, 69, -47, -33, 4, 10, -2, -2, 8, 70, -67, -4, 6, 69, -77, 0, -4, 85, -82, -1, 6, 1, 2, -2, -1, 16, 2, 69, -66, -11, 2, 9, -2, 3, -13, 4, 14, 2, 69, -51, -29, -2, 3, 0, 16, 2, 18, -32, 6, -2, 14, 58, 13, -69, 6, -10, 1, 11, 2, -1, -7, 76, -83, 6, 80, -71, 8, -16, 15, 56, -53, -11, 12, 0, 70, -75, 4, -9, 0, 85, -64, -12, 11, 69, -51, -29, -2, 3, 0, 16, 2, 21, -27, 12, -23, 39, -32, 6, -2, 14, 70, 3, -2, 3, 0, 16, 2, 35, -30, -1, -7, -9, 6, 31, -18, -13, 0, 6, -2, 14, 18, -26, 1, 4, -6, 3, -2, 3, 0, 16, 2, 18, -32, 6, -2, 14, -13, 3, -2, 3, 0, 16, 2, 18, -27, -5, 4, 16, -1, -13};

    /**
     * Used as the tag argument when loadConfig writes its debug log.
     */
    private static String logTag = "bl";
    /**
     * Only used masked, as xorKey & 0xb8 or xorKey & 0x1ef, in decodeString seeds, so changing it
     * changes the strings those calls produce.
     */
    private static int xorKey = 118;

    /**
     * Becomes null after reset; each method that uses it fetches it again from
     * SdkSession.getContext() when that context is available.
     */
    @Nullable
    private PackageManager pm;

    // Empty until loadConfig brings the remote lists (nothing allowed beyond the system apps).
    @Nullable
    private List allowedInstallers = new ArrayList();

    /**
     * Filled by parsePackages during loadConfig; isTrusted checks the installer's package name
     * against it, not the checked app's own name.
     */
    @Nullable
    private List allowedPackages = new ArrayList();

    /**
     * Built-in lists made in the constructor; Arrays.asList makes them fixed-size, and the parse
     * methods may return these same objects as the allowed lists.
     */
    private List defaultInstallers;
    private List defaultPackages;

    private static InstallSourceChecker instance;

    /**
     * Synchronized lazy singleton: only the first caller's Context is used, to get the initial
     * PackageManager, and later contexts are ignored.
     */
    public static synchronized InstallSourceChecker getInstance(@NonNull Context ctx) {
        if (instance == null) {
            instance = new InstallSourceChecker(ctx);
        }
        return instance;
    }

    private InstallSourceChecker(@NonNull Context ctx) {
        // Read from the table, so this length depends on the stored bytes; it sets both the length
        // and the start of the second default package.
        int secondLength = -encodedStrings[509];
        // Ten default package names, all decoded with the same seed.
        defaultPackages = Arrays.asList(decodeString(encodedStrings[274], 411, -encodedStrings[15]), decodeString(secondLength, secondLength | 0xa8, -encodedStrings[15]), decodeString(encodedStrings[464], 188, -encodedStrings[15]), decodeString(-encodedStrings[285], 555, -encodedStrings[15]), decodeString(87, 349, -encodedStrings[15]), decodeString(88, 334, -encodedStrings[15]), decodeString(-encodedStrings[285], 515, -encodedStrings[15]), decodeString(88, 230, -encodedStrings[15]), decodeString(encodedStrings[464], 499, -encodedStrings[15]), decodeString(encodedStrings[289] - 1, 171, -encodedStrings[15]));
        // Six default installer names, decoded with the same seed as the packages.
        defaultInstallers = Arrays.asList(decodeString(encodedStrings[464], 205, -encodedStrings[15]), decodeString(78, 435, -encodedStrings[15]), decodeString(78, 539, -encodedStrings[15]), decodeString(-encodedStrings[461], 580, -encodedStrings[15]), decodeString(78, 393, -encodedStrings[15]), decodeString(encodedStrings[274], 453, -encodedStrings[15]));
        pm = ctx.getPackageManager();
    }

    /**
     * Returns true only when the package resolves and has FLAG_SYSTEM set; any exception, such as
     * an unknown package, gives false. API 34 and above use the ApplicationInfoFlags overload, and
     * older levels use the int flags.
     */
    private boolean isSystemApp(String pkgName) {
        try {
            Context ctx = SdkSession.getContext();
            if (pm == null && ctx != null) {
                pm = ctx.getPackageManager();
            }
            ApplicationInfo applicationInfo;
            if (Build.VERSION.SDK_INT > 33) {
                applicationInfo = pm.getApplicationInfo(pkgName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                applicationInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            }
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean isInstallerAllowed(String installPackageName, boolean shouldEnableFallback) {
        if (shouldEnableFallback) {
            // With fallback, a non-empty remote list is the only one checked, and the defaults
            // count only while that list is empty; for example, a loaded list of [a] rejects a
            // name that appears only in the defaults.
            return !TextUtils.isEmpty(installPackageName) && (!allowedInstallers.isEmpty() && allowedInstallers.contains(installPackageName) || allowedInstallers.isEmpty() && defaultInstallers.contains(installPackageName));
        }
        // Without fallback only the loaded list counts, so after reset every name is rejected; an
        // empty or null name is always false.
        return !TextUtils.isEmpty(installPackageName) && allowedInstallers.contains(installPackageName);
    }

    /**
     * Applies the same rules as isInstallerAllowed, using allowedPackages and defaultPackages.
     */
    public final boolean isPackageAllowed(String pkgName, boolean shouldEnableFallback) {
        if (shouldEnableFallback) {
            return !TextUtils.isEmpty(pkgName) && (!allowedPackages.isEmpty() && allowedPackages.contains(pkgName) || allowedPackages.isEmpty() && defaultPackages.contains(pkgName));
        }
        return !TextUtils.isEmpty(pkgName) && allowedPackages.contains(pkgName);
    }

    /**
     * Logging and list loading do not depend on each other: a JSONException while building the log
     * text is swallowed, so the lists still load.
     */
    public final void loadConfig(@NonNull RemoteConfig remoteConfig) {
        try {
            String logKey;
            // Whether the first key exists decides which value is logged; the same test chooses
            // the branch in parseInstallers and parsePackages.
            if (remoteConfig.has(decodeString(encodedStrings[274], 482, xorKey & 0xb8))) {
                logKey = decodeString(-encodedStrings[169], 320, encodedStrings[560]) + remoteConfig.getString(decodeString(encodedStrings[274], 482, xorKey & 0xb8));
            } else {
                logKey = decodeString(encodedStrings[41], encodedStrings[41] | 0x8a, -encodedStrings[555]) + remoteConfig.getString(decodeString(-encodedStrings[275], 369, encodedStrings[78]));
            }
            VosLogger.logDebug(decodeString(encodedStrings[0] - 1, 141, -encodedStrings[402]), logTag, logKey, false);
        } catch (JSONException e) {
        }

        // Both lists are replaced as a whole; a config that matches neither branch in the parse
        // methods leaves them empty.
        this.allowedPackages = parsePackages(remoteConfig);
        this.allowedInstallers = parseInstallers(remoteConfig);
        decodeString(91, 216, encodedStrings[94]);
        Objects.toString(allowedPackages);
        decodeString(91, 464, encodedStrings[94]);
        Objects.toString(allowedInstallers);
    }

    /**
     * Returns defaultInstallers when the first key is absent and the second key's value equals a
     * decoded string, ignoring case. When the first key is present with that value, it returns an
     * array read from a nested object. Otherwise it returns an empty list, and a missing object or
     * array throws JSONException, which also gives the empty list.
     */
    private List parseInstallers(RemoteConfig remoteConfig) {
        List result = new ArrayList();
        try {
            if (!remoteConfig.has(decodeString(encodedStrings[274], 482, xorKey & 0xb8)) && remoteConfig.getString(decodeString(-encodedStrings[275], 369, encodedStrings[78])).equalsIgnoreCase(decodeString(xorKey & 0x1ef, 349, encodedStrings[41]))) {
                result = defaultInstallers;
            } else if (remoteConfig.has(decodeString(encodedStrings[274], 482, xorKey & 0xb8)) && remoteConfig.getString(decodeString(encodedStrings[274], 482, xorKey & 0xb8)).equalsIgnoreCase(decodeString(xorKey & 0x1ef, 349, encodedStrings[41]))) {
                result = toStringList(remoteConfig.getJSONObject(decodeString(89, encodedStrings[41], encodedStrings[78])).getJSONArray(decodeString(78, encodedStrings[106], encodedStrings[78])));
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Makes the same choice as parseInstallers, but uses defaultPackages and a different array key
     * inside the same nested object.
     */
    private List parsePackages(RemoteConfig remoteConfig) {
        List result = new ArrayList();
        try {
            if (!remoteConfig.has(decodeString(encodedStrings[274], 482, xorKey & 0xb8)) && remoteConfig.getString(decodeString(-encodedStrings[275], 369, encodedStrings[78])).equalsIgnoreCase(decodeString(xorKey & 0x1ef, 349, encodedStrings[41]))) {
                result = defaultPackages;
            } else if (remoteConfig.has(decodeString(encodedStrings[274], 482, xorKey & 0xb8)) && remoteConfig.getString(decodeString(encodedStrings[274], 482, xorKey & 0xb8)).equalsIgnoreCase(decodeString(xorKey & 0x1ef, 349, encodedStrings[41]))) {
                result = toStringList(remoteConfig.getJSONObject(decodeString(89, encodedStrings[41], encodedStrings[78])).getJSONArray(decodeString(90, encodedStrings[221], encodedStrings[78])));
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    public final boolean isTrusted(String pkgName, boolean shouldEnableFallback) {
        String installerPackageName = getInstallerPackage(pkgName);
        // The system flag is checked first, so a system app passes even with no installer
        // recorded; both list checks use the installer's name.
        return isSystemApp(pkgName) || isPackageAllowed(installerPackageName, shouldEnableFallback) || isInstallerAllowed(installerPackageName, shouldEnableFallback);
    }

    public final String getInstallerPackage(String pkgName) {
        // This decoded default is kept when no PackageManager can be obtained or the lookup
        // throws.
        String result = decodeString(encodedStrings[0], 232, -encodedStrings[107]);
        Context ctx = SdkSession.getContext();
        if (pm == null && ctx != null) {
            pm = ctx.getPackageManager();
        }
        if (pm != null) {
            // Android 11 and above report the package that started the install; older versions
            // report the installer package. Either platform call may return null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    result = pm.getInstallSourceInfo(pkgName).getInitiatingPackageName();
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            } else {
                try {
                    result = pm.getInstallerPackageName(pkgName);
                } catch (IllegalArgumentException ignored) {
                }
            }

        }
        return result;
    }

    /**
     * Receivers and services are requested on every API level; NameNotFoundException for an
     * unknown package is passed on to the caller.
     */
    public final PackageInfo getPackageInfo(String pkgName, int flag) throws Exception {
        Context ctx = SdkSession.getContext();
        if (pm == null && ctx != null) {
            pm = ctx.getPackageManager();
        }
        PackageInfo result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = pm.getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES));
        } else {
            result = pm.getPackageInfo(pkgName, PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        }
        return result;
    }

    public final List getInstalledPackages(int flag) {
        Context ctx = SdkSession.getContext();
        if (pm == null && ctx != null) {
            pm = ctx.getPackageManager();
        }
        if (pm != null) {
            if (Build.VERSION.SDK_INT > 33) {
                return pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(0L));
            } else {
                return pm.getInstalledPackages(0);
            }
        }
        // Returns an empty list instead of null when no PackageManager can be obtained.
        return new ArrayList(0);
    }

    /**
     * Each element is cast to String; a JSONException part way through returns the strings
     * collected so far.
     */
    private static ArrayList toStringList(JSONArray jsonArray) {
        ArrayList res = new ArrayList();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                res.add((String) jsonArray.get(i));
            }
        } catch (JSONException ignored) {
        }

        return res;
    }

    /**
     * Afterwards checks without fallback reject every installer, checks with fallback use the
     * defaults, and pm is fetched again when next needed.
     */
    public final void reset() {
        allowedPackages = new ArrayList();
        allowedInstallers = new ArrayList();
        pm = null;
    }

    /**
     * Rebuilds a string from the table. The output length is 103 - lengthOffset, reading starts at
     * index 584 - start, and the first byte is seed + 49. Each later byte is the previous one plus
     * 1 minus the next table byte; for example, seed 10 gives 59, and a table byte of -3 then
     * gives 59 + 1 + 3 = 63. lengthOffset must be below 103, and the run must stay inside the
     * table.
     */
    private static String decodeString(int lengthOffset, int start, int seed) {
        int firstIndex = 584 - start;
        byte[] input = InstallSourceChecker.encodedStrings;
        byte[] output = new byte[103 - lengthOffset];
        int index = firstIndex;
        int prev = seed + 49;
        int i = 0;
        while (true) {
            // The cast keeps only the low 8 bits, because prev is an int that can leave the byte
            // range.
            output[i] = (byte) prev;
            if (i == output.length - 1) {
                break;
            }
            i++;
            prev = (prev + 1 + -input[index]);
            index++;
        }
        // The hibyte constructor turns each byte into a char with a zero high byte, so a negative
        // byte gives a char from 128 to 255; intern returns one shared instance per distinct
        // string.
        return new String(output, 0).intern();
    }
}
