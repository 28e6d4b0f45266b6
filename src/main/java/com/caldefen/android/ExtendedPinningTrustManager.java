/*
 * Checks server certificate chains for TLS connections in two stages. First the platform's default
 * X509 trust manager validates the chain. Then a digest of each certificate is compared with the
 * pins stored for the host in SdkSession.cacheTable. Each checkServerTrusted overload follows the
 * same order: validateChain rejects null or empty chains and offline mode, the delegate runs, and
 * verifyPins runs unless the class-wide pinningDisabled flag is set. Delegate failures and pin
 * mismatches go to CertificateErrorReporter, and all log text, error text and the digest algorithm
 * name are rebuilt at run time by decodeString from encodedStrings.
 */
package com.caldefen.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGuardFactory;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import vkey.android.vos.VosWrapper;

@RequiresApi(api = Build.VERSION_CODES.N)
public final class ExtendedPinningTrustManager extends X509ExtendedTrustManager {
    /**
     * Performs the standard chain validation. It stays null if the factory lookup in the
     * constructor fails, and then the checkServerTrusted overloads go straight from validateChain
     * to pin checking.
     */
    private X509ExtendedTrustManager delegate;
    /**
     * Key into the pin table. Only the one-argument constructor sets it, and verifyPins overwrites
     * it with its lower-case form.
     */
    private String host;
    /**
     * Maps a lower-case host to a List of digest strings in the form digestCertificate produces. A
     * null table means no pin check happens at all.
     */
    private final Hashtable pins;
    /**
     * Shared by every instance in the process. When true, delegate failures are not reported and
     * verifyPins is skipped, but the delegate still runs and its exceptions still propagate.
     */
    private static boolean pinningDisabled;
    /**
     * Read only as decodeSeed >>> 2 in validateChain, which gives an offset of 56 (226 >>> 2).
     */
    private static int decodeSeed = 226;
    /**
     * Each entry is a step between successive characters in decodeString, not a character itself.
     * Strings overlap in this table, so changing one entry alters every string read across it.
     */
    private static final byte[] encodedStrings = {102, 51, -22, 15, 72, 11, 8, -5, -8, 7, -1, 0, 10, -38, 43, -1, -2, 11, 8, -30, 32,
            5, 0, 3, -13, 1, -66, 58, -33, -3, 11, 14, 53, -2, -13, 11, -8, 3, 1, -14, 32, 5, 0, 3, -37, 22, 15, -11, 8,
            0, 15, 2, -5, -42, 50, 27, 7, 2, -3, 7, -5, -69, 70, 7, 12, -16, 3, 12, -5, 1, 80, 3, 7, -82, 75, 7, -76,
            78, 5, 2, -2, 12, -3, -78, 78, -1, 12, 3, 35, 0, -7, -4, 19, -30, 32, 5, 0, 3, -37, 22, 15, -11, 8, 0, 15,
            -68, -10, -35, 41, 6, 3, -82, 7, -1, 0, 10, -22, 20, 15, 6, -15, 15, -28, 32, 5, 0, 3, -13, 1, -66, 58, -33,
            -3, 11, 14, 53, -2, -13, 11, -8, 3, 1, -14, 32, 5, 0, 3, -37, 22, 15, -11, 8, 0, 15, -80, 85, -2, -10, 10,
            -4, 17, -82, -13, 48, -18, 19, -12, -9, 9, 8, -15, 10, -40, 44, 5, -10, 10, -27, 25, 17, 5, -6, 5, -5, -73,
            36, 15, 4, -9, -1, 5, -4, 0, 21, -13, -67, 48, 35, 7, -82, 47, 22, 21, -15, 7, -39, 28, 48, -18, 19, -12,
            -66, 74, -5, 20, -81, 70, 3, 17, -13, 0, 19, -13, 1, -66, 86, -10, 12, -11, -2, 21, -70, -10, 68, 12, 5,
            -10, 10, 0, 7, -5, -69, 80, -7, 17, 5, -6, 5, -5, 39, -1, 0, 10, 0, 7, -5, -69, 53, 2, -5, -42, 53, -9, -5,
            -13, 5, 3, -20, 72, 5, 7, -5, 0, 15, 0, 4, -7, 7, 8, -82, 10, -12, 17, -49, 45, 2, 5, 10, -2, -48, 51, -14,
            9, 13, 0, -15, 19, 9, -41, 25, 17, 5, -6, 5, -5, 0, 7, -5, -69, 72, -3, 10, 5, -5, 1, -66, 68, 5, 0, 0, 22,
            0, -12, -67, 81, -7, -68, 69, 14, 1, 8, -13, 21, -2, -82, 80, 9, -7, 2, 14, 0, -61, 74, -9, -4, 22, -73, 53,
            15, -8, 16, -1, -4, -3, -52, 71, -12, 0, 20, -1, -11, -53, 66, -7, 17, -68, 72, 0, 5, 0, 3, -5, -10, 15,
            -11, 8, 0, 15, -66, 25, 53, -2, -13, 11, -8, 3, 1, -15, 35, 0, -7, -4, 19, -30, 32, 5, 0, 3, -37, 22, 15,
            -11, 8, 0, 15, 36, 15, 4, -9, -1, 5, -4, 0, 21, -13, -67, 47, 22, 21, -15, 7, 7, -1, 0, 10, -22, 20, 15, 6,
            -15, 15, -28, 32, 5, 0, 3, -13, 1, -40, -24, 58, -33, -3, 11, 12, 36, 15, 4, -9, -1, 5, -4, 0, 21, -13, -67,
            75, 12, -81, 71, 10, 5, 6, 7, 7, -1, 0, 10, -22, 20, 15, 6, -15, 15, -28, 32, 5, 0, 3, -13, 1, -40, -24, 58,
            -33, -3, 11, 12, 36, 15, 4, -9, -1, 5, -4, 0, 21, -13, -67, 67, 19, 2, -15, 26, -87, 75, 12, -81, 80, 9, -7,
            2, -13, 37, 2, -2, 12, -3, -78, 75, 12, -81, 80, 9, -7, 2, -9, -5, -18, 7, 5, 3, -7, 72, 11, 5, -80, 53, 2,
            -5, -42, 79, -2, 12, -4, -10, 21, -15, 7, -69, 2, -5, -42, 50, 27, 7, 2, -3, 7, -5, -69, 71, 11, -11, 3, 12,
            -5, 1, 7, -1, 0, 10, -22, 20, 15, 6, -15, 15, -28, 32, 5, 0, 3, -13, 1, -66, 58, -33, -3, 11, 14, 53, -2,
            -13, 11, -8, 3, 1, -14, 32, 5, 0, 3, -37, 22, 15, -11, 8, 0, 15, -80, 85, 2, -5, -37, 43, -5, 4, 7, -7, -67};

