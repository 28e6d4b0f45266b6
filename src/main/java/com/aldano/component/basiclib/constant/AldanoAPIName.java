/*
 * Collects the string keys that name backend calls, one implicitly public static final String per
 * call on an interface with no methods. Values mostly follow the constant name: a lowercase family
 * prefix (api_, commerce_, openapi_, oauth_, ms_), then underscore-joined segments. Casing and
 * joins vary from key to key, so code that compares, builds or logs a key must use the value
 * exactly as written. Each field is a compile-time constant, so its text is copied into every
 * class that reads it, and changing a value means rebuilding each dependent module.
 */
package com.aldano.component.basiclib.constant;

/**
 * Reading a key as AldanoAPIName.X or implementing the interface gives the same value;
 * implementing it only adds these names to the implementing type's scope.
 */
public interface AldanoAPIName {


    /**
     * Each value is a case-sensitive key; here every segment after the lowercase prefix starts
     * with a capital, the pattern most entries follow.
     */
    String API_GET_BROWSER_OPEN_URL = "api_Get_Browser_Open_Url";

    /**
     * 下单前检查booking是否可预定。
     */
    String API_BOOKINGS_CHECK_CONDITIONS = "api_Bookings_Check_conditions";

    /**
     * Here the last segment is lowercase ('Set_route'), so segment casing varies from key to key
     * and cannot be rebuilt from the constant name.
     */
    String API_BOOKINGS_SET_ROUTE = "api_Bookings_Set_route";

    /**
     * 获取预定列表信息
     */
    String API_USER_GET_PAST_RESERVATIONS = "api_User_Get_past_reservations";

    /**
     * Pairs with API_USER_GET_PAST_RESERVATIONS above; the two values differ only in the
     * past/upcoming segment.
     */
    String API_USER_GET_UPCOMING_RESERVATIONS = "api_User_Get_upcoming_reservations";


    /**
     * update password
     */
    String API_USER_EDIT_PASSWORD = "api_User_Edit_password";

    /**
     *function: notification settings
     */
    String API_USER_EDIT_PERMISSION = "api_User_Edit_permission";
    /**
     *function: restaurant推荐餐厅
     */
    String API_RESTAURANTS_GET_RECOMMENDS_REZS = "api_Restaurants_Get_recommends_rezs";
    /**
     *function: restaurant推荐餐厅
     */
    String API_RESTAURANTS_ALL_INDEX_RECOMMEND = "api_Restaurants_All_index_recommed";

    /**
     * Shares the 'api_Restaurants_All_index' stem with API_RESTAURANTS_ALL_INDEX_RECOMMEND, but
     * the two are separate keys despite the common start.
     */
    String API_RESTAURANTS_ALL_INDEX_DATA_CONFIG = "api_Restaurants_All_index_data_config";

    /**
     *function: 获取餐厅推荐餐厅
     */
    String API_RESTAURANTS_GET_REZ_RECOMMENDS = "api_Restaurants_Get_rez_recommends";

    /**
     *function: 手机验证码
     */
    String API_USER_MOBILE_OTP = "api_User_Mobile_otp";
    /**
     * 首页判断用户是否设置了国家代码和手机号
     *
     */
    String API_USER_CHECK_USER_MOBILE_SET = "api_User_Check_user_mobile_set";

    /***
     * link与facebook连接
     */
    String API_USER_LINK_TO_FB = "api_User_Link_to_fb";
    /**
     * token check
     */
    String API_USER_CHECK_USER_TOKEN = "api_User_Check_user_token";
    /**
     * sign up
     */
    String API_USER_REGISTER = "api_User_Register";

    /**
     * Holds a string key like its neighbours; nothing in the value is a number or period despite
     * the Month suffix.
     */
    String API_ANDROID_PROMPT_MONTH = "api_Android_Prompt_Month";

    /**
     * 获取所有的餐厅类别，菜肴
     */
    String API_RESTAURANTS_GET_CATS = "api_Restaurants_Get_cats";

