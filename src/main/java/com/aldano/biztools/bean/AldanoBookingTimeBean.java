package com.aldano.biztools.bean;

import java.io.Serializable;

/**
 * Serializable bookable time slot shown by AldanoTimeAdapter.
 */
public class AldanoBookingTimeBean implements Serializable {

    /**
     * The slot's instant; AldanoTimeAdapter formats it in the app's time zone and treats 0 as never
     * selectable.
     */
    private long timeStamp;

    /**
     * 默认可点击
     * */
    private boolean clickable = true;

    /**
     * 为true时显示'明天'标识
     * */
    private boolean isTomorrow;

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
