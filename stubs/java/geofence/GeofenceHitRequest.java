// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package geofence;

public class GeofenceHitRequest {
    private final String geoId;
    private final int transitionType;
    private final String networkDataEncryptionKey;
    private final boolean shouldCloseConnectionAfterRequest;

    public GeofenceHitRequest(String geoId, int transitionType, String networkDataEncryptionKey,
            boolean shouldCloseConnectionAfterRequest) {
        this.geoId = geoId;
        this.transitionType = transitionType;
        this.networkDataEncryptionKey = networkDataEncryptionKey;
        this.shouldCloseConnectionAfterRequest = shouldCloseConnectionAfterRequest;
    }

    public String getGeoId() {
        return geoId;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public String getNetworkDataEncryptionKey() {
        return networkDataEncryptionKey;
    }

    public boolean getShouldCloseConnectionAfterRequest() {
        return shouldCloseConnectionAfterRequest;
    }
}
