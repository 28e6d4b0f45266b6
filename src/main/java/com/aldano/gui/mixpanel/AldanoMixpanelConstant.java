/*
 * Holds the fixed string names used for analytics tracking: event names for screen views, taps,
 * swipes and popups across the booking, search, profile, shop, checkout, payment, referral and
 * sharing screens, plus key names for super properties and per-user people properties. Every
 * member is a String constant in one interface, so any class can read the values by qualified name
 * or by implementing the interface. No method appears here. The file only fixes the names, and any
 * consumer receives the string value, not the Java identifier.
 */
package com.aldano.gui.mixpanel;

/**
 * Interface fields are implicitly public, static and final, and each is initialised with a string
 * literal, so each is a compile-time constant that javac copies into every class that refers to
 * it. After changing a value, recompile all users or they keep the old text. Implementing the
 * interface brings every name into scope unqualified.
 */
public interface AldanoMixpanelConstant {
    //app open
    String APP_OPEN = "App Open";

    /**
     * Values follow two word orders. Some put Click_ or View_ first and the screen after it.
     * Others put the screen first and the action last, as in Login_View. Renaming the Java
     * identifier leaves the emitted text unchanged, while editing the literal yields a different
     * name.
     */
    String CLICK_CUSINE_PREFERENCES = "Click_Cusine_Preferences";
    String CLICK_PARTY_SIZE_DATE_AND_TIME = "Click_Party_Size_Date_and_Time";
    /**
     * This value is also the leading text of several longer values further down, such as
     * View_Search_Result_Sort. A prefix match on it would catch those too, while an exact equals
     * comparison would not.
     */
    String VIEW_SEARCH_RESULT = "View_Search_Result";

    /**
     * VIEW_LOGIN holds "View_Login" and LOGIN_VIEW below holds "Login_View". These are two
     * distinct strings, so neither can stand in for the other.
     */
    String VIEW_LOGIN = "View_Login";
    String CLICK_RESERVATION_POPUP_SHARE = "Click_Reservation_Popup_Share";
    String CLICK_RESERVATION_POPUP_CLOSE_DIALOGUE = "Click_Reservation_Popup_close_dialogue";
    String CLICK_RESTAURANT_VIEW_DETAIL = "Click_Restaurant_View_Detail";

    String VIEW_RESTAURANT_DETAIL = "View_Restaurant_Detail";
    String VIEW_SPLASH = "View_Splash";
    String VIEW_MAIN = "View_Main";
    String VIEW_SELECT_CUISINE = "View_Select_Cuisine";
    String VIEW_CUISINE_PREFERENCE = "View_Cuisine_Preference";
    /**
     * VIEW_HOME ("View_Home") and HOME_VIEW ("Home_View") are different values. The same
     * word-order pairing recurs for the A-Z, login and settings screens.
     */
    String VIEW_HOME = "View_Home";
    String VIEW_WHATS_HAPPENING = "View_Whats_Happening";
    String VIEW_SOCIAL_FEED_DETAILS = "View_Social_Feed_Details";
    String VIEW_SOCIAL_PERSONAL = "View_Social_Personal";
    String VIEW_SELECT_DATE = "View_Select_Date";
    String VIEW_SELECT_GROUP_SIZE = "View_Select_Group_Size";
    String VIEW_SEARCH = "View_Search";
    /**
     * This value is "View_AZ" with a capital Z, while AZ_VIEW holds "Az_View". Java string
     * comparison is case-sensitive, so the two never compare equal.
     */
    String VIEW_AZ = "View_AZ";
    String VIEW_AZ_REFINE = "View_AZ_Refine";

    //search result
    String VIEW_SEARCH_RESULT_LOCATION_FILTER = "View_Search_Result_Location_Filter";
    /**
     * The search-result values here share the "View_Search_Result_" prefix and differ only in
     * their last words. "Filter" and "Filters_Choose" or "Filters_Select" are separate names, not
     * singular and plural forms of one.
     */
    String VIEW_SEARCH_RESULT_FILTERS_CHOOSE = "View_Search_Result_Filters_Choose";
    String VIEW_SEARCH_RESULT_FILTERS_SELECT = "View_Search_Result_Filters_Select";
    String VIEW_SEARCH_RESULT_FILTER = "View_Search_Result_Filter";
    String VIEW_SEARCH_RESULT_SORT = "View_Search_Result_Sort";

    //安全模块
    String VIEW_PRIVACY = "View_Privacy";

    //profile
    String VIEW_PROFILE = "View_Profile";
    String VIEW_POINTS = "View_Points";
    String VIEW_NOTIFICATIONS = "View_Notifications";
    String VIEW_MY_RESERVATION = "View_My_Reservation";
    String VIEW_MY_VOUCHERS = "View_My_Vouchers";
    String VIEW_REFER = "View_Refer";
    String VIEW_SELECT_CITY = "View_Select_City";
    String VIEW_PROMO_CODE = "View_Promo_Code";
    String VIEW_LOYALTY_PROGRAM_PAGE = "View_Loyalty_Program_Page";

    //edit profile
    String VIEW_EDIT_PROFILE = "View_Edit_Profile";


    //diner
    String VIEW_DINER_DETAILS = "View_Diner_Details";

    String VIEW_EDIT_DINER_DETAILS = "View_Edit_Diner_Details";

    //signup
    String VIEW_REGISTER = "View_Register";
    //view confirm user info
    String VIEW_CONFIRM_USER_INFO = "View_Confirm_User_Info";