    /**
     * Initialising the factory with a null KeyStore makes it use the system's default trusted CAs.
     * Only the first returned manager is kept, cast to the extended type.
     */
    public ExtendedPinningTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length > 0) {
                this.delegate = (X509ExtendedTrustManager) trustManagers[0];
            }
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            e.getMessage();
        }
        // The table reference is taken once. Later changes to that same table are seen here, but a
        // different table assigned to SdkSession.cacheTable afterwards is not.
        this.pins = SdkSession.cacheTable;
    }

    public ExtendedPinningTrustManager(String host) {
        // Runs the no-argument constructor first, so the delegate and pin table exist before the
        // host is recorded.
        this();
        this.host = host;
    }

    // Only hosts present in the pin table are checked against their pinned digests.
    private void verifyPins(X509Certificate[] chain) throws CertificateException {
        if (this.pins != null) {
            // Lower-casing with a fixed locale keeps the key lookup independent of the device
            // language.
            this.host = this.host.toLowerCase(Locale.ENGLISH);
            if (this.pins.containsKey(this.host)) {
                List list = (List) this.pins.get(this.host);
                boolean matched = false;
                // A listed host with a null or empty list can never match, so it always reaches
                // the mismatch branch.
                if (list != null && !list.isEmpty()) {
                    // One matching certificate anywhere in the chain, leaf or issuer, is enough,
                    // and the loop stops at the first hit.
                    for (X509Certificate certificate : chain) {
                        if (list.contains(digestCertificate(certificate.getEncoded()))) {
                            matched = true;
                            break;
                        }
                    }
                }
                // The mismatch is handed to CertificateErrorReporter as a new
                // CertificateException. This method does not throw it itself.
                if (!matched) {
                    byte[] table = encodedStrings;
                    String tag = decodeString(table[32] + 1, 406, table[187]);
                    byte messageStart = table[11];
                    // The offset is derived from the same table byte as the first character by
                    // OR-ing in fixed bits, so changing table[11] moves both the starting
                    // character and the read position.
                    String message = this.host + decodeString(messageStart, messageStart | 0x1f, table[64]);
                    // Logs only when VGuardFactory.debug is set and both decoded strings are
                    // non-null.
                    if (VGuardFactory.debug && tag != null && message != null) {
                        Log.e(tag, message);
                    }
                    byte errorStart = table[88];
                    CertificateErrorReporter.reportCertificateError(new CertificateException(decodeString(errorStart, errorStart | 0x15c, table[92])));
                }
            }
        }
    }

    /**
     * Hashes the DER encoding with the algorithm whose name is decoded from the table, then
     * renders the bytes through Utility.encode. Any exception, including an unknown algorithm
     * name, yields null instead of propagating.
     */
    private static String digestCertificate(byte[] encoded) {
        try {
            byte[] table = encodedStrings;
            MessageDigest messageDigest = MessageDigest.getInstance(decodeString(table[1], -table[53], table[21]));
            messageDigest.reset();
            return new String(Utility.encode(messageDigest.digest(encoded)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Queues the change on the VosWrapper executor, so the flag takes its new value only when that
     * task runs. Without a context from SdkSession the request is dropped.
     */
    public static void setPinningDisabledAsync(boolean disabled) {
        Context context = SdkSession.getContext();
        if (context != null) {
            VosWrapper.getInstance(context).execute(() -> setPinningDisabled(disabled));
        }
    }

    private static void setPinningDisabled(boolean disabled) {
        pinningDisabled = disabled;
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        // Runs first, so null or empty chains and offline mode are rejected before the delegate
        // sees the chain.
        validateChain(chain);
        X509ExtendedTrustManager x509ExtendedTrustManager = this.delegate;
        if (x509ExtendedTrustManager != null) {
            try {
                x509ExtendedTrustManager.checkServerTrusted(chain, authType, socket);
            } catch (CertificateException e) {
                // Reporting is suppressed while pinning is disabled, but the exception is always
                // rethrown, so the check still fails.
                if (!pinningDisabled) {
                    CertificateErrorReporter.reportCertificateError(e);
                }
                throw e;
            }
        }
        // Pins are consulted only after the platform check has passed.
        if (pinningDisabled) {
            return;
        }
        verifyPins(chain);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        // Same sequence as the Socket overload. The SSLEngine is passed only to the delegate.
        validateChain(chain);
        X509ExtendedTrustManager x509ExtendedTrustManager = this.delegate;
        if (x509ExtendedTrustManager != null) {
            try {
                x509ExtendedTrustManager.checkServerTrusted(chain, authType, engine);
            } catch (CertificateException e) {
                if (!pinningDisabled) {
                    CertificateErrorReporter.reportCertificateError(e);
                }
                throw e;
            }
        }
        if (pinningDisabled) {
            return;
        }
        verifyPins(chain);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        validateChain(chain);
        // Read through the X509TrustManager interface, which the extended type implements, so this
        // overload uses the two-argument check.
        X509TrustManager x509TrustManager = this.delegate;
        if (x509TrustManager != null) {
            try {
                x509TrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                if (!pinningDisabled) {
                    CertificateErrorReporter.reportCertificateError(e);
                }
                throw e;
            }
        }
        if (pinningDisabled) {
            return;
        }
        verifyPins(chain);
    }

    /**
     * Null and empty chains raise IllegalArgumentException rather than CertificateException, so
     * callers catching only the checked type will not see them.
     */
    private void validateChain(X509Certificate[] chain) throws CertificateException {
        if (chain == null) {
            byte[] table = encodedStrings;
            throw new IllegalArgumentException(decodeString(table[499], 104, table[200]));
        }
        if (chain.length == 0) {
            byte[] table = encodedStrings;
            throw new IllegalArgumentException(decodeString(table[499], 147, -table[53]));
        }
        byte[] table = encodedStrings;
        // The tag and hostTag calls use identical arguments, so both log lines share one tag.
        String tag = decodeString(table[225], decodeSeed >>> 2, table[11]);
        String modeMessage = decodeString(83, 401, table[160]) + SdkSession.offlineMode;
        if (VGuardFactory.debug && tag != null && modeMessage != null) {
            Log.i(tag, modeMessage);
        }
        String hostTag = decodeString(table[225], decodeSeed >>> 2, table[11]);
        int hostMessageStart = table[77] - 1;
        String hostMessage = decodeString(hostMessageStart, hostMessageStart | 0x180, table[187]) + this.host;
        if (VGuardFactory.debug && hostTag != null && hostMessage != null) {
            Log.i(hostTag, hostMessage);
        }
        // Offline mode rejects every chain. The check comes after the debug logging, so the mode
        // and host are still logged first.
        if (SdkSession.offlineMode) {
            throw new CertificateException(decodeString(table[32] + 1, 363, table[14]));
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client chains go to the delegate alone, without pin checks.
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
    }

    // Rebuilds a string from the encoded table, starting at the given offset.
    private static String decodeString(int firstChar, int offset, int length) {
        // The first character is firstChar + 32. Each following character adds table[index] - 2 to
        // the previous value, with index starting at 568 - offset, so an offset of 406 reads from
        // index 162 onward.
        int current = firstChar + 32;
        byte[] table = encodedStrings;
        // The result has length + 2 characters. The loop returns right after filling the last
        // slot, so exactly length + 1 table bytes are read.
        int size = length + 2;
        int index = 568 - offset;
        byte[] chars = new byte[size];
        int last = size - 1;
        int position = 0;
        while (true) {
            chars[position] = (byte) current;
            if (position == last) {
                // The high-byte String constructor turns each byte into a char with a zero high
                // byte. intern returns one shared instance per distinct text.
                return new String(chars, 0).intern();
            }
            position++;
            current = current + table[index] - 2;
            index++;
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[1];
    }
}
