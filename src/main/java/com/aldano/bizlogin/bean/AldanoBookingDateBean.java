/*
 * Holds one bookable date: its timestamp, its year, month and day, a week label, a status string,
 * a data type code and whether the calendar is visible. It is Serializable, so instances can be
 * put into Intents or Bundles. The setters do no cross-checks, so the timestamp and the separate
 * date fields agree only if whoever fills them keeps them in step.
 */
package com.aldano.bizlogin.bean;

import java.io.Serializable;

public class AldanoBookingDateBean implements Serializable {

    private long timeStamp;
    private int dataType;
    private String week;
    private int day;
    private int year;
    private int month;
    private String status;
    private boolean isCalendarVisible;

    public int getDataType() {
        return dataType;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String getStatus() {
        return status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public boolean isCalendarVisible() {
        return isCalendarVisible;
    }

    /**
     * The match ignores case, so "OPEN" or "Open" count as open. A null status or any other text
     * returns false.
     */
    public boolean isOpen() {
        if ("open".equalsIgnoreCase(status)) {
            return true;
        } else {
            return false;
        }
    }

    public void setCalendarVisible(boolean calendarVisible) {
        isCalendarVisible = calendarVisible;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
