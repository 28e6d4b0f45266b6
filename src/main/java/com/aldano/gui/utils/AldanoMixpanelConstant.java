/*
 * Defines the string keys used for analytics, split by its own section comments into
 * super-property names, per-user people-property names and a long run of event names for screen
 * views and taps. The class has no methods and no state; every member is a public static final
 * String set from a literal. That makes each one a compile-time constant that Java copies into any
 * class reading it, so a changed value only reaches callers once they are recompiled. A constant's
 * name does not always match its value, and several values that look alike, such as View_Home and
 * Home_View, are distinct strings, so anything matching recorded names must use the value exactly
 * as written.
 */
package com.aldano.gui.utils;

/**
 * Declared final so it cannot be subclassed, and no member depends on an instance. Because every
 * value is a compile-time constant, any of them can also serve as a case label in a switch over
 * strings.
 */
public final class AldanoMixpanelConstant {

    //super properties

    public static final String SUPER_PROPERTIES_APP_LANGUAGE = "App_Language";

    /**
     * Super-property keys use underscores and title case, while the people-property keys below use
     * spaces. Version_Name here and Version Name in the people section are different strings, so a
     * comparison using one will not match the other.
     */
    public static final String SUPER_PROPERTIES_VERSION_NAME = "Version_Name";

    /**
     * Country_Code differs from the people key Country code in both separator and case, so the two
     * are not interchangeable.
     */
    public static final String SUPER_PROPERTIES_COUNTRY_CODE = "Country_Code";

    //people properties


    public static final String PEOPLE_PROPERTY_USER_ID = "user id";

    /**
     * People-property values are display phrases with spaces and mixed case, unlike the underscore
     * style of event names. String comparison in Java is case- and space-sensitive, so each
     * literal must be kept exactly as it is.
     */
    public static final String PEOPLE_PROPERTY_TITLE = "Title";

    public static final String PEOPLE_PROPERTY_MOBILE_NUMBER = "Mobile number";

    /**
     * Birthday month and day are two separate keys, and nothing here holds a year. The type of
     * value stored under each key is not fixed by this class.
     */
    public static final String PEOPLE_PROPERTY_BIRTHDAY_MONTH = "Birthday Month";

    public static final String PEOPLE_PROPERTY_BIRTHDAY_DAY = "Birthday Day";

    /**
     * Registration date, first reservation date and the two last time keys below are only names.
     * This class fixes no date format for the values stored under them.
     */
    public static final String PEOPLE_PROPERTY_REGISTRATION_DATE = "Registration date";

    public static final String PEOPLE_PROPERTY_FIRST_RESERVATION_DATE = "First reservation date";

    /**
     * The value starts with a '#' and contains spaces. Java needs no escaping for either, and both
     * are part of the key itself.
     */
    public static final String PEOPLE_PROPERTY_NUMBER_OF_RESERVATIONS = "# of reservations";

    public static final String PEOPLE_PROPERTY_ALDANO_DOLLARS_BALANCE = "Aldano Dollars Balance";

    /**
     * This key and the next are written in lower case, unlike Registration date above, so they
     * must be matched exactly.
     */
    public static final String PEOPLE_PROPERTY_LAST_TIME_TO_LAUNCH_APP = "last time to launch app";

    /**
     * The constant name repeats LAST_, but the value reads last time to make the reservation.
     * Refer to the constant rather than retyping the phrase.
     */
    public static final String PEOPLE_PROPERTY_LAST_LAST_TIME_TO_MAKE_THE_RESERVATION = "last time to make the reservation";

    /**
     * Language here and the super-property key App_Language are separate keys.
     */
    public static final String PEOPLE_PROPERTY_LANGUAGE = "Language";

    public static final String PEOPLE_PROPERTY_COUNTRY_CODE = "Country code";

    public static final String PEOPLE_PROPERTY_VERSION_NAME = "Version Name";

    /**
     * The value writes RestaurantID as one word inside an otherwise spaced phrase.
     */
    public static final String PEOPLE_PROPERTY_RESTAURANT_ID_OF_LAST_RESERVATION = "RestaurantID of last reservation";

    /**
     * This key and the next are names only; the type of value stored under them is not fixed here.
     */
    public static final String PEOPLE_PROPERTY_ENABLE_LOCATION = "Enable location";

    public static final String PEOPLE_PROPERTY_ENABLE_PUSH_NOTIFICATION = "Enable push notification";

    /**
     * Uses the same '#' form as # of reservations, and the two count keys differ only in their
     * last word.
     */
    public static final String PEOPLE_PROPERTY_NUMBER_OF_REFERRALS = "# of referrals";

    //event
    public static final String LOGIN_VIEW = "Login_View";

    /**
     * Event names from here on mostly follow a Screen_Element_Action order in underscores. For
     * example, Login + Continue_Without_Login_Button + Click gives this value.
     */
    public static final String LOGIN_CONTINUE_WITHOUT_LOGIN_BUTTON_CLICK = "Login_Continue_Without_Login_Button_Click";


    /**
     * Login appears twice in the value, once as the screen and once as the element.
     */
    public static final String LOGIN_LOGIN_BUTTON_CLICK = "Login_Login_Button_Click";


    public static final String LOGIN_SIGN_UP_NOW_BUTTON_CLICK = "Login_Sign_Up_Now_Button_Click";


    public static final String LOGIN_RESET_PASSWORD_BUTTON_CLICK = "Login_Reset_Password_Button_Click";


    public static final String LOGIN_CONNECT_WITH_FACEBOOK_BUTTON_CLICK = "Login_Connect_With_Facebook_Button_Click";


    /**
     * Unlike the Facebook entry just above, this value ends in _Click with no _Button segment.
     * Names in this group share no single suffix rule.
     */
    public static final String LOGIN_CONNECT_WITH_WECHAT_CLICK = "Login_Connect_With_Wechat_Click";


    /**
     * The value reads Regiter_View. The View_Register constant further down is a different string,
     * so the two never match each other.
     */
    public static final String REGITER_VIEW = "Regiter_View";

    /**
     * This value uses the Register prefix, while the view event above uses Regiter, so a prefix
     * filter needs both forms to cover both events.
     */
    public static final String REGISTER_DONE_MENU_CLICK = "Register_Done_Menu_Click";


    /**
     * Booking_Process_View and Booking_Confirmation_View differ from View_Booking_Process and
     * View_Booking_Confirm in the page-view section, which put the words in the opposite order.
     */
    public static final String BOOKING_PROCESS_VIEW = "Booking_Process_View";


