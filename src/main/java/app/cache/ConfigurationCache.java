/*
 * Keeps app-wide settings and device facts in one named KvCache reached through a lazily created
 * shared instance, so every caller reads and writes the same store. Most methods are a typed put,
 * or a read with its own per-key default. A few derive values. Counters are read, incremented and
 * written back. Per-user flags are keyed by the uid from UserCache and depend on its login state.
 * Device identifiers are fetched from DeviceInfo when the store has none and written back. The
 * stored language JSON is split into parallel key and value arrays. UserCache reads
 * getLanguageCode here to build its detail-cache keys.
 */
package app.cache;

import android.text.TextUtils;

import com.aldano.component.basiclib.bean.PreSearchNeedRestaurantsBean;
import com.aldano.framework.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.json.DeviceInfo;
import app.json.JsonUtils;
import app.json.KvCache;
import app.util.LogUtils;
import app.util.NumberUtils;

public class ConfigurationCache {
    /**
     * getInstance only creates this when it is null, so later calls reuse the same object and the
     * same store.
     */
    public static ConfigurationCache instance;

    //---------------    单例模式  START   ------------//
    public KvCache store;

    public ConfigurationCache() {
        if (store == null) {
            store = KvCache.getNamed(CacheConstants.CONFIGURATION_CACHE_KEY);
        }
    }

    /**
     * Returns the shared instance, constructing it and opening its store on the first call.
     */
    public static ConfigurationCache getInstance() {
        if (instance == null) {
            instance = new ConfigurationCache();
        }
        return instance;
    }
    //---------------    单例模式  END   ------------//

    public KvCache getStore() {
        return store;
    }

    public void setBannerClickParameter(String parameter) {
        store.putString("AFInAppEventType.BANNER_CLICK_PARAMETER", parameter);
    }

    public String getBannerClickParameter() {
        // An unset parameter reads as "", not null.
        return store.getStringOrDefault("AFInAppEventType.BANNER_CLICK_PARAMETER", "");
    }

    public void setCrashTime(long time) {
        store.putLong("crashTime", time);
    }

    public long getCrashTime() {
        // 0 means no crash time has been recorded.
        return store.getLongOrDefault("crashTime", 0);
    }

    /**
     * Takes no argument: it reads the current count and writes count + 1, so the first call stores
     * 1 and a stored 4 becomes 5.
     */
    public void setBookingCount() {
        long count = getBookingCount() + 1;
        store.putLong("bookingCount", count);
    }

    public long getBookingCount() {
        return store.getLongOrDefault("bookingCount", 0);
    }

    public void setLanguageCode(String languageCode) {
        store.putString("languageCode", languageCode);
    }

    public String getLanguageCode() {
        // Returns null, not "", when no language has been set. isChinaVersion and the composite
        // cache keys built in UserCache both read this value.
        return store.getStringOrDefault("languageCode", null);
    }

    public void setLanguageString(String languageStr) {
        store.putString("languageString", languageStr);
    }

    public String getLanguageString() {
        // Holds a JSON object string that getLanguageKeys and getLanguageValues parse and split;
        // null when unset.
        return store.getStringOrDefault("languageString", null);
    }

    public void setPersonalSwitchStatus(boolean personalSwitchStatus) {
        store.putBoolean("personalSwitchStatus", personalSwitchStatus);
    }

    public boolean getPersonalSwitchStatus() {
        // Defaults to true, so the switch reads as on until false is stored.
        return store.getBooleanOrDefault("personalSwitchStatus", true);
    }

    public void setFirebaseMessageToken(String token) {
        store.putString("firebase_message_token", token);
    }

    public String getFirebaseMessageToken() {
        return store.getStringOrDefault("firebase_message_token", "");
    }


    public void setHuaweiMessageToken(String token) {
        store.putString("huawei_message_token", token);
    }

    public String getHuaweiMessageToken() {
        return store.getStringOrDefault("huawei_message_token", "");
    }

    public void setFirebaseAuthToken(String firebaseAuthToken) {
        store.putString("firebase_auth_token", firebaseAuthToken);
    }

    public String getFirebaseAuthToken() {
        return store.getStringOrDefault("firebase_auth_token", "");
    }

    public void setDeviceId(String deviceId) {
        store.putString("deviceId", deviceId);
    }

