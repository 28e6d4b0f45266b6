/*
 * Sends one HTTPS request and turns the reply into a Response. sendRequest builds the connection
 * with a trust manager made for the base URL's host, an optional client certificate from
 * VosWrapper and a hostname check tied to SdkSession.cacheTable. It writes a String or byte[] body
 * for the two body-carrying methods. On a 401 that carries a challenge header, it calls itself
 * with a value from buildDigestAuthorization. For two paths, a non-200 status is logged and a
 * first-failure timestamp is kept in SecurePreferences; parseResponse then reads the error or
 * success stream.
 */
package com.caldefen.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.core.Strings2;
import com.quamera.nofsdk.core.Strings3;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureSSLSocketFactory;
import com.caldefen.android.secure.net.UnsupportedDigestAlgorithmException;
import com.caldefen.android.vguard.VGException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import vkey.android.vos.VosWrapper;

public class SecureHttpClient2 {

    /**
     * Not final and mixed by bitwise OR into some decodeString offsets, so changing it changes
     * every label built from those calls.
     */
    private static int offset = 0x15;
    /**
     * Table read only by decodeString. For each label, the call's arguments choose the starting
     * index, the length and the first character.
     */
    private static final byte[] encodedData = new byte[]{111, 111, 117, 29, -70, -10, 9, -13, -5, 57, 25, -38, 1, 1, -15, -2, 83, -86, 1, 13, -14, 3, 12, -13, 7, 39, 26, -21, -24, 87, -66, -20, -1, 14, -9, -4, -5, 0, 82, -83, 12, 3, -3, -6, 2, 0, 66, 12, -13, -5, 15, -15, -2, 50, -53, 0, 11, -8, -4, 8, -18, 24, -20, 10, -7, 0, 37, -30, 3, -4, -2, -14, 55, 25, 11, -11, 12, 3, -20, 70, -61, -6, -7, 14, -8, 60, -54, -12, -9, 8, 1, -4, 13, -4, 54, -55, -4, -14, 82, -72, -20, 16, -8, 67, -56, -13, 1, -4, -3, 12, -15, -1, 70, -57, -2, -2, -7, 10, -20, 14, -35, -1, -3, -12, -5, 70, -25, -42, 10, -13, 10, -6, -6, 6, 1, -2, 11, -11, 12, 3, -20, 70, -61, -6, -7, 14, -8, 60, -54, -12, -9, 8, 1, -4, 13, -4, 54, -55, -4, -14, 9, -1, -1, -1, -1, -1, -1, -2, -10, -11, 11, -86, 2, 8, 43, 26, -83, 12, -15, 2, 0, 0, -6, 13, 68, -78, -7, 11, 44, 25, -83, 12, -15, 2, 0, 0, -6, 13, 68, -68, -13, 10, -2, 42, 25, 0, -5, -2, 47, -30, -20, 18, 13, -39, 10, 10, 31, -38, 2, 1, -9, 74, -72, 1, -16, 83, -85, 10, -5, 7, -14, 55, -11, 11, -82, 1, -2, 50, 26, -7, 10, 10, -6, -11, 2, 0, 4, -11, 13, 68, -49, -32, -5, -2, 83, -87, 72, -67, -5, 56, 25, -84, 13, -14, -5, 16, -14, 81, -71, 4, -9, -4, 6, 0, 67, -81, 0, -5, -2, 47, -30, -20, 18, 13, -39, 10, 10, 31, -38, 2, 1, -9, 74, -84, 13, -16, 83, -85, 11, 2, 68, -85, 10, -5, 7, -14, 55, 26, -20, 16, -8, 67, -56, -13, 1, -4, -3, 12, -15, -1, 70, -57, -2, -2, -7, 10, -20, 14, -53, 0, 11, -8, -4, 8, -18, 24, -20, 10, -7, 0, 2, 5, 43, -68, 1, -14, 77, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 74, -13, 1, 62, -73, 72, -63, 5, -21, 74, -73, 72, -59, -15, 19, -18, 13, 53, -55, 2, -20, 18, 1, -21, -7, 10, 10, 3, -5, -6, 2, 1, -9, 11, -21, -3, 17, -1, -3, -15, -1, 19, -18, -3, 12, -2, 6, -22, 18, -7, 12, -15, 2, 0, 0, -6, 13, 42, 25, -1, -1, 41, -21, -53, 0, 11, 2, -10, -7, 10, 5, 1, -20, 14, -73, -8, -5, -2, 5, 12, -13, 7, 42, 25, -11, 11, -83, 12, 3, -12, -2, 47, 26, -34, 78, -79, 8, -16, -4, 7, -4, 6, 74, -66, -22, 20, -9, -4, 10, -2, -11, 6, 67, 11, -11, 12, 3, -20, 70, -61, -6, -7, 14, -8, 60, -69, 15, 1, -14, 64, -60, 2, 3, -18, -3, 17, -4, 3, -20, 11, -68, -13, 0, -7, 14, -10, -7, 83, -85, -6, 8, 10, 42, 25, 8, 14, 13, -16, 43, -40, -5, -2, 37, -20, -13, 7, 14, -16, -14, 8, 2, -4, 3, -14, 55, 25, -68, -13, 0, -1, 8, 1, -18, 10, -7, 0, 77, -74, -11, 82, -79, -8, 8, -1, 0, -5, -2, -13, -1, 3, 47, 11, -11, 12, 3, -20, 70, -61, -6, -7, 14, -8, 60, -69, 13, -10, 9, 54, -72, 11, -11, 12, 3, -20, 0, 69, -61, -6, 7, -10, -69, 2, -20, 18, 38, 25, 6, 47, -10, 25, -6, 6, -18, -2, 13, -16, 54, -25, 0, 13, 24, -12, -2, 0, 10, -3, -53, 0, 11, 2, -10, -7, 10, 5, 1, -20, 14, 28, -30, 3, -4, -2, -14, 55, 25, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -66, -12, 4, -9, -4, 8, -12, 11, -6, 76, -74, -6, 77, -41, -13, -1, 3, 47, -37, -38, 1, 1, -15, -2, 83, -66, -21, 0, 11, 2, -10, -7, 10, 5, 1, -20, 10, -7, 0, 51, 25, 13, -16, 32, -1, 6, -8, -29, 11, -9, 5, -16, 45, -28, -3, -18, 4, -4, -8, 62, 25, -68, -13, 0, -1, 8, 1, -18, 10, -7, 0, 77, -74, -11, 82, -79, -8, 8, -1, -32, -19, 9, 5, 4, 7, -17, 33, -2, -11, 11, -83, 12, -15, 2, 0, 0, -6, 13, 39, 26, 6, 46, -9, 25, -45, 0, -7, 14, -10, -7, 70, -40, -38, 8, 10, -11, 11, -79, -2, 0, 10, -3, 39, 26, -38, 1, 1, -15, -2, -11, 11, -79, 10, 37, 12, -1, -1, -1, -1, -1, -1, -2, 4, 11, -68, -12, -2, 0, 10, -3, 39, 26, -66, -20, 83, -70, -10, 9, -13, -5, 57, -6, 0, -86, 2, 5, 49, 25, 12, 3, -12, -2, -21, 0, 11, 2, -10, -7, 10, 5, 1, -20, 14, 28, -30, 3, -4, -2, -14, 43, -36, 3, -8, 7, 41, -32, -19, 9, 5, 66};

