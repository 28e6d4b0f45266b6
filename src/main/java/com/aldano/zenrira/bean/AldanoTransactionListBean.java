/*
 * Models one page of the transaction list: the outer bean adds DATA to the inherited code,
 * DATABean carries the paging values total, loadmore and page as ints plus an faq_url and the
 * result rows, and each ResultBean holds one transaction's twenty-one text fields. A caller reads
 * paging from DATABean and iterates getResult(). The nested classes are static, so they serialize
 * without outer instances. Rows share twenty field names with the result in
 * AldanoTransactionDetailBean, adding date and lacking detail_text.
 */
package com.aldano.zenrira.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Paged transaction list response; the code field comes from AldanoBaseCodeBean, and DATA carries
 * the paging values and the rows.
 */
public class AldanoTransactionListBean extends AldanoBaseCodeBean {
    /**
     * Null until setDATA runs, so getDATA() must be checked before reading paging values.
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
         * int fields default to 0, so a reply that leaves them out looks the same as one that
         * sends 0.
         */
        private int total;
        /**
         * An int here, while AldanoNotificationResponseBean keeps loadmore as text, so the two are
         * not interchangeable without conversion.
         */
        private int loadmore;
        /**
         * Page number exactly as set; nothing here increments it or checks it against total.
         */
        private int page;
        /**
         * Text only; no URL format is checked.
         */
        private String faq_url;
        /**
         * May be null if never set; an empty list and a missing list are distinct here, so callers
         * iterating it should handle both.
         */
        private List<ResultBean> result;

        public String getFaq_url() {
            return faq_url;
        }

        public int getLoadmore() {
            return loadmore;
        }

        public int getPage() {
            return page;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public int getTotal() {
            return total;
        }

        public void setFaq_url(String faq_url) {
            this.faq_url = faq_url;
        }

        public void setLoadmore(int loadmore) {
            this.loadmore = loadmore;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One row of the page; all fields are Strings, so flags and amounts need string comparison
         * or parsing.
         */
        public static class ResultBean implements Serializable {

            private String id;
            private String review_id;
            private String dealed;
            private String u_time;
            /**
             * date sits alongside u_time; the class never derives one from the other.
             */
            private String date;
            private String status;
            private String status_name;
            /**
             * Text; Integer.parseInt("120") gives 120, but null or "" throws
             * NumberFormatException.
             */
            private String points;
            private String country_name;
            private String addtional;
            private String comments;
            private String uid;
            private String country_code;
            private String source;
            private String extra_info;
            private String action;
            /**
             * Capitalised field names keep their exact case because mapping and Java serialization
             * match on field names.
             */
            private String RestaurantName;
            private String RestaurantUID;
            private String action_name;
            /**
             * Text flag; any check must compare strings and allow null.
             */
            private String is_expire;
            private String rezid;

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

            public String getDate() {
                return date;
            }

            public String getDealed() {
                return dealed;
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

            public void setDate(String date) {
                this.date = date;
            }

            public void setDealed(String dealed) {
                this.dealed = dealed;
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
             * Parameter and field differ only in case, so the plain assignment sets the field
             * without a this. qualifier.
             */
            public void setRestaurantName(String restaurantName) {
                RestaurantName = restaurantName;
            }

            /**
             * Same pattern: case alone separates restaurantUID from RestaurantUID.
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
             * Every setter stores its argument as given, null and empty included, with no
             * validation.
             */
            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