    public String getDeviceId() {
        return store.getStringOrDefault("deviceId", "");
    }

    public void setXiaomiId(String xiaomiId) {
        store.putString("xiaomiID", xiaomiId);
    }

    public String getXiaomiId() {
        // Unlike most string getters here, this one defaults to null rather than "".
        return store.getStringOrDefault("xiaomiID", null);
    }

    public void setLocaleLanguage(String localeLanguage) {
        store.putString("localeLanguage", localeLanguage);
    }

    public String getLocaleLanguage() {
        return store.getStringOrDefault("localeLanguage", "");
    }

    public void setLastAppVersion(String appVersion) {
        store.putString("lastAppVersion", appVersion);
    }

    public String getLastAppVersion() {
        return store.getStringOrDefault("lastAppVersion", "");
    }

    public String getHomePageActiveShowVersion() {
        return store.getStringSafe("HomePageActiveShowVersion");
    }

    public void setHomePageActiveShowVersion(String HomePageActiveShowVersion) {
        store.putString("HomePageActiveShowVersion", HomePageActiveShowVersion);
    }

    public void saveAffTrack(String affTrack1, String affTrack2, String affTrack3) {
        // Joins the three parts with commas; a null argument becomes the text "null" through
        // string concatenation, so ("a", null, "c") stores "a,null,c".
        store.putString("afftrack", affTrack1 + "," + affTrack2 + "," + affTrack3);
    }

    public String[] getAffTrackParts() {
        // Removes every "null" text, then splits on commas. String.split drops trailing empty
        // parts, so "a,null,c" gives ["a", "", "c"], "a,null,null" gives ["a"], and the unset
        // default gives an empty array. The result does not always have three elements.
        return store.getStringOrDefault("afftrack", "null,null,null").replace("null", "").split(",");
    }


    //用户已登录时,获取一个key是否已经显示过
    public boolean isShownForUser(String key) {
        // A logged-out user always reads as not shown. markShownForUser does nothing for such a
        // user, so a flag set while logged out is never recorded.
        if (!UserCache.getInstance().isLoggedIn()) {
            return false;
        }
        // The key is the uid and the caller's key joined by an underscore: uid "42" and key "tip"
        // give "42_tip". Each account on the device therefore has its own flag.
        return store.getBooleanOrDefault(String.format("%s_%s", UserCache.getInstance().getUid(), key), false);
    }

    //记录当前用户指定key已经显示过了
    public void markShownForUser(String key) {
        if (UserCache.getInstance().isLoggedIn()) {
            store.putBoolean(String.format("%s_%s", UserCache.getInstance().getUid(), key), true);
        }
    }

    public String getDeviceMacAddress() {
        // Uses the stored value when it is non-empty; otherwise asks DeviceInfo. The result is
        // written back on every call, so later calls skip the lookup unless the answer was empty,
        // in which case the lookup runs again next time.
        String sValue = store.getStringOrDefault("deviceMacAddress", "");
        if (TextUtils.isEmpty(sValue)) {
            sValue = DeviceInfo.getMacAddress(Utils.getApp());
        }

        store.putString("deviceMacAddress", sValue);
        return sValue;
    }

    public String getDeviceAndroidId() {
        // Same read, fetch and write-back pattern as getDeviceMacAddress, under the key
        // deviceAndroidId.
        String sValue = store.getStringOrDefault("deviceAndroidId", "");
        if (TextUtils.isEmpty(sValue)) {
            sValue = DeviceInfo.getAndroidId(Utils.getApp());
        }

        store.putString("deviceAndroidId", sValue);
        return sValue;
    }

    public String getDeviceImsi() {
        // Stored under deviceIMSI but filled from DeviceInfo.getSimCarrierId, with the same fetch
        // and write-back pattern as getDeviceMacAddress.
        String sValue = store.getStringOrDefault("deviceIMSI", "");
        if (TextUtils.isEmpty(sValue)) {
            sValue = DeviceInfo.getSimCarrierId(Utils.getApp());
        }

        store.putString("deviceIMSI", sValue);
        return sValue;
    }

    public void updateSessionTrackingTime() {
        // Stamps the current wall-clock time in milliseconds; isSessionExpired measures from this
        // stamp.
        store.putLong("appSessionTrackingTime", System.currentTimeMillis());
    }

