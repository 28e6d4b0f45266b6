/*
 * Bind-card response that adds one result object to the fields inherited from
 * AldanoOpenAPIBaseResponseBean. The nested BindCardResultBean holds ten strings, each with a
 * plain getter and setter, and does no parsing or checking of them.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;

public class AldanoNETSPayBindCardResponseBean extends AldanoOpenAPIBaseResponseBean implements Serializable {

    /**
     * Stays null until setResult is called, so readers must check it before use.
     */
    private BindCardResultBean result;

    public BindCardResultBean getResult() {
        return result;
    }

    public void setResult(BindCardResultBean result) {
        this.result = result;
    }

    /**
     * Declared as a non-static inner class, so every instance keeps a hidden reference to an
     * enclosing AldanoNETSPayBindCardResponseBean and must be created through one, as in outer.new
     * BindCardResultBean(); serializing it also serializes that enclosing object.
     */
    public class BindCardResultBean implements Serializable {
        /**
         * Every field is a String stored as given, including dates and digit groups, so any date
         * or number handling falls to the caller.
         */
        private String brand;
        private String expiry_date;
        private String first_8_muid_hash;
        private String last_4_digits;
        private String last_4_digits_fpan;
        private String merchant_token;
        private String mtoken_expiry_date;
        private String mtoken_index;
        private String payment_method;
        private String response_code;

        public String getBrand() {
            return brand;
        }

        public String getExpiry_date() {
            return expiry_date;
        }

        public String getFirst_8_muid_hash() {
            return first_8_muid_hash;
        }

        public String getLast_4_digits() {
            return last_4_digits;
        }

        public String getLast_4_digits_fpan() {
            return last_4_digits_fpan;
        }

        public String getMerchant_token() {
            return merchant_token;
        }

        public String getMtoken_expiry_date() {
            return mtoken_expiry_date;
        }

        public String getMtoken_index() {
            return mtoken_index;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getResponse_code() {
            return response_code;
        }

        /**
         * Each setter stores its value as is, null included.
         */
        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setExpiry_date(String expiry_date) {
            this.expiry_date = expiry_date;
        }

        public void setFirst_8_muid_hash(String first_8_muid_hash) {
            this.first_8_muid_hash = first_8_muid_hash;
        }

        public void setLast_4_digits(String last_4_digits) {
            this.last_4_digits = last_4_digits;
        }

        public void setLast_4_digits_fpan(String last_4_digits_fpan) {
            this.last_4_digits_fpan = last_4_digits_fpan;
        }

        public void setMerchant_token(String merchant_token) {
            this.merchant_token = merchant_token;
        }

        public void setMtoken_expiry_date(String mtoken_expiry_date) {
            this.mtoken_expiry_date = mtoken_expiry_date;
        }

        public void setMtoken_index(String mtoken_index) {
            this.mtoken_index = mtoken_index;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }

        public void setResponse_code(String response_code) {
            this.response_code = response_code;
        }
    }
}
