/*
 * Holds the reply to an order-creation request: a CODE and MESSAGE at top level plus a
 * ResponseData payload with booking identifiers, table, location, payment-state and preorder-link
 * fields. Every field in both classes is a String, so numbers, coordinates and flags reach callers
 * as text and must be parsed or compared as text.
 */
package com.aldano.bizreservation.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can go through Java serialization as long as the DATA
 * object it holds can too.
 */
public class AldanoBookingProcessCreateOrderResponseBean implements Serializable {

    private String CODE;
    /**
     * DATA stays null until setDATA is called, so a reader must check getDATA() before touching
     * any payload field.
     */
    private ResponseData DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public ResponseData getDATA() {
        return DATA;
    }

    public void setDATA(ResponseData DATA) {
        this.DATA = DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * ResponseData is a non-static inner class, so creating one outside this class needs an
     * enclosing instance, as in outer.new ResponseData(), and each instance keeps a reference to
     * that outer object.
     */
    public class ResponseData implements Serializable {

        private String booking_id;
        private String confirmationID;
        private String status;
        private String table_id;
        /**
         * Latitude and Longtitude are plain strings; a caller wanting a coordinate must parse
         * them, for example Double.parseDouble("1.30") gives 1.3.
         */
        private String Latitude;
        private String Longtitude;
        private String is_normal_rez_waiting_pay;
        private String widget_preorder_url;
        private String aldano_dollars;

        public String getBooking_id() {
            return booking_id;
        }

        public void setBooking_id(String booking_id) {
            this.booking_id = booking_id;
        }

        public String getConfirmationID() {
            return confirmationID;
        }

        public void setConfirmationID(String confirmationID) {
            this.confirmationID = confirmationID;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTable_id() {
            return table_id;
        }

        public void setTable_id(String table_id) {
            this.table_id = table_id;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            Latitude = latitude;
        }

        public String getLongtitude() {
            return Longtitude;
        }

        public void setLongtitude(String longtitude) {
            Longtitude = longtitude;
        }

        public String getIs_normal_rez_waiting_pay() {
            return is_normal_rez_waiting_pay;
        }

        public void setIs_normal_rez_waiting_pay(String is_normal_rez_waiting_pay) {
            this.is_normal_rez_waiting_pay = is_normal_rez_waiting_pay;
        }

        public String getWidget_preorder_url() {
            return widget_preorder_url;
        }

        public void setWidget_preorder_url(String widget_preorder_url) {
            this.widget_preorder_url = widget_preorder_url;
        }

        public String getAldano_dollars() {
            return aldano_dollars;
        }

        public void setAldano_dollars(String aldano_dollars) {
            this.aldano_dollars = aldano_dollars;
        }
    }
}
