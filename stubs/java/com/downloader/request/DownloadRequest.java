/* Stand-in for PRDownloader's com.downloader.request.DownloadRequest (not served by any registry): the members the app calls. */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadRequest {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, Thread> RUNNING = new ConcurrentHashMap<>();
    private final String url;
    private final File file;
    private OnProgressListener progressListener;
    private int id;

    public DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public static void cancel(int downloadId) {
        Thread thread = RUNNING.remove(downloadId);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void cancel() {
        cancel(id);
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        final int id = this.id = IDS.incrementAndGet();
        final Handler handler = PRDownloader.main != null ? PRDownloader.main : new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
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
