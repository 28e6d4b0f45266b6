/*
 * Holds the string keys that the payment trackers use in their event maps. It has only constants
 * and, being abstract, cannot be instantiated, so trackers share one spelling per key.
 */
package app.payment.analytics;

/**
 * String keys for payment analytics tracking.
 */
public abstract class PaymentTrackingKeys {

    //region Keys
    public static final String PAYMENT_PROVIDER = "payment_provider";
    public static final String KEY_AVAILABLE_PAYMENT_METHODS = "key_available_payment_methods";
    public static final String USER_ID = "user_id";
    public static final String ORDER_ID = "order_id";
    public static final String MERCHANT_NAME = "merchant_name";
    /**
     * Has the same value as PAYMENT_STATUS, so writing either key into a map fills the same entry.
     */
    public static final String PAYMENT_STATUS_LEGACY = "payment_status";
    public static final String CURRENCY = "currency";
    public static final String AMOUNT = "amount";
    public static final String PAYMENT_NAME = "payment_name";
    public static final String USER_SAVED_CARD_FOR_LATER = "user_saved_card_for_later";
    public static final String PROMO_CODE = "promo_code";
    public static final String SOURCE = "source";
    public static final String CARD_LIST = "card_list";
    /**
     * Trackers put a list size here, an Integer rather than a string.
     */
    public static final String SAVED_CARD_NUMBER = "saved_card_number";
    public static final String PAYMENT_STATUS = "payment_status";
    public static final String PAYMENT_MESSAGE = "payment_message";
    public static final String ERROR = "error";
    /**
     * Holds the Boolean saveCard flag from OtpTracker.
     */
    public static final String SAVED_CARD = "saved_card";
    public static final String BRAND = "brand";
    public static final String LAST_FOUR = "last_four";
    //endregion
}
