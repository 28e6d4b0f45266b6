/*
 * Download completion callback with a nullable exception, the file's absolute path and
 * reservationIid.
 */
package com.aldano.component.basiclib.interfaces;

import androidx.annotation.Nullable;

public interface AldanoFileDownloadCompleted {

    void onFileDownloadCompleted(@Nullable Exception exception, String absolutePath, String reservationIid);

}
