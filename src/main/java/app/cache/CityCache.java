/*
 * Keeps the selected city and its settings in a KvCache store named
 * CacheConstants.CITY_CACHE_NAME, reached through a lazily created shared instance. The current
 * city code is saved under "cityCode". Each city's configuration is a JSON AldanoCityBean saved
 * under the bare city code. Per-city strings such as the FAQ, feedback and support URLs are saved
 * under the city code with a fixed suffix appended. Most getters go through getCurrentCity, which
 * reads the code and parses the JSON on every call; it falls back to an empty bean, so the getters
 * can call its accessors without null checks. A feature flag counts as on only when its field
 * equals "1".
 */
package app.cache;

import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.LogUtils;
import app.json.JsonUtils;
import app.json.KvCache;

public class CityCache {

    /**
     * Eight city slugs, listed in the same order as the eight entries of CITY_CODES.
     */
    public static final List<String> SUPPORTED_CITY_SLUGS = Arrays.asList(
            "singapore",
            "bali",
            "bangkok",
            "beijing",
            "hong-kong",
            "jakarta",
            "phuket",
            "shanghai");
    public static final List<String> CITY_CODES = Arrays.asList(
            "SG",
            "BALI",
            "BANGKOK",
            "BEIJING",
            "HK",
            "JAKARTA",
            "PHUKET",
            "SHANGHAI");

    public KvCache cache;

    public static CityCache instance;

    public static CityCache getInstance() {
        if (instance == null) {
            instance = new CityCache();

        }
        return instance;
    }

    public CityCache() {
        // The field has no initializer, so the named store is always opened here.
        if (cache == null) {
            cache = KvCache.getNamed(CacheConstants.CITY_CACHE_NAME);
        }
    }

    public final String getCachedString(String key){
        // A missing key reads as the empty string, never null.
        return cache.getStringOrDefault(key, "");
    }

    public void saveRecentRestaurants(List<AldanoDeliveryListBean.ResBean> list) {
        String cityCode = getCityCode();
        // For city code "SG" the key is "SG_autoCompleteRecentRestaurants". An empty city code
        // gives the bare suffix.
        String key = cityCode + "_autoCompleteRecentRestaurants";
        // An empty list deletes the entry instead of storing an empty list. A null list throws
        // NullPointerException here.
        if (list.isEmpty()) {
            // This local variable shadows the field but opens the same named store.
            KvCache cache = KvCache.getNamed(CacheConstants.CITY_CACHE_NAME);
            cache.remove(key);
        } else {
            cache.putList(key, list);
        }
    }

    public final Map<String, String> getApiList(){
        AldanoCityBean city = getCurrentCity();
        Map<String, String> apiList = city.getApi_list();
        // The fresh empty map is not stored, so entries put into it by callers are lost.
        if (apiList == null) {
            return new HashMap<>();
        }
        return apiList;
    }

    public List<AldanoDeliveryListBean.ResBean> getRecentRestaurants() {
        String cityCode = getCityCode();
        String key = cityCode + "_autoCompleteRecentRestaurants";
        // Reads the list that saveRecentRestaurants writes under the same per-city key. The
        // anonymous TypeToken carries the element type, so the JSON parses into ResBean objects.
        return cache.getListIfNotExpired(key, new TypeToken<List<AldanoDeliveryListBean.ResBean>>() {
        }.getType());
    }

    /**
     * City beans are stored as JSON under the bare city code. A missing entry, empty entry or
     * unparsable JSON yields an empty AldanoCityBean, never null, so callers can call getters
     * directly.
     */
    public AldanoCityBean getCityBean(String cityCode) {
        try {
            // The code itself is the key, for example "SG", so city JSON shares the store with all
            // the other keys.
            String cacheKey = cityCode;
            String cacheString = getCachedString(cacheKey);
            if (!TextUtils.isEmpty(cacheString)) {
                AldanoCityBean cityBeans = JsonUtils.fromJson(cacheString, AldanoCityBean.class);
                if(cityBeans!=null){
                    return cityBeans;
                }
            }
        } catch (Exception ex) {
            // Parse failures are logged and fall through to the empty bean.
            LogUtils.logThrowable(ex);
        }
        return new AldanoCityBean();
    }

