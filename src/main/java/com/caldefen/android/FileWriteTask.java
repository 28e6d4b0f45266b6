/*
 * Writes FileData entries into the app's private files directory on a background thread and
 * reports to a callback which ones were written. Each entry's name becomes a file under
 * getFilesDir, and its data replaces any existing contents. The result goes to the callback and is
 * returned to the BackgroundTask runner, which ignores it.
 */
package com.caldefen.android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public final class FileWriteTask extends BackgroundTask {
    private final Context context;
    private final FileIOCallback callback;

    public FileWriteTask(Context context, FileIOCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final FileIOResult doInBackground(Object[] args) {
        // Needs a FileData[] passed to execute as its single argument, or the cast throws.
        return writeFiles((FileData[]) args);
    }

    private FileIOResult writeFiles(FileData... files) {
        IOException e = null;
        ArrayList res = new ArrayList();
        for (FileData file : files) {
            // A name that contains folders needs those folders to exist already, or opening the
            // stream throws.
            File outputFile = new File(context.getFilesDir(), file.name);
            try (OutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(file.data);
                fos.flush();
                // The entry is added only after write and flush succeed, so the list holds exactly
                // the entries that were written.
                res.add(file);
            } catch (IOException ex) {
                // A failed entry is skipped; only the last IOException reaches the result.
                e = ex;
            }
        }

        FileIOResult result = new FileIOResult(e, res);
        callback.onFileIOTaskComplete(result);
        return result;
    }


    @Override
    public final void onRejected(RejectedExecutionException reject) {
        callback.onFileIOTaskComplete(new FileIOResult(reject, null));
    }
}