    String VIEW_GUIDE = "View_Guide";
    /**
     * Each map variant has its own View_ value, differing only in the final word. Counting map
     * views overall therefore means adding both names together.
     */
    String VIEW_SEARCH_RESULT_GOOGLE_MAP = "View_Search_Result_Google_Map";
    String VIEW_SEARCH_RESULT_GAODE_MAP = "View_Search_Result_GaoDe_Map";

    String VIEW_LOCATION_CARD = "View_Location_Card";

    String VIEW_BOOKING_PROCESS = "View_Booking_Process";
    String VIEW_BOOKING_CONFIRM = "View_Booking_Confirm";
    String VIEW_MODIFY_TIME = "View_Modify_Time";
    String VIEW_MODIFY_DATE = "View_Modify_Date";

    //wishlist
    String VIEW_WISH_LIST = "View_Wish_List";

    //setting
    String VIEW_SETTINGS = "View_Settings";

    //paymentconfig
    String VIEW_PAYMENT_INFO = "View_Payment_Info";
    String VIEW_ADD_CREDIT_CARD = "View_Add_Credit_Card";

    String VIEW_WEB_VIEW = "View_Web_View";



    //分享
    String  CLICK_SHARE = "Click_Share";
    /**
     * This value carries no page or action part, unlike CLICK_SHARE just above it. In that respect
     * it matches the short SHARE_ labels at the end of the file.
     */
    String FACEBOOK_MESSENGER = "Facebook_Messenger";

    //地图
    String CLICK_MAP_VIEW = "Click_Map_View";

    //use search bar
    String SEARCH = "Search";
    /**
     * SEARCH and TYPE_SEARCH are separate strings. Neither equals OPEN_SEARCH_BAR or
     * AZ_SEARCH_BAR_CLICK further down, so each search entry point is recorded under its own name.
     */
    String TYPE_SEARCH = "Type_Search";

    String HOME_DISCOVER_CLICK = "Home_Discover_Click";
    /**
     * This value is written entirely in lower case while the names around it are capitalised.
     * Since names are plain strings, any change to the case produces a name different from the one
     * already in use.
     */
    String HOME_UPCOMING_RESERVATION_CLICK = "home_upcoming_reservation_click";

    String SOCIAL_LINK_TO_FACEBOOK_CLICK = "Social_Link_To_Facebook_Click";
    String SOCIAL_NOTIFICATION_ITEM_CLICK = "Social_Notification_Item_Click";
    /**
     * These social values put the action last, the reverse of the View_Social_ values above.
     * Filtering on one prefix does not find the other group.
     */
    String SOCIAL_NOTIFICATION_TAB_VIEW = "Social_Notification_Tab_View";
    String SOCIAL_WHATS_HAPPENING_TAB_VIEW = "Social_Whats_Happening_Tab_View";

    String VIEW_EDIT_PASSWORD = "View_Edit_Password";
    /**
     * VIEW_EDIT_PASSWORD and EDIT_PASSWORD_VIEW hold the same words in opposite order, so they are
     * two different values. SETTING_EDIT_PASSWORD_CLICK below is a third, separate name.
     */
    String EDIT_PASSWORD_VIEW = "Edit_Password_View";
    String REGISTER_DONE_MENU_CLICK = "Register_Done_Menu_Click";
    String REGITER_VIEW = "Regiter_View";

    String MY_ALDANO_DOLLARS_VIEW = "My_Aldano_Dollars_View";
    String MY_ALDANO_DOLLARS_REDEEM_BUTTON_CLICK = "My_Aldano_Dollars_Redeem_Button_Click";

    //我的预定页面
    String MY_RESERVATIONS_VIEW = "My_Reservations_View";
    /**
     * All four My_Reservations_ values share that prefix. A prefix filter on "My_Reservations_"
     * therefore matches the page view and all three clicks.
     */
    String MY_RESERVATIONS_RESERVATION_CLICK = "My_Reservations_Reservation_Click";
    String MY_RESERVATIONS_VOUCHER_CLICK = "My_Reservations_Voucher_Click";
    String MY_RESERVATIONS_ALDANO_DOLLAR_CLICK = "My_Reservations_Aldano_Dollar_Click";

    //setting cover
    String SETTING_VIEW = "Setting_View";
    String SETTING_LANGUAGE_CLICK = "Setting_Language_Click";
    /**
     * SETTING_LANGUAGE_CLICK and SETTING_LANGUAGE_CHANGED have separate values, so the tap and the
     * changed event are counted independently.
     */
    String SETTING_LANGUAGE_CHANGED = "Setting_Language_Changed";
    String SETTING_EDIT_PASSWORD_CLICK = "Setting_Edit_Password_Click";
    String SETTING_PAYMENT_INFO_CLICK = "Setting_Payment_Info_Click";
    String SETTING_PRIVACY_CLICK = "Setting_Privacy_Click";
    String SETTING_ABOUT_CLICK = "Setting_About_Click";
    /**
     * This group uses the singular "Setting_" prefix, whereas SETTINGS_DINER_MANAGEMENT_CLICK
     * below starts with "Settings_". A prefix match on one form does not catch the other.
     */
    String SETTING_LOGIN_CLICK = "Setting_Login_Click";

    //version update
    String NAVIGATION_VERSION_MAYBE_LATER_BUTTON_CLICK = "Navigation_Version_Maybe_Later_Button_Click";

    //super properties
    String SUPER_PROPERTIES_VERSION_NAME = "Version_Name";
    /**
     * Super property keys mix underscored forms with a spaced one. The wishlist key holds "# of
     * wishlist", with a leading '#' and spaces, so it must be used exactly as written rather than
     * rebuilt from the constant name.
     */
    String SUPER_PROPERTIES_APP_UDID = "UDID";
    String SUPER_PROPERTIES_APP_LANGUAGE = "App_Language";
    String SUPER_PROPERTIES_COUNTRY_CODE = "Country_Code";
    String SUPER_PROPERTIES_CUISINE = "Cuisine";
    String SUPER_PROPERTIES_WISHLIST_NUM = "# of wishlist";

