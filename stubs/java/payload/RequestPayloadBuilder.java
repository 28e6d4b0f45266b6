// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package payload;

import geofence.FetchGeofenceRequest;
import geofence.GeofenceHitRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPayloadBuilder {
    public JSONObject fetchGeofencePayload(FetchGeofenceRequest request) throws JSONException {
        return new JSONObject().put("lat", request.getLocation().latitude).put("lng", request.getLocation().longitude);
    }

    public JSONObject geofenceHitPayload(GeofenceHitRequest request) throws JSONException {
        return new JSONObject().put("geoId", request.getGeoId()).put("transitionType", request.getTransitionType());
    }
}
