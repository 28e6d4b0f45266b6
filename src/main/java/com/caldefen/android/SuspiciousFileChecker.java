/*
 * Reports one threat entry when any configured file path exists or any listed package is
 * installed. The constructor fixes both lists as defaults or as their union with the scan config's
 * suspicious lists, and check() logs, runs both probes and builds the entry from a fixed JSON
 * string. Its own decodeString reads encodedTable, which must stay declared above the default
 * arrays that are computed from it during static initialisation.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks for configured files and installed packages.
 */
final class SuspiciousFileChecker implements ThreatChecker {

    /**
     * Step table for decodeString here; each step is applied minus 3. Its entries are also used
     * directly as decodeString arguments.
     */
    private static final byte[] encodedTable = {13, -15, -96, -55, 71, 9, -3, 4, -12, 11, -59, 53, 18, 3, -62, 39, 37, -2, -8, 16,
            6, 1, -11, 16, -65, 54, 18, -2, 4, -52, 71, 0, -10, 23, -69, 54, 16, -7, 17, 0, -3, -2, -51, 77, -5, 2, 7,
            -11, 2, -51, 62, 8, 8, 4, -16, 14, 3, -4, 16, 15, 1, -60, 57, 4, 20, -18, 6, 21, -18, 16, -8, 5, -52, 71, 0,
            3, 8, -14, 12, 6, -11, 13, -24, -14, 54, 37, -2, -8, 16, -26, 33, -11, 16, -79, 70, 8, 0, 1, 11, -72, 71,
            20, 0, -14, 22, -8, 9, 2, -48, -24, -13, 1, 16, -75, 79, -4, 20, -14, 10, -73, 20, 12, -23, 54, 37, -2, -8,
            16, -26, 33, -11, 16, -44, 40, 0, 1, 11, 15, 1, -60, 57, 4, 20, -18, 6, 21, -18, 16, -8, 5, -52, 71, 0, 3,
            8, -14, 12, 6, -11, 13, 8, -1, 12, 1, 15, 1, -60, 79, -22, 5, 8, 14, 0, 2, 2, -4, -54, 73, -12, 11, 6, 5, 0,
            3, 8, 1, -10, 11, 5, 10, -14, 8, -5, 15, 1, -60, 59, 12, 6, -2, 15, -14, 8, -60, 61, 4, -2, 4, 16, 0, 3, 8,
            15, 1, -60, 72, -15, 23, 0, -6, 5, -58, 72, 5, -16, 20, 4, 1, -14, 22, -12, 15, 1, -60, 54, 15, 6, -5, 10,
            6, -14, 21, -66, 61, 4, -2, 4, 11, 15, -4, 0, 3, 8, 37, -2, -8, 16, -26, 33, -11, 16, -44, 40, 0, 1, 11};

    private static final String[] defaultPackageNames = new String[]{
            decodeString(encodedTable[19], encodedTable[25], encodedTable[118]),
            decodeString(encodedTable[59], encodedTable[33], encodedTable[12]),
            decodeString(encodedTable[19], 207, encodedTable[20]),
            decodeString(encodedTable[19], 132, encodedTable[55]),
            decodeString(encodedTable[19], encodedTable[19] | 143, encodedTable[19]),
            decodeString(encodedTable[19], 226, encodedTable[5]),
            decodeString(encodedTable[19], encodedTable[19] | 172, encodedTable[20])
    };

    private static final String[] defaultFilePaths = new String[]{decodeString(68, encodedTable[161], encodedTable[9])};

    private String[] packageNames;

    private String[] filePaths;

    private final Context context;

    private final ScanConfig config;

    /**
     * A null scanConfig assigns the shared static default arrays. Otherwise each list is merged
     * independently of the other.
     */
    public SuspiciousFileChecker(Context context, ScanConfig scanConfig) {
        this.context = context;
        this.config = scanConfig;
        if (scanConfig != null) {
            this.filePaths = mergeWithDefaults(scanConfig.suspiciousFilePaths, defaultFilePaths);
            this.packageNames = mergeWithDefaults(scanConfig.suspiciousPackageNames, defaultPackageNames);
        } else {
            this.filePaths = defaultFilePaths;
            this.packageNames = defaultPackageNames;
        }
    }

