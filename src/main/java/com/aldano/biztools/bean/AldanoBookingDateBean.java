/*
 * Serializable holder for one bookable date: calendar year, month and day, a timestamp, a week
 * label, a status string and a data type code. It does no checks, and the open test is the only
 * value it derives.
 */
package com.aldano.biztools.bean;

import java.io.Serializable;

public class AldanoBookingDateBean implements Serializable {

    private int year;

    private int month;

    private int day;

    private long timeStamp;

    private String week;

    private String status;

    private int dataType;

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

    public boolean isOpen(){
        // equalsIgnoreCase is called on the literal, so a null status gives false, and "OPEN" or
        // "Open" give true.
        return "open".equalsIgnoreCase(status);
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