    //people property
    String PEOPLE_PROPERTY_ALDANO_DOLLARS_BALANCE = "Aldano Dollars Balance";
    /**
     * People property keys are spaced phrases rather than underscored names. Several resemble
     * super property keys but differ in text, for example "Country code" against "Country_Code"
     * and "Version Name" against "Version_Name", so the two groups never share a key string.
     */
    String PEOPLE_PROPERTY_NUMBER_OF_REFERRALS = "# of referrals";
    String PEOPLE_PROPERTY_USER_ID = "user id";
    String PEOPLE_PROPERTY_TITLE = "Title";
    String PEOPLE_PROPERTY_MOBILE_NUMBER = "Mobile number";
    String PEOPLE_PROPERTY_COUNTRY_CODE = "Country code";
    String PEOPLE_PROPERTY_BIRTHDAY_DAY = "Birthday Day";
    String PEOPLE_PROPERTY_BIRTHDAY_MONTH = "Birthday Month";
    String PEOPLE_PROPERTY_REGISTRATION_DATE = "Registration date";
    String PEOPLE_PROPERTY_NUMBER_OF_RESERVATIONS = "# of reservations";
    String PEOPLE_PROPERTY_FIRST_RESERVATION_DATE = "First reservation date";
    String PEOPLE_PROPERTY_LAST_LAST_TIME_TO_MAKE_THE_RESERVATION = "last time to make the reservation";
    String PEOPLE_PROPERTY_VERSION_NAME = "Version Name";
    String PEOPLE_PROPERTY_LANGUAGE = "Language";

    // diner management
    String SETTINGS_DINER_MANAGEMENT_CLICK = "Settings_Diner_Management_Click";

    String  PRIVACY_SETTINGS_VIEW = "Privacy_Settings_View";
    /**
     * PRIVACY_CHANGED, VIEW_PRIVACY and PRIVACY_SETTINGS_VIEW are three separate strings. The
     * privacy screen has both a View_ value and a _View value.
     */
    String PRIVACY_CHANGED = "Privacy_Changed";

    /**
     * BOOKING_PROCESS_VIEW ("Booking_Process_View") and VIEW_BOOKING_PROCESS
     * ("View_Booking_Process") are distinct values. The same holds for the booking confirmation
     * pair.
     */
    String  BOOKING_PROCESS_VIEW = "Booking_Process_View";
    String BOOKING_PROCESS_MODIFY_BUTTON_CLICK = "Booking_Process_Modify_Button_Click";
    String BOOKING_PROCESS_DELETE_BUTTON_CLICK = "Booking_Process_Delete_Button_Click";
    String BOOKING_PROCESS_IMPORTANT_NOTE_LINK_CLICK = "Booking_Process_Important_Note_Link_Click";
    String BOOKING_PROCESS_SUCCESS = "Booking_Process_Success";
    /**
     * These popup values embed the popup message as one camel-case run before the button part. The
     * capitals inside that run are part of the name and must be kept exactly when matching.
     */
    String CANNOTFINDDATEANDTIMEFORYOURPARTYSIZE_OK_BUTTON_CLICK = "CannotFindDateAndTimeForYourPartySize_OK_Button_Click";
    String WEWILLCHANGEYOURDATEANDTIME_POPUP_OK_BUTTON_CLICK = "WeWillChangeYourDateandTime_Popup_OK_Button_Click";
    String WEWILLCHANGEYOURDATEANDTIME_POPUP_CANCEL_BUTTON_CLICK = "WeWillChangeYourDateandTime_Popup_Cancel_Button_Click";
    /**
     * The time-picker values end in "_Page_View" and "_Page_Done_Button_Click", so they are longer
     * than their Java names suggest. When matching recorded names, search by value.
     */
    String BOOKING_PROCESS_TIME_PICKER = "Booking_Process_Time_Picker_Page_View";
    String BOOKING_PROCESS_TIMEPICK_DONE_CLICK = "Booking_Process_Time_Picker_Page_Done_Button_Click";
    String CLICK_BOOKING_PROCESS_SUGGESTED_AVAILABLE_TIME = "Click_Booking_Process_Suggested_Available_Time";
    String BOOKING_PROCESS_UPDATE_BUTTON_CLICK = "Booking_Process_Update_Button_Click";
    String BOOKING_PROCESS_DEALS_CARD_CLICK = "Booking_Process_Deals_Card_Click";

    /**
     * The value ends in "Voucher_Tag_Icon_Click", with a word the constant name omits.
     */
    String BOOKING_CONFIRMATION_VOUCHER_TAG_CLICK = "Booking_Confirmation_Voucher_Tag_Icon_Click";
    String BOOKING_CONFIRMATION_ADD_TO_CALENDAR_CLICK = "Booking_Confirmation_Add_To_Calendar_Click";
    String BOOKING_CONFIRMATION_BUY_VOUCHER_CLICK = "Booking_Confirmation_Buy_Voucher_Click";
    String BOOKING_CONFIRMATION_CALL_RESTAURANT_CLICK = "Booking_Confirmation_Call_Restaurant_Click";
    String BOOKING_CONFIRMATION_RESTAURANT_INFO_CLICK = "Booking_Confirmation_Restaurant_Info_Click";
    String BOOKING_CONFIRMATION_VIEW_VOUCHER_CLICK = "Booking_Confirmation_View_Voucher_Click";
    String  BOOKING_CONFIRMATION_EDIT_CANCEL_CLICK = "Booking_Confirmation_Edit_Cancel_Click";
    /**
     * VIEW_BOOKING_CONFIRM holds "View_Booking_Confirm", a different string from this one.
     */
    String BOOKING_CONFIRMATION_VIEW ="Booking_Confirmation_View";

