/*
 * Receives download progress as an int byte count from a downloader.
 */
package com.aldano.gui.update;

public interface SmartDownloadProgressListener {
    void onDownloadSize(int size); //当前下载了多少个字节
}
