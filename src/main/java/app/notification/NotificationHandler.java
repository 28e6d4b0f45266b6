/*
 * Maps incoming notification types to in-app destinations and opens them through Router,
 * FlutterRouter or BookingLauncher. handleNotification is the entry point: it switches on the
 * numeric type and calls one of the open helpers. Those helpers read user, city and configuration
 * state from the UserCache, CityCache and ConfigurationCache singletons. Several helpers send a
 * logged-out user to the login activity instead, passing the intended Flutter page URL and, where
 * needed, its JSON parameters in the extras bundle. Web pages are opened by wrapping a URL in an
 * AldanoShareBean under the "share_bean" key for the web view activity.
 */
package app.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import app.abtest.RemoteConfigManager;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import launcher.BookingLauncher;
import app.network.EntryApiConfig;
import router.Router;
import app.share.FlutterRouter;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Instances serve as an AldanoNotificationModel.SubNotificationModuleInterface. The static helpers
 * need no instance and are also reached from onCitySwitchConfirmed.
 */
public class NotificationHandler implements AldanoNotificationModel.SubNotificationModuleInterface {

    /**
     * A logged-in user who needs confirmation goes to the edit-password screen. Every other case,
     * including a logged-out user with isNeedConfirm true, opens the forgot-password web page in
     * the web view.
     */
    public static void openForgotPasswordPage(Context context, boolean isNeedConfirm, Bundle mExtras) {

        if(isNeedConfirm && UserCache.getInstance().isLoggedIn()){
            Router.getInstance().openUri(context,"DDComp://zenrira/AldanoEditPasswordActivity",mExtras);
        }else{
            // Falls back to "sg" when no city code is cached, so the query always carries a
            // country_code value.
            String countryCode = CityCache.getInstance().getCityCode();
            if (TextUtils.isEmpty(countryCode)){
                countryCode = "sg";
            }
            // Simulation mode picks one base address and normal mode the other; both use the same
            // path and country_code query.
            boolean isSimulationMode = EntryApiConfig.getInstance().isSimulationMode();
            String forgotPasswordUrl;
            if (isSimulationMode) {
                forgotPasswordUrl = "https://book.staging.example/user/forgot_pw?country_code=" + countryCode;
            } else {
                forgotPasswordUrl = "https://book.site.example/user/forgot_pw?country_code=" + countryCode;
            }
            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(forgotPasswordUrl);
            aldanoShareBean.setShareContentTitleString(context.getString(R.string.login_forget_password));

            // A non-null mExtras is modified in place, so the caller's bundle also receives
            // share_bean.
            Bundle b = mExtras;
            if(b == null){
                b = new Bundle();
            }
            b.putSerializable("share_bean",aldanoShareBean);
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoWebViewActivity",b);
        }
    }

