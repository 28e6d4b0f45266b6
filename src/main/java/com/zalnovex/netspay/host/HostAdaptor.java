/*
 * Builds and caches one Retrofit HostService for a host URL kept in static state. Callers first
 * store the URL, and optionally a Context, with init or setHostURL, then call getService.
 * getService picks the secured client for https URLs and the plain client otherwise. The first
 * build fills both restAdapter and service, and every later call returns that same service until
 * clear() nulls them, so a changed URL only takes effect after clear(). Every client built here
 * uses 90-second connect, write and read timeouts.
 */
package com.zalnovex.netspay.host;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zalnovex.netspay.api.NetspayService;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.NetsSdk;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit.RestAdapter;

import com.jakewharton.retrofit.Ok3Client;

public class HostAdaptor {

    public static final String LOGTAG = HostAdaptor.class.getName();

    /**
     * Cached adapter and service: the builders fill them together only when both are null, and
     * clear() resets them together.
     */
    private static RestAdapter restAdapter;
    private static HostService service;
    /**
     * Base endpoint handed to the adapter; it must be set before getService, which calls
     * startsWith on it.
     */
    private static String hostURL;
    private static Context context;

    /**
     * Lazily built store holding a single CA certificate; see getKeyStore.
     */
    private static KeyStore keyStore;
    public static final String HTTPS_IP_REGEX = "^https:\\/\\/(?:(?:2[0-4]\\d|25[0-5]|1\\d{2}|[1-9]?\\d)\\.){3}(?:2[0-4]\\d|25[0-5]|1\\d{2}|[1-9]?\\d)(?:\\:(?:\\d|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5]))?.*$";
    /**
     * Timeouts in seconds, shared by every client builder in this class.
     */
    public static final int READ_TIMEOUT = 90;
    public static final int WRITE_TIMEOUT = 90;
    public static final int CONNECTION_TIMEOUT = 90;



    /**
     * Drops the cached adapter and service so the next getService builds new ones, for example
     * after setHostURL; hostURL, context and keyStore are kept.
     */
    public static void clear() {
        restAdapter = null;
        service = null;
    }