    public static final String BOOKING_CONFIRMATION_VIEW = "Booking_Confirmation_View";

    /**
     * The value has neither the Booking_Confirmation prefix nor a _View or _Click suffix, so
     * grouping by prefix will not place it with its neighbours.
     */
    public static final String FACEBOOK_MESSENGER = "Facebook_Messenger";


    public static final String BOOKING_CONFIRMATION_RESTAURANT_INFO_CLICK = "Booking_Confirmation_Restaurant_Info_Click";


    public static final String BOOKING_CONFIRMATION_BUY_VOUCHER_CLICK = "Booking_Confirmation_Buy_Voucher_Click";


    public static final String BOOKING_CONFIRMATION_VIEW_VOUCHER_CLICK = "Booking_Confirmation_View_Voucher_Click";

    /**
     * The value contains an _Icon segment that the constant name leaves out.
     */
    public static final String BOOKING_CONFIRMATION_VOUCHER_TAG_CLICK = "Booking_Confirmation_Voucher_Tag_Icon_Click";


    public static final String BOOKING_CONFIRMATION_VIEW_ON_MAP_CLICK = "Booking_Confirmation_View_On_Map_Click";


    public static final String BOOKING_CONFIRMATION_ADD_TO_CALENDAR_CLICK = "Booking_Confirmation_Add_To_Calendar_Click";


    public static final String BOOKING_CONFIRMATION_CALL_RESTAURANT_CLICK = "Booking_Confirmation_Call_Restaurant_Click";

    public static final String BOOKING_CONFIRMATION_EDIT_CANCEL_CLICK = "Booking_Confirmation_Edit_Cancel_Click";

    //Payment Info
    public static final String PAYMENT_INFO_VIEW = "Payment_Info_View";

    /**
     * Payment_Info values here share their prefix with Payment_Info_Deleted_Card and
     * Payment_Info_Change_Default_Card in the Payment methods section further down.
     */
    public static final String PAYMENT_INFO_ADD_NEW_PAYMENT_METHOD_BUTTON_CLICK = "Payment_Info_Add_New_Payment_Method_Button_Click";


    /**
     * The Voucher_Purchase_ buttons here sit under the Payment Info heading, while the Voucher
     * purchase section below holds the rest of that prefix. Searching by prefix rather than by
     * heading finds them all.
     */
    public static final String VOUCHER_PURCHASE_PAY_BUTTON_CLICK = "Voucher_Purchase_Pay_Button_Click";


    public static final String VOUCHER_PURCHASE_SKIP_BUTTON_CLICK = "Voucher_Purchase_Skip_Button_Click";


    public static final String PAYMENT_INFO_DELETE_BUTTON_CLICK = "Payment_Info_Delete_Button_Click";


    /**
     * View_My_Reservation is singular and distinct from My_Reservations_View a few lines down;
     * both exist as separate values.
     */
    public static final String VIEW_MY_RESERVATION = "View_My_Reservation";


    public static final String VIEW_MY_FEED = "View_My_Feed";


    /**
     * View_Search and Search_View, further down, are two different strings.
     */
    public static final String VIEW_SEARCH = "View_Search";


    public static final String MY_RESERVATIONS_VIEW = "My_Reservations_View";


    public static final String MY_RESERVATIONS_RESERVATION_CLICK = "My_Reservations_Reservation_Click";


    public static final String MY_RESERVATIONS_ALDANO_DOLLAR_CLICK = "My_Reservations_Aldano_Dollar_Click";

    public static final String MY_RESERVATIONS_VOUCHER_CLICK = "My_Reservations_Voucher_Click";


    /**
     * The constant names spell HOMEPAGE, but all three values begin Hompage_Bottom_Navi_Bar_, so
     * any match must use the values as written.
     */
    public static final String HOMEPAGE_BOTTOM_DISCOVERY_CLICK = "Hompage_Bottom_Navi_Bar_Discovery_Click";

    public static final String HOMEPAGE_BOTTOM_SHOP_CLICK = "Hompage_Bottom_Navi_Bar_Shop_Click";

    /**
     * The name says MENU_PROFILE, while the value ends in _Menu_Click with no Profile segment.
     */
    public static final String HOMEPAGE_BOTTOM_MENU_PROFILE_CLICK = "Hompage_Bottom_Navi_Bar_Menu_Click";


    /**
     * View_Wish_List splits Wish and List with an underscore, while My_Wishlist_View and
     * My_Wishlist_Item_Click write Wishlist as one word.
     */
    public static final String VIEW_WISH_LIST = "View_Wish_List";


    public static final String VIEW_SOCIAL = "View_Social";


    public static final String VIEW_NOTIFICATIONS = "View_Notifications";


    public static final String MY_ALDANO_DOLLARS_VIEW = "My_Aldano_Dollars_View";


    public static final String MY_ALDANO_DOLLARS_REDEEM_BUTTON_CLICK = "My_Aldano_Dollars_Redeem_Button_Click";


    /**
     * The value repeats Page, as in My_Vouchers_Page_Page_View, and uses the plural Vouchers where
     * the constant name is singular.
     */
    public static final String MY_VOUCHER_PAGE_VIEW = "My_Vouchers_Page_Page_View";


    /**
     * The name mentions PURCHASE, but the value has no purchase word; it shares the
     * My_Vouchers_Page_ prefix instead.
     */
    public static final String MY_VOUCHER_PURCHASE_BUY_MORE_CLICK = "My_Vouchers_Page_Buy_More_Button_Click";

    /**
     * This value is singular, My_Voucher_, and has no _Page_ segment, so it does not share the
     * My_Vouchers_Page_ prefix with its neighbours.
     */
    public static final String MY_VOUCHER_REDEEM_BUTTON_CLICK = "My_Voucher_Redeem_Button_Click";

    public static final String MY_VOUCHER_TERMS_OF_USE_CLICK = "My_Vouchers_Page_Terms_of_Use_Click";

    public static final String MY_VOUCHER_BOOK_NOW_CLICK = "My_Vouchers_Page_Book_Now_Button_Click";


    public static final String MY_WISHLIST_VIEW = "My_Wishlist_View";


    public static final String MY_WISHLIST_ITEM_CLICK = "My_Wishlist_Item_Click";


    /**
     * View_Home and Home_View, further down, are two different strings; a check for one will not
     * see the other.
     */
    public static final String VIEW_HOME = "View_Home";