    private String[] mergeWithDefaults(String[] configuredItems,
                                       String[] defaultItems) {
        // A null or empty configured list keeps the defaults array itself. Otherwise the HashSet
        // union removes duplicates and gives no fixed order.
        if (configuredItems != null && configuredItems.length > 0) {
            Set<String> output = union(configuredItems, defaultItems);
            return output.toArray(new String[output.size()]);
        }
        return defaultItems;
    }

    /**
     * Returns united values of {@code first} and {@code second}; if a value exists in both the
     * corresponding a single value will be returned.
     *
     * @param first  values to union.
     * @param second values to union.
     * @return a result set that is the mathematically result of united input values.
     */
    private static HashSet<String> union(final String[] first, final String[] second) {
        HashSet<String> output = new HashSet<>();
        // first is dereferenced without a check, so it must be non-null; mergeWithDefaults
        // guarantees this. Nulls in either array are skipped.
        for (String item : first) {
            if (item != null) {
                output.add(item);
            }
        }
        if (second != null) {
            for (String item : second) {
                if (item != null) {
                    output.add(item);
                }
            }
        }
        return output;
    }

    @Override
    public final List check() {

        // The log entry is written only when both the session host name and the database handler
        // exist.
        if (SdkSession.hostName != null && decodeString(encodedTable[31], encodedTable[31] | 105, encodedTable[55]) != null && SdkSession.databaseHandler != null) {
            SdkSession.databaseHandler.addLog(SdkSession.hostName, decodeString(encodedTable[31], encodedTable[31] | 105, encodedTable[55]), true);
        }

        List list = new ArrayList();

        // Both probes run before the test, so the package lookup happens even when a file was
        // already found.
        boolean hasSuspiciousFiles = anyFilePresent();
        boolean hasSuspiciousPackageNames = Utility.isAnyPackageInstalled(this.context, Arrays.asList(this.packageNames));
        if (hasSuspiciousFiles || hasSuspiciousPackageNames) {
            // A single entry is added when either probe matches; otherwise the returned list is
            // empty.
            list.add(ThreatInfo2.loadFromJson(decodeString(encodedTable[90] - 1, encodedTable[90] - 1 | 216, encodedTable[31])));
        }

        return list;
    }

    private boolean anyFilePresent() {
        boolean isAvailable = false;
        if (filePaths != null) {
            for (String path : filePaths) {
                File filePathObj;
                // Null entries are skipped rather than passed to File, and the first existing path
                // ends the loop.
                if (path != null && ((filePathObj = new File(path)).exists())) {
                    isAvailable = true;
                    break;
                }
            }
        }

        return isAvailable;
    }

    /**
     * The parameter order (first, offset, length) differs from RootDetector's decodeString(offset,
     * length, first), so call sites cannot be moved between the classes unchanged. size is length
     * + 14, and the first character is 115 - first. The first step is read at offset + 5, because
     * index is incremented before use.
     */
    private static String decodeString(int first, int offset, int length) {
        byte[] table = encodedTable;
        int size = length + 14;
        byte[] output = new byte[size];
        int forcedPreLoad = 115 - first;
        int index = offset + 4;
        int i = 0;
        while (true) {
            ++index;
            output[i] = (byte) forcedPreLoad;
            // The end test follows the write, so size must be at least 1, meaning length at least
            // -13. For example, length -12 gives two characters and reads one step.
            if (i == size - 1) {
                return new String(output, 0).intern();
            }
            i++;
            // Each step is the table byte minus 3, added to a running int; the byte cast at the
            // store keeps only its low 8 bits.
            forcedPreLoad = forcedPreLoad + table[index] - 3;
        }
    }
}
