/*
 * Routes a notification to a screen chosen by its linker index. Each recognised index fills an
 * extras Bundle from the SocialNotificationBean, then opens a native route through Router or
 * AldanoNotificationModel, or a Flutter page through FlutterRouter. The boolean result tells the
 * caller whether this module consumed the notification, and unrecognised indices return false. A
 * Bundle passed in by the caller is written into directly, so keys added here also land in the
 * caller's object. Any exception raised while routing is logged with the bean and swallowed.
 */
package app.notification2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.ProductBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;

import router.Router;

import app.share.FlutterRouter;

import java.util.HashMap;
import java.util.Map;

import app.util.LogUtils;

import app.json.JsonUtils;

import app.abtest.RemoteConfigManager;

import app.cache.CityCache;

public class AldanoNotificationRouter implements AldanoNotificationModel.SubNotificationModuleInterface {

    @Override
    public boolean handleNotification(Context iContext, int iLinkerIndex, SocialNotificationBean iBean, Bundle iExtra) {
        // This stays false until a branch has opened its target. An exception from a bean accessor
        // or route call before that point therefore makes the method report the notification as
        // not handled.
        boolean isHandle = false;
        try {
            String content = iBean.getContent();
            switch (iLinkerIndex) {
                case 51:
                    AldanoNotificationModel.openUriWithLoginCheck(iContext, "DDComp://bradetia/AldanoNewPaymentInfoActivity", iExtra);
                    isHandle = true;
                    break;
                case 31:
                case 32:
                case 34:
                    // A Bundle is created only when the caller gave none; a supplied one is
                    // mutated in place.
                    if (iExtra == null) {
                        iExtra = new Bundle();
                    }

                    String source_type = iBean.getType();
                    ProductBean productBean = null;
                    // content is either a product JSON object or a plain product id
                    if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
                        // Only the surrounding braces are checked before parsing. The product's id
                        // and restaurant uid are copied out, while a plain value such as "123" is
                        // stored unchanged as Product_ID.
                        productBean = JsonUtils.fromJson(content, ProductBean.class);
                        iExtra.putString("Product_ID", productBean.getId());
                        iExtra.putString("restaurant_uid_key", productBean.getRestaurantuid());
                    } else {
                        iExtra.putString("Product_ID", content);
                    }
                    // The first matching test wins, and a type matching none leaves origin_src
                    // unset. For example, "GiftVoucher" gives 4 because that last test ignores
                    // case, unless isVoucherOrCampaign accepts it first. "fromBookingProcess" must
                    // match exactly.
                    if ("Aldano Dollars".equals(source_type)) {
                        iExtra.putInt("origin_src", 2);
                    } else if (AldanoCommonUtils.isVoucherOrCampaign(source_type)) {
                        iExtra.putInt("origin_src", 1);
                    } else if ("fromBookingProcess".equals(source_type)) {
                        iExtra.putInt("origin_src", 3);
                    } else if ("giftVoucher".equalsIgnoreCase(source_type)) {
                        iExtra.putInt("origin_src", 4);
                    }
                    // Deep links carry a country code and a source type; other notifications only
                    // record where they came from.
                    if (iBean.isDeepLink()) {
                        iExtra.putString("country_code", iBean.getIndexContent());
                        iExtra.putString("source_type", iBean.getSource_type());
                    } else {
                        iExtra.putString("source", iBean.getSourceFrom());
                    }
                    iExtra.putString("useAzFromSaveSearch", iBean.getDescription());
                    iExtra.putInt("linker_index", iLinkerIndex);
                    // Each UTM value is written only when non-empty, so an absent one leaves its
                    // key out of the Bundle.
                    if (!TextUtils.isEmpty(iBean.getUtm_medium())) {
                        iExtra.putString("utm_medium", iBean.getUtm_medium());
                    }
                    if (!TextUtils.isEmpty(iBean.getUtm_campaign())) {
                        iExtra.putString("utm_campaign", iBean.getUtm_campaign());
                    }
                    if (!TextUtils.isEmpty(iBean.getUtm_source())) {
                        iExtra.putString("utm_source", iBean.getUtm_source());
                    }
                    // Current Location is filled by priority: a parsed product's data_id, then the
                    // bean id, then the bean data_id. The last one is written even when it is
                    // empty.
                    if (productBean != null && !TextUtils.isEmpty(productBean.getData_id())) {
                        iExtra.putString("Current Location", productBean.getData_id());
                    } else if (!TextUtils.isEmpty(iBean.getId())) {
                        iExtra.putString("Current Location", iBean.getId());
                    } else {
                        iExtra.putString("Current Location", iBean.getData_id());
                    }
                    iExtra.putString("Booking_ID", iBean.getEmail());
                    // Index 32 opens the special product screen, while 31 and 34 open the deals
                    // product screen with the group buy id. Both calls pass 32 as the third
                    // argument.
                    if (iLinkerIndex == 32) {
                        Router.getInstance().openUri(iContext, "DDComp://bradetia/AldanoShopSpecialProductDetailActivity",
                                iExtra, 32);
                    } else {
                        iExtra.putInt("group_buy_id", iBean.getGroup_buy_id());
                        Router.getInstance().openUri(iContext, "DDComp://bradetia/DealsProductDetailActivity",
                                iExtra, 32);
                    }
                    isHandle = true;
                    break;
                case 33:
                    // With no content this returns false at once, so the notification is reported
                    // as unhandled and no empty collection is opened.
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                    if (iExtra == null) {
                        iExtra = new Bundle();
                    }
                    iExtra.putString("productParent", content);
                    iExtra.putInt("linker_index", iLinkerIndex);
                    iExtra.putString("source", iBean.getSourceFrom());
                    Router.getInstance().openUri(iContext, "DDComp://bradetia/AldanoShopCollectionActivity", iExtra);
                    isHandle = true;
                    break;
                case 70:
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                    if (iExtra == null) {
                        iExtra = new Bundle();
                    }
                    iExtra.putString("productParent", content);
                    // Unlike index 33, linker_index here is a String taken from the bean type
                    // rather than the int index. A receiver reading it as an int would get the
                    // default value.
                    iExtra.putString("linker_index", iBean.getType());
                    iExtra.putString("title", iBean.getTitle());
                    Router.getInstance().openUri(iContext, "DDComp://bradetia/AldanoProductListActivity", iExtra);
                    isHandle = true;
                    break;
                case 61: {
                    if (TextUtils.isEmpty(content)) return false;

                    if (iExtra == null) {
                        iExtra = new Bundle();
                    }

                    // content: "promotion code, restaurant UID, data id"
                    String[] split = content.split(",");
                    final BookingDealsBean.BookingDealsResult cardItemData = new BookingDealsBean.BookingDealsResult();
                    final AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                    // Missing fields default to an empty string. For example, content "SAVE10, R7"
                    // splits into two parts, giving promotion code "SAVE10", restaurant UID "R7"
                    // and data id "". The same three values are copied into the card item so that
                    // both serialized beans agree.
                    aldanoBookingDetailsBean.setPromotionCode(split.length > 0 ? split[0].trim() : "");
                    aldanoBookingDetailsBean.setRestaurantUID(split.length > 1 ? split[1].trim() : "");
                    aldanoBookingDetailsBean.setData_id(split.length > 2 ? split[2].trim() : "");
                    cardItemData.setData_id(aldanoBookingDetailsBean.getData_id());
                    cardItemData.setPromo_code(aldanoBookingDetailsBean.getPromotionCode());
                    cardItemData.setRuid(aldanoBookingDetailsBean.getRestaurantUID());
                    iExtra.putSerializable("EXTRA_DATA_Of_CARD_ITEM", cardItemData);
                    iExtra.putSerializable("booking_details_bean", aldanoBookingDetailsBean);
                    iExtra.putString("sourceFrom", iBean.getSourceFrom());
                    iExtra.putString("trackTitle", iBean.getDescription());
                    Router.getInstance().openUri(iContext, "DDComp://bradetia/AldanoCardDealDetailsActivity", iExtra);
                }

                // This sits outside the braces but still belongs to case 61, which only reaches
                // here when content was non-empty.
                isHandle = true;
                break;

                case 83:
                    Map<String, Object> paramsProductOutlet = new HashMap<>();
                    // The content is passed as the vendor without an emptiness check.
                    paramsProductOutlet.put("vendor", iBean.getContent());
                    FlutterRouter.openPageWithParams(iContext, "ProductOutletsPage", paramsProductOutlet);
                    isHandle = true;
                    break;

                case 66:
                    // iExtra may still be null here because this case never creates a Bundle. The
                    // bottom-to-top animation is applied only when the context is an Activity,
                    // since overridePendingTransition is an Activity method.
                    Router.getInstance().openUri(iContext, "DDComp://bradetia/AldanoShoppingCartActivity", iExtra);
                    if (iContext instanceof Activity) {
                        ((Activity) iContext).overridePendingTransition(com.aldano.component.basiclib.R.anim.activity_bottom_to_top, 0);
                    }
                    isHandle = true;
                    break;
                case 40:
                    // The shop home opens only when CityCache reports payment as shown, yet true
                    // is returned either way.
                    if (CityCache.getInstance().isShowPayment()) {//如果是钱包开启
                        Router.getInstance().openUri(iContext, "DDComp://bradetia/ShopHomeActivity", null);
                    }
                    isHandle = true;
                    break;
                case 26: {
                    // Logged-out users get no screen, but true is still returned. Outside the main
                    // cities, the remote config value my_vouchers_design picks the screen: "1"
                    // selects DealsMyVoucherActivity, and any other value, including null, selects
                    // AldanoNewMyVoucherActivity.
                    if (AldanoCommonUtils.isUserLoggedIn()) {
                        String destinationScheme = "DDComp://bradetia/AldanoMyVouchersActivity";
                        if (AldanoCommonUtils.isOutsideMainCities()) {
                            String show_shellbar_customer = RemoteConfigManager.getInstance().getConfigValue("my_vouchers_design");
                            destinationScheme = "1".equals(show_shellbar_customer) ? "DDComp://bradetia/DealsMyVoucherActivity" : "DDComp://bradetia/AldanoNewMyVoucherActivity";
                        }
                        if (iExtra == null) {
                            iExtra = new Bundle();
                        }
                        // The whole notification bean travels under pay_status.
                        iExtra.putSerializable("pay_status", iBean);
                        AldanoNotificationModel.openUriWithLoginCheck(iContext, destinationScheme, iExtra);
                    }
                    isHandle = true;
                    break;
                }
                case 80: {
                    Map<String, Object> paramsOrderFailed = new HashMap<>();
                    // The content is forwarded as cart_token to the Flutter order-failure page.
                    paramsOrderFailed.put("cart_token", iBean.getContent());
                    FlutterRouter.openPageWithParams(iContext, "MyVoucehrOrderFailPage", paramsOrderFailed);
                    isHandle = true;
                    break;
                }
                default:
                    // Unknown indices leave isHandle false, so the notification is reported as not
                    // handled here.
                    break;
            }
        } catch (Exception e) {
            // The exception is logged with the bean's text and not rethrown.
            LogUtils.logException(iBean.toString(), e);
        }
        return isHandle;
    }
}