    /**
     * Home_Any_Day_Any_Time_Click and Search_Result_Any_Day_Any_Time_Click share a trailing
     * segment, and only the prefix tells the screens apart.
     */
    public static final String HOME_ANY_DAY_ANY_TIME_CLICK = "Home_Any_Day_Any_Time_Click";


    public static final String HOME_FLOATING_SEARCH_CLICK = "Home_Floating_Search_Click";

    public static final String HOME_ANY_RESTAURANT_LOCATION_OR_CUISINE_CLICK = "Home_Any_Restaurant_Location_Or_Cuisine_Click";

    public static final String HOME_SEARCH_BUTTON_CLICK = "Home_Search_Button_Click";

    /**
     * Unlike most values here, this one opens with the action, Click_, before the screen. The
     * reservation-sharing group below uses the same order.
     */
    public static final String CLICK_BOOKING_PROCESS_SUGGESTED_AVAILABLE_TIME = "Click_Booking_Process_Suggested_Available_Time";

    //Sharing after a booking has been made
    public static final String CLICK_RESERVATION_POPUP_SHARE = "Click_Reservation_Popup_Share";

    public static final String CLICK_RESERVATION_SHARE_TO = "Click_Reservation_Share_To";

    /**
     * The last segment, close_dialogue, is lower case, so a case-sensitive match on Close_Dialogue
     * would miss it.
     */
    public static final String CLICK_RESERVATION_POPUP_CLOSE_DIALOGUE = "Click_Reservation_Popup_close_dialogue";


    /**
     * Select_Date_View differs from View_Select_Date in the page-view section. Likewise
     * Select_City_View has View_Select_City, and Select_Group_View has View_Select_Group_Size, as
     * separate counterparts.
     */
    public static final String SELECT_DATE_VIEW = "Select_Date_View";

    public static final String SELECT_DATE_APPLY_BUTTON_CLICK = "Select_Date_Apply_Button_Click";

    public static final String SELECT_DATE_DATE_PRESET_CLICK = "Select_Date_Date_Preset_Click";

    public static final String SELECT_DATE_TIME_PRESET_CLICK = "Select_Date_Time_Preset_Click";

    public static final String SELECT_DATE_RESET_MENU_CLICK = "Select_Date_Reset_Menu_Click";

    public static final String SELECT_DATE_FLEXIBLE_BUTTON_CLICK = "Select_Date_Flexible_Button_Click";

    public static final String SELECT_DATE_NEXT_BUTTON_CLICK = "Select_Date_Next_Button_Click";


    public static final String SELECT_GROUP_VIEW = "Select_Group_View";

    public static final String SELECT_GROUP_RESET_MENU_CLICK = "Select_Group_Reset_Menu_Click";

    /**
     * Each counter-and-direction pair has its own name: two counters times two directions gives
     * the four Add and Subtract values in this run.
     */
    public static final String SELECT_GROUP_ADULTS_ADD_CLICK = "Select_Group_Adults_Add_Click";

    public static final String SELECT_GROUP_ADULTS_SUBTRACT_CLICK = "Select_Group_Adults_Subtract_Click";

    public static final String SELECT_GROUP_CHILDREN_ADD_CLICK = "Select_Group_Children_Add_Click";

    public static final String SELECT_GROUP_CHILDREN_SUBTRACT_CLICK = "Select_Group_Children_Subtract_Click";

    public static final String SELECT_GROUP_GROUP_PRESET_CLICK = "Select_Group_Group_Preset_Click";

    public static final String SELECT_GROUP_APPLY_BUTTON_CLICK = "Select_Group_Apply_Button_Click";


    public static final String SELECT_CITY_VIEW = "Select_City_View";

    public static final String SELECT_CITY_CITY_SELECTED = "Select_City_City_Selected";


    /**
     * The digit 2 sits directly against Adults with no separator.
     */
    public static final String HOME_2ADULTS_CLICK = "Home_2Adults_Click";

    /**
     * Home_View is distinct from View_Home above.
     */
    public static final String HOME_VIEW = "Home_View";


    public static final String SELECT_SEARCH_PRESET_CLICK = "Select_Search_Preset_Click";


    public static final String SEARCH_VIEW = "Search_View";

    /**
     * Search_Input_Text has no _Click or _View suffix, unlike the other Search_ names around it.
     */
    public static final String SEARCH_INPUT_TEXT = "Search_Input_Text";

    public static final String SEARCH_SEARCH_BAR_CLICK = "Search_Search_Bar_Click";

    public static final String SEARCH_SEARCH_BAR_CLEAR_BUTTON_CLICK = "Search_Search_Bar_Clear_Button_Click";


    public static final String SEARCH_CANCEL_BUTTON_CLICK = "Search_Cancel_Button_Click";

    /**
     * The constants say SEARCH_FROM_HOMEPAGE_PEGE, but their five values start with
     * Shop_Homepage_Search_Result_, so matching must use the value prefix, not the constant name.
     */
    public static final String SEARCH_FROM_HOMEPAGE_PEGE_VIEW = "Shop_Homepage_Search_Result_Page_View";

    public static final String SEARCH_FROM_HOMEPAGE_PEGE_CANCEL_CLICK = "Shop_Homepage_Search_Result_Search_Bar_Cancel_Button_Click";

    /**
     * The value is spelled Retun_Button, and the collection counterpart further down uses the same
     * spelling.
     */
    public static final String SEARCH_FROM_HOMEPAGE_PEGE_RETURN_CLICK = "Shop_Homepage_Search_Result_Search_Bar_Retun_Button_Click";

    public static final String SEARCH_FROM_HOMEPAGE_PEGE_CLEAR_CLICK = "Shop_Homepage_Search_Result_Search_Bar_Clear_Button_Click";

    public static final String SEARCH_FROM_HOMEPAGE_PEGE_ITEM_CLICK = "Shop_Homepage_Search_Result_Search_Result_Item_Click";

    /**
     * These five values start with Product_Collection_Search_Result_ and reuse the trailing
     * segments of the shop-homepage set above. They are declared in a different order: clear comes
     * before return here.
     */
    public static final String SEARCH_FROM_COLLECTION_VIEW = "Product_Collection_Search_Result_Page_View";

    public static final String SEARCH_FROM_COLLECTION_CANCEL_CLICK = "Product_Collection_Search_Result_Search_Bar_Cancel_Button_Click";

    public static final String SEARCH_FROM_COLLECTION_CLEAR_CLICK = "Product_Collection_Search_Result_Search_Bar_Clear_Button_Click";

