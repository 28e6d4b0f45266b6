/*
 * A TimerTask that, when run, sends two local broadcasts whose actions and extra keys are decoded
 * strings. The first carries a boolean extra and the second carries the dialog activity's action.
 * It then posts the dialog close to the activity's main looper, because TimerTask.run executes on
 * the timer's own thread. The activity is given at construction and used by every step.
 */
package com.caldefen.android;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.caldefen.android.vguard.VGDialogActivity;

import java.util.TimerTask;

public final class DismissTask extends TimerTask {

    /**
     * Byte table read by decodeString, where each output byte is the previous one plus a table
     * byte minus 2.
     */
    private static final byte[] encodedStrings = {80, -122, -125, 123, 79, -2, 5, 2, -1, 12, -12, 0, 14, 1, -8, 17, -67, 5, -5, -50,
            -24, 35, 54, 1, -3, 0, -10, 21, -9, -4, 0, 13, 2, 15, -87, 83, 6, -10, 13, 2, -9, 7, -5, -69, 86, -10, -1,
            -67, 67, 17, 2, -78, 67, 7, 16, -13, 15, -80, 22, 1, -3, -28, 38, -10, 13, 4, 19, -9, 8, 1, -13, 6, 0, 13,
            2, -8, 1, 4, 10, -10, 25, -13, -1, 7, -6, 13, 5, -6, -9, -4, 22, -73, 53, 15, -8, 16, -1, -4, -3, -52, 74,
            -13, 16, -18, 19, -12, -52, 36, 4, -1, -7, 5, 5, -5, 28, -9, -10, 12, -11, -2, 21, 13, -11, -11, 16, -1, 1,
            1, 7, -12};

    /**
     * Held strongly for the life of this task.
     */
    private VGDialogActivity activity;

    @Override
    public final void run() {
        VGDialogActivity.getClassName(activity);
        int timeoutMillis = SdkSession.timeoutMillis;
        byte[] data = encodedStrings;
        Intent intent1 = new Intent(decodeString(data[58] + 1, data[54], data[27]));
        intent1.putExtra(decodeString(30, data[11], data[27]), true);
        // LocalBroadcastManager delivers only to receivers registered in this same process.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent1);
        Intent actionIntent = new Intent(decodeString(data[11], data[21], data[11]));
        actionIntent.putExtra(decodeString(data[11], data[21], data[11]), VGDialogActivity.getAction(activity));
        // The second intent is sent through the activity's helper rather than directly through
        // LocalBroadcastManager.
        VGDialogActivity.sendBroadcastIntent(activity, activity.getApplicationContext(), actionIntent);
        // Closing touches the UI, so it is handed to the main thread instead of running on the
        // timer thread.
        new Handler(activity.getMainLooper()).post(() -> {
            dismissDialog();
        });
    }

    private void dismissDialog() {
        VGDialogActivity.triggerClose(activity);
    }

    public DismissTask(VGDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds n3 + 8 bytes. The first is 118 - by, and each later byte adds the table entry from
     * index 88 - n2 onward, minus 2. For example, n3 = -7 gives one byte and reads no table entry.
     */
    private static String decodeString(int n2, int n3, int by) {
        byte[] byArray = encodedStrings;
        int n4 = 88 - n2;
        int value = 118 - by;
        int length = n3 + 8;
        byte[] byArray2 = new byte[length];
        int n5 = 0;
        while (true) {
            int next = n5 + 1;
            byArray2[n5] = (byte) value;
            if (next == length) {
                return new String(byArray2, 0).intern();
            }
            byte delta = byArray[n4];
            n4++;
            value = value + delta - 2;
            n5 = next;
        }
    }
}
