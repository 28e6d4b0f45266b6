/*
 * Decides whether a named file in the app's private files directory should be refreshed from the
 * bundled asset of the same name, and starts either an AssetCopyTask or a FileReadTask
 * accordingly. executeAndWait runs processFile on a BackgroundExecutor and blocks on its
 * readyLatch until a task has been chosen and started, then rethrows any failure the worker stored
 * in a one-element array. Depending on the file name, the comparison uses either a version string
 * built from the first 12 bytes of each copy or the parsed EncryptedResponse header plus payload.
 * The class also deletes known files, deletes a single named file and checks free space on the
 * data partition.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.core.Strings3;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Internal helper class
 *
 *
 */
public final class RuntimeConfig
{
    /**
     * Byte deltas consumed by decodeString; several entries are also passed as its arguments to
     * select each string.
     */
    private static final byte[] encodedTable = {56, 104, 114, -9, 9, 1, -8, 12, -20, -2, 2, 12, 54, -73, 10, 
            -15, -41, 10, -4, 0, 67, -71, -4, -10, 4, -11, 21, -18, 12, 
            68, -87, 16, -14, -2, 9, -7, 0, 51, 25, -88, 13, -4, -1, 
            75, -79, 8, -1, 0, 67, -85, 4, 78, -83, 12, 3, -4, 67, 
            -71, -13, 2, 1, 76, -66, -19, -1, 13, -16, 0, 82, -71, -4, 
            -4, 6, 54, 13, -38, -52, 20, -3, -12, -5, 10, -7, 0, 51, 
            25, 18, -12, 0, 60, -73, 6, -5, -4, 13, -4, 67, -71, -4, 
            -10, 4, -11, 21, -18, 12, 68, -70, -14, -1, 2, -4, 81, -68, 
            1, -21, 1, 13, 0, 67, -9, -4, 13, -4, 67, -84, 9, 1, 
            -8, 12, -20, -2, 2, 12, 68, -70, -14, -1, 2, -4, 81, -55, 
            14, 1, -52, 20, -3, -12, -5, 10, -7, 0, 77, -9, 18, -12, 
            0, 11, -52, 20, -3, -12, -5, 10, -7, 0, 77, -85, 11, -11, 
            2, -9, 8, 77, -88, 14, -2, -4, 6, 68, -85, 1, -8, 15, 
            -6, 6, 70, -85, 4, 78, -68, -10, 6, 3, -14, 77, -55, 40, 
            -35, -5, 36, 13, -38, -52, 20, -3, -12, -5, 10, -7, 0, 51, 
            25, 25, -3, 2, 8, -4, -4, 6, -23, 1, -8, 8, -14, 45, 
            -30, -20, 18, -19, -2, 4, -4, 12, -69, -12, 9, -15, 82, -79, 
            -2, -6, 83, -70, -20, 14, -11, -2, 71, 11, -84, 17, -22, 12, 
            -6, 6, 70, -70, -9, 10, -4, 0, 67, -85, 4, 78, -69, -2, 
            -18, 12, 5, -3, 9, 1, -8, 12, -20, -2, 2, 12, -34, -18, 
            12, 5, -3, 68, -71, -4, -10, 4, -11, 21, -18, 12, 68, -87, 
            16, -14, -2, 9, -7, 0, 51, 25, 6, -5, 19, 43, -7, -46, 
            2, -54, 20, -9, -4, 10, -2, -11, 6, 68, -42, -38, -7, 14, 
            -14, 3, 12, -12, 75, -46, -25, -9, -3, -4, -8, 88, -52, -23, 
            -18, 20, 42, 25, -43, 82, -66, -16, -1, 79, -86, 4, 8, -12, 
            16, -4, -2, 56, 11, -77, 6, -16, 76, -77, 82, -83, 12, -12, 
            3, 10, -3, -3, 68, -81, -3, 2, 8, -4, -4, 6, 68, -88, 
            13, -12, 11, 71, -70, -9, 10, -4, 0, 67, -87, 16, -14, -2, 
            9, -7, 0, -41, 10, -4, 0, 67, -84, 9, 1, -8, 12, -20, 
            -2, 2, 12, 68, -87, 16, -14, -2, 9, -7, 0, 51, 25, -4, 
            13, -4, 67, -84, 9, 1, -8, 12, -20, -2, 2, 12, 68, -70, 
            -14, -1, 2, -4, 81, -70, -20, 20, -3, -12, -5, 10, -7, 0, 
            77, -9, 14, 0, -36, -4, 6, -15, 37, -21, -14, 12, -7, 1, 
            -14, -52, 20, -3, -12, -5, 10, -7, 0, 77, -85, 11, -11, 2, 
            -9, 8, 77, -88, 14, -2, -4, 6, 68, -85, 1, -8, 15, -6, 
            6, 70, -85, 4, 78, -68, -10, 6, 3, -14, -8, 4, 79, -4, 
            -10, 4, -11, 21, -18, 12, -34, -18, 12, 5, -3, 68, -84, 9, 
            1, -8, 12, -20, -2, 2, 12, 68, -87, 16, -14, -2, 9, -7, 
            0, 51, 25, -34, -8, 6, -16, 14, 0, 67, 1, -4, 1, -2, 
            69, -73, 6, -5, -10, -2, -5, 2, 12, 34, -9, -39, -34, 78, 
            -84, 2, 14, -3, -3, 68, -77, 6, -2, -15, 83, -80, 0, 77, 
            -69, -2, -18, 12, 5, -3, 59, 1, -4, 1, -2, 69, -62, 5, 
            -21};
    /**
     * Combined with shifts and masks to form decodeString arguments, e.g. seed >>> 2 is 24 and
     * seed >>> 1 is 48.
     */
    private static int seed = 96;
    public final Context context;