    public AldanoCityBean getCurrentCity() {
        // getCityBean already catches its own failures, so this catch mainly covers getCityCode.
        try {
            String cityCode = getCityCode();
            return getCityBean(cityCode);
        } catch (Exception ex) {
            LogUtils.logThrowable(ex);
        }
        return new AldanoCityBean();
    }

    public String getUserSupportContent() {
        String cityCode = getCityCode();
        // There is no separator: for code "SG" this reads "SGuser_support_content", the same key
        // that saveUserSupportContent writes.
        String supportUrl = cityCode + "user_support_content";
        return cache.getStringOrDefault(supportUrl, "");
    }

    public boolean isCheckoutAllowed(){
        AldanoCityBean city = getCurrentCity();
        String checkoutAllowed = city.getIs_checkout_allowed();
        // Calling equals on the "1" literal also handles null: a missing, "0" or "true" value
        // counts as off. The same rule holds for every flag getter below.
        return "1".equals(checkoutAllowed);
    }

    public boolean isFacebookAvailable(){
        AldanoCityBean city = getCurrentCity();
        String facebookAvailable = city.getIsFacebookAvailable();
        return "1".equals(facebookAvailable);
    }

    public boolean isLoyaltyAvailable(){
        AldanoCityBean city = getCurrentCity();
        String loyaltyAvailable = city.getIsLoyaltyAvailable();
        return "1".equals(loyaltyAvailable);
    }

    public boolean isRateAvailable(){
        AldanoCityBean city = getCurrentCity();
        String rateAvailable = city.getIsRateAvailable();
        return "1".equals(rateAvailable);
    }

    public boolean isReferral(){
        AldanoCityBean city = getCurrentCity();
        String referral = city.getIsReferral();
        return "1".equals(referral);
    }

    public boolean isWechatAvailable(){
        AldanoCityBean city = getCurrentCity();
        String wechatAvailable = city.getIsWechatAvailable();
        return "1".equals(wechatAvailable);
    }

    public boolean isShowCollectionTooltip(){
        AldanoCityBean city = getCurrentCity();
        String is_show_collection_tooltip = city.getIs_show_collection_tooltip();
        return "1".equals(is_show_collection_tooltip);
    }

    public boolean isShowCollectionTooltip2(){
        AldanoCityBean city = getCurrentCity();
        String is_show_collection_tooltip = city.getIs_show_collection_tooltip2();
        return "1".equals(is_show_collection_tooltip);
    }

    public boolean isShowPayment(){
        AldanoCityBean city = getCurrentCity();
        String is_showpayment = city.getIsShowpayment();
        return "1".equals(is_showpayment);
    }

    public boolean isShowPaymentSettings(){
        AldanoCityBean city = getCurrentCity();
        String is_show_payment_settings = city.getIs_show_payment_settings();
        return "1".equals(is_show_payment_settings);
    }



    public void clearPreSearchHistory() {
        // The key is not prefixed with the city code, so a single entry covers all cities.
        String PRE_SEARCH_BROWSING_HISTORY_KEY = "KCachePreSearchBrowsingHistory";
        cache.remove(PRE_SEARCH_BROWSING_HISTORY_KEY);
    }

    public void clearPreSearch(){
        cache.remove("api_Search_Presearch");
    }

    public void saveAllCityCode(String allCityCode){
        // Stored as given. getAllCityCode reads it back and defaults to the empty string.
        cache.putString("allCityCode", allCityCode);
    }

    public void saveValue(String key, String value){
        cache.putString(key, value);
    }

    public void saveCityCode(String cityCode) {
        // Every per-city key and getCurrentCity read this value, so changing it switches which
        // bean and which URLs the getters return.
        cache.putString("cityCode", cityCode);
    }

