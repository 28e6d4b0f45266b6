/*
 * An Apache DefaultHttpClient whose connection manager registers two schemes. The one on port 80
 * uses plain sockets, and the one on port 443 uses a StrictSSLSocketFactory with
 * STRICT_HOSTNAME_VERIFIER. Both scheme names are rebuilt from ENCODED_DATA when the manager is
 * created.
 */
package com.caldefen.android.secure.net;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 
 * A deprecated extension of DefaultHttpClient that registers a strict SSL
 * socket factory for HTTPS.
 * 
 */
@Deprecated
public class SecureHttpClient extends DefaultHttpClient {

    private static final byte[] ENCODED_DATA = {0x08, 0x68, (byte) 0xd4, 0x24, 0x0D, (byte) 0xFF, (byte) 0xC2, (byte) 0x49, (byte) 0xF6, (byte) 0xFB, 0x15, (byte) 0xB6, 0x34, 0x0E, (byte) 0xF7, 0x0F, (byte) 0xFE, (byte) 0xFB, (byte) 0xFC, (byte) 0xCB, 0x46, (byte) 0xF3, (byte) 0xFF, 0x13, (byte) 0xFE, (byte) 0xF4, (byte) 0xCA, 0x41, (byte) 0xF8, 0x10, (byte) 0xBB, 0x26, 0x13, (byte) 0xFF, 0x13, (byte) 0xFE, (byte) 0xF4, (byte) 0xE4, 0x2D, 0x01, (byte) 0xFD, (byte) 0xD4, 0x2A, (byte) 0xFE, (byte) 0xFD, 0x0A, 0x07, 0x0D, 0x01, (byte) 0xFD, 0x04, 0x0D, 0x01, (byte) 0xFD};

    /**
     * Produces length+4 chars, starting from the value 104-order*5. Each later char adds the next
     * entry minus 1, reading from index offset+5. For example, length 4 gives 8 chars and reads
     * entries offset+5 through offset+11.
     */
    private static String decodedString(byte[] encodedBytes, int order, int length, int offset) {
        int paddingIndex = offset + 4;

        byte[] plainText = new byte[length + 4];

        int index = 104 - order * 5;
        for (int i = 0; i < plainText.length; i++) {
            paddingIndex++;

            plainText[i] = (byte) index;
            if (i != plainText.length - 1)
                index = index + encodedBytes[paddingIndex] - 1;
        }

         return new String(plainText, 0);
    }

    /**
     * Prepare a strict SSL socket factory instance.
     */
    private static StrictSSLSocketFactory createStrictSocketFactory() {
        StrictSSLSocketFactory factory = null;

        // Any exception while building the factory is swallowed, and the method then returns null.
        try {
            factory = new StrictSSLSocketFactory();
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception e) {
        }

        return factory;
    }

    /**
     * Constructor for SecureHttpClient.
     */
    public SecureHttpClient() {
        // DefaultHttpClient builds its connection manager lazily on first use, so the override
        // below also takes effect through these constructors.
        super();
    }

    /**
     * Constructor for SecureHttpClient.
     */
    public SecureHttpClient(HttpParams params) {
        super(params);
    }

    /**
     * Override to create a strict socket factory for HTTPS.
     */
    @Override
    public ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme(decodedString(ENCODED_DATA, ENCODED_DATA[39] - 1, ENCODED_DATA[39] - 1, (ENCODED_DATA[39] - 1) | 0x2e).intern(), PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme(decodedString(ENCODED_DATA, ENCODED_DATA[39] - 1, ENCODED_DATA[39], ENCODED_DATA[42]).intern(), createStrictSocketFactory(), 443));
        // A SingleClientConnManager handles one connection at a time and shares this client's
        // parameters.
        return new SingleClientConnManager(getParams(), registry);
    }
}
