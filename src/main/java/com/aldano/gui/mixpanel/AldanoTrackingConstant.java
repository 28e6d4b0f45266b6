/*
 * Shared string keys for Mixpanel reporting, grouped by the section comments into event property
 * keys, people-profile keys, super-property keys, event names and lifecycle names. Interface
 * fields are implicitly public static final, so every entry is a compile-time constant; Tracking
 * reads the super-property, people, location and message keys when it builds what it sends.
 */
package com.aldano.gui.mixpanel;

public interface AldanoTrackingConstant {

    // event
    String EVENT_UID = "uid";
    /**
     * EVENT_TITLE shares the string "title" with PEOPLE_TITLE; the first keys an event property
     * and the second a people-profile property, so the equal values do not clash.
     */
    String EVENT_TITLE = "title";
    String EVENT_TYPE = "type";
    String EVENT_URL = "url";
    String EVENT_PRODUCT_NAME = "product_name";
    String EVENT_PRODUCT_VARIANT = "product_variant";
    String EVENT_PRODUCT_ID = "product_id";
    String EVENT_PRICE = "price";
    String EVENT_ORDER_VALUE = "order_value";
    String EVENT_ORDER_VALUE_CD = "order_value_cd";
    String EVENT_QUANTITY = "quantity";
    String EVENT_RESTAURANTUID = "restaurantuid";
    String EVENT_SEARCH_INPUT = "search_input";
    String EVENT_FILTERS = "filters";
    String EVENT_RESULTS = "results";
    String EVENT_RESERVATION_STATUS = "reservation_status";
    /**
     * Tracking.setEventLocationList stores a two-element list of latitude then longitude strings
     * under this key, and only when both cached coordinates are non-empty.
     */
    String EVENT_LOCATION = "location";
    String EVENT_POSITION = "position";
    String EVENT_CHANGE_TO = "change_to";
    String EVENT_CHANGE_FROM = "change_from";
    String EVENT_TRANSACTION_ID = "transaction_id";
    String EVENT_PROMOTION_CODE = "promotion_code";
    String EVENT_BUTTON = "button";
    String EVENT_LAST_PAGE = "last_page";
    String EVENT_INDEX = "index";
    String EVENT_END_TIME = "end_time";
    String EVENT_START_TIME = "start_time";
    String EVENT_PAGE = "page";
    String EVENT_SOURCE = "source";
    String EVENT_BOOKING_ID = "booking_id";
    String EVENT_COPY = "copy";
    String EVENT_CARD_TYPE = "card_type";
    String EVENT_SLIDER = "slider";
    String EVENT_ACTION = "action";
    String EVENT_CONTENT = "content";
    String EVENT_SEARCH_NAME = "search_name";
    String EVENT_NOTES = "notes";
    String EVENT_ADULT = "adult";
    String EVENT_SEARCH_TYPE = "search_type";
    String EVENT_CHILDREN = "children";
    String EVENT_VARIANT = "variant";
    String EVENT_VARIANT_NAME = "variant_name";
    String EVENT_OLD_COUNTRY_CODE = "old_country_code";
    String EVENT_DETAIL = "detail";
    String EVENT_MODULE_TYPE = "module_type";
    String EVENT_REZ_TIME = "rez_time";
    String EVENT_DISCOUNT_CODE = "discount_code";
    String EVENT_MODULE_TITLE = "module_title";
    /**
     * Tracking's push helpers always set this key to "push" and add the message and campaign ids
     * below only when they are non-empty.
     */
    String EVENT_MESSAGE_TYPE = "message_type";
    String EVENT_MESSAGE_ID = "message_id";
    String EVENT_CAMPAIGN_ID = "campaign_id";


