/*
 * Builds TLS sockets for the Apache HttpClient socket-factory API. Each createSocket call first
 * tries a fresh SSLContext whose single trust manager comes from CertificateErrorReporter, and
 * that trust manager is host-specific for layered sockets. If building that context fails with a
 * key-management or algorithm error, the call falls back to the context built in the constructor.
 * Every returned socket then goes through applyTlsSettings before the caller gets it. The context
 * protocol name and the socket protocol names are all produced at runtime by decodeString from the
 * shared encodedStrings table.
 */
package com.caldefen.android.secure.net;

import com.caldefen.android.CertificateErrorReporter;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@Deprecated
public class StrictSSLSocketFactory extends SSLSocketFactory {

    /**
     * Only used ORed with a constant to form one decodeString argument, so changing it changes
     * which protocol name is produced.
     */
    private static int mask = 3;

    /**
     * Serves both as the encoded text read by decodeString and, by position, as a source of
     * several numbers passed to it, so editing any entry can change more than one derived string.
     */
    private static final byte[] encodedStrings = {94, 95, -45, -42, 15, 8, -4, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 84, -78,
            -1, 79, -72, -7, -4, -1, 0, 7, -12, 2, 63, -72, 11, 6, -20, 75, -51, -13, 10, -14, 3, 6, 5, 54, -69, 14, 2,
            -18, 3, 13, 55, -64, 9, -15, 70, -37, -33, 2, 9, 6, -17, 33, 0, 7, -7, -28, 12, -8, 6, -15, 46, -27, -2,
            -17, 5, -3, -7, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 76, -43, -28, 12, -8, 6, -15, 84, -83, 4, 12,
            -8, 6, -15, 72, 12, -51, -33, 2, 9, -5, 7, 71, -72, -7, -4, -1, 72, 12, -73, -5, -6, 84, -80, 1, -3, -2, 72,
            12, -66, -13, 0, 3, 7, 4, -13, 78, -65, -20, 1, 5, 44, -41, -3, -4, 14, 60, 9, -72, -7, -4, -1, 58, 26, 8,
            -7, -35, 69, -44, -6, 9, 8, 68, -78, -1, -5, 84, -69, -9, 13, -1, -10, 7, 69, -80, -2, 3, -5, 5, 12, -12, 3,
            61, -68, 71, 12, -51, 0, 7, -42, 67, 7, 12, -52, 8, -7, -35, 69, 5, 12, -52, 8, -7, -35, 69, 3, -3, 5, 12,
            -52, 8, -7, -35, 69, 3, -4, 15, 8, -4, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 84, -72, -7, -4, -1, 8,
            -7, -35, 69, 3, -4, 8, -7, -35, 69, 3, -3};

    /**
     * Fallback context, initialised once in the constructor and used only when building a per-call
     * context throws.
     */
    private SSLContext sslContext;

    public StrictSSLSocketFactory()
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // Both createSocket overrides build their sockets from this class's own contexts, so the
        // parent's truststore setup does not take part in socket creation here.
        super((KeyStore) null);

        // The same decodeString arguments give the third protocol name enabled in
        // applyTlsSettings.
        sslContext = SSLContext.getInstance(decodeString(encodedStrings[61] + 1, encodedStrings[16], encodedStrings[9]));
        // Null key managers and a null SecureRandom leave those choices to the platform defaults;
        // only the trust manager is supplied.
        sslContext.init(null, new TrustManager[]{CertificateErrorReporter.createTrustManager()}, null);
    }

    /**
     * Restricts the enabled protocols of an SSL socket.
     * Configuration errors are ignored and the socket is returned as is.
     *
     * @param socket The socket to configure.
     * @return The same socket.
     */
    private static Socket applyTlsSettings(Socket socket) {
        // Sockets that are not SSLSocket instances are returned untouched.
        if (socket instanceof SSLSocket) {
            try {
                SSLSocket sslSocket = (SSLSocket) socket;

                // Three names are built by one decoder; any name the socket does not support makes
                // setEnabledProtocols throw.
                String[] protocols = {
                        decodeString(encodedStrings[61] + 1, mask | 0x54, encodedStrings[29]),
                        decodeString(encodedStrings[61] + 1, encodedStrings[26], encodedStrings[9]),
                        decodeString(encodedStrings[61] + 1, encodedStrings[16], encodedStrings[9])
                };

                // An IllegalArgumentException here is caught below and skips the remaining
                // configuration step.
                sslSocket.setEnabledProtocols(protocols);

                // Fetch the list of supported protocols.
                String[] supportedProtocols = ((SSLSocket) socket).getSupportedProtocols();

                ((SSLSocket) socket).setEnabledCipherSuites(supportedProtocols);
            } catch (IllegalArgumentException e) {
                // Configuration failures are ignored; the socket is still returned.
                e.getMessage();
            }
        }
        // Returns the same object that was passed in, configured or not.
        return socket;
    }

    /**
     * A new context is built on every call so the trust manager can be bound to this host; checked
     * exceptions reach the caller. With autoClose true, closing the returned socket also closes
     * the wrapped one.
     */
    public static Socket vg_createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, NoSuchAlgorithmException, KeyManagementException {

        SSLContext sslContext = SSLContext.getInstance(decodeString(encodedStrings[61] + 1, encodedStrings[16], encodedStrings[9]));
        sslContext.init(null, new TrustManager[]{CertificateErrorReporter.createTrustManager(host)}, null);

        // Layers TLS over an already connected plain socket rather than opening a new connection.
        Socket modifiedSock = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        return modifiedSock;

    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        try {
            return applyTlsSettings(vg_createSocket(socket, host, port, autoClose));
        } catch (KeyManagementException | NoSuchAlgorithmException ignore) {
            return applyTlsSettings(sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
        }
    }

    /**
     * Returns an unconnected socket, built either from a fresh context or from the shared one.
     */
    @Override
    public Socket createSocket() throws IOException {
        try {
            return applyTlsSettings(vg_createSocket());
        } catch (KeyManagementException | NoSuchAlgorithmException ignore) {
            return applyTlsSettings(sslContext.getSocketFactory().createSocket());
        }
    }

    /**
     * Builds the same kind of context as the constructor, but anew on each call, and returns an
     * unconnected socket.
     */
    public static Socket vg_createSocket() throws IOException, NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance(decodeString(encodedStrings[61] + 1, encodedStrings[16], encodedStrings[9]));
        sslContext.init(null, new TrustManager[]{CertificateErrorReporter.createTrustManager()}, null);

        Socket socket = sslContext.getSocketFactory().createSocket();
        return socket;
    }

    /**
     * Output has lengthBase + 3 bytes and the first byte is 118 - keyBase. Each later byte is the
     * previous one minus the next table entry, reading from 238 - offsetBase + 1 onward because
     * index is incremented before use. For example, a length of 3 reads the entries at start + 1
     * and start + 2.
     */
    private static String decodeString(int keyBase, int offsetBase, int lengthBase) {
        int index = 238 - offsetBase;
        int length = lengthBase + 3, key = 118 - keyBase;
        byte[] bytes = encodedStrings;
        byte[] result = new byte[length];
        for (int j = 0; ; j++) {
            result[j] = (byte) key;
            index++;
            if (j + 1 == length)
                break;
            key = key - bytes[index];
        }
        // The hibyte constructor maps each byte to a char from 0 to 255, and intern makes repeated
        // calls return the same String instance.
        return new String(result, 0).intern();
    }
}
