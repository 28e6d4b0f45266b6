/*
 * Concrete state type for payment components that adds nothing to the abstract base and only
 * forwards its arguments. This lets a state be built directly from payment data, the input-valid
 * flag and the ready flag.
 */
package app.checkout.component;

import androidx.annotation.NonNull;

import com.adyen.checkout.components.model.payments.request.PaymentComponentData;
import com.adyen.checkout.components.model.payments.request.PaymentMethodDetails;

public class PaymentComponentState<PaymentMethodDetailsT extends PaymentMethodDetails>
        extends BasePaymentComponentState<PaymentMethodDetailsT> {

    public PaymentComponentState(@NonNull PaymentComponentData<PaymentMethodDetailsT> paymentComponentData, boolean isInputValid, boolean isReady) {
        super(paymentComponentData, isInputValid, isReady);
    }
}
