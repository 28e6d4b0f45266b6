/*
 * Forwards display-added events from DisplayManager to the owning DisplayMonitor, together with
 * the full current display list. Removals and changes are ignored.
 */
package com.caldefen.android;

import android.content.Context;
import android.hardware.display.DisplayManager;

final class DisplayChangeListener implements DisplayManager.DisplayListener {

    private DisplayManager displayManager;

    private Context context;

    private DisplayMonitor owner;

    @Override
    public final void onDisplayRemoved(int i) {
    }

    @Override
    public final void onDisplayChanged(int i) {
    }

    @Override
    public final void onDisplayAdded(int i) {
        // This is true when the new display id can no longer be fetched, and DisplayMonitor then
        // adds an extra marker entry.
        boolean z = this.displayManager.getDisplay(i) == null;
        DisplayMonitor.dispatchDisplays(this.owner, this.displayManager.getDisplays(), this.context, z);
    }

    public DisplayChangeListener(DisplayMonitor displayMonitor, DisplayManager displayManager, Context context) {
        this.owner = displayMonitor;
        this.displayManager = displayManager;
        this.context = context;
    }
}