    public void saveFaqUrl(String cityCode, String url) {
        // The key is the city code followed by "faqUrl", for example "SGfaqUrl". getFaqUrl reads
        // the same key for the current city.
        cache.putString(cityCode + "faqUrl", url);
    }

    public void saveFeedbackUrl(String cityCode, String url) {
        cache.putString(cityCode+"feedbackUrl", url);
    }

    public void putValue(String key, String value) {
        cache.putString(key, value);
    }

    public void saveS2oFaqUrl(String cityCode, String url){
        // For code "SG" this writes "SGs2ofaqUrl", a key distinct from "SGfaqUrl".
        cache.putString(cityCode+"s2ofaqUrl", url);
    }

    public void saveUserSupportContent(String cityCode, String url) {
        // The name says url, but any string is stored. getUserSupportContent reads it back for the
        // current city.
        cache.putString(cityCode + "user_support_content", url);
    }

    public String getApiUrl(String key) {
        // An unknown key yields null from the map, which is passed to AppUtils.orDefault with the
        // empty string as the fallback.
        return AppUtils.orDefault(getApiList().get(key),"");
    }

    public String getAllCityCode() {
        return cache.getStringOrDefault("allCityCode", "");
    }

    public KvCache getCache() {
        return cache;
    }

    public String getAreaCode() {
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getArea_code(),"");
    }

    public String getStringByKey(String key) {
        return cache.getStringOrDefault(key, "");
    }

    public String getCityCode() {
        // Empty when no city has been saved. getCurrentCity then looks up the bean under the empty
        // key.
        return cache.getStringOrDefault("cityCode", "");
    }

    public String getCountryUrl() {
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault( city.getCountry_url(),"");
    }

    public String getCurrency(){
        AldanoCityBean city = getCurrentCity();
        return AppUtils. orDefault(city.getCurrency(),"");
    }

    public String getFaqUrl() {
        String cityCode = getCityCode();
        return cache.getStringOrDefault(cityCode + "faqUrl", "");
    }

    public String getFeedbackUrl() {
        String cityCode = getCityCode();
        return cache.getStringOrDefault(cityCode + "feedbackUrl", "");
    }

    public String getCityName(){
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getName(),"");
    }

    public String getAldanoDollars(){
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getChopedollars(),"");
    }

    public String getS2oFaqUrl(){
        String cityCode = getCityCode();
        return cache.getStringOrDefault(cityCode + "s2ofaqUrl", "");
    }

    public String getStripeKey(){
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getStripe_key(),"");
    }

    public String getTimezone(){
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getTimezone(),"");
    }

    public String getTimezone(String cityId){
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getTimezone(),"");
    }

    public String getTimeZone() {
        // getTimeZone and getTimeZoneId both return the same value as getTimezone().
        return getTimezone();
    }

    public String getTimeZoneId() {
        return getTimezone();
    }

    /** The city code doubles as the country code ("SG", "TH", ...). */
    public String getCountryCode() {
        return getCityCode();
    }

    public String getCollectionId(){
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getCollectionID(),"");
    }

    public String getCommerceProductInfoS3Url(){
        AldanoCityBean city = getCurrentCity();
        return AppUtils.orDefault(city.getCommerce_product_info_s3_url(),"");
    }

    public String getGoogleApiKey() {
        AldanoCityBean cityBean = getCurrentCity();
        // This value is not passed through AppUtils.orDefault like the other string getters, so
        // callers receive the bean's value unchanged.
        return cityBean.getGoogle_api_key();
    }

    public List<String> getPaymentGateways(){
        AldanoCityBean city = getCurrentCity();
        // The gateway list is returned exactly as the bean holds it, with no empty-list fallback.
        return city.getPayment_gateways();
    }


    /** The sign-up reward points stored for the city; empty when the config gives none. */
    public String getSignUpPoints() {
        // This uses one fixed key, not one prefixed with the city code like the URL entries.
        return cache.getStringOrDefault("sign_up_points", "");
    }
}
