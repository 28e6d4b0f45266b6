// Stand-in for Huawei Map Kit (com.huawei.hms:maps, not served by the registry here): the members
// the app calls; markers are kept by HuaweiMap and drawn by SupportMapFragment's plain renderer.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
