/*
 * Gathers event-name strings and 'af_'-prefixed parameter keys for in-app tracking events, plus
 * the fixed values taken by two of those keys (content type and content source). Several event
 * constants hold identical text, so the string alone never tells which screen raised an event.
 */
package com.aldano.component.basiclib.constant;

/**
 * Appsflyer 使用的event
 */
public interface AldanoAppsflyerConstant {

    /**
     * 登录页面
     */
    String LOGIN_CONTENT_VIEW = "AFInAppEventType.CONTENT_VIEW";

    /**
     * restaurant info详情页
     */
    String RESTAURANT_ADD_TO_CART = "AFInAppEventType.ADD_TO_CART";

    /**
     * Same text as COMMERCE_PURCHASE, so a listener comparing names sees one purchase event for
     * both.
     */
    String RESTAURANT_PURCHASE = "AFInAppEventType.PURCHASE";

    /**
     * Identical to LOGIN_CONTENT_VIEW and COMMERCE_CONTENT_VIEW, so equals() against any one of
     * them matches all three.
     */
    String RESTAURANT_CONTENT_VIEW = "AFInAppEventType.CONTENT_VIEW";

    String COMMERCE_CONTENT_VIEW = "AFInAppEventType.CONTENT_VIEW";

    String COMMERCE_ADD_TO_CART = "AFInAppEventType.ADD_TO_CART";
    String COMMERCE_INITIATED_CHECKOUT = "AFInAppEventType.INITIATED_CHECKOUT";
    String COMMERCE_PURCHASE = "AFInAppEventType.PURCHASE";
    /**
     * promotion/clearance: 点击banner
     */
    String BANNER_CLICK = "AFInAppEventType.BANNER_CLICK";
    /**
     * promotion/clearance: 点击banner
     */
    String BANNER_CLICK_PARAMETER = "AFInAppEventType.BANNER_CLICK_PARAMETER";

    /**
     *  af_content_type key
     */
    String KEY_CONTENT_TYPE = "af_content_type";

    /**
     * Value for KEY_CONTENT_TYPE; its companion value is CONTENT_TYPE_PRODUCT_GROUP.
     */
    String CONTENT_TYPE_PRODUCT = "product";

    String CONTENT_TYPE_PRODUCT_GROUP = "product_group";

    /**
     *  af_content_id key
     */
    String KEY_CONTENT_ID = "af_content_id";

    /**
     *  revenue key
     */
    String KEY_REVENUE = "af_revenue";

    /**
     *  price key
     */
    String KEY_PRICE = "af_price";

    /**
     *  currency key
     */
    String KEY_CURRENCY = "af_currency";

    /**
     * content source key
     */
    String KEY_CONTENT_SOURCE = "af_content_source";

    /**
     * Values for KEY_CONTENT_SOURCE, the key in this file whose values separate restaurant events
     * from commerce events that share an event name.
     */
    String SOURCE_RESTAURANT = "restaurant";

    String SOURCE_COMMERCE = "commerce";

    /**
     * 検索結果Appsflyer
     */
    String SEARCH_RESULT_CLICK_RESTAURANT = "SearchResult_Click_Restaurant";

    // search data source
    String KEY_SEARCH_DATA_SOURCE = "search_data_source";
}
