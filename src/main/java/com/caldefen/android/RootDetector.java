/*
 * Decides whether the device shows any of eight signs checked here and, if so, returns a list
 * holding one threat entry built from a fixed JSON string. The constructor fixes the package,
 * file, su-path and directory lists once, either as the built-in defaults or as their union with
 * the scan config's lists. check() then evaluates every probe against those lists and the built-in
 * mount rules. Every built-in string comes from decodeString reading decodedData and seed, so both
 * must stay declared above the static arrays that call it, because static fields initialise in
 * textual order.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;
import com.caldefen.android.internal.vguard.util.Utility;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * Runs a set of device checks and reports a threat when any of them matches.
 */
public final class RootDetector implements ThreatChecker {

    /**
     * Package names looked up through Utility.isAnyPackageInstalled; these are the defaults or
     * their union with the configured names.
     */
    private final String[] packageNames;

    private final String[] filePaths;

    /**
     * Path prefixes; the same decoded suffix is appended to each before it is tested, both in Java
     * and natively.
     */
    private final String[] suPaths;

    /**
     * A hit is any entry that is an existing directory with at least one listed child.
     */
    private final String[] directoryPaths;

    private final Context context;

    /**
     * May be null, in which case checkSuFilesNative reports false without calling it.
     */
    private final NativeThreatsChecker threatsChecker;

    private final ScanConfig config;

    /**
     * With a null scanConfig the static default arrays themselves are assigned, so every such
     * instance shares them. Each of the four lists is merged on its own, so an empty configured
     * list leaves only that list at its defaults.
     */
    public RootDetector(Context context, ScanConfig scanConfig, NativeThreatsChecker threatsChecker) {
        this.context = context;
        this.threatsChecker = threatsChecker;
        this.config = scanConfig;
        if (scanConfig != null) {
            this.packageNames = mergeWithDefaults(scanConfig.packageNames, defaultPackageNames);
            this.filePaths = mergeWithDefaults(scanConfig.filePaths, defaultFilePaths);
            this.suPaths = mergeWithDefaults(scanConfig.suPaths, defaultSuPaths);
            this.directoryPaths = mergeWithDefaults(scanConfig.directoryPaths, defaultDirectories);
        } else {
            this.packageNames = defaultPackageNames;
            this.filePaths = defaultFilePaths;
            this.suPaths = defaultSuPaths;
            this.directoryPaths = defaultDirectories;
        }
    }

