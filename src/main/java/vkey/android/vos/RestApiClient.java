/*
 * Sends one HTTPS request set up through setters and stores the response text and status code for
 * later reads. execute runs performRequest on the caller's thread or, when a listener is set, on a
 * new thread through AsyncRequestTask, which then calls the listener. performRequest attaches a
 * HostnameChecker and either the default socket factory or a TlsSocketFactory built from a client
 * keystore. On a 401 it answers the server's challenge through buildAuthorization and calls itself
 * again, for at most four retries. Header names, method names and other constant text are rebuilt
 * at run time by the decode helpers from the ENCODED tables.
 */
package vkey.android.vos;

import android.util.Base64;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.quamera.nofsdk.core.StringAppender;
import com.quamera.nofsdk.core.StringBuilderFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RestApiClient {
    /**
     * Caps the challenge-answer retries in performRequest; retryCount is only ever incremented, so
     * the cap covers every request made through one instance.
     */
    private static final int MAX_RETRIES = 4;
    private static final String LOG_TAG = "V-OS.RestAPI";
    /**
     * Read but never written by the shown code; passed to decode as is or shifted, e.g. 56 << 2 =
     * 224 and 56 >>> 1 = 28.
     */
    private static int stringSeed = 56;
    /**
     * Both the delta walk of decode and the index and argument values passed to decode are read
     * from this table.
     */
    private static final byte[] ENCODED = {};
    private String url;
    private String method;
    private String username;
    private String password;
    private int retryCount;
    private int timeout;
    private Map<String, String> headers;
    private String body;
    /**
     * Volatile because performRequest may run on the thread started by execute while another
     * thread reads these through the getters.
     */
    private volatile String response;
    private volatile int responseCode;
    private byte[] clientCertificate;
    private String clientCertificatePassword;
    private Boolean enabled;
    private ResponseListener listener;

    public interface ResponseListener {
        void onComplete(RestApiClient client);
    }

    /**
     * Builds the authorization header value answering the server's challenge,
     * or an empty string when no credentials are set.
     */
    private String buildAuthorization(URL requestUrl, String requestMethod, String challenge)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] table = ENCODED;
        int prefixMask = table[155] | 0x58;
        // Two challenge forms are handled: one starting with the decoded prefix gets the hashed
        // answer built below, any other gets a Base64 answer; both give an empty string when
        // username or password is null.
        if (challenge.startsWith(decode(table[155], prefixMask, prefixMask >>> 1))) {
            if (username != null && password != null) {
                String params = challenge.replaceFirst(decode(table[155], prefixMask, prefixMask >>> 1), "");
                // The remainder after the prefix is cut into parts; split with limit 2 then cuts
                // each part at its first separator only, so further separators stay inside the
                // value.
                String[] parts = params.split(decode(table[43], table[43] | 0xb2, table[168] - 1));
                HashMap<String, String> map = new HashMap<>();
                for (String part : parts) {
                    String[] pair = part.trim().split(decode(table[43], table[43] | 0xa1, table[0]), 2);
                    // Drops the value's first and last character, so xabcx is stored as abc; a
                    // part with no separator leaves pair of length 1 and pair[1] throws, and a
                    // repeated key keeps the later value.
                    map.put(pair[0], pair[1].substring(1, pair[1].length() - 1));
                }
                // getFile returns the path plus any query string, so the query enters both the
                // request hash and the returned text.
                String file = requestUrl.getFile();
                MessageDigest digest = MessageDigest.getInstance(decode(table[16], table[43], table[7]));
                // First hash: hex of the digest over username, one challenge field and password,
                // joined by the same decoded separator.
                String credentialHash = toHex(digest.digest((username + decode(table[43], table[43] | 0xa1, stringSeed)
                        + map.get(decode(table[25], table[55], table[43])) + decode(table[43], table[43] | 0xa1, stringSeed)
                        + password).getBytes(decode(table[14], 170, 29))));
                // digest() already resets the MessageDigest, so each later digest() call here
                // starts from an empty state.
                digest.reset();
                // Second hash covers the request method and the file part of the URL.
                String requestInput = StringAppender.build(StringBuilderFactory.create(requestMethod),
                        decode(table[43], table[43] | 0xa1, stringSeed), file);
                String requestHash = toHex(digest.digest(requestInput.getBytes(decode(table[25], table[25] | 0xc1, 29))));
                // Hashes the current time in milliseconds, so answers built in different
                // milliseconds differ even for the same challenge.
                String timeHash = toHex(digest.digest(
                        Long.toString(System.currentTimeMillis()).getBytes(decode(table[14], 170, 29))));
                // The final hash input joins the credential hash, two challenge fields, a fixed
                // piece, the time hash and the request hash in this order; a field missing from
                // the challenge is appended as the text null.
                StringBuilder responseInput = StringBuilderFactory.create(credentialHash)
                        .append(decode(table[43], table[43] | 0xa1, stringSeed))
                        .append(map.get(decode(table[25], 178, table[25])))
                        .append(decode(table[55], table[55] | 0xe0, stringSeed))
                        .append(timeHash)
                        .append(decode(table[43], table[43] | 0xa1, stringSeed))
                        .append(map.get(decode(table[16], table[16] | 0xe9, table[31])));
                String responseText = StringAppender.build(responseInput, decode(table[43], table[43] | 0xa1, stringSeed),
                        requestHash);
                String responseHash = toHex(digest.digest(responseText.getBytes(decode(table[25], table[25] | 0xc1, 29))));
                int tailMask = table[43] | 0xd9;
                // The returned text interleaves decoded fixed pieces with the username, three
                // challenge fields, the file, the final hash and the time hash, in the order
                // written here.
                return decode(table[109], 260, 46) + username + decode(table[55], table[1] - 1, 80)
                        + map.get(decode(table[25], table[55], table[43])) + decode(table[55], 102, 80)
                        + map.get(decode(table[25], 178, table[25])) + decode(table[14], stringSeed << 2, 80)
                        + file + decode(table[36], 137, 80) + responseHash + decode(table[14], 161, 80)
                        + map.get(decode(table[16], table[16] | 0xe9, table[31])) + decode(23, 88, 80) + timeHash
                        + decode(table[43], tailMask, tailMask & 0x174);
            }
            // An empty answer is still sent by performRequest on its retry, because only null
            // skips the header.
            return "";
        }
        if (username != null && password != null) {
            String credentials = username + decode(table[43], table[43] | 0xa1, stringSeed) + password;
            // Flags 0 is Base64.DEFAULT, without NO_WRAP; getBytes uses the platform default
            // charset.
            String encoded = Base64.encodeToString(credentials.getBytes(), 0, credentials.getBytes().length, 0);
            return StringAppender.build(new StringBuilder(), decode(table[155], table[155], table[232]), encoded);
        }
        return "";
    }

    /**
     * Stores only the URL and opens no connection. Defaults: the first method setMethod accepts,
     * no credentials, body, client certificate or listener, and 20000 ms for both connect and read
     * timeouts.
     */
    public RestApiClient(String url) {
        this.url = url;
        byte[] table = ENCODED;
        this.method = decode(table[16], table[16] | 0xa1, table[56] - 1);
        this.username = null;
        this.password = null;
        this.retryCount = 0;
        this.timeout = 20000;
        this.headers = new HashMap<>();
        this.body = null;
        this.response = null;
        this.responseCode = 0;
        this.clientCertificate = null;
        this.clientCertificatePassword = null;
        this.enabled = Boolean.TRUE;
        this.listener = null;
    }

    /**
     * Rebuilds a constant string: the first byte is 114 - seedValue, and each next byte is the
     * previous one minus the next table entry, read from index 275 - offset onward, until
     * lengthDelta + 1 bytes exist; e.g. seedValue 14 and lengthDelta 2 give three bytes starting
     * with 100.
     */
    private static String decode(int lengthDelta, int offset, int seedValue) {
        int index = 275 - offset;
        int length = lengthDelta + 1;
        int current = 114 - seedValue;
        byte[] table = ENCODED;
        byte[] out = new byte[length];
        int position = -1;
        int last = length - 1;
        int cursor;
        if (table == null) {
            cursor = index;
            cursor++;
            current = index + -current;
        } else {
            cursor = index;
        }
        while (true) {
            position++;
            out[position] = (byte) current;
            if (position == last) {
                // new String(out, 0) turns each byte into a char with a zero high byte, so byte -1
                // becomes char 255; intern lets repeated calls share one instance.
                return new String(out, 0).intern();
            }
            // Entries are subtracted: an entry of 3 turns a current byte of 100 into 97.
            int delta = -table[cursor];
            cursor++;
            current += delta;
        }
    }

    /**
     * Joins all lines with their terminators removed, so a multi-line body comes back as one line;
     * decodes with the platform default charset and leaves closing the stream to the caller.
     */
    private static String readStream(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return builder.toString();
            }
            builder.append(line);
        }
    }

    /**
     * Each byte becomes two characters, high nibble first, taken from a 16-character alphabet
     * decoded on each call; byte 0x3A gives alphabet[3] then alphabet[10], and an empty array
     * gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        byte[] table = ENCODED;
        char[] alphabet = decode(table[101], 193, table[274] - 1).toCharArray();
        char[] chars = new char[bytes.length * 2];
        for (int index = 0; index < bytes.length; index++) {
            // Masking keeps negative bytes in 0..255, so -1 maps to alphabet[15] twice.
            int value = bytes[index] & 0xff;
            int position = index * 2;
            chars[position] = alphabet[value >>> 4];
            chars[position + 1] = alphabet[value & 0xf];
        }
        return new String(chars);
    }

    /**
     * Lets AsyncRequestTask reach the private dispatch method once the request has finished.
     */
    public static void notifyListener(RestApiClient client) {
        client.dispatchToListener();
    }

    /**
     * Gives HostnameChecker the raw URL string that host names are matched against.
     */
    public static String getUrl(RestApiClient client) {
        return client.url;
    }

    /**
     * Reads two characters per byte, high digit first: 3a gives (3 << 4) + 10 = 58, and either
     * letter case parses. An odd-length string makes charAt(index + 1) throw on the last pair.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        for (int index = 0; index < length; index += 2) {
            int position = index / 2;
            int high = Character.digit(hex.charAt(index), 16) << 4;
            bytes[position] = (byte) (Character.digit(hex.charAt(index + 1), 16) + high);
        }
        return bytes;
    }

    private void dispatchToListener() {
        // Reading the listener once into a local means a concurrent setListener cannot swap it
        // between the check and the call; with no listener nothing happens.
        ResponseListener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onComplete(this);
        }
    }

    public void deactivate() {
        this.enabled = Boolean.FALSE;
    }

    /**
     * Milliseconds, used for both connect and read timeouts; HttpURLConnection treats 0 as no
     * timeout and rejects negative values with IllegalArgumentException.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Accepts only five decoded method names, compared case-sensitively; any other value is logged
     * and ignored, leaving the previous method. A null argument throws at the first equals.
     */
    public void setMethod(String method) {
        byte[] table = ENCODED;
        if (!method.equals(decode(table[16], table[16] | 0xa1, table[56] - 1))
                && !method.equals(decode(table[54], 244, -table[5]))
                && !method.equals(decode(table[16], table[4], -table[5]))
                && !method.equals(decode(table[25], table[25] | 0xaa, -table[5]))
                && !method.equals(decode(table[155], 142, 46))) {
            // The log message places the rejected value between two decoded pieces.
            Log.e(decode(table[38], table[38] | 0x104, stringSeed >>> 1),
                    decode(table[67], 241, table[7]) + method + decode(table[36], table[36] | 0x71, table[25]));
            return;
        }
        this.method = method;
    }

    /**
     * Both must be non-null for buildAuthorization to give a non-empty answer; they are used only
     * after a 401 reply.
     */
    public void setCredentials(String id, String string2) {
        this.username = id;
        this.password = string2;
    }

    public void setListener(ResponseListener responseListener) {
        this.listener = responseListener;
    }

    /**
     * Holds the bytes of a keystore that TlsSocketFactory loads, with this password unlocking both
     * the store and its keys. Unless both are non-null, performRequest uses the default socket
     * factory.
     */
    public void setClientCertificate(byte[] byArray, String string) {
        this.clientCertificate = byArray;
        this.clientCertificatePassword = string;
    }

    /**
     * With a listener, the request runs on a new thread and this returns at once; the listener is
     * called from that thread after performRequest returns, even after an early error return.
     * Without one, the request runs here and no callback is made.
     */
    public void execute() {
        if (this.listener != null) {
            new Thread(new AsyncRequestTask(this)).start();
        } else {
            this.performRequest(null);
        }
    }

    /**
     * Sent for every method except the default one, encoded with a decoded charset name.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Applied after the fixed properties and the authorization value, so a header with the same
     * name replaces them.
     */
    public void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    /**
     * 0 before any request completes, then the HTTP status, or -1 after an I/O error, an
     * unanswerable challenge or an exhausted retry limit.
     */
    public int getResponseCode() {
        return this.responseCode;
    }

    /**
     * authorization is null on the first attempt and holds the challenge answer on each retry. The
     * opened connection is cast to HttpsURLConnection, so the URL must use https. A malformed URL
     * or failed open returns early and leaves responseCode unchanged.
     */
    public void performRequest(String authorization) {
        URL requestUrl;
        HttpsURLConnection connection;
        try {
            requestUrl = new URL(this.url);
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A new HostnameChecker per attempt ties hostname checks to this client's URL.
        connection.setHostnameVerifier(new HostnameChecker(this));
        // A keystore plus password selects a TlsSocketFactory bound to the URL's host and port; if
        // building it throws, the request is dropped with responseCode unchanged.
        if (this.clientCertificate != null && this.clientCertificatePassword != null) {
            try {
                connection.setSSLSocketFactory(
                        new TlsSocketFactory(requestUrl, this.clientCertificate, this.clientCertificatePassword));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        }
        byte[] table = ENCODED;
        // Two fixed properties with decoded names and values come before the caller's headers.
        connection.setRequestProperty(decode(table[38], 113, table[232] - 1), decode(30, -table[169], table[103]));
        connection.setRequestProperty(decode(table[155], 217, table[232] + 1), decode(table[101], 212, table[103]));
        if (authorization != null) {
            connection.setRequestProperty(decode(table[36], 154, table[232] + 1), authorization);
        }
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        try {
            // A method the connection does not support throws ProtocolException and the request is
            // dropped.
            connection.setRequestMethod(this.method);
        } catch (ProtocolException e) {
            e.printStackTrace();
            return;
        }
        connection.setReadTimeout(this.timeout);
        connection.setConnectTimeout(this.timeout);
        connection.setDoInput(true);
        InputStream stream = null;
        OutputStream output = null;
        try {
            // The default method from the constructor is the only one sent without a body; for any
            // other, the body is written before connect, so setBody must come first.
            if (!this.method.equals(decode(table[16], table[16] | 0xa1, table[56] - 1))) {
                connection.setDoOutput(true);
                output = connection.getOutputStream();
                output.write(this.body.getBytes(decode(table[25], table[25] | 0xc1, 29)));
            }
            connection.connect();
            int code = connection.getResponseCode();
            // A 401 takes the challenge path. Any other status is recorded, but the body is read
            // only for 2xx, so after a 404 getResponse keeps an earlier value or null.
            if (code != 401) {
                if (code / 100 == 2) {
                    stream = connection.getInputStream();
                    this.response = readStream(stream);
                }
                this.responseCode = code;
            } else {
                // The challenge comes from a decoded response header; if it is absent,
                // buildAuthorization gets null and fails, which ends with responseCode -1.
                String challenge = connection.getHeaderField(decode(table[101], 65, table[30]));
                String answer;
                try {
                    answer = this.buildAuthorization(requestUrl, this.method, challenge);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.responseCode = -1;
                    return;
                }
                // Retry with the computed authorization until the limit is reached
                if (this.retryCount < MAX_RETRIES) {
                    // Incremented before recursing, so a fresh instance makes at most five
                    // attempts: the first plus four retries. The nested call sets responseCode,
                    // and this frame then returns without overwriting it.
                    this.retryCount++;
                    this.performRequest(answer);
                } else {
                    this.responseCode = -1;
                }
            }
        } catch (IOException e) {
            // Write, connect and read failures all land here and record -1.
            e.printStackTrace();
            this.responseCode = -1;
        }
        // Streams close only after any recursive retry has returned, so each attempt's output
        // stream stays open during its retries.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Body text of the latest 2xx reply, or null if none was read; later non-2xx replies do not
     * clear it.
     */
    public String getResponse() {
        return this.response;
    }

    /**
     * Builds each socket from a fresh SSLContext holding this factory's client keys and a
     * ServerTrustManager for that socket's host and port. When building that context fails, it
     * uses a delegate factory created at construction.
     */
    public static class TlsSocketFactory extends SSLSocketFactory {
        private static int seed = 118;
        private static final byte[] ENCODED = {};
        /**
         * Simple class name, used as both log tag and message when a socket falls back to the
         * delegate.
         */
        private final String tag = TlsSocketFactory.class.getSimpleName();
        /**
         * Stays null when no keystore is given; SSLContext.init then falls back to the provider's
         * default key managers.
         */
        private KeyManager[] keyManagers = null;
        private SSLContext sslContext;
        private SSLSocketFactory delegate;

        /**
         * The no-argument form has no client keys and a trust manager built without a host or
         * port.
         */
        public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            byte[] table = ENCODED;
            this.sslContext = SSLContext.getInstance(decode(table[6], seed & 0xf, -table[38]).intern());
            int offset = table[9] + 1;
            this.sslContext.init(null,
                    new TrustManager[]{new ServerTrustManager(decode(table[6], offset, offset & 0x2f).intern())}, null);
            this.delegate = this.sslContext.getSocketFactory();
        }

        public TlsSocketFactory(URL url, byte[] bArray, String string) throws IOException, KeyManagementException,
                KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
            TrustManager[] trustManagerArray = new TrustManager[1];
            // A URL without an explicit port reports -1, so the scheme's default is used; an https
            // URL without a port gives 443.
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            byte[] table = ENCODED;
            int offset = table[9] + 1;
            trustManagerArray[0] = new ServerTrustManager(decode(table[6], offset, offset & 0x2f).intern(),
                    url.getHost(), port);
            // The store is loaded only when both bytes and password are present, and the same
            // password unlocks the private keys; otherwise keyManagers stays null.
            KeyStore keyStore = KeyStore.getInstance(decode(table[14], table[10], table[38] + 1).intern());
            if (bArray != null && string != null) {
                keyStore.load(new ByteArrayInputStream(bArray), string.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, string.toCharArray());
                this.keyManagers = keyManagerFactory.getKeyManagers();
            }
            this.sslContext = SSLContext.getInstance(decode(table[6], seed & 0xf, -table[38]).intern());
            this.sslContext.init(this.keyManagers, trustManagerArray, null);
            this.delegate = this.sslContext.getSocketFactory();
        }

        /**
         * Same delta walk as the outer decode, over this class's own table: the first byte is 118
         * - 2 * seedValue, and each next byte adds the entry and subtracts 17, from index 30 -
         * offset, for lengthDelta + 6 bytes; an entry of 20 raises a byte by 3. Callers intern the
         * result.
         */
        private static String decode(int seedValue, int offset, int lengthDelta) {
            int current = 118 - seedValue * 2;
            int length = lengthDelta + 6;
            int index = 30 - offset;
            byte[] table = ENCODED;
            byte[] out = new byte[length];
            int position;
            if (table == null) {
                index++;
                current = current + length - 17;
                position = 0;
            } else {
                position = 0;
            }
            while (true) {
                int next = position + 1;
                out[position] = (byte) current;
                if (next == length) {
                    return new String(out, 0);
                }
                byte delta = table[index];
                index++;
                current = current + delta - 17;
                position = next;
            }
        }

        /**
         * A fresh context per socket makes trust checks use this socket's host and port rather
         * than those from construction; exceptions from getInstance or init are handled by the
         * calling createSocket.
         */
        private Socket openSocket(String host, int port) throws IOException, KeyManagementException,
                NoSuchAlgorithmException {
            byte[] table = ENCODED;
            SSLContext context = SSLContext.getInstance(decode(table[6], seed & 0xf, -table[38]).intern());
            int offset = table[38] + 1;
            context.init(this.keyManagers,
                    new TrustManager[]{new ServerTrustManager(decode(offset, offset, table[4]).intern(), host, port)}, null);
            return context.getSocketFactory().createSocket(host, port);
        }

        private Socket openSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException,
                KeyManagementException, NoSuchAlgorithmException {
            byte[] table = ENCODED;
            SSLContext context = SSLContext.getInstance(decode(table[6], seed & 0xf, -table[38]).intern());
            int offset = table[38] + 1;
            context.init(this.keyManagers,
                    new TrustManager[]{new ServerTrustManager(decode(offset, offset, table[4]).intern(), host, port)}, null);
            return context.getSocketFactory().createSocket(host, port, localAddress, localPort);
        }

        /**
         * address.getHostName() may do a reverse lookup when the address was created without a
         * name.
         */
        private Socket openSocket(InetAddress address, int port) throws IOException, KeyManagementException,
                NoSuchAlgorithmException {
            byte[] table = ENCODED;
            SSLContext context = SSLContext.getInstance(decode(table[6], seed & 0xf, -table[38]).intern());
            int offset = table[38] + 1;
            context.init(this.keyManagers, new TrustManager[]{
                    new ServerTrustManager(decode(offset, offset, table[4]).intern(), address.getHostName(), port)}, null);
            return context.getSocketFactory().createSocket(address, port);
        }

        private Socket openSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException, KeyManagementException, NoSuchAlgorithmException {
            byte[] table = ENCODED;
            SSLContext context = SSLContext.getInstance(decode(table[6], seed & 0xf, -table[38]).intern());
            int offset = table[38] + 1;
            context.init(this.keyManagers, new TrustManager[]{
                    new ServerTrustManager(decode(offset, offset, table[4]).intern(), address.getHostName(), port)}, null);
            return context.getSocketFactory().createSocket(address, port, localAddress, localPort);
        }

        /**
         * Only queries the enabled protocols of an SSLSocket and returns the same socket in every
         * case; null and non-SSL sockets pass straight through.
         */
        private Socket checkSocket(Socket socket) {
            if (socket != null && socket instanceof SSLSocket) {
                try {
                    ((SSLSocket) socket).getEnabledProtocols();
                } catch (IllegalArgumentException ignored) {
                    // the socket is returned unchanged
                }
            }
            return socket;
        }

        /**
         * Layers TLS over an existing socket; autoClose decides whether closing the TLS socket
         * also closes the underlying one.
         */
        private Socket openSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
                KeyManagementException, NoSuchAlgorithmException {
            byte[] table = ENCODED;
            SSLContext context = SSLContext.getInstance(decode(table[6], seed & 0xf, -table[38]).intern());
            int offset = table[38] + 1;
            context.init(this.keyManagers,
                    new TrustManager[]{new ServerTrustManager(decode(offset, offset, table[4]).intern(), host, port)}, null);
            return context.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        /**
         * All five createSocket overrides follow this pattern: try a per-socket context, and on
         * KeyManagementException or NoSuchAlgorithmException log it and use the delegate built at
         * construction; IOException propagates to the caller.
         */
        @Override
        public Socket createSocket(String string, int n) throws IOException {
            try {
                return this.checkSocket(this.openSocket(string, n));
            } catch (KeyManagementException | NoSuchAlgorithmException exception) {
                String name = this.tag;
                Log.e(name, name, exception);
                return this.checkSocket(this.delegate.createSocket(string, n));
            }
        }

        @Override
        public Socket createSocket(String string, int n, InetAddress inetAddress, int n2) throws IOException {
            try {
                return this.checkSocket(this.openSocket(string, n, inetAddress, n2));
            } catch (KeyManagementException | NoSuchAlgorithmException exception) {
                String name = this.tag;
                Log.e(name, name, exception);
                return this.checkSocket(this.delegate.createSocket(string, n, inetAddress, n2));
            }
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int n) throws IOException {
            try {
                return this.checkSocket(this.openSocket(inetAddress, n));
            } catch (KeyManagementException | NoSuchAlgorithmException exception) {
                String name = this.tag;
                Log.e(name, name, exception);
                return this.checkSocket(this.delegate.createSocket(inetAddress, n));
            }
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int n, InetAddress inetAddress2, int n2) throws IOException {
            try {
                return this.checkSocket(this.openSocket(inetAddress, n, inetAddress2, n2));
            } catch (KeyManagementException | NoSuchAlgorithmException exception) {
                String name = this.tag;
                Log.e(name, name, exception);
                return this.checkSocket(this.delegate.createSocket(inetAddress, n, inetAddress2, n2));
            }
        }

        @Override
        public Socket createSocket(Socket socket, String string, int n, boolean bl) throws IOException {
            try {
                return this.checkSocket(this.openSocket(socket, string, n, bl));
            } catch (KeyManagementException | NoSuchAlgorithmException exception) {
                String name = this.tag;
                Log.e(name, name, exception);
                return this.checkSocket(this.delegate.createSocket(socket, string, n, bl));
            }
        }

        /**
         * Cipher suite lists come from the delegate's context, not from the per-socket contexts.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }
    }

    /**
     * Both constructors ignore their arguments, so every instance behaves the same, whatever host
     * and port it was built with.
     */
    public static class ServerTrustManager implements X509TrustManager {

        public ServerTrustManager(String string) {
        }

        public ServerTrustManager(String string, String string2, int n) {
        }

        // Validation is left to the platform's default trust manager
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store; the
                // factory is looked up again on each check.
                factory.init((KeyStore) null);
                // The first X509TrustManager offered is used; lookup failures become
                // CertificateException, so the check fails instead of passing.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No platform X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509CertificateArray, String string) throws CertificateException {
            platformTrustManager().checkClientTrusted(x509CertificateArray, string);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509CertificateArray, String string) throws CertificateException {
            // A chain the platform rejects throws CertificateException, which aborts the
            // handshake.
            platformTrustManager().checkServerTrusted(x509CertificateArray, string);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
