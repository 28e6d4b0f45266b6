/*
 * Builds the OkHttp client for network calls, with 30-second connect, write and read timeouts,
 * certificate checks delegated to the platform trust store, and a hostname check against the
 * server certificate's subject alternative names. Before Android 5.1 the socket factory is wrapped
 * in Tls2SocketFactory and a list of connection specs is set; on newer devices a TLSv1.2
 * SSLContext is used directly. Any setup failure is logged and createHttpClient returns null, so
 * callers must check the result. isNetworkConnected is a separate helper for checking connectivity
 * before a request.
 */
package com.quamera.nofsdk.core;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.RequiresPermission;

import com.zalnovex.netspay.host.Tls2SocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public final class HttpClientFactory {

    /**
     * Serves as the loop start and list index 0 in SubjectAltNameVerifier, and as the bound for an
     * empty name list.
     */
    public static final int ZERO = 0;


    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when the service is missing or there is no active network; otherwise the
        // active network's connected flag decides.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public final OkHttpClient createHttpClient() {
        OkHttpClient client = null;
        try {
            // The same trust manager goes to both SSLContext.init and sslSocketFactory, because
            // OkHttp needs the matching X509TrustManager next to a custom socket factory.
            TrustManager[] trustManagers =
                    new TrustManager[]{new SystemTrustManager()};

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(
                    30000,
                    TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS);

            // This branch covers API levels below 22 (LOLLIPOP_MR1).
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, trustManagers, null);
                    clientBuilder.sslSocketFactory(new Tls2SocketFactory(sc.getSocketFactory()),
                            (X509TrustManager) trustManagers[0]);

                    // A MODERN_TLS spec limited to TLS 1.2 and 1.1, followed by COMPATIBLE_TLS and
                    // CLEARTEXT; OkHttp chooses from this list.
                    ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                            .build();

                    List<ConnectionSpec> connectionSpecs = new ArrayList<>();
                    connectionSpecs.add(cs);
                    connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
                    connectionSpecs.add(ConnectionSpec.CLEARTEXT);

                    clientBuilder.connectionSpecs(connectionSpecs);
                } catch (Exception exc) {
                    Logger2.logError("com.quamera.nofsdk.o.l0", "Error while setting TLS 1.2");
                    Logger2.logException("OkHttpTLSCompat", exc);
                }
            } else {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, trustManagers, null);
                clientBuilder.sslSocketFactory(sc.getSocketFactory(),
                        (X509TrustManager) trustManagers[0]);
                Logger2.logDebug("com.quamera.nofsdk.o.l0", "Setting TLS 1.2");
            }

            // Replaces OkHttp's default hostname check with SubjectAltNameVerifier.
            clientBuilder.hostnameVerifier(new SubjectAltNameVerifier());

            client = clientBuilder.build();
        } catch (Exception e) {
            Logger2.logError("com.quamera.nofsdk.o.l0", "Error while setting TLS 1.2");
            Logger2.logException("com.quamera.nofsdk.o.l0", e);
            Logger2.logDebug("com.quamera.nofsdk.o.l0", "Cannot setup ssl client:" + e.getMessage());
        }

        return client;
    }

    /**
     * Delegates certificate checks to the platform's default trust store.
     */
    public static final class SystemTrustManager implements X509TrustManager {

        /**
         * Holds the first X509TrustManager from the default TrustManagerFactory initialised with a
         * null KeyStore, which selects the platform's default trust store.
         */
        private final X509TrustManager delegate;

        public SystemTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            // Throwing here makes createHttpClient return null instead of building a client
            // without certificate checks.
            if (found == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            delegate = found;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(
                final java.security.cert.X509Certificate[] certificates,
                final String authType) throws CertificateException {
            delegate.checkClientTrusted(certificates, authType);
        }

        @Override
        public void checkServerTrusted(
                final java.security.cert.X509Certificate[] certificates,
                final String authType) throws CertificateException {
            delegate.checkServerTrusted(certificates, authType);
        }

    }

    public static final class SubjectAltNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String host, SSLSession sess) {
            Logger2.logDebug("com.quamera.nofsdk.o.l0", new StringBuilder().append("Verifying host name, ").append(host).toString());
            List<String> subjectAltNames = new LinkedList<>();
            try {
                // Math.min caps the loop at one certificate, so only index 0 is read; with no
                // certificates the loop does not run, and the empty list leads to rejection.
                for (int i = ZERO; i < Math.min(1, sess.getPeerCertificates().length); i++) {
                    Logger2.logDebug("com.quamera.nofsdk.o.l0", new StringBuilder().append("****************** ").append(i).toString());
                    X509Certificate c = (X509Certificate) sess.getPeerCertificates()[i];
                    Collection<List<?>> sanEntries = c.getSubjectAlternativeNames();
                    if (sanEntries != null) {
                        for (Iterator<List<?>> itSan = sanEntries.iterator(); itSan.hasNext(); ) {
                            List<?> san = itSan.next();
                            Integer sanType = (Integer) san.get(ZERO);
                            // Index 0 of each entry is the name type and index 1 is its value, as
                            // returned by X509Certificate.getSubjectAlternativeNames; names of
                            // every type are collected together.
                            String sanValue = (String) san.get(1);
                            subjectAltNames.add(sanValue);
                        }
                    }
                }
            } catch (SSLPeerUnverifiedException peerUnverifiedException) {
                return false;
            } catch (CertificateParsingException certificateParsingException) {
                return false;
            }
            Logger2.logDebug("com.quamera.nofsdk.o.l0", new StringBuilder().append("SubjectAlternativeNames: ").append(subjectAltNames.toString()).toString());
            Logger2.logDebug("com.quamera.nofsdk.o.l0", new StringBuilder().append("Verifying hostname: ").append(host).toString());
            if (subjectAltNames.size() <= ZERO) {
                Logger2.logDebug("com.quamera.nofsdk.o.l0", "Verified KO!");
                return false;
            }
            // Uses exact, case-sensitive string equality, so a wildcard entry is compared as
            // literal text and matches only a host spelled the same way.
            if (!subjectAltNames.contains(host)) {
                Logger2.logDebug("com.quamera.nofsdk.o.l0", "Verified KO!");
                return false;
            }
            Logger2.logDebug("com.quamera.nofsdk.o.l0", "Verified OK!");
            return true;
        }

    }

}
