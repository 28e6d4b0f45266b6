// Stand-in for the protection SDK's service component scan, which runs in the device's
// native V-OS libraries. Without them the scan reports no finding.
package com.caldefen.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class ServiceScanner implements ThreatChecker {
    ServiceScanner(Context context) {
    }

    @Override
    public List<ThreatInfo2> check() {
        return new ArrayList<>();
    }
}