    public boolean isSessionExpired() {
        // Expired once more than 15 * 60 * 1000 = 900000 ms (15 minutes) have passed since the
        // last stamp; exactly 900000 ms is not yet expired. With no stamp the default 0 makes the
        // difference huge, so a first run reads as expired.
        return System.currentTimeMillis() - store.getLongOrDefault("appSessionTrackingTime", 0) > 15 * 60 * 1000;
    }


    public void saveValue(String key, String value) {
        store.putString(key, value);
    }

    public String getStringValue(String key) {
        // Generic string read paired with saveValue; unset keys give "". setPendingAction writes
        // through saveValue, so its value can be read here under "pending_action".
        return store.getStringOrDefault(key, "");
    }

    public void updateAppOpenCount(boolean init) {
        // init true resets the count to 0. Otherwise the stored count is incremented: 3 becomes 4,
        // and an unset count becomes 1.
        long value = 0;
        if (!init) {
            value = getAppOpenCount() + 1;
        }
        store.putLong("appOpenCount", value);
    }

    public long getAppOpenCount() {
        return store.getLongOrDefault("appOpenCount", 0);
    }

    public void setNotificationPermissionShowTime(long time) {
        store.putLong("NotificationPermissionShowTime", time);
    }

    public long getNotificationPermissionShowTime() {
        // 0 means the permission prompt time was never recorded.
        return store.getLongOrDefault("NotificationPermissionShowTime", 0);
    }

    public void setLatitude(double latitude) {
        // Stored as text from NumberUtils.valueToString, so getLatitude returns a string, and ""
        // when never set; longitude is handled the same way.
        store.putString("latitude", NumberUtils.valueToString(latitude));
    }

    public String getLatitude() {
        return store.getStringOrDefault("latitude", "");
    }

    public void setLongitude(double longitude) {
        store.putString("longitude", NumberUtils.valueToString(longitude));
    }

    public String getLongitude() {
        return store.getStringOrDefault("longitude", "");
    }

    public void setFirstRequestLocationPermission(boolean firstRequestLocationPermission) {
        store.putBoolean("firstRequestLocationPermission", firstRequestLocationPermission);
    }

    public boolean isFirstRequestLocationPermission() {
        // Defaults to true, so a request counts as the first one until false is stored.
        return store.getBooleanOrDefault("firstRequestLocationPermission", true);
    }

    public void setLastLocationCityName(String lastLocationCityName) {
        store.putString("lastLocationCityName", lastLocationCityName);
    }

    public String getLastLocationCityName() {
        return store.getStringOrDefault("lastLocationCityName", "");
    }

    public void setLastLocationHintTime(long lastLocationHintTime) {
        store.putLong("lastLocationHintTime", lastLocationHintTime);
    }

    public long getLastLocationHintTime() {
        return store.getLongOrDefault("lastLocationHintTime", 0);
    }

    public boolean isShowGuidePage() {
        // Reads true until setShowGuidePage(false) is stored.
        return store.getBooleanOrDefault("showGuidePage", true);
    }

    public void setShowGuidePage(boolean showGuidePage) {
        store.putBoolean("showGuidePage", showGuidePage);
    }

    public void setSubmittedGoogleReview(boolean submit) {
        store.putBoolean("submittedGoogleReview", submit);
    }

    public boolean isSubmittedGoogleReview() {
        return store.getBooleanOrDefault("submittedGoogleReview", false);
    }

    public void setGoogleReviewShowTime(long googleReviewShowTime) {
        store.putLong("googleReviewShowTime", googleReviewShowTime);
    }

    public long getGoogleReviewShowTime() {
        return store.getLongOrDefault("googleReviewShowTime", 0);
    }

    public void resetGoogleReviewYearShowCount(String year) {
        // One counter per year string: year "Y" uses the key googleReviewYearShowCountY. The same
        // format string is repeated in reset, increase and get, so a change must be made in all
        // three.
        String key = String.format("googleReviewYearShowCount%s", year);
        store.putLong(key, 0L);
    }

    public void increaseGoogleReviewYearShowCount(String year) {
        // Read, add 1, write back; for an unset key the starting value comes from getLongDefault.
        long count = getGoogleReviewYearShowCount(year) + 1L;
        String key = String.format("googleReviewYearShowCount%s", year);
        store.putLong(key, count);
    }

    public long getGoogleReviewYearShowCount(String year) {
        String key = String.format("googleReviewYearShowCount%s", year);
        return store.getLongDefault(key);
    }


