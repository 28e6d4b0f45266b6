/*
 * KeyboardCallback holding everything needed to report one event, with one callback each for
 * action, clear and action-with-value. Each callback writes a decoded log message under entryKey
 * to the session database (when one is open) and to VosLogger, then hands data to
 * ThreatRepository. onAction also stores a decoded preference and sends a device payload built
 * from device info and a hash; onClear posts app info; onActionWithValue forwards the stored
 * report fields with the supplied value.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.ThreatRepository;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;

import java.util.List;

public final class ThreatReportTask implements KeyboardCallback {
    // Encoded string table used by decode().
    private static final byte[] table;
    /**
     * Only read, as seed + 1, by the decode call in onClear.
     */
    private static int seed;

    private ThreatRepository repository;
    private String entryKey;
    /**
     * Together with reportValue, threatList and extraList, used only by onActionWithValue.
     */
    private String reportKey;
    private String reportValue;
    private List threatList;
    private List extraList;
    private Context context;
    /**
     * Used only by onClear, as input to ThreatRepository.buildAppInfo.
     */
    private String appData;

    static {
        seed = 61;
        table = new byte[]{13, -17, -17, -124, -11, 3, 64, -71, 74, -61, 7, -19, 76, -71, 74, -57, -13, 21,
                -16, 15, 55, -68, 15, -8, 11, 6, -4, 0, -16, 14, 7, -1, 7, -9, -4, 9, -8, 17, -19, -1, 19, 1, -1, -13, 1,
                21, -16, -1, 14, 0, 8, -20, 20, -5, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74,
                -65, -3, 58, 27, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 21, 5, 52, -78, 2, 29,
                -18, -11, -3, 17, -13, 0, 33, -19, -9, 14, 5, -18, 44, -36, 9, -8, 29, -37, 12, 12, -5, 12, 12, -4, -9, 4,
                2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37,
                12, 12, 33, -36, 4, 3, -7, 21, 5, 52, -78, 2, 29, -18, -11, -3, 17, -13, 0, 52, -46, 1, 40, -36, 9, -8, 29,
                -37, 12, 12, -15, 3, -12, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3,
                58, 27, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 21, 5, 52, -78, 2, 29, -18,
                -11, -3, 17, -13, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 29, -37, 12, 12};
    }

    public ThreatReportTask(ThreatRepository repository, String entryKey, String reportKey, String reportValue, List threatList, List extraList, Context context, String appData) {
        this.reportValue = reportValue;
        this.threatList = threatList;
        this.extraList = extraList;
        this.context = context;
        this.appData = appData;
        this.repository = repository;
        this.entryKey = entryKey;
        this.reportKey = reportKey;
    }

    /**
     * Exceptions are caught, so a failure at any step skips every later step and nothing reaches
     * the caller.
     */
    @Override
    public final void onAction() {
        try {
            String key = entryKey;
            String message = decode(180, table[88], -table[72]);
            DatabaseHandler handler = SdkSession.databaseHandler;
            // The database log is written only when a session handler is open and both key and
            // message are non-null; the VosLogger call that follows is made regardless.
            if (handler != null && key != null && message != null) {
                handler.addLog(key, message, true);
            }
            VosLogger.logDebug(decode(177, table[37], table[5]), ThreatRepository.getTag(), decode(180, table[88], -table[72]), true);
            // This preference is written before the device info is built, so it is stored even if
            // building or sending the payload fails later.
            SecurePreferences.getInstance(context).put(decode(table[27], (table[27] | 25), (table[27] | 25) << 1), decode(177, table[27], table[27]));
            DeviceInfo2 deviceInfo = ThreatRepository.buildDeviceInfoFor(repository);
            String hash = ThreatRepository.computeDeviceHashFor(repository);
            // The payload needs both the hash and the device info, so the two calls above have to
            // run first.
            String payload = ThreatRepository.buildDevicePayloadFor(repository, hash, deviceInfo);
            ThreatRepository.sendDeviceInfoWith(repository, true, payload, context);
        } catch (Exception ex) {
            ThreatRepository.getName();
        }
    }

    // Rebuilds a string from the encoded table.
    private static String decode(int start, int base, int lastIndex) {
        // The first char is 49 + 2 * base, the length is lastIndex + 1, and each next char is the
        // previous minus table[start + 4 + i] plus 1.
        int v = 49 + base * 2;
        int shift = 4 + start;
        int len = 1 + lastIndex;
        byte[] buf = new byte[len];
        int idx = 0;
        for (; ; ) {
            buf[idx] = (byte) v;
            if (++idx == len)
                break;
            v = (v - table[shift]) + 1;
            shift += 1;
        }

        return new String(buf, 0).intern();
    }

    @Override
    public final void onClear() {
        // App info is built before any logging and, unlike onAction, nothing here is inside a try,
        // so exceptions propagate to the caller.
        AppInfo appInfo = ThreatRepository.buildAppInfo(repository, context, appData);
        String key = entryKey;
        String message = decode(115, table[88], seed + 1);
        DatabaseHandler handler = SdkSession.databaseHandler;
        if (handler != null && key != null && message != null) {
            handler.addLog(key, message, true);
        }
        VosLogger.logDebug(decode(177, table[37], table[5]), ThreatRepository.getTag(), decode(115, table[88], seed + 1), true);
        ThreatRepository.postAppInfo(repository, true, appInfo, context);
    }

    @Override
    public final void onActionWithValue(int value) {
        String key = entryKey;
        String message = decode(table[80] + 1, table[88], -table[72]);
        DatabaseHandler handler = SdkSession.databaseHandler;
        if (handler != null && key != null && message != null) {
            handler.addLog(key, message, true);
        }

        VosLogger.logDebug(decode(177, table[37], table[5]), ThreatRepository.getTag(), decode(table[80] + 1, table[88], -table[72]), true);
        // The callback's value is sent along with the fields captured at construction; the lists
        // are passed as stored, without copying.
        repository.postSendThreatInfo(reportKey, reportValue, value, threatList, extraList, context);
    }

}
