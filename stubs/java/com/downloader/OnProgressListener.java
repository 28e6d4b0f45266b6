/* Stand-in for PRDownloader (com.downloader, not served by any registry): the members the app calls, downloading over HttpURLConnection. */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