    public static final String SEARCH_FROM_COLLECTION_RETURN_CLICK = "Product_Collection_Search_Result_Search_Bar_Retun_Button_Click";

    public static final String SEARCH_FROM_COLLECTION_ITEM_CLICK = "Product_Collection_Search_Result_Search_Result_Item_Click";


    /**
     * The Locations, Cuisines, Promotions and Restaurants tabs here, plus Search_All_Tab_Click
     * further down, make five tab names built the same way.
     */
    public static final String SEARCH_LOCATIONS_TAB_CLICK = "Search_Locations_Tab_Click";


    public static final String SEARCH_CUISINES_TAB_CLICK = "Search_Cuisines_Tab_Click";


    public static final String SEARCH_PROMOTIONS_TAB_CLICK = "Search_Promotions_Tab_Click";


    public static final String SEARCH_RESTAURANTS_TAB_CLICK = "Search_Restaurants_Tab_Click";


    public static final String SEARCH_RESULT_VIEW = "Search_Result_View";

    /**
     * This value and that of SEARCH_RESULT_RESTAURANT_AVAILABLE_TIMESLOT_CLICK, which reads
     * Res_Bookable_Timeslot_Click, are separate strings despite the similar constant names.
     */
    public static final String SEARCH_RESULT_RESTAURANT_AVAILABLE_TIME_BUTTON_CLICK = "Search_Result_Restaurant_Available_Time_Button_Click";


    public static final String SEARCH_RESULT_APPLY_BUTTON_CLICK = "Search_Result_Apply_Button_Click";

    /**
     * The value names the tapped spot, Res_Promo_Info_Below_Res_Pic, which the constant name
     * shortens to PROMO.
     */
    public static final String SEARCH_RESULT_PROMO_CLICK = "Search_Result_Res_Promo_Info_Below_Res_Pic_Click";

    public static final String SEARCH_RESULT_PICTURE_CLICK = "Search_Result_Res_Picture_Click";

    /**
     * These four values use the Res_Details_ prefix, while the Restaurant_Details_ values further
     * down use the long form, though both sets have RESTAURANT_DETAILS in their names. The name
     * here says BUYREDEEM, but the value says only Redeem_Voucher.
     */
    public static final String RESTAURANT_DETAILS_BUYREDEEM_BUTTON_CLICK = "Res_Details_Redeem_Voucher_Button_Click";

    public static final String RESTAURANT_DETAILS_DEALS_TAB_CLICK = "Res_Details_Deals_Tab_Click";

    public static final String RESTAURANT_DETAILS_REST_TAB_CLICK = "Res_Details_Res_Tab_Click";

    public static final String RESTAURANT_DETAILS_BUYVOUCHER_BUTTON_CLICK = "Res_Details_Buy_Voucher_Button_Click";


    public static final String SEARCH_RESULT_FAVOURITE_BUTTON_CLICK = "Search_Result_Favourite_Button_Click";

    public static final String SEARCH_RESULT_DATE_BAR_CLICK = "Search_Result_Date_Bar_Click";

    public static final String SEARCH_RESULT_ANY_DAY_ANY_TIME_CLICK = "Search_Result_Any_Day_Any_Time_Click";

    /**
     * The value reads 2Aduls, while the home counterpart reads 2Adults, so the two share no common
     * suffix.
     */
    public static final String SEARCH_RESULT_2ADULS_CLICK = "Search_Result_2Aduls_Click";


    public static final String SEARCH_RESULT_LIST_MENU_CLICK = "Search_Result_List_Menu_Click";


    public static final String SEARCH_RESULT_MAP_MENU_CLICK = "Search_Result_Map_Menu_Click";


    public static final String SEARCH_RESULT_SORT_CLICK = "Search_Result_Sort_Click";


    public static final String SEARCH_RESULT_SORT_ITEM_CLICK = "Search_Result_Sort_Item_Click";

    public static final String SEARCH_RESULT_FILTER_CLICK = "Search_Result_Filter_Click";

    public static final String SEARCH_RESULT_FILTER_APPLY_CLICK = "Search_Result_Filter_Apply_Click";

    public static final String SEARCH_RESULT_FILTER_RESET_ALL_CLICK = "Search_Result_Filter_Reset_All_Click";


    /**
     * The name says RESTAURANT_AVAILABLE_TIMESLOT, but the value says Res_Bookable_Timeslot.
     */
    public static final String SEARCH_RESULT_RESTAURANT_AVAILABLE_TIMESLOT_CLICK = "Search_Result_Res_Bookable_Timeslot_Click";

    /**
     * Restaurant_Details_View differs from View_Restaurant_Detail, singular, in the page-view
     * section.
     */
    public static final String RESTAURANT_DETAILS_VIEW = "Restaurant_Details_View";


    public static final String RESTAURANT_DETAILS_BUY_BUTTON_CLICK = "Restaurant_Details_Buy_Button_Click";


    public static final String RESTAURANT_DETAILS_BOOK_NOW_BUTTON_CLICK = "Restaurant_Details_Book_Now_Button_Click";


    public static final String RESTAURANT_DETAILS_FAVOURITE_MENU_CLICK = "Restaurant_Details_Favourite_Menu_Click";


    public static final String RESTAURANT_DETAILS_MAP_BUTTON_CLICK = "Restaurant_Details_Map_Button_Click";


    public static final String RESTAURANT_DETAILS_OPEN_HOURS_CLICK = "Restaurant_Details_Open_Hours_Click";


    public static final String RESTAURANT_DETAILS_MENU_BUTTON_CLICK = "Restaurant_Details_Menu_Button_Click";


    public static final String RESTAURANT_DETAILS_ARTICLE_CLICK = "Restaurant_Details_Article_Click";

    /**
     * Belongs with the search tab names above, though it is declared after the restaurant-details
     * group.
     */
    public static final String SEARCH_ALL_TAB_CLICK = "Search_All_Tab_Click";

    /**
     * Google maps and GaoDe maps in search result page
     */
    public static final String SEARCH_RESULT_MAP_VIEW = "Search_Result_Map_View";

    public static final String VIEW_SEARCH_RESULT_GOOGLE_MAP = "View_Search_Result_Google_Map";

    public static final String VIEW_SEARCH_RESULT_GAODE_MAP = "View_Search_Result_GaoDe_Map";

    /**
     * Referral
     */
    public static final String REFERRAL_VIEW = "Referral_View";

