/*
 * Stand-in for Google Play's Instant Apps library (com.google.android.instantapps:instantapps),
 * which no registry here serves; the card processor's SDK asks it whether the app runs as an
 * instant app.
 */
package com.google.android.instantapps;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
