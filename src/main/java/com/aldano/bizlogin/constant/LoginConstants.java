/*
 * Holds two string constants: a key name and a 12-hour time pattern.
 */
package com.aldano.bizlogin.constant;

public interface LoginConstants {
    String isOpenBookingProcessActivityKey = "is_open_booking_process_activity";
    String timeFormatPattern = "h:mm a";
}
