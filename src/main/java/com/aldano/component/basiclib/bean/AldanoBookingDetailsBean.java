/*
 * Holds the state of one booking: party size, chosen time and dates, guest contact details,
 * restaurant details, notes, promotion data and flags. Party size is kept as adults and children
 * strings that fall back to 2 and 0 when empty, and getTotalNumber parses and adds them. clone
 * gives a shallow copy, so copies share the lists, the map and the editable control object. The
 * rest are plain getters and setters, with field declarations spread through the class, several
 * after the accessors that use them.
 */
package com.aldano.component.basiclib.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.util.LogUtils;
import app.util.NumberUtils;

public class AldanoBookingDetailsBean implements Serializable, Cloneable {
    private String bookingID;
    /**
     * These defaults give a party of two adults and no children before anything is set.
     */
    private String adults = "2";
    private String children = "0";

    /**
     * Fields such as nSelectedTimeString and rCode yield accessors getnSelectedTimeString and
     * getrCode, with a lowercase letter after get.
     */
    private String nSelectedTimeString;
    private String timeEdit;
    private String is_mr;
    private String bookingTime;
    /**
     * bookingDate and endBookingDate are primitive longs that read 0 until set; this class does
     * not check that the end follows the start.
     */
    private long bookingDate;
    private long endBookingDate;
    private Integer aldanoDollar;
    private String countryCode;
    private String areaCode;
    private String phoneNumber;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * restaurantUID starts as an empty string, so getRestaurantUID returns empty rather than null
     * unless null is set explicitly.
     */
    private String restaurantUID = "";
    private String restaurantName;
    private String restaurantRealName;
    private String restaurantLogoURL;
    private String restaurantAddress;
    private String specialNotes;
    private String reviewCount;
    private String reviewScore;
    private String allowSpecialRequest;

    public String getRestaurantRealName() {
        return restaurantRealName;
    }

    public void setRestaurantRealName(String restaurantRealName) {
        this.restaurantRealName = restaurantRealName;
    }

    /**
     * disabledSpecialNote is an int flag rather than a boolean; nothing here restricts its values.
     */
    private int disabledSpecialNote;
    private String data_id;
    private String title;
    private String rCode;

    /**
     * The editable control type belongs to AldanoReservationDetailsBean; this bean only stores the
     * reference, which clone shares rather than copies.
     */
    private AldanoReservationDetailsBean.EditableControl editableControl;

    public AldanoReservationDetailsBean.EditableControl getEditableControl() {
        return editableControl;
    }

    public void setEditableControl(AldanoReservationDetailsBean.EditableControl editableControl) {
        this.editableControl = editableControl;
    }

    /**
     * privileges is stored as given, so the caller's map and this bean change together, and a
     * clone shares it too.
     */
    private Map<String, String> privileges;

    /**
     * Returns the stored list itself; changes made through it affect this bean and any clone made
     * from it.
     */
    public List<String> getDepositNotes() {
        return depositNotes;
    }

    public void setDepositNotes(List<String> depositNotes) {
        this.depositNotes = depositNotes;
    }

    private List<String> depositNotes;

    private String promoCodeTitle;
    private String promotionCode;
    private String points;

    /**
     * super.clone copies each field's value, so strings and primitives are independent, but
     * privileges, depositNotes, customer_questions and editableControl point at the same objects
     * in both copies; copy them before mutating a clone. Because the class implements Cloneable,
     * Object.clone does not throw here, though this method would return null after logging if it
     * did.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.logThrowable(e);
        }

        return null;
    }

    private String pageSource;

    /**
     * Reading the count repairs it: a null or empty value is overwritten with "2" in the field
     * itself, so later getter calls and later clones see "2". TextUtils.isEmpty treats null as
     * empty.
     */
    public String getAdults() {
        if (TextUtils.isEmpty(adults)) {
            adults = "2";
        }
        return adults;
    }

    /**
     * This does the same repair as getAdults but with "0": an empty or null children value becomes
     * "0" and is stored back.
     */
    public String getChildren() {
        if (TextUtils.isEmpty(children)) {
            children = "0";
        }
        return children;
    }

    /**
     * Adds the parsed adult and child counts, going through the getters so that empty values are
     * first replaced by 2 and 0. With adults "3" and children "1" the result is 4; with both unset
     * it is 2 + 0 = 2.
     */
    public int getTotalNumber() {
        // These locals shadow the fields. A parse that throws leaves its local at this default: if
        // adults parses to 3 and children then throws, the result is 3 + 0 = 3.
        int adults = 2;
        int children = 0;

        try {
            adults = NumberUtils.parseInt(getAdults());
            children = NumberUtils.parseInt(getChildren());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }

        // The sum is plain int addition with no range check.
        return adults + children;
    }

