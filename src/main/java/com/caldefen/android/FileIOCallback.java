/*
 * Receives the single result of a file task, on the worker thread or on rejection.
 */
package com.caldefen.android;

public interface FileIOCallback {
    void onFileIOTaskComplete(FileIOResult result);
}
