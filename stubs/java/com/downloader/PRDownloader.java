/* Stand-in for PRDownloader (com.downloader, not served by any registry): the members the app calls, downloading over HttpURLConnection. */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.downloader.request.DownloadRequest;

import java.io.File;

/**
 * Downloads a URL into dirPath/fileName on a background thread; progress and the result are
 * delivered on the main thread. cancel stops a running download.
 */
public final class PRDownloader {
    public static Handler main;

    public static void initialize(Context context) {
        main = new Handler(Looper.getMainLooper());
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, new File(dirPath, fileName));
    }

    public static void cancel(int downloadId) {
        DownloadRequest.cancel(downloadId);
    }

    public static final class Builder {
        final String url;
        final File file;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, file);
        }
    }
}
