/*
 * Holds a time-availability reply: the inherited CODE and MESSAGE plus DATA with a list of
 * availability dates.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reuses the AvailabilityDate inner class from AldanoBookingCheckConditionsResponseBean. Changing
 * that class's fields changes how this reply is read too.
 */
public class AldanoBookingsTimeAvailabilityBean extends AldanoBaseCodeBean {

    private TimeAvailabilityBean DATA;

    public TimeAvailabilityBean getDATA() {
        return DATA;
    }

    public void setDATA(TimeAvailabilityBean DATA) {
        this.DATA = DATA;
    }

    /**
     * Each list element is an inner-class instance, so building one needs an enclosing
     * AldanoBookingCheckConditionsResponseBean, and Java serialization of this bean writes those
     * enclosing objects too.
     */
    public static class TimeAvailabilityBean implements Serializable {
        private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> date_availability;

        public List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> getDate_availability() {
            return date_availability;
        }

        public void setDate_availability(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> date_availability) {
            this.date_availability = date_availability;
        }

    }
}
