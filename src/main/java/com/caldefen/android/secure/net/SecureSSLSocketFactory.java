/*
 * Builds TLS sockets for callers that take an SSLSocketFactory. Each createSocket first tries to
 * build a fresh SSLContext for that socket, using a trust manager that CertificateErrorReporter
 * creates for the target host and this instance's keyManagers. If that context cannot be created
 * or initialised, with NoSuchAlgorithmException or KeyManagementException, the socket is made from
 * the context built in the constructor instead, while IOException still propagates. Every socket
 * returned passes through logEnabledProtocols, and the cipher-suite queries go to the
 * constructor's factory.
 */
package com.caldefen.android.secure.net;

import com.caldefen.android.CertificateErrorReporter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SecureSSLSocketFactory extends SSLSocketFactory {

    /**
     * decodeString reads this table as running deltas, and the constructors and vg_createSocket
     * index it directly for their decodeString arguments, so the two uses are coupled.
     */
    private static final byte[] encodedStrings = {34, -103, 30, 13, 0, 7, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 76, -43, -33,
            2, 9, -5, 7, 71, -72, -7, -4, -1, 72, 12, -73, -5, -6, 84, -80, 1, -3, -2, 72, 12, -41, -37, 9, -15, 51,
            -35, 0, -14, 13, -14, 0, 83, -76, -3, 12, 2, -11, 36, -39, -4, -1, 72, 12, -73, -5, -6, 84, -76, -3, 12, 2,
            -11, 28, -31, -3, -2, 75, 9, -72, -7, -4, -1, 58, 26, -12, 2, 63, -72, 11, 6, -20, 75, -51, -13, 10, -14, 3,
            6, 5, 54, -69, 14, 2, -18, 3, 13, 55, -64, 9, -15, 70, -37, -33, 2, 9, 6, -17, 33, 0, 7, -7, -28, 12, -8, 6,
            -15, 46, -27, -2, -17, 5, -3, -7, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 76, -43, -28, 12, -8, 6,
            -15, 84, -83, 4, 12, -8, 6, -15, 72, 12, -51, -33, 2, 9, -5, 7, 71, -72, -7, -4, -1, 72, 12, -73, -5, -6,
            84, -80, 1, -3, -2, 72, 12, -66, -13, 0, 3, 7, 4, -13, 78, -65, -20, 1, 5, 44, -41, -3, -4, 14, 60, 9, -72,
            -7, -4, -1, 58, 26, 0, 13, -69, -9, 13, -1, -10, 7, 17, 8, -7, 4, -31, 27, -28, 12, -8, 6, -15, -15, 13, 4,
            -19, 15, 18, -28, 12, -8, 6, -15, 76, -33, -37, 9, -15, 51, -35, 0, -14, 13, -14, 0, 83, -72, -7, -4, -1,
            72, 12, -73, -5, -6, 84, -80, 1, -3, -2, 75, 9, -72, -7, -4, -1, 58, 26, -44, -6, 9, 8, 68, -78, -1, -5, 84,
            -69, -9, 13, -1, -10, 7, 69, -80, -2, 3, -5, 5, 12, -12, 3, 61, -68, 71, 12, -51, 0, 7, -42, 67, 7, 12, -52,
            8, -7, -35, 69, 5, 12, -52, 8, -7, -35, 69, 3, -3, 5, 12, -52, 8, -7, -35, 69, 3, -4, -9, 13, -1, -10, 7,
            17, 8, -7, 4, -31, 27, -28, 12, -8, 6, -15, 15, 8, -4, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 84,
            -72, -7, -4, -1, -15, 13, 4, -19, 15, 18, -28, 12, -8, 6, -15, 76, -33, -37, 9, -15, 51, -35, 0, -14, 13,
            -14, 0, 83, -65, -3, 0, -14, 13, -14, 0, 71, 12, -73, -5, -6, 84, -80, 1, -3, -2, 72, 12, -41, -37, 9, -15,
            51, -35, 0, -14, 13, -14, 0, 83, -76, -3, 12, 2, -11, 43, -35, 0, -14, 13, -14, 0, 71, 12, -73, -5, -6, 84,
            -76, -3, 12, 2, -11, 28, -31, -3, -2, 75, 9, -72, -7, -4, -1, 58, 26, 8, -7, -35, 69, 3, -4, -15, 13, 4,
            -19, 15, 18, -28, 12, -8, 6, -15, 76, -43, -33, 2, 9, -5, 7, 71, -72, -7, -4, -1, 72, 12, -73, -5, -6, 84,
            -80, 1, -3, -2, 75, 9, -72, -7, -4, -1, 58, 26};
    
    /**
     * Used only by the two cipher-suite methods; the createSocket fallbacks ask sslContext for its
     * factory again.
     */
    private final SSLSocketFactory socketFactory;
    /**
     * The fallback context, which is initialised once when the object is constructed.
     */
    private final SSLContext sslContext;
    /**
     * Per instance. The two-argument constructor sets it, and the no-argument constructor leaves
     * it null; vg_createSocket uses whatever it holds.
     */
    private KeyManager[] keyManagers;
    
    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int lengthKey, int indexKey, int offset) {
    	// Walks the table from position 463 - indexKey. Here the current entry is subtracted
    	// before idx advances, so the first delta read is at the start position itself.
    	int stridx = 0;

		// The output length is 91 - lengthKey, so lengthKey must stay below 91 for the loop to
		// write at least one slot.
		byte[] strarray = new byte[91 - lengthKey];
		int idx = 463 - indexKey;
		// The first byte is offset + 45; an offset of -10 gives 35. Each later byte subtracts the
		// next entry and keeps the low 8 bits.
		int value = offset + 45;

		while (true) {
			strarray[stridx] = (byte) value;
			if (stridx == strarray.length - 1) {
				break;
			}
			value = value - encodedStrings[idx];
			idx++;
			stridx++;
		}

		String stringRet = new String(strarray, 0);
		return stringRet.intern();
	}
    
    public SecureSSLSocketFactory() throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        // The decoded algorithm name is resolved by the installed providers, and getInstance
        // throws NoSuchAlgorithmException if none supports it.
        sslContext = SSLContext.getInstance(decodeString(encodedStrings[34], encodedStrings[15], -encodedStrings[59]));
        // Key managers and the SecureRandom are left as null, so the provider's defaults apply.
        // The trust manager here is created without a host, unlike the per-socket ones.
        sslContext
                .init(null, new TrustManager[] {CertificateErrorReporter.createTrustManager()}, null);
        socketFactory = sslContext.getSocketFactory();
    }

    public SecureSSLSocketFactory(KeyManager[] keyManagers,
                                  TrustManager[] trustManagers)
            throws NoSuchAlgorithmException, KeyManagementException {
        // Assigned before getInstance and init.
        this.keyManagers = keyManagers;
        sslContext = SSLContext.getInstance(decodeString(encodedStrings[34], encodedStrings[15], -encodedStrings[59]));
        // The caller's trust managers replace CertificateErrorReporter's for this fallback context
        // only, because the per-socket contexts still use CertificateErrorReporter.
        sslContext.init(keyManagers, trustManagers, null);
        socketFactory = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the cipher suites of the context built in the constructor, not of the per-socket
        // contexts that createSocket uses.
        return socketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return socketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        try {
            // The empty catches make any context failure fall through to the fallback below, while
            // an IOException from the socket itself propagates to the caller.
            return logEnabledProtocols(vg_createSocket(socket, host, port, autoClose));
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        // This path uses the constructor's trust managers, so no host-specific trust manager is
        // involved.
        return logEnabledProtocols(sslContext.getSocketFactory().createSocket(
                socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        try {
            return logEnabledProtocols(vg_createSocket(host, port));
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return logEnabledProtocols(sslContext.getSocketFactory().createSocket(
                host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        try {
            return logEnabledProtocols(vg_createSocket(host, port,
                    localAddress, localPort));
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return logEnabledProtocols(sslContext.getSocketFactory().createSocket(
                host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        try {
            return logEnabledProtocols(vg_createSocket(host, port));
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return logEnabledProtocols(sslContext.getSocketFactory().createSocket(
                host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        host.getHostName();
        try {
            return logEnabledProtocols(vg_createSocket(host, port, localAddress, localPort));
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return logEnabledProtocols(sslContext.getSocketFactory().createSocket(
                host, port, localAddress, localPort));
    }

    private static Socket logEnabledProtocols(Socket socket) {
        // Only SSLSocket instances are inspected, and every socket is returned unchanged.
        if (socket instanceof SSLSocket) {
            try {
                String[] protocols = ((SSLSocket) socket).getEnabledProtocols();
                Arrays.toString(protocols);
            } catch (IllegalArgumentException unsupportedEnumException) {
                // An IllegalArgumentException thrown while reading the protocols is absorbed, so
                // the socket is still returned.
                unsupportedEnumException.getMessage();
            }
        }

        return socket;
    }

    private Socket vg_createSocket(InetAddress host, int port) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        // A new context is built for every socket, so that its trust manager can be tied to this
        // host.
        SSLContext sslContext1 = SSLContext.getInstance(decodeString(encodedStrings[34], encodedStrings[15], -encodedStrings[59]));
        // InetAddress.getHostName may perform a reverse lookup when the address was created
        // without a name, and that lookup can block.
        String hostName = host.getHostName();
        sslContext1.init(keyManagers, new TrustManager[] {CertificateErrorReporter.createTrustManager(hostName)}, null);

        return sslContext1.getSocketFactory().createSocket(host, port);
    }

    private Socket vg_createSocket(String host, int port)
            throws IOException, NoSuchAlgorithmException,
            KeyManagementException {
        SSLContext sslContext1 = SSLContext.getInstance(decodeString(encodedStrings[34], encodedStrings[15], -encodedStrings[59]));

        // keyManagers is this instance's field, so client credentials come from its
        // two-argument construction, or are null for the no-argument one.
        sslContext1.init(keyManagers, new TrustManager[] {CertificateErrorReporter.createTrustManager(host)}, null);

        return sslContext1.getSocketFactory().createSocket(host, port);
    }

    private Socket vg_createSocket(String host, int port,
                                          InetAddress localAddress, int localPort) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext1 = SSLContext.getInstance(decodeString(encodedStrings[34], encodedStrings[15], -encodedStrings[59]));

        // Built the same way as the String-host variant, but connects with the given local bind
        // address and port.
        sslContext1.init(keyManagers, new TrustManager[] {CertificateErrorReporter.createTrustManager(host)}, null);
        return sslContext1.getSocketFactory().createSocket(host, port,
                localAddress, localPort);
    }

    private Socket vg_createSocket(Socket s, String host, int port,
                                          boolean autoClose) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext1 = SSLContext.getInstance(decodeString(encodedStrings[34], encodedStrings[15], -encodedStrings[59]));

        sslContext1.init(keyManagers, new TrustManager[] {CertificateErrorReporter.createTrustManager(host)}, null);
        // Layers TLS over the existing socket s. Whether closing the TLS socket also closes s is
        // controlled by autoClose.
        return sslContext1.getSocketFactory().createSocket(s, host, port,
                autoClose);
    }

    private Socket vg_createSocket(InetAddress address, int port,
                                          InetAddress localAddress, int localPort) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext1 = SSLContext.getInstance(decodeString(encodedStrings[34], encodedStrings[15], -encodedStrings[59]));
        // The name passed to the trust manager comes from getHostName, so it may be a
        // reverse-lookup result or the literal address text.
        String hostName = address.getHostName();
        sslContext1.init(keyManagers, new TrustManager[] {CertificateErrorReporter.createTrustManager(hostName)}, null);

        return sslContext1.getSocketFactory().createSocket(address, port,
                localAddress, localPort);
    }
}