    /**
     * 获取餐厅信息
     */
    String API_RESTAURANTS_GET_SA_RES = "api_Restaurants_Get_sa_res";

    /**
     * 获取餐厅预定确认参数
     */
    String API_RESTAURANTS_GET_CONFIRM_OPTION = "api_Restaurants_Get_confirm_option";
    /**
     * 获取user的eDM订阅情况
     */
    String API_USER_MAILCHIMP_INFO = "api_User_Mailchimp_info";

    /**
     * 设置user的eDM订阅状态
     */
    String API_USER_SET_USER_MAILCHIMP = "api_User_Set_user_mailchimp";

    /**
     * 忘记密码
     */
    String API_USER_FORGET_PASSWORD = "api_User_forget_password";

    /**
     * 喜爱
     */
    String API_FAVORITE_CHECK_FAVORITE = "api_Favorite_Check_favorite";
    /**
     * 喜爱
     */
    String API_FAVORITE_FAVORITE_IT = "api_Favorite_Favorite_it";
    /**
     * 取消喜爱
     */
    String API_FAVORITE_DISFAVORITE_IT = "api_Favorite_Disfavorite_it";
    /**
     * 获取个人喜爱的餐厅列表
     */
    String API_FAVORITE_GET_MY_FAVORITE = "api_Favorite_Get_my_favorite";
    /**
     * 获取登录者时间线feed（推荐订阅用户发表的feed）
     */
    String API_FEED_GET_TIMELINE = "api_Feed_Get_timeline";
    /**
     * 获取登录者自己发表的Feed
     */
    String API_FEED_GET_MYFEED = "api_Feed_Get_myfeed";

    /**
     * 删除自己feed
     */
    String API_FEED_DELETE_FEED = "api_Feed_Delete_feed";
      /**
     * 设置自己feed的权限
     */
    String API_FEED_SET_PERMISSION = "api_Feed_Set_permission";
    /**
     * 获取feed详情
     */
    String API_FEED_GET_FEED_DETAILS = "api_Feed_Get_feed_details";
    /**
     * 根据餐厅的id，获取feed列表
     */
    String API_FEED_GET_FEED_BY_RUID = "api_Feed_Get_feed_by_ruid";

    /**
     * 获取特定feed下的所有comment
     */
    String API_COMMENT_GET_COMMENTS_BY_FID = "api_Comment_Get_comments_by_fid";
    /**
     * 添加comment
     */
    String API_COMMENT_ADD_COMMENT = "api_Comment_Add_comment";
    /**
     * 删除comment
     */
    String API_COMMENT_DELETE_COMMENT = "api_Comment_Delete_comment";

    /**
     * notification
     */
    String API_NOTIFICATIONS_GET_NOTIFICATIONS = "api_Notifications_Get_notifications";

    /**
     * Counterpart of API_NOTIFICATIONS_GET_NOTIFICATIONS; the two values differ only in the
     * Get/Read segment.
     */
    String API_NOTIFICATIONS_READ_NOTIFICATIONS = "api_Notifications_Read_notifications";

    /**
     * commerce_ keys are interleaved with api_ keys rather than grouped, so search by prefix to
     * find every key of one family.
     */
    String COMMERCE_PAYLAH_APP_CHECKOUT_PAYMENT = "commerce_Paylah_App_Checkout_Payment";

    /**
     * 获取hotwords
     */
    String API_RESTAURANTS_HOT_WORDS = "api_Restaurants_Hot_words";

    /**
     * 获取promo条件
     */
    String PROMOCODE_HANDLE = "Promocode_Handle";

    /**
     * 获取collection 页面数据
     */
    String API_RESTAURANTS_COLLECTION = "api_Restaurants_Collection";

    /**
     * 获取预订日历选择的config
     */
    String API_BOOKINGS_CALENDAR_INFO = "api_Bookings_Calendar_info";

