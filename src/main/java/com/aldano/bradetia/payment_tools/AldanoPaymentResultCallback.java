package com.aldano.bradetia.payment_tools;

/**
 * Receives the result of a AldanoPaymentProvider.pay call.
 */
public interface AldanoPaymentResultCallback {

    void onPaymentResult(AldanoPaymentResult result);
}
