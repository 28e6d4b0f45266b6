/*
 * Checks the app's code against a freshly optimized copy. The native checker optimizes the
 * installed APK into a scratch file under the data directory, and check() compares that file with
 * the installed odex, or with the vdex when no odex exists. Differing contents yield a single
 * ThreatInfo2. A failed optimization, both installed files missing, or any exception yields none.
 * The scratch file is deleted before and after the comparison, and the whole check is skipped when
 * the app is debuggable and VGuardFactory.debug is set.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;
import com.caldefen.android.vguard.VGuardFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DexIntegrityChecker implements ThreatChecker {
    private static final byte[] encodedStrings =
        new byte[] {10, -57, 17, 79, -37, -11, 9, -20, -2, 12, -16, 67, -56, -3, -21, -35, -9, 5, -17,
            9, -7, 5, 69, -70, -3, -21, 86, -81, -3, -6, 82, -86, 13, -10, -5, 78, -72, -5, -5, 5, -49, -2, 31, -23, -3,
            -21, 51, -39, 1, 0, -10, 73, -70, -3, -19, 84, -79, -4, 9, -3, 13, 69, -73, 0, -11, 7, -15, 15, -21, 13, -1,
            19, -23, -3, -21, 35, 9, 5, 14, 15, -28, 24, -2, 14, 0, -15, 76, -78, 5, -19, 15, -9, 74, -21, -9, 24, -35,
            -49, -2, 31, -23, -3, -21, 51, -39, 1, 0, -10, -49, -2, 31, -23, -3, -21, 51, -39, 1, 0, -10, -17, -2, 2, 1,
            4, 0, -21, 9, -8, -1, 76, -81, 9, -3, -21, 86, -75, -7, -8, 13, -4, -13, 7, -13, -7, 87, -50, 13, -20, -2,
            12, -1, -57, -5, -5, 5, -16, 66, -66, -3, -6, 68, -72, 5, -5, -67, 9, -3, -21, 23, 17, -35, -49, -2, 31,
            -23, -3, -21, 86, -69, -7, 1, 0, -10, 73, -70, -19, 1, 15, -21, 9, -8, -1, 49, 25, -7, -7, -3, 17, -13, -2,
            5, -1, 19, -23, -3, -21, 35, 9, 5, 14, 15, -28, -55, 1, -21, 17, 48, -55, 1, -13, -12, 11, -4, 60, -56, 0,
            -4, -7, 1, 52, -55, 1, -21, 17, 31, -35, -17, -2, 46, 3, 2, 18, -33, 13, 29, -39, -11, 54, 24, -17, -2, 2,
            1, 4, 0, -21, 9, -8, -1, 76, -81, 9, -3, -21, 86, -75, -7, -8, 13, -4, -13, 7, -13, -7, 87, -40, 3, -10, -5,
            5, -1, 33, -2, -3, -21, 39, -35, -6, 82, -82, -4, 1, 10, -4, -16, -2, 81, -72, 3, -10, -5, 5, -1};
    /**
     * Only read as key & 0x3e: 227 is 0b11100011, the mask keeps 0b00100010 = 34, and 35 - 34
     * makes the split pattern one character long.
     */
    private static int key = 227;

    private final Context context;
    private final NativeThreatsChecker threatsChecker;

    public DexIntegrityChecker(Context context, NativeThreatsChecker threatsChecker) {
        this.context = context;
        this.threatsChecker = threatsChecker;
    }

    // Compares the installed optimized dex with a freshly optimized copy of the APK
    @Override
    public final List<ThreatInfo2> check() {
        String hostName = SdkSession.hostName;
        byte[] bs = encodedStrings;
        String string = decodeString(bs[6], bs[22], bs[35]);
        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        // Stays 1 unless the two contents differ; 0 is what triggers the report.
        int intact = 1;
        if (databaseHandler != null && hostName != null && string != null) {
            databaseHandler.addLog(hostName, string, true);
        }
        ArrayList<ThreatInfo2> threatInfo2List = new ArrayList<>();
        // Skipped only when both conditions hold, so a debuggable build with VGuardFactory.debug
        // off is still checked.
        if (!Utility.isDebuggable(this.context) || !VGuardFactory.debug) {
            try {
                ApplicationInfo applicationInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).applicationInfo;
                String sourceDir = applicationInfo.sourceDir;
                String optdir = applicationInfo.dataDir + decodeString(-bs[14], bs[48], 146);
                File filesDir = new File(optdir);
                // A leftover scratch file is removed first so output from an earlier run is never
                // compared; File.delete removes only files or empty directories.
                if (filesDir.exists()) {
                    filesDir.delete();
                }
                verify:
                {
                    // A non-zero result from the native optimizer skips the comparison and leaves
                    // intact at 1, so nothing is reported.
                    if (this.threatsChecker.dexOptFunction(sourceDir, optdir) == 0) {
                        // Taking element 3 needs at least four parts; a shorter split throws, and
                        // the outer catch turns that into an empty result.
                        String pathSegment = sourceDir.split(decodeString(key & 0x3e, bs[48], bs[75]))[3];
                        // Drops the last four characters, so /x/base.apk becomes /x/base before
                        // the decoded suffix is appended.
                        String filePrefix = sourceDir.substring(0, sourceDir.length() - 4);
                        byte b6 = bs[49];
                        String odexPath = filePrefix + decodeString(bs[42] - 1, b6, b6 | 0x9f);
                        byte b8 = bs[48];
                        String vdexPath = decodeString(bs[65], b8, b8 | 0xce) + pathSegment + decodeString(bs[168], bs[241], bs[70]);
                        File odexFile = new File(odexPath);
                        File vdexFile = new File(vdexPath);
                        String odex;
                        if (odexFile.exists()) {
                            odex = readFile(odexPath);
                        } else {
                            // With neither installed file present the labelled block is left
                            // early, so the scratch file is removed here instead of at its end.
                            if (!vdexFile.exists()) {
                                if (filesDir.exists()) {
                                    filesDir.delete();
                                }
                                break verify;
                            }
                            odex = readFile(vdexPath);
                        }
                        String optdex = readFile(optdir);
                        // readFile turns read errors into an empty string, so two unreadable files
                        // compare equal; only a null read or differing contents set intact to 0.
                        if (odex == null || optdex == null || !odex.equals(optdex)) {
                            intact = 0;
                        }
                    }
                    if (filesDir.exists()) {
                        filesDir.delete();
                    }
                }
                if (intact == 0) {
                    // Added at most once, whatever cleared intact.
                    threatInfo2List.add(ThreatInfo2.loadFromJson(decodeString(bs[168], bs[71], 103)));
                }
            } catch (Exception e) {
            }
        }
        return threatInfo2List;
    }

    // Decodes a string from the encoded table by running differences
    private static String decodeString(int lengthKey, int valueSeed, int offset) {
        // Produces 35 - lengthKey bytes, starting at valueSeed + 46; each next byte subtracts
        // data[offset + 5], data[offset + 6], and so on, plus 2. For lengthKey 33 the two bytes
        // are v and v - data[offset + 5] - 2.
        int value = valueSeed + 46;
        int index = offset + 4;
        byte[] data = encodedStrings;
        int length = 35 - lengthKey;
        byte[] buffer = new byte[length];
        int position = -1;
        int lastIndex = length - 1;
        while (true) {
            position++;
            index++;
            buffer[position] = (byte) value;
            if (position == lastIndex) {
                return new String(buffer, 0).intern();
            }
            value = value - data[index] - 2;
        }
    }

    /**
     * Returns the file's content, or an empty string when Utility.readFileContent throws
     * VGException.
     */
    private static String readFile(String path) {
        File file = new File(path);
        String read = "";
        try {
            read = Utility.readFileContent(file);
        } catch (VGException vGException) {
        }
        return read;
    }
}
