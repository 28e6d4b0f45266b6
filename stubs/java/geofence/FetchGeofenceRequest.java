// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package geofence;

import location.LatLng;

public class FetchGeofenceRequest {
    private final LatLng location;
    private final String networkDataEncryptionKey;

    public FetchGeofenceRequest(LatLng location, String networkDataEncryptionKey) {
        this.location = location;
        this.networkDataEncryptionKey = networkDataEncryptionKey;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getNetworkDataEncryptionKey() {
        return networkDataEncryptionKey;
    }
}