    /**
     * A null or empty configured list returns the default array unchanged. Otherwise a new array
     * is built from a HashSet, so duplicates collapse and the order is unspecified: configured
     * {"a","b"} with defaults {"b","c"} gives three elements in any order.
     */
    private String[] mergeWithDefaults(String[] configuredItems,
                                       String[] defaultItems) {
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
        // Null entries are dropped from both inputs. first must be non-null because the for-each
        // loop dereferences it, while second is checked; mergeWithDefaults only calls this with a
        // non-null first.
        HashSet<String> output = new HashSet<>();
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

    /**
     * Runs a command in a separate process and checks whether it prints at least one line.
     *
     * @return true if the command's output has a first line.
     */
    private static boolean runsSuCommand() {
        // The second argument is the same decodeString(244, 36, seed + 4) value used as the suffix
        // in anySuFileExists and checkSuFilesNative. A failed exec returns false.
        String[] cmd = {decodeString(452, -decodedData[46], decodedData[171]), decodeString(244, 36, seed + 4)};
        Process p;
        try {
            p = Runtime.getRuntime().exec(cmd);
        } catch (IOException ignore) {
            return false;
        }
        // Only the first line is read, and any read error also yields false; try-with-resources
        // closes the reader on every path.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line = in.readLine();
            return line != null;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Builds the same prefix-plus-suffix paths as anySuFileExists and passes them with their count
     * to the native checker. A null checker or null or empty list gives false.
     */
    private boolean checkSuFilesNative() {
        if (threatsChecker == null || this.suPaths == null || suPaths.length <= 0) {
            return false;
        }
        String suffix = decodeString(244, 36, seed + 4);
        int pathLength = suPaths.length;
        String[] suModifiedPaths = new String[pathLength];
        for (int i = 0; i < pathLength; i++) {
            suModifiedPaths[i] = suPaths[i] + suffix;
        }
        if (pathLength > 0) {
            return threatsChecker.checkForSuFilesNative(suModifiedPaths, pathLength);
        }
        return false;
    }

    /**
     * Executes the specified string command in a separate process and returns the result as string array
     *
     * @return a string array result of executed command.
     */
    private static String[] readCommandOutputLines() {
        InputStream is = null;
        try {
            // If exec throws, is stays null and the method returns an empty array, so
            // matchesMountRules then finds nothing.
            Process p = Runtime.getRuntime().exec(decodeString(474, seed & 187, (seed & 187) | 66));
            is = p.getInputStream();
        } catch (IOException ex) {
            ex.getMessage();
        }

        if (is == null) {
            return new String[]{};
        }

        String fullOutput = "";
        try (Scanner s = new Scanner(is)) {
            // The whole output is taken as one Scanner token. With no output, next() throws, the
            // exception is caught and fullOutput stays "". Splitting "" yields a one-element array
            // holding "", which matchesMountRules skips because it has fewer than four fields.
            fullOutput = s.useDelimiter(decodeString(243, seed & 190, decodedData[106])).next();
        } catch (Exception ex) {
            ex.getMessage();
        }

        return fullOutput != null ? fullOutput.split(decodeString(seed | 776, decodedData[171], decodedData[61])) : new String[]{};
    }

    @Override
    public final List check() {

        // A log entry for this check is written before any probing, but only when both the session
        // host name and the database handler are set.
        if (SdkSession.hostName != null && decodeString(654, decodedData[55], seed + 4) != null && SdkSession.databaseHandler != null) {
            SdkSession.databaseHandler.addLog(SdkSession.hostName, decodeString(654, decodedData[55], seed + 4), true);
        }

        List list = new ArrayList();

        // All eight probes run on every call because each result is stored before the test below,
        // so every command and file lookup happens even after an earlier probe has already
        // matched.
        boolean hasRootFiles = anyFileExists(this.filePaths);
        boolean hasRootProcess = detectsRootProcess();
        boolean hasKnownRootPackages = Utility.isAnyPackageInstalled(this.context, Arrays.asList(this.packageNames));
        boolean hasSuPaths = anySuFileExists(this.suPaths);
        boolean canExecuteSuCommand = runsSuCommand();
        boolean canExecuteSuViaNative = checkSuFilesNative();
        boolean isAvailableDirectories = anyDirectoryNonEmpty(this.directoryPaths);
        boolean isAvailableMountRules = matchesMountRules(defaultMountRules);

        if (hasRootFiles || hasRootProcess || hasKnownRootPackages || hasSuPaths || canExecuteSuCommand || canExecuteSuViaNative || isAvailableDirectories || isAvailableMountRules) {
            // One entry is added however many probes matched; with none the list is returned
            // empty.
            list.add(ThreatInfo2.loadFromJson(decodeString(745, -decodedData[267], decodedData[11])));
        }

        return list;
    }

    /**
     * Runs a command and looks for either of two markers in its output, skipping the first line.
     *
     * @return true if a marker is found.
     */
    private static boolean detectsRootProcess() {
        boolean isDetected = false;
        try {
            // Failure to start the command throws IOException, which is caught and leaves the
            // result false.
            ProcessBuilder pb = new ProcessBuilder(decodeString(seed | 792, (seed | 792) & 166, ((seed | 792) & 166) | 66));
            Process process = pb.start();
            final InputStream stream = process.getInputStream();
            DataInputStream in = new DataInputStream(stream);
            try (Scanner scanner = new Scanner(in)) {
                // The first line is skipped without being tested. If the command prints nothing,
                // there is no line to skip and no marker is found.
                if (scanner.hasNextLine()) {
                    scanner.nextLine();
                }
                // hasNextLine() is checked before each nextLine(), so reading never runs past the
                // end of the output.
                while (scanner.hasNextLine()) {
                    String output = scanner.nextLine();
                    // Either marker on any line after the first is enough; the loop stops at the
                    // first hit.
                    if (output.contains(decodeString(283, decodedData[563] + 1, 90)) || output.contains(decodeString(569, decodedData[261], 90))) {
                        isDetected = true;
                        break;
                    }
                }
            }
        } catch (IOException ignore) {
        }

        return isDetected;
    }

    /**
     * A null array gives false. listFiles returns null when the directory cannot be read, and that
     * case counts as empty, just like a directory with no children.
     */
    private static boolean anyDirectoryNonEmpty(String[] directoryPaths) {
        boolean isAvailable = false;
        if (directoryPaths != null) {
            for (String directoryPath : directoryPaths) {
                File directoryPathObj = new File(directoryPath);
                if (directoryPathObj.exists() && directoryPathObj.isDirectory()) {
                    File[] directoryFiles = new File(directoryPath).listFiles();
                    if (directoryFiles != null && directoryFiles.length > 0) {
                        isAvailable = true;
                        break;
                    }
                }
            }
        }

        return isAvailable;
    }

    /**
     * Each output line is split into fields; field 1 is compared, ignoring case, with every rule,
     * and on a match field 3 is split into options that are compared with one target option.
     * mountFileSystems is checked for null per line, so a null rule list reads the output but
     * never matches.
     */
    private boolean matchesMountRules(String[] mountFileSystems) {
        boolean isMatch = false;
        String[] mountedFileSystems = RootDetector.readCommandOutputLines();
        // the first matching entry decides the result; otherwise the last entry with enough fields does
        mountLines:
        for (String mountedFileSystem : mountedFileSystems) {
            if (mountedFileSystem != null) {
                String[] mountData = mountedFileSystem.split(decodeString(654, decodedData[171], -decodedData[12]));
                // Lines with fewer than four fields are skipped and do not touch isMatch.
                if (mountData.length >= 4) {
                    String mountDir = mountData[1];
                    String optionData = mountData[3];

                    if (mountDir != null && optionData != null && mountFileSystems != null) {
                        for (String fs : mountFileSystems) {
                            if (mountDir.equalsIgnoreCase(fs)) {
                                String[] options = optionData.split(decodeString(474, decodedData[171], decodedData[164]));
                                for (String option : options) {
                                    if (option.equalsIgnoreCase(decodeString(336, seed & 190, seed + 3))) {
                                        isMatch = true;
                                        // A match skips the reset below and ends the scan, so a
                                        // later non-matching line cannot clear it.
                                        break mountLines;
                                    }
                                }
                            }
                        }
                    }
                    // Reached for every line with four or more fields that did not match, which
                    // keeps the result false until a matching line breaks out of the loop.
                    isMatch = false;
                }
            }
        }

        return isMatch;
    }

    /**
     * Determines whether a file exists at any of the specified paths once the common suffix is
     * appended to it.
     *
     * @return true if at least one such file exists.
     */
    private static boolean anySuFileExists(final String[] paths) {
        // Null or empty input gives false. A null element does not throw: string concatenation
        // turns it into the text "null" before the suffix.
        String suffix = decodeString(244, 36, seed + 4);
        boolean isAvailable = false;
        if (paths != null) {
            for (String path : paths) {
                String suPath = path + suffix;

                File file = new File(suPath);
                if (file.exists()) {
                    isAvailable = true;
                    break;
                }
            }
        }

        return isAvailable;
    }

    /**
     * Determines if a file exists at any of the specified paths.
     *
     * @return true if at least one file exists at the specified locations
     * or false otherwise.
     */
    private static boolean anyFileExists(final String[] paths) {
        // A null element would make the File constructor throw NullPointerException; the merged
        // lists drop nulls in union, and decodeString never returns null.
        boolean isAvailable = false;
        if (paths != null) {
            for (String path : paths) {
                File filePathObj = new File(path);
                if (filePathObj.exists()) {
                    isAvailable = true;
                    break;
                }
            }
        }

        return isAvailable;
    }

    /**
     * Signed step values read by decodeString: each produced character is the previous one plus
     * the next table byte.
     */
    private static final byte[] decodedData = new byte[] {117, -18, -101, -95, 68, 6, -6, 1, -15, 8, -62, 73, -22, 7, 5, -63, 3, 53, -3, 19,
            -19, -50, 68, 2, 52, -2, 2, 5, -3, -54, 68, 2, 6, -65, 57, 2, 11, -12, 13, -19, -52, 58, 13, -2, -8, 14,
            -21, 3, -57, 63, -12, 6, 2, 10, -8, 12, -2, -63, 75, -20, 7, 0, 3, 8, -18, 14, -69, 69, 2, 68, 6, -6, 1,
            -15, 8, -62, 51, 7, 5, -63, 68, 2, 54, 15, -17, 80, -15, 19, -12, -72, 73, 10, -83, 77, 2, 6, -7, 6, -15,
            -1, -68, 87, -14, 11, -12, -72, 82, 5, -87, 80, -11, 13, -5, -4, 10, 0, -10, 6, -1, 5, -82, -1, 2, 6, -7, 6,
            -34, 19, -4, 3, 1, 13, -56, 53, -3, 19, -19, -50, 61, 3, -12, -2, 11, -61, 51, 7, 5, -63, 68, -17, 7, 5,
            -63, 68, 6, -6, 1, -15, 8, -62, 73, -22, 7, 5, 34, -5, -11, 13, -31, 2, -18, 37, -3, -2, 8, 5, -3, -2, 8,
            -24, 34, -48, 51, -15, 10, 1, -1, -71, -12, 83, 2, -85, 70, 9, 6, -7, -10, -54, 0, 16, -71, 53, 5, -7, 8, 5,
            -8, 3, 9, -13, -55, 69, 2, -5, -11, 13, 1, 2, 68, 6, -6, 1, -15, 8, -62, 50, 15, 0, -65, 54, 16, -71, 53, 5,
            -7, 8, 5, -8, 3, 9, -13, -56, 70, 2, -5, -11, 13, 1, 2, -72, 4, -3, 51, 15, -5, -16, -2, 13, -78, 76, -7,
            17, -17, 7, -76, 17, 9, -26, 51, 34, -5, -11, 13, -31, 2, -18, 37, -3, -2, 8, -27, -17, 51, 34, -5, -11, 13,
            -31, 2, -53, 67, 5, -3, -2, 8, -75, 68, 17, -3, -17, 19, -11, 6, -1, -51, -27, 53, 1, 17, -71, 68, 2, 12,
            -2, -63, 64, 1, 4, -11, 13, -15, 9, 6, -71, 51, 13, -10, 14, -3, -6, -5, -54, 69, 2, -71, 55, 7, -3, 11,
            -15, -3, 4, 8, 2, -1, 5, 2, -59, 51, 2, 6, -7, 6, -58, 51, -12, 18, 1, -15, 13, 12, -2, -63, 70, -12, 1, 9,
            -14, 12, -15, 17, 2, 5, -75, 69, 2, -5, -11, 13, 3, -2, -14, 13, 68, 6, -6, 1, -15, 8, -62, 51, 7, 5, -63,
            68, 6, -6, 1, -15, 8, -62, 68, -15, -53, 73, -22, 7, 5, -63, 68, 2, 68, 6, -6, 1, -15, 8, -62, 73, -22, 7,
            5, -63, 68, 2, 68, 6, -6, 1, -15, 8, -62, 51, 7, 5, 2, 6, -7, 6, 68, 6, -6, 1, -15, 8, -62, 51, 7, 5, -63,
            -1, 55, 19, -4, -69, 68, 2, 68, 6, -6, 1, -15, 8, -62, 51, 7, 5, -63, 72, -15, 1, -6, 5, 68, -17, 7, 5, 68,
            6, -6, 1, -15, 8, -62, 51, 7, 5, -63, 55, -5, 8, 3, 7, -18, 5, -1, -54, -8, -55, 73, -18, 4, 10, -11, 13,
            -71, 61, -6, 13, -4, -9, 7, 7, 2, 68, 6, -6, 1, -15, 8, -62, 70, -2, -1, -67, 72, -18, -56, 65, -9, 0, -1,
            -55, 69, -3, 0, 5, -69, 68, 2, 68, 6, -6, 1, -15, 8, -62, 68, -15, -53, 73, -22, 7, 5, -63, 5, -3, -2, 8,
            -37, 41, 3, -32, 29, 0, 5, -38, 19, 19, -11, 13, -17, -56, 5, 53, -3, 19, -19, -50, 61, 3, -12, -2, 11, -61,
            51, 7, 5, -63, 68, 2, 68, 2, 6, -65, 57, 2, 11, -12, 13, -19, -52, 72, 0, -20, -48, -2, 6, -6, -2, 63, -12,
            6, 2, 10, -8, -7, 18, -47, 29, 4, 8, 2, -1, -27, 34, -3, 4, 8, 2, -1, 5, 2, 68, 6, -6, 1, -15, 8, -62, 51,
            7, 5, -63, 55, -5, 8, 3, 7, -18, 5, -1, -54, 68, 2, 71, -17, 9, -10, 11, 3, -67, 51, 7, 5, 2, -27, 68, 6,
            -6, 1, -15, 8, -62, 51, 7, 5, -63, -1, 55, 19, -4, -69, 12, -2, -63, 64, 1, 4, -11, 13, -15, 9, 6, -71, 51,
            13, -10, 14, -3, -6, -5, -54, 69, 2, 53, -3, 19, -19, -50, 61, 3, -12, -2, 11, -61, 53, -3, 19, -19, -50,
            61, 3, -12, -2, 11, -61, 73, -22, 7, 5, -63, 12, -2, -63, 70, -5, 1, -6, 5, -7, 6, 9, -2, -71, 63, -12, 6,
            2, 10, -8, 62, -12, 6, 2, 10, -8, -60, 65, -8, 0, 62, -12, 6, 2, 10, -8, 68, 2, -70, 51, 7, 5, -63, 68, 2,
            53, -3, 19, -19, -50, 61, 3, -12, -2, 11, -61, 73, -22, 7, 5, -63, 68, 2, 68, -17, 7, 5, -63, 68, 2, 68, 6,
            -6, 1, -15, 8, -62, 70, -2, -1, -67, 72, -18, -56, 65, -9, 0, -1, -55, 69, -3, 0, 5, -69, 53, -3, 19, -19,
            -50, 61, 3, -12, -2, 11, -61, 68, 2, 68, 6, -6, 1, -15, 8, -62, 68, -17, 7, 5, 53, -3, 19, -19, -50, 50, 15,
            0, -65, 54, 16, -71, 53, 5, -7, 8, 5, -8, 3, 9, -13, -56, 70, 2, -5, -11, 13, 1, 2, -72, 4, -3, 51, 15, -5,
            12, -2, -63, 61, 4, 6, -2, -11, 1, 2, -7, 17, -1, 0, -19, -51, 69, 2, -5, -11, 13, 3, -2, -14, 13, 68, 6,
            -6, 1, -15, 8};

    /**
     * Not final, and several call sites derive decodeString arguments from it, for example seed +
     * 4 = 105, seed & 187 = 33, seed >>> 2 = 25 and seed | 776 = 877. Changing it changes every
     * string built from those arguments.
     */
    private static int seed = 101;

    private static final String[] defaultFilePaths = new String[]{decodeString(-decodedData[757], decodedData[23], decodedData[171]), decodeString(691, decodedData[61], decodedData[171])};

    private static final String[] defaultPackageNames = new String[]{
            decodeString(226, decodedData[83], 89),
            decodeString(597, decodedData[193], decodedData[193] | 80),
            decodeString(710, decodedData[356], decodedData[356] | 73),
            decodeString(seed >>> 2, decodedData[55], 89),
            decodeString(549, decodedData[45], 89),
            decodeString(854, 23, 89),
            decodeString(177, decodedData[356], 89),
            decodeString(seed | 776, decodedData[45], -decodedData[3]),
            decodeString(316, decodedData[45], -decodedData[3]),
            decodeString(412, -decodedData[59], seed - 2)
    };

    private static final String[] defaultSuPaths = new String[]{
            decodeString(204, -decodedData[267], decodedData[171]),
            decodeString(776, -decodedData[12], decodedData[171]),
            decodeString(193, -decodedData[46], decodedData[171]),
            decodeString(761, -decodedData[562], decodedData[171]),
            decodeString(526, -decodedData[267], decodedData[171]),
            decodeString(242, -decodedData[46], decodedData[171]),
            decodeString(432, decodedData[261], decodedData[171]),
            decodeString(369, -decodedData[12], decodedData[171]),
            decodeString(108, decodedData[38], decodedData[171]),
            decodeString(905, seed >>> 2, decodedData[171]),
            decodeString(158, -decodedData[280], decodedData[171]),
            decodeString(seed | 784, decodedData[563], decodedData[171]),
            decodeString(335, -decodedData[59], decodedData[171]),
            decodeString(decodedData[189] + 1, -decodedData[179], decodedData[171]),
            decodeString(133, decodedData[19], decodedData[171]),
            decodeString(892, decodedData[563] + 1, decodedData[171]),
            decodeString(276, decodedData[83], decodedData[171]),
            decodeString(470, decodedData[19], decodedData[171]),
            decodeString(142, decodedData[563] - 1, decodedData[171]),
            decodeString(115, decodedData[563] + 1, decodedData[171]),
            decodeString(603, -decodedData[168], decodedData[171]),
            decodeString(498, 23, decodedData[171]),
            decodeString(395, decodedData[36], decodedData[171]),
            decodeString(515, -decodedData[59], decodedData[171]),
            decodeString(840, -decodedData[179], decodedData[171])
    };

    private static final String[] defaultDirectories = new String[]{decodeString(318, decodedData[164] + 1, decodedData[171]), decodeString(148, -decodedData[168], decodedData[171])};

    private static final String[] defaultMountRules = new String[]{decodeString(decodedData[61], -decodedData[168], decodedData[171]), decodeString(484, -decodedData[280], decodedData[171]), decodeString(decodedData[655], -decodedData[267], decodedData[171]),
            decodeString(756, -decodedData[267], decodedData[171]),
            decodeString(254, -decodedData[280], decodedData[171]),
            decodeString(436, seed & 187, decodedData[171]),
            decodeString(827, decodedData[164], decodedData[171])};

    /**
     * size is 38 - length and the first table step read is at 909 - offset, because index is
     * incremented before use. For example, offset 244 and length 36 give two characters, taking a
     * single step from index 665. The first character is first + 10, and each later one adds the
     * next byte, truncated to 8 bits by the cast.
     */
    private static String decodeString(int offset, int length, int first) {
        byte[] table = decodedData;
        int index = 908 - offset;
        int size = 38 - length;
        byte[] output = new byte[size];
        int forcedPreLoad = first + 10;
        int i = 0;
        while (true) {
            index++;
            // The size test comes after this write, so size must be at least 1: length 38 gives a
            // zero-size array and this store throws, and a larger length makes the allocation
            // throw. The table must also reach index 908 - offset + size - 1.
            output[i++] = (byte) forcedPreLoad;
            if (i == size) {
                // Uses the String(byte[], int hibyte) constructor with hibyte 0, so each byte
                // becomes one char whose high byte is zero. The result is interned.
                return new String(output, 0).intern();
            }
            forcedPreLoad += table[index];
        }
    }
}
