// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package rest;

import android.net.Uri;
import com.moengage.core.internal.rest.RequestType;
import org.json.JSONObject;

public class RestRequest {
    private final Uri uri;
    private final RequestType requestType;
    private JSONObject body;
    private boolean closeConnection;

    public RestRequest(Uri uri, RequestType requestType) {
        this.uri = uri;
        this.requestType = requestType;
    }

    public RestRequest addBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public RestRequest shouldCloseConnectionAfterRequest(boolean close) {
        this.closeConnection = close;
        return this;
    }

    public RestRequest build() {
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public JSONObject getBody() {
        return body;
    }

    public boolean shouldCloseConnection() {
        return closeConnection;
    }
}
