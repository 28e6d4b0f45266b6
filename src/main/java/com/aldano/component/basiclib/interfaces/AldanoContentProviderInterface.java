/*
 * Two-way contract that hands out one Bundle and accepts another back.
 */
package com.aldano.component.basiclib.interfaces;

import android.os.Bundle;

public interface AldanoContentProviderInterface {
    Bundle onDataProvide();

    void onDataReceive(Bundle bundle);
}