    /**
     * Referral_Share_Click and Referral_Share_Item_Click differ only by the Item segment.
     */
    public static final String REFERRAL_SHARE_CLICK = "Referral_Share_Click";

    public static final String REFERRAL_SHARE_ITEM_CLICK = "Referral_Share_Item_Click";

    public static final String REFERRAL_COPY_LINK_CLICK = "Referral_Copy_Link_Click";

    public static final String REFERRAL_TERMS_AND_CONDITIONS_CLICK = "Referral_Terms_And_Conditions_Click";


    /**
     * Product collection
     */

    public static final String PRODUCT_COLLECTION_PAGE_VIEW = "Product_Collection_Page_View";

    /**
     * The name says PAGE_CARD, but the value says Product_Card.
     */
    public static final String PRODUCT_COLLECTION_PAGE_CARD_CLICK = "Product_Collection_Product_Card_Click";

    /**
     * The Top_Navi segment here also appears in the Product_Details_Top_Navi_ values further down.
     */
    public static final String PRODUCT_COLLECTION_SHOPPING_BAG_CLICK = "Product_Collection_Top_Navi_Shopping_Bag_Button_Click";

    public static final String PRODUCT_COLLECTION_SEARCH_CLICK = "Product_Collection_Top_Navi_Search_Button_Click";

    public static final String PRODUCT_COLLECTION_BACK_CLICK = "Product_Collection_Top_Navi_Back_Button_Click";


    /**
     * The page view uses the plural Filters_, the location and cuisine values use the singular
     * Filter_, and the close, item and done values go back to Filters_. A match on Filters_
     * therefore misses two of the six.
     */
    public static final String PRODUCT_COLLECTION_FILTER_VIEW = "Product_Collection_Filters_Page_View";

    public static final String PRODUCT_COLLECTION_LOCATION_FILTER_CLICK = "Product_Collection_Filter_Location_Click";

    public static final String PRODUCT_COLLECTION_CUISINE_FILTER_CLICK = "Product_Collection_Filter_Cuisine_Click";


    public static final String PRODUCT_COLLECTION_FILTER_CLOSE_CLICK = "Product_Collection_Filters_Close_Click";

    public static final String PRODUCT_COLLECTION_FILTER_ITEM_CLICK = "Product_Collection_Filters_Item_Click";

    public static final String PRODUCT_COLLECTION_FILTER_DONE_CLICK = "Product_Collection_Filters_Done_Click";


    /**
     * Shop
     */

    public static final String SHOP_HOMEPAGE_PAGE_VIEW = "Shop_Homepage_Page_View";

    public static final String SHOP_HOMEPAGE_LIST_CLICK = "Shop_Homepage_List_Click";


    public static final String SHOP_HOMEPAGE_SHOPPING_BAG_CLICK = "Shop_Homepage_Shopping_Bag_Click";

    public static final String SHOP_HOMEPAGE_SEARCH_CLICK = "Shop_Homepage_Search_Bar_Click";

    public static final String SHOP_HOMEPAGE_SLIDER_CLICK = "Shop_Homepage_Slider_Click";

    public static final String SHOP_HOMEPAGE_BANNER_CLICK = "Shop_Homepage_Banner_Click";

    public static final String SHOP_HOMEPAGE_SQUARE_CLICK = "Shop_Homepage_Square_Click";

    /**
     * The constant has no SHOP_HOMEPAGE_ prefix, but its value still begins with Shop_Homepage_,
     * so it groups with the shop events by value.
     */
    public static final String SLIDER_TITLE_CLICK = "Shop_Homepage_Slider_Title_Click";


    public static final String SHOPPING_BAG_PAGE_VIEW = "Shopping_Bag_Page_View";

    /**
     * The value mixes case: the words to, checkout and button are lower case inside an otherwise
     * title-cased name.
     */
    public static final String SHOPPING_BAG_CHECKOUT_BUTTON_CLICK = "Shopping_Bag_Continue_to_checkout_button_Click";

    public static final String SHOPPING_BAG_ITEM_PLUS_CLICK = "Shopping_Bag_Line_Item_Plus_Button_Click";

    public static final String SHOPPING_BAG_ITEM_MINUS_CLICK = "Shopping_Bag_Line_Item_Minus_Button_Click";

    public static final String SHOPPING_BAG_ITEMOFTERMS_CLICK = "Shopping_Bag_Line_Item_View_Terms_of_Use_Click";

    /**
     * The value contains an ampersand between T and C; it is a plain character inside a Java
     * string literal and needs no escaping.
     */
    public static final String SHOPPING_BAG_CHECKBOX_CLICK = "Shopping_Bag_T&C_Checkbox_Click";

    /**
     * The DELTE names map to values built on Deleting_Product_Popup, and the page view, No and Yes
     * values all share that prefix.
     */
    public static final String SHOPPING_BAG_DELTE_ITEM_DIALOG_SHOW = "Shopping_Bag_Deleting_Product_Popup_Page_View";

    public static final String SHOPPING_BAG_DELTE_ITEM_NO = "Shopping_Bag_Deleting_Product_Popup_No_Button_Click";

    public static final String SHOPPING_BAG_DELTE_ITEM_YES = "Shopping_Bag_Deleting_Product_Popup_Yes_Button_Click";


    /**
     * CHECKOUT_PAGER_ names map to values that begin with Checkout_ and contain no Pager word.
     */
    public static final String CHECKOUT_PAGER_VIEW = "Checkout_Page_View";

    public static final String CHECKOUT_PAGER_BACK = "Checkout_Top_Nav_Back_Button_Click";

    public static final String CHECKOUT_PAGER_PAYMENT = "Checkout_Make_Payment_Button_Click";


    /**
     * NONE_SUCCESS and PART_SUCCESS name popup views whose values say All_Products and
     * Some_Products Couldnt_Be_Processed. Couldnt, written without an apostrophe, is part of every
     * value in these two triples.
     */
    public static final String CHECKOUT_PAGER_NONE_SUCCESS = "Checkout_Status_Popup_All_Products_Couldnt_Be_Processed_Page_View";

    public static final String CHECKOUT_PAGER_NONE_TRYAGAIN_CLICK = "Checkout_Status_Popup_All_Products_Couldnt_Be_Processed_Try_Again_Button_Click";

    public static final String CHECKOUT_PAGER_NONE_CANCEL = "Checkout_Status_Popup_All_Products_Couldnt_Be_Processed_Cancel_Button_Click";


