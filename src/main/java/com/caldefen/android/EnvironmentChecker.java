/*
 * Decides whether the app runs in an unexpected environment by combining several checks: a UID
 * string prefix from Utility, the prefix of the external or internal files directory, agreement
 * between the package UID, the process UID and the own-process description, and a regex over the
 * package data directory. Every constant string comes from decodeString reading encodedTable. A
 * checker holds only the application context, and isEnvironmentValid is its single public query
 * with no required setup.
 */
package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import androidx.annotation.NonNull;

import com.caldefen.android.internal.vguard.util.Utility;

import java.io.File;

public class EnvironmentChecker {
    private static final byte[] encodedTable = {74, -94, 40, 98, 11, -34, 18, 18, -16, 12, -6, 8, 1, -24, 30, -14, 3, 3, -42, 11, -28, 20, 10, 3, 2, -19, 12, -24, 30, -14, 3, 3, -42, -26, 86, -11, -4, -41, 69, 2, -4, 4, -16, 7, -1, -53, 55, 9, 9, -8, -10, 20, -14, 0, -52, 2, 0, 9, 73, -6, -4, -41, -25, 2, 18, -3, -2, 10, 0, -14, -68, 71, 4, 4, -6, -68, 81, -14, 20, -11, -71, 74, 11, -82, 11, -30, 21, -2, -17, 15, 13, -7, -20, 35, -2, -11, 3, 15, 1, -41, -4, -9, 46, 1, -2, 4, -81, 49, 18, 3, 9, -9, 7, -1, -68, 79, -12, 13, -7, -68, 79, 2, 6, -83, 71, 10, 7, -6, -9, -67, 54, -2, 20, -18, -50, -3, 6, 0, -3, 51, -45, 1, -3, 6, 0, -2, -26, 86, -11, -4, -41, -25, -11, -4, -67, 71, 13, -2, -1, -76, 49, 18, 3, 9, -9, 7, -1, -68, 46, 21, 14, -12, 7, -1, 14, -55, -11, -4, -35, 68, 6, -2, -1, 9, -5, 14, 3, 18, -10, 14, -12, 12, 6, 69, 2, -4, 4, -16, 7, -1, -53, 55, 9, 9, -8, -10, 20, -14, 0, -52, -14, 0, -1, 18, -13, -67, 88, -4, -8, 12, -14, -3, 2, 11, -6, -42, -25, -14, 0, -1, 18, -13, -67, 83, -12, -3, 4, -2, 2, 11, -6, -68, 11, -37, 21, 9, 6, -26, 30, -14, 3, 3, -20, 18, 20, -11, -45, 73, -6, -4, -41, -68, 48, 3, -2, -11, -40, -25, 16, 1, -3, -2, -5, -1, 20, -10, 7, 0, -29, 18, 20, -11, -45, 3, -2, -11, 3, 15, 1, -82, 71, 13, -2, -1, -76, 34, 35, 18, -10, 14, -12, 12, 6, -88, 46, 21, 14, -12, 7, -1, 14, -55, 16, 1, -3, -2, -5, -1, 20, -10, 7, 0, -24, -11, -4, -9, -11, -4, -67, 71, 13, -2, -1, -76, 34, 46, -9, 15, -2, -5, -4, -67, 48, 5, -50, 49, 35, -2, -11, 3, 15, 1, -56, -2, 20, -18, -64, 69, 6, 10, -81, 74, 11, -82, 11, -37, 21, 9, 6, -29, 18, 20, -11, -38, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0, -36, -4, -9};
    /**
     * These three fields use the same arguments that isEnvironmentValid passes inline, so a change
     * to one call must be mirrored in the other.
     */
    private final String dataPathPrefix = decodeString(encodedTable[9], encodedTable[9] | 177, encodedTable[89]);
    private final String filesPathPrefix = decodeString(encodedTable[22], encodedTable[295], encodedTable[89]);
    private final String uidPrefix = decodeString(27, 257, encodedTable[34] - 1);

    private final Context appContext;

