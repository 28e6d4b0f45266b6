/*
 * Callback that receives the exception raised when a cache operation fails.
 */
package com.aldano.component.basiclib.interfaces;

public interface AldanoCacheOnError {
    void onError(Exception e);
}
