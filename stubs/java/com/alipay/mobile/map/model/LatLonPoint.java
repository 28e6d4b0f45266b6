// Stand-in for the mini-program container SDK (map model); not served by any registry.
package com.alipay.mobile.map.model;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** "lat,lng", the form a route query takes. */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
