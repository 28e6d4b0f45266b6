/*
 * Holds a flat list of named String constants whose values follow a few spellings: mixed-case
 * words joined by underscores such as "Select_Language", lowercase snake_case such as "source_id",
 * and a few outliers with spaces, a leading dollar sign, slashes or camelCase. Being interface
 * fields, all are implicitly public, static and final. Since each is initialised from a literal,
 * each is a compile-time constant that javac copies into every class that reads it. Nothing here
 * is computed or mutable, so the one rule is to use each value exactly as written, because Java
 * String equality is case- and space-sensitive.
 */
package com.aldano.component.basiclib.constant;

/**
 * A class can implement this interface to use the names unqualified, or refer to them as
 * AldanoTrackingConstant.name. Either way, a changed value here reaches other classes only after
 * they are recompiled, because the literal is inlined into them.
 */
public interface AldanoTrackingConstant {
    /**
     * Values in this mixed-case underscore form keep their capital letters; "Select_Language" and
     * "select_language" would be two different strings to equals, switch or a map lookup.
     */
    String selectLanguage = "Select_Language";//  Select Language
    /**
     * Lowercase snake_case values like this one contain no capitals, so code that builds or
     * matches them must not change their case.
     */
    String scannedUrlScheme = "scanned_url_scheme";
    String isMr = "is_mr";
    /**
     * "cta" is lowercase here and in "cta_list" but upper case in "CTA_Banner_Click", so the case
     * must follow each constant rather than a shared rule.
     */
    String cta = "cta";
    String sourceId = "source_id";
    /**
     * The last word's casing differs across this group: "Search_PDT_Initiate" here but
     * "Search_PDT_click" and "Search_PDT_apply" further down, so each must be copied as it stands
     * rather than built from a pattern.
     */
    String searchPdtInitiate = "Search_PDT_Initiate";//  Search PDT: initiate
    String search = "Search";//  Search
    String scanQrPageExpose = "scan_qr_page_expose";//  Scan QR page: expose
    /**
     * "adult" here and "adults" below are separate constants that differ by one letter, so one
     * cannot stand in for the other as a key.
     */
    String adult = "adult";
    String tabName = "tab_name";
    String lastRestaurantViewed = "last_restaurant_viewed";
    String searchDeliveryInitiate = "Search_Delivery_Initiate";//  Search Delivery: initiate
    String saveSearch = "SaveSearch";//  Save Search
    String scanQrPageInfoButtonClick = "scan_qr_page_info_button_click";//  Scan QR page: Info button click
    String adults = "adults";
    /**
     * "productid_list" writes productid without an underscore, unlike the single "product_id", so
     * the list key is not the single key with "_list" appended.
     */
    String productidList = "productid_list";
    String lastRestaurantLike = "last_restaurant_like";
    String viewPaymentMethod = "View_Payment_Method";//  View Payment-Method
    /**
     * This value contains spaces rather than underscores, as do "App First Open" and "New
     * Session". Code that trims, splits on whitespace or replaces spaces would no longer match it.
     */
    String appOpen = "App Open";//  App Open
    String qrScanSuccess = "qr_scan_success";//  QR Scan success
    String children = "children";
    String vendorCode = "vendor_code";
    String lastReservation = "last_reservation";
    String paymentMethodClickNewPaymentMethod = "Payment_Method_Click_New_Payment_Method";//  Payment Method: click new payment method
    String clickRedeem = "Click_Redeem";
    String qrScanUrlNotHandled = "qr_scan_url_not_handled";//  scan qr result  URL not handled
    String startTime = "start_time";
    /**
     * StringConstant.statusKey holds the same "status" string, so the two are interchangeable as
     * keys, and changing one without the other makes them diverge.
     */
    String status = "status";
    String lastReservationDate = "last_reservation_date";
    String paymentMethodClickPayWithNewCard = "Payment_Method_Click_Pay_With_New_Card";//  Payment Method: click pay with new card
    String viewSaveTab = "View_Save_Tab";
    String viewMyVouchersPage = "View_My_Vouchers_Page";
    String endTime = "end_time";
    String email = "email";
    String reservationNumber = "reservation_number";
    String paymentApiResponse = "payment_api_response";
    String viewLoyaltyTab = "View_Loyalty_Tab";
    String myVouchersPageClickViewActivity = "My_Vouchers_Page_Click_View_Activity";//  My vouchers page - Clicked on View Activity
    String promotionCode = "promotion_code";
    String paymentType = "payment_type";
    String lastProductViewed = "last_product_viewed";
    String paymentMethodClickPay = "Payment_Method_Click_Pay";//  Payment Method: click pay
    String appFirstOpen = "App First Open";//  App First Open
    String myVouchersPageClickRestaurant = "My_Vouchers_Page_Click_Restaurant";//  My vouchers page - Clicked on Restaurant
    String promoCode = "promo_code";
    String currentPaymentTypes = "current_payment_types";
    String lastProductPurchasedDate = "last_product_purchased_date";
    String paymentMethodUserDidPayment = "Payment_Method_User_Did_Payment";//  Payment Method: User did the payment
    String screenshot = "Screenshot";//  Screenshot
    String myVouchersVariantListVoucherClick = "My_Vouchers_Variant_List_Voucher_Click";
    String promoTitle = "promo_title";
    String time = "time";
    String cusinePrefences = "cusine_prefences";
    String paymentOtpOpen = "payment_otp_open";
    /**
     * The leading dollar sign is part of the value, here and in "$campaign_received"; stripping it
     * yields a different string.
     */
    String campaignOpen = "$campaign_open";
    String myVouchersVariantListPageClick = "My_Vouchers_Variant_List_Page_Click";
    String notes = "notes";
    String date = "date";
    String lastLoyaltyProductViewed = "last_loyalty_product_viewed";
    String backButtonClickSelectPaymentMethod = "back_button_click_select_payment_method";
    String campaignReceived = "$campaign_received";
    String clickProceedVoucherRedemption = "Click_Proceed_Voucher_Redemption";//  Click_Proceed_Voucher_Redemption
    String source = "source";
    String idType = "id_type";
    String lastLoyaltyRedemptionDate = "last_loyalty_redemption_date";
    String paymentOtpCancelled = "payment_otp_cancelled";
    String ctaBannerClick = "CTA_Banner_Click";//  CTA_Banner_Click
    String viewVoucherRedemptionConfirmationPage = "View_Voucher_Redemption_Confirmation_Page";//  View_Voucher_Redemption_Confirmation_Page
    String internalSource = "internal_source";
    /**
     * Slashes separate the three parts of this value, whereas restaurantuidVariantId joins its
     * parts with underscores. The two are distinct strings, and neither is built from the other.
     */
    String restaurantuidVariantIdCategoryid = "restaurantuid/variant_id/categoryid";
    String lastLoyaltyRedemption = "last_loyalty_redemption";
    String paymentMethodSelectCard = "Payment_Method_Select_Card";//  Payment Method: Select Card
    /**
     * Only the first word is upper case here and in "OTP_success"; matching must keep "OTP"
     * capitalised and the second word lowercase.
     */
    String otpView = "OTP_view";
    String slideVoucherRedemption = "Slide_Voucher_Redemption";//  Slide_Voucher_Redemption
    String slider = "slider";
    String restaurantuidVariantId = "restaurantuid_variant_id";
    /**
     * titleText below holds this same "title" string, so either constant yields the same key.
     */
    String title = "title";
    String paymentMethodBankVerify = "Payment_Method_Bank_Verify";//  Payment Method: Bank Verify
    String otpSuccess = "OTP_success";
    String viewVoucherRedemptionVendorQr = "View_Voucher_Redemption_Vendor_QR";//  View_Voucher_Redemption_Vendor_QR
    String productName = "product_name";
    String ab = "ab";
    String accountCreationDate = "account_creation_date";
    String viewAddNewCard = "View_Add_New_Card";//  Add New Card: View Add New Card Page
    String viewPromo = "View_Promo";//  View Promo
    String voucherRedemptionSummary = "Voucher_Redemption_Summary";
    String variantName = "variant_name";
    String mt = "mt";
    String birthday = "birthday";
    String closeAddNewCard = "Close_Add_New_Card";//  Add New Card: Close Add New Card
    String viewRestaurantList = "View_Restaurant_List";
    String searchClick = "Search_Click";
    String price = "price";
    String pvid = "pvid";
    String enableLocation = "enable_location";
    /**
     * "Page_Load_Time_Exception" is this value plus "_Exception". Because they share that prefix,
     * a startsWith check for the shorter value would also match the longer one.
     */
    String pageLoadTime = "Page_Load_Time";//  Page_Load_Time
    String clickRestaurantList = "Click_Restaurant_List";
    String searchExpose = "Search_Expose";
    String quantity = "quantity";
    String rank = "rank";
    String aldanoDollarBalance = "aldano_dollar_balance";
    String pageLoadTimeException = "Page_Load_Time_Exception";//  Page_Load_Time_Exception
    String viewDineOutReservations = "View_Dine_Out_Reservations";
    /**
     * This value is in mixed case, while extPushClick is "EXT_PUSH_CLICK" in upper case. A
     * case-sensitive comparison treats the two styles differently, so neither can be derived from
     * the other by changing case.
     */
    String extPushReceive = "Ext_Push_Receive";
    String quantityTotal = "quantity_total";
    String extMessageId = "ext_message_id";
    String loyaltyTier = "loyalty_tier";
    String newSession = "New Session";//  New Session
    String dineOutReservationsClick = "Dine_Out_Reservations_Click";
    String extPushClick = "EXT_PUSH_CLICK";//  EXT_PUSH_CLICK
    String orderValue = "order_value";
    String extCampaignId = "ext_campaign_id";
    String loyaltyCountry = "loyalty_country";
    String clickStartGroupBuy = "Click_Start_Group_Buy";//  Click_Start_Group_Buy
    String viewDineOutReservationHistory = "View_Dine_Out_Reservation_History";
    String autocompleteClick = "Autocomplete_Click";
    String productVariant = "product_variant";
    String messageData = "message_data";
    String lastLoyaltyRedemptionProduct = "last_loyalty_redemption_product";
    String clickBuyForSelf = "Click_Buy_For_Self";//  Click_Buy_For_Self
    String viewDineOutVoucher = "View_Dine_Out_Voucher";
    String autocompleteExpose = "Autocomplete_Expose";
    String transactionId = "transaction_id";
    String eventOtpType = "event_otp_type";
    String udid = "udid";
    String clickJoinThisGroupBuy = "Click_Join_This_Group_Buy";//  Click_Join_This_Group_Buy
    String dineOutVoucherClick = "Dine_Out_Voucher_Click";
    String appOpenAffiliates = "App_Open_Affiliates";
    String cardType = "card_type";
    String searchTab = "search_tab";
    String os = "os";
    String clickCheckoutGroupBuy = "Click_Checkout_Group_Buy";//  Click_Checkout_Group_Buy
    String viewDineOutVoucherHistory = "View_Dine_Out_Voucher_History";
    String presearchClick = "Presearch_Click";
    String discountCode = "discount_code";
    /**
     * The three "weburlparam_" values share a prefix followed by aff, sub_source and source; each
     * is a complete literal, not a prefix and suffix joined at run time.
     */
    String weburlparamAff = "weburlparam_aff";
    String userDevice = "user_device";
    String clickMyGroupBuyVouchers = "Click_My_Group_Buy_Vouchers";//  Click_My_Group_Buy_Vouchers
    String clickSearchTab = "Click_Search_Tab";
    String presearchExpose = "Presearch_Expose";
    String payableAmount = "payable_amount";
    String weburlparamSubSource = "weburlparam_sub_source";
    /**
     * userIdParam and userIdRef below hold this same "user_id" string. Any of the three gives an
     * identical key, and editing just one would split what is now a single key into two.
     */
    String userId = "user_id";
    String groupBuyViewFromShare = "Group_Buy_View_From_Share";//  Group Buy View From Share
    String clickSearchResultPageTab = "Click_Search_Result_Page_Tab";
    String searchBarClick = "Search_Bar_Click";
    String oldCountryCode = "old_country_code";
    String weburlparamSource = "weburlparam_source";
    /**
     * ifaGaidParam holds the same "ifa_gaid" value, just as countryCodeParam and languageParam
     * repeat "country_code" and "language". Each pair of names refers to one string.
     */
    String ifaGaid = "ifa_gaid";
    String orderStatusBannerExpose = "order_status_banner_expose";
    String viewProductList = "View_Product_List";
    String contentClick = "Content_Click";//  Content_Click
    String url = "url";
    String sortType = "sort_type";
    String countryCode = "country_code";
    String orderStatusBannerClick = "order_status_banner_click";
    String viewRestaurantDetailPage = "View_Restaurant_Detail_Page";
    String clickProductList = "Click_Product_List";
    String contentExpose = "Content_Expose";
    String moduleType = "module_type";
    String vendorType = "vendor_type"; //vendor_type
    String language = "language";
    String orderStatusBannerClosedButtonClick = "order_status_banner_closed_button_click";
    String likeRestaurant = "Like_Restaurant";//  Like restaurant
    String addPaymentNotes = "Add_Payment_Notes";//  Add_Payment_Notes
    String userClickViewId = "user_click_view_id";
    String moduleTitle = "module_title";
    String link = "link";
    String forename = "forename";
    String viewAdvertisingObject = "view_advertising_object";//  view_advertising_object
    String shareRestaurant = "Share_Restaurant";//  Share restaurant
    String addPaymentDiscountCode = "Add_Payment_Discount_Code";//  Add_Payment_Discount_Code
    String upcomingReservationExpose = "Upcoming_reservation_expose";//  Upcoming_reservation_expose
    String titleText = "title";
    String paymentAmt = "payment_amt";
    String surname = "surname";
    String clickAdvertisingObject = "click_advertising_object";//  click_advertising_object
    String clickOnRestaurantDetailPage = "Click_on_Restaurant_Detail_Page";//  Click on restaurant detail Page
    String addPaymentEmail = "Add_Payment_Email ";//  Add_Payment_Email
    String upcomingReservationClick = "Upcoming_reservation_click";//  Upcoming_reservation_click
    String spmSource = "spm_source";
    String paymentRequired = "payment_required";
    /**
     * "log_in" here and logInEvent's "Log_in" differ only in the case of the first letter, so they
     * are two distinct strings and must not be swapped.
     */
    String logInParam = "log_in";
    String clickMyReservationsFeedback = "Click_My_Reservations_Feedback";//  Click My Reservations Feedback
    String clickBookNow = "Click_Book_Now";//  Click_Book_Now
    String changePayment = "Change_Payment ";//  Change_Payment
    String expiringVouchersExpose = "Expiring_vouchers_expose";//  Expiring_vouchers_expose
    String spmDestination = "spm_destination";
    String categories = "categories";
    String lastProductViewedName = "last_product_viewed_name";
    String restaurantName = "restaurant_name";
    String reservationSuccess = "Reservation_Success";//  Reservation_Success
    String addNewPaymentType = "Add_New_Payment_Type ";//  Add_New_Payment_Type
    String expiringVouchersClick = "Expiring_vouchers_click";//  Expiring_vouchers_click
    String type = "type";
    String contentType = "content_type";
    String lastRestaurantViewedName = "last_restaurant_viewed_name";
    String viewProductDetailPage = "View_Product_Detail_Page";
    String changePaymentDone = "Change_Payment_Done ";//  Change_Payment_Done
    /**
     * Each word is capitalised here, but "Firebase_experiment_list" keeps its later words
     * lowercase, so the two do not share one casing rule.
     */
    String firebaseExperiment = "Firebase_Experiment";//  Firebase_Experiment
    String changeFrom = "change_from";
    String sort = "sort";
    String existingVoucher = "existing_voucher";
    String addToBag = "Add_to_Bag";
    String checkoutPageDeleteItems = "Checkout_Page_Delete_Items";//  Checkout_Page_Delete_Items
    String homeExpose = "Home_Expose";
    String changeTo = "change_to";
    String campaignName = "campaign_name";
    /**
     * firebase_subtoken1 and firebase_subtoken2 are separate literals ending in a digit; a name
     * built by appending an index matches them only for 1 and 2.
     */
    String firebaseSubtoken1 = "firebase_subtoken1";
    String shareProduct = "Share_Product";
    String shoppingCart = "Shopping_Cart";//  Shopping Cart
    String homeQuicklinkClick = "Home_Quicklink_Click";//  Home_Quicklink_Click
    String searchInput = "search_input";
    /**
     * "expiring_voucher" is singular and lowercase, while the related "Expiring_vouchers_expose"
     * and "Expiring_vouchers_click" are plural and capitalised.
     */
    String expiringVoucher = "expiring_voucher";
    String firebaseSubtoken2 = "firebase_subtoken2";
    String clickOnProductDetailPage = "Click_on_Product_Detail_Page";
    String checkoutSummaryPage = "Checkout_Summary_Page";//  Checkout_Summary_Page
    String homeCartClick = "Home_Cart_Click";//  Home_Cart_Click
    String searchName = "search_name";
    String ctaList = "cta_list";
    String aldanoId = "aldano_id";
    String checkOut = "Check_Out";//  checkout
    String forceLogout = "Force_Logout";//  Force Logout
    String homeGreetingsClick = "Home_Greetings_Click";//  Home_Greetings_Click
    String searchType = "search_type";
    String accept = "accept";
    String userIdParam = "user_id";
    String purchaseSuccess = "Purchase_Success";//  Purchase Success
    String googleTokenTracking = "Google_Token_Tracking";//  Google_Token_Tracking
    String homeWalletClick = "Home_Wallet_Click";//  Home_Wallet_Click
    String filters = "filters";
    String clientId = "client_id";
    String ifaGaidParam = "ifa_gaid";
    String clickConfirmPurchase = "Click_Confirm_Purchase";//  Click_Confirm_Purchase
    String clickPay = "Click_Pay";//  Click Pay
    String clickOnMerchantDetailPage = "Click_on_Merchant_Detail_Page";
    String position = "position";
    String miniProgramName = "mini_program_name";
    String countryCodeParam = "country_code";
    String referAFriend = "Refer_a_Friend";//  Refer_a_Friend
    String clickPayTimeout = "Click_Pay_Timeout";//  Click Pay Timeout
    String clickOnSimilarMerchant = "Click_on_Similar_Merchant";
    String productId = "product_id";
    String userIdRef = "user_id";
    String languageParam = "language";
    String viewReservationInformation = "View_Reservation_Information";//  View Reservation Information
    String contentViewPage = "Content_View_Page";//  Content_View_Page
    String clickOnFeaturedCollections = "Click_on_Featured_Collections";//  Click_on_Featured_Collections
    String uid = "uid";
    String experimentName = "experiment_name";
    String firebaseExperimentList = "Firebase_experiment_list";//  Firebase_experiment_list
    String shareReservation = "Share_Reservation";//  Share_Reservation
    /**
     * "Campaign_redeem_click" and "Campaign_information_click" capitalise only their first word,
     * unlike most mixed-case values here, such as "Click_Redeem".
     */
    String campaignRedeemClick = "Campaign_redeem_click";//  Campaign_redeem_click
    String restaurantuid = "restaurantuid";
    String variant = "variant";
    String value = "value";
    /**
     * This value and "noValue" are camelCase with no separators, unlike the neighbouring
     * snake_case values, so converting between case styles would break matching.
     */
    String pushMessage = "pushMessage";
    String selectCity = "Select_City";
    String campaignInformationClick = "Campaign_information_click";//  Campaign_information_click
    String variantId = "variant_id";
    /**
     * "results" here and "result" further down are different keys, as are "sort" and "sort_type".
     */
    String results = "results";
    String modulePosition = "module_position";
    String clickQuickAction = "Click_Quick_Action";//  Click_Quick_Action
    String cuisinePreference = "Cuisine_Preference";//  Cuisine_Preference
    String specialCampaignExpose = "Special_campaign_expose";//  Special_campaign_expose
    String location = "location";
    String result = "result";
    String cartStatus = "cart_status";
    String noValue = "noValue";
    String viewWebpage = "View_Webpage";//  View_Webpage
    String userOauthPermission = "User_OAuth_Permission";//  User_OAuth_Permission
    String lastPage = "last_page";
    String page = "page";
    String videoExist = "video_exist";
    String userClickEvent = "user_click_event";
    String discoverClick = "Discover_Click";//  Discover_Click
    String clickMiniAppBanner = "Click_Mini_App_Banner";//  Click_Mini_App_Banner
    String button = "button";
    String content = "content";
    String reviewCount = "review_count";
    String searchPdtClick = "Search_PDT_click";//  Search PDT: click
    String saveClick = "Save_Click";//  Save_Click
    String userPushPermission = "User_Push_Permission";//  User_Push_Permission
    String action = "action";
    String messageId = "message_id";
    String reviewScore = "review_score";
    String searchPdtApply = "Search_PDT_apply";//  Search PDT: apply
    String loyaltyClick = "Loyalty_Click";
    String miniAppOpenSource = "Mini_App_Open_Source";//  Mini_App_Open_Source
    String detail = "detail";
    String campaignId = "campaign_id";
    String voucherExist = "voucher_exist";
    String searchTimeslotClick = "Search_timeslot_click";//  Search_timeslot_click
    String viewLoyaltyProductPage = "View_Loyalty_Product_Page";//  View Loyalty Product
    String miniAppShowLoginDialog = "Mini_App_Show_Login_Dialog";//  Mini_App_Show_Login_Dialog
    String bookingId = "booking_id";
    String messageType = "message_type";
    String tagExist = "tag_exist";
    String searchTabClick = "Search_tab_click";//  Search_tab_click
    String redemptionSuccess = "Redemption_Success";//  Redemption_Success
    String miniAppLogInForMiniApp = "Mini_App_Log_In_For_Mini_App";//  Mini_App_Log_In_For_Mini_App
    String rezTime = "rez_time";
    String index = "index";
    String indicatorExist = "indicator_exist";
    String mapViewInitiate = "Map_View_Initiate";//  Map_View_Initiate
    String logInEvent = "Log_in";//  Log_in
    String similarMerchantsMdpExpose = "Similar_Merchants_MDP_Expose";//  Similar_Merchants_MDP_Expose
    String reservationStatus = "reservation_status";
    String copy = "copy";
    String indicatorType = "indicator_type";
    String presearchPdtInitiate = "Presearch_PDT_Initiate";//  Presearch PDT: Initiate
    String signUp = "Sign_up";//  Sign_up
    String scannedUrl = "scanned_url";
    String reservationDate = "reservation_date";
    /**
     * "restaurantuid_list" follows the same no-underscore join as "productid_list", and
     * "restaurantuid" is written as one word in every value that contains it.
     */
    String restaurantuidList = "restaurantuid_list";
    String deeplinkUrl = "deeplink_url";
    /**
     * The fields are independent constants with no order meaning, so adding or reordering entries
     * changes no value.
     */
    String presearchOrderDeliveryInitiate = "Presearch_Order_Delivery_Initiate";//  Presearch Order Delivery: Initiate
}
