/*
 * Reports a location lookup as either success, with country, string coordinates and accuracy, or
 * an error with a disabled flag, accuracy and permission code.
 */
package com.aldano.component.basiclib.interfaces;

public interface AldanoLocationResultListener {
    void locationResultSuccess(String country, boolean fromOnlineReverseGeocoding, String latitude, String longitude, int accuracy);

    void locationResultError(boolean locationDisabled, int accuracy, int permissionError);
}