    /**
     * Written all in lowercase after the prefix, unlike the mixed-case commerce_ key above; both
     * styles appear within the same family.
     */
    String COMMERCE_VOUCHER_CLEARANCE_ENQUIRE = "commerce_voucher_clearance_enquire";

    String API_REFERRAL_REFERRAL_LINK = "api_Referral_Referral_link";

    /**
     * api_User_ keys for session, profile and login are spread through the file rather than kept
     * together.
     */
    String API_USER_LOGOUT = "api_User_Logout";

    String API_USER_USER_INFO = "api_User_User_info";

    /**
     * login
     */
    String API_USER_LOGIN = "api_User_Login";

    /**
     * Third Party login
     */
    String API_USER_THIRDPARTYLOGIN = "api_User_Thirdpartylogin";

    /**
     * Restaurants All
     */
    String API_RESTAURANTS_LIST = "api_Restaurants_List";

    /**
     * 公告通知
     */
    String API_NOTICE_ANDROID_NOTICE = "api_Notice_Android_notice";

    /**
     * 获取版本
     */
    String API_NOTICE_ANDROID_VERSION = "api_Notice_Android_version";

    /**
     * iOS sibling of API_NOTICE_ANDROID_VERSION; its segment is written 'Ios' with a single
     * capital.
     */
    String API_NOTICE_IOS_VERSION = "api_Notice_Ios_version";

    /**
     * Separate from COMMERCE_BRANCH_LINK and API_RESTAURANTS_GET_VOUCHER_SHARE_BRANCH_LINK further
     * down; three distinct keys carry the word branch in their value.
     */
    String API_BRANCH_LINK_CREATE = "api_Branch_Link_Create";

    /**
     * A third login key beside API_USER_LOGIN and API_USER_THIRDPARTYLOGIN; each has its own value
     * and none is an alias of the others.
     */
    String API_USER_FB_LOGIN = "api_User_Fb_login";

    /**
     * Differs from COMMERCE_VOUCHER_RECOMMENDATION below in both word order and value, so the two
     * never match each other.
     */
    String COMMERCE_RECOMMEND_VOUCHER = "commerce_recommend_voucher";

    /**
     * clearance 详情页
     */
    String COMMERCE_VOUCHER_CLEARANCE_REDEMPTION = "commerce_voucher_clearance_redemption";

    /**
     * 2022 birthday
     */
    String API_BIRTHDAY_2022  = "api_Birthday_2022";

    /**
     * 2022年生日活动打开tracking feed item的直接动作
     */
    String API_BIRTHDAY_2022_TRACING_DISCOVERY = "api_Birthday_2022_Tracing_Discovery";

    /**
     * 2022年生日tracing的详情
     */
    String API_BIRTHDAY_2022_TRACING_PROMPT = "api_Birthday_2022_Tracing_Prompt";

    /**
     * 2022年生日noshow提交
     */
    String API_BIRTHDAY_2022_NOSHOW = "api_Birthday_2022_Noshow";

    /**
     * cart 获取
     */
    String COMMERCE_CART = "commerce_Cart";

    /**
     * The 'Latest' segment is part of the key itself; no other product-info key is declared here.
     */
    String COMMERCE_PRODUCT_INFO_LATEST = "commerce_Product_Info_Latest";

    /**
     * 查询subzone的voucher count
     */
    String API_USER_VOUCHER_COUNT = "api_User_Voucher_count";

    /**
     * 查询subzone的推荐voucher信息
     */
    String COMMERCE_BOOKINGS_VOUCHERS = "commerce_bookings_vouchers";

    String COMMERCE_VOUCHER_RECOMMENDATION = "commerce_voucher_recommendation";

    /**
     * 根据shop_id获取shop信息
     */
    String COMMERCE_DEEP_LINK_SHOP = "commerce_deep_link_shop";
    /**
     * deep link里的 search 接口
     */
    String COMMERCE_PRODUCT_SEARCH = "commerce_Product_Search";

    /**
     * deep link里的 promotion available hours接口
     */
    String COMMERCE_PROMO_AVAILABLE_TIMES = "commerce_promo_available_times";