    public void setGoogleReviewLimit(int count) {
        // The int is widened to long and read back by getGoogleReviewLimit, which defaults to 0.
        store.putLong("GoogleReviewLimit", count);
    }

    public long getGoogleReviewLimit() {
        return store.getLongOrDefault("GoogleReviewLimit", 0);
    }

    public void setGoogleAdvertisingId(String id) {
        store.putString("google_advertising_id", id);
    }

    public String getGoogleAdvertisingId() {
        return store.getStringOrDefault("google_advertising_id", "");
    }

    public void setEntryApiVersion(String version) {
        store.putString("entryApiVersion", version);
    }

    public String getEntryApiVersion() {
        return store.getStringOrDefault("entryApiVersion", "");
    }

    public void setMiniProgramSourceFrom(String from) {
        store.putString("mini_program_source_from", from);
    }

    public String getMiniProgramSourceFrom() {
        return store.getStringOrDefault("mini_program_source_from", "");
    }

    public void setMiniProgramSourceType(String sourceType) {
        store.putString("mini_program_source_type", sourceType);
    }

    public String getMiniProgramSourceType() {
        return store.getStringOrDefault("mini_program_source_type", "");
    }

    public void setMiniProgramUrlTempWaitForLogin(String urlTempWaitForLogin) {
        store.putString("mini_program_url_temp_wait_for_login", urlTempWaitForLogin);
    }

    public String getMiniProgramUrlTempWaitForLogin() {
        return store.getStringOrDefault("mini_program_url_temp_wait_for_login", "");
    }

    public void setShowedMerchantDetailsListMakingTooltips(boolean showed) {
        store.putBoolean("showed_merchant_details_list_making_tooltips", showed);
    }

    public boolean isShowedMerchantDetailsListMakingTooltips() {
        return store.getBooleanOrDefault("showed_merchant_details_list_making_tooltips", false);
    }

    public void setShowedProfileListMakingTooltips(boolean showed) {
        store.putBoolean("showed_profile_list_making_tooltips", showed);
    }

    public boolean isShowedProfileListMakingTooltips() {
        return store.getBooleanOrDefault("showed_profile_list_making_tooltips", false);
    }

    public void setTurnOnNotificationDialogDisplayed(boolean show) {
        store.putBoolean("turn_on_notification_dialog_displayed", show);
    }

    public boolean isTurnOnNotificationDialogDisplayed() {
        return store.getBooleanOrDefault("turn_on_notification_dialog_displayed", false);
    }

    public void setWebBrowserNeedsToCleanCache(boolean needsClean) {
        // Written with a lifetime of CacheConstants.ONE_DAY_MILLIS, unlike the plain boolean flags
        // around it.
        store.putBooleanWithTime("webBrowserNeedsToCleanCache", needsClean, CacheConstants.ONE_DAY_MILLIS);
    }

    public boolean isWebBrowserNeedsToCleanCache() {
        // Defaults to true, so a clean reads as needed until false is stored.
        return store.getBooleanOrDefault("webBrowserNeedsToCleanCache", true);
    }

    public void setSubSource(String subSource) {
        store.putString("sub_source", subSource);
    }

    public String getSubSource() {
        return store.getStringOrDefault("sub_source", "");
    }


    public void setTempCleanGoogleReviewData() {
        // Only ever writes true; this class has no method that writes it back to false.
        store.putBoolean("tempCleanGoogleReviewData", true);
    }

    public boolean isTempCleanGoogleReviewData() {
        return store.getBooleanOrDefault("tempCleanGoogleReviewData", false);
    }

    public void setVendorlistGuide(boolean isVendorlistGuide) {
        store.putBoolean("vendorlist_guide", isVendorlistGuide);
    }

    public boolean isVendorlistGuide() {
        return store.getBooleanOrDefault("vendorlist_guide", false);
    }

    public void setVariantlistGuide(boolean isVariantlistGuide) {
        store.putBoolean("variantlist_guide", isVariantlistGuide);
    }

    public boolean isVariantlistGuide() {
        return store.getBooleanOrDefault("variantlist_guide", false);
    }

