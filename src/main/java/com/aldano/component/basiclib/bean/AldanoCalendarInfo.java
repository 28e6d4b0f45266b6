package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * Availability of one day: status ("open" or not) and an optional note.
 */
public class AldanoCalendarInfo implements Serializable {
    private String status;
    private String note;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
