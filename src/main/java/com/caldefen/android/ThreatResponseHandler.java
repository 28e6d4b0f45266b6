/*
 * Records the outcome of each web-service response kind as a log entry. Every callback decodes a
 * fixed message from encodedStrings. It writes that message through SdkSession.databaseHandler
 * under VGuardManager's app key when both are present, then sends the same message to
 * VosLogger.logDebug with a decoded pair of arguments that is identical for all six callbacks.
 * Only onThreatReportResponse puts the response result into the message; the others ignore it.
 */
package com.caldefen.android;

import com.quamera.nofsdk.core.Strings3;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

final class ThreatResponseHandler implements VTrackResponseHandler {

    /**
     * One table feeds every decoded string. Each message is a run of deltas starting near the
     * offset passed to decodeString, and entries 6, 17, 20, 26 and 217 are also read as
     * parameters.
     */
    private static final byte[] encodedStrings = {104, 18, -31, -10, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 76, -26, 19, 9, -14,
            -5, 2, -28, 36, 5, -16, 6, -1, -27, 18, 13, -44, 24, 12, -11, 7, -8, 12, -83, 78, -2, -41, 34, 8, -6, 9,
            -23, 16, -14, -20, 18, 13, -4, -2, -2, 4, -15, -44, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 76, -26, 19, 9,
            -14, -5, 2, -28, 36, 5, -16, 6, -1, -27, 18, 13, -44, 24, 12, -11, 7, -8, 12, -83, 78, -2, -28, 21, -3, 6,
            -14, 18, 0, -4, -14, -20, 18, 13, -4, -2, -2, 4, -15, -44, -16, 45, -21, 16, -15, -24, 19, 12, -14, 5, -3,
            12, 15, -3, 12, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 76, -26, 19, 9, -14, -5, 2, -28, 36, 5, -16, 6, -1,
            -27, 18, 13, -44, 24, 12, -11, 7, -8, 12, -83, 78, -2, -31, 33, -4, -10, 2, 2, -8, -20, 18, 13, -4, -2, -2,
            4, -15, -44, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 76, -26, 19, 9, -14, -5, 2, -28, 36, 5, -16, 6, -1,
            -27, 18, 13, -44, 24, 12, -11, 7, -8, 12, -83, 78, -2, -28, 32, -20, 1, 7, 8, -3, -18, 1, 1, -20, 18, 13,
            -4, -2, -2, 4, -15, -44, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 76, -26, 19, 9, -14, -5, 2, -28, 36, 5,
            -16, 6, -1, -27, 18, 13, -44, 24, 12, -11, 7, -8, 12, -83, 78, -2, -46, 46, -1, -5, -4, -7, -3, 18, -12, 5,
            -2, -29, 18, 13, -4, -2, -2, 4, -15, -44, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 76, -26, 19, 9, -14, -5,
            2, -28, 36, 5, -16, 6, -1, -27, 18, 13, -44, 24, 12, -11, 7, -8, 12, -83, 78, -2, -27, 19, 9, -14, -5, 18,
            -35, 18, 10, -2, 2, 1, -35, 18, 13, -4, -2, -2, 4, -15, -44};

    private VGuardManager owner;

    public ThreatResponseHandler(VGuardManager instance) {
        this.owner = instance;
    }

    @Override
    public final void onApplicationResponse(String result) {
        // Read on every call rather than cached, so a null key skips only the database write, not
        // the debug log.
        String appKey = VGuardManager.getAppKey();
        String responseMessage = decodeString(53, 228, encodedStrings[6]);
        // Static session field read per callback; when it is null the debug log below still runs.
        DatabaseHandler dbHandler = SdkSession.databaseHandler;
        if (dbHandler != null && appKey != null && responseMessage != null) {
            dbHandler.addLog(appKey, responseMessage, true);
        }
        // All six callbacks pass the same first two decoded arguments. decodeString interns its
        // result, so repeated decodes of the same message share one String instance.
        VosLogger.logDebug(decodeString(encodedStrings[6], encodedStrings[6] | 0x76, encodedStrings[217]), decodeString(encodedStrings[17], 106, encodedStrings[20]), decodeString(53, 228, encodedStrings[6]), true);
    }

