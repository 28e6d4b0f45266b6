/*
 * Sends Branch attribution and tracking events, and turns Branch referral data into in-app
 * notification dispatches, all through one shared instance. Most methods first call
 * isGooglePlayBuild, which reads the store channel from the stored activity, so they do nothing
 * until startSessionWithUri has stored one. A session started by startSessionWithUri or
 * startSession reports back in onInitFinished, which passes the referring JSON to
 * sendSocialNotification. That method records source and sub-source in RjTrackingParams, routes
 * any schema link through handleSchemaParam and handleSchema, and dispatches only while
 * notificationSent is false. The tracking methods build BranchEvents, add the stored source,
 * sub-source and language, log the events, and catch and log any exception.
 */
package branch;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.framework.utils.Utils;
import com.facebook.applinks.AppLinkData;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.CurrencyType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.referral.BranchError;
import io.branch.referral.util.BranchEvent;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

public class AnalyticsReporter implements Branch.BranchReferralInitListener {

    /**
     * Set to true only after sendSocialNotification has dispatched, and it blocks later dispatches
     * until setNotificationSent(false) is called.
     */
    public boolean notificationSent = false;
    /**
     * Created eagerly in the static block below, and getInstance returns this same object.
     */
    public static final AnalyticsReporter instance;

    static {
        instance = new AnalyticsReporter();
    }

