/*
 * String constants: a URI scheme prefix, a Bundle key name, and the names of Flutter pages.
 * Interface fields are implicitly public static final, so these are compile-time constants inlined
 * wherever they are used.
 */
package com.aldano.component.flutter;

public interface FlutterConstant {
    String SCHEME = "aldano_flutter://";
    String PAGE_PARAM_KEY = "flutter_page_param_key";
    String HOME_RATE_POPUP_PAGE = "HomeRatePopupPage";
    String NOTIFICATION_PAGE = "NotificationPage";
    String EMAIL_NOTIFICATION_PAGE = "EmailNotificationPage";

    String TRANSACTION_LIST_PAGE = "TransactionListPage";

    String TRANSACTION_DETAIL_PAGE = "TransactionDetail";

    String COLLECTION_FILTRATE_PAGE = "CollectionFiltratePage";

    String ALDANO_DOLLARS_BALANCE_LIST_PAGE = "AldanoDollarsBalanceListPage";
    String WISHLIST_PAGE = "Wishlist";
    String VENDOR_SEARCH_PAGE = "VendorSearchPage";
    String DISHES_COLLECTION_PAGE = "DishesCollectionPage";
    /**
     * MINI_PROGRAM_LIST_PAGE and MINI_PROGRAMME_LIST_PAGE hold different strings, so they are not
     * interchangeable.
     */
    String MINI_PROGRAM_LIST_PAGE = "MiniProgramListPage";
    String MY_VOUCHER_ORDER_FAIL_PAGE = "MyVoucehrOrderFailPage";
    /**
     * PROFILE_EDIT_INFO_PAGE and EDIT_PROFILE_PAGE are likewise distinct values.
     */
    String PROFILE_EDIT_INFO_PAGE = "ProfileEditInfoPage";
    String EDIT_PROFILE_PAGE = "EditProfilePage";
    String AUTOCOMPLETE_PAGE="AutocompletePage";
    String HORIZONTAL_SCROLL_IMAGES="HorizontalScrollImages";
    String SEARCH_RESULT_OVERVIEW_PAGE="SearchResultOverview";
    String SAVE_WISHLIST_LOGIC_PAGE="SaveWishListLogicPage";
    String MERCHANT_REVIEWS_PAGE="MerchantReviewsPage";  //餐厅全部评论
    String ALDANO_MESSAGE_POPUP_DIALOG="AldanoMessagePopupDialog";
    String PRODUCT_OUTLETS_PAGE="ProductOutletsPage";
    String MY_GROUP_BUY_VOUCHERS_PAGE="MyGroupBuyVouchersPage";
    String MINI_PROGRAMME_LIST_PAGE="MiniProgrammeListPage";
    String LIST_MAKING_DETAIL_PAGE="ListMakingDetailPage";
    String FAVOURITE_COLLECTION_PAGE="FavouriteCollectionPage";

}
