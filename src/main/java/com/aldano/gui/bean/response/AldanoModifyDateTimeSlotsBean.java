package com.aldano.gui.bean.response;

/**
 * Same shape as AldanoTimeSlotBean, but read-only. There are no setters, so its fields are filled
 * only by reflection or stay at their defaults.
 */
public class AldanoModifyDateTimeSlotsBean {
    private long time;
    private boolean waitlist;
    private String type;
    private String capacity_limit;

    public long getTime() {
        return time;
    }

    public boolean isWaitlist() {
        return waitlist;
    }

    public String getType() {
        return type;
    }

    public String getCapacity_limit() {
        return capacity_limit;
    }
}
