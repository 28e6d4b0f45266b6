/*
 * Holds the string keys under which payment and card data are passed between screens. Among them
 * are the request URL, method and data, the payment provider, the selected payment method and the
 * order ids.
 */
package com.aldano.biztools.constant;

public interface ToolsExtraConstants {

    String userCardsBean = "user_cards_bean";

    String razerResponseMessage = "razer_response_message";

    String paymentResult3ds = "3DS_PAYMENT_RESULT";

    String requestUrlKey = "requestUrl";

    String requestMethodKey = "requestMethod";

    String requestDataKey = "requestData";

    String isPaymentRequestByNewCardKey = "isPaymentRequestByNewCard";

    String paymentProviderKey = "paymentProvider";

    String selectedPaymentMethodKey = "selectedPaymentMethod";

    String paynowOrderIdKey = "paynow_order_id";

    String orderIdKey = "order_id";
}