    public String[] getLanguageKeys() {
        // Stays null and is returned when the stored string is empty, when parsing throws (the
        // exception is logged), or when the object has no keys.
        String[] keys = null;
        try {
            String json = getLanguageString();
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                builder.append(iterator.next()).append(",");
            }
            // Each key is appended with a trailing comma, and the last comma is cut before
            // splitting: {"en":"English","ms":"Malay"} builds "en,ms," and returns ["en", "ms"].
            if (builder.length() > 0) {
                return builder.substring(0, builder.length() - 1).split(",");
            }
        } catch (Exception ex) {
            LogUtils.logThrowable(ex);
        }
        return keys;
    }

    public String[] getLanguageValues() {
        String[] values = null;
        try {
            String json = getLanguageString();
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                // Walks keys() of a fresh parse of the same stored string, just as getLanguageKeys
                // does, so value i lines up with key i; the example object gives ["English",
                // "Malay"].
                builder.append(jsonObject.getString(iterator.next())).append(",");
            }
            if (builder.length() > 0) {
                return builder.substring(0, builder.length() - 1).split(",");
            }
        } catch (Exception ex) {
            LogUtils.logThrowable(ex);
        }
        return values;
    }

    /**
     * Returns JSON only when getListIfNotExpired yields a non-empty list. A missing or empty list
     * gives null, not "[]".
     */
    public String getPreSearchRestaurantsJson()  {
        // 获取当前的 preSearchNeedRestaurants 列表，如果不存在则返回 null
        List<PreSearchNeedRestaurantsBean> restaurants = store.getListIfNotExpired(
                "preSearchNeedRestaurants",
                new TypeToken<List<PreSearchNeedRestaurantsBean>>() {}.getType()
        );

        if (restaurants != null && !restaurants.isEmpty()) {
            return JsonUtils.toJson(restaurants);  // 转为 JSON 字符串
        }
        return null;
    }

    /**
     * Records a restaurant-detail view under preSearchNeedRestaurants with the newest entry first.
     * There is no de-duplication: viewing the same id twice stores two entries.
     */
    public void addPreSearchRestaurant(String restaurantId) {
        // 创建一个新的搜索结果实体
        PreSearchNeedRestaurantsBean newRestaurant = new PreSearchNeedRestaurantsBean("View_Restaurant_Detail_Page", restaurantId);

        List<PreSearchNeedRestaurantsBean> restaurants = store.getListIfNotExpired(
                "preSearchNeedRestaurants",
                new TypeToken<List<PreSearchNeedRestaurantsBean>>() {}.getType()
        );


        // A missing or expired list starts fresh.
        if (restaurants == null) {
            restaurants = new ArrayList<>();
        }

        // For an empty list, add and add(0) place the item the same way; in both branches index 0
        // holds the newest entry.
        if (restaurants.isEmpty()){
            restaurants.add(newRestaurant);
        }else {
            restaurants.add(0, newRestaurant);
            // With 10 stored entries the insert makes 11, and subList(0, 10) keeps the newest 10,
            // dropping the last element.
            if (restaurants.size() > 10) {
                // 保留最新的10个结果，移除最早的记录
                restaurants = restaurants.subList(0, 10);
            }
        }

        // Written with putList and no time argument; reads go through getListIfNotExpired.
        store.putList("preSearchNeedRestaurants", restaurants);
    }

    /**
     * The location check runs once per app start; MainActivity clears the flag at start.
     */
    public void setLocationChecked(boolean checked) {
        store.putBoolean("locationChecked", checked);
    }

    /**
     * The China build is the one running in Simplified Chinese.
     */
    public boolean isChinaVersion() {
        // getLanguageCode is read twice, and the null check guards startsWith. "zh_CN", or any
        // longer code beginning with it, matches; "zh_TW" and null do not.
        return getLanguageCode() != null && getLanguageCode().startsWith("zh_CN");
    }

    public void setShowPrivacyPolicy(boolean show) {
        store.putBoolean("showPrivacyPolicy", show);
    }

    /**
     * Device model and Android version, sent with the push token.
     */
    public String getDeviceInfo() {
        // Built from android.os.Build rather than the store: manufacturer M, model X and release R
        // give "M X|Android R".
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "|Android " + android.os.Build.VERSION.RELEASE;
    }

    /** The action to resume once the user has logged in; "" clears it. */
    public void setPendingAction(String action) {
        // Stored under the key pending_action through the generic saveValue.
        saveValue("pending_action", action);
    }
}