    //restaurant details
    String RESTAURANT_DETAILS_ARTICLE_CLICK = "Restaurant_Details_Article_Click";
    String RESTAURANT_DETAILS_BOOK_NOW_BUTTON_CLICK = "Restaurant_Details_Book_Now_Button_Click";
    /**
     * Several restaurant-detail values start with "Res_Details_" rather than
     * "Restaurant_Details_". No single prefix covers the whole group. The BUYREDEEM constant maps
     * to a "Redeem_Voucher" value.
     */
    String RESTAURANT_DETAILS_BUYREDEEM_BUTTON_CLICK = "Res_Details_Redeem_Voucher_Button_Click";
    String RESTAURANT_DETAILS_BUYVOUCHER_BUTTON_CLICK = "Res_Details_Buy_Voucher_Button_Click";
    String RESTAURANT_DETAILS_DEALS_CARD_CLICK = "Restaurant_Details_Deals_Card_Click";
    String RESTAURANT_DETAILS_DEALS_TAB_CLICK = "Res_Details_Deals_Tab_Click";
    String RESTAURANT_DETAILS_FAVOURITE_MENU_CLICK = "Restaurant_Details_Favourite_Menu_Click";
    String RESTAURANT_DETAILS_MAP_BUTTON_CLICK = "Restaurant_Details_Map_Button_Click";
    String RESTAURANT_DETAILS_MENU_BUTTON_CLICK = "Restaurant_Details_Menu_Button_Click";
    String RESTAURANT_DETAILS_OPEN_HOURS_CLICK = "Restaurant_Details_Open_Hours_Click";
    String RESTAURANT_DETAILS_REST_TAB_CLICK = "Res_Details_Res_Tab_Click";
    String RESTAURANT_DETAILS_SHARE_MENU_CLICK = "Restaurant_Details_Share_Menu_Click";

    String LOGIN_VIEW ="Login_View";
    String LOGIN_SIGN_UP_NOW_BUTTON_CLICK ="Login_Sign_Up_Now_Button_Click";
    /**
     * This value sits among the login names but extends the Click_Cusine_Preferences value near
     * the top with "_Done". A prefix match on the shorter value would also catch this one.
     */
    String CLICK_CUSINE_PREFERENCES_DONE ="Click_Cusine_Preferences_Done";
    String LOGIN_LOGIN_BUTTON_CLICK ="Login_Login_Button_Click";
    String LOGIN_RESET_PASSWORD_BUTTON_CLICK ="Login_Reset_Password_Button_Click";
    String LOGIN_CONTINUE_WITHOUT_LOGIN_BUTTON_CLICK ="Login_Continue_Without_Login_Button_Click";
    String LOGIN_CONNECT_WITH_FACEBOOK_BUTTON_CLICK ="Login_Connect_With_Facebook_Button_Click";
    /**
     * Unlike the other connect value above it, this one has no "_Button" part.
     */
    String LOGIN_CONNECT_WITH_WECHAT_CLICK = "Login_Connect_With_Wechat_Click";

    /**
     * The voucher page values begin "My_Vouchers_Page_" in the plural, while
     * MY_VOUCHER_REDEEM_BUTTON_CLICK begins "My_Voucher_" in the singular. A prefix filter needs
     * both forms to cover the group.
     */
    String MY_VOUCHER_PAGE_VIEW ="My_Vouchers_Page_Page_View";
    String MY_VOUCHER_TERMS_OF_USE_CLICK ="My_Vouchers_Page_Terms_of_Use_Click";
    String MY_VOUCHER_BOOK_NOW_CLICK ="My_Vouchers_Page_Book_Now_Button_Click";
    String MY_VOUCHER_PURCHASE_BUY_MORE_CLICK ="My_Vouchers_Page_Buy_More_Button_Click";
    String MY_VOUCHER_REDEEM_BUTTON_CLICK ="My_Voucher_Redeem_Button_Click";

    String AZ_VIEW ="Az_View";
    String AZ_MAP_MENU_CLICK ="Az_Map_Menu_Click";
    String AZ_SORT_BY_MENU_CLICK ="Az_Sort_By_Menu_Click";
    String AZ_FILTER_MENU_CLICK ="Az_Filter_Menu_Click";
    String AZ_FILTER_RESET_MENU_CLICK ="Az_Filter_Reset_Menu_Click";
    String AZ_FILTER_VIEW ="Az_Filter_View";
    String AZ_FILTER_DONE_BUTTON_CLICK ="Az_Filter_Done_Button_Click";
    String AZ_NEARBY_VIEW ="Az_Nearby_View";
    /**
     * AZ_SORT_BY_CLICK and AZ_SORT_BY_MENU_CLICK differ only by "_Menu". Neither value is a prefix
     * of the other, so each is matched separately.
     */
    String AZ_SORT_BY_CLICK ="Az_Sort_By_Click";
    String AZ_SEARCH_BAR_CLICK = "Az_Search_Bar_Click";