    @Override
    public final void onFirmwareResponse(String result) {
        String appKey = VGuardManager.getAppKey();
        String responseMessage = decodeString(50, encodedStrings[26], encodedStrings[6]);
        DatabaseHandler dbHandler = SdkSession.databaseHandler;
        if (dbHandler != null && appKey != null && responseMessage != null) {
            dbHandler.addLog(appKey, responseMessage, true);
        }
        VosLogger.logDebug(decodeString(encodedStrings[6], encodedStrings[6] | 0x76, encodedStrings[217]), decodeString(encodedStrings[17], 106, encodedStrings[20]), decodeString(50, encodedStrings[26], encodedStrings[6]), true);
    }

    @Override
    public final void onProfileResponse(String result) {
        String appKey = VGuardManager.getAppKey();
        String responseMessage = decodeString(49, 121, encodedStrings[6]);
        DatabaseHandler dbHandler = SdkSession.databaseHandler;
        if (dbHandler != null && appKey != null && responseMessage != null) {
            dbHandler.addLog(appKey, responseMessage, true);
        }
        VosLogger.logDebug(decodeString(encodedStrings[6], encodedStrings[6] | 0x76, encodedStrings[217]), decodeString(encodedStrings[17], 106, encodedStrings[20]), decodeString(49, 121, encodedStrings[6]), true);
    }

    @Override
    public final void onSignatureResponse(String result) {
        String appKey = VGuardManager.getAppKey();
        String responseMessage = decodeString(51, 52, encodedStrings[6]);
        DatabaseHandler dbHandler = SdkSession.databaseHandler;
        if (dbHandler != null && appKey != null && responseMessage != null) {
            dbHandler.addLog(appKey, responseMessage, true);
        }
        VosLogger.logDebug(decodeString(encodedStrings[6], encodedStrings[6] | 0x76, encodedStrings[217]), decodeString(encodedStrings[17], 106, encodedStrings[20]), decodeString(51, 52, encodedStrings[6]), true);
    }

    @Override
    public final void onStacktraceResponse(String result) {
        String appKey = VGuardManager.getAppKey();
        String responseMessage = decodeString(52, 173, encodedStrings[6]);
        DatabaseHandler dbHandler = SdkSession.databaseHandler;
        if (dbHandler != null && appKey != null && responseMessage != null) {
            dbHandler.addLog(appKey, responseMessage, true);
        }
        VosLogger.logDebug(decodeString(encodedStrings[6], encodedStrings[6] | 0x76, encodedStrings[217]), decodeString(encodedStrings[17], 106, encodedStrings[20]), decodeString(52, 173, encodedStrings[6]), true);
    }

    @Override
    public final void onThreatReportResponse(String result) {
        String appKey = VGuardManager.getAppKey();
        // Only this callback uses result, joining a decoded prefix with it through
        // Strings3.concat.
        String responseMessage = Strings3.concat(new StringBuilder(), decodeString(54, 284, encodedStrings[6]), result);
        DatabaseHandler dbHandler = SdkSession.databaseHandler;
        if (dbHandler != null && appKey != null && responseMessage != null) {
            dbHandler.addLog(appKey, responseMessage, true);
        }
        VosLogger.logDebug(decodeString(encodedStrings[6], encodedStrings[6] | 0x76, encodedStrings[217]), decodeString(encodedStrings[17], 106, encodedStrings[20]),
                Strings3.concat(new StringBuilder(), decodeString(54, 284, encodedStrings[6]), result), true);
    }

    // Each character is the previous one plus the next table delta plus one.
    private static String decodeString(final int length, final int offset, final int seed) {
        // Four bytes longer than length, so decodeString(53, 228, s) builds 57 bytes.
        final int size = length + 4;
        int value = seed * 3 + 80;
        // Incremented before each read, so the first delta comes from offset + 5. In the 53, 228
        // example the deltas are entries 233 through 288.
        int index = offset + 4;
        final byte[] buffer = new byte[size];
        final int last = size - 1;
        int pos = 0;
        while (true) {
            index++;
            buffer[pos] = (byte) value;
            if (pos == last) {
                // The hibyte String constructor maps each byte to a char with a zero high byte, so
                // negative bytes become chars 128 to 255 instead of passing through a charset.
                return new String(buffer, 0).intern();
            }
            pos++;
            // Each byte is the previous value plus the table delta plus one. The value is an int,
            // so it can leave byte range and is truncated only when stored.
            value = value + encodedStrings[index] + 1;
        }
    }
}
