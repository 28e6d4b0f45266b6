/*
 * Holds a two-part reply: a PayDetailsBean with codes, references, messages, an action and an
 * amount, and a PayResultBean with a code, message and status. Unlike the other beans in this
 * package, its nested classes are inner classes, not static ones, so each is tied to an enclosing
 * instance. A PayDetailsBean is made with outer.new PayDetailsBean(), and its PayDetailsAction and
 * PayDetailsAmountBean need a PayDetailsBean in turn. Values are only stored and returned, with
 * nothing computed.
 */
package com.aldano.bradetia.bean;

import java.io.Serializable;

public class PaymentResponseBean implements Serializable {

    public PayDetailsBean getDetails() {
        return details;
    }

    public PayResultBean getResult() {
        return result;
    }

    public void setDetails(PayDetailsBean details) {
        this.details = details;
    }

    public void setResult(PayResultBean result) {
        this.result = result;
    }

    /**
     * Both fields stay null until set, so getDetails().getAmount() on a new bean throws
     * NullPointerException.
     */
    private PayDetailsBean details;
    private PayResultBean result;

    /**
     * Because this is an inner class, serializing one of its instances also writes the
     * PaymentResponseBean it belongs to, through the hidden reference to that enclosing object.
     */
    public class PayDetailsBean implements Serializable {

        public PayDetailsAction getAction() {
            return action;
        }

        public PayDetailsAmountBean getAmount() {
            return amount;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorType() {
            return errorType;
        }

        public String getMerchantReference() {
            return merchantReference;
        }

        public String getMessage() {
            return message;
        }

        public String getPaymentData() {
            return paymentData;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public String getPspReference() {
            return pspReference;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResult_message() {
            return result_message;
        }

        public String getStatus() {
            return status;
        }

        public void setAction(PayDetailsAction action) {
            this.action = action;
        }

        public void setAmount(PayDetailsAmountBean amount) {
            this.amount = amount;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorType(String errorType) {
            this.errorType = errorType;
        }

        public void setMerchantReference(String merchantReference) {
            this.merchantReference = merchantReference;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPaymentData(String paymentData) {
            this.paymentData = paymentData;
        }

        public void setPaymentId(String paymentId) {
            this.paymentId = paymentId;
        }

        public void setPspReference(String pspReference) {
            this.pspReference = pspReference;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public void setResult_message(String result_message) {
            this.result_message = result_message;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private PayDetailsAction action;
        private PayDetailsAmountBean amount;
        private String errorCode;
        private String errorType;
        private String merchantReference;
        private String message;
        private String paymentData;
        private String paymentId;
        private String pspReference;
        /**
         * resultCode is camelCase while result_message keeps an underscore, so their accessors are
         * getResultCode and getResult_message. The names must stay in this mixed form for each
         * getter and setter to match its field.
         */
        private String resultCode;
        private String result_message;
        private String status;

        public class PayDetailsAction implements Serializable {

            public String getPaymentAction() {
                return paymentAction;
            }

            public void setPaymentAction(String paymentAction) {
                this.paymentAction = paymentAction;
            }

            private String paymentAction;

        }

        public class PayDetailsAmountBean implements Serializable {

            public String getCurrency() {
                return currency;
            }

            /**
             * Returns the boxed Integer, which is null until setValue runs. Unboxing it into an
             * int at that point throws NullPointerException, so callers check for null first.
             */
            public Integer getValue() {
                return value;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setValue(Integer value) {
                this.value = value;
            }

            private String currency;
            private Integer value;
        }
    }

    public class PayResultBean implements Serializable {

        public String getResultCode() {
            return ResultCode;
        }

        public String getResultMessage() {
            return ResultMessage;
        }

        public String getResultStatus() {
            return ResultStatus;
        }

        /**
         * The parameter differs from the field ResultCode only in case, which is why the
         * assignment needs no this prefix. Renaming the parameter to ResultCode would make the
         * line assign the parameter to itself and leave the field unchanged.
         */
        public void setResultCode(String resultCode) {
            ResultCode = resultCode;
        }

        public void setResultMessage(String resultMessage) {
            ResultMessage = resultMessage;
        }

        public void setResultStatus(String resultStatus) {
            ResultStatus = resultStatus;
        }

        /**
         * Capitalized field names give getters such as getResultCode, the same name PayDetailsBean
         * uses for its own resultCode; the two classes keep separate values.
         */
        private String ResultCode;
        private String ResultMessage;
        private String ResultStatus;

    }

}
