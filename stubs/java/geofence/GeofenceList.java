// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package geofence;

import java.util.List;

public class GeofenceList {
    private final List<Geofence> geofences;

    public GeofenceList(List<Geofence> geofences) {
        this.geofences = geofences;
    }
}
