/*
 * Models the reply for one transaction as a chain: the outer bean adds DATA to the inherited code,
 * DATABean wraps a single ResultBean, and ResultBean holds twenty-one text fields for that
 * transaction. Reading a value takes getDATA().getResult().getX(), and either link can be null
 * when the input lacked it. The nested classes are static, so they serialize without outer
 * instances. Twenty of the result fields share names with the row in AldanoTransactionListBean;
 * this one adds detail_text and lacks date.
 */
package com.aldano.zenrira.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;

/**
 * Single transaction detail response; the code field comes from AldanoBaseCodeBean, and DATA wraps
 * one result object rather than a list.
 */
public class AldanoTransactionDetailBean extends AldanoBaseCodeBean {
    /**
     * Stays null until setDATA runs; no default object is created.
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
         * A single object, not a list; its absence is visible only as null.
         */
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Every field is a String, including flags and amounts such as is_expire, dealed and
         * points, so tests compare text and arithmetic needs parsing.
         */
        public static class ResultBean implements Serializable {
            private String id;
            private String status_name;
            /**
             * Integer.parseInt("-5") on this gives -5, but a null or empty value throws
             * NumberFormatException.
             */
            private String points;
            private String country_name;
            private String addtional;
            private String comments;
            private String uid;
            private String status;
            /**
             * Time value kept as raw text; no parsing or time zone is applied here.
             */
            private String u_time;
            private String rezid;
            private String country_code;
            /**
             * Identifier kept as text; no lookup happens in this class.
             */
            private String review_id;
            private String source;
            private String extra_info;
            /**
             * Kept as text rather than boolean, so a check must compare strings and guard against
             * null.
             */
            private String is_expire;
            private String dealed;
            private String action_name;
            private String action;
            /**
             * Capitalised field names keep their exact case, since mapping and Java serialization
             * match on field names.
             */
            private String RestaurantName;
            private String RestaurantUID;
            /**
             * Present only in this detail row, not in the list row.
             */
            private String detail_text;

            public String getAction() {
                return action;
            }

            public String getAction_name() {
                return action_name;
            }

            public String getAddtional() {
                return addtional;
            }

            public String getComments() {
                return comments;
            }

            public String getCountry_code() {
                return country_code;
            }

            public String getCountry_name() {
                return country_name;
            }

            public String getDealed() {
                return dealed;
            }

            public String getDetail_text() {
                return detail_text;
            }

            public String getExtra_info() {
                return extra_info;
            }

            public String getId() {
                return id;
            }

            public String getIs_expire() {
                return is_expire;
            }

            public String getPoints() {
                return points;
            }

            public String getRestaurantName() {
                return RestaurantName;
            }

            public String getRestaurantUID() {
                return RestaurantUID;
            }

            public String getReview_id() {
                return review_id;
            }

            public String getRezid() {
                return rezid;
            }

            public String getSource() {
                return source;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
            }

            public String getU_time() {
                return u_time;
            }

            public String getUid() {
                return uid;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setAction_name(String action_name) {
                this.action_name = action_name;
            }

            public void setAddtional(String addtional) {
                this.addtional = addtional;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public void setCountry_name(String country_name) {
                this.country_name = country_name;
            }

            public void setDealed(String dealed) {
                this.dealed = dealed;
            }

            public void setDetail_text(String detail_text) {
                this.detail_text = detail_text;
            }

            public void setExtra_info(String extra_info) {
                this.extra_info = extra_info;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_expire(String is_expire) {
                this.is_expire = is_expire;
            }

            public void setPoints(String points) {
                this.points = points;
            }

            /**
             * The parameter differs from the field only in case, so the assignment needs no this.
             * qualifier and still sets the field.
             */
            public void setRestaurantName(String restaurantName) {
                RestaurantName = restaurantName;
            }

            /**
             * Same pattern as setRestaurantName: case alone separates parameter from field.
             */
            public void setRestaurantUID(String restaurantUID) {
                RestaurantUID = restaurantUID;
            }

            public void setReview_id(String review_id) {
                this.review_id = review_id;
            }

            public void setRezid(String rezid) {
                this.rezid = rezid;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStatus_name(String status_name) {
                this.status_name = status_name;
            }

            public void setU_time(String u_time) {
                this.u_time = u_time;
            }

            /**
             * Plain assignment without validation, like every setter here; null and empty strings
             * are stored as given.
             */
            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }


}
