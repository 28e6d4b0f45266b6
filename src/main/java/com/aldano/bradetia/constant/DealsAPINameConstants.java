/*
 * Adds deals request names to those inherited from the base API name interface, so one type
 * exposes both sets.
 */
package com.aldano.bradetia.constant;

import com.aldano.component.basiclib.constant.AldanoAPIName;

/**
 * Contains api names used for deals requests.
 */

public interface DealsAPINameConstants extends AldanoAPIName {

    /**
     * Values are plain string keys; changing the text changes every request that uses the
     * constant.
     */
    String cartPaymentIntent = "commerce_Cart_Payment_Intent";
    String unfulfilledOrders = "commerce_customer_orders_unfulfilled";
    String pendingOrders = "commerce_customer_orders_pending";
    String orderList = "commerce_customer_orders_list";
    String cartQuery = "commerce_cart_query";
    String cartSync = "commerce_cart_sync";
    String productDetail = "commerce_product_detail";
    String batchDeleteStripeCards = "api_batch_delete_stripe_cards";
    String collectionsRetrieve = "commerce_v2_collections_retrieve";
}
