/*
 * Holds a two-part record: a result with code, extra and payment_status strings, and a status with
 * a code and message. Nothing is computed or checked. Each setter stores its argument as given and
 * each getter returns it, so any part never set reads as null.
 */
package com.aldano.bradetia.bean;

import java.io.Serializable;

public class DealsPaymentResponseBean implements Serializable {

    private PaymentResultBean result;
    private StatusBean status;

    public PaymentResultBean getResult() {
        return result;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setResult(PaymentResultBean result) {
        this.result = result;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    /**
     * Static, so it can be built without a DealsPaymentResponseBean instance. Its accessor names
     * keep the field's underscore, as in getPayment_status and setPayment_status.
     */
    public static class PaymentResultBean implements Serializable {

        private String code;
        private String extra;
        private String payment_status;

        public String getCode() {
            return code;
        }

        public String getExtra() {
            return extra;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setPayment_status(String payment_status) {
            this.payment_status = payment_status;
        }
    }

    public static class StatusBean implements Serializable {

        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