    public static final String CHECKOUT_PAGER_PART_SUCCESS = "Checkout_Status_Popup_Some_Products_Couldnt_Be_Processed_Page_View";

    public static final String CHECKOUT_PAGER_PART_TRYAGAIN_CLICK = "Checkout_Status_Popup_Some_Products_Couldnt_Be_Processed_Try_Again_Button_Click";

    public static final String CHECKOUT_PAGER_PART_CANCEL = "Checkout_Status_Popup_Some_Products_Couldnt_Be_Processed_Cancel_Button_Click";


    /**
     * The names end in IN_CHECKOUT_PAGER, but the two values start with Discount_Code_ and have no
     * checkout word.
     */
    public static final String DISCOUNT_CODE_IN_CHECKOUT_PAGER = "Discount_Code_Page_View";

    public static final String DISCOUNT_CODE_DONE_IN_CHECKOUT_PAGER = "Discount_Code_Done_Button_Click";


    public static final String PRODUCT_DETAILS_PAGE_VIEW = "Product_Details_Page_View";

    /**
     * AMOUNT in the name appears as Discount_Amount in the value.
     */
    public static final String PRODUCT_DETAIL_AMOUNT_BUTTON_CLICK = "Product_Details_Discount_Amount_Button_Click";

    /**
     * The name reads CREDITCART, while the value spells Credit_Card.
     */
    public static final String PRODUCT_DETAIL_CREDITCART_TAB_CLICK = "Product_Details_Pay_With_Credit_Card_Tab_Click";

    /**
     * The value's wording differs from the CHOPEDOLLARS segment of the name, so use the constant
     * rather than rebuilding the string.
     */
    public static final String PRODUCT_DETAIL_CHOPEDOLLARS_TAB_CLICK = "Product_Details_Use_Aldano_Dollars_Tab_Click";

    public static final String PRODUCT_DETAIL_ADDTOBAG_CLICK = "Product_Details_Add_To_Bag_Button_Click";

    public static final String PRODUCT_DETAIL_VARIANT_MINUS_CLICK = "Product_Details_Variant_Minus_Click";

    public static final String PRODUCT_DETAIL_VARIANT_PLUS_CLICK = "Product_Details_Variant_Plus_Click";

    public static final String PRODUCT_DETAIL_VIEWFULLTERMS_CLICK = "Product_Details_View_Full_Terms_Of_Use_Button_Click";

    /**
     * The value spells the segment Reserv_Now.
     */
    public static final String PRODUCT_DETAIL_RESVIEW_RESERVNOW_CLICK = "Product_Details_View_Res_Details_And_Reserv_Now_Button_Click";

    public static final String PRODUCT_DETAIL_SKIP_BUTTON_CLICK = "Product_Details_Skip_Button_Click";

    /**
     * TOPBANNER in the name corresponds to Add_To_Bag_Banner in the value.
     */
    public static final String PRODUCT_DETAIL_TOPBANNER_CLICK = "Product_Details_Add_To_Bag_Banner_Click";

    public static final String PRODUCT_DETAIL_MEMBERSHIP_CLICK = "Product_Details_Enter_Membership_ID_Click";

    public static final String PRODUCT_DETAIL_SHOPPING_BAG_CLICK = "Product_Details_Top_Navi_Shopping_Bag_Button_Click";

    public static final String PRODUCT_DETAIL_NAVI_BACK_CLICK = "Product_Details_Top_Navi_Back_Button_Click";


    /**
     * The variant and agreement values start with Variants_View_ and Agreement_View_, not
     * Product_Details_, although their constants carry the PRODUCT_DETAIL_ prefix.
     */
    public static final String PRODUCT_DETAIL_VARIANT_PAGE_VIEW = "Variants_View_Page_View";

    public static final String PRODUCT_DETAIL_VARIANT_ITEM_CLICK = "Variants_View_Variant_Click";


    public static final String PRODUCT_DETAIL_AGREEMENT_VIEW = "Agreement_View_Page_View";

    public static final String PRODUCT_DETAIL_AGREEMENT_CHECK_CLICK = "Agreement_View_Checkbox_Click";

    public static final String PRODUCT_DETAIL_AGREEMENT_CONFIRM_CLICK = "Agreement_View_Confirm_and_Add_to_Bag_Click";


    /**
     * Voucher purchase
     */

    public static final String VOUCHER_PURCHASE_VIEW = "Voucher_Purchase_View";

    /**
     * Voucher_Purchase_Added_Card has no _Click or _View suffix, like the card events in the
     * Payment methods section.
     */
    public static final String VOUCHER_PURCHASE_ADDED_CARD = "Voucher_Purchase_Added_Card";

    public static final String VOUCHER_PURCHASE_ENTER_CREDIT_CARD_DETAILS_BUTTON_CLICK = "Voucher_Purchase_Enter_Credit_Card_Details_Button_Click";


    public static final String VOUCHER_PURCHASE_USER_CREDIT_CARD_NUMBER = "Voucher_Purchase_User_Credit_Card_Number";

    public static final String VOUCHER_PURCHASE_NOTE_CLICK = "Voucher_Purchase_Note_Click";


    /**
     * Payment methods
     */
    public static final String PAYMENT_INFO_DELETED_CARD = "Payment_Info_Deleted_Card";

    /**
     * Deleted_Card and Change_Default_Card have no _Click suffix, unlike
     * Payment_Info_Delete_Button_Click in the Payment Info group above.
     */
    public static final String PAYMENT_INFO_CHANGE_DEFAULT_CARD = "Payment_Info_Change_Default_Card";

    public static final String ADD_PAYMENT_METHOD_VIEW = "Add_Payment_Method_View";

    public static final String ADD_PAYMENT_METHOD_ADD_BUTTON_CLICK = "Add_Payment_Method_Add_Button_Click";

    public static final String PAYMENT_INFO_USER_CREDIT_CARD_NUMBER = "Payment_Info_User_Credit_Card_Number";


    /**
     * Analytics for user behavior on Share page
     */
    public static final String WEB_PAGE_VIEW = "Web_Page_View";

    /**
     * This value is fully upper case and identical to the constant name, unlike the title-case
     * values around it.
     */
    public static final String SHARE_SHARE_ITEM_CLICK = "SHARE_SHARE_ITEM_CLICK";

    /**
     * The seven share-target values from here through Copy_Link are bare names, with no Share_
     * prefix and no _Click or _View suffix.
     */
    public static final String SHARE_WHATSAPP = "Whatsapp";