    /**
     * Date availability sits under api_Bookings_, as API_BOOKINGS_CALENDAR_INFO does earlier in
     * the file, but the two are separate keys.
     */
    String API_BOOKINGS_DATE_AVAILABILITY = "api_Bookings_Date_availability";

    String API_USER_AGREEMENT = "api_User_Agreement";

    /**
     * First of the openapi_ family; its value starts with 'openapi' rather than 'api', so a
     * startsWith("api_") test does not match it.
     */
    String OPENAPI_BOOKINGS_MOBILE_VERIFY = "openapi_Bookings_Mobile_verify";

    String API_DELIVERY_MENU_FEATURED = "api_Delivery_Menu_featured";

    /**
     * 通过分享链接获取分享码
     */
    String API_RESTAURANTS_SHORT_URL = "api_Restaurants_Short_url";

    /**
     * Uses the api_App_ stem it shares with API_APP_GET_POP_INFO further down.
     */
    String API_APP_GET_HOMEPAGE_COMPONENTS = "api_App_Get_Homepage_Components";

    String API_DELIVERY_URL = "api_Delivery_Url";

    /**
     * 获取collection主体数据
     */
    String COMMERCE_COLLECTIONS_CUSTOM = "commerce_Collections_Custom";

    /**
     * 获取collection下的所有subzone的数据
     */
    String COMMERCE_COLLECTIONS_FOR_SEARCH_DATA = "commerce_Collections_For_Search_Data";

    /**
     * popup
     */
    String API_APP_GET_POP_INFO = "api_App_Get_Pop_Info";

    /**
     * delivery homepage 右上角圆形 Button 列表
     */
    String API_DELIVERY_HOMEPAGE_BUTTON_LIST = "api_Delivery_Homepage_Button_List";

    /**
     * Autocomplete key under api_Delivery_; the search-side autocomplete key,
     * API_SEARCH_KEYWORD_AUTOCOMPLETE, has a different value.
     */
    String API_DELIVERY_VENDOR_AUTOCOMPLETE = "api_Delivery_Vendor_Autocomplete";

    /**
     * 签订commerce用户协议
     */
    String API_TERMS_INQUIRY = "api_Terms_Inquiry";

    /**
     * search文本选中结果接口
     */
    String API_SEARCH_RESULT = "api_Search_Result";

    /**
     * customed shop order列表接口
     */
    String COMMERCE_CUSTOMERS_ORDERS = "commerce_Customers_Orders";
    /**
     * COMMERCE_CUSTOMERS_ORDERS, this V3 key and the V2 key two lines down are three distinct
     * values, and the suffix is the only difference.
     */
    String COMMERCE_CUSTOMERS_ORDERS_V3 = "commerce_Customers_Orders_V3";
    String API_USER_EMAIL_VERIFY = "api_User_Email_verify";
    String COMMERCE_CUSTOMERS_ORDERS_V2 = "commerce_Customers_Orders_V2";
    String COMMERCE_CUSTOMERS_REDEEMED_LIST = "commerce_Customers_Redeemed_List";
    /**
     * Entirely lowercase and contains 'api' twice ('api_design_api_...'), so it still starts with
     * 'api_' like the api_ family.
     */
    String API_DESIGN_API_APP_HOMEPAGE_INDEX = "api_design_api_app_homepage_index";
    String OPENAPI_SECTION_GET = "openapi_Section_Get";
    String API_POINTS_EXPIRE_LIST = "api_Points_expire_list";
    String COMMERCE_BRANCH_LINK = "commerce_Branch_Link";
    String API_RESTAURANTS_GET_VOUCHER_SHARE_BRANCH_LINK = "api_Restaurants_Get_voucher_share_branch_link";
    String API_MERCHANTS_INFO = "api_Merchants_Info";
    /**
     * Lowercase 'feedback' and 'helpful' segments, unlike most api_ keys, so compare the value
     * exactly.
     */
    String API_FEEDBACK_HELPFUL = "api_feedback_helpful";