    /**
     * Opens the Flutter list-making detail page for a share id. A logged-out user is sent to login
     * with the page URL and the JSON-encoded parameters. A null or empty id leaves shareId out of
     * the parameters.
     */
    public static void openListMakingDetailPage(Context context, Bundle extras, String id) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("shareId", id);
        }
        if (UserCache.getInstance().isLoggedIn()) {
            FlutterRouter.openPageWithParams(context, "ListMakingDetailPage", params);
        } else {
            Bundle cacheExtras = extras;
            if(cacheExtras == null){
                cacheExtras = new Bundle();
            }

            // These two keys go to the login activity together with any extras the caller passed
            // in, which are filled in place.
            cacheExtras.putString("activity_open_url","aldano_flutter://ListMakingDetailPage");
            cacheExtras.putString("flutter_page_param_key", JsonUtils.toJson(params));
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoLoginActivity",cacheExtras);
        }

    }

    /**
     * Uses the same login gate as openListMakingDetailPage, but with an empty parameter map;
     * logged-in users open FavouriteCollectionPage directly.
     */
    public static void openFavouriteCollectionPage(Context context, Bundle mExtras) {
        if (UserCache.getInstance().isLoggedIn()) {
            FlutterRouter.openPageWithParams(context, "FavouriteCollectionPage", new HashMap<>());
        } else {
            Bundle cacheExtras = mExtras;
            if(cacheExtras == null){
                cacheExtras = new Bundle();
            }

            cacheExtras.putString("activity_open_url","aldano_flutter://FavouriteCollectionPage");
            cacheExtras.putString("flutter_page_param_key", JsonUtils.toJson(new HashMap<>()));
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoLoginActivity",cacheExtras);
        }
    }

    /**
     * Opens the about web page only when version name, city code, device UUID and language code
     * are all non-empty; otherwise it returns without opening anything.
     */
    public final void openAboutPage(Context context) {
        CityCache cityCache = CityCache.getInstance();
        ConfigurationCache config = ConfigurationCache.getInstance();
        String appVersion = AppUtils.getVersionName(context);

        String deviceUuid = AppUtils.getUuid();

        if (!TextUtils.isEmpty(appVersion) &&
                !TextUtils.isEmpty(cityCache.getCityCode()) &&
                !TextUtils.isEmpty(deviceUuid) &&
                !TextUtils.isEmpty(config.getLanguageCode())) {

            // The five %s slots take, in order, the lowercased country URL, the city code, the
            // version name, the device UUID and the language code.
            String aboutPageUrl = String.format("http://www.site.example/%s/about?country_code=%s&appVersionInfo=%s&deviceInfo=%s&source=android&lang=%s", cityCache.getCountryUrl().toLowerCase(),
                    cityCache.getCityCode(), appVersion, deviceUuid, config.getLanguageCode());


            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(aboutPageUrl);
            Bundle aboutPageBundle = new Bundle();
            aboutPageBundle.putSerializable("share_bean",aldanoShareBean);
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoWebViewActivity",aboutPageBundle);
        }
    }

    /**
     * Decides whether the forgot-password flow needs confirmation from the login providers the
     * current city offers. Facebook is checked first, and WeChat only when Facebook is
     * unavailable; with neither, nothing opens.
     */
    public final void openPasswordPage(Context context,Bundle mExtras) {
        CityCache cityCache = CityCache.getInstance();
        if(cityCache.isFacebookAvailable()){
            // Confirmation is needed when the user has no Facebook id: an empty id gives true and
            // a stored id gives false.
            boolean isNeedConfirm = TextUtils.isEmpty(UserCache.getInstance().getFacebookId());
            openForgotPasswordPage(context,isNeedConfirm,mExtras);
        }else if(cityCache.isWechatAvailable()){
            String bindWechat = UserCache.getInstance().getBindWechat();
            // Confirmation is needed only when the bind flag is "1", compared case-insensitively;
            // null, empty or "0" give false.
            boolean isNeedConfirm = !TextUtils.isEmpty(bindWechat) && bindWechat.equalsIgnoreCase("1");;
            openForgotPasswordPage(context,isNeedConfirm,mExtras);
        }
    }

    /**
     * Opens the Flutter edit-profile page with the cached profile fields as parameters. Unlike the
     * other Flutter openers here, it does no logged-in check.
     */
    public final void openEditProfilePage(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Email", UserCache.getInstance().getEmail());
        params.put("Forename", UserCache.getInstance().getForeName());
        params.put("Surname", UserCache.getInstance().getSurName());
        params.put("Mobile", UserCache.getInstance().getMobile());
        params.put("Title", UserCache.getInstance().getTitle());
        params.put("about_me", UserCache.getInstance().getUserAboutMe());
        params.put("birthday", UserCache.getInstance().getUserBirthday());
        params.put("phone_ccode", UserCache.getInstance().getPhoneCode());
        params.put("profile_pic", UserCache.getInstance().getUserPicUrl());
        // The cuisine list is looked up with the current city code as key, so the count covers
        // that city only; a null or empty list gives "0".
        List<String> cuisineList = UserCache.getInstance().getStringList(CityCache.getInstance().getCityCode());
        if (cuisineList != null && !cuisineList.isEmpty()) {
            params.put("select_cuisine_count", NumberUtils.valueToString(cuisineList.size()));
        } else {
            params.put("select_cuisine_count", "0");
        }

        FlutterRouter.openPageWithParams(context, "EditProfilePage", params);
    }

    /**
     * Appends "?lang=" and the language code to the city's FAQ URL, so language "en" adds
     * "?lang=en". An empty FAQ URL means nothing opens.
     */
    public final void openFaqPage(Context context) {
        String faqUrl = CityCache.getInstance().getFaqUrl();
        ConfigurationCache configurationCache = ConfigurationCache.getInstance();
        if (!TextUtils.isEmpty(faqUrl)) {
            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(faqUrl+"?lang="+configurationCache.getLanguageCode());
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_bean",aldanoShareBean);
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoWebViewActivity",bundle);
        }
    }

    /**
     * Builds the URL the same way as openFaqPage and likewise does nothing when the stored URL is
     * empty.
     */
    public final void openPrivacyPage(Context context) {
        CityCache cityCache = CityCache.getInstance();
        String privacyUrl = cityCache.getFeedbackUrl();//获取的是隐私协议地址
        ConfigurationCache configurationCache = ConfigurationCache.getInstance();
        if (!TextUtils.isEmpty(privacyUrl)) {
            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(privacyUrl+"?lang="+configurationCache.getLanguageCode());
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_bean",aldanoShareBean);
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoWebViewActivity",bundle);
        }

    }

    @Override
    public boolean handleNotification(Context context, int notificationType, SocialNotificationBean notificationBean, Bundle mExtras) {
        // The result is true whenever the type matched a case, even if the helper opened nothing
        // because its inputs were empty. Unmatched types and any exception give false.
        boolean isHandle;
        try {
            // The bean's content is used as the booking id for type 23 and as the share id for
            // type 92.
            String bookingId = notificationBean.getContent();
            isHandle = true;
            switch (notificationType) {
                case 53:
                    openAboutPage(context);
                    break;
                case 25:
                    Router.getInstance().openUri(context,"DDComp://zenrira/AldanoReferActivity",mExtras);
                    break;
                case 23:
                    BookingLauncher.launch(context, bookingId);
                    break;
                case 20:
                    openWishlistPage(context, mExtras);
                    break;
                case 21:
                    openNotificationPage(context, mExtras);
                    break;
                case 401:
                    openFavouriteCollectionPage(context, mExtras);
                    break;
                case 17:
                    openPasswordPage(context,mExtras);
                    break;
                case 18://about
                    openAboutPage(context);
                    break;
                case 57://edit profile
                    Router.getInstance().openUri(context, "DDComp://zenrira/AldanoEditProfileActivity", mExtras);
                    break;
                case 16://flutter edit profile
                    openEditProfilePage(context);
                    break;
                case 58://select city
                    Router.getInstance().openUri(context,"DDComp://zenrira/AldanoSelectCityActivity",mExtras);
                    break;
                case 15://settings
                    Router.getInstance().openUri(context,"DDComp://zenrira/AldanoSettingsActivity",mExtras);
                    break;
                case 56://Food Preferences
                    Router.getInstance().openUri(context,"DDComp://zenrira/AldanoCuisinePreferenceActivity",mExtras);
                    break;
                case 55://FAQ
                    openFaqPage(context);
                    break;
                case 62://Terms and Conditions
                    openTermsAndConditions(context,notificationBean,mExtras);
                    break;
                case 59://Privacy Policy
                    openPrivacyPage(context);
                    break;
                case 92:
                    // When the bean names a country other than the current city code, compared
                    // case-insensitively, the user is asked to switch city first. For example,
                    // "SG" against "sg" opens the detail page at once, while "MY" against "sg"
                    // shows the dialog. An empty code on either side also opens the page at once.
                    String countryCode = notificationBean.getCountryCode();
                    String currentCountryCode = CityCache.getInstance().getCityCode();
                    if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(currentCountryCode) && !TextUtils.equals(countryCode.toLowerCase(), currentCountryCode.toLowerCase())) {
                        String strCity = CityCache.getInstance().getCityBean(countryCode).getName();
                        // The dialog appears only for an RxAppCompatActivity context with a
                        // non-empty city name; otherwise nothing opens for this type, yet true is
                        // still returned.
                        if (!TextUtils.isEmpty(strCity) && context instanceof RxAppCompatActivity) {
                            // The city name fills both placeholders of the message, and confirming
                            // runs onCitySwitchConfirmed with the bean's country code and content.
                            DialogUtils.createAlertDialog((RxAppCompatActivity) context, "", context.getString(R.string.re_directed_city_message, strCity, strCity), "", context.getString(R.string.ok), false, false, null, null,
                                    (dialog, which) -> onCitySwitchConfirmed(countryCode, context, mExtras, bookingId, dialog, which)).show();
                        }
                    } else {
                        openListMakingDetailPage(context, mExtras, bookingId);
                    }
                    break;
                case 72:
                    // This case passes no extras, unlike the other router cases.
                    Router.getInstance().openUri(context,"DDComp://zenrira/AldanoFlutterEmailNotificationActivity",null);
                    break;
                default:
                    isHandle = false;
                    break;
            }
        } catch (Exception e) {
            // The bean's text is logged with the exception, and the notification is then reported
            // as unhandled.
            LogUtils.logException(notificationBean.toString(), e);
            isHandle = false;
        }
        return isHandle;
    }

    /**
     * Logged-in users open the Flutter notification page. Others go to login with only
     * activity_open_url set, since this page takes no parameters.
     */
    public final void openNotificationPage(Context context, Bundle mExtras) {
        if (UserCache.getInstance().isLoggedIn()) {
            FlutterRouter.open(context, "NotificationPage");
        } else {
            Bundle cacheExtras = mExtras;
            if(cacheExtras == null){
                cacheExtras = new Bundle();
            }
            cacheExtras.putString("activity_open_url","aldano_flutter://NotificationPage");
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoLoginActivity",cacheExtras);
        }
    }


    /**
     * Opens the terms page in the web view, titled with the notification's title, under the same
     * four non-empty checks as openAboutPage.
     */
    public final void openTermsAndConditions(Context context, SocialNotificationBean notificationBean,Bundle mExtras) {
        String appVersion = AppUtils.getVersionName(context);

        String deviceUuid = AppUtils.getUuid();

        if (!TextUtils.isEmpty(appVersion) &&
                !TextUtils.isEmpty(CityCache.getInstance().getCityCode()) &&
                !TextUtils.isEmpty(deviceUuid) &&
                !TextUtils.isEmpty(ConfigurationCache.getInstance().getLanguageCode())) {

            String storeChannel = AppUtils.getStoreChannel(context);
            String termsPageUrl;
            // Only the "googlePlay" store channel gets the formatted page carrying version, UUID
            // and language. Any other channel, including null, uses a fixed address.
            boolean isGooglePlay = TextUtils.equals(storeChannel, "googlePlay");
            if (isGooglePlay) {
                String languageCode = ConfigurationCache.getInstance().getLanguageCode();
                // The first two slots take fixed values; only version name, UUID and language code
                // vary.
                termsPageUrl = String.format("http://www.site.example/%s/tc?country_code=%s&appVersionInfo=%s&deviceInfo=%s&source=android&lang=%s", "singapore-restaurants",
                        "SHANGHAI", AppUtils.getVersionName(context), AppUtils.getUuid(), languageCode);
            } else {
                termsPageUrl = "https://www.cn-site.example/shanghai-restaurants/tc?lang=zh_CN&source=android";
            }

            AldanoShareBean aldanoShareBean = new AldanoShareBean();
            aldanoShareBean.setShareURLString(termsPageUrl);
            aldanoShareBean.setShareContentTitleString(notificationBean.getTitle());

            // As elsewhere, a passed-in bundle is filled in place rather than copied.
            Bundle cacheExtras = mExtras;
            if(cacheExtras == null){
                cacheExtras = new Bundle();
            }
            cacheExtras.putSerializable("share_bean",aldanoShareBean);
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoWebViewActivity",cacheExtras);
        }
    }


    /**
     * Opens FavouriteCollectionPage when the remote config value Homepage_Lists_v1_String is "1"
     * or the city code is SHANGHAI or BEIJING, and Wishlist otherwise. For example, config "0"
     * with city "SG" gives Wishlist.
     */
    public final void openWishlistPage(Context context, Bundle mExtras) {
        RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
        String homepageListV1String = remoteConfigManager.getConfigValue("Homepage_Lists_v1_String");
        boolean isEnableFavouriteCollection = TextUtils.equals(homepageListV1String, "1");
        String cityCode = CityCache.getInstance().getCityCode();
        // City codes are compared case-sensitively here, so only the exact upper-case values
        // match.
        boolean isShanghai = "SHANGHAI".equals(cityCode);
        boolean isBeijing = "BEIJING".equals(cityCode);
        boolean isUseChinaWish = isEnableFavouriteCollection || isShanghai || isBeijing;
        if (UserCache.getInstance().isLoggedIn()) {
            if (isUseChinaWish) {
                FlutterRouter.open(context, "FavouriteCollectionPage");
            } else {
                FlutterRouter.open(context, "Wishlist");
            }
        } else {
            // Logged-out users go to login carrying the same page choice as a Flutter URL.
            String pageUrl;
            if (isUseChinaWish) {
                pageUrl = "aldano_flutter://FavouriteCollectionPage";
            } else {
                pageUrl = "aldano_flutter://Wishlist";
            }

            Bundle cacheExtras = mExtras;
            if(cacheExtras == null){
                cacheExtras = new Bundle();
            }
            cacheExtras.putString("activity_open_url", pageUrl);
            Router.getInstance().openUri(context,"DDComp://bizlogin/AldanoLoginActivity",cacheExtras);
        }
    }

    /**
     * 确定切换城市
     */
    public static void onCitySwitchConfirmed(String countryCode, Context context, Bundle mExtras, String bookingId, DialogInterface dialog, int which) {
        // Posts the city-switch event with the chosen country code on the default EventBus first,
        // then opens the detail page with the same extras and share id.
        EventBusMessageEvent clickSelectedCityEventBus = new EventBusMessageEvent("trigger_selected_city");
        clickSelectedCityEventBus.getExtra().putString("select_city_code_key",countryCode);
        EventBus.getDefault().post(clickSelectedCityEventBus);
        openListMakingDetailPage(context, mExtras, bookingId);
    }

}
