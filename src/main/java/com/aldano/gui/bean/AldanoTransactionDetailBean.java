/*
 * Models a nested response for one transaction record: an envelope with CODE and MESSAGE strings
 * and a DATA object, whose DATABean holds a single ResultBean with the record's fields. Reading a
 * record means walking getDATA(), then getResult(), then a field getter, and either of the first
 * two may return null when unset, so each step needs a null check before the next. Every record
 * field is a String, including values such as points, u_time and is_expire, so numeric or time use
 * requires the caller to parse them. Nothing here validates, converts or links fields to each
 * other.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoTransactionDetailBean implements Serializable {

    /**
     * Field names are upper case and the accessors copy that spelling (getCODE, getMESSAGE,
     * getDATA), so any code that matches fields or properties by name must use it exactly.
     */
    private String CODE;
    private String MESSAGE;
    private DATABean DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested class, so it can be created on its own without an enclosing
     * AldanoTransactionDetailBean instance; it wraps exactly one ResultBean, unlike the list
     * bean's DATABean, which holds a List and paging counters.
     */
    public static class DATABean {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Shares its simple name with AldanoTransactionListBean.DATABean.ResultBean, but the two
         * are distinct types: this one has detail_text and no date, so a list entry cannot be
         * passed where this type is expected without copying fields across.
         */
        public static class ResultBean {

            private String id;
            private String uid;
            private String rezid;
            private String review_id;
            private String action;
            /**
             * Points arrive as text; a value like "15" needs Integer.parseInt before arithmetic,
             * and that throws NumberFormatException on null, empty or non-numeric text.
             */
            private String points;
            private String status;
            private String u_time;
            private String country_code;
            private String dealed;
            private String comments;
            private String source;
            private String addtional;
            private String is_expire;
            /**
             * RestaurantName and RestaurantUID start upper case while most fields use lower or
             * snake case; their accessors follow the Java convention (getRestaurantName), so the
             * property name and the field name differ in case.
             */
            private String RestaurantName;
            private String extra_info;
            private String detail_text;
            private String RestaurantUID;
            private String action_name;
            private String status_name;
            private String country_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getRezid() {
                return rezid;
            }

            public void setRezid(String rezid) {
                this.rezid = rezid;
            }

            public String getReview_id() {
                return review_id;
            }

            public void setReview_id(String review_id) {
                this.review_id = review_id;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getPoints() {
                return points;
            }

            public void setPoints(String points) {
                this.points = points;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getU_time() {
                return u_time;
            }

            public void setU_time(String u_time) {
                this.u_time = u_time;
            }

            public String getCountry_code() {
                return country_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public String getDealed() {
                return dealed;
            }

            public void setDealed(String dealed) {
                this.dealed = dealed;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getAddtional() {
                return addtional;
            }

            public void setAddtional(String addtional) {
                this.addtional = addtional;
            }

            public String getIs_expire() {
                return is_expire;
            }

            public void setIs_expire(String is_expire) {
                this.is_expire = is_expire;
            }

            public String getRestaurantName() {
                return RestaurantName;
            }

            public void setRestaurantName(String RestaurantName) {
                this.RestaurantName = RestaurantName;
            }

            public String getExtra_info() {
                return extra_info;
            }

            public void setExtra_info(String extra_info) {
                this.extra_info = extra_info;
            }

            public String getDetail_text() {
                return detail_text;
            }

            public void setDetail_text(String detail_text) {
                this.detail_text = detail_text;
            }

            public String getRestaurantUID() {
                return RestaurantUID;
            }

            public void setRestaurantUID(String RestaurantUID) {
                this.RestaurantUID = RestaurantUID;
            }

            public String getAction_name() {
                return action_name;
            }

            public void setAction_name(String action_name) {
                this.action_name = action_name;
            }

            public String getStatus_name() {
                return status_name;
            }

            public void setStatus_name(String status_name) {
                this.status_name = status_name;
            }

            public String getCountry_name() {
                return country_name;
            }

            public void setCountry_name(String country_name) {
                this.country_name = country_name;
            }
        }
    }
}