    // people
    String PEOPLE_LAST_LOYALTY_PRODUCT_VIEWED = "last_loyalty_product_viewed";
    String PEOPLE_LAST_PRODUCT_VIEWED = "last_product_viewed";
    String PEOPLE_LAST_RESTAURANT_VIEWED = "last_restaurant_viewed";
    String PEOPLE_LAST_PRODUCT_PURCHASED_DATE = "last_product_purchased_date";
    String PEOPLE_LAST_LOYALTY_REDEMPTION_PRODUCT = "last_loyalty_redemption_product";
    String PEOPLE_LAST_LOYALTY_REDEMPTION = "last_loyalty_redemption";
    String PEOPLE_LAST_LOYALTY_REDEMPTION_DATE = "last_loyalty_redemption_date";
    String PEOPLE_LAST_RESTAURANT_LIKE = "last_restaurant_like";
    String PEOPLE_CUSINE_PREFENCES = "cusine_prefences";
    String PEOPLE_LAST_RESERVATION_DATE = "last_reservation_date";
    String PEOPLE_LAST_RESERVATION = "last_reservation";
    String PEOPLE_TITLE = "title";
    String PEOPLE_FORE_NAME = "forename";
    String PEOPLE_SUR_NAME = "surname";
    String PEOPLE_BIRTHDAY = "birthday";
    String PEOPLE_ACCOUNT_CREATION_DATE = "account_creation_date";
    String PEOPLE_COUNTRY_CODE = "country_code";
    String PEOPLE_LANGUAGE = "language";
    /**
     * Tracking fills PEOPLE_DEVICE with Build.MODEL, PEOPLE_OS with the literal "Android" and
     * PEOPLE_UDID with the device id, which it also uses as the Mixpanel distinct id.
     */
    String PEOPLE_DEVICE = "user_device";
    String PEOPLE_OS = "os";
    String PEOPLE_UDID = "udid";
    String PEOPLE_IFA_GAID = "ifa_gaid";
    String PEOPLE_USER_ID = "user_id";
    String PEOPLE_ENABLE_LOCATION = "enable_location";
    String PEOPLE_LOYALTY_COUNTRY = "loyalty_country";
    /**
     * Tracking sets the loyalty tier only when the cached tier is non-empty, so an empty tier
     * leaves any earlier profile value in place.
     */
    String PEOPLE_LOYALTY_TIER = "loyalty_tier";
    /**
     * An empty cached points balance is sent as "0" rather than left out.
     */
    String PEOPLE_ALDANO_DOLLAR_BALANCE = "aldano_dollar_balance";
    String PEOPLE_RESERVATION_NUMBER = "reservation_number";

    // super property
    String SUPER_PROPERTY_USER_ID = "user_id";
    /**
     * These share their strings with PEOPLE_USER_ID, PEOPLE_LANGUAGE, PEOPLE_COUNTRY_CODE and
     * PEOPLE_IFA_GAID; Tracking.notifyParamers writes each value under both the super-property key
     * and the people key.
     */
    String SUPER_PROPERTY_LANGUAGE = "language";
    String SUPER_PROPERTY_COUNTRY_CODE = "country_code";
    String SUPER_PROPERTY_IFA_GAID = "ifa_gaid";

    // event name
    String SCREENSHOT = "Screenshot";
    String SHARE_RESTAURANT = "Share_Restaurant";
    String SHARE_RESERVATION = "Share_Reservation";
    String VIEW_RESERVATION_INFORMATION = "View_Reservation_Information";
    String RESERVATION_SUCCESS = "Reservation_Success";
    String VIEW_RESTAURANT_DETAIL_PAGE = "View_Restaurant_Detail_Page";
    String CLICK_BOOK_NOW = "Click_Book_Now";
    String CUISINE_PREFERENCE = "Cuisine_Preference";
    String LIKE_RESTAURANT = "Like_Restaurant";
    String SAVE_CLICK = "Save_Click";
    String CLICK_ON_RESTAURANT_DETAIL_PAGE = "Click_on_Restaurant_Detail_Page";
    String SEARCH = "Search";
    /**
     * Unlike most names here these two use spaces, not underscores; the string is sent as the
     * event name exactly as written.
     */
    String APP_OPEN = "App Open";
    String APP_FIRST_OPEN = "App First Open";
    String LOG_IN = "Log_in";
    String SIGN_UP = "Sign_up";
    String REFER_A_FRIEND = "Refer_a_Friend";
    String DISCOVER_CLICK = "Discover_Click";
    String VIEW_PRODUCT_DETAIL_PAGE = "View_Product_Detail_Page";
    String ADD_TO_BAG = "Add_to_Bag";
    String CHECK_OUT = "Check_Out";
    String PURCHASE_SUCCESS = "Purchase_Success";
    String VIEW_SAVE_TAB = "View_Save_Tab";
    String LOYALTY_CLICK = "Loyalty_Click";
    String REDEMPTION_SUCCESS = "Redemption_Success";
    String VIEW_WEBPAGE = "View_Webpage";
    String CLICK_REDEEM ="Click_Redeem";
    String VIEW_LOYALTY_TAB = "View_Loyalty_Tab";
    String VIEW_LOYALTY_PRODUCT_PAGE = "View_Loyalty_Product_Page";
    String SELECT_CITY = "Select_City";
    String SELECT_LANGUAGE = "Select_Language";
    String CTA_BANNER_CLICK = "CTA_Banner_Click";

    String AB_TEST_PDPA = "AB Test for PDPA";

    //lifecycle event
    String MESSAGE_OPENED = "$campaign_open";
    /**
     * Tracking.trackPushReceived reports under this name and trackPushOpen under MESSAGE_OPENED
     * above; both start with "$", unlike the app's own event names.
     */
    String MESSAGE_RECEIVED = "$campaign_received";

    //lifecycle type
    String TYPE_PUSH_MESSAGE = "pushMessage";

}
