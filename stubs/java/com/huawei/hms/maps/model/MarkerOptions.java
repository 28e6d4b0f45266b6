// Stand-in for Huawei Map Kit (com.huawei.hms:maps, not served by the registry here): the members
// the app calls; markers are kept by HuaweiMap and drawn by SupportMapFragment's plain renderer.
package com.huawei.hms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
