/*
 * Runs four checkers in a fixed order and concatenates their findings. The constructor first
 * builds a ScanConfig from six string arrays under a decoded object in SdkSession.responseJson. It
 * passes that config to SuspiciousFileChecker and RootDetector, gives PackageThreatScanner the
 * HTTP result, and gives EmulatorChecker nothing. check() logs a decoded step before each checker
 * and once after the last, through the shared SdkSession handler and host name, so the log order
 * mirrors the run order.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatCheckAggregator implements ThreatChecker {

    private final PackageThreatScanner configChecker;
    private final EmulatorChecker emulatorChecker;
    private final SuspiciousFileChecker debugChecker;
    private final RootDetector hookChecker;

    private static final byte[] encodedStrings =
        new byte[] {123, -1, -127, -112, 0, -7, -13, 11, -21, 20, -4, -16, 11, -21, 0, 13, -7, -14, 15,
            -17, 17, -14, 9, 0, -24, 1, 5, 3, -17, 15, -17, 17, -14, 9, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 15,
            7, -28, 49, 32, -7, -13, 11, -33, 0, -20, 35, -5, -4, 6, -77, 66, 9, -3, -11, -5, -2, 3, -23, 2, 7, 1, -16,
            8, -4, 3, -9, -10, 0, 13, -2, 1, 23, 15, -19, 5, -31, 29, -11, -36, 35, -5, -4, 6, -18, -4, 11, -54, -28,
            81, -1, -21, 15, 0, -17, -3, -70, 74, -9, 15, -19, 5, -78, 15, -19, 65, 3, -5, -4, 6, 0, -24, 7, -1, -7, -1,
            -8, 15, -17, 17, -14, 9, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 15, 7, -28, 48, 27, -2, 3, -17, -3, -23,
            2, -19, 49, -14, 1, -10, -35, 35, -5, -4, 6, -77, 66, 9, -3, -11, 0, -24, 0, 13, -2, 1, -4, 13, -50, 27, 17,
            -21, -29, 42, -5, -4, -37, 39, -6, -3, -47, 47, -2, -19, 22, -65, 0, -24, 0, 13, -7, -14, 15, -17, 17, -14,
            9, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 15, 7, -28, 49, 32, -7, -13, 11, -31, 28, -16, 11, -49, 35,
            -5, -4, 6, -77, 66, 9, -3, -11, 27, -2, 3, -50, 31, 13, -17, -4, 15, -13, 4, -3, -4, 13, -36, 27, -2, 3,
            -50, 31, 13, -17, -4, 15, -13, 4, -3, -44, 27, 17, -21, -41, 23, 15, -19, 5, -78, 15, -19, 66, 15, -5, -19,
            17, -13, 4, -3, -53, -29, -18, -4, 11, -80, 74, -9, 15, -19, 5, -78, 15, 7, -28, 43, 18, 9, 9, -24, 15, -15,
            -36, 35, -5, -4, 6, -77, 66, 9, -3, -11};

    public ThreatCheckAggregator(Context context, NativeThreatsChecker threatsChecker, JSONObject httpResult) {
        // loadConfig reads only static SdkSession state, so it does not depend on the fields
        // assigned below; its result may be null, and both checkers that take it then receive
        // null.
        ScanConfig scanConfig = loadConfig();
        this.configChecker = new PackageThreatScanner(context, httpResult);
        this.emulatorChecker = new EmulatorChecker();
        this.debugChecker = new SuspiciousFileChecker(context, scanConfig);
        this.hookChecker = new RootDetector(context, scanConfig, threatsChecker);
    }

    private ScanConfig loadConfig() {
        JSONObject responseJson = SdkSession.responseJson;
        if (responseJson != null) {
            try {
                // getJSONObject and getJSONArray throw when a key is missing or holds the wrong
                // type, so one absent array discards the whole config and null is returned.
                JSONObject scanConfig = responseJson.getJSONObject(decodeString(-encodedStrings[52], -encodedStrings[24], 232));
                JSONArray appVersionRegex = scanConfig.getJSONArray(decodeString(encodedStrings[4], encodedStrings[4] | 30, 163));
                JSONArray emulatorAppVersionRegex = scanConfig.getJSONArray(decodeString(encodedStrings[4], encodedStrings[4] | 25, (encodedStrings[4] | 25) | 164));
                JSONArray gamingPackageRegex = scanConfig.getJSONArray(decodeString(encodedStrings[4], encodedStrings[4] | 25, -encodedStrings[41]));
                JSONArray rootPackageRegex = scanConfig.getJSONArray(decodeString(encodedStrings[4], -encodedStrings[24], 115));
                JSONArray cloudPhonePackageRegex = scanConfig.getJSONArray(decodeString(encodedStrings[4], encodedStrings[20], encodedStrings[4]));
                JSONArray deviceAdminRegex = scanConfig.getJSONArray(decodeString(encodedStrings[25], -encodedStrings[41], 60));
                ScanConfig config = new ScanConfig();
                // Each array goes into the field on its own line; toStringArray stores an empty
                // array as null.
                config.packageNames = toStringArray(appVersionRegex);
                config.filePaths = toStringArray(emulatorAppVersionRegex);
                config.suPaths = toStringArray(gamingPackageRegex);
                config.directoryPaths = toStringArray(rootPackageRegex);
                config.suspiciousFilePaths = toStringArray(cloudPhonePackageRegex);
                config.suspiciousPackageNames = toStringArray(deviceAdminRegex);
                return config;
            } catch (JSONException error) {
                error.getMessage();
            }
        }
        return null;
    }

    @Override
    public final List<ThreatInfo2> check() {
        String hostName = SdkSession.hostName;
        // Logged only when the handler, host name and label are all non-null, and these are
        // re-read before every step.
        String step = decodeString(encodedStrings[4], -encodedStrings[76], 89);
        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        if (databaseHandler != null && hostName != null && step != null) {
            databaseHandler.addLog(hostName, step, true);
        }
        // Runs the emulator, suspicious-file, root and package checks in that order, and the list
        // keeps that order; an exception from any of them propagates and drops all findings.
        List<ThreatInfo2> result = new ArrayList<>(this.emulatorChecker.check());
        String hostName1 = SdkSession.hostName;
        String step1 = decodeString(encodedStrings[4], encodedStrings[4], -encodedStrings[2]);
        DatabaseHandler databaseHandler1 = SdkSession.databaseHandler;
        if (databaseHandler1 != null && hostName1 != null && step1 != null) {
            databaseHandler1.addLog(hostName1, step1, true);
        }
        result.addAll(this.debugChecker.check());
        String hostName2 = SdkSession.hostName;
        String step2 = decodeString(encodedStrings[4], encodedStrings[246], 200);
        DatabaseHandler databaseHandler2 = SdkSession.databaseHandler;
        if (databaseHandler2 != null && hostName2 != null && step2 != null) {
            databaseHandler2.addLog(hostName2, step2, true);
        }
        result.addAll(this.hookChecker.check());
        String hostName3 = SdkSession.hostName;
        String step3 = decodeString(encodedStrings[4], encodedStrings[58], encodedStrings[58] | 24);
        DatabaseHandler databaseHandler3 = SdkSession.databaseHandler;
        if (databaseHandler3 != null && hostName3 != null && step3 != null) {
            databaseHandler3.addLog(hostName3, step3, true);
        }
        result.addAll(this.configChecker.check());
        String hostName4 = SdkSession.hostName;
        // This last entry is logged only after all four checkers have returned.
        String step4 = decodeString(encodedStrings[4], encodedStrings[58], 281);
        DatabaseHandler databaseHandler4 = SdkSession.databaseHandler;
        if (databaseHandler4 != null && hostName4 != null && step4 != null) {
            databaseHandler4.addLog(hostName4, step4, true);
        }
        return result;
    }

    private static String[] toStringArray(JSONArray array) {
        // Null and empty input both give null, never an empty array.
        if (array != null && array.length() > 0) {
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An element getString cannot read is left null while the rest are still
                    // copied.
                    result[i] = array.getString(i);
                } catch (JSONException error) {
                    error.getMessage();
                }
            }
            return result;
        }
        return null;
    }

    // Decodes a string from the encoded table by running sums
    private static String decodeString(int valueSeed, int lengthKey, int offset) {
        byte[] data = encodedStrings;
        // Produces 37 - lengthKey bytes starting at 115 - valueSeed; each next byte adds
        // data[offset + 4], data[offset + 5], and so on, plus 2. For lengthKey 35 that is v, then
        // v + data[offset + 4] + 2.
        int index = offset + 4;
        int length = 37 - lengthKey;
        int value = 115 - valueSeed;
        byte[] buffer = new byte[length];
        int lastIndex = length - 1;
        int currentIndex = 0;

        for (;;) {
            buffer[currentIndex] = (byte) value;
            if (currentIndex == lastIndex) {
                // The hibyte-0 constructor maps each byte to the char with its unsigned value, and
                // intern returns the pooled instance.
                return new String(buffer, 0).intern();
            }
            byte nextStep = data[index];
            currentIndex++;
            index++;
            value = value + nextStep + 2;
        }
    }
}
