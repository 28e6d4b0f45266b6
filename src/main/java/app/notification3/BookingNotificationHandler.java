/*
 * Routes booking-related notifications to screens: handleNotification picks a branch from the
 * module number and opens a router URI, launches the booking widget or posts an event bus message.
 * The helpers build a reservation, booking or merchant bean from the notification's content and
 * extra fields, put it in the caller's Bundle (or a new one), then navigate. Helpers that return a
 * boolean return true when they did nothing because the input was empty or unparsable, and
 * handleNotification turns that into false.
 */
package app.notification3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoPDTBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.MerchantNeedParamsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.google.gson.reflect.TypeToken;

import router.Router;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.cache.CityCache;
import app.cache.UserCache;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

import launcher.BookingLauncher;

public class BookingNotificationHandler implements AldanoNotificationModel.SubNotificationModuleInterface {

    /**
     * Parses the JSON text into a string-keyed map and turns it into a booking bean stored in a
     * Bundle under "booking_details_bean"; returns null when the text fails to parse or yields no
     * entries, which openBookingDetails reports as not handled.
     */
    public static Bundle parseBookingBundle(String result) {
        Bundle args;
        Map<String, Object> map;
        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            map = (Map<String, Object>) JsonUtils.fromJsonType(result, type);
        } catch (Exception e) {
            map = null;
            LogUtils.logErrorMessage(e);
        }
        if (map == null || map.isEmpty()) return null;
        AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
        bean.setRestaurantUID(NumberUtils.valueToString(map.get("restaruantId")));
        // Missing party sizes default to two adults and zero children; a present value is
        // converted to a string whatever its JSON type.
        if (map.get("adults") != null) {
            bean.setAdults(NumberUtils.valueToString(map.get("adults")));
        } else {
            bean.setAdults("2");
        }
        if (map.get("children") != null) {
            bean.setChildren(NumberUtils.valueToString(map.get("children")));
        } else {
            bean.setChildren("0");
        }
        if (map.get("timeStamp") != null) {
            // The payload carries seconds; multiplying by 1000 gives milliseconds, so 1500 becomes
            // 1500000.
            long timeStamp = NumberUtils.parseLong(NumberUtils.valueToString(map.get("timeStamp")));
            bean.setBookingDate(timeStamp * 1000L);
        }
        // For a logged-in user the contact fields are prefilled from the cached profile; otherwise
        // they stay unset.
        UserCache userCache = UserCache.getInstance();
        if (userCache.isLoggedIn()) {
            bean.setEmail(userCache.getEmail());
            bean.setFirstName(userCache.getForeName());
            bean.setLastName(userCache.getSurName());
            bean.setPhoneNumber(userCache.getMobile());
            bean.setAreaCode(userCache.getCustomAreaCode());
            bean.setTitle(userCache.getTitle());
        }
        args = new Bundle();
        args.putSerializable("booking_details_bean", bean);
        return args;
    }

    /**
     * Opens the booking confirmation screen for the reservation whose id is the notification
     * content, with the notification's country code; returns true without navigating when the
     * content is empty.
     */
    public final boolean openBookingConfirm(Context context, SocialNotificationBean socialNotificationBean, Bundle bundle) {
        String content = socialNotificationBean.getContent();
        if (TextUtils.isEmpty(content)) return true;
        if (bundle == null) bundle = new Bundle();
        // book confirm
        AldanoReservationDetailsBean bean = new AldanoReservationDetailsBean();
        bean.setId(content);
        bean.setCountry_code(socialNotificationBean.getCountryCode());
        bundle.putSerializable("reservation_details_bean", bean);
        String sourceFrom = socialNotificationBean.getSourceFrom();
        // The share dialog flag is added only when the notification came from one of these two
        // activity names, compared ignoring case.
        if ("AldanoBookingProcessActivity".equalsIgnoreCase(sourceFrom) || "AldanoDepositRequiredActivity".equalsIgnoreCase(sourceFrom)) {
            bundle.putBoolean("is_show_share_dialog", true);
        }
        Router.getInstance().openUri(context, "DDComp://bizreservation/AldanoNewBookingConfirmActivity", bundle, 1);
        return false;
    }

    /**
     * Returns true without launching when the content yields no Bundle, so a bad payload counts as
     * unhandled instead of opening an empty booking.
     */
    public final boolean openBookingDetails(Context context, String content) {
        Bundle args = parseBookingBundle(content);
        if (args == null) return true;
        BookingLauncher.loadAldanoBookingWidget(context, args, 0);
        return false;
    }

    /**
     * A widget notification treats the content as a URL for the web view; otherwise the content is
     * a restaurant uid and the booking widget opens with pax defaulting to "2", the off-peak deal
     * id and the promo code.
     */
    public final boolean openWidgetOrBooking(Context context, SocialNotificationBean socialNotificationBean, Bundle bundle) {
        String content = socialNotificationBean.getContent();
        if (TextUtils.isEmpty(content)) return true;
        if (socialNotificationBean.isWidget()) {
            AldanoShareBean shareBean = new AldanoShareBean();
            shareBean.setShareURLString(content);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("share_bean", shareBean);
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        } else {
            AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
            bookingDetailsBean.setRestaurantUID(content);
            bookingDetailsBean.setAdults(AppUtils.orDefault(socialNotificationBean.getPax(), "2"));
            bookingDetailsBean.setData_id(socialNotificationBean.getOffPeakDealId());
            bookingDetailsBean.setPromotionCode(socialNotificationBean.getPromo_code());
            if (!TextUtils.isEmpty(socialNotificationBean.getTime())) {
                try {
                    // The time field holds seconds and is scaled to milliseconds before DateUtils
                    // converts it with the cached city timezone; a failure is logged, the date
                    // stays unset and the widget still opens.
                    long timeDiffirence = NumberUtils.parseLong(socialNotificationBean.getTime()) * 1000L;
                    long tempTime = DateUtils.formatTimestamp(timeDiffirence, CityCache.getInstance().getTimezone());
                    bookingDetailsBean.setBookingDate(tempTime);
                } catch (Exception e) {
                    LogUtils.logException(socialNotificationBean.toString(), e);
                }
            } else {
                // Without a time, the deal id set above is cleared again, so the widget gets no
                // deal.
                bookingDetailsBean.setData_id(null);
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("booking_details_bean", bookingDetailsBean);
            BookingLauncher.loadAldanoBookingWidget(context, bundle, 0);
        }
        return false;
    }

    /**
     * Opens the merchant detail screen. The content is either a plain restaurant uid or, when it
     * starts with "{" and ends with "}", JSON merchant parameters. A booking bean already in the
     * Bundle under "aldanoBookingDetailsBean" is reused as is, and then the parsed parameters are
     * applied neither to it nor to the Bundle.
     */
    public final void openMerchantDetail(Context context, SocialNotificationBean bean, Bundle bundle) {
        AldanoBookingDetailsBean bookingDetailsBean;
        final String restaurantUid = bean.getContent();
        if (bundle == null) bundle = new Bundle();
        MerchantNeedParamsBean merchantNeedParamsBean = null;
        if (!TextUtils.isEmpty(restaurantUid)) {
            if (restaurantUid.startsWith("{") && restaurantUid.endsWith("}")) {
                // content carries the merchant parameters as JSON
                merchantNeedParamsBean = JsonUtils.fromJson(restaurantUid, MerchantNeedParamsBean.class);
            }
        }
        Serializable serializable = bundle.getSerializable("aldanoBookingDetailsBean");
        if (serializable instanceof AldanoBookingDetailsBean) {
            bookingDetailsBean = (AldanoBookingDetailsBean) serializable;
        } else {
            bookingDetailsBean = new AldanoBookingDetailsBean();
            if (merchantNeedParamsBean == null) {
                if (!TextUtils.isEmpty(restaurantUid)) {
                    bookingDetailsBean.setRestaurantUID(restaurantUid);
                }
            } else {
                // From the JSON parameters the bean takes uid and country code, plus party size,
                // vendor type, start time in seconds scaled to milliseconds and the selected time
                // string when pdt data exists; tab name, restaurant data and a non-empty source go
                // into the Bundle.
                bookingDetailsBean.setRestaurantUID(merchantNeedParamsBean.getRestaurantuid());
                bookingDetailsBean.setCountryCode(merchantNeedParamsBean.getCountryCode());
                AldanoPDTBean pdtData = merchantNeedParamsBean.getPdtData();
                if (pdtData != null) {
                    bookingDetailsBean.setAdults(pdtData.getAdults());
                    bookingDetailsBean.setChildren(pdtData.getChildren());
                    bookingDetailsBean.setVendor_type(pdtData.getVendor_type());
                    if (!TextUtils.isEmpty(pdtData.getStart_time())) {
                        bookingDetailsBean.setBookingDate(NumberUtils.parseLong(pdtData.getStart_time()) * 1000L);
                    }
                    bookingDetailsBean.setnSelectedTimeString(pdtData.getnSelectedTimeString());
                }
                bundle.putString("scrollToTabName", merchantNeedParamsBean.getScrollToTabName());
                bundle.putSerializable("restaurantData", merchantNeedParamsBean.getRestaurantData());
                if (!TextUtils.isEmpty(merchantNeedParamsBean.getSource())) {
                    bundle.putString("source", merchantNeedParamsBean.getSource());
                }
            }
        }
        // Both overrides apply to any bean, reused or new; when promo code and data id are both
        // non-empty, the data id is written last and wins.
        if (!TextUtils.isEmpty(bean.getPromo_code()))
            bookingDetailsBean.setPromotionCode(bean.getPromo_code());
        if (!TextUtils.isEmpty(bean.getData_id())) {
            bookingDetailsBean.setPromotionCode(bean.getData_id());
        }
        // A source already in the Bundle, from the JSON parameters or the caller, replaces the
        // notification's own sourceFrom and is written back onto the notification bean.
        if(!TextUtils.isEmpty(bundle.getString("source"))){
            bean.setSourceFrom(bundle.getString("source"));
        }
        // The source is resolved in order: explicit source, then "Deeplink" for deep links (which
        // also marks the bean), then "Notification Model", so the Bundle always carries a source.
        String sourceFrom = bean.getSourceFrom();
        if (!TextUtils.isEmpty(sourceFrom)) {
            bundle.putString("source", sourceFrom);
        } else if (bean.isDeepLink()) {
            bundle.putString("source", "Deeplink");
            bookingDetailsBean.setDeepLink(bean.isDeepLink());
        } else {
            bundle.putString("source", "Notification Model");
        }
        bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
        Router.getInstance().openUri(context, "DDComp://bizreservation/AldanoMerchantDetailActivity",
                bundle);
    }

    /**
     * Returns true when a module was handled; returns false for unknown modules, for helpers that
     * found nothing to open, and when any step throws, after logging the exception with the
     * notification's text.
     */
    @Override
    public boolean handleNotification(Context context, int module, SocialNotificationBean params, Bundle bundle) {
        boolean result = false;
        try {
            switch (module) {
                // Modules 4 and 5 always count as handled, since openMerchantDetail reports no
                // outcome.
                case 4:
                case 5:
                    openMerchantDetail(context, params, bundle);
                    break;
                case 10:
                case 11:
                    if (openBookingConfirm(context, params, bundle)) {
                        return false;
                    }
                    break;
                case 36:
                    // Modules 36, 87 and 94 skip content checks and open their screens directly;
                    // 87 and 94 build fresh Bundles instead of using the caller's.
                    Router.getInstance().openUri(context, "DDComp://bizreservation/AldanoMyReservationsActivity", bundle);
                    break;
                case 67:
                    if (openWidgetOrBooking(context, params, bundle)) {
                        return false;
                    }
                    break;
                case 84:
                    if (openBookingDetails(context, params.getContent())) {
                        return false;
                    }
                    break;
                case 87:
                    Bundle args = new Bundle();
                    args.putString("youtubeVideoId", params.getContent());
                    args.putString("source", params.getSourceFrom());
                    args.putSerializable("videoList", params.getExtraData());
                    Router.getInstance().openUri(context, "DDComp://bizreservation/AldanoYoutubeVideoActivity",
                            args);
                    break;
                case 94:
                    Bundle args1 = new Bundle();
                    args1.putString("restaurant_id", params.getContent());
                    args1.putString("review_id", params.getReviewId());
                    Router.getInstance().openUri(context, "DDComp://bizreservation/ReservationReviewsActivity", args1);
                    break;
                case 501:
                    // Module 501 navigates nowhere; it only broadcasts a message to subscribers of
                    // the default event bus.
                    EventBus.getDefault().post(new EventBusMessageEvent("Merchant_Detail_Discount_Tag_Clicked"));
                    break;
                default:
                    return result;
            }
        } catch (Exception e) {
            LogUtils.logException(params.toString(), e);
            return result;
        }
        return true;
    }
}
