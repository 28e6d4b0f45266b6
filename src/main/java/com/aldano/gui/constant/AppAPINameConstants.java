/*
 * Holds API name strings; each value is a lowercase snake_case identifier, not a URL.
 */
package com.aldano.gui.constant;

public interface AppAPINameConstants {

    String ORDERS_PENDING_API = "commerce_customer_orders_pending";//获取待处理订单列表

    String REDIRECT_LINK_API = "api_get_redirect_link";//获取Redirect对应Link

    String CART_QUERY_API = "commerce_cart_query";

    String STRIPE_DETECT_API = "commerce_stripe_detect";

}
