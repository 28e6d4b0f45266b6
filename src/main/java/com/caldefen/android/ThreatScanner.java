package com.caldefen.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamera.nofsdk.core.StringAppender;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

/**
 * Reacts to a broadcast. It logs whether VOS is ready and, on the matching action, locks VOS once
 * and marks it ready. It then always hands the intent to the manager unless VOS was already ready.
 */
final class ThreatScanner extends BroadcastReceiver {


    private VGuardManager vGuardManager;

    public ThreatScanner(VGuardManager vGuardManager) {
        this.vGuardManager = vGuardManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.toString();
        String appKey = VGuardManager.getAppKey();
        String message = decodeString(39, -stringData[84], decodeSeed | 32) + VGuardManager.isVosReady(this.vGuardManager);
        DatabaseHandler databaseHandler = AppContextProvider.databaseHandler;
        // Logging is skipped while the database handler or app key is not yet available.
        if (!(databaseHandler == null || appKey == null || message == null)) {
            databaseHandler.addLog(appKey, message, true);
        }

        VosLogger.logDebug(decodeString(32, stringData[72], stringData[72] | 76), decodeString(39, stringData[80] - 1, 146) + VGuardManager.isVosReady(this.vGuardManager), decodeString(-stringData[79], stringData[65], 91), false);
        // Already ready: the intent is not forwarded at all.
        if (VGuardManager.isVosReady(this.vGuardManager)) {
            return;
        }

        if ((decodeString(stringData[145] + 1, stringData[13], stringData[13])).equals(intent.getAction()) && VGuardManager.getVosHolder(this.vGuardManager) != null) {
            // lockVOS's result is logged as lockVosTime. markVosReady follows, so this branch runs
            // at most once while the ready flag stays set.
            int lockVosTime = VGuardManager.getVosHolder(this.vGuardManager).vosService.lockVOS();
            VGuardManager.markVosReady(this.vGuardManager, true);
            appKey = VGuardManager.getAppKey();
            message = decodeString(39, stringData[57], stringData[57] | 100) + lockVosTime + decodeString(stringData[6], stringData[6], stringData[6] | 146);
            databaseHandler = AppContextProvider.databaseHandler;
            if (!(databaseHandler == null || appKey == null || message == null)) {
                databaseHandler.addLog(appKey, message, false);
            }

            VosLogger.logDebug(decodeString(32, stringData[72], stringData[72] | 76), StringAppender.concat(new StringBuilder(), decodeString(39, -stringData[196], stringData[145]), lockVosTime), decodeString(-stringData[79], stringData[65], 91), false);
        }

        // Sets the action to its own current value, leaving the intent unchanged.
        intent.setAction(intent.getAction());
        if (VGuardManager.getVosHolder(this.vGuardManager) != null) {
            // Calls lockVOS a second time and attaches its result to the forwarded intent as a
            // string extra.
            intent.putExtra(decodeString(stringData[145] + 1, 39, stringData[6]), decodeString(39, -stringData[192], -stringData[90]) + VGuardManager.getVosHolder(this.vGuardManager).vosService.lockVOS());
        }

        VGuardManager.handleIntent(this.vGuardManager, intent);

    }

    private static int decodeSeed = 133;

    private static final byte[] stringData = {30, -11, 68, -104, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -65, 13, 8, -3, 8, -34, 13, -7, 50, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -65, 13, 8, -3, 8, -34, 13, -7, 50, 27, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -75, -2, 13, -7, 26, -18, -14, 0, 4, 5, 44, -43, 12, 0, 70, -7, 2, 29, -18, 3, -1, -3, -12, 18, 70, 16, -45, 21, -16, 15, 24, -19, -12, 14, -5, 3, -12, -36, 6, -10, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -75, -2, 13, -7, 26, -18, -14, 0, 4, 5, 44, -43, 12, 0, 70, -2, 13, -7, 26, -18, -14, 0, 4, 5, 44, -43, 12, 0, 44, 27, -30, -3, 0, 85, -85, 74, -65, -3, 58, 12, 7, -19, 76, -50, -12, 11, -13, 4, 7, 6, 55, -71, 16, -13, 21, -16, 15, 55, -29, -2, 13, -7, -19, 10, 8, -3, 12, 7, -19, 76, -50, -12, 11, -13, 4, 7, 6, 55, -71, 16, -13, 21, -16, 15, 55, -23, -2, -8, 6, -9, 23, -16, 14, -25, 14, 14, -14, 0, 4, 5, -16, 29, -11, 12, 0};

    // Decodes an obfuscated string from the table
    private static String decodeString(int startSeed, int lengthSeed, int offsetSeed) {
        // Reads stringData one index past the start for every char. Each following char is the
        // previous value - stringData[index] + 1. Both the table and the seeds must stay in step.
        int length = lengthSeed + 1;
        int value = startSeed + 41;
        int index = 168 - offsetSeed;
        byte[] chars = new byte[length];
        int position = 0;

        while (true) {
            index++;
            int next = position + 1;
            chars[position] = (byte) value;
            if (next == length) {
                return new String(chars, 0).intern();
            }
            value = value - stringData[index] + 1;
            position = next;
        }
    }

}
