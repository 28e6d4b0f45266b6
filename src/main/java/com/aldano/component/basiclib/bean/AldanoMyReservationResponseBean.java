/*
 * Plain data holder for a reply made of a CODE, a MESSAGE and a DATA payload, where the payload
 * nests paging fields and three lists of AldanoReservationDetailsBean entries. Values arrive only
 * through the setters or a field-based parser, and nothing here validates or converts them.
 * Numeric-looking values therefore stay Strings, and any part the reply lacks reads as null.
 */
package com.aldano.component.basiclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AldanoMyReservationResponseBean implements Serializable {
    private String CODE;
    private String MESSAGE;
    private Reservations DATA;

    public String getCODE() {
        return CODE;
    }

    public Reservations getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(Reservations DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to an enclosing response bean.
     * Building one elsewhere needs an outer instance, and Java-serialising it writes that outer
     * bean as well. Paging values such as page, page_size and load_more are kept as raw strings
     * that callers must parse.
     */
    public class Reservations implements Serializable{
        @SerializedName("page_size")
        private String pageSize;
        private String page;
        private String status;
        @SerializedName("load_more")
        private String loadMore;

        /**
         * Two title-plus-list groups sit beside the flat result list, and any of the three is null
         * when the reply omits it.
         */
        private Orders upcoming,pending;

        private List<AldanoReservationDetailsBean> result;

        public String getLoadMore() {
            return loadMore;
        }

        public String getPage() {
            return page;
        }

        public String getPageSize() {
            return pageSize;
        }

        public Orders getPending() {
            return pending;
        }

        public List<AldanoReservationDetailsBean> getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public Orders getUpcoming() {
            return upcoming;
        }

        public void setLoadMore(String loadMore) {
            this.loadMore = loadMore;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setPending(Orders pending) {
            this.pending = pending;
        }

        public void setResult(List<AldanoReservationDetailsBean> result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpcoming(Orders upcoming) {
            this.upcoming = upcoming;
        }
    }

    /**
     * A titled group of reservation entries; like Reservations, it is an inner class bound to an
     * enclosing response bean.
     */
    public class Orders implements Serializable {
        private String title;
        private List<AldanoReservationDetailsBean> content;

        public List<AldanoReservationDetailsBean> getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(List<AldanoReservationDetailsBean> content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
