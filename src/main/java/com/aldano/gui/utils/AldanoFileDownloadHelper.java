/*
 * Downloads a menu file from a URL into a restaurant menu folder, showing a progress dialog with a
 * cancel button, and passes the result to a completion callback. downloadMenuFile checks its
 * inputs and reports an existing local copy at once. Otherwise it starts a PRDownloader request
 * whose listeners update and dismiss the dialog. With no callback given, defaultDownloadListener
 * shows a toast on error or opens the file as a PDF. The single instance keeps the dialog and the
 * last progress time in fields shared by every call.
 */
package com.aldano.gui.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.interfaces.AldanoFileDownloadCompleted;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import java.io.File;

import app.util.ImageHelper;

public class AldanoFileDownloadHelper {
    private static final AldanoFileDownloadHelper ourInstance = new AldanoFileDownloadHelper();
    /**
     * Set only after the request starts, and cleared to null on completion, error or cancel, so
     * every listener checks it for null first.
     */
    private ProgressDialog      loadDialog;
    /**
     * Starts at 0, so the first progress event always passes the 500 ms throttle.
     */
    private long notifyProcessTime;

    public static AldanoFileDownloadHelper getInstance() {
        return ourInstance;
    }

    private AldanoFileDownloadHelper() {

    }

    /**
     * Calls back with (exception, null, null) for an empty name or folder, (null, name, path) when
     * the file exists or finishes downloading, and (exception, name, path) on error. It returns
     * without any callback when the URL is empty or the activity is null or rejected.
     */
    public void downloadMenuFile(String menuUrl, final AldanoBaseActivity activity, final AldanoFileDownloadCompleted fileDownloadCompleted) {
        if (TextUtils.isEmpty(menuUrl) || activity == null || DialogUtils.isActivityIllegal(activity)) {
            return;
        }

        final String menuName = AldanoUtils.getMenuName(menuUrl);
        final String restaurantMenuFolderPath = AldanoUtils.getRestaurantMenuFolderPath(activity.getAldanoBaseContext());
        if (TextUtils.isEmpty(menuName) || TextUtils.isEmpty(restaurantMenuFolderPath)) {
            IllegalArgumentException exception = new IllegalArgumentException("Menu name or Menu folder is empty.");
            if (fileDownloadCompleted != null) {
                fileDownloadCompleted.onFileDownloadCompleted(exception, null, null);
            } else {
                defaultDownloadListener.onFileDownloadCompleted(exception, null, null);
            }
            return;
        }

        // The path matches the folder and name given to PRDownloader, so a file already there is
        // reported as done without downloading again.
        final String menuPath = restaurantMenuFolderPath + "/" + menuName;
        File menuFile = new File(menuPath);
        if (menuFile.exists()) {
            if (fileDownloadCompleted != null) {
                fileDownloadCompleted.onFileDownloadCompleted(null, menuName, menuPath);
            } else {
                defaultDownloadListener.onFileDownloadCompleted(null, menuName, menuPath);
            }
            return;
        }

        final DownloadRequest downloadRequest = PRDownloader.download(menuUrl, restaurantMenuFolderPath, menuName).build();
        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                if (progress != null) {
                    long currentTime = System.currentTimeMillis();
                    // Update the dialog at most once every 500 ms
                    if (currentTime -notifyProcessTime > 500) {
                        notifyProcessTime = currentTime;
                        // For example, 2500 of 10000 bytes gives 2500*100/10000 = 25. With
                        // totalBytes 0 the float division yields NaN or Infinity, which the cast
                        // turns into 0 or Integer.MAX_VALUE.
                        int percent = (int) (progress.currentBytes * 100.0F / (float) progress.totalBytes);
                        if (loadDialog != null) {
                            loadDialog.setProgress(percent);
                        }
                    }
                }
            }
        });
        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Dismissing before the callback means any PDF viewer it opens starts with no
                // dialog on screen.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                    loadDialog = null;
                }
                if (fileDownloadCompleted != null) {
                    fileDownloadCompleted.onFileDownloadCompleted(null, menuName, menuPath);
                } else {
                    defaultDownloadListener.onFileDownloadCompleted(null, menuName, menuPath);
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                    loadDialog = null;
                }
                // The library's Error object is not passed on; callers only get this fixed
                // message.
                IllegalArgumentException exception = new IllegalArgumentException("Menu download failed.");
                if (fileDownloadCompleted != null) {
                    fileDownloadCompleted.onFileDownloadCompleted(exception, menuName, menuPath);
                } else {
                    defaultDownloadListener.onFileDownloadCompleted(exception, menuName, menuPath);
                }
            }
        });
        // Built after start(), so events arriving before this assignment see null and skip the
        // dialog. Back and outside touches are disabled, leaving the negative button as the only
        // way to stop.
        loadDialog = new ProgressDialog(activity);
        loadDialog.setTitle(activity.getString(R.string.restaurant_detail_download));
        loadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadDialog.dismiss();
                loadDialog = null;
                downloadRequest.cancel();
            }
        });
        // show() can throw if the activity window is already gone; the download then continues
        // without a dialog.
        try {
            loadDialog.show();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Fallback for a null callback: it logs errors and toasts their message, or views the file as
     * application/pdf through a content URI.
     */
    private AldanoFileDownloadCompleted defaultDownloadListener = new AldanoFileDownloadCompleted() {
        @Override
        public void onFileDownloadCompleted(Exception exception, String menuName, String menuFilePath) {
            if (exception != null) {
                LogUtils.e(exception);
                ToastUtils.showToast(exception.getMessage());
            } else {
                try {
                    File file=new File(menuFilePath);
                    Uri fileUri = ImageHelper.toContentUri(AldanoApplication.mApplication, file);

                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                    openFileIntent.setDataAndType(fileUri, "application/pdf");
                    // The read grant lets the viewer open the content URI, and NEW_TASK is
                    // required because the start comes from the application context.
                    openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AldanoApplication.mApplication.startActivity(openFileIntent);
                } catch (Exception e) {
                    LogUtils.exception(e);
                    ToastUtils.showToast("No Application available to view pdf");
                }
            }
        }
    };
}
