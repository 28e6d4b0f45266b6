/*
 * Holds the response that lists past reservations offered for review, with no logic of its own.
 * DATA carries a status string and a result list of ReservationReviewBean entries. Each entry
 * holds the restaurant's logo, name and UID, the reservation's identifiers, a time string already
 * formatted for display, and a feedback URL. All values are stored and returned as given, and a
 * value never set stays null.
 */
package com.aldano.bizreservation.home.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;
import java.util.List;

public class AldanoHomeReservationReviewBean extends AldanoBaseCodeBean {

    /**
     * The payload. It is null until setDATA is called.
     */
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean implements Serializable {
        /**
         * status : success
         */

        private String status;
        /**
         * The reviewable reservations. It can be null or empty, for example when nothing is
         * pending, so callers should check before iterating.
         */
        private List<ReservationReviewBean> result;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<ReservationReviewBean> getResult() {
            return result;
        }

        public void setResult(List<ReservationReviewBean> result) {
            this.result = result;
        }


    }

    /**
     * Declared beside DATABean rather than inside it, so other code can refer to it as
     * AldanoHomeReservationReviewBean.ReservationReviewBean.
     */
    public static class ReservationReviewBean implements Serializable {
        /**
         * rez_time_format : Mon, June 21, 02:00PM
         */

        private String restaurant_logo;
        private String title;
        /**
         * rez_id, encode_id and booking_id are separate identifier strings, and the code here
         * never derives one from another. Field names mix snake_case with capitalised forms such
         * as RestaurantUID; keep them as they are if they must match incoming keys.
         */
        private String rez_id;
        private String RestaurantUID;
        private String encode_id;
        /**
         * Already display text, as in the sample above, not a parsed date, so sorting or comparing
         * on it works on the string.
         */
        private String rez_time_format;
        private String RestaurantName;
        private String booking_id;
        /**
         * Stored unvalidated; it may be null or malformed.
         */
        private String feedback_url;

        public String getRestaurant_logo() {
            return restaurant_logo;
        }

        public void setRestaurant_logo(String restaurant_logo) {
            this.restaurant_logo = restaurant_logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRez_id() {
            return rez_id;
        }

        public void setRez_id(String rez_id) {
            this.rez_id = rez_id;
        }

        public String getRestaurantUID() {
            return RestaurantUID;
        }

        public void setRestaurantUID(String RestaurantUID) {
            this.RestaurantUID = RestaurantUID;
        }

        public String getEncode_id() {
            return encode_id;
        }

        public void setEncode_id(String encode_id) {
            this.encode_id = encode_id;
        }

        public String getRez_time_format() {
            return rez_time_format;
        }

        public void setRez_time_format(String rez_time_format) {
            this.rez_time_format = rez_time_format;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String RestaurantName) {
            this.RestaurantName = RestaurantName;
        }

        public String getBooking_id() {
            return booking_id;
        }

        public void setBooking_id(String booking_id) {
            this.booking_id = booking_id;
        }

        public String getFeedback_url() {
            return feedback_url;
        }

        public void setFeedback_url(String feedback_url) {
            this.feedback_url = feedback_url;
        }
    }
}
