package com.caldefen.android;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Holds the static runtime state for the SDK session.
 * The Context is held as a WeakReference to avoid memory leaks.
 */
public final class SdkSession {

    private static final byte[] encodedTable = {
            (byte)0x7C, (byte)0x73, (byte)0xCB, (byte)0x80, (byte)0xD3, (byte)0x00, (byte)0x03, (byte)0xFD,
            (byte)0x52, (byte)0xBB, (byte)0xF7, (byte)0x0B, (byte)0xF4, (byte)0xFA, (byte)0x07, (byte)0xFA,
            (byte)0x0F, (byte)0xF3, (byte)0x0D, (byte)0x01, (byte)0x38, (byte)0x0C, (byte)0xAC, (byte)0x0C,
            (byte)0xFF, (byte)0xF6, (byte)0x53, (byte)0xBF, (byte)0xF1, (byte)0x00, (byte)0x04, (byte)0x03,
            (byte)0x06, (byte)0x02, (byte)0xED, (byte)0x0B, (byte)0xFA, (byte)0x01, (byte)0x4E, (byte)0xA9,
            (byte)0x0E, (byte)0xFD, (byte)0x00, (byte)0x4C, (byte)0xB2, (byte)0xFF, (byte)0xF8, (byte)0x57,
            (byte)0xAF, (byte)0xFC, (byte)0x0C, (byte)0xF5, (byte)0x46, (byte)0xFF, (byte)0xFA, (byte)0xE9,
            (byte)0xED, (byte)0x04, (byte)0x06, (byte)0xDC, (byte)0x0C, (byte)0xF5, (byte)0x04, (byte)0x01,
            (byte)0x00, (byte)0xFE
    };

    private static WeakReference contextRef;

    public static String tag = "";
    public static String logTag;
    public static String region;
    private static String mode = decodeString(32, 49, encodedTable[5]);
    public static String licenseKey;
    public static String userAgent;
    public static String hostName;
    public static String appKey;
    public static String cacheKey;
    public static String keyAlias;
    public static Hashtable cacheTable;
    public static String cacheFileName = decodeString(27, 48, 54);
    public static String pendingId = "";
    public static String osRelease = Build.VERSION.RELEASE;
    public static String platformName = decodeString(encodedTable[6], 46, 51);
    public static String productName = decodeString(encodedTable[33], 48, 58);
    public static String sdkVersion;
    public static String baseUrl = decodeString(encodedTable[5], (encodedTable[5] | 0x2e), encodedTable[20] - 1);
    public static String nonce;
    public static byte[] sessionKey;
    public static byte[] sessionIv;
    public static JSONObject configJson;
    public static JSONObject responseJson;
    public static String networkType;
    public static String timezone;
    public static String locale;
    public static String appVersion;
    public static String manufacturer;
    public static String deviceModel;
    public static String packageName;
    public static String buildTag;
    public static String lastError = "";
    public static boolean initialized;
    public static int sequence = 0;
    public static boolean networkReady = false;
    public static WeakReference cachedRef;
    public static WeakReference activityReference;
    public static String signature;
    public static int maxRetries;
    public static int timeoutMillis = 5000;
    public static boolean debugEnabled = false;
    public static boolean offlineMode = false;
    public static boolean strictMode = true;
    public static boolean telemetryEnabled = true;
    public static String cacheDirName = decodeString(27, 48, 54);

    public static String sessionToken;
    public static int statusCode;
    public static String errorMessage;

    public static String deviceId;
    public static String language;
    @Nullable
    public static DatabaseHandler databaseHandler;

    public static void reset() {
        sdkVersion = null;
        contextRef = null;
        platformName = null;
        productName = null;
        baseUrl = null;
        tag = null;
        if (cacheTable != null) {
            cacheTable.clear();
        }
        cacheTable = null;
        nonce = null;
        sessionKey = null;
        sessionIv = null;
        deviceModel = null;
        manufacturer = null;
        appVersion = null;
        locale = null;
        timezone = null;
        responseJson = null;
        sessionToken = null;
        appKey = null;
        userAgent = null;
        keyAlias = null;
        licenseKey = null;
        cacheKey = null;
        logTag = null;
        region = null;
        mode = decodeString(33, 49, encodedTable[5]);
        cacheFileName = null;
        pendingId = "";
        networkReady = false;
        if (cachedRef != null) {
            cachedRef.clear();
            cachedRef = null;
        }
    }

    public static void setContext(Context context) {
        contextRef = new WeakReference(context);
    }

    @Nullable
    public static Context getContext() {
        return contextRef == null ? null : (Context) contextRef.get();
    }

    public static void setMode(String newMode) {
        mode = newMode;
    }

    // Builds a string by walking the table backwards from a start value.
    private static String decodeString(int key, int lengthSeed, int start) {
        int size = 50 - lengthSeed;
        byte[] result = new byte[size];
        int ptr = start + 4;
        int value = 81 - key;
        int resultIndex = 0;
        while (true) {
            result[resultIndex] = (byte) value;
            if (resultIndex == size - 1) {
                return new String(result, 0).intern();
            }
            resultIndex++;
            value -= encodedTable[ptr];
            ptr++;
        }
    }

    public static boolean isModeSet() {
        if (mode != null && mode.equalsIgnoreCase(decodeString(32, 49, encodedTable[5]))) {
            return true;
        }
        return false;
    }
}
