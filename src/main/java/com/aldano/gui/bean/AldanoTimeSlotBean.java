/*
 * Holds one time slot: a long time value, a waitlist flag, a type label and a capacity limit kept
 * as text.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoTimeSlotBean implements Serializable {

    /**
     * Primitive fields default to 0 and false, so an unset time or waitlist cannot be told apart
     * from one set to those values.
     */
    private long time;
    private boolean waitlist;
    private String type;
    private String capacity_limit;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isWaitlist() {
        return waitlist;
    }

    public void setWaitlist(boolean waitlist) {
        this.waitlist = waitlist;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCapacity_limit() {
        return capacity_limit;
    }

    public void setCapacity_limit(String capacity_limit) {
        this.capacity_limit = capacity_limit;
    }
}
