// Stand-in for Huawei Map Kit (com.huawei.hms:maps, not served by the registry here): the members
// the app calls; markers are kept by HuaweiMap and drawn by SupportMapFragment's plain renderer.
package com.huawei.hms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load: the stand-in draws in-process. */
    public static void initialize(Context context) {
    }
}
