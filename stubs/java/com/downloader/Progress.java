/* Stand-in for PRDownloader (com.downloader, not served by any registry): the members the app calls, downloading over HttpURLConnection. */
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
