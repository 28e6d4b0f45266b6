/*
 * Holds booking calendar state: a map from Long keys to calendar info, a list of availability
 * dates from the check-conditions reply, a hidePop int and an edit-booking flag. clone is shallow,
 * so a copy shares the map and the list with the original.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

import app.util.LogUtils;

public class AldanoBookingPreLoadingTimeBean implements Serializable, Cloneable {

    /**
     * TreeMap keeps its Long keys in ascending order, so iteration walks the calendar from the
     * lowest key up; the field and setter require a TreeMap, not just any Map.
     */
    private TreeMap<Long, AldanoCalendarInfo> calendarInfo;
    private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDateList;
    private int hidePop;
    private  boolean isEditBooking;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.logThrowable(e);
        }

        return null;
    }

    public List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> getAvailabilityDateList() {
        return availabilityDateList;
    }

    public TreeMap<Long, AldanoCalendarInfo> getCalendarInfo() {
        return calendarInfo;
    }

    public int getHidePop() {
        return hidePop;
    }

    public boolean isEditBooking() {
        return isEditBooking;
    }

    public void setAvailabilityDateList(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDateList) {
        this.availabilityDateList = availabilityDateList;
    }

    public void setCalendarInfo(TreeMap<Long, AldanoCalendarInfo> calendarInfo) {
        this.calendarInfo = calendarInfo;
    }

    public void setEditBooking(boolean editBooking) {
        isEditBooking = editBooking;
    }

    public void setHidePop(int hidePop) {
        this.hidePop = hidePop;
    }
}
