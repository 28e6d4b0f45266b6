/*
 * Groups constants in nested classes: request codes inherited from AldanoRequestCodeConstant, and
 * string names and fixed values for payment parameters.
 */
package tracking;

import com.aldano.component.basiclib.constant.AldanoRequestCodeConstant;

/**
 * Holds no state; it only gives the nested constant classes a shared outer name.
 */
public class ConstantsHolder {

    /**
     * Empty on purpose: request codes come from the implemented AldanoRequestCodeConstant
     * interface.
     */
    public class RequestCodeConstants implements AldanoRequestCodeConstant {

    }

    /**
     * Fields ending in Key hold parameter names and fields ending in Value hold literal values.
     * Although the class is non-static, compile-time constants like these are still read as
     * PaymentParams.amountKey without any instance.
     */
    public class PaymentParams {

        public static final String amountKey = "amount";
        public static final String valueKey = "value";
        public static final String currencyKey = "currency";
        public static final String paymentProviderKey = "paymentProvider";
        public static final String alipayHkValue = "AlipayHK";
        public static final String alipayCnValue = "AlipayCN";
        public static final String orderIdKey = "orderId";
        public static final String userIdKey = "userId";
        public static final String paymentRequestIdKey = "paymentRequestId";
        public static final String paymentTypeKey = "paymentType";
        public static final String appKey = "app";
        public static final String orderSummaryKey = "orderSummary";
        public static final String channelKey = "channel";
        public static final String androidValue = "Android";
        public static final String userAgentKey = "userAgent";
        /**
         * Matches the name of the standard Java http.agent system property.
         */
        public static final String httpAgentKey = "http.agent";
        public static final String browserInfoKey = "browserInfo";
        public static final String sourceKey = "source";
        public static final String aldanoDealsValue = "ALDANO_DEALS";
        public static final String aldanoOrderIdKey = "aldano_order_id";
        public static final String paymentIdKey = "paymentId";
        public static final String emailKey = "email";
        public static final String resultStatusKey = "resultStatus";
        public static final String requiredPaymentMethodsKey = "requiredPaymentMethods";

    }
}
