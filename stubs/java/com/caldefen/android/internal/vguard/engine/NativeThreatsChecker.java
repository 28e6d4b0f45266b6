// Stand-in for the native threat checks of the protection SDK (JNI into the device's V-OS
// libraries). Without them no native check runs, and each reports no finding.
package com.caldefen.android.internal.vguard.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeThreatsChecker {
    public boolean checkForSuFilesNative(String[] paths, int count) {
        return false;
    }

    public String listPortUsing(Context context) {
        return null;
    }

    /** Non-zero: the native dex optimizer did not run, so no comparison is made. */
    public int dexOptFunction(String sourceDir, String optDir) {
        return -1;
    }

    public List<BasicThreatInfo> scanNativeThreats() {
        return new ArrayList<>();
    }
}
