package com.caldefen.android;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports an emulator when the build identifies itself as one of the emulator images.
 */
final class EmulatorChecker implements ThreatChecker {
    @Override
    public List<ThreatInfo2> check() {
        List<ThreatInfo2> result = new ArrayList<>();
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            result.add(new ThreatInfo2("Emulator", Build.MODEL, fingerprint));
        }
        return result;
    }
}
