/*
 * Callback with no arguments, signalled when a cache operation succeeds.
 */
package com.aldano.component.basiclib.interfaces;

public interface AldanoCacheOnSuccess {
    void onSuccess();
}
