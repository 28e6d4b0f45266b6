/*
 * Reads files from the app's private storage on a background thread and hands their names and
 * bytes to a callback. Each name is opened with openFileInput. The result goes to the callback and
 * is also returned to the BackgroundTask runner, which ignores it.
 */
package com.caldefen.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

final class FileReadTask extends BackgroundTask {
    private final Context context;
    private final FileIOCallback callback;

    public FileReadTask(Context context, FileIOCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final FileIOResult doInBackground(Object[] args) {
        // Needs a String[] passed to execute as its single argument, or the cast throws.
        return readFiles((String[]) args);
    }

    private FileIOResult readFiles(String... fileNames) {
        ArrayList res = new ArrayList();
        IOException e = null;

        for (String fileName : fileNames) {
            // A missing or unreadable file is skipped and the loop goes on; only the last
            // IOException reaches the result.
            try (InputStream is = context.openFileInput(fileName)) {
                {
                    // The buffer is sized from available() and filled by a single read call.
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    FileData savedFile = new FileData(fileName, buffer);
                    res.add(savedFile);
                }
            } catch (IOException ex) {
                e = ex;
            }
        }

        FileIOResult result = new FileIOResult(e, res);
        callback.onFileIOTaskComplete(result);
        return result;
    }


    @Override
    public final void onRejected(RejectedExecutionException reject) {
        // A rejected run reports a null file list instead of an empty one.
        callback.onFileIOTaskComplete(new FileIOResult(reject, null));
    }
}
