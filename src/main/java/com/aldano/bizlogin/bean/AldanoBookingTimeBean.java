/*
 * Holds one time slot for the time list: its timestamp, the next-day flag and whether it can be
 * picked.
 */
package com.aldano.bizlogin.bean;

import java.io.Serializable;

public class AldanoBookingTimeBean implements Serializable {


    /**
     * The time adapter compares this value exactly against its selected time and formats it in the
     * city time zone.
     */
    private long timeStamp;
    /**
     * Drives the next-day marker in AldanoTimeAdapter for slots that fall after midnight.
     */
    private boolean isTomorrow;
    /**
     * Slots are pickable unless setClickable(false) is called.
     */
    private boolean clickable = true;

    public long getTimeStamp() {
        return timeStamp;
    }


    public boolean isClickable() {
        return clickable;
    }

    public boolean isTomorrow() {
        return isTomorrow;
    }


    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTomorrow(boolean tomorrow) {
        isTomorrow = tomorrow;
    }
}
