/*
 * Builds pinning trust managers and reports a certificate failure before rethrowing it. The
 * extended trust manager is chosen on newer API levels and the basic one on older ones. On a
 * failure, a dialog item is queued if the network is not ready. A local broadcast then carries a
 * JSON payload with the session's log tag and locale, and the outcome is written to the session's
 * database handler. The broadcast action, extra keys and log prefixes are rebuilt at runtime by
 * decodeString from the byte table.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public final class CertificateErrorReporter {
    /**
     * decodeString reads this table as successive byte differences, and every index and seed
     * passed to it depends on these exact values, so editing any byte changes the strings it
     * builds.
     */
    private static final byte[] encodedStrings = {10, 18, -57, 13, 17, 3, -58, 77, -6, -1, 25, -70, 56, 18, -5, 19, 2, -1, 0, -49, 74, -9, 3, 23, 2, -8, -50, 69, -4, 20, -65, 75, 3, 8, 3, 6, -2, -7, 18, -8, 11, 3, 18, -63, 42, 38, 3, -4, -1, 22, -27, 35, 8, 3, 6, -34, 25, 18, -8, 11, 3, 18, -29, 39, 2, 12, -8, 0, 6, 18, 53, 2, -9, 8, 4, 3, 23, 6, -79, 20, 18, 6, -5, 11, 4, -73, 78, 15, -78, 35, 4, -24, 28, -4, -9, 55, 24, 20, 6, 2, 1, 0, 10, -2, -66, 42, 56, 1, -10, 14, -5, 6, 4, -63, 61, -30, 0, 14, -20, 57, 35, 8, 3, 6, -79, 50, 25, 18, -8, 11, 3, 18, 20, 18, 6, -5, 11, 4, -73, 78, 15, -78, 33, -23, 28, -4, -9, 55, 24, 20, 6, 2, 1, 0, 10, -2, -66, 61, -30, 0, 14, -20, 57, 35, 8, 3, 6, -79, 50, 25, 18, -8, 11, 3, 18, 16, -2, 18, 7, -34, 29, 19, 5, -13, 11, 3, 16, -2, 18, 7, -27, 26, 16, -3, -2, -6, -1, 25, -70, 56, 18, -5, 19, 2, -1, 0, -49, 77, -10, 19, -15, 22, -9, -49, 68, -3, 19, 5, -13, 11, 3, -6, -1, 25, -70, 56, 18, -5, 19, 2, -1, 0, -49, 77, -10, 19, -15, 22, -9, -49, 45, -10, 19, -15, 22, -9, 32, -7, 5, -2, 24, -21, 18, 5, 2, 8, 18, -22, 6, 20, -10, 3, 22, -10, 4, 9, 5, -3, 4, 10, -3, 24, -10, -6, -1, 25, -70, 56, 18, -5, 19, 2, -1, 0, -49, 77, -10, 19, -15, 22, -9, -49, 74, 6, -14, 24, 6, 3, -6, 12, 13, -49, 48, -2, 18, 7, -79};
    /**
     * Combined with table entries to form decodeString arguments; nothing in this class reassigns
     * it, so those arguments stay fixed.
     */
    private static int seed = 109;

    public static X509TrustManager createTrustManager() {
        // API level 24 and above get the extended variant, and earlier levels fall back to the
        // basic one.
        if (Build.VERSION.SDK_INT >= 24) {
            return new ExtendedPinningTrustManager();
        }
        return new PinningTrustManager();
    }

    /**
     * The string is passed unchanged to whichever variant the API level selects.
     */
    public static X509TrustManager createTrustManager(String str) {
        if (Build.VERSION.SDK_INT >= 24) {
            return new ExtendedPinningTrustManager(str);
        }
        return new PinningTrustManager(str);
    }

    /**
     * Ends by rethrowing e after reporting, so the caller still sees the original certificate
     * failure whatever the reporting does.
     */
    public static void reportCertificateError(CertificateException e) throws CertificateException {
        // The dialog is queued only when the network is not ready, but the broadcast below is
        // attempted in both cases.
        if (!SdkSession.networkReady) {
            DialogItem dialogItem = new DialogItem(SdkSession.getContext(), 1, SdkSession.logTag, SdkSession.locale, SdkSession.productName);
            DialogManager.getInstance();
            DialogManager.enqueue(dialogItem);
            DialogManager dialogManager = DialogManager.getInstance();
            Context context = SdkSession.getContext();
            byte[] table = encodedStrings;
            dialogManager.onStateChanged(context, decodeString(-table[6], table[142], table[3]), true);
        }
        try {
            JSONObject jSONObject = new JSONObject();
            byte[] table = encodedStrings;
            // The intent carries a boolean extra and a JSON string extra, and
            // LocalBroadcastManager delivers it only within this app's process.
            Intent intent = new Intent(decodeString(seed & 187, table[10], table[18]));
            intent.putExtra(decodeString(table[49], table[7], table[18]), true);
            jSONObject.put(decodeString(table[119], seed + 3, -table[251]), SdkSession.logTag);
            jSONObject.put(decodeString(table[95], 123, -table[251]), SdkSession.locale);
            intent.putExtra(decodeString(seed & 186, 103, table[18]), jSONObject.toString());
            LocalBroadcastManager.getInstance(SdkSession.getContext()).sendBroadcast(intent);
            String hostName = SdkSession.hostName;
            // A successful send is logged with true, the failure path with false, and either entry
            // is skipped if the handler, host name or message is null.
            String message = decodeString(table[119], table[119] << 2, table[70] - 1) + intent.getAction();
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            if (!(databaseHandler == null || hostName == null || message == null)) {
                databaseHandler.addLog(hostName, message, true);
            }
        } catch (Exception ex) {
            String hostName = SdkSession.hostName;
            byte[] table = encodedStrings;
            String message = decodeString(table[119], table[18], table[5]) + ex.getMessage();
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            if (!(databaseHandler == null || hostName == null || message == null)) {
                databaseHandler.addLog(hostName, message, false);
            }
        }
        throw e;
    }

    // Rebuilds a string from the embedded byte table.
    private static String decodeString(int lengthSeed, int offsetSeed, int startSeed) {
        int index = 298 - offsetSeed;
        byte[] table = encodedStrings;
        int current = 118 - startSeed;
        int length = 67 - lengthSeed;
        byte[] out = new byte[length];
        int pos = -1;
        int last = length - 1;
        while (true) {
            pos++;
            out[pos] = (byte) current;
            if (pos == last) {
                // The hibyte 0 constructor maps each byte to a char from 0 to 255, and intern
                // returns the pooled instance for equal strings.
                return new String(out, 0).intern();
            }
            // current is an int, and the cast on store wraps it into a byte.
            current += table[index] - 5;
            index++;
        }
    }
}
