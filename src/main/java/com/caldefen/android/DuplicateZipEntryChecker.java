/*
 * Reads the installed APK as a zip stream and reports it when any entry name repeats. check() logs
 * a decoded step, then adds entry names to a set in stream order until one is already present or
 * the stream ends. On a repeat it returns one ThreatInfo2 whose signature gets a decoded separator
 * and the APK file name appended. I/O errors before that point yield an empty list.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class DuplicateZipEntryChecker implements ThreatChecker {
    private final Context context;
    private static final byte[] encodedStrings =
        new byte[] {118, 32, 126, 85, 42, 9, -16, -3, 13, 9, -43, 20, 18, 1, -15, 13, -39, 26, 20, -52,
            51, -8, -4, 3, -6, 11, -49, 37, -3, -2, 8, -16, -2, 13, -78, 76, -7, 17, -17, 7, -76, 19, 7, -26, 34, 42, 9,
            -16, -3, 13, 9, -43, 20, 18, 1, -15, 13, -39, 26, 20, -52, 51, -8, -4, 3, -6, 11, -49, 37, -3, -2, 8, -25,
            -19, 34, 42, 9, -16, -3, 13, 9, -43, 20, 18, 1, -15, 13, -39, 26, 20, -52, 51, -8, -4, 3, -6, 11, -84, 67,
            5, -3, -2, 8, -75, 68, 17, -3, -17, 19, -11, 6, -1, -51, -27, -11, 4, -8, -69, 83, -3, -11, 9, 6, -84, 73,
            11, -15, 13, -17, 19, -11, 5, -7, -71, 90, -17, 7, -80, 69, 9, 6, -2, -9, -4, 14, -56, -27, 5, -3, -2, 8,
            -2, 5, -7, -71, 70, 9, 3, -82, 34, 42, 9, -16, -3, 13, 9, -88, 45, 20, 18, 1, -15, 13, -82, 43, 26, 20, -89,
            37, 51, -8, -4, 3, -6, 11, 42, 9, -16, -3, 13, 9, -88, 45, 20, 18, 1, -15, 13, -82, 75, -6, 20, -89, 69, 19,
            -8, -4, 3, -6, 11, -84, 70, 9, 6, -7, -10, -68, 73, 5, -78, 65, 15, 0, -54, -26};

    public DuplicateZipEntryChecker(Context context) {
        this.context = context;
    }

    // Reports the APK if any entry name occurs more than once
    @Override
    public final List<ThreatInfo2> check() {
        String hostName = SdkSession.hostName;
        byte[] bs = encodedStrings;
        int lengthKey = -bs[113];
        byte b2 = bs[4];
        int duplicateFound = 1;
        String string = decodeString(lengthKey, b2 - 1, bs[138]);
        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        if (databaseHandler != null && hostName != null && string != null) {
            databaseHandler.addLog(hostName, string, true);
        }
        ArrayList<ThreatInfo2> threatInfo2List = new ArrayList<>();
        String packageResourcePath = this.context.getPackageResourcePath();
        // Try-with-resources closes both streams on every path, including the early break and
        // exceptions.
        try (FileInputStream inputStream = new FileInputStream(packageResourcePath);
             ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            HashSet<String> hashSet = new HashSet<>();
            ZipEntry entry;
            // ZipInputStream walks local entry headers in sequence, so entries named a, b, a stop
            // at the third, where add returns false and duplicateFound stays 1.
            do {
                entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    // Reaching the end without a repeat clears the flag, and the list stays empty.
                    duplicateFound = 0;
                    break;
                }
            } while (hashSet.add(entry.getName()));
            if (duplicateFound != 0) {
                File file = new File(packageResourcePath);
                byte[] bs2 = encodedStrings;
                ThreatInfo2 threatInfo2 = ThreatInfo2.loadFromJson(decodeString(bs2[222], -bs2[113], bs2[11]));
                if (threatInfo2 != null) {
                    String signature = threatInfo2.signature;
                    byte b4 = bs2[222];
                    // File.getName keeps only the last path element, so the signature becomes
                    // signature + separator + base.apk for a path ending in base.apk.
                    threatInfo2.signature = signature + decodeString(110, b4, b4) + file.getName();
                }
                threatInfo2List.add(threatInfo2);
            }
            // If this throws, the threat already added is still returned, because the list is
            // returned after the catch.
            zipInputStream.closeEntry();
        } catch (IOException e) {
        }
        return threatInfo2List;
    }

    // Decodes a string from the encoded table by running sums
    private static String decodeString(int offset, int lengthKey, int valueSeed) {
        byte[] data = encodedStrings;
        // Produces lengthKey + 1 bytes starting at valueSeed + 46, adding data[offset + 4],
        // data[offset + 5], and so on, in turn. lengthKey 2 gives v, v + data[offset + 4], and
        // that plus data[offset + 5]. lengthKey must be at least 0.
        int index = offset + 4;
        int value = valueSeed + 46;
        int length = lengthKey + 1;
        byte[] buffer = new byte[length];
        int position = 0;
        while (true) {
            buffer[position] = (byte) value;
            if (++position == length) {
                return new String(buffer, 0).intern();
            }
            byte step = data[index];
            index++;
            value += step;
        }
    }
}