    public String getAllowSpecialRequest() {
        return allowSpecialRequest;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public long getBookingDate() {
        return bookingDate;
    }

    public String getBookingID() {
        return bookingID;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    /**
     * aldanoDollar is a boxed Integer, so it can be null. Unboxing it without a check throws.
     */
    public Integer getAldanoDollar() {
        return aldanoDollar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<AldanoCustomQuestionBean> getCustomer_questions() {
        return customer_questions;
    }

    public String getData_id() {
        return data_id;
    }

    public int getDisabledSpecialNote() {
        return disabledSpecialNote;
    }

    public String getEmail() {
        return email;
    }

    public long getEndBookingDate() {
        return endBookingDate;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIs_mr() {
        return is_mr;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNote() {
        return note;
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPoints() {
        return points;
    }

    public Map<String, String> getPrivileges() {
        return privileges;
    }

    public String getPromoCodeTitle() {
        return promoCodeTitle;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public int getReservationCoverNumber() {
        return reservationCoverNumber;
    }

    public String getReservationID() {
        return reservationID;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public String getRestaurantLogoURL() {
        return restaurantLogoURL;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getRestaurantUID() {
        return restaurantUID;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public String getReviewScore() {
        return reviewScore;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getSpecialNotes() {
        return specialNotes;
    }

    public String getSpecial_request() {
        return special_request;
    }

    public String getTimeEdit() {
        return timeEdit;
    }

    public String getTitle() {
        return title;
    }

    public String getVendor_type() {
        return vendor_type;
    }

    /**
     * The field isDeepLink gets the accessors isDeepLink and setDeepLink, so the bean property
     * name is deepLink; the same holds for isFromCardDeals.
     */
    public boolean isDeepLink() {
        return isDeepLink;
    }

    public boolean isFromCardDeals() {
        return isFromCardDeals;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public void setAllowSpecialRequest(String allowSpecialRequest) {
        this.allowSpecialRequest = allowSpecialRequest;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBookingDate(long bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setAldanoDollar(Integer aldanoDollar) {
        this.aldanoDollar = aldanoDollar;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCustomer_questions(List<AldanoCustomQuestionBean> customer_questions) {
        this.customer_questions = customer_questions;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setDeepLink(boolean deepLink) {
        isDeepLink = deepLink;
    }

    public void setDisabledSpecialNote(int disabledSpecialNote) {
        this.disabledSpecialNote = disabledSpecialNote;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndBookingDate(long endBookingDate) {
        this.endBookingDate = endBookingDate;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFromCardDeals(boolean fromCardDeals) {
        isFromCardDeals = fromCardDeals;
    }

    public void setIs_mr(String is_mr) {
        this.is_mr = is_mr;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPrivileges(Map<String, String> privileges) {
        this.privileges = privileges;
    }

    public void setPromoCodeTitle(String promoCodeTitle) {
        this.promoCodeTitle = promoCodeTitle;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setReservationCoverNumber(int reservationCoverNumber) {
        this.reservationCoverNumber = reservationCoverNumber;
    }

    public void setReservationID(String reservationID) {
        this.reservationID = reservationID;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public void setRestaurantLogoURL(String restaurantLogoURL) {
        this.restaurantLogoURL = restaurantLogoURL;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setRestaurantUID(String restaurantUID) {
        this.restaurantUID = restaurantUID;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setReviewScore(String reviewScore) {
        this.reviewScore = reviewScore;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }

    /**
     * The parameter is named specialRequest but the field is special_request, read through
     * getSpecial_request.
     */
    public void setSpecial_request(String specialRequest) {
        this.special_request = specialRequest;
    }

    public void setTimeEdit(String timeEdit) {
        this.timeEdit = timeEdit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVendor_type(String vendor_type) {
        this.vendor_type = vendor_type;
    }

    private String vendor_type;

    /**
     * reservationCoverNumber is an int cover count kept apart from the adults and children
     * strings, and getTotalNumber does not read it.
     */
    private int reservationCoverNumber;

    public String getnSelectedTimeString() {
        return nSelectedTimeString;
    }

    public void setnSelectedTimeString(String nSelectedTimeString) {
        this.nSelectedTimeString = nSelectedTimeString;
    }

    private String section_id;

    private String note;
    private String event_name;

    public String getrCode() {
        return rCode;
    }

    public void setrCode(String rCode) {
        this.rCode = rCode;
    }


    /**
     * customer_questions holds the same AldanoCustomQuestionBean type as the custom_questions list
     * in the check-conditions reply, and it is stored by reference.
     */
    private List<AldanoCustomQuestionBean> customer_questions;
    private String special_request;

    private String section_name;
    private boolean isDeepLink;

    private boolean isFromCardDeals;

    private String reservationID;
}
