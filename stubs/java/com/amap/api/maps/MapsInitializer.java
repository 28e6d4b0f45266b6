// Stand-in for AMap 3D map SDK's com.amap.api.maps.MapsInitializer: the registry serves 3dmap only
// up to 8.0.0, which lacks the privacy-consent calls the app makes. The consent flags are kept.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    public static boolean privacyShown;
    public static boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
