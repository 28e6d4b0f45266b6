package com.caldefen.android.internal.vguard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.caldefen.android.vguard.VGException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Small helpers shared by the SDK's checks.
 */
public final class Utility {
    private Utility() {
    }

    public static boolean isAnyPackageInstalled(Context context, List<String> packageNames) {
        PackageManager pm = context.getPackageManager();
        for (String name : packageNames) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isRestricted(Context context) {
        return context.isRestricted();
    }

    public static char[] toHexChars(byte[] bytes) {
        char[] digits = "0123456789ABCDEF".toCharArray();
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = digits[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = digits[bytes[i] & 0xF];
        }
        return out;
    }

    public static String readFileContent(File file) throws VGException {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new VGException(e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hex digest of the UTF-8 text. */
    public static String hash(String text, SHAMode mode) throws NoSuchAlgorithmException {
        return new String(toHexChars(MessageDigest.getInstance(mode.algorithm).digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** hash, or null when the platform lacks the algorithm. */
    public static String getHash(String text, SHAMode mode) {
        try {
            return hash(text, mode);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static char[] encode(byte[] bytes) {
        return toHexChars(bytes);
    }

    public static char[] toHex(byte[] bytes) {
        return toHexChars(bytes);
    }

    /**
     * OTA data is signed with a key that only the native V-OS holds; with no native V-OS
     * (see the VosWrapper stand-in) no signature can be checked, so no OTA data is accepted.
     */
    public static boolean verifySignature(String data) {
        return false;
    }

    /** Device line put into error reports. */
    public static String b() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ", SDK " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * True when the app was installed or updated since the last call (its packaged assets may
     * have changed); the update time seen is stored for the next call.
     */
    public static boolean needsAssetRefresh(Context context) {
        long updated;
        try {
            updated = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("vguard_assets", Context.MODE_PRIVATE);
        boolean changed = prefs.getLong("lastUpdateTime", -1L) != updated;
        prefs.edit().putLong("lastUpdateTime", updated).apply();
        return changed;
    }
}
