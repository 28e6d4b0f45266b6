// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package geofence;

import location.LatLng;

public class Geofence {
    private final int transitionType;
    private final LatLng location;
    private final float radius;
    private final long expiry;
    private final int loiteringDelay;
    private final int responsiveness;
    private final String geoId;
    private final String campaignId;
    private final String requestId;

    public Geofence(int transitionType, LatLng location, float radius, long expiry, int loiteringDelay,
            int responsiveness, String geoId, String campaignId, String requestId) {
        this.transitionType = transitionType;
        this.location = location;
        this.radius = radius;
        this.expiry = expiry;
        this.loiteringDelay = loiteringDelay;
        this.responsiveness = responsiveness;
        this.geoId = geoId;
        this.campaignId = campaignId;
        this.requestId = requestId;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public int getLoiteringDelay() {
        return loiteringDelay;
    }
}
