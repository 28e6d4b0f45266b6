/*
 * Observer side that receives a filter tag and Intent from a MainObserver broadcast.
 */
package com.aldano.component.basiclib.interfaces;

import android.content.Intent;

public interface Observer {
    void update(String filterTag, Intent intent);
}
