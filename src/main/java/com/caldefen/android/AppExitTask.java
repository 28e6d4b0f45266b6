/*
 * Runs once on a Timer thread to shut the app down after a severe threat result. It sends a local
 * broadcast, cancels every job scheduled through the JobScheduler service, then finishes the
 * task's activities. Any exception is logged to the session database and VosLogger instead of
 * propagating. In every case the owner handler's timer is then cancelled and cleared, so a later
 * result can schedule a new task.
 */
package com.caldefen.android;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.Reference;
import java.util.TimerTask;

final class AppExitTask extends TimerTask
{

    /**
     * Handler whose retryTimer runs this task; it is needed only in the finally block.
     */
    private ThreatReportHandler owner;
    /**
     * Read by decodeString as a run of byte differences; some entries also serve as its arguments
     * at the call sites.
     */
    private static final byte stringBytes[] = {
            30, -11, 68, -104, 79, -2, 5, 2,
            -1, 12, -12, 0, 14, 1, -8, 17,
            -67, 30, 12, -14, 5, -5, -50, -24,
            35, 54, 1, -3, 0, -10, 21, -9,
            -4, 0, 13, 2, 15, -87, 83, 6,
            -10, 13, 2, -9, 7, -5, -69, 86,
            -10, -1, -67, 67, 17, 2, -78, 67,
            7, 16, -13, 15, -80, 22, 1, -3,
            -28, 38, -10, 13, -49, 49, 2, -78,
            71, 15, 2, -1, 5, -80, 21, 16,
            -1, 1, 1, -8, 3, 15, -39, 38,
            5, -9, -4, 22, -73, 53, 15, -8,
            16, -1, -4, -3, -52, 74, -13, 16,
            -18, 19, -12, -52, 26, 37, 7, -3,
            12, -9, 7, -11, 19, -14, 7, -1,
            1, 19, -7, -5, 15
    };

    public AppExitTask(ThreatReportHandler handler)
    {
        super();
        owner = handler;
    }

    @Override
    public final void run()
    {
        int i = SdkSession.timeoutMillis;
        try
        {
            Context context = SdkSession.getContext();
            if (context != null)
            {
                Intent intent = new Intent(decodeString(-stringBytes[14], stringBytes[11], stringBytes[11] | 0x55));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                ((JobScheduler) context.getSystemService(decodeString(stringBytes[36], stringBytes[9], stringBytes[9] | 0x62))).cancelAll();
                // A stored activity reference takes precedence; otherwise the context itself must
                // be an Activity. A failed cast or a cleared reference throws, and the catch below
                // logs it.
                Reference reference = SdkSession.activityReference;
                if (reference != null)
                    ((Activity) reference.get()).finishAffinity();
                else
                    ((Activity)context).finishAffinity();
            }
        }
        catch (Exception exception1)
        {
            String msg = decodeString(stringBytes[9], stringBytes[30], 57) + exception1.getMessage();
            String host = SdkSession.hostName;
            DatabaseHandler database = SdkSession.databaseHandler;
            if (database != null && host != null && msg != null)
                database.addLog(host, msg, false);
            VosLogger.logWarning(decodeString(stringBytes[105], 41, stringBytes[34]), decodeString(stringBytes[36], stringBytes[109] - 1, stringBytes[101]), msg, true);
            return;
        }
        finally
        {
            // Cancelling stops the timer's thread. Clearing the field lets broadcastResult, which
            // only schedules when retryTimer is null, schedule again.
            ThreatReportHandler.getTimer(owner).cancel();
            ThreatReportHandler.clearTimer(owner, null);
        }
    }

    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int len, int seed, int offset)
    {
        // Output length is 42 - 2*len, so len must stay at or below 20; e.g. len 19 gives 4 bytes.
        // The first byte is 118 - seed, and each later byte adds the next table entry from
        // offset+4 onward, minus 2.
        int keySeed = 118 - seed;
        int keyPos = 4 + offset;
        int ptr = len * 2;
        byte bytes[] = new byte[42 - ptr];
        int last = 41 - ptr;
        int idx = -1;
        do
        {
            idx++;
            bytes[idx] = (byte) keySeed;
            if (idx == last)
            {
                // The hibyte-0 String constructor maps each byte to one char in the range 0-255.
                String s = new String(bytes, 0).intern();
                return s;
            }
            int keyTmp = stringBytes[keyPos];
            keyPos++;
            keySeed = (keySeed + keyTmp) - 2;
        } while (true);
    }
}
