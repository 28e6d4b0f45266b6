/*
 * Copies named files from the app's bundled assets into its private files directory on a
 * background thread, then reads each copy back so the callback receives its bytes. execute on
 * BackgroundTask hands the asset names to doInBackground, which runs copyAssets. The callback gets
 * a single FileIOResult, either from the worker thread or, if the executor refuses the job, from
 * onRejected.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

final class AssetCopyTask extends BackgroundTask {
    private final Context context;
    private final FileIOCallback callback;

    private static final byte[] encodedStrings = new byte[]{100, 2, -24, 109, 3, -10, -5, 5, -1, 66, -86, 3, 77, -69, -14, -3, -11, 87, -67, -20, -2, 12, -17, 82, -72, -5, -5, 5, 41, 24, -46, -3, -11, 54, -52, -2, 12, -17, 44, -37, -5, 5, 15, -29, 39, -37, -5, 5, -16, 45, -39, -11, 28, -15, -20, 6};

    public AssetCopyTask(Context context, FileIOCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final FileIOResult doInBackground(Object[] args) {
        // The cast only works when execute was given a String[] as its single argument; separate
        // string arguments arrive as an Object[] and make it throw ClassCastException.
        return (FileIOResult) copyAssets((String[]) args);
    }

    /**
     * Copy from {@code InputStream} to {@code FileOutputStream}
     *
     * @throws IOException
     */
    private static void copyStream(InputStream in, FileOutputStream out) throws IOException {
        // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte asset is written
        // as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Each name is used both as the asset path and as the file name under getFilesDir, so a name
     * with folders needs those folders to exist already. A failure on one name skips it and the
     * loop goes on; only the last exception is kept, and the list holds only the names that
     * succeeded.
     */
    private FileIOResult copyAssets(String... argAssetNames) {
        Exception e = null;
        ArrayList res = new ArrayList();
        AssetManager assetsManager = context.getAssets();
        for (String assetName : argAssetNames) {
            // The read-back stream opens after the output stream has created or truncated the
            // file, and the three streams close in reverse order.
            try (InputStream assetInput = assetsManager.open(assetName);
                 FileOutputStream destStream = new FileOutputStream(new File(context.getFilesDir(), assetName));
                 InputStream copiedStream = new FileInputStream(new File(context.getFilesDir(), assetName))) {
                copyStream(assetInput, destStream);
                destStream.flush();
                // The buffer is sized from available() on the read-back stream and filled by a
                // single read call.
                byte[] readData = new byte[copiedStream.available()];
                copiedStream.read(readData);
                FileData copiedData = new FileData(assetName, readData);
                res.add(copiedData);
            } catch (IOException ex) {
                e = ex;
            } catch (Exception ex) {
                e = ex;
            }
        }
        FileIOResult result = new FileIOResult(e, res);
        callback.onFileIOTaskComplete(result);
        return result;
    }

    @Override
    public final void onRejected(RejectedExecutionException reject) {
        // A rejected run reports a null file list, while a finished run reports a list that may be
        // empty.
        callback.onFileIOTaskComplete(new FileIOResult(reject, null));
    }
}
