// Stand-in for Huawei Map Kit (com.huawei.hms:maps, not served by the registry here): the members
// the app calls; markers are kept by HuaweiMap and drawn by SupportMapFragment's plain renderer.
package com.huawei.hms.maps;

public class UiSettings {
    public boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
