/*
 * Receiving side: update gets the key and Intent a MainObserver broadcasts.
 */
package com.aldano.gui.interfaces;

import android.content.Intent;

public interface Observer {
    void update(String notifyKey, Intent intent);
}
