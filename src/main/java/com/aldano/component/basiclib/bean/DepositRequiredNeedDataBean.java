/*
 * Carries the values for a deposit step of a booking: booking and restaurant ids, a promo code
 * with its message, a note, a booking date, and which of three flows started it.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class DepositRequiredNeedDataBean implements Serializable {

    /**
     * Java serialization stores enum constants by name, so renaming a constant breaks reading
     * previously serialized instances.
     */
    public enum FromSource {
        EDIT_BOOKING,
        UPCOMING_LIST,
        CREATE_BOOKING
    }

    private String bookingId;

    /**
     * Null until set; a switch statement over a null enum value throws NullPointerException.
     */
    private FromSource fromSource;
    private String promoCode;
    private String promoCodeMessage;
    private String note;
    private String restaurantUid;

    /**
     * Primitive long, so it reads 0 when never set; its unit is not fixed by this class.
     */
    private long bookingDate;

    public long getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(long bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public FromSource getFromSource() {
        return fromSource;
    }

    public void setFromSource(FromSource fromSource) {
        this.fromSource = fromSource;
    }


    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }


    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoCodeMessage() {
        return promoCodeMessage;
    }

    public void setPromoCodeMessage(String promoCodeMessage) {
        this.promoCodeMessage = promoCodeMessage;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setRestaurantUid(String restaurantUid) {
        this.restaurantUid = restaurantUid;
    }

    public String getRestaurantUid() {
        return restaurantUid;
    }
}
