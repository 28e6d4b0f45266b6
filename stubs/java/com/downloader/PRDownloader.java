/* Stand-in for PRDownloader (com.downloader, not served by any registry): the members the app calls, downloading over HttpURLConnection. */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL into dirPath/fileName on a background thread; progress and the result are
 * delivered on the main thread. cancel stops a running download.
 */
public final class PRDownloader {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, Thread> RUNNING = new ConcurrentHashMap<>();
    private static Handler main;

    public static void initialize(Context context) {
        main = new Handler(Looper.getMainLooper());
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, new File(dirPath, fileName));
    }

    public static void cancel(int downloadId) {
        Thread thread = RUNNING.remove(downloadId);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public static final class Builder {
        final String url;
        final File file;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static final class Request {
        final Builder builder;
        OnProgressListener progressListener;

        Request(Builder builder) {
            this.builder = builder;
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public int start(OnDownloadListener listener) {
            final int id = IDS.incrementAndGet();
            final Handler handler = main != null ? main : new Handler(Looper.getMainLooper());
            Thread thread = new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(builder.file)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            final Progress progress = new Progress(done, total);
                            if (progressListener != null) {
                                handler.post(() -> progressListener.onProgress(progress));
                            }
                        }
                    }
                    handler.post(listener::onDownloadComplete);
                } catch (Exception e) {
                    handler.post(() -> listener.onError(new Error(e)));
                } finally {
                    RUNNING.remove(id);
                }
            });
            RUNNING.put(id, thread);
            thread.start();
            return id;
        }
    }
}
