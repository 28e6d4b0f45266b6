/*
 * Holds the string names of payment action types as constants on a class that cannot be
 * instantiated.
 */
package app.checkout.util;

import com.adyen.checkout.core.exception.NoConstructorException;

/**
 * Types of payment actions.
 */
public final class PaymentActionTypes {

    /**
     * Public, but it throws NoConstructorException, so any attempt to create an instance fails at
     * runtime.
     */
    public PaymentActionTypes() {
        throw new NoConstructorException();
    }

    /**
     * Redirect action.
     */
    public static final String redirectType = "redirect";

    /**
     * SDK action.
     */
    public static final String sdkType = "sdk";

    /**
     * Await action.
     */
    public static final String awaitType = "await";

    /**
     * QR Code action.
     */
    public static final String qrCodeType = "qrCode";

    /**
     * Voucher action.
     */
    public static final String voucherType = "voucher";
    /**
     * Names for the threeDS2 action and its threeDS2Fingerprint and threeDS2Challenge variants;
     * each value matches its constant's name minus the Type suffix.
     */
    public static final String threeDS2Type = "threeDS2";
    public static final String threeDS2FingerprintType = "threeDS2Fingerprint";
    public static final String threeDS2ChallengeType = "threeDS2Challenge";
}
