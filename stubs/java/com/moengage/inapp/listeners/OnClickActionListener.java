// Stand-in for the MoEngage in-app SDK (com.moengage.inapp.listeners.OnClickActionListener): MoEngage is not
// served by any registry.
package com.moengage.inapp.listeners;

import inappdata.InAppEvent;

public interface OnClickActionListener {

    /** @return true when the app handled the click itself. */
    boolean onClick(InAppEvent event);
}
