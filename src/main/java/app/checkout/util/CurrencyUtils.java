package app.checkout.util;

import androidx.annotation.NonNull;

import com.adyen.checkout.components.model.payments.Amount;
import com.adyen.checkout.components.util.CheckoutCurrency;
import com.adyen.checkout.core.exception.CheckoutException;
import com.adyen.checkout.core.exception.NoConstructorException;
import com.adyen.checkout.core.log.Logger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

import com.adyen.checkout.core.log.LogUtil;

/**
 * Class with utilities for handling currencies.
 */
public final class CurrencyUtils {

    public static final String TAG = LogUtil.getTag();

    public CurrencyUtils() {
        throw new NoConstructorException();
    }

    /**
     * Method that gives the number of digits after the decimal separator of the specified currency.
     *
     * @param currencyCode – the ISO currency code.
     * @return the number of decimal digits.
     */
    public static int getFractionDigits(@NonNull String currencyCode) {
        // Everything outside A-Z is removed before the lookup, so input such as " EUR " is reduced
        // to "EUR".
        currencyCode = currencyCode.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        try {
            // The CheckoutCurrency table is tried first. A CheckoutException from it sends the
            // lookup to java.util.Currency.
            return CheckoutCurrency.find(currencyCode).getFractionDigits();
        } catch (CheckoutException e) {
            Logger.d(TAG, currencyCode + " is an unsupported currency. Falling back to information from java.util.Currency.", e);
            try {
                // Clamped at zero because getDefaultFractionDigits returns -1 for codes with no
                // fraction digits defined.
                return Math.max(Currency.getInstance(currencyCode).getDefaultFractionDigits(), 0);
            } catch (IllegalArgumentException ex) {
                Logger.d(TAG, "Could not determine fraction digits for " + currencyCode, ex);
                // For an unknown code, the minor units are treated as whole units.
                return 0;
            }
        }
    }

    /**
     * returns a BigDecimal number for a currency, adding the correct number of decimal places.
     *
     * @param value        the number in minor units.
     * @param currencyCode the currency ISO code.
     * @return the number in major units.
     */
    @NonNull
    public static BigDecimal fromMinorUnits(long value, @NonNull String currencyCode) {
        final int fractionDigits = getFractionDigits(currencyCode);
        // The long becomes the unscaled value. For example, 1234 with 2 fraction digits is 12.34,
        // and with 0 fraction digits it stays 1234.
        return BigDecimal.valueOf(value, fractionDigits);
    }

    /**
     * Returns a {@link BigDecimal} representation of the {@link Amount} object from the number in minor units.
     *
     * @param amount the amount to be converted.
     * @return the equivalent amount in major units as a {@link BigDecimal}.
     */
    @NonNull
    public static BigDecimal toBigDecimal(@NonNull Amount amount) {
        return fromMinorUnits(amount.getValue(), amount.getCurrency());
    }
}
