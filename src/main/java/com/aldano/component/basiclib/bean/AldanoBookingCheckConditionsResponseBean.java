/*
 * Holds the booking check-conditions reply: CODE, MESSAGE and a DATA object with section
 * availability, a vacate note, today as a long, per-date availability entries, a nested
 * time-availability block and custom questions. Each AvailabilityDate may carry VoucherDetails,
 * and TimeAvailability wraps its own CODE, HTTP_STATUS, MESSAGE and a TimeAvailabilityData of
 * recommended and closest times. AvailabilityDate is reused by other beans in this package, so its
 * fields shape several replies. No member holds logic.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This class does not extend AldanoBaseCodeBean; it declares its own CODE, MESSAGE and DATA. The
 * nested types are inner (non-static) classes, so each instance holds a reference to an enclosing
 * response object.
 */
public class AldanoBookingCheckConditionsResponseBean implements Serializable {
    private String CODE;
    private String MESSAGE;
    private BookingCheckConditionsData DATA;

    public String getCODE() {
        return CODE;
    }

    public BookingCheckConditionsData getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(BookingCheckConditionsData DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }


    /**
     * Being an inner class, an instance can only be made through an enclosing response, as in
     * response.new BookingCheckConditionsData(). Java serialization of it also writes that
     * enclosing response, which is why the outer class must stay Serializable.
     */
    public class BookingCheckConditionsData implements Serializable {
        /**
         * section_available is a String, not a boolean; nothing here interprets its value.
         */
        private String section_available;
        private String vacate_note;
        /**
         * today is a primitive long and reads 0 when not set; this class fixes no unit for it.
         */
        private long today;
        private List<AvailabilityDate> date_availability;
        /**
         * time_availability is a nested reply with its own CODE and MESSAGE, separate from the
         * outer CODE of this response.
         */
        private TimeAvailability time_availability;
        private List<AldanoCustomQuestionBean> custom_questions;

        public List<AldanoCustomQuestionBean> getCustom_questions() {
            return custom_questions;
        }

        public List<AvailabilityDate> getDate_availability() {
            return date_availability;
        }

        public String getSection_available() {
            return section_available;
        }

        public TimeAvailability getTime_availability() {
            return time_availability;
        }

        public long getToday() {
            return today;
        }

        public String getVacate_note() {
            return vacate_note;
        }

        public void setCustom_questions(List<AldanoCustomQuestionBean> custom_questions) {
            this.custom_questions = custom_questions;
        }

        public void setDate_availability(List<AvailabilityDate> date_availability) {
            this.date_availability = date_availability;
        }

        public void setSection_available(String section_available) {
            this.section_available = section_available;
        }

        public void setTime_availability(TimeAvailability time_availability) {
            this.time_availability = time_availability;
        }

        public void setToday(long today) {
            this.today = today;
        }

        public void setVacate_note(String vacate_note) {
            this.vacate_note = vacate_note;
        }
    }


    /**
     * Every voucher field, including discount, pax and time, is a String; any arithmetic on them
     * needs parsing by the caller, which must handle null and non-numeric text.
     */
    public class VoucherDetails implements Serializable {
        private String display_title;
        private String discount;
        private String title;
        private String product_id;
        private String product_type;
        private String promo_code;
        private String time;
        private String pax;
        private String vendor;
        private String variant_id;
        private String variant_title;


        public String getDiscount() {
            return discount;
        }

        public String getDisplay_title() {
            return display_title;
        }

        public String getPax() {
            return pax;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public String getVariant_title() {
            return variant_title;
        }

        public String getVendor() {
            return vendor;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setDisplay_title(String display_title) {
            this.display_title = display_title;
        }

        public void setPax(String pax) {
            this.pax = pax;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }

        public void setVariant_title(String variant_title) {
            this.variant_title = variant_title;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }


    /**
     * AvailabilityDate is also held in lists by AldanoBookingPreLoadingTimeBean and
     * AldanoBookingsTimeAvailabilityBean. Because it is inner, each element keeps a hidden link to
     * a response object, and serializing such a list writes those response objects as well.
     */
    public class AvailabilityDate implements Serializable {
        /**
         * capacity_limit and discount are Strings, while time is a long and waitlist a boolean;
         * the primitives default to 0 and false when not set.
         */
        private String capacity_limit;
        private boolean waitlist;
        private String discount;
        private String type;
        private long time;
        /**
         * details is null unless set, so check it before reading voucher fields.
         */
        private VoucherDetails details;

        public String getCapacity_limit() {
            return capacity_limit;
        }

        public VoucherDetails getDetails() {
            return details;
        }

        public String getDiscount() {
            return discount;
        }

        public long getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        /**
         * The boolean getter uses the is prefix, so bean tools see the property as waitlist.
         */
        public boolean isWaitlist() {
            return waitlist;
        }

        public void setCapacity_limit(String capacity_limit) {
            this.capacity_limit = capacity_limit;
        }

        public void setDetails(VoucherDetails details) {
            this.details = details;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWaitlist(boolean waitlist) {
            this.waitlist = waitlist;
        }
    }


    /**
     * TimeAvailability repeats a CODE and MESSAGE envelope and adds HTTP_STATUS as a String, so
     * the time block carries a status apart from the outer reply.
     */
    public class TimeAvailability implements Serializable {
        private String CODE;
        private String HTTP_STATUS;
        private String MESSAGE;
        private TimeAvailabilityData DATA;

        public String getCODE() {
            return CODE;
        }

        public TimeAvailabilityData getDATA() {
            return DATA;
        }

        public String getHTTP_STATUS() {
            return HTTP_STATUS;
        }

        public String getMESSAGE() {
            return MESSAGE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }

        public void setDATA(TimeAvailabilityData DATA) {
            this.DATA = DATA;
        }

        public void setHTTP_STATUS(String HTTP_STATUS) {
            this.HTTP_STATUS = HTTP_STATUS;
        }

        public void setMESSAGE(String MESSAGE) {
            this.MESSAGE = MESSAGE;
        }
    }

    /**
     * Both time lists hold boxed Long values, so elements may be null, and unboxing a null element
     * throws NullPointerException.
     */
    public class  TimeAvailabilityData implements Serializable{
        private List<Long> recommend_time;
        /**
         * This field name starts with a capital C, unlike the others. Its setter takes a lowercase
         * parameter, so the assignment needs no this qualifier.
         */
        private List<Long> ClosestAvailableTime;
        private String CODE;

        public String getCODE() {
            return CODE;
        }

        public List<Long> getClosestAvailableTime() {
            return ClosestAvailableTime;
        }

        public List<Long> getRecommend_time() {
            return recommend_time;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }

        public void setClosestAvailableTime(List<Long> closestAvailableTime) {
            ClosestAvailableTime = closestAvailableTime;
        }

        public void setRecommend_time(List<Long> recommend_time) {
            this.recommend_time = recommend_time;
        }
    }
}
