/*
 * Posts a payment status request as JSON to a given URL and parses the reply into a
 * StatusResponse. The constructor only stores the URL and request, and nothing is sent until
 * call() runs. call() serializes the request, sends it through the inherited post method with a
 * JSON content-type header, and deserializes the response body.
 */
package status;

import androidx.annotation.NonNull;

import com.adyen.checkout.components.status.model.StatusRequest;
import com.adyen.checkout.components.status.model.StatusResponse;
import com.adyen.checkout.core.api.Connection;
import com.adyen.checkout.core.log.LogUtil;
import com.adyen.checkout.core.log.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusConnection extends Connection<StatusResponse> {
    public static final String TAG = LogUtil.getTag();
    public final StatusRequest request;

    /**
     * Creates a connection that sends the given status request to the URL.
     *
     * @param url     The URL to connect with.
     * @param request The status request to be sent.
     */
    public StatusConnection(@NonNull final String url, @NonNull final StatusRequest request) {
        super(url);
        this.request = request;
    }

    @Override
    public StatusResponse call() throws IOException, JSONException {
        Logger.v(TAG, "call - " + getUrl());

        final String jsonString = StatusRequest.SERIALIZER.serialize(request).toString();
        // Both the request and the response use the platform default charset, so encoding and
        // decoding match on one device.
        final byte[] jsonStringBytes = jsonString.getBytes(Charset.defaultCharset());
        final byte[] responseBytes = post(Connection.CONTENT_TYPE_JSON_HEADER, jsonStringBytes);

        final String responseString = new String(responseBytes, Charset.defaultCharset());
        // A body that is not a JSON object makes this constructor throw JSONException, which
        // call() passes on to its caller.
        final JSONObject responseJson = new JSONObject(responseString);
        return StatusResponse.SERIALIZER.deserialize(responseJson);
    }
}
