/*
 * Holds a list of availability dates, a calendar map keyed by Long, an int named hidePop and an
 * edit-booking flag, with getters and setters that store and return the same references.
 */
package com.aldano.gui.bean;

import com.aldano.gui.bean.response.AldanoBookingCheckConditionsResponseBean;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

public class AldanoBookingPreLoadingTimeBean  implements Serializable {
    private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDateList;
    /**
     * TreeMap keeps entries sorted by ascending key, so iteration visits the smallest key first;
     * the getter hands out the map itself, not a copy.
     */
    private TreeMap<Long, AldanoCalendarInfo> calendarInfo;
    /**
     * This int and the boolean below default to 0 and false until their setters run.
     */
    private int hidePop;
    private boolean isEditBooking;

    public AldanoBookingPreLoadingTimeBean() {

    }

    public boolean isEditBooking() {
        return isEditBooking;
    }

    public void setEditBooking(boolean editBooking) {
        isEditBooking = editBooking;
    }

    public List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> getAvailabilityDateList() {
        return availabilityDateList;
    }

    public void setAvailabilityDateList(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDateList) {
        this.availabilityDateList = availabilityDateList;
    }

    public TreeMap<Long, AldanoCalendarInfo> getCalendarInfo() {
        return calendarInfo;
    }

    public void setCalendarInfo(TreeMap<Long, AldanoCalendarInfo> calendarInfo) {
        this.calendarInfo = calendarInfo;
    }

    public int getHidePop() {
        return hidePop;
    }

    public void setHidePop(int hidePop) {
        this.hidePop = hidePop;
    }
}
