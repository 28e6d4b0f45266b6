/*
 * Wraps a CheckoutException so it can be passed around as an error value; getMessage reads the
 * message from the wrapped exception on each call.
 */
package app.checkout.component;

import androidx.annotation.NonNull;

import com.adyen.checkout.core.exception.CheckoutException;

public class CheckoutErrorWrapper {
    public final CheckoutException exception;

    public CheckoutErrorWrapper(@NonNull CheckoutException exception) {
        this.exception = exception;
    }

    @NonNull
    public String getMessage() {
        return exception.getMessage();
    }

    @NonNull
    public CheckoutException getException() {
        return exception;
    }
}