    String SEARCH_RESULT_VIEW ="Search_Result_View";
    String SEARCH_RESULT_MAP_VIEW ="Search_Result_Map_View";
    String SEARCH_RESULT_LIST_MENU_CLICK ="Search_Result_List_Menu_Click";
    String SEARCH_RESULT_DATE_BAR_CLICK ="Search_Result_Date_Bar_Click";
    /**
     * This value names a position, "Res_Promo_Info_Below_Res_Pic", that the constant name leaves
     * out. Likewise the timeslot value says "Res_Bookable_Timeslot" where the name says
     * RESTAURANT_AVAILABLE_TIMESLOT.
     */
    String SEARCH_RESULT_PROMO_CLICK ="Search_Result_Res_Promo_Info_Below_Res_Pic_Click";
    String SEARCH_RESULT_PICTURE_CLICK ="Search_Result_Res_Picture_Click";
    String SEARCH_RESULT_RESTAURANT_AVAILABLE_TIME_BUTTON_CLICK ="Search_Result_Restaurant_Available_Time_Button_Click";
    String SEARCH_RESULT_RESTAURANT_AVAILABLE_TIMESLOT_CLICK ="Search_Result_Res_Bookable_Timeslot_Click";
    String SEARCH_RESULT_FAVOURITE_BUTTON_CLICK ="Search_Result_Favourite_Button_Click";

    String PRODUCT_COLLECTION_PAGE_VIEW = "Product_Collection_Page_View";
    /**
     * The top-navigation values include "Top_Navi_", which the constant names omit. A
     * "Product_Collection_" prefix covers these and also the filter-page and collection search
     * values further down.
     */
    String PRODUCT_COLLECTION_SEARCH_CLICK = "Product_Collection_Top_Navi_Search_Button_Click";
    String PRODUCT_COLLECTION_SHOPPING_BAG_CLICK = "Product_Collection_Top_Navi_Shopping_Bag_Button_Click";
    String PRODUCT_COLLECTION_PAGE_CARD_CLICK = "Product_Collection_Product_Card_Click";
    String PRODUCT_COLLECTION_CUISINE_FILTER_CLICK = "Product_Collection_Filter_Cuisine_Click";
    String PRODUCT_COLLECTION_LOCATION_FILTER_CLICK = "Product_Collection_Filter_Location_Click";
    String PRODUCT_COLLECTION_BACK_CLICK = "Product_Collection_Top_Navi_Back_Button_Click";

    String PRODUCT_DETAILS_PAGE_VIEW = "Product_Details_Page_View";
    /**
     * The value reads "Redeem_Now_Button_Click", which differs from the REDEEM_BOOK_NOW wording of
     * the constant.
     */
    String PRODUCT_DETAILS_REDEEM_BOOK_NOW_CLICK = "Product_Details_Page_Redeem_Now_Button_Click";

    String DEALS_DETAILS_VIEW = "Deals_Details_Page_Page_View";
    String DEALS_DETAILS_PAGE_BOOK_NOW_BUTTON_CLICK = "Deals_Details_Page_Book_Now_Button_Click";

    /**
     * The three bottom-bar values share one prefix and differ in the tab word. For this constant
     * that word is "Menu", not "Profile".
     */
    String HOMEPAGE_BOTTOM_MENU_PROFILE_CLICK ="Hompage_Bottom_Navi_Bar_Menu_Click";
    String HOMEPAGE_BOTTOM_SHOP_CLICK ="Hompage_Bottom_Navi_Bar_Shop_Click";
    String HOMEPAGE_BOTTOM_DISCOVERY_CLICK ="Hompage_Bottom_Navi_Bar_Discovery_Click";
//profile page
    String CLICK_PROFILE_SELECT_CITY ="Click_Profile_Select_City";
    /**
     * Each profile destination has its own "Click_Profile_" value. Several have View_ counterparts
     * in the profile group above, such as View_Select_City and View_Loyalty_Program_Page.
     */
    String CLICK_PROFILE_LOYALTY_PROGRAM ="Click_Profile_Loyalty_Program";
    String CLICK_PROFILE_EDIT_BUTTON ="Click_Profile_Edit_Button";
    String CLICK_PROFILE_DINER_MANAGEMENT ="Click_Profile_Diner_Management";
    String CLICK_PROFILE_NOTIFICATION ="Click_Profile_Notification";
    String CLICK_PROFILE_MY_RESERVATION ="Click_Profile_My_Reservation";
    String CLICK_PROFILE_MY_VOUCHERS ="Click_Profile_My_Vouchers";
    String CLICK_PROFILE_WISHLIST ="Click_Profile_Wishlist";
    String CLICK_PROFILE_SETTINGS = "Click_Profile_Settings";
    String CLICK_PROFILE_REFER_FRIENDS ="Click_Profile_Refer_Friends";
    String CLICK_PROFILE_FAQ ="Click_Profile_FAQ";


    String HOME_VIEW ="Home_View";

    String OPEN_SEARCH_BAR = "Open_Search_Bar";
    String CLICK_DISCOVER_RECOMMENDATION ="Click_Discover_Recommendation";

// Product Collection
    String PRODUCT_COLLECTION_FILTER_VIEW ="Product_Collection_Filters_Page_View";
    String PRODUCT_COLLECTION_FILTER_ITEM_CLICK ="Product_Collection_Filters_Item_Click";
    String PRODUCT_COLLECTION_FILTER_CLOSE_CLICK ="Product_Collection_Filters_Close_Click";
    String PRODUCT_COLLECTION_FILTER_DONE_CLICK ="Product_Collection_Filters_Done_Click";