    String API_GET_ADVERTISEMENT = "api_get_advertisement";

    /**
     * 积分相关api
     */
    String API_POINTS_DETAIL = "api_Points_detail";
    /**
     * The Javadoc above applies only to API_POINTS_DETAIL; this commerce_ key and the lines after
     * it have none of their own.
     */
    String COMMERCE_REDEEM = "commerce_Redeem";
    String API_POINTS_LIST = "api_Points_list";
    String API_POINTS_INDEX = "api_Points_index";
    String API_USER_SAVE_RATING = "api_User_Save_rating";

    String API_SEARCH_KEYWORD_AUTOCOMPLETE = "api_Search_Keyword_Autocomplete";
    /**
     * oauth_ is a further family prefix; the other oauth_ key is OAUTH_GET_AUTH_CODE.
     */
    String OAUTH_PLATFORM_MESSAGE_SUBSCRIBE = "oauth_platform_message_subscribe";
    String COMMERCE_PAYMENT_PREPARE = "commerce_payment_prepare";
    String API_SEARCH_RESULT_CONFIG = "api_Search_Result_config";
    String API_PAY_PAYMENT_DETAILS = "api_Pay_Payment_Details";
    String COMMERCE_PAYLAH_APP_ENQUIRE = "commerce_Paylah_App_Enquire";
    /**
     * Checkout keys differ in casing as well as suffix (commerce_Checkout, commerce_Checkout_v2,
     * commerce_checkout_v3), so no single pattern produces all three.
     */
    String COMMERCE_CHECKOUT_V3 = "commerce_checkout_v3";
    String API_PAY_INQUIRY_PAYMENT = "api_Pay_Inquiry_Payment";
    String COMMERCE_ALIPAY_ENQUIRE = "commerce_alipay_enquire";
    String COMMERCE_SIAMPAY_LIST = "commerce_siampay_list";
    String COMMERCE_VOUCHER_CLEARANCE_CHECKVQR = "commerce_voucher_clearance_checkvqr";
    String COMMERCE_CART_THIRD_PARTY_CHECK = "commerce_Cart_ThirdParty_Check";
    String API_PAY_PAYMENT_PAY_BIND_CARD = "api_Pay_Payment_Pay_Bind_Card";
    /**
     * Test variants add a '_Test' segment to an otherwise identical value, so
     * api_Pay_Payment_Pay_Bind_Card becomes api_Pay_Payment_Pay_Bind_Card_Test.
     */
    String API_PAY_PAYMENT_PAY_BIND_CARD_TEST = "api_Pay_Payment_Pay_Bind_Card_Test";
    String API_PAY_PAYMENT = "api_Pay_Payment";
    String API_PAY_PAYMENT_PAY_TEST = "api_Pay_Payment_Pay_Test";
    String API_PAY_PAYMENT_PAY = "api_Pay_Payment_Pay";
    /**
     * Has no family prefix at all; check_need_to_pay and order_Notification below are also
     * unprefixed.
     */
    String GET_SHOW_FEEDBACK = "get_show_feedback";
    String COMMERCE_COLLECTIONS_SEARCH = "commerce_collections_search";
    String COMMERCE_GROUPBUY_ORDER_UNFINISHED = "commerce_groupbuy_order_unfinished";
    String CHECK_NEED_TO_PAY = "check_need_to_pay";
    String COMMERCE_CHECKOUT = "commerce_Checkout";
    String API_SEARCH_VENDOR_PRESEARCH = "api_Search_Vendor_Presearch";
    String COMMERCE_CUSTOMER_QR_CODE = "commerce_customer_qr_code";
    String COMMERCE_VENDORMAPPINGS_GET_ALL_OUTLETS = "commerce_vendormappings_get_all_outlets";
    /**
     * Starts with the ms_ prefix and ends in the camel-case segment 'userOrder', so neither the
     * prefix rule nor the casing rule of the other keys applies.
     */
    String MS_ORDER_NOTIFICATION_USER_ORDER = "ms_order_Notification_userOrder";
    String ORDER_NOTIFICATION = "order_Notification";
    String API_USER_ACTIVITY_INFO = "api_User_Activity_info";
    String COMMERCE_VENDOR_MAPPINGS_GET = "commerce_vendor_mappings_get";
    String OAUTH_GET_AUTH_CODE = "oauth_Get_Auth_Code";
    /**
     * These four card keys share one api_Pay_ stem and differ only in their final two segments.
     */
    String API_PAY_STRIPE_SET_DEFAULT = "api_Pay_stripe_Set_default";
    String API_PAY_STRIPE_DELETE_CARD = "api_Pay_stripe_Delete_card";
    String API_PAY_STRIPE_USER_CARDS = "api_Pay_stripe_User_cards";
    String API_PAY_STRIPE_ADD_CARD = "api_Pay_stripe_Add_card";
    String COMMERCE_APP_DEALS_PROMO_DETAILS = "commerce_App_Deals_Promo_Details";
    String COMMERCE_BOOKINGS_DEALS = "commerce_Bookings_Deals";
    String API_BOOKINGS_DEPOSIT_INFO = "api_Bookings_Deposit_Info";
    String API_COLLECTIONS_GET_COLLECTION_BY_URL = "api_Collections_Get_collection_By_Url";
    String API_RESTAURANTS_GET_FILTER_CATS = "api_Restaurants_Get_filter_cats";
    String API_PAY_PAYMENT_METHODS = "api_Pay_Payment_Methods";
    String COMMERCE_CHECKOUT_V2 = "commerce_Checkout_v2";
    /**
     * The three openapi_Dinercards_ keys differ only in the Get, Make or Edit segment.
     */
    String OPENAPI_DINERCARDS_GET = "openapi_Dinercards_Get";
    String OPENAPI_DINERCARDS_MAKE = "openapi_Dinercards_Make";
    String OPENAPI_DINERCARDS_EDIT = "openapi_Dinercards_Edit";
    /**
     * Distinct from API_RESTAURANTS_GET_CATS and API_RESTAURANTS_GET_FILTER_CATS; the three values
     * differ only in the segment before 'cats'.
     */
    String API_RESTAURANTS_GET_ALL_CATS = "api_Restaurants_Get_all_cats";
    String API_RESTAURANTS_API_ENTRY = "api_Restaurants_Api_entry";
    String COMMERCE_SHOP = "commerce_Shop";
    String COMMERCE_APP_VENDORS = "commerce_App_Vendors";
    String API_USER_POINTS_LOG_LIST = "api_User_Points_log_list";
    String COMMERCE_USER_EMAIL_EXIST = "commerce_User_Email_Exist";
    String API_USER_BOOKING = "api_User_Booking";
    /**
     * Create, edit and cancel share the api_Bookings_ stem but sit apart from
     * API_BOOKINGS_CHECK_CONDITIONS and the other booking keys above.
     */
    String API_BOOKINGS_CREATE = "api_Bookings_Create";
    String API_BOOKINGS_EDIT = "api_Bookings_Edit";
    String API_BOOKINGS_CANCEL = "api_Bookings_Cancel";
    /**
     * The value joins Get and cuisine with no underscore ('Getcuisine'), as API_USER_SAVE_CUISINE
     * does, so it cannot be derived by lowercasing the constant name.
     */
    String API_USER_GET_CUISINE = "api_User_Getcuisine";
    String API_USER_EDIT = "api_User_Edit";
    String API_USER_SAVE_CUISINE = "api_User_Savecuisine";
    String API_USER_PROFILE_PIC = "api_User_Profile_Pic";
    /**
     * Delivery keys are spread through the file: API_DELIVERY_MENU_FEATURED, API_DELIVERY_URL and
     * the homepage button list and vendor autocomplete keys also use the api_Delivery_ stem.
     */
    String API_DELIVERY_RESTAURANT_SEARCH = "api_Delivery_Restaurant_Search";
}
