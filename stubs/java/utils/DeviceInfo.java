// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package utils;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String deviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
