/*
 * Serializable holder for an order status reply, split into a StatusBean with a code and message
 * and a ResultBean with a message, payment status and title. Both nested classes are static, so
 * they can be built without an outer instance, and every value is kept as an unparsed string.
 */
package com.aldano.bradetia.bean;

import java.io.Serializable;

public class AldanoOrderStatusBean implements Serializable {

    private StatusBean status;
    private ResultBean result;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class StatusBean implements Serializable{

        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class ResultBean implements Serializable{

        /**
         * These fields are public, so code can set them directly and skip the setters, which add
         * no logic anyway.
         */
        public String message;
        public String payment_status;
        public String title;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public void setPayment_status(String payment_status) {
            this.payment_status = payment_status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