    /**
     * Throws VGException for every failure, including ones raised inside the try, because the
     * catch wraps them again. retryAttempt counts how many challenge rounds have already been
     * made.
     */
    public static Response sendRequest(String baseUrl, String path,
                                       String applicationId, Object request, Context context,
                                       String digest, int retryAttempt, int timeout, String httpMethod) throws VGException {
        decodeString(encodedData[361], 583, encodedData[37]);
        Objects.toString(request);
        // Caps the 401 recursion. A first call at 0 that gets challenged resends at 1. If that is
        // challenged too, the call at 2 stops here before opening a connection.
        if (retryAttempt >= 2) {
            throw new VGException(decodeString(encodedData[810] - 1, -encodedData[405], encodedData[696]));
        }
        // Checked before any URL is built, so an offline device fails without touching the
        // network.
        if (!Utility.isNetworkAvailable(context)) {
            throw new VGException(decodeString(encodedData[810] - 1, (encodedData[810] - 1) | 0x18e, encodedData[745]));
        }

        Response cer1 = new Response();
        HttpsURLConnection conn = null;
        try {
            URL url = null;
            if (baseUrl == null) {

                // Thrown inside the try, so the caller receives it wrapped once more by the catch
                // below.
                throw new VGException(decodeString(encodedData[810], 335, encodedData[375]));

            } else {

                // The path is appended as-is, with no separator added. A null, empty or
                // whitespace-only path means baseUrl alone is used.
                if (path != null && path.trim().length() > 0) {
                    url = new URL(baseUrl + path);
                } else {
                    url = new URL(baseUrl);
                }
                // The cast fails with ClassCastException for a non-HTTPS URL, and that exception
                // is then wrapped as VGException.
                conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            HostnameVerifier HOSTNAME_VERIFIER = (hostname, session) -> verifyHostname(hostname, session);
            if (conn != null) {
                conn.setHostnameVerifier(HOSTNAME_VERIFIER);

            }
            VosWrapper vosWrapper = VosWrapper.getInstance(context);
            // The trust manager is built from the host of baseUrl alone, so the path does not
            // affect certificate checks.
            TrustManager[] trustManagers = new TrustManager[]{CertificateErrorReporter.createTrustManager(new URL(baseUrl).getHost())};

            // The keystore is loaded only when both the certificate bytes and the password exist.
            // Otherwise km stays null and the socket factory gets no client keys.
            KeyStore ks = KeyStore.getInstance(decodeString(-encodedData[364], 722, encodedData[810] - 1));

            byte[] b = vosWrapper.getMtlsCertificate();
            String password = vosWrapper.getMtlsPassword();
            KeyManager[] km = null;
            // Client certificate is only used when both the certificate and its password are present
            if (b != null && password != null) {
                ks.load(new ByteArrayInputStream(b), password.toCharArray());
                String kmfAlgo = KeyManagerFactory.getDefaultAlgorithm();
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(kmfAlgo);
                keyManagerFactory.init(ks, password.toCharArray());
                km = keyManagerFactory.getKeyManagers();
            }

            SecureSSLSocketFactory secureSSLSocketFactory = new SecureSSLSocketFactory(km, trustManagers);


            if (conn != null) {
                conn.setSSLSocketFactory(secureSSLSocketFactory);

            }
            // Only the retry after a challenge carries a digest. conn is non-null here because a
            // null baseUrl has already thrown.
            if (digest != null) {
                conn.setRequestProperty(decodeString(encodedData[259], 323, encodedData[730]), digest);
            }

            URL og = conn.getURL();
            // An extra header is added only when both hold: the method equals the first
            // body-carrying method, and the URL path contains one particular segment.
            if (httpMethod.equals(decodeString(encodedData[46] - 1, 547, encodedData[810] - 1)) && conn.getURL().getPath().contains(decodeString(encodedData[188], 131, -encodedData[261]))) {
                conn.setRequestProperty(decodeString(encodedData[94], 115, encodedData[730]), decodeString(encodedData[810] - 1, 800 - 497, -encodedData[268]));

            }
            // One timeout value, in milliseconds, bounds both the connect and each read.
            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod(httpMethod);
            conn.setDoInput(true);

            // A body is sent only for these two methods. The match is case-sensitive, so a
            // lowercase method name sends no body.
            if (httpMethod.equals(decodeString(encodedData[46] - 1, 547, encodedData[810] - 1)) || httpMethod.equals(decodeString(encodedData[46], 800, encodedData[810] - 1))) {

                String val;
                // With an applicationId the header value is that ID, a separator, then a fixed
                // suffix. With an empty or null ID it is just the suffix.
                String s = !TextUtils.isEmpty(applicationId) ? applicationId + decodeString(encodedData[103], 302, encodedData[625] - 1) : "";
                String s9 = decodeString(encodedData[259], 593, encodedData[103]);
                val = s + s9;
                conn.setRequestProperty(decodeString(encodedData[9], 743, -encodedData[120]), val);
                conn.setDoOutput(true);


                // Any other request type, including null, sends no body even though output is
                // enabled.
                if (request instanceof String) {

                    OutputStream outputStream = conn.getOutputStream();
                    BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                    osw.write((String) request);
                    // Flushed so the text reaches the connection's stream before connect and
                    // getResponseCode run.
                    osw.flush();

                } else if (request instanceof byte[]) {

                    byte[] data = (byte[]) request;
                    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                    outStream.write(data, 0, data.length);
                    outStream.flush();
                    outStream.close();
                }
            }
            // getResponseCode below is what actually sends the request and waits for the reply,
            // using the timeouts set above.
            conn.connect();
            final int statusCode = conn.getResponseCode();
            final String responseMessage = conn.getResponseMessage();
            String headerValue = conn.getHeaderField(decodeString(encodedData[375], 412, encodedData[72]));
            // Answer an authentication challenge by retrying with a computed authorization value
            if (headerValue != null && statusCode == 401) {
                return sendRequest(baseUrl, path, applicationId, request, context,
                        buildDigestAuthorization(url, httpMethod, headerValue),
                        retryAttempt + 1, timeout, httpMethod);
            }

            // Failure tracking runs only for two particular paths. Other paths and all 200 replies
            // skip it.
            if (statusCode != 200 && path != null) {
                if (path.equals(decodeString(encodedData[203], 466, -encodedData[261])) || path.equals(decodeString(encodedData[25], 554, -encodedData[261]))) {
                    SecurePreferences prefs = SecurePreferences.getInstance(context);
                    // Read back as a string. A stored value that is not numeric makes parseLong
                    // below throw, and that error is wrapped as VGException.
                    String sRlFlag = prefs.get(decodeString(encodedData[372], 354, encodedData[103]));
                    String parentPath = SdkSession.hostName;
                    // Built even when sRlFlag is null, in which case it ends in "null". childPath
                    // is therefore never null, and the check only guards der and parentPath.
                    String childPath = decodeString(encodedData[419], 200, encodedData[267] - 1) + sRlFlag;
                    DatabaseHandler der = SdkSession.databaseHandler;
                    if (der != null && parentPath != null && childPath != null) {
                        der.addLog(parentPath, childPath, true);
                    }


                    // -1 means no timestamp is stored yet. Only the first failure writes one, and
                    // later failures keep that earlier value.
                    long _lastTimeStampSaved = sRlFlag == null ? -1 : Long.parseLong(sRlFlag);
                    if (_lastTimeStampSaved == -1) {
                        long curTs = System.currentTimeMillis();
                        String parentPath2 = SdkSession.hostName;
                        String childPath2 = decodeString(encodedData[37], encodedData[37] | 0xea, encodedData[16]) + curTs + decodeString(-encodedData[370], offset | 0x302, encodedData[37]) + path;
                        DatabaseHandler der2 = SdkSession.databaseHandler;
                        if (der2 != null && parentPath2 != null && childPath2 != null) {
                            der2.addLog(parentPath2, childPath2, true);
                        }
                        prefs.put(decodeString(encodedData[372], 354, encodedData[103]), String.valueOf(curTs));
                    }
                }
            }
            // Only reached on non-401 replies or on 401 without a challenge header. parseResponse
            // returns just the code for the latter.
            cer1 = parseResponse(statusCode, conn, path);
            return cer1;

        } catch (Exception e) {

            throw new VGException(e);

        } finally {

            // Disconnect runs after parseResponse has read the streams, so the body is fully in
            // memory first.
            if (conn != null)
                conn.disconnect();

        }
    }

    /**
     * When SdkSession.cacheTable exists, a host must be one of its keys and must also pass the
     * platform's default check. When it is null, only the default check applies.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        boolean ret;
        if (SdkSession.cacheTable != null) {
            ret = SdkSession.cacheTable.containsKey(hostname)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        } else {
            ret = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        return ret;
    }

    /**
     * Copies the whole stream into memory in 8192-byte chunks until read returns -1. The stream is
     * left open.
     */
    private static byte[] readStream(InputStream input) throws IOException {
        byte[] ret;
        byte[] data = new byte[8192];
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        while ((nRead = input.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        ret = buffer.toByteArray();
        return ret;
    }

    /**
     * Returns null when the challenge starts with neither known scheme. The retry then sends no
     * digest header.
     */
    private static String buildDigestAuthorization(URL url, String httpMethod,
                                                   String wwwAuthenticate) throws VGException {
        String authValue = null;
        int seed = encodedData[487];
        String schemePrefix = decodeString(-encodedData[364], 763, -encodedData[834]);
        if (wwwAuthenticate.startsWith(schemePrefix)) {
            String pairSeparator = decodeString(encodedData[184], 227, encodedData[22]);
            // Removes the scheme prefix once, then splits the remainder into pairs.
            String[] wwwAuthArray = wwwAuthenticate
                    .replaceFirst(schemePrefix, "")
                    .split(pairSeparator);

            Map<String, String> wwwAuthMap = new HashMap<String, String>();
            for (String row : wwwAuthArray) {
                row = row.trim();
                String keyValueSeparator = decodeString(encodedData[184], 227, encodedData[3]);
                // The limit of 2 splits only at the first separator, so a value may contain it. A
                // pair with no separator makes entry[1] throw, which reaches the caller as
                // VGException.
                String[] entry = row.split(keyValueSeparator, 2);
                entry[1].substring(1, entry[1].length() - 1);
                // Stores the value without its first and last character, so a 5-character value
                // keeps its middle 3. A value shorter than 2 characters throws.
                wwwAuthMap.put(entry[0], entry[1].substring(1, entry[1].length() - 1));
            }

            // getFile includes the query string as well as the path.
            String urlPath = url.getFile();
            int algorithmSeed = encodedData[46];
            String algorithm = decodeString(algorithmSeed, algorithmSeed | 0x1b9, encodedData[696]);
            MessageDigest a1Digest = getDigest(algorithm);

            // The first hash covers SdkSession.sequence, one challenge field and the encoded
            // sessionIv, joined by the same separator.
            byte[] _a1 = a1Digest.digest((SdkSession.sequence + decodeString(encodedData[184], 227, encodedData[26]) + wwwAuthMap.get(decodeString(seed, 807, encodedData[38])) + decodeString(encodedData[184], 227, encodedData[26]) + new String(
                    Utility.encode(SdkSession.sessionIv))).getBytes());
            String a1 = new String(Utility.encode(_a1));
            // Resets the digest before reuse for the second hash.
            a1Digest.reset();
            byte[] _a2 = a1Digest.digest((httpMethod + decodeString(encodedData[184], 227, encodedData[26]) + urlPath).getBytes());
            String a2 = new String(Utility.encode(_a2));

            String cnonceAlgorithm = decodeString(algorithmSeed, algorithmSeed | 0x1b9, encodedData[696]);
            MessageDigest cnonceDigest = getDigest(cnonceAlgorithm);
            // The client nonce is a hash of the current time in milliseconds, so each retry gets a
            // new one.
            byte[] _cnonce = cnonceDigest.digest(AsciiConverter.toAsciiBytes(Long.toString(System.currentTimeMillis())));
            String cnonce = new String(Utility.encode(_cnonce));
            // Reuses a1Digest, which digest() has already reset. It hashes a1, two challenge
            // fields, cnonce and a2, in that order.
            byte[] _response = a1Digest.digest(StringBuilderFactory.of(a1).append(decodeString(encodedData[184], 227, encodedData[26]))
                    .append(wwwAuthMap.get(decodeString(seed, seed | 0x21d, encodedData[452]))).append(decodeString(-encodedData[370], 155, encodedData[26])).append(cnonce).append(decodeString(encodedData[184], 227, encodedData[26]))
                    .append(wwwAuthMap.get(decodeString(encodedData[46], 129, encodedData[267]))).append(decodeString(encodedData[184], 227, encodedData[26])).append(a2).toString().getBytes());
            String response = new String(Utility.encode(_response));

            String authPrefix = decodeString(encodedData[375] - 1, encodedData[133], -encodedData[834]);
            StringBuilder authBuilder = new StringBuilder(authPrefix);
            // The header lists sequence, challenge fields, urlPath, response, a third challenge
            // field and cnonce, each between fixed label strings.
            authBuilder.append(SdkSession.sequence).append(decodeString(-encodedData[370], offset | 0x1a0, encodedData[44])).append(wwwAuthMap.get(decodeString(seed, 807, encodedData[38]))).append(decodeString(-encodedData[370], 754, encodedData[44])).append(wwwAuthMap.get(decodeString(seed, seed | 0x21d, encodedData[452]))).append(decodeString(-encodedData[80], 164, encodedData[44])).append(urlPath).append(decodeString(encodedData[259], offset | 0x2c2, encodedData[44])).append(response).append(decodeString(-encodedData[80], 227, encodedData[44])).append(wwwAuthMap.get(decodeString(encodedData[46], 129, encodedData[267]))).append(decodeString(encodedData[696], 768, encodedData[44])).append(cnonce).append(decodeString(encodedData[184], 171, encodedData[44]));
            authValue = authBuilder.toString();
        } else if (wwwAuthenticate.startsWith(decodeString(seed, seed | 0x28e, -encodedData[451]))) {
            String sequence = "" + SdkSession.sequence;
            String iv = new String(Utility.encode(SdkSession.sessionIv));
            // The second scheme sends base64 of sequence, a separator and the encoded IV. NO_WRAP
            // keeps the result on one line, so it is valid as a header value.
            String sb = Base64.encodeToString(StringBuilderFactory.of(sequence).append(decodeString(encodedData[184], 227, encodedData[26])).append(iv).toString().getBytes(), Base64.NO_WRAP);
            String prefix = decodeString(-encodedData[364], 834, -encodedData[451]);
            authValue = Strings2.concat(prefix, sb);
        }
        return authValue;
    }

    /**
     * Any lookup failure, not only an unknown name, becomes UnsupportedDigestAlgorithmException
     * naming the algorithm.
     */
    private static MessageDigest getDigest(String algorithm) throws UnsupportedDigestAlgorithmException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
            throw new UnsupportedDigestAlgorithmException(Strings3.concat(new StringBuilder(), decodeString(encodedData[101], encodedData[101] | 0x264, encodedData[375]), algorithm));
        }
        return messageDigest;
    }

    private static final Response parseResponse(int httpResponseCode, HttpsURLConnection conn, String path) throws VGException {
        //This is our response
        Response response = null;
        byte[] data = new byte[0];

        //Create an instance of the response class for result saving
        response = new Response();
        // A 401 returns only the code, with no headers or body.
        if (httpResponseCode == 401) {
            response.responseCode = httpResponseCode;
            return response;
        }

        String method = conn.getRequestMethod();

        //Read response based on response code
        try {
            // Error bodies are read as text line by line, so line breaks are dropped. A missing
            // error stream counts as empty.
            if (httpResponseCode >= 400) {
                InputStream error = conn.getErrorStream();
                StringBuilder responseStringBuilder = new StringBuilder();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(error != null ? error : new ByteArrayInputStream(new byte[0])));

                String line = null;
                while ((line = responseReader.readLine()) != null) {
                    responseStringBuilder.append(line);
                }
                // A blank error body leaves data as an empty array, not null.
                byte[] errorStandardError = responseStringBuilder.toString().trim().length() > 0 ? responseStringBuilder.toString().trim().getBytes(StandardCharsets.UTF_8) : null;
                if (errorStandardError != null) {
                    data = errorStandardError;
                }
            } else {


                InputStream inputStream = null;
                // Only this one path is read through GZIPInputStream, so a plain reply there
                // throws and is wrapped as VGException.
                if (path != null && path.equals(decodeString(encodedData[188], 131, -encodedData[261]))) {

                    inputStream = new GZIPInputStream(conn.getInputStream());
                } else {
                    inputStream = conn.getInputStream();
                }


                data = readStream(inputStream);
            }

        } catch (final IOException ioe) {

            throw new VGException(ioe);
        }

        // Headers are read after the body, while the connection is still open.
        response.headers = conn.getHeaderFields();
        response.responseCode = httpResponseCode;
        response.response = data;

        //return the result to the caller
        return response;
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private SecureHttpClient2() {
    }

    // Decodes an obfuscated string from encodedData
    private static String decodeString(int in, int in2, int in3) {
        // Makes a string of 69 - in bytes. The first byte is in3 + 32, and each later byte is the
        // previous one minus encodedData[in2 + 4 + k] minus 1, for k = 1, 2 and so on. For in = 67
        // the result has 2 chars. in = 69 makes a zero-length array that fails at sb[0].
        int sp = in2 + 4;
        in = 69 - in;
        int ip = in3 + 32;
        byte[] sb = new byte[in];
        int i = 0;
        int y = in - 1;
        while (true) {
            sb[i] = (byte) ip;
            if (i == y) {
                // The hibyte-0 constructor maps each byte to a char from 0 to 255. intern returns
                // the shared canonical instance.
                return new String(sb, 0).intern();
            }
            i++;
            sp += 1;
            ip = ip - encodedData[sp] - 1;
        }
    }
}