    public EnvironmentChecker(Context context) {
        // Keeping the application context means the checker holds no reference to a short-lived
        // component such as an activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Starts from the package name and replaces it with ApplicationInfo.dataDir when the lookup
     * succeeds; on NameNotFoundException the regex runs on the bare package name. String.matches
     * needs the whole string to match the decoded pattern.
     */
    private static Boolean hasMismatchedDataDir(Context context) {
        String pkgName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            String dataDir = info.applicationInfo.dataDir;
            context.getFilesDir().toString();
            pkgName = dataDir;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return pkgName.matches(decodeString(encodedTable[90], 126, encodedTable[89]));
    }

    // Decodes an obfuscated string from the table.
    private static String decodeString(int lengthKey, int indexKey, int charKey) {
        // The result has 30 - lengthKey chars; the first is charKey + 32 and char i adds
        // encodedTable[indexKey + 3 + i] minus 1, so the UID prefix call with (27, 257, ...)
        // yields three chars and reads entries 261 and 262.
        byte[] bytes = new byte[30 - lengthKey];
        int ch = charKey + 32;
        int index = indexKey + 4;
        int pos = -1;
        while (true) {
            pos++;
            bytes[pos] = (byte) ch;
            if (pos == (bytes.length - 1)) {
                return new String(bytes, 0).intern();
            }
            ch = (ch + encodedTable[index]) - 1;
            index++;
        }
    }

    /**
     * Returns true when any check fails: the UID prefix is absent, the files path lacks either
     * decoded prefix, the package UID differs from Process.myUid() or is missing from the process
     * description, or the data-directory regex matches. All checks are evaluated before combining.
     */
    public final boolean isEnvironmentValid() {
        // Stays -1 when the package lookup throws NameNotFoundException, and since Process.myUid()
        // is never -1 the UID comparison then fails.
        int uid = -1;
        boolean uidMatches = Utility.getUID().startsWith(decodeString(27, 257, encodedTable[34] - 1));
        File externalFilesDir = appContext.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            // getExternalFilesDir(null) returns null when shared storage is unavailable, so the
            // internal files directory is tested instead.
            externalFilesDir = appContext.getFilesDir();
            String firstState = Environment.getExternalStorageState();
            Utility.decodeString(Utility.encodedTable[243], Utility.encodedTable[243] | 241, Utility.encodedTable[40]).equals(firstState);
            String storageState = Environment.getExternalStorageState();
            if (!Utility.decodeString(Utility.encodedTable[243], Utility.encodedTable[243] | 241, Utility.encodedTable[40]).equals(storageState)) {
                Utility.decodeString(Utility.encodedTable[28], 1223, Utility.encodedTable[40]).equals(storageState);
            }
        }
        // Reached only if both directory lookups gave null; the method then returns false without
        // running the remaining checks.
        if (externalFilesDir == null) {
            return false;
        }
        boolean pathMatches = externalFilesDir.getAbsolutePath().startsWith(decodeString(encodedTable[9], encodedTable[9] | 177, encodedTable[89])) && externalFilesDir.getAbsolutePath().startsWith(decodeString(encodedTable[22], encodedTable[295], encodedTable[89]));
        String processInfo = getProcessInfo(this.appContext);
        // NameNotFoundException keeps uid at -1 and carries on, while any other RuntimeException
        // ends the whole check with false.
        try {
            uid = this.appContext.getPackageManager().getApplicationInfo(this.appContext.getPackageName(), 0).uid;
        } catch (PackageManager.NameNotFoundException unused) {
        } catch (RuntimeException unused2) {
            return false;
        }
        // An empty processInfo, from an unmatched pid or a swallowed exception, never contains the
        // UID digits, so that case counts as a failed check.
        boolean uidInProcess = uid == Process.myUid() && processInfo.contains(String.valueOf(uid));
        boolean mismatched = hasMismatchedDataDir(this.appContext).booleanValue();
        return !uidMatches || !pathMatches || !uidInProcess || mismatched;
    }

    @NonNull
    private static String getProcessInfo(Context context) {
        String result = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString(encodedTable[86] + 1, encodedTable[86] + 1 | 160, 65));
        try {
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                String processName = info.processName;
                if (info.pid == Process.myPid()) {
                    String ownProcessName = info.processName;
                    // Result is overwritten on each match, so if two entries shared the pid the
                    // later one would win.
                    result = ownProcessName + decodeString(-encodedTable[62], -encodedTable[62] | 228, encodedTable[11]) + info.pid + decodeString(-encodedTable[13], -encodedTable[278], (-encodedTable[278]) - 2) + info.uid + decodeString(-encodedTable[278], 148, encodedTable[47]);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }
}
