/*
 * Shared string constants for reservation screens: a page name, an event name, favorite API names,
 * city codes, and keys for passing review and reservation data.
 */
package com.aldano.bizreservation.constant;

public interface ReservationConstants {
    String collectionsPageName = "Collections Page";
    String merchantDetailDiscountTagClicked = "Merchant_Detail_Discount_Tag_Clicked";
    String checkFavoriteListApi = "api_Favorite_Check_favorite_list";
    String reviewBean = "review_bean";
    String multipleFavoriteListApi = "api_Favorite_Multiple_favorite_list";
    /**
     * City identifiers as the code compares them; some are full names in upper case and others are
     * short codes.
     */
    String cityBali = "BALI";
    String cityJakarta = "JAKARTA";
    String cityHongKong = "HK";
    String cityBangkok = "BANGKOK";
    String cityPhuket = "PHUKET";
    String citySingapore = "SG";
    String cityBeijing = "BEIJING";
    String cityShanghai = "SHANGHAI";
    String seatingListData = "seating_list_data";
    String reservationKey = "reservation";
    String restaurantId = "restaurant_id";
    String reviewPosition = "review_position";
    String reviewId = "review_id";
}