    /**
     * Builds the store on the first call and returns the cached field afterwards; any exception is
     * caught and ignored, so the caller gets whatever the field held when the failure happened,
     * possibly null.
     */
    private static KeyStore getKeyStore() {
        if (keyStore == null) {

            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Reads the certificate from a raw resource through the SDK singleton's context,
                // not the context stored by init.
                InputStream caInput = NetsSdk.instance.context.getResources().openRawResource(NetspayService.getCAResource());

                Certificate ca = cf.generateCertificate(caInput);

                // Create a KeyStore containing our trusted CAs
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before entries can be added; loading with null
                // arguments creates an empty store.
                keyStore.load(null, null);
                // The certificate is stored under the alias "ca", so a later setCertificateEntry
                // with that alias would replace it.
                keyStore.setCertificateEntry("ca", ca);

                caInput.close();

            } catch (Exception e) {
            }

        }
        return keyStore;

    }

    /**
     * Chooses the client type from the URL scheme, then returns the cached service if one exists.
     */
    public static HostService getService(Context context) {
        if (HostAdaptor.getHostURL().startsWith("https")) {
            Pattern pattern = Pattern.compile(HTTPS_IP_REGEX);
            Logger2.logDebug(LOGTAG, "trying to match " + HostAdaptor.getHostURL());
            // A matching IP-literal URL and any other https URL both get the secured service; the
            // match only changes what is logged.
            if (pattern.matcher(HostAdaptor.getHostURL()).matches()) {
                Logger2.logDebug(LOGTAG, "Match!");
                return getServiceSecured(context);
            } else {
                return getServiceSecured(context);
            }
        } else {
            return getServiceNonSecured(context);
        }
    }


    /**
     * Plain client with only timeouts set; the adapter and service are built once and reused.
     */
    public static HostService getServiceNonSecured(Context context) {

        if (HostAdaptor.service == null && HostAdaptor.restAdapter == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            HostAdaptor.restAdapter = new RestAdapter.Builder()
                    .setEndpoint(HostAdaptor.getHostURL())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new Ok3Client(client))
                    .build();
            HostAdaptor.service = HostAdaptor.restAdapter.create(HostService.class);
        }
        return HostAdaptor.service;
    }

    /**
     * Adds a hostname verifier that checks the leaf certificate's subject alternative names, then
     * builds or reuses the cached service.
     */
    private static HostService getServiceSecured(Context context) {
        // Stays null if building the client throws; that error is only logged.
        OkHttpClient client = null;
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

            // Accepts the host only if it is listed among the subject alternative names of the leaf peer certificate
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Collects SAN entries from the leaf certificate of the peer chain only, and
                    // compares them with the hostname by exact string match.
                    List<String> subjectAlternativeNames = new LinkedList<>();
                    try {
                        // With an empty peer chain the loop does not run, the list stays empty and
                        // verification fails.
                        for (int i = 0; i < Math.min(1, session.getPeerCertificates().length); i++) {
                            Logger2.logDebug(LOGTAG, "****************** " + i);
                            X509Certificate x509Certificate = (X509Certificate) session.getPeerCertificates()[i];
                            Collection<List<?>> names = x509Certificate.getSubjectAlternativeNames();
                            if (names != null) {
                                for (List altName : names) {
                                    int type = ((Integer) altName.get(0)).intValue();
                                    // Only the value at index 1 of each entry is kept; the type
                                    // code at index 0 is read but not checked, so DNS-name and
                                    // IP-address entries are both compared as strings.
                                    subjectAlternativeNames.add((String) altName.get(1));
                                }
                            }
                        }
                    } catch (SSLPeerUnverifiedException e) {
                        return false;
                    } catch (CertificateParsingException e) {
                        return false;
                    }
                    Logger2.logDebug(LOGTAG, "SubjectAlternativeNames: " + subjectAlternativeNames.toString());
                    Logger2.logDebug(LOGTAG, "Verifying hostname: " + hostname);

                    // Exact, case-sensitive comparison: a SAN of "*.host.test" does not match
                    // "api.host.test".
                    if (subjectAlternativeNames.size() > 0 && subjectAlternativeNames.contains(hostname)) {
                        Logger2.logDebug(LOGTAG, "Verified OK!");
                        return true;
                    }
                    Logger2.logDebug(LOGTAG, "Verified KO!");
                    return false;
                }
            };
            builder.hostnameVerifier(hostnameVerifier);
            client = builder.build();

        } catch (Exception e) {
            Logger2.logError(LOGTAG, "Error while setting TLS 1.2");
            Logger2.logException(LOGTAG, e);
        }

        // The client is built on every call, but the adapter is created only when nothing is
        // cached, so later calls return the first service and their new client is not used.
        if (HostAdaptor.service == null && HostAdaptor.restAdapter == null) {
            HostAdaptor.restAdapter = new RestAdapter.Builder()
                    .setEndpoint(HostAdaptor.getHostURL())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new Ok3Client(client))
                    .build();
            HostAdaptor.service = HostAdaptor.restAdapter.create(HostService.class);
        }
        return HostAdaptor.service;
    }

    /**
     * Uses the system's default trust store and, on older devices, a custom TLS setup, then builds
     * or reuses the cached service; its adapter also routes Retrofit log output to Logger2.
     */
    private static HostService getServiceSecuredTrustedAndroid(Context context) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

        // Only devices below API level 22 take this branch; newer ones keep OkHttp's default TLS
        // settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Below Lollipop MR1, TLS 1.2 has to be enabled explicitly
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Exactly one X509TrustManager is required because OkHttp's sslSocketFactory
                // overload takes the trust manager matching the socket factory; any other result
                // throws and is caught below.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // The wrapped socket factory and the same trust manager are registered together.
                builder.sslSocketFactory(new Tls2SocketFactory(sslSocketFactory), trustManager);
                // Connection specs are listed in order of preference: modern TLS limited to
                // versions 1.2 and 1.1, then COMPATIBLE_TLS, then CLEARTEXT so plain http URLs
                // stay allowed.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        OkHttpClient client = builder.build();

        if (HostAdaptor.service == null && HostAdaptor.restAdapter == null) {
            HostAdaptor.restAdapter = new RestAdapter.Builder()
                    .setEndpoint(HostAdaptor.getHostURL())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new Ok3Client(client))
                    .setLog(new RestAdapter.Log() {
                        @Override
                        public void log(String msg) {
                            Logger2.logDebug(LOGTAG, msg);
                        }
                    })
                    .build();
            HostAdaptor.service = HostAdaptor.restAdapter.create(HostService.class);
        }
        return HostAdaptor.service;
    }

    /**
     * Stores the URL and the context used by the no-argument getService; it does not reset a
     * cached service, so call clear() when re-initializing with a different URL.
     */
    public static void init(String hostURL, Context context) {
        HostAdaptor.context = context;
        HostAdaptor.hostURL = hostURL;
    }

    /**
     * Same selection as getService(Context), but it passes the context saved by init, which is
     * null if init was never called.
     */
    public static HostService getService() {
        if (HostAdaptor.getHostURL().startsWith("https")) {
            Pattern pattern = Pattern.compile(HTTPS_IP_REGEX);
            Logger2.logDebug(LOGTAG, "trying to match " + HostAdaptor.getHostURL());
            if (pattern.matcher(HostAdaptor.getHostURL()).matches()) {
                Logger2.logDebug(LOGTAG, "Match!");
                return getServiceSecured(context);
            } else {
                return getServiceSecured(context);
            }
        } else {
            return getServiceNonSecured(context);
        }
    }

    /**
     * Null until init or setHostURL runs.
     */
    public static String getHostURL() {
        return hostURL;
    }

    /**
     * Changes only the stored URL; an already cached service keeps its old endpoint until clear().
     */
    public static void setHostURL(String hostURL) {
        HostAdaptor.hostURL = hostURL;
    }
}