    public static final String SHARE_SMS = "SMS";

    public static final String SHARE_FACEBOOK = "Facebook";

    public static final String SHARE_WECHAT_CHAT = "Wechat_Chat";

    public static final String SHARE_WECHAT_MOMENT = "Wechat_Moment";

    public static final String SHARE_EMAIL = "Email";

    public static final String SHARE_COPY_LINK = "Copy_Link";

    /**
     * Share_Cancel_Button_Click and Share_Click keep the Share_ prefix that the target names above
     * lack.
     */
    public static final String SHARE_CANCEL_BUTTON_CLICK = "Share_Cancel_Button_Click";

    public static final String SHARE_CLICK = "Share_Click";

    /**
     * Analytics for user behavior on Social section main page
     */
    public static final String SOCIAL_WHATS_HAPPENING_TAB_VIEW = "Social_Whats_Happening_Tab_View";

    /**
     * These tab views end in _Tab_View. View_Whats_Happening in the page-view section is a
     * different string from Social_Whats_Happening_Tab_View.
     */
    public static final String SOCIAL_NOTIFICATION_TAB_VIEW = "Social_Notification_Tab_View";

    public static final String SOCIAL_MY_FEED_TAB_VIEW = "Social_My_Feed_Tab_View";

    public static final String SOCIAL_NOTIFICATION_ITEM_CLICK = "Social_Notification_Item_Click";

    public static final String SOCIAL_LINK_TO_FACEBOOK_CLICK = "Social_Link_To_Facebook_Click";


    /**
     * Privacy settings
     */
    public static final String PRIVACY_SETTINGS_VIEW = "Privacy_Settings_View";

    /**
     * Privacy_Changed has no _Click suffix and names a change rather than a tap.
     */
    public static final String PRIVACY_CHANGED = "Privacy_Changed";


    /**
     * Version update prompt
     */
    public static final String NAVIGATION_VERSION_MAYBE_LATER_BUTTON_CLICK = "Navigation_Version_Maybe_Later_Button_Click";

    public static final String NAVIGATION_VERSION_CLICK = "Navigation_Version_Click";

    /**
     * A-Z page
     */
    public static final String AZ_MAP_MENU_CLICK = "Az_Map_Menu_Click";

    /**
     * Az_Sort_By_Click and Az_Sort_By_Menu_Click differ only by the Menu segment, and both exist.
     */
    public static final String AZ_SORT_BY_CLICK = "Az_Sort_By_Click";

    public static final String AZ_SEARCH_BAR_CLICK = "Az_Search_Bar_Click";

    /**
     * Az_View and the page-view value View_AZ differ in word order and in the case of the letters,
     * Az versus AZ.
     */
    public static final String AZ_VIEW = "Az_View";


    public static final String AZ_SORT_BY_MENU_CLICK = "Az_Sort_By_Menu_Click";

    public static final String AZ_NEARBY_VIEW = "Az_Nearby_View";

    public static final String AZ_FILTER_MENU_CLICK = "Az_Filter_Menu_Click";

    public static final String AZ_FILTER_DONE_BUTTON_CLICK = "Az_Filter_Done_Button_Click";

    public static final String AZ_FILTER_RESET_MENU_CLICK = "Az_Filter_Reset_Menu_Click";

    public static final String AZ_FILTER_VIEW = "Az_Filter_View";

    /**
     * Language
     */
    //-App language widget entrance
    public static final String SETTING_LANGUAGE_CLICK = "Setting_Language_Click";

    //-Self language widget itself
    public static final String SETTING_LANGUAGE_CHANGED = "Setting_Language_Changed";


    /**
     * Menu navigation
     */
    public static final String NAVIGATION_ITEM_CLICK = "Navigation_Item_Click";


    /**
     * These Booking_Process_ events continue the Booking_Process_View name at the start of the
     * event list.
     */
    public static final String BOOKING_PROCESS_CONFIRM_BUTTON_CLICK = "Booking_Process_Confirm_Button_Click";

    public static final String BOOKING_PROCESS_MODIFY_BUTTON_CLICK = "Booking_Process_Modify_Button_Click";

    public static final String BOOKING_PROCESS_IMPORTANT_NOTE_LINK_CLICK = "Booking_Process_Important_Note_Link_Click";

    public static final String BOOKING_PROCESS_PROMO_CODE_VERIFY_BUTTON_CLICK = "Booking_Process_Promo_Code_Verify_Button_Click";

    public static final String BOOKING_PROCESS_UPDATE_BUTTON_CLICK = "Booking_Process_Update_Button_Click";

    public static final String BOOKING_PROCESS_DELETE_BUTTON_CLICK = "Booking_Process_Delete_Button_Click";

    /**
     * The time-picker view and its done tap share the Time_Picker_Page segment, which the constant
     * names shorten to TIMEPICK and TIME_PICKER.
     */
    public static final String BOOKING_PROCESS_TIMEPICK_DONE_CLICK = "Booking_Process_Time_Picker_Page_Done_Button_Click";

    public static final String BOOKING_PROCESS_TIME_PICKER = "Booking_Process_Time_Picker_Page_View";


    /**
     * Home screen
     */
    public static final String HOME_DISCOVER_CLICK = "Home_Discover_Click";

    /**
     * A_Z here is written with an underscore, unlike Az_ in the A-Z page group and AZ in View_AZ.
     */
    public static final String HOME_A_Z_MENU_CLICK = "Home_A_Z_Menu_Click";

    /**
     * Navigation drawer
     */
    public static final String NAVIGATION_OPEN = "Navigation_Open";

    public static final String NAVIGATION_CLOSE = "Navigation_Close";


    /**
     * Page views
     */
    public static final String VIEW_PROFILE = "View_Profile";

    /**
     * View_ values put View first, and many have a counterpart elsewhere with View last; for
     * example, View_Select_City and Select_City_View are distinct values.
     */
    public static final String VIEW_SELECT_CITY = "View_Select_City";

    public static final String VIEW_SELECT_DATE = "View_Select_Date";

    public static final String VIEW_MODIFY_DATE = "View_Modify_Date";

    public static final String VIEW_MODIFY_TIME = "View_Modify_Time";

    public static final String VIEW_CUISINE_PREFERENCE = "View_Cuisine_Preference";

    public static final String VIEW_PRIVACY = "View_Privacy";

    public static final String VIEW_LOGIN = "View_Login";

    public static final String VIEW_CONFIRM_USER_INFO = "View_Confirm_User_Info";

