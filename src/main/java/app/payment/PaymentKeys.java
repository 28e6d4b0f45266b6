/*
 * Holds the string keys of the payment parameter map and its nested amount and browser info maps,
 * plus payment type names, a file name and three numbered options. PaymentHelper reads these
 * constants when it builds the map, so renaming a value changes the keys sent.
 */
package app.payment;

public class PaymentKeys {

    /**
     * These keys are snake_case, unlike the camelCase keys that PaymentHelper writes into the
     * payment parameters.
     */
    public static final String REQUEST_METHOD_KEY = "request_method";
    public static final String REQUEST_URL_KEY = "request_url";
    public static final String REQUEST_ORDER_ID_KEY = "request_order_id";
    public static final String PAYMENT_ERROR_KEY = "paymentError";

    /**
     * These are type values, not keys; buildPaymentParams upper-cases the type before storing it,
     * so "paynow" is sent as "PAYNOW".
     */
    public static final String PAY_NOW_TYPE = "paynow";
    public static final String GOOGLE_PAY_TYPE = "googlepay";
    public static final String SAVE_CARD_KEY = "saveCard";
    public static final String PAYMENT_PROVIDER_KEY = "paymentProvider";
    public static final String PAYMENT_TYPE_KEY = "paymentType";
    /**
     * Used inside the nested amount map, not at the top level of the parameters.
     */
    public static final String CURRENCY_KEY = "currency";
    public static final String VALUE_KEY = "value";
    public static final String AMOUNT_KEY = "amount";
    public static final String USER_ID_KEY = "userId";
    public static final String ORDER_ID_KEY = "orderId";
    public static final String PAYMENT_REQUEST_ID_KEY = "paymentRequestId";
    public static final String SOURCE_KEY = "source";
    public static final String SHOPPER_STATEMENT_KEY = "shopperStatement";
    public static final String CHANNEL_KEY = "channel";
    public static final String APP_VERSION_INFO_KEY = "appVersionInfo";
    public static final String BROWSER_INFO_KEY = "browserInfo";
    /**
     * Used inside the nested browserInfo map.
     */
    public static final String USER_AGENT_KEY = "userAgent";

    //keys related to the Razer provider
    public static final String MERCHANT_ID_KEY = "merchantId";
    public static final String PREMISE_KEY = "premise";

    public static final String ORDER_DETAIL_URL_KEY = "orderDetailUrl";
    public static final String OUTLET_NAME_KEY = "outletName";
    /**
     * A file name rather than a map key.
     */
    public static final String PAY_NOW_QR_IMAGE = "PayNowQr.png";

    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;

    public static final String REQUEST_DATA_KEY = "request_data";
}
