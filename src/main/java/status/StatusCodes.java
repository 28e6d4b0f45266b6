package status;

import androidx.annotation.NonNull;

import com.adyen.checkout.components.status.model.StatusResponse;
import com.adyen.checkout.core.exception.NoConstructorException;

/**
 * Holds the status strings a payment response can carry. The constructor throws, so the class is
 * used only through its constants and static method.
 */
public final class StatusCodes {
    public static final String AUTHORISED = "authorised";
    public static final String ERROR = "error";
    public static final String CANCELED = "canceled";
    public static final String REFUSED = "refused";
    public static final String PENDING = "pending";

    public StatusCodes() {
        throw new NoConstructorException();
    }

    /**
     * Checks whether the status of the response is anything other than pending.
     *
     * @param response Response object returned when polling the status of a payment.
     * @return {@code true} if the status is not pending
     */
    public static boolean isNotPending(@NonNull final StatusResponse response) {
        // equals is called on the constant, so a null from response.getResultCode() gives true instead of
        // throwing.
        return !StatusCodes.PENDING.equals(response.getResultCode());
    }
}
