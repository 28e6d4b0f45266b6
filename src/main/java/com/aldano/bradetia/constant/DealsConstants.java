/*
 * Collects string keys and values shared across the deals screens, plus one int code, in a single
 * interface whose fields are implicitly public, static and final.
 */
package com.aldano.bradetia.constant;

/**
 * Contains constants used as keys and values for deals data.
 */

public interface DealsConstants {

    String groupBuyFromShare = "group_buy_from_share";
    String vendorSearch = "vendorSearch";
    /**
     * Several values differ from their names in case or spelling, for example orderFail holds
     * orderfail, so code comparing against raw text must use the value, not the name.
     */
    String orderFail = "orderfail";
    String googlePayCode = "googlepay";
    String googlePayLabel = "google_pay";
    String update = "update";
    String add = "add";

    String lineItems = "line_items";
    String source = "source";
    String productDetail = "product_detail";
    String shoppingCart = "shopping_cart";
    String buyAgain = "buy_again";
    String cart = "cart";
    String groupBuy = "group_buy";
    String buyNow = "buy_now";

    String giftCard = "gift_card";
    String defaultValue = "default";
    String discountCode = "discount_code";
    String hasHighLightDiscount = "has_high_light_discount";
    String discountCodeList = "discount_code_list";
    String ordersPage = "orders_page";
    String addToCart = "add_to_cart";
    String optionsData = "options_data";
    String voucherBean = "voucher_bean";
    String termsBean = "terms_bean";
    String highlightData = "highlight_data";
    String userCardsBean = "user_cards_bean";
    String termsDetailData = "terms_detail_data";
    String razerResponseMessage = "razer_response_message";
    String clickJoinGroup = "click_join_group";
    /**
     * This value is upper case unlike most others, and requestUrl, requestMethod and requestData
     * use camelCase, so keys cannot be derived from names by one rule.
     */
    String threeDsPaymentResult = "3DS_PAYMENT_RESULT";
    String clickStartGroupBuy = "click_start_group_buy";
    String requestUrl = "requestUrl";
    String tabPosition = "tab_position";
    String requestMethod = "requestMethod";
    String descriptionData = "description_data";
    String requestData = "requestData";
    String isPaymentRequestByNewCard = "isPaymentRequestByNewCard";
    String paymentProvider = "paymentProvider";
    String selectedPaymentMethod = "selectedPaymentMethod";
    String paynowOrderId = "paynow_order_id";
    String orderId = "order_id";
    String isGiftVoucherType = "is_gift_voucher_type";
    String bookingId = "Booking_ID";
    String emailResult = "email_result";
    String giftVoucherInfo = "gift_voucher_info";
    String recipientEmail = "recipient_email";
    String productId = "product_id";
    String shoppingCartProducts = "shopping_cart_products";
    String shopFilterData = "shop_filter_data";
    String voucherDetailData = "voucher_detail_data";


    /**
     * The only int member; all others are strings, so it cannot be used where a string key is
     * expected.
     */
    int shopFilterResultCode = 521;
    String checkout = "checkout";
    String isGroupBuy = "is_group_buy";
    String groupBuyId = "group_buy_id";
    String groupBuyVoucherInfo = "group_buy_voucher_info";
    /**
     * Holds the text 1, not the number, so it compares equal only to a string.
     */
    String valueOne = "1";

}
