/*
 * Pairs one AvailabilityDate from AldanoBookingCheckConditionsResponseBean with three strings.
 * None of the strings is computed from details here, so each one is set separately and nothing
 * keeps them in step.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBookingCheckConditionsResponseBean;

import java.io.Serializable;

/**
 * modify discount time bean
 */
public class AldanoModifyDiscountTimebean implements Serializable {

    /**
     * AvailabilityDate is nested in AldanoBookingCheckConditionsResponseBean; this bean keeps the
     * reference it was given, not a copy.
     */
    private AldanoBookingCheckConditionsResponseBean.AvailabilityDate details;

    private String timeString;

    private String discountString;

    private String oneDayString;

    /**
     * Returns the stored reference, so edits made to it also change what this bean holds.
     */
    public AldanoBookingCheckConditionsResponseBean.AvailabilityDate getDetails() {
        return details;
    }

    public String getDiscountString() {
        return discountString;
    }

    public String getOneDayString() {
        return oneDayString;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setDetails(AldanoBookingCheckConditionsResponseBean.AvailabilityDate details) {
        this.details = details;
    }

    public void setDiscountString(String discountString) {
        this.discountString = discountString;
    }

    public void setOneDayString(String oneDayString) {
        this.oneDayString = oneDayString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }
}
