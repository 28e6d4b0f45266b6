/*
 * Two roles share this receiver class and use separate fields. As a receiver, it writes each
 * broadcast to the session database and debug log, calls lockVOS, and hands the intent to the
 * manager. As a scan engine, ScanTask runs two aggregator passes and reports each one to the
 * listener. After each report it tells DialogManager a decoded state key, which can trigger the
 * queued security dialogs. running, scanning and the lazily built aggregators are shared between
 * the owning scanner and its task thread.
 */
package com.caldefen.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamera.nofsdk.core.StringAppender;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import org.json.JSONObject;

/**
 * Reacts to a broadcast. It logs whether VOS is ready and, on the matching action, locks VOS once
 * and marks it ready. It then always hands the intent to the manager unless VOS was already ready.
 *
 * As scan engine (second constructor) it runs native threat checks on an executor and delivers
 * results to a listener in two phases.
 */
public final class ThreatScanner extends BroadcastReceiver {


    /**
     * Set only by the one-argument constructor; the two-argument constructor leaves it null.
     */
    private VGuardManager vGuardManager;

    /**
     * Delegates with a null context, so the scan fields get defaults and the manager also becomes
     * the listener.
     */
    public ThreatScanner(VGuardManager vGuardManager) {
        this(null, vGuardManager);
        this.vGuardManager = vGuardManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.toString();
        String appKey = VGuardManager.getAppKey();
        // Database writes happen only when the handler, the app key and the message are all
        // present.
        String message = decodeString(39, -stringData[84], decodeSeed | 32) + VGuardManager.isVosReady(this.vGuardManager);
        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        if (!(databaseHandler == null || appKey == null || message == null)) {
            databaseHandler.addLog(appKey, message, true);
        }

        VosLogger.logDebug(decodeString(32, stringData[72], stringData[72] | 76), decodeString(39, stringData[80] - 1, 146) + VGuardManager.isVosReady(this.vGuardManager), decodeString(-stringData[79], stringData[65], 91), false);
        // Once ready, later broadcasts are logged but neither locked nor forwarded.
        if (VGuardManager.isVosReady(this.vGuardManager)) {
            return;
        }

        // Locking happens only for the decoded action and only when a holder exists.
        if ((decodeString(stringData[145] + 1, stringData[13], stringData[13])).equals(intent.getAction()) && VGuardManager.getVosHolder(this.vGuardManager) != null) {
            // The returned int is logged as a time, together with a decoded suffix.
            int lockVosTime = VGuardManager.getVosHolder(this.vGuardManager).vosWrapper.lockVOS();
            VGuardManager.markVosReady(this.vGuardManager, true);
            appKey = VGuardManager.getAppKey();
            message = decodeString(39, stringData[57], stringData[57] | 100) + lockVosTime + decodeString(stringData[6], stringData[6], stringData[6] | 146);
            databaseHandler = SdkSession.databaseHandler;
            if (!(databaseHandler == null || appKey == null || message == null)) {
                databaseHandler.addLog(appKey, message, false);
            }

            VosLogger.logDebug(decodeString(32, stringData[72], stringData[72] | 76), StringAppender.appendAndReturn(new StringBuilder(), decodeString(39, -stringData[196], stringData[145]), lockVosTime), decodeString(-stringData[79], stringData[65], 91), false);
        }

        intent.setAction(intent.getAction());
        if (VGuardManager.getVosHolder(this.vGuardManager) != null) {
            // Calls lockVOS again and attaches its result, behind a decoded prefix, under a
            // decoded extra key.
            intent.putExtra(decodeString(stringData[145] + 1, 39, stringData[6]), decodeString(39, -stringData[192], -stringData[90]) + VGuardManager.getVosHolder(this.vGuardManager).vosWrapper.lockVOS());
        }

        // Runs on every broadcast that reaches this point, matching action or not.
        VGuardManager.handleIntent(this.vGuardManager, intent);

    }

    /**
     * Only read in onReceive, where 133 | 32 gives 165 as an offset seed.
     */
    private static int decodeSeed = 133;

    private static final byte[] stringData = {30, -11, 68, -104, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -65, 13, 8, -3, 8, -34, 13, -7, 50, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -65, 13, 8, -3, 8, -34, 13, -7, 50, 27, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -75, -2, 13, -7, 26, -18, -14, 0, 4, 5, 44, -43, 12, 0, 70, -7, 2, 29, -18, 3, -1, -3, -12, 18, 70, 16, -45, 21, -16, 15, 24, -19, -12, 14, -5, 3, -12, -36, 6, -10, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -75, -2, 13, -7, 26, -18, -14, 0, 4, 5, 44, -43, 12, 0, 70, -2, 13, -7, 26, -18, -14, 0, 4, 5, 44, -43, 12, 0, 44, 27, -30, -3, 0, 85, -85, 74, -65, -3, 58, 12, 7, -19, 76, -50, -12, 11, -13, 4, 7, 6, 55, -71, 16, -13, 21, -16, 15, 55, -29, -2, 13, -7, -19, 10, 8, -3, 12, 7, -19, 76, -50, -12, 11, -13, 4, 7, 6, 55, -71, 16, -13, 21, -16, 15, 55, -23, -2, -8, 6, -9, 23, -16, 14, -25, 14, 14, -14, 0, 4, 5, -16, 29, -11, 12, 0};

