/*
 * Contract for starting a payment; the outcome is reported through resultCallback.
 */
package com.aldano.bradetia.payment_tools;

import com.aldano.component.basiclib.AldanoBaseActivity;

public interface AldanoPaymentProvider {

    void pay(AldanoBaseActivity activity, AldanoPaymentModel model, AldanoPaymentResultCallback resultCallback);
}
