/*
 * Gathers unrelated String constants in small groups. Interface fields are implicitly public,
 * static and final, and because each is initialised from a literal it is inlined into the classes
 * that read it, so a changed value takes effect there only after those classes are recompiled.
 */
package com.aldano.component.basiclib.constant;

/**
 * commonly used string params
 */
public interface StringConstant {
    /**
     * Filter and sort params
     */
    String filterDataUpdate="filter_data_update";
    String updateParameters="update_parameters";
    String selectedTimeScopeData="selected_time_scope_data";

    String deliveryWidgetUrl="delivery_widget_url";
    String deliveryRestaurantName="delivery_restaurant_name";
    String sortData="sort_data";
    String removeSelectedFilter="remove_selected_filter";

    String searchResultPage="search_result_page";
    String pageReservation="page_reservation";
    String pageDelivery="page_delivery";
    String pageDeals="page_deals";

    String termsConditionsList="terms_conditions_list";
    String termsConditionsDetail="terms_conditions_detail";

    String searchResultContent="search_result_content";

    String scanResult="scanResult";

    /**
     * The HTTP method names are upper case, the form the HTTP standard defines for POST and GET.
     */
    String httpPost="POST";
    String httpGet="GET";

    /**
     * These codes are two-character strings, so "00" keeps its leading zero and matches only an
     * equal string, not the number 0.
     */
    String statusCode00="00";
    String statusCode11="11";
    String statusCode22="22";
    /**
     * This has the same value as AldanoTrackingConstant.status.
     */
    String statusKey="status";
    String errorDesc="error_desc";

    /**
     * These three values differ only in their final digit, and each is a separate literal.
     */
    String searchResultV1="search_result_v1";
    String searchResultV2="search_result_v2";
    String searchResultV3="search_result_v3";

    String wishlist="Wishlist";
}
