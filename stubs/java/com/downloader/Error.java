/* Stand-in for PRDownloader (com.downloader, not served by any registry): the members the app calls, downloading over HttpURLConnection. */
package com.downloader;

public class Error {
    public final Exception cause;

    public Error(Exception cause) {
        this.cause = cause;
    }
}