    // Decodes an obfuscated string from the table
    private static String decodeString(int startSeed, int lengthSeed, int offsetSeed) {
        // Builds lengthSeed + 1 bytes, starting at startSeed + 41. Each later byte subtracts
        // stringData[index] and adds 1, with index pre-incremented from 168 - offsetSeed.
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

    // Encoded string table used by decode().
    public static final byte[] table;
    public static int seed;
    /**
     * Decoded once per instance in the constructor.
     */
    private final String tag;
    public final Context context;
    public Future future;
    private final ThreatListener listener;
    public final NativeThreatsChecker checker;
    /**
     * Read only when the first aggregator is built, then set to null after the first check.
     */
    public JSONObject pendingJson;
    /**
     * Loop guard for ScanTask; the task clears it at the end of a pass, on interrupt or on
     * exception.
     */
    public volatile boolean running;
    /**
     * True only during the first pass, from aggregator creation until its results are delivered.
     */
    private volatile boolean scanning;
    /**
     * Built lazily on the first pass and then reused by later runs, so a later run skips the
     * first-pass setup and leaves scanning false.
     */
    public ThreatCheckAggregator checkAggregator;
    public ExecutorService executor;
    private ThreatAggregator aggregator;

    static {
        seed = 233;
        table = new byte[]{3, -61, -76, 36, 1, 7, 1, 2, 9, -3, 9, 73, -81, 18, 4, -11, -14, 4, -11, 17, -44,
                22, -15, 16, 33, -39, 9, 0, -3, 11, 18, 4, -11, 54, 28, -81, 18, 4, -11, 80, -65, 4, -11, 13, 0, -5, 2, 9,
                3, 1, 21, -15, 0, 35, -14, 4, -11, -8, 34, -14, 4, -11, 42, -45, 3, 1, 5, 15, 36, -28, -11, 13, 0, -5, 2, 9,
                3, 44, 28};
    }

    /**
     * Both flags start false, so a ScanTask run before running is set returns at once.
     */
    public ThreatScanner(final Context context, final VGuardManager listener) {
        this.tag = decode(-table[16], table[29], table[34] + 1);
        this.context = context;
        this.listener = listener;
        this.checker = new NativeThreatsChecker();
        this.running = false;
        this.scanning = false;
    }

    // Rebuilds a string from the encoded table.
    public static String decode(final int start, final int sizeKey, final int base) {
        // Builds 23 - sizeKey bytes, starting at 115 - base. Each later byte adds 2 -
        // table[index], with index pre-incremented from start + 4.
        int index = start + 4;
        final int length = 23 - sizeKey;
        int value = 115 - base;
        final byte[] array = new byte[length];
        int pos = 0;
        while (true) {
            array[pos] = (byte) value;
            if (++pos == length) {
                break;
            }
            value += 2 - ThreatScanner.table[++index];
        }
        return new String(array, 0).intern();
    }

    /**
     * Runnable run on the executor against the enclosing scanner's state.
     */
    public final class ScanTask implements Runnable {
        // Encoded string table used by decode().
        private static final byte[] channel;
        private ThreatScanner outer = ThreatScanner.this;

        static {
            channel = new byte[]{28, -9, -61, 24, -19, -1, -16, 13, -1, -16, 49, 23, -79, 4, -20, 14, -10, 73,
                    -20, 14, -76, -8, -9, 12, -16, -3, -6, 2, -7, 12, -2, 56, -62, 55, -48, -24, 9, -13, 10, 1, -22, -2, 13,
                    -1, -16, 75, -76, -8, -9, 12, -16, -3, -6, 2, -7, 12, -2, 65, -68, -8, -17, 12, -16, 79, -47, -28, -20,
                    14, -10, 73, -20, 13, -1, -16, 49, 23, -79, 4, -20, 14, -10, 73, -22, 16, -76, -8, -9, 12, -16, -3, -6,
                    2, -7, 12, -2, 13, -1, -16, 75, -76, -8, -9, 12, -16, -3, -6, 2, -7, 12, -2, 65, -68, -8, -17, 12, -16,
                    79, -47, -28, -20, 14, -10, 73, -22, 54, -47, -24, 9, -13, 10, 1, -22, -2, 12, -49, 17, -20, 11, 28,
                    -44, 4, -5, -8, 6, 9, -13, 10, 1, -22, 31, -22, -17, 0, -2, -2, -8, 11, 30, -40, 5, -14, -6, 5, 24, 24,
                    -30, 23, 9, -13, 10, 1, -22, 31, -22, -17, 0, -2, -2, -8, 11, 30, -40, 5, -14, -6, 5, 24, 22};
        }

        ScanTask() {
        }

        @Override
        public final void run() {
            try {
                // running is cleared before the second report, so the loop normally ends after one
                // pass.
                while (outer.running) {
                    if (outer.checkAggregator == null) {
                        // The first report marks the scan as active before the checks run.
                        outer.checkAggregator = new ThreatCheckAggregator(outer.context, outer.checker, outer.pendingJson);
                        outer.scanning = true;
                    }
                    // Copied so the delivered list is separate from the aggregator's own result.
                    final ArrayList list = new ArrayList<>(this.outer.checkAggregator.check());
                    outer.pendingJson = null;
                    // An interrupt after the first checks logs a warning, stops both flags and
                    // delivers nothing.
                    if (Thread.currentThread().isInterrupted()) {
                        String hostName = SdkSession.hostName;
                        String message = ScanTask.decode(1 + channel[149], (ScanTask.channel[149] + 1) | 0x80, channel[159]);
                        DatabaseHandler handler = SdkSession.databaseHandler;
                        if (handler != null && hostName != null && message != null) {
                            handler.addLog(hostName, message, true);
                        }
                        VosLogger.logWarning(ScanTask.decode(ScanTask.channel[152], ScanTask.channel[152] | 0xa3, 26), ScanTask.decode(-channel[25], 34, channel[135] + 1), ScanTask.decode(1 + ScanTask.channel[149], (ScanTask.channel[149] + 1) | 0x80, channel[159]), true);
                        this.outer.running = false;
                        this.outer.scanning = false;
                        return;
                    }
                    // First-phase results are delivered under a decoded tag before the second
                    // phase begins.
                    outer.listener.deliver(list, ScanTask.decode(33, channel[11], channel[143]));
                    this.outer.scanning = false;
                    // Reports a decoded state key; DialogManager records it towards its key
                    // conditions.
                    DialogManager.getInstance().onStateChanged(outer.context, ScanTask.decode(1 + channel[3], 136, channel[135] + 1), true);
                    // Built lazily, like checkAggregator, with the shared native checker.
                    if (this.outer.aggregator == null) {
                        this.outer.aggregator = new ThreatAggregator(outer.context, outer.checker);
                    }
                    final ArrayList list2 = new ArrayList<>(outer.aggregator.check());
                    // An interrupt here discards the second-phase results; scanning is already
                    // false.
                    if (Thread.currentThread().isInterrupted()) {
                        String hostName = SdkSession.hostName;
                        String message = ScanTask.decode(1 + channel[149], (ScanTask.channel[149] + 1) | 0x40, channel[159]);
                        DatabaseHandler handler = SdkSession.databaseHandler;
                        if (handler != null && hostName != null && message != null) {
                            handler.addLog(hostName, message, true);
                        }
                        VosLogger.logWarning(ScanTask.decode(ScanTask.channel[152], ScanTask.channel[152] | 0xa3, 26), ScanTask.decode(-channel[25], 34, channel[135] + 1), ScanTask.decode(1 + ScanTask.channel[149], (ScanTask.channel[149] + 1) | 0x40, channel[159]), true);
                        this.outer.running = false;
                        return;
                    }
                    // Cleared before delivery, so the listener already sees the scan as finished.
                    this.outer.running = false;
                    outer.listener.deliver(list2, ScanTask.decode(33, channel[152], -channel[21]));
                    DialogManager.getInstance().onStateChanged(outer.context, ScanTask.decode(1 + channel[3], 43, -channel[14]), true);
                }
            } catch (Exception ex) {
                // Any exception from either phase ends the scan and logs its text as a warning.
                this.outer.running = false;
                this.outer.scanning = false;
                VosLogger.logWarning(ScanTask.decode(ScanTask.channel[152], ScanTask.channel[152] | 0xa3, 26), ScanTask.decode(-channel[25], 34, channel[135] + 1), String.valueOf(ex), true);
            }
        }

        // Rebuilds a string from the encoded table.
        private static String decode(final int start, final int indexKey, final int sizeKey) {
            // Builds 30 - sizeKey bytes, starting at start + 83. Each later byte adds
            // -channel[index] - 3, with index starting at 167 - indexKey.
            int index = 167 - indexKey;
            int value = start + 83;
            final int length = 30 - sizeKey;
            final byte[] array = new byte[length];
            int pos = 0;
            while (true) {
                array[pos] = (byte) value;
                if (++pos == length) {
                    break;
                }
                value += -ScanTask.channel[index] - 3;
                index++;
            }
            return new String(array, 0).intern();
        }
    }
}
