// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.pushbase.listener;

public interface NotificationPermissionResultListener {
    void onPermissionResult(boolean isGranted);
}
