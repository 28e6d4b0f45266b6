/*
 * Downloads an APK in the background with PRDownloader and shows an ongoing notification with the
 * percentage. When the file is complete, it launches the system package installer. onCreate
 * prepares the handler, the notification channel, the builder and the downloader. onStartCommand
 * checks the target file name and starts one download at a time, guarded by the downloading flag.
 * Downloader callbacks and throttled progress updates become messages for UpdateHandler. The
 * handler stops the service on finish or error, and for forced upgrades it reports progress,
 * completion and failure on the EventBus.
 */
package com.aldano.gui.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;
import app.util.ImageHelper;
import app.util.LogUtils;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.gui.R;
import com.downloader.OnDownloadListener;
import com.downloader.Progress;

import java.io.File;
import java.lang.ref.WeakReference;

import com.downloader.Error;
import com.downloader.PRDownloader;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends Service {
    public static final String CHANNEL_ID = "com.aldano.gui";
    public static final String CHANNEL_NAME = "Aldano";
    /**
     * A fixed id, so every progress update replaces the same notification and it can be cancelled
     * by id.
     */
    public static final int NOTIFICATION_ID = 5252;
    public static final int MSG_DOWNLOAD_COMPLETE = 0;
    public static final int MSG_DOWNLOAD_ERROR = 1;
    public static final int MSG_DOWNLOAD_PROGRESS = 2;

    public int downloadId;
    public File downloadFile = null;
    public NotificationManager notificationManager = null;
    public Intent serviceIntent = null;
    public boolean downloading = false;
    public String downloadUrl;

    public long lastProgressTime;
    public NotificationCompat.Builder notificationBuilder;

    public boolean forceUpgrade;

    /**
     * Static, holding only a weak reference, so pending messages do not keep a destroyed service
     * alive. It reads the service's fields through the static getters below.
     */
    public static class UpdateHandler extends Handler {
        public final WeakReference<UpdateService> serviceRef;

        public UpdateHandler(UpdateService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UpdateService service = serviceRef.get();
            if (service == null) {
                return;
            }

            // Every message clears the flag first and only a progress message sets it again.
            // Completion, errors and unknown codes therefore all allow a new start.
            service.setDownloading(false);
            switch (msg.what) {
                case MSG_DOWNLOAD_ERROR:
                    // Stopping with the stored intent ends this service. Its onDestroy then
                    // cancels the notification and the download.
                    service.stopService(getServiceIntent(service));

                    if (isForceUpgrade(service)) {
                        EventBus.getDefault().post(new EventBusMessageEvent("update_version_failed"));
                    }
                    break;
                case MSG_DOWNLOAD_COMPLETE:
                    getNotificationManager(service).cancel(NOTIFICATION_ID);

                    // The installer gets the URI built for the downloaded file along with a read
                    // grant. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                    // a Service context.
                    Uri fileUri = ImageHelper.toContentUri(service, getDownloadFile(service));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    service.startActivity(intent);
                    service.stopService(getServiceIntent(service));

                    if (isForceUpgrade(service)) {
                        EventBus.getDefault().post(new EventBusMessageEvent("update_version_complete"));
                    }
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    service.setDownloading(true);

                    if (isForceUpgrade(service)) {
                        EventBusMessageEvent updateEvent = new EventBusMessageEvent("update_version_process");
                        updateEvent.getExtra().putInt("update_version_progress", msg.arg1);
                        EventBus.getDefault().post(updateEvent);
                    }
                    break;
                default:
                    service.stopService(getServiceIntent(service));
                    break;
            }
        }
    }

    public UpdateHandler handler = null;

    private void publishProgress(Progress progress) {
        long now = System.currentTimeMillis();
        // Throttles updates to at most one per 500 ms, so the notification manager and the
        // EventBus are not flooded.
        if ((now - lastProgressTime) > 500) {
            lastProgressTime = now;

            // Computed in float and then truncated; for example, 3,000,000 of 12,000,000 bytes
            // gives 0.25 * 100 = 25.
            final int percent = (int) (((float) progress.currentBytes / (float) progress.totalBytes) * 100);
            notificationBuilder.setContentText(percent + "%");
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            Message msg = handler.obtainMessage();
            msg.what = MSG_DOWNLOAD_PROGRESS;
            msg.arg1 = percent;
            handler.sendMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a download runs is ignored, so only one download proceeds.
        if (isDownloading()) {
            return super.onStartCommand(intent, flags, startId);
        }
        setDownloading(true);

        // The system can deliver a null intent when it restarts the service. There is then nothing
        // to download, so the service stops.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(null, flags, startId);
        }

        try {
            String filename = intent.getStringExtra("filename");
            downloadUrl = intent.getStringExtra("url");
            forceUpgrade = intent.getBooleanExtra("isForceUpgrade", false);

            File dirFile = new File(AppUtils.getExternalDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS));
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            File targetFile = new File(dirFile.getPath(), filename);
            String dirPath = dirFile.getCanonicalPath();
            // The trailing separator stops a sibling such as ".../Download2/x" from passing the
            // prefix test below.
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            // Rejects names that resolve outside the downloads directory. "app.apk" becomes
            // ".../Download/app.apk" and passes, while "../app.apk" resolves into the parent
            // directory and throws.
            if (!targetFile.getCanonicalPath().startsWith(dirPath)) {
                throw new IllegalArgumentException("Invalid file name: " + filename);
            }
            downloadFile = targetFile;
        } catch (Exception e) {
            // A failure reading the extras or checking the path posts an error message, and the
            // handler then stops the service.
            LogUtils.logThrowable(e);
            Message msg = handler.obtainMessage();
            msg.what = MSG_DOWNLOAD_ERROR;
            handler.sendMessage(msg);
        }

        if (downloadFile != null) {
            // Posted before the download starts, showing only the title until the first progress
            // update.
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            try {
                downloadId = PRDownloader.download(downloadUrl, downloadFile.getParent(), downloadFile.getName())
                        .build()
                        .setOnProgressListener(progress -> {
                            publishProgress(progress);
                        }).start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Callbacks go through the handler, so completion and errors are
                                // processed on its thread, where the service's state is changed.
                                Message msg = getHandler(UpdateService.this).obtainMessage();
                                msg.what = MSG_DOWNLOAD_COMPLETE;
                                getHandler(UpdateService.this).sendMessage(msg);
                            }

                            @Override
                            public void onError(Error error) {
                                Message msg = getHandler(UpdateService.this).obtainMessage();
                                msg.what = MSG_DOWNLOAD_ERROR;
                                getHandler(UpdateService.this).sendMessage(msg);
                            }
                        });
            } catch (Exception e) {
                // A failure to build or start the request is reported the same way as a download
                // error.
                Message msg = handler.obtainMessage();
                msg.what = MSG_DOWNLOAD_ERROR;
                handler.sendMessage(msg);
                LogUtils.logThrowable(e);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Created on onCreate's thread, the main thread, so all its messages are handled there.
        handler = new UpdateHandler(this);

        serviceIntent = new Intent(this, UpdateService.class);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            // The channel is silent, so each percentage update makes no sound, light or vibration.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setContentTitle(getString(R.string.update_text))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);

        // Must run before any PRDownloader.download call made in onStartCommand.
        PRDownloader.initialize(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        setDownloading(false);
        notificationManager.cancel(NOTIFICATION_ID);

        // Cancels by the stored id; if no download ever started, downloadId is still 0.
        PRDownloader.cancel(downloadId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // onDestroy is called directly so the notification and the download are cancelled as soon
        // as the app's task is removed. The partial file is deleted after that.
        onDestroy();

        if (downloadFile != null) {
            downloadFile.delete();
        }
    }


    public static Intent getServiceIntent(UpdateService service) {
        return service.serviceIntent;
    }

    public static File getDownloadFile(UpdateService service) {
        return service.downloadFile;
    }

    public static UpdateHandler getHandler(UpdateService service) {
        return service.handler;
    }

    public static NotificationManager getNotificationManager(UpdateService service) {
        return service.notificationManager;
    }

    /**
     * Synchronized, so writes from the handler and reads in onStartCommand go through one lock and
     * see each other.
     */
    public synchronized void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public synchronized boolean isDownloading() {
        return this.downloading;
    }

    public static boolean isForceUpgrade(UpdateService service) {
        return service.forceUpgrade;
    }
}