    String SEARCH_FROM_COLLECTION_VIEW ="Product_Collection_Search_Result_Page_View";
    /**
     * The collection search values and the shop homepage search values below cover the same five
     * actions: page view, return, clear, item and cancel. They use different prefixes, so each
     * search origin is counted apart.
     */
    String SEARCH_FROM_COLLECTION_RETURN_CLICK ="Product_Collection_Search_Result_Search_Bar_Retun_Button_Click";
    String SEARCH_FROM_COLLECTION_CLEAR_CLICK ="Product_Collection_Search_Result_Search_Bar_Clear_Button_Click";
    String SEARCH_FROM_COLLECTION_ITEM_CLICK ="Product_Collection_Search_Result_Search_Result_Item_Click";
    String SEARCH_FROM_COLLECTION_CANCEL_CLICK ="Product_Collection_Search_Result_Search_Bar_Cancel_Button_Click";

    String SEARCH_FROM_HOMEPAGE_PEGE_VIEW ="Shop_Homepage_Search_Result_Page_View";
    String SEARCH_FROM_HOMEPAGE_PEGE_RETURN_CLICK ="Shop_Homepage_Search_Result_Search_Bar_Retun_Button_Click";
    String SEARCH_FROM_HOMEPAGE_PEGE_CLEAR_CLICK ="Shop_Homepage_Search_Result_Search_Bar_Clear_Button_Click";
    String SEARCH_FROM_HOMEPAGE_PEGE_ITEM_CLICK ="Shop_Homepage_Search_Result_Search_Result_Item_Click";
    String SEARCH_FROM_HOMEPAGE_PEGE_CANCEL_CLICK ="Shop_Homepage_Search_Result_Search_Bar_Cancel_Button_Click";

// Shop Homepage
    String SHOP_HOMEPAGE_PAGE_VIEW ="Shop_Homepage_Page_View";
    /**
     * SHOP_HOMEPAGE_ANY_CLICK has its own value alongside the banner, slider, square and list
     * clicks. Nothing here links it to them.
     */
    String SHOP_HOMEPAGE_SHOPPING_BAG_CLICK ="Shop_Homepage_Shopping_Bag_Click";
    String SHOP_HOMEPAGE_SEARCH_CLICK ="Shop_Homepage_Search_Bar_Click";
    String SHOP_HOMEPAGE_BANNER_CLICK ="Shop_Homepage_Banner_Click";
    String SHOP_HOMEPAGE_SLIDER_CLICK ="Shop_Homepage_Slider_Click";
    String SHOP_HOMEPAGE_SQUARE_CLICK ="Shop_Homepage_Square_Click";
    String SHOP_HOMEPAGE_LIST_CLICK ="Shop_Homepage_List_Click";
    String SHOP_HOMEPAGE_ANY_CLICK ="Shop_Homepage_Any_Click";
//product_details_page
    String PRODUCT_DETAIL_VARIANT_ITEM_CLICK = "Variants_View_Variant_Click";
    /**
     * These values begin "Variants_View_" or "Agreement_View_" rather than "Product_Details_".
     * They fall outside a Product_Details_ prefix filter even though the constants are named
     * PRODUCT_DETAIL_.
     */
    String PRODUCT_DETAIL_VARIANT_PAGE_VIEW = "Variants_View_Page_View";
    String PRODUCT_DETAIL_AGREEMENT_VIEW = "Agreement_View_Page_View";
    String PRODUCT_DETAIL_AMOUNT_BUTTON_CLICK = "Product_Details_Discount_Amount_Button_Click";
    String PRODUCT_DETAIL_CHOPEDOLLARS_TAB_CLICK = "Product_Details_Use_Aldano_Dollars_Tab_Click";
    String PRODUCT_DETAIL_CREDITCART_TAB_CLICK = "Product_Details_Pay_With_Credit_Card_Tab_Click";
    String PRODUCT_DETAIL_SHOPPING_BAG_CLICK = "Product_Details_Top_Navi_Shopping_Bag_Button_Click";
    String PRODUCT_DETAIL_TOPBANNER_CLICK = "Product_Details_Add_To_Bag_Banner_Click";
    String PRODUCT_DETAIL_ADDTOBAG_CLICK = "Product_Details_Add_To_Bag_Button_Click";
    String PRODUCT_DETAIL_AGREEMENT_CHECK_CLICK = "Agreement_View_Checkbox_Click";
    String PRODUCT_DETAIL_AGREEMENT_CONFIRM_CLICK = "Agreement_View_Confirm_and_Add_to_Bag_Click";
    String PRODUCT_DETAIL_MEMBERSHIP_CLICK = "Product_Details_Enter_Membership_ID_Click";
    String PRODUCT_DETAIL_VIEWFULLTERMS_CLICK = "Product_Details_View_Full_Terms_Of_Use_Button_Click";
    String PRODUCT_DETAIL_RESVIEW_RESERVNOW_CLICK = "Product_Details_View_Res_Details_And_Reserv_Now_Button_Click";
    String PRODUCT_DETAIL_VARIANT_PLUS_CLICK = "Product_Details_Variant_Plus_Click";
    String PRODUCT_DETAIL_VARIANT_MINUS_CLICK = "Product_Details_Variant_Minus_Click";
    String PRODUCT_DETAIL_SKIP_BUTTON_CLICK = "Product_Details_Skip_Button_Click";
    String PRODUCT_DETAIL_NAVI_BACK_CLICK = "Product_Details_Top_Navi_Back_Button_Click";
    /**
     * This value uses the View_ word order while sitting among Product_Details_ values.
     * VIEW_SHOP_PRODUCT_DETAIL further down is a prefix of it.
     */
    String VIEW_SHOP_PRODUCT_DETAIL_VALUE_ITEM_SELECTOR = "View_Shop_Product_Detail_Value_Item_Selector";

//Shopping Bag
    String SHOPPING_BAG_PAGE_VIEW = "Shopping_Bag_Page_View";
    String SHOPPING_BAG_ITEM_MINUS_CLICK = "Shopping_Bag_Line_Item_Minus_Button_Click";
    String SHOPPING_BAG_ITEM_PLUS_CLICK = "Shopping_Bag_Line_Item_Plus_Button_Click";
    /**
     * The value contains '&' ("T&C"). Wherever the text is placed inside a URL query or markup,
     * that character needs the usual escaping.
     */
    String SHOPPING_BAG_CHECKBOX_CLICK = "Shopping_Bag_T&C_Checkbox_Click";
    String SHOPPING_BAG_ITEMOFTERMS_CLICK = "Shopping_Bag_Line_Item_View_Terms_of_Use_Click";
    String SHOPPING_BAG_CHECKOUT_BUTTON_CLICK = "Shopping_Bag_Continue_to_checkout_button_Click";
    /**
     * The delete popup has three values: the popup view, the yes button and the no button.
     */
    String SHOPPING_BAG_DELTE_ITEM_DIALOG_SHOW = "Shopping_Bag_Deleting_Product_Popup_Page_View";
    String SHOPPING_BAG_DELTE_ITEM_YES = "Shopping_Bag_Deleting_Product_Popup_Yes_Button_Click";
    String SHOPPING_BAG_DELTE_ITEM_NO = "Shopping_Bag_Deleting_Product_Popup_No_Button_Click";
//Checkout_Pager
    String LEAVINGWITHOUTADEAL_POPUP_YES_BUTTON_CLICK = "LeavingWithoutADeal_Popup_Yes_Button_Click";
    String LEAVINGWITHOUTADEAL_POPUP_NO_BUTTON_CLICK = "LeavingWithoutADeal_Popup_No_Button_Click";
    /**
     * The value names no screen, so on its own it cannot tell which screen's filter was tapped.
     */
    String CLICK_FILTER = "Click_Filter";
//My Whishlist Page
    String MY_WISHLIST_ITEM_CLICK = "My_Wishlist_Item_Click";
    String MY_WISHLIST_VIEW = "My_Wishlist_View";

