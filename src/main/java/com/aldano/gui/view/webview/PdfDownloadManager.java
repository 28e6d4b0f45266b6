/*
 * Downloads a PDF from a URL into a local menu folder and then opens it in an external viewer,
 * with a horizontal progress dialog shown meanwhile. downloadAndOpen either posts a completion
 * message at once when the file already exists, or starts a worker thread that drives
 * SmartFileDownloader. The worker reports progress, completion or failure as messages to a handler
 * on the main looper. That handler updates the dialog, launches an ACTION_VIEW intent, or calls
 * cancel. cancel interrupts and stops the download, drops pending messages, dismisses the dialog
 * and deletes the local file.
 */
package com.aldano.gui.view.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.update.SmartDownloadProgressListener;
import com.aldano.gui.update.SmartFileDownloader;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.PhotoImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class PdfDownloadManager {
    /**
     * Message codes carried in Message.what between the worker thread and the handler.
     */
    private final static int DOWNLOAD_FAIL = 0;
    private final static int DOWNLOAD_COMPLETE = 1;
    private final static int DOWNLOAD_ING = 2;

    /**
     * Used both to derive the local file name and as the download source.
     */
    private String downloadUrl = null;
    private ProgressDialog loadDialog;
    private DownLoadMessageHandler downLoadMessageHandler;
    private Context context;
    private DownloadMenuThread download_thread;
    private File aldanoFile;

    public PdfDownloadManager(Context context, String menuUrl) {
        this.downloadUrl = menuUrl;
        this.context = context;
        // Binding the handler to the main looper makes messages posted from the worker thread run
        // dialog and toast work on the UI thread.
        downLoadMessageHandler = new DownLoadMessageHandler(Looper.getMainLooper(), this, context);
    }

    public void downloadAndOpen() {
        String pdfName = AldanoUtils.getMenuName(downloadUrl);
        // A null URL or a null derived name aborts with a toast, before any file, dialog or thread
        // is created.
        if (downloadUrl == null || pdfName == null) {
            Toast.makeText(context, "Menu Pdf name or menu url is null", Toast.LENGTH_SHORT).show();
            return;
        }

        aldanoFile = new File(AldanoUtils.getRestaurantMenuPath(context), pdfName);
        // An existing file counts as already downloaded: the completion message opens it directly,
        // with no network call and no dialog.
        if (aldanoFile.exists()) {
            Message message = downLoadMessageHandler.obtainMessage();
            message.what = DOWNLOAD_COMPLETE;
            message.obj = aldanoFile;
            message.sendToTarget();
            return;
        }

        try {
            // Creates the parent folders and an empty target file; a failure here is only logged
            // and the download still goes ahead.
            aldanoFile.getParentFile().mkdirs();
            aldanoFile.createNewFile();
        } catch (Exception e) {
            LogUtils.e(e);
            LogUtils.exception(e);
            e.printStackTrace();
        }

        // The dialog is created once and reused by later calls on the same manager.
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(context);
        }

        loadDialog.setTitle(context.getString(2131624674));
        loadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        // The negative button posts DOWNLOAD_FAIL. Its handler shows the failure toast and calls
        // cancel, which stops the thread and deletes the file.
        loadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(2131624357), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadDialog.dismiss();
                Message msg = downLoadMessageHandler.obtainMessage();
                msg.what = DOWNLOAD_FAIL;
                msg.sendToTarget();
            }
        });

        // When DialogUtils judges the activity illegal, the method returns after the empty file
        // was created but before the dialog shows or the thread starts.
        if (context instanceof Activity && DialogUtils.isActivityIllegal((Activity) context)) {
            return;
        }

        loadDialog.setProgress(0);
        loadDialog.show();

        // The thread holds the manager only weakly and reports back through its handler.
        download_thread = new DownloadMenuThread(downloadUrl, aldanoFile, this);
        download_thread.start();
    }

    public void cancel() {
        try {
            if (download_thread != null) {
                download_thread.interrupt();
                if (download_thread.smart != null) { // 下载线程中断后外部停止下载
                    download_thread.smart.stopLoading();
                }
            }
        } catch (Exception e) {
            LogUtils.exception(e);
        }
        // Clearing all queued messages keeps a late progress or completion message from acting
        // after cancel.
        downLoadMessageHandler.removeCallbacksAndMessages(null);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }

        // Deletes the target file whether it is partial or complete.
        if (aldanoFile != null) {
            aldanoFile.delete();
        }
        download_thread = null;
    }

    /**
     * Holds the manager and context weakly; once either is cleared, incoming messages are ignored.
     */
    private class DownLoadMessageHandler extends Handler {
        private WeakReference<PdfDownloadManager> mag;
        private WeakReference<Context> context;

        public DownLoadMessageHandler(Looper looper, PdfDownloadManager mag, Context context) {
            super(looper);
            this.mag = new WeakReference<>(mag);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PdfDownloadManager manager = mag.get();
            Context context = this.context.get();
            if (manager == null || context == null) return;

            switch (msg.what) {

                case DOWNLOAD_FAIL:
                    Toast.makeText(context, "Menu download fail,please try again.", Toast.LENGTH_SHORT).show();
                    manager.cancel();
                    break;

                // Builds a file Uri through PhotoImageUtils and grants read permission so the
                // viewer can open it. If starting the activity throws, a toast is shown instead,
                // and the dialog is dismissed in both cases.
                case DOWNLOAD_COMPLETE:
                    try {
                        Uri path = PhotoImageUtils.getFileUri(context, (File) msg.obj);
                        Intent openFile = new Intent(Intent.ACTION_VIEW);
                        openFile.setDataAndType(path, "application/pdf");
                        openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(openFile);
                    } catch (Exception e) {
                        LogUtils.exception(e);
                        Toast.makeText(context, "No Application available to view pdf", Toast.LENGTH_SHORT).show();
                    }
                    if (manager.loadDialog != null) {
                        manager.loadDialog.dismiss();
                    }
                    break;

                // arg1 is a percentage. If the dialog is gone or no longer showing, the handler
                // posts DOWNLOAD_FAIL to itself, which cancels the download.
                case DOWNLOAD_ING:
                    if (manager.loadDialog != null && manager.loadDialog.isShowing()) {
                        manager.loadDialog.setProgress(msg.arg1);
                    } else {
                        Message message = obtainMessage();
                        message.what = DOWNLOAD_FAIL;
                        message.sendToTarget();
                    }
                    break;
            }
        }
    }

    /**
     * Worker thread that runs the blocking download off the UI thread.
     */
    private class DownloadMenuThread extends Thread {
        private String menuURL;
        private int pdfsize;
        private File menuPdfFile;
        private WeakReference<PdfDownloadManager> weakContext;
        /**
         * Also read by cancel on the main thread to stop loading; it is set to null after
         * completion so later callbacks return early.
         */
        private SmartFileDownloader smart;

        public DownloadMenuThread(String menuURL, File aldanoFile, PdfDownloadManager mag) {
            super();
            this.menuURL = menuURL;
            this.menuPdfFile = aldanoFile;
            weakContext = new WeakReference<>(mag);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            try {
                smart = new SmartFileDownloader(menuURL, menuPdfFile.getAbsolutePath(), 1);
                // Total size, fetched before downloading; it is used both to detect completion and
                // to compute percentages.
                pdfsize = smart.getFileSize();

                smart.download(new SmartDownloadProgressListener() {
                    @Override
                    public void onDownloadSize(int size) {
                        PdfDownloadManager manager = weakContext.get();
                        if (smart == null || manager == null) return;

                        // Completion is detected only when the reported size equals the total
                        // exactly.
                        if (pdfsize == size) {
                            Message msg = manager.downLoadMessageHandler.obtainMessage();
                            msg.what = DOWNLOAD_COMPLETE;
                            msg.obj = menuPdfFile;
                            msg.sendToTarget();
                            smart = null;
                        } else {
                            // Integer percentage, for example 512 of 2048 bytes gives 512 * 100 /
                            // 2048 = 25.
                            int result = size * 100 / pdfsize;
                            Message msg = manager.downLoadMessageHandler.obtainMessage();
                            msg.what = DOWNLOAD_ING; // 下载中
                            msg.arg1 = result;
                            msg.sendToTarget();
                        }
                    }
                });

            } catch (Exception e) {
                // Any exception from setup or download is logged and turned into DOWNLOAD_FAIL,
                // provided the manager is still reachable.
                LogUtils.exception(e);
                PdfDownloadManager manager = weakContext.get();
                if (weakContext.get() != null) {
                    Message msg = manager.downLoadMessageHandler.obtainMessage();
                    msg.what = DOWNLOAD_FAIL; // 下载失败
                    msg.sendToTarget();
                }
            }
        }
    }
}
