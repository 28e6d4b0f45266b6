/*
 * Callback pair a payment flow calls on success or failure.
 */
package com.aldano.component.payment;

public interface PaymentStatusListener {

    /**
     * 支付成功的回调
     */
    void success();

    /**
     * 支付失败的回调
     */
    void fail();
}
