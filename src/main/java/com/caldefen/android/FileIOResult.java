/*
 * Outcome of a file task: the last exception met, or null, and the files handled, which is null
 * when the task was rejected.
 */
package com.caldefen.android;

import java.util.ArrayList;
import java.util.List;

public final class FileIOResult {

    public final Exception error;
    public final List files;

    public FileIOResult(Exception error, ArrayList files) {
        this.error = error;
        this.files = files;
    }
}
