/*
 * Holds a snapshot of a payment component's state: the payment data to submit plus two flags, one
 * for valid input and one for readiness. All three are public final fields set once in the
 * constructor, and the getters return them unchanged.
 */
package app.checkout.component;

import androidx.annotation.NonNull;

import com.adyen.checkout.components.model.payments.request.PaymentComponentData;
import com.adyen.checkout.components.model.payments.request.PaymentMethodDetails;

/**
 * Base class for Payment Component States
 */
public abstract class BasePaymentComponentState<PaymentMethodDetailsT extends PaymentMethodDetails> {
    public final PaymentComponentData<PaymentMethodDetailsT> paymentComponentData;
    public final boolean isInputValid;
    public final boolean isReady;

    public BasePaymentComponentState(@NonNull PaymentComponentData<PaymentMethodDetailsT> paymentComponentData, boolean isInputValid, boolean isReady) {
        this.paymentComponentData = paymentComponentData;
        this.isInputValid = isInputValid;
        this.isReady = isReady;
    }

    @NonNull
    public PaymentComponentData<PaymentMethodDetailsT> getPaymentComponentData() {
        return paymentComponentData;
    }

    public boolean isInputValid() {
        return isInputValid;
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Both flags must be true; for example, valid input on a component that is not yet ready still
     * gives false.
     */
    public boolean isValid() {
        return isInputValid && isReady;
    }
}
