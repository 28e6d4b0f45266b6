/*
 * Carries the state of one table booking, including restaurant, guest contact details, date and
 * time, party size, codes and special requests, as a mutable holder that is Serializable and
 * Cloneable. Fields start unset except restaurantUID, adults and children, which have defaults.
 * getTotalNumber is the only method that computes anything: it turns the text party counts into a
 * sum. clone returns a shallow copy whose simple fields can be changed without affecting the
 * original.
 */
package com.aldano.gui.bean;

import com.aldano.gui.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class AldanoBookingDetailsBean implements Serializable, Cloneable {

    private String data_id;
    private boolean isFromCardDeals;
    /**
     * Starts as an empty string rather than null, so reading it before any setter runs returns "".
     */
    private String restaurantUID = "";
    private String restaurantName;
    private String restaurantAddress;
    private String restaurantLogoURL;
    private String restaurantRealName;

    private String title;
    private String firstName;
    private String lastName;

    private String bookingTime;
    private String areaCode;
    private String phoneNumber;
    private String email;

    /**
     * Primitive long, 0 until set; the unit and time base are fixed by the code that fills it.
     */
    private long bookingDate;

    private String bookingID;
    private String reservationID;
    private String promotionCode;

    /**
     * Party counts are kept as text and default to two adults and no children; getTotalNumber
     * falls back to these same numbers when parsing fails.
     */
    private String adults = "2";
    private String children = "0";

    private String note;
    private String rCode;
    private String timeEdit;

    private String points;
    /**
     * Boxed Integer, null until set, so unboxing it to int before a value is stored throws
     * NullPointerException.
     */
    private Integer aldanoDollar;
    private String special_request;
    private String allowSpecialRequest;
    private String specialNotes;
    private String event_name;
    private boolean isDeepLink;
    /**
     * Held apart from adults and children; getTotalNumber does not read it, and nothing here keeps
     * the two totals equal.
     */
    private int reservationCoverNumber;

    private int disabledSpecialNote;
    /**
     * Stored by reference; clone copies the reference, so a clone and its source share this list.
     */
    private List<AldanoCustomQuestionBean> customer_questions;

    private String countryCode;

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public boolean isFromCardDeals() {
        return isFromCardDeals;
    }

    public void setFromCardDeals(boolean fromCardDeals) {
        isFromCardDeals = fromCardDeals;
    }

    public String getRestaurantUID() {
        return restaurantUID;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setRestaurantUID(String restaurantUID) {
        this.restaurantUID = restaurantUID;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public String getRestaurantLogoURL() {
        return restaurantLogoURL;
    }

    public void setRestaurantLogoURL(String restaurantLogoURL) {
        this.restaurantLogoURL = restaurantLogoURL;
    }

    public String getRestaurantRealName() {
        return restaurantRealName;
    }

    public void setRestaurantRealName(String restaurantRealName) {
        this.restaurantRealName = restaurantRealName;
    }

    public String getSpecialNotes() {
        return specialNotes;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }

    public long getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(long bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public String getAdults() {
        return adults;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getrCode() {
        return rCode;
    }

    public void setrCode(String rCode) {
        this.rCode = rCode;
    }

    public String getTimeEdit() {
        return timeEdit;
    }

    public void setTimeEdit(String timeEdit) {
        this.timeEdit = timeEdit;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public Integer getAldanoDollar() {
        return aldanoDollar;
    }

    public void setAldanoDollar(Integer aldanoDollar) {
        this.aldanoDollar = aldanoDollar;
    }

    public String getAllowSpecialRequest() {
        return allowSpecialRequest;
    }

    public void setAllowSpecialRequest(String allowSpecialRequest) {
        this.allowSpecialRequest = allowSpecialRequest;
    }

    public int getDisabledSpecialNote() {
        return disabledSpecialNote;
    }

    public void setDisabledSpecialNote(int disabledSpecialNote) {
        this.disabledSpecialNote = disabledSpecialNote;
    }

    public String getCountryCode() {

        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Adds the parsed adult and child counts, for example "3" and "1" give 4. A null or
     * non-numeric value makes Integer.valueOf throw NumberFormatException, which is logged, and
     * each count keeps the value it held before the failure: adults "x" gives 2 + 0 = 2, and
     * adults "3" with children "x" gives 3 + 0 = 3.
     */
    public int getTotalNumber() {
        int adultNum = 2;
        int childrenNum = 0;

        try {
            // If this line throws, the next line never runs, so childrenNum stays 0 even when
            // children holds a valid number.
            adultNum = Integer.valueOf(getAdults());
            childrenNum = Integer.valueOf(getChildren());
        } catch (NumberFormatException e) {
            LogUtils.exception(e);
        }
        return adultNum + childrenNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBookingID() {
        return bookingID;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public String getReservationID() {
        return reservationID;
    }

    public void setReservationID(String reservationID) {
        this.reservationID = reservationID;
    }

    public String getSpecial_request() {
        return special_request;
    }

    public void setSpecial_request(String special_request) {
        this.special_request = special_request;
    }

    public List<AldanoCustomQuestionBean> getCustomer_questions() {
        return customer_questions;
    }

    public void setCustomer_questions(List<AldanoCustomQuestionBean> customer_questions) {
        this.customer_questions = customer_questions;
    }

    public int getReservationCoverNumber() {
        return reservationCoverNumber;
    }

    public void setReservationCoverNumber(int reservationCoverNumber) {
        this.reservationCoverNumber = reservationCoverNumber;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public boolean isDeepLink() {
        return isDeepLink;
    }

    public void setDeepLink(boolean deepLink) {
        isDeepLink = deepLink;
    }

    /**
     * Uses Object.clone, which copies each field value into a new instance without copying the
     * objects those fields point to. The class implements Cloneable, so the catch should not be
     * reached, and null is returned only in that case. Callers must cast the result to
     * AldanoBookingDetailsBean.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.exception(e);
        }
        return obj;
    }
}
