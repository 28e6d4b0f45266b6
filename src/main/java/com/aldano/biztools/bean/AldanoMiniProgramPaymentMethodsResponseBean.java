/*
 * Holds the reply to a payment-methods request in two parts. details carries the lists of offered
 * and stored payment methods, and result carries a code, message and status as text. Both are
 * plain mutable holders with no checks, so any list or value left unset reads back as null.
 */
package com.aldano.biztools.bean;

import com.aldano.biztools.bean.webentity.PaymentMethod;
import com.aldano.biztools.bean.webentity.StoredPaymentMethod;

import java.io.Serializable;
import java.util.List;

public class AldanoMiniProgramPaymentMethodsResponseBean implements Serializable {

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
     * A non-static inner class, so creating one directly needs an enclosing response instance, as
     * in response.new PayDetailsBean().
     */
    public class PayDetailsBean implements Serializable {
        /**
         * The setters below store the passed lists themselves, not copies, so later changes to
         * those lists show through the getters.
         */
        private List<PaymentMethod> paymentMethods;
        private List<StoredPaymentMethod> storedPaymentMethods;

        public List<PaymentMethod> getPaymentMethods() {
            return paymentMethods;
        }

        public List<StoredPaymentMethod> getStoredPaymentMethods() {
            return storedPaymentMethods;
        }

        public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
            this.paymentMethods = paymentMethods;
        }

        public void setStoredPaymentMethods(List<StoredPaymentMethod> storedPaymentMethods) {
            this.storedPaymentMethods = storedPaymentMethods;
        }
    }

    /**
     * A distinct type from the PayResultBean nested in the pay response bean, even though the
     * fields match, so one cannot be assigned to the other.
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