    /**
     * Reads the channel from the given application, not from the stored activity, so it works
     * before startSessionWithUri has run. Non-Google Play builds return before Branch is touched.
     * Test mode is switched off only on the path where logging is off. The deferred Facebook app
     * link result goes to onDeferredLinkFetched.
     */
    public void initSession(final Application application) {
        try {
            if (!TextUtils.equals(AppUtils.getStoreChannel(application), "googlePlay")) {
                return;
            }
            if (!LogUtils.shouldLog()) {
              Branch.disableLogging();
              Branch.disableTestMode();
            } else {
                Branch.enableLogging();
            }

            Branch.getAutoInstance(application)
                .enableFacebookAppLinkCheck();
            AppLinkData.fetchDeferredAppLinkData(application,
                appLinkData -> onDeferredLinkFetched(appLinkData));
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Because isGooglePlayBuild reads the stored activity, this creates the Branch auto instance
     * only after startSessionWithUri has stored one, and before that it does nothing.
     */
    public void initBranch(final Application application){
        try{
            if (isGooglePlayBuild()) {
                Branch.getAutoInstance(application);
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }

    }


    /**
     * Set only by startSessionWithUri. It is read by isGooglePlayBuild and used for cache access,
     * for the main handler and for notification dispatch. While it is null, every guarded method
     * returns early.
     */
    public BaseActivity activity;


    public void startSessionWithUri(final BaseActivity activity, final Uri uri){
        try{
            // Stored before the guard, because the guard reads this field and would otherwise fail
            // on the first call.
            this.activity = activity;
            if( isGooglePlayBuild()) {
                //branch 统计
                Branch.sessionBuilder(activity)
                    .withCallback(this)
                    .withData(uri)
                    .init();
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }

    }
    /**
     * Returns false whenever no activity has been stored, whatever the app's real channel is.
     */
    public final boolean isGooglePlayBuild() {
        if(null != activity) {
            return TextUtils.equals(AppUtils.getStoreChannel(activity), "googlePlay");
        }
        return false;
    }
    /**
     * Re-initialises the Branch session with this listener but does not replace the stored
     * activity, so the guard and later dispatches keep using the activity given to
     * startSessionWithUri.
     */
    public void startSession(final BaseActivity activity){
        try{
            if( isGooglePlayBuild()) {
                Branch.sessionBuilder(activity)
                    .withCallback(this)
                    .reInit();
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    public void resetSession(){
        try{
            if( isGooglePlayBuild()) {
                Branch.getInstance()
                    .resetUserSession();
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * userId is passed on only when Branch.getInstance().isUserIdentified() returns false.
     */
    public void setUserIdentity(String userId) {
        try{
            if( isGooglePlayBuild()) {
                if (!Branch.getInstance()
                    .isUserIdentified()) {
                    Branch.getInstance()
                        .setIdentity(userId);
                }
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * Has no channel guard, so the distinct id is attached as request metadata whenever a Branch
     * instance exists, even with no activity stored.
     */
    public void setMixpanelId(String distinctId) {
        try{
            if (Branch.getInstance() != null) {
                Branch.getInstance()
                    .setRequestMetadata("$mixpanel_distinct_id", distinctId);
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    public void trackBookingPage(final RestaurantDetailBean.ReturnArrayBean restaurantDetails) {
        try{
            if( !isGooglePlayBuild()) {
                return;
            }
            // The restaurant UID serves as both the canonical identifier and the SKU. Source and
            // sub-source are added only when non-empty, while language is always added.
            final BranchEvent branchEvent = new BranchEvent("APP_BOOKING_PAGE");
            branchEvent.addCustomDataProperty("product_name", restaurantDetails.getRestaurantName());
            branchEvent.addCustomDataProperty("product_brand", "booking");
            branchEvent.addCustomDataProperty("canonical_identifier", restaurantDetails.getRestaurantUID());
            branchEvent.addCustomDataProperty("sku", restaurantDetails.getRestaurantUID());
            RjTrackingParams.getInstance()
                .addSourceParam(branchEvent);
            RjTrackingParams.getInstance()
                .addSubSourceParam(branchEvent);
            RjTrackingParams.getInstance()
                .addLanguageParam(branchEvent);
            branchEvent.logEvent(AldanoBaseApplication.instance);
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    public void trackReservationComplete(
        final AldanoReservationDetailsBean reservationDetails,
        final String requestAdult
    ) {
        try{
            if( !isGooglePlayBuild()) {
                return;
            }
            final BranchEvent branchEvent = new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION);
            branchEvent.setTransactionID(reservationDetails.getReservationID());
            branchEvent.setCurrency(CurrencyType.SGD);
            // Revenue is 1.5 per adult. With no requested count and 4 adults it is 4 * 1.5 = 6.0.
            // With a requested count of 6 and 4 adults in the reply it is (6 - 4) * 1.5 = 3.0. The
            // setRevenue after this branch applies either value.
            final double value;
            if (TextUtils.isEmpty(requestAdult)) {
                value = NumberUtils.parseDouble(reservationDetails.getAdults()) * 1.5D;
                branchEvent.setRevenue(value);
            } else {
                final String replyAdults = reservationDetails.getAdults();
                value = (NumberUtils.parseDouble(requestAdult) - NumberUtils.parseDouble(replyAdults)) * 1.5D;
            }
            branchEvent.setRevenue(value);
            branchEvent.setDescription(reservationDetails.getStatus_display());
            branchEvent.setCoupon(reservationDetails.getPromotion_code());
            RjTrackingParams.getInstance()
                .addSourceParam(branchEvent);
            RjTrackingParams.getInstance()
                .addSubSourceParam(branchEvent);
            RjTrackingParams.getInstance()
                .addLanguageParam(branchEvent);
            branchEvent.setCustomerEventAlias("COMPLETE_REGISTRATION");
            // The content item describes the restaurant as a commerce product with price 0 and a
            // quantity equal to the reservation's adult count.
            final BranchUniversalObject branchObject = new BranchUniversalObject();
            branchObject.setCanonicalIdentifier(reservationDetails.getRestaurantUID())
                .setContentMetadata(new ContentMetadata().setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
                    .setPrice(0.0, CurrencyType.SGD)
                    .setProductName(reservationDetails.getRestaurantName())
                    .setProductBrand("booking")
                    .setSku(reservationDetails.getRestaurantUID())
                    .setQuantity(NumberUtils.parseDouble(reservationDetails.getAdults())));
            branchEvent.addContentItems(branchObject);
            branchEvent.logEvent(AldanoBaseApplication.instance);
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    public void trackEvent(String name, Map<String, Object> params) {
        try{
            if( !isGooglePlayBuild()) {
                return;
            }
           // An empty or null name sends nothing. Each parameter value is sent as its toString
           // text. A null value throws, and the catch below logs it, so no event is sent.
           if (!TextUtils.isEmpty(name)) {
                final BranchEvent branchEvent = new BranchEvent(name);
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        branchEvent.addCustomDataProperty(entry.getKey(), entry.getValue()
                            .toString());
                    }
                }
                branchEvent.logEvent(Utils.getContext());
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }


    public void trackViewItem(RestaurantDetailBean.ReturnArrayBean restaurantsBean) {
        try{
            if( !isGooglePlayBuild()) {
                return;
            }
            final BranchEvent branchEvent = new BranchEvent(BRANCH_STANDARD_EVENT.VIEW_ITEM);
            branchEvent.setCurrency(CurrencyType.SGD);
            branchEvent.setRevenue(0);
            branchEvent.setDescription("Reservation");
            RjTrackingParams.getInstance()
                .addSourceParam(branchEvent);
            RjTrackingParams.getInstance()
                .addSubSourceParam(branchEvent);
            RjTrackingParams.getInstance()
                .addLanguageParam(branchEvent);
            // For country code SG the product brand becomes SG-restaurants-restaurant, while the
            // SKU stays the restaurant UID.
            final String sku= restaurantsBean.getCountry_code()+"-restaurants-restaurant";
            final BranchUniversalObject branchObject = new BranchUniversalObject().setTitle(restaurantsBean.getRestaurantName())
                .setCanonicalIdentifier(restaurantsBean.getRestaurantUID())
                .setContentDescription(restaurantsBean.getDescription())
                .setContentImageUrl(restaurantsBean.getLogo_url())
                .setContentMetadata(new ContentMetadata().setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
                    .setPrice(0.0, CurrencyType.SGD)
                    .setProductName(restaurantsBean.getRestaurantName())
                    .setProductBrand(sku)
                    .setSku(restaurantsBean.getRestaurantUID()));
            branchEvent.addContentItems(branchObject);
            branchEvent.logEvent(AldanoBaseApplication.instance);
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * With no error, the referring params are dispatched. On error -118, the latest params are
     * dispatched and the same resetUserSession call as resetSession follows. Other errors are only logged.
     */
    @Override
    public void onInitFinished(final JSONObject referringParams, final BranchError error) {
        try{
            if( !isGooglePlayBuild()) {
                return;
            }
            if (error == null) {
                sendSocialNotification(referringParams);
            } else if (error.getErrorCode() == BranchError.ERR_BRANCH_ALREADY_INITIALIZED) {
                JSONObject latestParams = Branch.getInstance()
                    .getLatestReferringParams();

                // When Branch holds no latest params, nothing is dispatched and the user session
                // is not reset.
                if(null != latestParams){
                    sendSocialNotification(latestParams);
                    Branch.getInstance()
                        .resetUserSession();
                }
            } else {
                LogUtils.logInfo("BRANCHSDK BRANCHIO", "error=" + error.getMessage());
            }
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    public void setNotificationSent(boolean notificationSent) {
        this.notificationSent = notificationSent;
    }

    public final void sendSocialNotification(final JSONObject notificationBean) {
        try{
            if( !isGooglePlayBuild()) {
                return;
            }
            if (notificationSent) {
                return;
            }

            // The JSON is parsed into SocialNotificationBean through its string form. Source and
            // sub-source are stored even when empty, and because the add methods skip empty
            // values, later events then carry neither field.
            final SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(notificationBean.toString(),
                SocialNotificationBean.class);

            RjTrackingParams.getInstance()
                .setSource(socialNotificationBean.getSourceFrom());
            RjTrackingParams.getInstance()
                .setSubSource(socialNotificationBean.getSub_source());

            // Only a non-empty sub-source is copied into the activity's configuration cache.
            if (!TextUtils.isEmpty(socialNotificationBean.getSub_source())) {
                activity.getConfigurationCache()
                    .setSubSource(socialNotificationBean.getSub_source());
            }

            // schema 格式数据兼容处理
            handleSchemaParam(notificationBean);

            final String index = socialNotificationBean.getIndex();

            // For index "92", in any letter case, list_id becomes the content. A String is used as
            // is, an Integer goes through String.valueOf (42 gives "42"), and anything else gives
            // "0". If list_id or country_code is absent, get throws. The catch below handles it,
            // so nothing is dispatched and notificationSent stays false.
            if (!TextUtils.isEmpty(index) && index.equalsIgnoreCase("92")) {
                final Object listId = notificationBean.get("list_id");
                if (listId instanceof String) {
                    socialNotificationBean.setContent((String) listId);
                } else if (listId instanceof Integer) {
                    socialNotificationBean.setContent(String.valueOf(listId));
                } else {
                    socialNotificationBean.setContent("0");
                }

                final Object countryCode = notificationBean.get("country_code");
                if (countryCode instanceof String) {
                    socialNotificationBean.setCountryCode((String) countryCode);
                }
            }
            AldanoNotificationModel.dispatchBean(activity,socialNotificationBean);
            // Set only after dispatchBean returns, so a failure anywhere above leaves the next
            // call free to dispatch.
            notificationSent = true;
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * 解析schema参数
     */
    public final void handleSchemaParam(JSONObject referringParams) throws JSONException {
        try{
            if( !isGooglePlayBuild()) {
                return;
            }
            // Only a String value under schema is passed on. A missing key or a value of another
            // type is ignored.
            if (referringParams.has("schema")) {
                final Object schema = referringParams.get("schema");
                if (schema instanceof String) {
                    // 处理点击schema以及通用链接逻辑
                    handleSchema((String) schema);
                }
            }
        }catch (JSONException e){
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * 处理点击schema以及通用链接逻辑
     */
    public final void handleSchema(String schema) {
        // This method has no channel guard. It tests for mini: first, so a mini: link that also
        // contains https: takes this branch. While no city code is cached, the link is kept in
        // ConfigurationCache until login. Otherwise it is dispatched at once with source camera.
        if (schema.contains("mini:")) {
            if (TextUtils.isEmpty(CityCache.getInstance()
                .getCityCode())) {
                ConfigurationCache.getInstance()
                    .setMiniProgramUrlTempWaitForLogin(schema);
            } else {
                final SocialNotificationBean bean = new SocialNotificationBean("74", schema);
                bean.setSourceFrom("camera");
                AldanoNotificationModel.dispatchBean(activity,bean);
            }
        } else if (schema.contains("https:")
            || schema.contains("http") && !TextUtils.isEmpty(activity.getCityCache().getCountryUrl())) {
            // Reached for any link containing https:. A link containing http but not https: also
            // needs a non-empty country URL in the activity's city cache. All other links are
            // ignored.
            final SocialNotificationBean bean = new SocialNotificationBean("19", schema);
            AldanoNotificationModel.dispatchBean(activity,bean);
        }
    }

    public static void onDeferredLinkFetched(AppLinkData appLinkData) {
        // Deferred app link data is not used.
    }

    /**
     * Logs the Branch user out without the channel guard. Failures go to logThrowable rather than
     * logErrorMessage.
     */
    public void closeSession() {
        try {
            if (Branch.getInstance() != null) {
                Branch.getInstance()
                    .logout();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public void fetchLatestParams(){
        try{
            if( !isGooglePlayBuild() || Branch.getInstance() == null) {
                return;
            }
            // The synchronous fetch runs on a new thread so the caller does not wait.
            // loadLatestParams then hands the result back through the activity's main handler.
            new Thread(this::loadLatestParams).start();
        }catch (Exception e){
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * Reads the stored activity on the worker thread after the fetch returns, so an activity must
     * still be stored by then.
     */
    private void loadLatestParams() {
        final JSONObject sessionParams = Branch.getInstance().getLatestReferringParamsSync();
        activity.obtainMainHandler()
            .post(() -> processParams(sessionParams));
    }

    /**
     * Null params are skipped. Only the schema field is acted on here, not the full notification
     * dispatch of sendSocialNotification.
     */
    private void processParams(JSONObject sessionParams) {
        try {
            if (sessionParams != null) {
                handleSchemaParam(sessionParams);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Holds the source and sub-source from the latest referral dispatch, shared by every tracking
     * method through one lazily created instance.
     */
    public static class RjTrackingParams {

        public static RjTrackingParams instance;

        public String source;
        public String subSource;

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        public static synchronized RjTrackingParams getInstance() {
            if (instance == null) {
                instance = new RjTrackingParams();
            }
            return instance;
        }

        /**
         * A null or empty source adds nothing, so events logged before any referral carry no
         * RJ_Source.
         */
        public void addSourceParam(BranchEvent event) {
            if (!TextUtils.isEmpty(source)) {
                event.addCustomDataProperty("RJ_Source", source);
            }
        }

        public void addSubSourceParam(BranchEvent event) {
            if (!TextUtils.isEmpty(subSource)) {
                event.addCustomDataProperty("RJ_Sub_Source", subSource);
            }
        }

        /**
         * Always added, using the cached language code at the moment the event is built.
         */
        public void addLanguageParam(BranchEvent event) {
            event.addCustomDataProperty("language", ConfigurationCache.getInstance()
                .getLanguageCode());
        }

        public String getSource() {
            return source;
        }

        public String getSubSource() {
            return subSource;
        }

        public void setSource(String sourceFrom) {
            this.source = sourceFrom;
        }

        public void setSubSource(String subSource) {
            this.subSource = subSource;
        }
    }

    public static AnalyticsReporter getInstance() {
        return instance;
    }

}