    /**
     * View_Settings here, View_Setting further down and Setting_View near the end are three
     * different strings.
     */
    public static final String VIEW_SETTINGS = "View_Settings";

    public static final String VIEW_REFER = "View_Refer";

    public static final String VIEW_GUIDE = "View_Guide";

    public static final String VIEW_PAYMENT_INFO = "View_Payment_Info";

    public static final String VIEW_WEB_VIEW = "View_Web_View";

    public static final String VIEW_REGISTER = "View_Register";

    public static final String VIEW_EDIT_PASSWORD = "View_Edit_Password";

    public static final String VIEW_EDIT_PROFILE = "View_Edit_Profile";

    public static final String VIEW_SELECT_GROUP_SIZE = "View_Select_Group_Size";

    public static final String VIEW_POINTS = "View_Points";

    public static final String VIEW_MY_VOUCHERS = "View_My_Vouchers";

    public static final String VIEW_WHATS_HAPPENING = "View_Whats_Happening";


    /**
     * Differs from View_Settings only by the final s.
     */
    public static final String VIEW_SETTING = "View_Setting";

    public static final String VIEW_SOCIAL_PERSONAL = "View_Social_Personal";

    public static final String VIEW_SOCIAL_FEED_DETAILS = "View_Social_Feed_Details";

    public static final String VIEW_SEARCH_RESULT_LOCATION_FILTER = "View_Search_Result_Location_Filter";

    public static final String VIEW_SEARCH_RESULT_SORT = "View_Search_Result_Sort";

    public static final String VIEW_SEARCH_RESULT_FILTER = "View_Search_Result_Filter";

    public static final String VIEW_SEARCH_RESULT_FILTERS_SELECT = "View_Search_Result_Filters_Select";

    public static final String VIEW_SEARCH_RESULT_FILTERS_CHOOSE = "View_Search_Result_Filters_Choose";

    public static final String VIEW_PROMO_CODE = "View_Promo_Code";

    public static final String VIEW_ADD_CREDIT_CARD = "View_Add_Credit_Card";


    public static final String VIEW_AZ_REFINE = "View_AZ_Refine";

    /**
     * View_AZ and View_AZ_Refine both write AZ in upper case.
     */
    public static final String VIEW_AZ = "View_AZ";


    public static final String VIEW_BOOKING_PROCESS = "View_Booking_Process";

    public static final String VIEW_BOOKING_CONFIRM = "View_Booking_Confirm";


    public static final String VIEW_SPLASH = "View_Splash";

    public static final String VIEW_MAIN = "View_Main";

    public static final String VIEW_LOCATION_CARD = "View_Location_Card";

    public static final String VIEW_SHOP_HOME = "View_Shop_Home";

    /**
     * Edit_Personal_Details_View and Edit_Password_View sit among the View_ names but put View
     * last; View_Edit_Profile and View_Edit_Password are separate strings.
     */
    public static final String EDIT_PERSONAL_DETAILS_VIEW = "Edit_Personal_Details_View";

    public static final String EDIT_PASSWORD_VIEW = "Edit_Password_View";

    /**
     * View_Diner_Details and View_Edit_Diner_Details pair with the Diner_Details_ tap values that
     * follow the page views.
     */
    public static final String VIEW_DINER_DETAILS = "View_Diner_Details";

    public static final String VIEW_EDIT_DINER_DETAILS = "View_Edit_Diner_Details";

    public static final String VIEW_SHOPPING_BAG = "View_Shopping_Bag";

    public static final String VIEW_SHOP_PRODUCT_SEARCH = "View_Shop_Product_Search";

    public static final String VIEW_SHOP_PRODUCT_DETAIL = "View_Shop_Product_Detail";

    public static final String VIEW_SHOP_PRODUCT_DETAIL_VALUE_ITEM_SELECTOR = "View_Shop_Product_Detail_Value_Item_Selector";

    public static final String VIEW_SHOP_PRODUCT_TERMS = "View_Shop_Product_Terms";

    public static final String VIEW_SHOPPING_BAG_INPUT = "View_Shopping_Bag_Input";

    public static final String VIEW_SHOPPING_BAG_CHECKOUT = "View_Shopping_Bag_Checkout";

    public static final String VIEW_SHOP_COLLECTION = "View_Shop_Collection";

    public static final String VIEW_SHOP_COLLECTION_FILTER = "View_Shop_Collection_Filter";

    public static final String VIEW_SEARCH_RESULT = "View_Search_Result";

    /**
     * View_Restaurant_Detail is singular, unlike Restaurant_Details_View in the search group.
     */
    public static final String VIEW_RESTAURANT_DETAIL = "View_Restaurant_Detail";

    public static final String DINER_DETAILS_SET_AS_DEFAULT_CLICK = "Diner_Details_Set_As_Default_Click";

    public static final String DINER_DETAILS_EDIT_CLICK = "Diner_Details_Edit_Click";

    public static final String DINER_DETAILS_DELETE_CLICK = "Diner_Details_Delete_Click";

    public static final String DINER_DETAILS_CLICK_ADD_NEW_DINER = "Diner_Details_Click_Add_New_Diner";

    /**
     * View_Select_Cuisine and View_Cuisine_Preference, earlier in this section, are separate
     * values.
     */
    public static final String VIEW_SELECT_CUISINE = "View_Select_Cuisine";


    /**
     * Setting_View differs from both View_Setting and View_Settings.
     */
    public static final String SETTING_VIEW = "Setting_View";

    /**
     * This value alone uses the plural Settings_ prefix. A filter on Setting_ misses it, because
     * the character after Setting is s, not an underscore.
     */
    public static final String SETTINGS_DINER_MANAGEMENT_CLICK = "Settings_Diner_Management_Click";

    public static final String SETTING_EDIT_PASSWORD_CLICK = "Setting_Edit_Password_Click";

    public static final String SETTING_EDIT_PERSONAL_DETAILS_CLICK = "Setting_Edit_Personal_Details_Click";

    public static final String SETTING_ABOUT_CLICK = "Setting_About_Click";

    public static final String SETTING_PAYMENT_INFO_CLICK = "Setting_Payment_Info_Click";

    public static final String SETTING_PRIVACY_CLICK = "Setting_Privacy_Click";

    /**
     * Setting_Login_Click belongs to the settings group and differs from Login_Login_Button_Click
     * and from the View_Login page view.
     */
    public static final String SETTING_LOGIN_CLICK = "Setting_Login_Click";

}
