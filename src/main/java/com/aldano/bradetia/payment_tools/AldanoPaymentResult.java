/*
 * Serializable payment outcome holding a result code, message, title and the related payment
 * model. All fields are plain get/set properties with no validation or defaults, so unset fields
 * read as null.
 */
package com.aldano.bradetia.payment_tools;

import java.io.Serializable;

/**
 * The outcome passed to AldanoPaymentResultCallback. The NETS provider sets only code, plus msg on
 * failure.
 */
public class AldanoPaymentResult implements Serializable {

    private PaymentResult code;
    private String msg;
    private String title;
    private AldanoPaymentModel paymentModel;

    public PaymentResult getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AldanoPaymentModel getPaymentModel() {
        return paymentModel;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(PaymentResult code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPaymentModel(AldanoPaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * PENDING is defined, but the NETS provider sets only SUCCESS or FAIL.
     */
    public enum PaymentResult {
        SUCCESS,
        FAIL,
        PENDING,
    }

}
