/*
 * Holds string constants for in-app analytics events: parameter keys prefixed af_, the content
 * source values for restaurant and commerce, and event type names.
 */
package com.aldano.gui.utils;

public final class AldanoAppsflyerConstant {
    public final static String VALUE = "af_price";
    public final static String CONTENT_TYPE = "af_content_type";
    public final static String CONTENT_TYPE_VALUE = "product_group";
    public final static String CONTENT_NAME = "af_content";
    public final static String CONTENT_IDS = "af_content_id";
    public final static String CONTENT_SOURCE = "af_content_source";
    public final static String CURRENCY = "af_currency";
    public final static String CONTENT_SOURCE_RESTAURANT = "restaurant";
    public final static String CONTENT_SOURCE_COMMERCE = "commerce";

    public final static String COMMERCE_VIEW_CONTENT = "AFInAppEventType.CONTENT_VIEW";
    public final static String COMMERCE_ADD_TO_CART = "AFInAppEventType.ADD_TO_CART";
    public final static String COMMERCE_INITIATE_CHECKOUT = "AFInAppEventType.INITIATED_CHECKOUT";
    public final static String COMMERCE_PURCHASE = "AFInAppEventType.PURCHASE";
    /**
     * Restaurant event names hold the same strings as their commerce counterparts, so the event
     * name alone does not tell the two flows apart; CONTENT_SOURCE with its two values is the
     * field that differs.
     */
    public final static String RESTAURANT_VIEW_CONTENT = "AFInAppEventType.CONTENT_VIEW";
    public final static String RESTAURANT_ADD_TO_CART = "AFInAppEventType.ADD_TO_CART";
    public final static String RESTAURANT_PURCHASE = "AFInAppEventType.PURCHASE";
}