    /**
     * The loyalty-program values put the verb first. SWIPE_LOYALTY_PROGRAM_TIERS is the only swipe
     * gesture named in this file.
     */
    String CLICK_LOYALTY_PROGRAM_VIEW_TIER_REWARDS ="Click_Loyalty_Program_View_Tier_Rewards";
    String CLICK_LOYALTY_PROGRAM_REWARDS ="Click_Loyalty_Program_Rewards";
    String CLICK_LOYALTY_PROGRAM_VIEW_TRANSACTIONS ="Click_Loyalty_Program_View_Transactions";
    String CLICK_LOYALTY_PROGRAM_FAQ ="Click_Loyalty_Program_FAQ";
    String SWIPE_LOYALTY_PROGRAM_TIERS ="Swipe_Loyalty_Program_Tiers";
    /**
     * By its value this belongs with the "Shop_Homepage_" group, not with the loyalty names it is
     * placed after.
     */
    String SLIDER_TITLE_CLICK ="Shop_Homepage_Slider_Title_Click";

    String VIEW_SHOP_PRODUCT_DETAIL = "View_Shop_Product_Detail";
    String VIEW_SHOP_PRODUCT_TERMS = "View_Shop_Product_Terms";

    String VIEW_SHOP_HOME = "View_Shop_Home";
    String VIEW_SHOP_COLLECTION = "View_Shop_Collection";
    String VIEW_SHOP_COLLECTION_FILTER = "View_Shop_Collection_Filter";
    String VIEW_SHOPPING_BAG_INPUT = "View_Shopping_Bag_Input";
    String VIEW_SHOP_PRODUCT_SEARCH = "View_Shop_Product_Search";

    //shopping bag
    String VIEW_SHOPPING_BAG = "View_Shopping_Bag";
    String VIEW_SHOPPING_BAG_CHECKOUT = "View_Shopping_Bag_Checkout";

    //checkoutPager
    String CHECKOUT_PAGER_VIEW = "Checkout_Page_View";
    String CHECKOUT_PAGER_BACK = "Checkout_Top_Nav_Back_Button_Click";
    String CHECKOUT_PAGER_PAYMENT = "Checkout_Make_Payment_Button_Click";
    /**
     * The NONE_ and PART_ constants each have a view, a try-again and a cancel value. Their texts
     * differ by "All_Products" against "Some_Products".
     */
    String CHECKOUT_PAGER_NONE_SUCCESS = "Checkout_Status_Popup_All_Products_Couldnt_Be_Processed_Page_View";
    String CHECKOUT_PAGER_NONE_TRYAGAIN_CLICK = "Checkout_Status_Popup_All_Products_Couldnt_Be_Processed_Try_Again_Button_Click";
    String CHECKOUT_PAGER_NONE_CANCEL = "Checkout_Status_Popup_All_Products_Couldnt_Be_Processed_Cancel_Button_Click";
    String CHECKOUT_PAGER_PART_SUCCESS = "Checkout_Status_Popup_Some_Products_Couldnt_Be_Processed_Page_View";
    String CHECKOUT_PAGER_PART_TRYAGAIN_CLICK = "Checkout_Status_Popup_Some_Products_Couldnt_Be_Processed_Try_Again_Button_Click";
    String CHECKOUT_PAGER_PART_CANCEL = "Checkout_Status_Popup_Some_Products_Couldnt_Be_Processed_Cancel_Button_Click";

