// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.inapp.internal;

public final class InAppModuleManager {
    private static volatile String currentModuleName = "";

    private InAppModuleManager() {
    }

    /** Name of the app module (activity) now in front; in-app ids are kept per module. */
    public static String getCurrentModuleName() {
        return currentModuleName;
    }
}
