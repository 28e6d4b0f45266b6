/*
 * Describes one row of a reservation list as a section title plus an int type taken from the
 * constants below.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoReservationBean implements Serializable {

    /**
     * The values are not consecutive (0, 3, 4, 5, 6, 22). type defaults to 0, the same value as
     * SECTION_TYPE, until setType is called.
     */
    public static final int SECTION_TYPE = 0;
    public static final int UPCOMING_RESERVATION_TYPE = 3;
    public static final int PAST_RESERVATION_TYPE = 4;

    public static final int UPCOMING_RESERVATION_EMPTY_TYPE = 6;

    public static final int LOADING_TYPE = 5;
    public static final int PAST_TYPE = 22;
    private String sectionTitle;
    private int type;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public int getType() {
        return type;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setType(int type) {
        this.type = type;
    }
}
