/*
 * Download-finished callback: nullable exception, file path and message.
 */
package com.aldano.gui.interfaces;

import javax.annotation.Nullable;

public interface AldanoFileDownloadCompleted {

    void onFileDownloadCompleted(@Nullable Exception exception,String path,String msg);
}
