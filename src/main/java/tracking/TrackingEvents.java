/*
 * Collects analytics event and parameter names for each tracking service: Firebase, the app's own
 * tracker, AppsFlyer and MoEngage. Each nested class implements the matching shared constant
 * interface, so it exposes those inherited names plus the strings declared here. Callers can
 * therefore reach both sets through one class name.
 */
package tracking;

import com.aldano.component.basiclib.constant.AldanoAppsflyerConstant;
import com.aldano.component.basiclib.constant.AldanoFireBaseTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoMoengageTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoTrackingConstant;

public class TrackingEvents {
    /**
     * Adds one Firebase event name to those inherited from AldanoFireBaseTrackingConstant. It
     * differs in wording and case from AldanoEvents.clickVariantSelectorEvent, so the two are
     * separate names.
     */
    public static class FirebaseEvents implements AldanoFireBaseTrackingConstant {
        public static String clickVariantSelectEvent = "click_variant_select";
    }

    /**
     * Most fields are event names whose strings keep their exact mixed casing and spelling. Fields
     * ending in Param are parameter keys, and pdpScreenName is a screen name, so the suffix tells
     * which kind each one is.
     */
    public static class AldanoEvents implements AldanoTrackingConstant {
        public static String variantSelectionEvent = "Variant_Selection";
        public static String discountCodeHighlightCartEvent = "discount_code_highlight_cart";
        public static String discountCodeHighlightApplyVoucherEvent = "discount_code_highlight_apply_voucher";
        /**
         * The 10 is part of the fixed name; nothing in this class measures time.
         */
        public static String timeOnPdp10SecondsEvent = "time_on_PDP_10_seconds";
        public static String clickTimingSelectorEvent = "Click_timing_selector";
        public static String pdpTabClickEvent = "PDP_tab_click";
        public static String viewRecommendVoucherInCartEvent = "view_recommend_voucher_in_cart";
        public static String clickRecommendVoucherInCartEvent = "click_recommend_voucher_in_cart";
        public static String pdpCrossSellingClickEvent = "PDP_cross_selling_click";
        public static String clickSeeSimilarDealsEvent = "click_see_similar_deals";
        public static String clickSimilarDealsEvent = "click_similar_deals";
        public static String clickAddOnsEvent = "click_add_ons";
        public static String clickRecommendedAddOnsEvent = "click_recommended_add_ons";
        public static String collectionCardEvent = "collection_card";
        public static String collectionQuickButtonClickEvent = "collection_quick_button_click";
        public static String recommendedAddOnsExposeEvent = "recommended_add_ons_expose";
        public static String similarDealsExposeEvent = "similar_deals_expose";
        public static String viewGrabDodBannerEvent = "View_grab_dod_banner";
        public static String clickGrabDodBannerEvent = "Click_on_grab_dod_banner";
        public static String clickProceedRequestVendorResultEvent = "Click_Proceed_Request_Vendor_Result";
        public static String clickProceedVoucherSkipEvent = "Click_Proceed_Voucher_Skip_AllLocation_Page";
        public static String clickProceedChooseRestaurantBackEvent = "Click_Proceed_Choose_Restaurant_Back_Reddem_Page";
        public static String clickProceedVoucherRedeemEvent = "Click_Proceed_Voucher_Redeem_Page";
        public static String redemptionConfirmationPageRequestEvent = "Redemption_Confirmation_Page_Request";
        public static String variantDetailVoucherSkipEvent = "Variant_Detail_Voucher_Skip_AllLocation_Page";
        /**
         * Names a failure case, unlike the click, view and exposure events around it.
         */
        public static String vendorMappingGetFailedEvent = "vendor_mapping_get_failed";
        public static String paymentMethodCheckoutSelectEvent = "payment_method_checkout_select";
        public static String paymentMethodCheckoutSelectedEvent = "payment_method_checkout_selected";
        public static String paymentMethodCheckoutCompletedEvent = "payment_method_checkout_completed";
        public static String cartCheckoutSizeEvent = "cart_checkout_size";
        public static String pdpClickCartEvent = "PDP_Click_cart";
        public static String clickBuyNowEvent = "Click_Buy_Now";
        public static String clickBuyAgainEvent = "Click_Buy_Again";
        /**
         * From here on, parameter keys are mixed in among further event names.
         */
        public static String productUrlParam = "product_url";
        public static String addSourceParam = "add_source";
        public static String buyNowBackButtonEvent = "buy_now_back_button";
        /**
         * A screen name, not an event; it shares the PDP spelling used inside event strings such
         * as pdpTabClickEvent.
         */
        public static String pdpScreenName = "PDP";
        public static String checkoutTypeParam = "checkout_type";
        public static String voucherTypeParam = "voucher_type";
        public static String clickVariantSelectorEvent = "Click_Variant_Selector";
    }

    /**
     * Adds a single AppsFlyer event name to those inherited from AldanoAppsflyerConstant.
     */
    public static class AppsFlyerEvents implements AldanoAppsflyerConstant {
        public static final String redeemRewardEvent = "Redeem_Reward";
    }

    /**
     * Empty: all names come from AldanoMoengageTrackingConstant.
     */
    public static class MoengageEvents implements AldanoMoengageTrackingConstant {
    }
}
