/*
 * Checks hostnames for the client's HTTPS connection. A host passes only if it appears, ignoring
 * case, in the client's URL and the platform's default verifier also accepts it.
 */
package vkey.android.vos;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostnameChecker
implements HostnameVerifier {
    public final RestApiClient api;

    public HostnameChecker(RestApiClient restApiClient) {
        this.api = restApiClient;
    }

    @Override
    public boolean verify(String string, SSLSession sSLSession) {
        return RestApiClient.getUrl(this.api).toLowerCase().contains(string.toLowerCase())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(string, sSLSession);
    }
}
