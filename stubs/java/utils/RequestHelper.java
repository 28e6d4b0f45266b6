// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package utils;

import android.net.Uri;
import com.moengage.core.internal.authorization.AuthorizationHandler;
import com.moengage.core.internal.rest.RequestType;
import rest.RestRequest;
import sdk.state.SdkInstance;

public final class RequestHelper {
    private RequestHelper() {
    }

    /** The MoEngage API base comes from the system property aldano.moengage.url; unset, no request is made. */
    public static Uri.Builder baseUriBuilder(SdkInstance sdkInstance) {
        String base = System.getProperty("aldano.moengage.url");
        if (base == null) {
            throw new IllegalStateException("aldano.moengage.url is not set");
        }
        return Uri.parse(base).buildUpon();
    }

    public static RestRequest buildRestRequest(Uri uri, RequestType requestType, SdkInstance sdkInstance,
            AuthorizationHandler authorizationHandler, String networkDataEncryptionKey) {
        return new RestRequest(uri, requestType);
    }
}
