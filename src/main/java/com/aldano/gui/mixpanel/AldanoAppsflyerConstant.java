/*
 * String constants for in-app event tracking: event names for the commerce and restaurant flows,
 * the property keys sent with those events, and the fixed values some of those keys take. The
 * class holds no state and no methods.
 */
package com.aldano.gui.mixpanel;

public final class AldanoAppsflyerConstant {
    public static final String COMMERCE_VIEW_CONTENT = "AFInAppEventType.CONTENT_VIEW";
    public static final String COMMERCE_ADD_TO_CART = "AFInAppEventType.ADD_TO_CART";
    public static final String COMMERCE_INITIATE_CHECKOUT = "AFInAppEventType.INITIATED_CHECKOUT";
    public static final String COMMERCE_PURCHASE = "AFInAppEventType.PURCHASE";

    /**
     * These hold the very same strings as the commerce names above, so the event name alone cannot
     * tell the two flows apart; CONTENT_SOURCE, with its commerce or restaurant value, is the key
     * that differs.
     */
    public static final String RESTAURANT_VIEW_CONTENT = "AFInAppEventType.CONTENT_VIEW";
    public static final String RESTAURANT_ADD_TO_CART = "AFInAppEventType.ADD_TO_CART";
    public static final String RESTAURANT_PURCHASE = "AFInAppEventType.PURCHASE";

    public static final String SEARCHRESULT_CLICK_RESTAURANT = "SearchResult_Click_Restaurant";

    public static final String CONTENT_SOURCE_COMMERCE = "commerce";
    public static final String CONTENT_SOURCE_RESTAURANT = "restaurant";

    public static final String CONTENT_SOURCE = "af_content_source";

    public static final String CONTENT_IDS = "af_content_id";
    public static final String CONTENT_TYPE = "af_content_type";
    public static final String CURRENCY = "af_currency";
    public static final String VALUE = "af_revenue";

    public static final String SEARCH_DATA_SOURCE = "search_data_source";

    public static final String CONTENT_TYPE_PRODUCT_GROUP_VALUE = "product_group";
    public static final String CONTENT_TYPE_PRODUCT_VALUE = "product";
}
