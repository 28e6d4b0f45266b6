/*
 * Response bean for a list of booking deals, extending the shared open-API base response with a
 * result list. Each BookingDealsResult is a Serializable record of one deal. It holds identifiers,
 * an image and a link, applicable days and times, a promo code and promo window, and blackout
 * dates. It also carries display state such as position, selection and a recommended flag.
 */
package com.aldano.gui.bean;

import com.aldano.gui.bean.response.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class BookingDealsBean extends AldanoOpenAPIBaseResponseBean{

    /**
     * Stays null until setResult is called, and getResult returns it as is, so callers must handle
     * null.
     */
    private List<BookingDealsResult> result;

    public List<BookingDealsResult> getResult() {
        return result;
    }

    public void setResult(List<BookingDealsResult> result) {
        this.result = result;
    }

    /**
     * Declared static, so instances can be created and serialized without an enclosing
     * BookingDealsBean.
     */
    public static class BookingDealsResult implements Serializable{
        private String link;
        private String code_id;
        private String image;
        private String day;
        private String applicable_days;
        private String product_id;
        private String applicable_start_time;
        private String applicable_end_time;
        private String vendor;
        private String discount;
        private String data_id;
        /**
         * The promo code id is an int that defaults to 0, while the code itself is a string that
         * defaults to null.
         */
        private int promo_code_id;
        private String promo_code;
        private String id;
        private String type;

        private String ruid;
        /**
         * Defaults to "2", so a deal built without a party size still carries one. setPax can
         * overwrite it with any value, including null.
         */
        private String pax = "2";
        private String timing;
        private String title;
        private String sub_title;
        /**
         * The promo start and end values are longs that default to 0 until set.
         */
        private long promo_start_time;
        private long promo_end_time;
        /**
         * Held as an int that defaults to 0. Nothing in this class interprets its value.
         */
        private int applicable;
        /**
         * Typed as a wildcard list, so callers must check or cast each element themselves.
         */
        private List<?> blackout_dates;
        /**
         * Kept on the bean itself, so a position set here is carried along when the deal is
         * serialized.
         */
        private int position;
        /**
         * Public field without accessors, read and written directly. It defaults to false and,
         * since it is not transient, is serialized with the rest of the deal.
         */
        public boolean isSelected;
        private long recommended_time;
        /**
         * Stored as a string defaulting to "0" rather than as a boolean. Callers compare text, and
         * a deal that never calls setRecommended still returns "0".
         */
        private String recommended = "0";

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public long getRecommended_time() {
            return recommended_time;
        }

        public void setRecommended_time(long recommended_time) {
            this.recommended_time = recommended_time;
        }

        public String getCode_id() {
            return code_id;
        }

        public void setCode_id(String code_id) {
            this.code_id = code_id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getData_id() {
            return data_id;
        }

        public void setData_id(String data_id) {
            this.data_id = data_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getRuid() {
            return ruid;
        }

        public void setRuid(String ruid) {
            this.ruid = ruid;
        }

        public String getApplicable_days() {
            return applicable_days;
        }

        public void setApplicable_days(String applicable_days) {
            this.applicable_days = applicable_days;
        }

        public String getApplicable_end_time() {
            return applicable_end_time;
        }

        public void setApplicable_end_time(String applicable_end_time) {
            this.applicable_end_time = applicable_end_time;
        }

        public String getApplicable_start_time() {
            return applicable_start_time;
        }

        public void setApplicable_start_time(String applicable_start_time) {
            this.applicable_start_time = applicable_start_time;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns "2" unless setPax has replaced it.
         */
        public String getPax() {
            return pax;
        }

        public void setPax(String pax) {
            this.pax = pax;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public int getPromo_code_id() {
            return promo_code_id;
        }

        public void setPromo_code_id(int promo_code_id) {
            this.promo_code_id = promo_code_id;
        }

        public long getPromo_end_time() {
            return promo_end_time;
        }

        public void setPromo_end_time(long promo_end_time) {
            this.promo_end_time = promo_end_time;
        }

        public long getPromo_start_time() {
            return promo_start_time;
        }

        public void setPromo_start_time(long promo_start_time) {
            this.promo_start_time = promo_start_time;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getTiming() {
            return timing;
        }

        public void setTiming(String timing) {
            this.timing = timing;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns "0" unless setRecommended has replaced it.
         */
        public String getRecommended() {
            return recommended;
        }

        public void setRecommended(String recommended) {
            this.recommended = recommended;
        }

        public int getApplicable() {
            return applicable;
        }

        public void setApplicable(int applicable) {
            this.applicable = applicable;
        }

        /**
         * Returns the stored list itself, so changes made by a caller also change this bean's
         * blackout dates.
         */
        public List<?> getBlackout_dates() {
            return blackout_dates;
        }

        public void setBlackout_dates(List<?> blackout_dates) {
            this.blackout_dates = blackout_dates;
        }
    }
}