    String CHECKOUT_VOUCHER_TRANSACTION_SUCCESS = "Checkout_Voucher_Transaction_Success";
    //checkoutPager_code
    String DISCOUNT_CODE_IN_CHECKOUT_PAGER = "Discount_Code_Page_View";
    /**
     * Neither discount-code value mentions checkout, even though both constant names end in
     * IN_CHECKOUT_PAGER.
     */
    String DISCOUNT_CODE_DONE_IN_CHECKOUT_PAGER = "Discount_Code_Done_Button_Click";

    /**
     * WEB_PAGE_VIEW ("Web_Page_View") and VIEW_WEB_VIEW ("View_Web_View") are separate names.
     */
    String WEB_PAGE_VIEW = "Web_Page_View";

    String PAYMENT_INFO_VIEW = "Payment_Info_View";
    String PAYMENT_INFO_ADD_NEW_PAYMENT_METHOD_BUTTON_CLICK = "Payment_Info_Add_New_Payment_Method_Button_Click";
    String ADD_PAYMENT_METHOD_VIEW = "Add_Payment_Method_View";
    String ADD_PAYMENT_METHOD_ADD_BUTTON_CLICK = "Add_Payment_Method_Add_Button_Click";
    /**
     * PAYMENT_INFO_CHANGE_DEFAULT_CARD and PAYMENT_INFO_DELETED_CARD have no "_Click" suffix,
     * unlike the button values beside them.
     */
    String PAYMENT_INFO_CHANGE_DEFAULT_CARD = "Payment_Info_Change_Default_Card";
    String PAYMENT_INFO_DELETE_BUTTON_CLICK = "Payment_Info_Delete_Button_Click";
    String PAYMENT_INFO_DELETED_CARD = "Payment_Info_Deleted_Card";

    String PAYMENT_INFO_USER_CREDIT_CARD_NUMBER ="Payment_Info_User_Credit_Card_Number";

    String REFERRAL_SHARE_CLICK = "Referral_Share_Click";
    String REFERRAL_COPY_LINK_CLICK = "Referral_Copy_Link_Click";
    String REFERRAL_TERMS_AND_CONDITIONS_CLICK = "Referral_Terms_And_Conditions_Click";
    /**
     * The referral page view and its three clicks share the "Referral_" prefix. VIEW_REFER in the
     * profile group is a different string.
     */
    String REFERRAL_VIEW = "Referral_View";

    String DINER_DETAILS_CLICK_ADD_NEW_DINER = "Diner_Details_Click_Add_New_Diner";
    String DINER_DETAILS_SET_AS_DEFAULT_CLICK = "Diner_Details_Set_As_Default_Click";
    String DINER_DETAILS_EDIT_CLICK = "Diner_Details_Edit_Click";
    String DINER_DETAILS_DELETE_CLICK = "Diner_Details_Delete_Click";

    /**
     * The group-size screen has separate add and subtract values for adults and for children, plus
     * preset, apply and reset values. Each control is counted on its own.
     */
    String SELECT_GROUP_VIEW = "Select_Group_View";
    String SELECT_GROUP_ADULTS_ADD_CLICK = "Select_Group_Adults_Add_Click";
    String SELECT_GROUP_ADULTS_SUBTRACT_CLICK = "Select_Group_Adults_Subtract_Click";
    String SELECT_GROUP_CHILDREN_ADD_CLICK = "Select_Group_Children_Add_Click";
    String SELECT_GROUP_CHILDREN_SUBTRACT_CLICK = "Select_Group_Children_Subtract_Click";
    String SELECT_GROUP_GROUP_PRESET_CLICK = "Select_Group_Group_Preset_Click";
    String SELECT_GROUP_APPLY_BUTTON_CLICK = "Select_Group_Apply_Button_Click";
    String SELECT_GROUP_RESET_MENU_CLICK = "Select_Group_Reset_Menu_Click";

    /**
     * The date screen has both a next value and an apply value, and separate preset values for
     * date and for time.
     */
    String SELECT_DATE_VIEW = "Select_Date_View";
    String SELECT_DATE_FLEXIBLE_BUTTON_CLICK = "Select_Date_Flexible_Button_Click";
    String SELECT_DATE_DATE_PRESET_CLICK = "Select_Date_Date_Preset_Click";
    String SELECT_DATE_TIME_PRESET_CLICK = "Select_Date_Time_Preset_Click";
    String SELECT_DATE_NEXT_BUTTON_CLICK = "Select_Date_Next_Button_Click";
    String SELECT_DATE_APPLY_BUTTON_CLICK = "Select_Date_Apply_Button_Click";
    String SELECT_DATE_RESET_MENU_CLICK = "Select_Date_Reset_Menu_Click";

    String SELECT_CITY_VIEW = "Select_City_View";
    String SELECT_CITY_CITY_SELECTED = "Select_City_City_Selected";

    /**
     * The SHARE_ values carry no page or action part, unlike the event names above. They are short
     * labels such as "Wechat_Moment" and "Email", and the WeChat pair separates chat from moment.
     */
    String SHARE_WECHAT_CHAT = "Wechat_Chat";
    String SHARE_WECHAT_MOMENT = "Wechat_Moment";
    String SHARE_FACEBOOK = "Facebook";
    String SHARE_WHATSAPP = "Whatsapp";
    String SHARE_EMAIL = "Email";
    String SHARE_SMS = "SMS";
    String SHARE_COPY_LINK = "Copy_Link";
    /**
     * This value repeats the constant name in upper case, unlike the mixed-case values around it.
     * Matching must use this exact upper-case text.
     */
    String SHARE_SHARE_ITEM_CLICK = "SHARE_SHARE_ITEM_CLICK";
    String SHARE_CANCEL_BUTTON_CLICK = "Share_Cancel_Button_Click";

}
