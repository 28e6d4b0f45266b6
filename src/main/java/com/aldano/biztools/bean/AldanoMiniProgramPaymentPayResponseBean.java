/*
 * Holds the reply to a payment request as nested mutable holders. result carries a code, message
 * and status. details carries the payment outcome, with an action to follow, an amount and error
 * fields. Each nested class is a non-static inner class, so instances are created through an
 * enclosing instance, for example response.new PayDetailsBean() and then details.new
 * PayDetailsAmountBean(). Nothing is validated or defaulted, and unset fields read back as null.
 */
package com.aldano.biztools.bean;

import java.io.Serializable;

public class AldanoMiniProgramPaymentPayResponseBean implements Serializable {

    private PayDetailsBean details;
    private PayResultBean result;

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
     * Carries its own resultCode, separate from the ResultCode in PayResultBean; setting one does
     * not affect the other.
     */
    public class PayDetailsBean implements Serializable {

        /**
         * action, additionalData and amount are nested holders of this class. Each stays null
         * until set, so check it before reading its fields.
         */
        private PayDetailsActionBean action;
        private PayDetailsAdditionalDataBean additionalData;
        private PayDetailsAmountBean amount;
        private String errorCode;
        private String errorType;
        private String merchantReference;
        private String message;
        /**
         * Independent of the paymentData field in PayDetailsActionBean; each has its own getter
         * and setter.
         */
        private String paymentData;
        private String pspReference;
        private String resultCode;
        /**
         * Spelled in snake_case while its neighbours are camelCase, so anything mapping by name
         * sees it as result_message.
         */
        private String result_message;
        private String status;

        public PayDetailsActionBean getAction() {
            return action;
        }

        public PayDetailsAdditionalDataBean getAdditionalData() {
            return additionalData;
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

        public void setAction(PayDetailsActionBean action) {
            this.action = action;
        }

        public void setAdditionalData(PayDetailsAdditionalDataBean additionalData) {
            this.additionalData = additionalData;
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

        /**
         * The fields with a leading capital (RequestDataStr, RequestMethod, RequestType,
         * RequestURL) are set by setters that assign without this. That works because the
         * lower-case parameter names do not shadow them.
         */
        public class PayDetailsActionBean implements Serializable {

            private String RequestDataStr;
            private String RequestMethod;
            private String RequestType;
            private String authorisationToken;
            private String method;
            private String paymentData;
            private String paymentMethodType;
            private String subtype;
            private String token;
            private String type;
            private String url;

            public String getAuthorisationToken() {
                return authorisationToken;
            }

            public String getMethod() {
                return method;
            }

            public String getPaymentData() {
                return paymentData;
            }

            public String getPaymentMethodType() {
                return paymentMethodType;
            }

            public String getRequestDataStr() {
                return RequestDataStr;
            }

            public String getRequestMethod() {
                return RequestMethod;
            }

            public String getRequestType() {
                return RequestType;
            }

            /**
             * RequestURL is declared at the end of this class. A field's position does not limit
             * its use from methods, so this getter reads it normally.
             */
            public String getRequestURL() {
                return RequestURL;
            }

            public String getSubtype() {
                return subtype;
            }

            public String getToken() {
                return token;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setAuthorisationToken(String authorisationToken) {
                this.authorisationToken = authorisationToken;
            }

            public void setMethod(String method) {
                this.method = method;
            }

            public void setPaymentData(String paymentData) {
                this.paymentData = paymentData;
            }

            public void setPaymentMethodType(String paymentMethodType) {
                this.paymentMethodType = paymentMethodType;
            }

            public void setRequestDataStr(String requestDataStr) {
                RequestDataStr = requestDataStr;
            }

            public void setRequestMethod(String requestMethod) {
                RequestMethod = requestMethod;
            }

            public void setRequestType(String requestType) {
                RequestType = requestType;
            }

            public void setRequestURL(String requestURL) {
                RequestURL = requestURL;
            }

            public void setSubtype(String subtype) {
                this.subtype = subtype;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Declared after the accessors, but it belongs with the other Request fields above and
             * is reached through getRequestURL and setRequestURL.
             */
            private String RequestURL;
        }

        /**
         * Declares no fields or methods, so an instance carries no data and exposes nothing to
         * read.
         */
        public class PayDetailsAdditionalDataBean implements Serializable {
        }

        /**
         * Holds the amount with an Integer value, unlike the String amount in the request content
         * bean. The two types differ and nothing here converts between them.
         */
        public class PayDetailsAmountBean implements Serializable {

            private String currency;
            /**
             * A boxed Integer, so it may be null; unboxing it into an int while it is null throws
             * NullPointerException.
             */
            private Integer value;

            public String getCurrency() {
                return currency;
            }

            public Integer getValue() {
                return value;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setValue(Integer value) {
                this.value = value;
            }
        }
    }

    /**
     * Same fields as the PayResultBean in the payment-methods response, but a separate type, so
     * the two cannot be used in place of each other.
     */
    public class PayResultBean implements Serializable {

        private String ResultCode;
        private String ResultMessage;
        private String ResultStatus;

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
         * Assigns the capitalized field without this, which works because the lower-case parameter
         * does not shadow it.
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
    }
}