    public RuntimeConfig(final Context context) {
        this.context = context;
    }

    /**
     * Returns "" when the file cannot be opened or read, because only IOException is caught;
     * unchecked errors from formatVersion still propagate.
     */
    private String readInternalHeader(final String fileName) {
        String result = "";
        InputStream input = null;

        try {
            input = context.openFileInput(fileName);
            final byte[] header = new byte[12];
            // A single read may fill fewer than 12 bytes; any unfilled bytes stay zero before
            // formatVersion decodes them.
            input.read(header);

            result = formatVersion(header);

        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Same as readInternalHeader, but the bytes come from the APK assets instead of the files
     * directory.
     */
    private String readAssetHeader(final String fileName) {
        String result = "";
        InputStream input = null;

        try {
            input = context.getAssets().open(fileName);
            byte[] header = new byte[12];
            input.read(header);

            result = formatVersion(header);

        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Reads the whole private file and parses it into an EncryptedResponse whose header and
     * payload needsUpdate compares; any IOException becomes a VGException.
     */
    private EncryptedResponse loadLocalPackage(final String fileName) throws VGException
    {
        EncryptedResponse encryptedResponse;
        InputStream inputStream = null;

        try {
            inputStream = context.openFileInput(fileName);
            final byte[] response = readStream(inputStream);
            encryptedResponse = new EncryptedResponse(response);
            inputStream.close();

        } catch (IOException e) {
            throw new VGException(e);
        }

        return encryptedResponse;
    }

    /**
     * Asset counterpart of loadLocalPackage, reading the bundled copy through the AssetManager.
     */
    private EncryptedResponse loadAssetPackage(final String fileName) throws VGException {
        EncryptedResponse encryptedResponse;
        InputStream inputStream = null;
        AssetManager assets = context.getAssets();

        try {
            inputStream = assets.open(fileName);
            byte[] response = readStream(inputStream);
            encryptedResponse = new EncryptedResponse(response);
            inputStream.close();

        } catch (IOException e) {
            throw new VGException(e);
        }

        return encryptedResponse;
    }

    public final void executeAndWait(final String fileName, final FileIOCallback callback) throws VGException
    {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // report an exception back to this thread.
        final VGException[] exceptionBox = {null};
        BackgroundExecutor bgExecutor = new BackgroundExecutor();
        bgExecutor.execute(() -> processFile(fileName, callback, bgExecutor, exceptionBox));

        try {
            // Waits until processFile counts the latch down in its finally block, which happens on
            // both success and failure.
            bgExecutor.readyLatch.await();
        } catch (InterruptedException e) {
            // On interruption the wait ends early, so the box below may still be empty even if the
            // worker later fails.
            e.printStackTrace();
        }

        // rethrow the failure recorded by the worker
        if (exceptionBox[0] != null) {
            throw exceptionBox[0];
        }
    }

    /**
     * Runs on the background executor and picks one of three refresh checks by comparing fileName
     * with decoded names. A later matching check overwrites startedCopy from an earlier one. If no
     * check started a copy, the existing file is read by FileReadTask instead.
     */
    private void processFile(String fileName, FileIOCallback callback, BackgroundExecutor bgExecutor, VGException[] exceptionBox)
    {
        try {
            boolean startedCopy = false;
            // Only the private files directory is checked; a missing file always leads to a fresh
            // copy from assets.
            File file = new File(context.getFilesDir() + File.separator + fileName);

            if (file.exists()) {
                if (RuntimeConfig.decodeString(encodedTable[54], encodedTable[54] | 0x2c, 266).equals(fileName)
                        || RuntimeConfig.decodeString(encodedTable[54], 
                            encodedTable[306], encodedTable[42])
                            .equals(fileName))
                {
                    // Content check: copy when the asset's header does not compare lower and the
                    // payload bytes differ.
                    startedCopy = needsUpdate(fileName, callback);
                }
                if (RuntimeConfig.decodeString(encodedTable[31], 
                        encodedTable[31] | 0x20, (encodedTable[31] | 0x20) | 0x1c3).equals(fileName))
                {
                    // Header check: copy only when the asset's 12-byte version compares strictly
                    // above the local one.
                    startedCopy = shouldUpdateFromHeader(fileName, callback);
                }
                if (RuntimeConfig.decodeString(
                        encodedTable[72], 49, 208).equals(fileName))
                {
                    // For this name the copy is driven only by Utility.needsAssetRefresh, not by
                    // comparing the two files.
                    if (Utility.needsAssetRefresh(context)) {
                        new AssetCopyTask(context, callback).execute(new String[]{fileName});
                        startedCopy = true;
                    }
                }
                if (!startedCopy) {
                    new FileReadTask(context, callback).execute(new String[]{fileName});
                }
            } else {
                if (fileName.equals(RuntimeConfig.decodeString(
                        encodedTable[72],49, 208)))
                {
                    // The return value is discarded here; the call is made only for its side
                    // effects before the unconditional copy below.
                    Utility.needsAssetRefresh(context);
                }
                new AssetCopyTask(context, callback).execute(new String[]{fileName});
            }

        } catch (Exception e) {
            // Any exception, checked or not, is wrapped so executeAndWait can rethrow it on the
            // calling thread.
            exceptionBox[0] = new VGException(e);
        } finally {
            // Counting down before shutting down the executor keeps the caller from blocking
            // forever, even when this method throws.
            bgExecutor.readyLatch.countDown();
            if (bgExecutor.executor != null) {
                bgExecutor.executor.shutdown();
                bgExecutor.executor = null;
            }
        }
    }

    /**
     * Returns true only after an AssetCopyTask was started. For example, if compareVersions(asset,
     * local) returns 0 or a negative value, nothing is copied.
     */
    private boolean shouldUpdateFromHeader(String fileName, FileIOCallback callback) throws VGException
    {
        boolean startCopy = false;

        try {
            String oldEtag = readInternalHeader(fileName);
            String newEtag = readAssetHeader(fileName);

            int comparison = VersionComparator.compareVersions(newEtag, oldEtag);
            if (comparison <= 0) {
                return false;
            }

            startCopy = true;

            new AssetCopyTask(context, callback).execute(new String[]{fileName});

        } catch (Exception e) {
            // Short-circuit: hasEnoughSpace is consulted only when the exception has no message.
            // The failure is swallowed when a message exists or space is sufficient, and otherwise
            // rethrown as a VGException.
            if (e.getMessage() != null || hasEnoughSpace()) {
                RuntimeConfig.decodeString(encodedTable[14], 28, encodedTable[334]);
                e.getMessage();
                RuntimeConfig.decodeString(
                        encodedTable[151],-encodedTable[140], 214);
                DatabaseHandler databaseHandler = SdkSession.databaseHandler;
                // startCopy is already true if AssetCopyTask.execute itself threw, so the caller
                // still treats a copy as started.
                return startCopy;
            } else {
                throw new VGException(e);
            }
        }

        return startCopy;
    }

    /**
     * Returns true only if the asset header does not compare below the local header and the
     * payloads differ, in which case AssetCopyTask has been started. Read failures return false
     * rather than throwing.
     */
    private boolean needsUpdate(final String fileName, final FileIOCallback callback)
            throws VGException
    {
        boolean startCopy = false;

        try {
            EncryptedResponse localDataPackage = loadLocalPackage(fileName);
            EncryptedResponse assetDataPackage = loadAssetPackage(fileName);

            String localEtag = localDataPackage.header;
            String assetEtag = assetDataPackage.header;

            // A negative result keeps the local file; zero or positive falls through to the
            // payload comparison.
            int comparison = VersionComparator.compareVersions(assetEtag, localEtag);
            if (comparison < 0) {
                return false;
            }

            // Arrays.equals compares the contents, so equal headers with different payload bytes
            // still trigger a copy.
            if (!Arrays.equals(localDataPackage.payload, assetDataPackage.payload)) {
                startCopy = true;
                new AssetCopyTask(context, callback).execute(new String[]{fileName});
            } else {
                return false;
            }
        } catch (VGException e) {
            e.getMessage();
            RuntimeConfig.decodeString(encodedTable[14], -encodedTable[251], seed | 0x13);
            e.getMessage();
            RuntimeConfig.decodeString(encodedTable[151], -encodedTable[140], 214);
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        } catch (Exception e) {
            e.getMessage();

            // Same rule as in shouldUpdateFromHeader: rethrow only when the message is null and
            // free space is below the threshold.
            if (e.getMessage() != null || hasEnoughSpace()) {
                RuntimeConfig.decodeString(encodedTable[14],
                                           seed >>> 2,
                                           (seed >>> 2) | 391);
                e.getMessage();
                RuntimeConfig.decodeString(encodedTable[151], -encodedTable[140], 214);
                DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            } else {
                throw new VGException(e);
            }
        }

        return startCopy;
    }

    /**
     * Deletes top-level entries of the files directory that match several decoded names
     * case-insensitively or start with a decoded prefix, which is a case-sensitive match. The
     * result reflects only the last deletion attempted. For example, a failed delete followed by a
     * successful one returns true. It is also true when nothing matches or the directory cannot be
     * listed.
     */
    public final boolean clearStaleFiles() {
        String path = context.getFilesDir().getAbsolutePath();
        String pathname = StringBuilderFactory.newBuilder(path).append(File.separator).toString();
        File folder = new File(pathname);
        boolean result = true;

        // listFiles returns null when the path is not a directory or an I/O error occurs, so that
        // case is skipped.
        File[] files = folder.listFiles();
        if(files != null) {
            for (File entry : files) {
                String name = entry.getName();

                if(name.equalsIgnoreCase(RuntimeConfig.decodeString(
                        encodedTable[10], encodedTable[10] | 0x2d, 538)) || 
                        name.equalsIgnoreCase(RuntimeConfig.decodeString(
                                encodedTable[10], encodedTable[10] | 0x2d, 577)) || 
                                name.startsWith(RuntimeConfig.decodeString(
                                        encodedTable[10], 
                                        encodedTable[37],404 - 256)) || 
                                        name.equalsIgnoreCase(RuntimeConfig.decodeString(
                                                encodedTable[10], 
                                                seed >>> 1, 
                                                encodedTable[111])) || 
                                                name.equalsIgnoreCase(RuntimeConfig.decodeString(
                                                        encodedTable[19], 
                                                        48, 298)) || 
                                                        name.equalsIgnoreCase(RuntimeConfig.decodeString(
                                                                -encodedTable[197], 
                                                                -encodedTable[16], 214)))
                {
                    try {
                        if (entry.exists()) {
                            result = entry.delete();
                        }
                    } catch (SecurityException e) {
                        RuntimeConfig.decodeString(49, encodedTable[19],
                                                   encodedTable[19] | 152);
                        e.toString();
                        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
                        // A SecurityException on any entry marks the result false, but a later
                        // successful delete can set it back to true.
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Base64-decodes the header via CryptoUtils and joins its first four bytes as unsigned
     * decimals with a decoded separator. For example, a decoded byte of -1 becomes 255.
     * Little-endian order has no effect because get() reads one byte at a time. Fewer than four
     * decoded bytes make get() throw BufferUnderflowException.
     */
    private static String formatVersion(final byte[] header) {
        byte[] bytes = CryptoUtils.base64Decode(header);

        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        return "" + (buffer.get() & 0xFF) + RuntimeConfig.decodeString(
                encodedTable[247] + 1, 
                -encodedTable[140], 214) + (buffer.get() & 0xFF) + RuntimeConfig.decodeString(
                         encodedTable[247] + 1, -encodedTable[140], 214) + (buffer.get() & 0xFF) + RuntimeConfig.decodeString(
                                  encodedTable[247] + 1, -encodedTable[140], 214) + (buffer.get() & 0xFF);
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1 and does not close the stream; the
     * callers close it.
     */
    private static byte[] readStream(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int read;
        byte[] buffer = new byte[1024];
        while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, read);
        }

        output.flush();
        return output.toByteArray();
    }

    /**
     * Returns false when available bytes on the data partition fall below 10 MiB (10,485,760). For
     * example, 4096-byte blocks with 2000 free give 8,192,000, which returns false. The decoded
     * strings and handler reads here do not affect the result.
     */
    public static boolean hasEnoughSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();

        long availableBytes = blockSize * availableBlocks;

        RuntimeConfig.decodeString(
                encodedTable[12] - 1, seed >>> 2, 305);
        DatabaseHandler databaseHandler = SdkSession.databaseHandler;

        if (availableBytes < 10 * 1024 * 1024) { // 10MB
            RuntimeConfig.decodeString(49, 24, 546);
            DatabaseHandler lowSpaceHandler = SdkSession.databaseHandler;
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing file or a
     * SecurityException gives false.
     */
    public final boolean deleteFile(final String fileName)
    {
        boolean result = false;

        File file = new File(Strings3.concat(new StringBuilder().append(context.getFilesDir()),
                File.separator, fileName));
        try {
            if (file.exists()) {
                result = file.delete();

                RuntimeConfig.decodeString(
                        encodedTable[37] - 1, 
                        encodedTable[37] - 3, 
                        552 - 21);
                RuntimeConfig.decodeString(
                        encodedTable[89], 
                        encodedTable[12], 207);
                DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            }
        } catch (SecurityException e) {
            RuntimeConfig.decodeString(49, 
                encodedTable[182], 
                459);
            RuntimeConfig.decodeString(
                -encodedTable[347], 
                -encodedTable[75], 
                seed & 0x1d0);
            e.toString();
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        }

        return result;
    }

    /**
     * Decodes a string from the encoded table
     * @param c1 base value of the first character
     * @param c2 subtracted from 56 to give the length
     * @param startOffset starting offset in the table
     * @return decoded string as per parameters
     */
    private static String decodeString(
            final int  c1, 
            final int c2, 
            final int startOffset)
    {
        String decodedString;
        final int offset = 4;
        final int outerConstant = 118;
        // c2 must be at most 55, since 56 - c2 is the array size: a value of 56 fails at the first
        // write and anything larger fails at allocation.
        final int length = 56 - c2;
        final byte[] c3Buffer = new byte[length];
        final int repetitions = length - 1;
        int counter = 0;
        // The first byte is 118 - c1. Each later byte subtracts (table entry + 1), starting at
        // table index startOffset + 5. A length of 7 therefore reads indices startOffset + 5
        // through startOffset + 10.
        int internalConstant1 = outerConstant - c1;
        int innerStartIndex = startOffset + offset;
        do {
            c3Buffer[counter] = (byte) internalConstant1;
            if (counter == repetitions) break;
            internalConstant1 -= encodedTable[1+innerStartIndex++] + 1;
            ++counter;
        } while (true);
        // The deprecated hibyte constructor with 0 maps each byte to a char from 0 to 255 without
        // using a charset.
        decodedString = new String(c3Buffer, 0);
        decodedString = decodedString.intern();
        return decodedString;
    }
}
