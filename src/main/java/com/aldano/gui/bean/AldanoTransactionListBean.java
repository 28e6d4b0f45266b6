/*
 * Models a paged list response of transaction records: an envelope with CODE and MESSAGE strings
 * and a DATA object, whose DATABean carries page, loadmore and total counters, an faq_url string
 * and a List of ResultBean records. A caller reads getDATA(), then the counters and getResult(),
 * and loops over the records' String fields; DATA and the list are null until set. getResult
 * returns the stored list itself, and setResult keeps the caller's list, so changes made through
 * either reference show up in the bean. No method here computes paging, counts records or checks
 * that total matches the list size.
 */
package com.aldano.gui.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoTransactionListBean implements Serializable {

    /**
     * Upper-case field names are mirrored in the accessors (getCODE, getMESSAGE, getDATA), so any
     * name-based mapping must use those exact spellings.
     */
    private String CODE;
    private String MESSAGE;
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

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

    /**
     * Static nested class, so it can be built without an enclosing AldanoTransactionListBean
     * instance.
     */
    public static class DATABean {

        /**
         * Primitive ints default to 0, so an unset page, loadmore or total cannot be told apart
         * from a real zero.
         */
        private int page;
        private int loadmore;
        private int total;
        private String faq_url;
        /**
         * Null rather than empty when never set, so iterate only after a null check.
         */
        private List<ResultBean> result;

        public String getFaq_url() {
            return faq_url;
        }

        public void setFaq_url(String faq_url) {
            this.faq_url = faq_url;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getLoadmore() {
            return loadmore;
        }

        public void setLoadmore(int loadmore) {
            this.loadmore = loadmore;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * Stores the given reference; passing null leaves getResult returning null, not an empty
         * list.
         */
        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        /**
         * Same shape as AldanoTransactionDetailBean.DATABean.ResultBean, minus detail_text and
         * plus date, but a separate type, so code that handles both must copy fields across.
         */
        public static class ResultBean {

            private String id;
            private String uid;
            private String rezid;
            private String review_id;
            private String action;
            /**
             * Kept as text like every field here; summing points over the list means parsing each
             * one: "10" and "5" give 15 only after Integer.parseInt, while string concatenation
             * would give "105".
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
            private String RestaurantName;
            private String extra_info;
            private String RestaurantUID;
            private String action_name;
            private String status_name;
            private String country_name;
            /**
             * Only list entries carry date; it is a String with no format enforced here.
             */
            private String date;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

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
