/*
 * Shared string and int constants: two page names, HTTP status 401 for unauthorized responses, and
 * upper-case city and region identifiers.
 */
package com.aldano.zenrira.constant;

public interface ProfileConstants {
    String WISHLIST_PAGE_NAME = "wishlist";
    String EDIT_PROFILE_PAGE_NAME = "EditProfilePage";
    int HTTP_UNAUTHORIZED_CODE = 401;

    String CITY_BALI = "BALI";
    String CITY_JAKARTA = "JAKARTA";
    String REGION_HK = "HK";
    String CITY_BANGKOK = "BANGKOK";
    String CITY_PHUKET = "PHUKET";
    String REGION_SG = "SG";
    String CITY_BEIJING = "BEIJING";
    String CITY_SHANGHAI = "SHANGHAI";
}
