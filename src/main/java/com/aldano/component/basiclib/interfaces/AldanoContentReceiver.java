/*
 * Receives a Bundle together with an int code supplied by the caller.
 */
package com.aldano.component.basiclib.interfaces;

import android.os.Bundle;

public interface AldanoContentReceiver {
    void onDataReceive(int code, Bundle bundle);
}
