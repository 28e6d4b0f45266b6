/*
 * Sends analytics to Mixpanel, Firebase Analytics and MoEngage from one static class, building the
 * same user identity fields for each SDK from the city, configuration and user caches. Callers can
 * add more fields for each SDK through four static maps, which the build and apply methods merge
 * in after the fixed fields. The Mixpanel instance is created lazily under a lock on the first
 * getMixpanel call. That call schedules initializeAsync, which registers super properties, applies
 * Firebase and people properties, identifies the user, hands the distinct id to AnalyticsReporter
 * and syncs MoEngage for logged-in users. Methods that read the field directly do nothing until
 * the instance exists, while methods that go through getMixpanel create it.
 */
package app.analytics2;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.booking.UserProfileManager;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.R;
import com.aldano.framework.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.moengage.core.Properties;
import com.moengage.core.analytics.MoEAnalyticsHelper;
import com.moengage.core.model.UserGender;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;

import branch.AnalyticsReporter;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.mixpanel.android.mpmetrics.MPConfig;

/**
 * Mixpanel 統一管理類
 * 
 * 職責：
 * - 管理 Mixpanel 單例實例
 * - 提供統一的事件追蹤 API
 * - 管理 Distinct ID
 * - 管理 People Profile 屬性
 */
public class AnalyticsTracker {
    
    /**
     * Volatile so that the unlocked null check in getMixpanel sees a fully published instance
     * written by another thread. trackEvent, getMixpanelDistinctId, setPushToken and the campaign
     * trackers read this field directly and do nothing, or return "", while it is null.
     */
    public static volatile MixpanelAPI mixpanel;
    
    /**
     * Filled by addSuperProperty and copied over the base values in buildSuperProperties, so an
     * entry such as "language" replaces the cached language. Entries added after initializeAsync
     * has registered properties reach Mixpanel only when buildSuperProperties' result is
     * registered again.
     */
    public static Map<String, Object> superProperties = new HashMap<>();
    /**
     * Filled by addPeopleProperty and written after the fixed profile fields in
     * applyPeopleProperties, so an entry sharing a fixed key such as "log_in" ends up as the
     * stored value.
     */
    public static Map<String, Object> peopleProperties = new HashMap<>();
    /**
     * Filled by addFirebaseUserProperty, converted with NumberUtils.valueToString and set after
     * the fixed fields in applyFirebaseUserProperties.
     */
    public static Map<String, Object> firebaseUserProperties = new HashMap<>();
    /**
     * Filled by addMoEngageProperty and read only by applyMoEngageProperties, which
     * syncMoEngageUser calls only for logged-in users.
     */
    public static Map<String, Object> moEngageProperties = new HashMap<>();
    
    // ========== 核心方法 ==========
    
    /**
     * 獲取 Mixpanel 單例實例
     * 延遲初始化
     */
    public static MixpanelAPI getMixpanel() {
        // Double-checked locking: the outer check avoids the lock once the instance exists. The
        // inner check stops two threads that both saw null from each creating an instance and
        // scheduling initializeAsync twice.
        if (mixpanel == null) {
            synchronized (AnalyticsTracker.class) {
                if (mixpanel == null) {
                    Application app = AldanoBaseApplication.instance;
                    // Precondition: AldanoBaseApplication.instance must be set. Otherwise null is
                    // returned and the field stays null, so a later call tries again.
                    if (app != null) {
                        String projectToken = app.getString(R.string.mixpanel_project_token);
                        // Configure Mixpanel logging before creating instance
                        MPConfig.DEBUG = LogUtils.shouldLog();
                        mixpanel = MixpanelAPI.getInstance(app, projectToken);
                        // Scheduled while the lock is still held and after the field is assigned.
                        // When the task calls getMixpanel it finds the instance and does not start
                        // creation again.
                        initializeAsync();
                    }
                }
            }
        }
        return mixpanel;
    }
    
    /**
     * 追蹤自定義事件
     * 
     * @param eventName 事件名稱
     * @param properties 事件屬性
     */
    public static void trackEvent(String eventName, Map<String, Object> properties) {
        // Events sent before getMixpanel has created the instance are dropped, not queued.
        if (mixpanel != null) {
            mixpanel.trackMap(eventName, properties);
        }
    }

    /**
     * Track Affiliate Event
     */
    public static void trackAppOpenAffiliates(Map<String, String> map){
        // map must not be null, since each key is read from it. Empty or missing values are left
        // out of the event but still passed as they are to saveAffTrack. For example, source "fb",
        // sub_source "" and aff "a1" give an event carrying only weburlparam_source and
        // weburlparam_aff.
        Map<String, Object> data=new HashMap<>();
        if(!TextUtils.isEmpty(map.get("source")))
            data.put("weburlparam_source", map.get("source"));
        if(!TextUtils.isEmpty(map.get("sub_source")))
            data.put("weburlparam_sub_source",map.get("sub_source"));
        if(!TextUtils.isEmpty(map.get("aff")))
            data.put("weburlparam_aff",map.get("aff"));
        // Adds "location" only when both coordinates are cached.
        addLocationToMap(data);
        trackEvent("App_Open_Affiliates", data);
        ConfigurationCache.getInstance().saveAffTrack(map.get("source"),map.get("sub_source") ,map.get("aff"));
    }

    /**
     * 獲取 Distinct ID（統一的用戶標識符）
     * 
     * @return Distinct ID（Mixpanel 未初始化時返回空字串）
     */
    public static String getDistinctId() {
        // Same value as getMixpanelDistinctId, including "" before the instance exists.
        return getMixpanelDistinctId();
    }

    /**
     * 從 Mixpanel 實例讀取 Distinct ID
     */
    public static String getMixpanelDistinctId() {
        if (mixpanel != null) {
            return mixpanel.getDistinctId();
        }
        return "";
    }

    /**
     * 獲取 Mixpanel 屬性及設備資訊，失敗時返回空 JSONObject
     */
    public static JSONObject getMixpanelInfo() {
        try {
            // Goes through getMixpanel, so this may create the instance. If that returns null, the
            // resulting exception is caught below and an empty object is returned.
            JSONObject object = getMixpanel().getSuperProperties();
            Map<String, String> deviceInfo = getMixpanel().getDeviceInfo();
            // Device info is nested under "deviceInfo" as a JSON object beside the super
            // properties.
            object.put("deviceInfo", new JSONObject(deviceInfo));
            return object;
        } catch (Exception e) {
            return new JSONObject();
        }
    }


    //FIREBASE
    /**
     * 設置 Firebase 用戶屬性
     */
    public static FirebaseAnalytics setFirebaseUserProperties() {
        // Builds the same fields as setMixpanelPeopleProperties from the same caches, except that
        // the e-mail is stored under "userId" here and "user_id" there.
        String country =AppUtils.nullToEmpty(CityCache.getInstance().getCityCode());
        String lang =AppUtils.nullToEmpty(ConfigurationCache.getInstance().getLanguageCode());
        String email = AppUtils.nullToEmpty(UserCache.getInstance().getEmail());
        String gaid = ConfigurationCache.getInstance().getGoogleAdvertisingId();

        // User profile properties
        String title = UserProfileManager.getRegisterTitle(Utils.getContext(),UserCache.getInstance().getTitle());
        String forename = UserCache.getInstance().getForeName();
        String surname = UserCache.getInstance().getSurName();
        String accountCreationDate = UserCache.getInstance().getCreateTime();
        String birthday = UserCache.getInstance().getUserBirthday();
        String aldanoDollarBalance = UserCache.getInstance().getPoints();
        String loyaltyTier = UserCache.getInstance().getLoyaltyTier();
        String loyaltyCountry = UserCache.getInstance().getCreateCountryCode();


        // Properties are set on the instance returned by getInstance, and that instance is
        // returned so applyFirebaseUserProperties can add extras to it.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Utils.getContext());
        // Base user properties
        firebaseAnalytics.setUserProperty("country_code", country);
        firebaseAnalytics.setUserProperty("language", lang);
        firebaseAnalytics.setUserProperty("userId", email);
        firebaseAnalytics.setUserProperty("ifa_gaid", gaid);
        firebaseAnalytics.setUserProperty("udid", AppUtils.getUuid());
        firebaseAnalytics.setUserProperty("os", "Android");
        firebaseAnalytics.setUserProperty("user_device", Build.MODEL);

        // User profile properties
        firebaseAnalytics.setUserProperty("title", title);
        firebaseAnalytics.setUserProperty("forename", forename);
        firebaseAnalytics.setUserProperty("surname", surname);
        firebaseAnalytics.setUserProperty("account_creation_date", accountCreationDate);
        firebaseAnalytics.setUserProperty("birthday", birthday);
        // 確保 aldano_dollar_balance 不為空字符串，如果為空則設為 "0"
        firebaseAnalytics.setUserProperty("aldano_dollar_balance", TextUtils.isEmpty(aldanoDollarBalance) ? "0" : aldanoDollarBalance);
        firebaseAnalytics.setUserProperty("log_in", UserCache.getInstance().isLoggedIn() ? "1" : "0");
        // loyalty_tier is written only when non-empty, so a tier set earlier is left alone. The
        // other fields are written even when the cache value is empty.
        if (!TextUtils.isEmpty(loyaltyTier)) {
            firebaseAnalytics.setUserProperty("loyalty_tier", loyaltyTier);
        }
        firebaseAnalytics.setUserProperty("loyalty_country", loyaltyCountry);
        return firebaseAnalytics;
    }
    
    /**
     * 構建基礎 super properties（不依賴 context）
     */
    public static Map<String, Object> getBaseProperties() {
        // Builds four identity fields from caches only. Mixpanel super properties and, in the same
        // form, trackMoEngageEvent both use them.
        Map<String, Object> props = new HashMap<>();
        String country =AppUtils.nullToEmpty(CityCache.getInstance().getCityCode());
        String lang =AppUtils.nullToEmpty(ConfigurationCache.getInstance().getLanguageCode());
        String email = AppUtils.nullToEmpty(UserCache.getInstance().getEmail());
        String gaid = ConfigurationCache.getInstance().getGoogleAdvertisingId();

        props.put("country_code", country);
        props.put("language", lang);
        props.put("user_id", email);
        props.put("ifa_gaid", gaid);

        return props;
    }
    
    /**
     * 獲取 Super Properties
     * 
     * @return Super properties map
     */
    public static Map<String,Object> getSuperProperties() {
        // Rebuilt on each call, so the result reflects the caches at call time.
        return buildSuperProperties();
    }

    /**
     * 獲取已設置屬性的 Firebase Analytics 實例
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        // Returns the instance with both the fixed and the extra user properties applied;
        // initializeAsync uses this.
        return applyFirebaseUserProperties();
    }

    //--------------PEOPLE------------------------
    
    /**
     * 設置 Mixpanel 用戶屬性（People Properties）
     */
    public static void setMixpanelPeopleProperties() {
        // Each setPeopleProperty call goes through getMixpanel, so calling this creates the
        // Mixpanel instance if needed.
        String country = AppUtils.nullToEmpty(CityCache.getInstance().getCityCode());
        String lang = AppUtils.nullToEmpty(ConfigurationCache.getInstance().getLanguageCode());
        String email = AppUtils.nullToEmpty(UserCache.getInstance().getEmail());
        String gaid = ConfigurationCache.getInstance().getGoogleAdvertisingId();

        String title = UserProfileManager.getRegisterTitle(Utils.getContext(), UserCache.getInstance().getTitle());
        String forename = UserCache.getInstance().getForeName();
        String surname = UserCache.getInstance().getSurName();
        String accountCreationDate = UserCache.getInstance().getCreateTime();
        String birthday = UserCache.getInstance().getUserBirthday();
        String aldanoDollarBalance = UserCache.getInstance().getPoints();
        String loyaltyTier = UserCache.getInstance().getLoyaltyTier();
        String loyaltyCountry = UserCache.getInstance().getCreateCountryCode();

        // User identification
        setPeopleProperty("country_code", country);
        setPeopleProperty("language", lang);
        setPeopleProperty("user_id", email);
        setPeopleProperty("ifa_gaid", gaid);
        setPeopleProperty("udid", AppUtils.getUuid());
        setPeopleProperty("os", "Android");
        setPeopleProperty("user_device", Build.MODEL);

        // User profile properties
        setPeopleProperty("title", title);
        setPeopleProperty("forename", forename);
        setPeopleProperty("surname", surname);
        setPeopleProperty("account_creation_date", accountCreationDate);
        setPeopleProperty("birthday", birthday);
        setPeopleProperty("aldano_dollar_balance", TextUtils.isEmpty(aldanoDollarBalance) ? "0" : aldanoDollarBalance);
        setPeopleProperty("log_in", UserCache.getInstance().isLoggedIn() ? "1" : "0");
        if (!TextUtils.isEmpty(loyaltyTier)) {
            setPeopleProperty("loyalty_tier", loyaltyTier);
        }
        setPeopleProperty("loyalty_country", loyaltyCountry);
    }

    /**
     * 設置 People Properties 並套用額外的 People 屬性
     */
    public static void syncPeopleProperties() {
        // Called from initializeAsync after super properties and Firebase properties are set.
        applyPeopleProperties();
    }
    
    //--------------MoEngage-------------------------
    
    
    /**
     * 設置 MoEngage 用戶屬性
     */
    public static void setMoEngageUserProfile() {
        // Most fields are sent only when non-empty, unlike the Mixpanel and Firebase versions,
        // which write empty values too.
        String country = AppUtils.nullToEmpty(CityCache.getInstance().getCityCode());
        String languageCode =  AppUtils.nullToEmpty(ConfigurationCache.getInstance().getLanguageCode());
        String email = AppUtils.nullToEmpty(UserCache.getInstance().getEmail());
        String firstName = UserCache.getInstance().getForeName();
        String lastName = UserCache.getInstance().getSurName();
        String createdTime = UserCache.getInstance().getCreateTime();
        String dob = UserCache.getInstance().getUserBirthday();
        String signUpCity = UserCache.getInstance().getCreateCountryCode();

        // User identification
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            // The name is set only when both parts exist; a forename without a surname sends no
            // name at all.
            MoEAnalyticsHelper.INSTANCE.setUserName(Utils.getContext(), String.format("%s %s", firstName, lastName));
            MoEAnalyticsHelper.INSTANCE.setFirstName(Utils.getContext(), firstName);
            MoEAnalyticsHelper.INSTANCE.setLastName(Utils.getContext(), lastName);
        }

        // Set email
        if (!TextUtils.isEmpty(email)) {
            MoEAnalyticsHelper.INSTANCE.setEmailId(Utils.getContext(), email);
        }

        // Set gender
        String gender = UserCache.getInstance().getGender();
        // Gender codes: "1" gives MALE, "2" gives FEMALE, and anything else, including null or
        // empty, gives OTHER, so a gender is always sent.
        if (TextUtils.equals("1", gender)) {
            MoEAnalyticsHelper.INSTANCE.setGender(Utils.getContext(), UserGender.MALE);
        } else if (TextUtils.equals("2", gender)) {
            MoEAnalyticsHelper.INSTANCE.setGender(Utils.getContext(), UserGender.FEMALE);
        } else {
            MoEAnalyticsHelper.INSTANCE.setGender(Utils.getContext(), UserGender.OTHER);
        }

        // Phone number
        String phoneCode = UserCache.getInstance().getPhoneCode();
        String mobile = UserCache.getInstance().getMobile();
        // A code of "0" counts as absent. For example, code "852" with mobile "12345678" gives
        // "+85212345678".
        if (!TextUtils.isEmpty(phoneCode) && !"0".equals(phoneCode)) {
            String phoneNumber = String.format("+%s%s", phoneCode, mobile);
            MoEAnalyticsHelper.INSTANCE.setMobileNumber(Utils.getContext(), phoneNumber);
        }

        // Account creation time
        if (!TextUtils.isEmpty(createdTime)) {
            // The value is read as seconds and multiplied by 1000 to get milliseconds; "1500"
            // becomes 1500000 before formatting.
            MoEAnalyticsHelper.INSTANCE.setUserAttribute(Utils.getContext(), "created_time", DateUtils.formatTimestamp(NumberUtils.parseLong(createdTime) * 1000L));
        }

        // Date of birth
        if (!TextUtils.isEmpty(dob) && !dob.equals("-") && !dob.equals("--")) {
            // "-" and "--" were skipped above like empty values. A parse result of 0 is treated as
            // unparseable, and no birth date is sent.
            long birthdayMillis = DateUtils.parseDate(dob, "yyyy-MM-dd");
            Date birthdayDate = birthdayMillis == 0L ? null : new Date(birthdayMillis);
            if (birthdayDate != null) {
                MoEAnalyticsHelper.INSTANCE.setBirthDate(Utils.getContext(), birthdayDate);
            }
        }

        // City
        if (!TextUtils.isEmpty(signUpCity)) {
            MoEAnalyticsHelper.INSTANCE.setUserAttribute(Utils.getContext(), "sign_up_city", signUpCity);
        }

        // Aldano user ID
        String userId = UserCache.getInstance().getUid();
        // This id is sent as a custom attribute; the MoEngage unique id below goes to setUniqueId
        // instead.
        if (!TextUtils.isEmpty(userId)) {
            MoEAnalyticsHelper.INSTANCE.setUserAttribute(Utils.getContext(), "aldano_user_id", userId);
        }

        // Unique ID
        String moengageUniqueId = UserCache.getInstance().getMoengageUniqueId();
        if (!TextUtils.isEmpty(moengageUniqueId)) {
            MoEAnalyticsHelper.INSTANCE.setUniqueId(Utils.getContext(), moengageUniqueId);
        }

        // Location
        String latitude = ConfigurationCache.getInstance().getLatitude();
        String longitude = ConfigurationCache.getInstance().getLongitude();
        // Both coordinates must be present, and each string is converted with
        // NumberUtils.parseDouble.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            MoEAnalyticsHelper.INSTANCE.setLocation(Utils.getContext(), NumberUtils.parseDouble(latitude), NumberUtils.parseDouble(longitude));
        }

        // Device attributes
        if (!TextUtils.isEmpty(languageCode)) {
            MoEAnalyticsHelper.INSTANCE.setUserAttribute(Utils.getContext(), "language", languageCode);
        }
        if (!TextUtils.isEmpty(country)) {
            MoEAnalyticsHelper.INSTANCE.setUserAttribute(Utils.getContext(), "country_code", country);
        }
    }

    // ========== 屬性套用方法 ==========
    
    /**
     * 應用 People properties
     */
    public static void applyPeopleProperties() {
        setMixpanelPeopleProperties();
        // Fixed fields are set first and extras second, so an extra with a fixed field's key
        // overwrites it. Entries with an empty key or a null value are skipped.
        if (peopleProperties != null && peopleProperties.size() > 0) {
            for (Map.Entry<String, Object> entry : peopleProperties.entrySet()) {
                Object value = entry.getValue();
                if (!TextUtils.isEmpty(entry.getKey()) && value != null) {
                    setPeopleProperty(entry.getKey(), value);
                }
            }
        }
    }

    /**
     * 應用 Firebase 用戶屬性
     */
    public static FirebaseAnalytics applyFirebaseUserProperties() {
        FirebaseAnalytics firebaseAnalytics = setFirebaseUserProperties();
        // Same order and skip rule as applyPeopleProperties. Values are turned into strings
        // because setUserProperty takes a String.
        if (firebaseUserProperties != null && firebaseUserProperties.size() > 0) {
            for (Map.Entry<String, Object> entry : firebaseUserProperties.entrySet()) {
                Object value = entry.getValue();
                if (!TextUtils.isEmpty(entry.getKey()) && value != null) {
                    firebaseAnalytics.setUserProperty(entry.getKey(), NumberUtils.valueToString(value));
                }
            }
        }
        return firebaseAnalytics;
    }

    /**
     * 應用 MoEngage 事件屬性
     */
    public static void applyMoEngageProperties() {
        // Writes only the extra attributes; setMoEngageUserProfile writes the fixed profile
        // separately.
        if (moEngageProperties != null && moEngageProperties.size() > 0) {
            for (Map.Entry<String, Object> entry : moEngageProperties.entrySet()) {
                Object value = entry.getValue();
                if (!TextUtils.isEmpty(entry.getKey()) && value != null) {
                    MoEAnalyticsHelper.INSTANCE.setUserAttribute(Utils.getContext(), entry.getKey(), value);
                }
            }
        }
    }

    /**
     * 更新用戶同步狀態
     * 執行 MoEngage 同步
     */
    public static void syncUser() {
        // Only MoEngage is synced here; Mixpanel and Firebase are refreshed in initializeAsync.
        syncMoEngageUser();
    }
    
    /**
     * 設置 MoEngage 用戶（僅限已登入用戶）
     */
    public static void syncMoEngageUser() {
        // Logged-out users are skipped entirely, including the extra attributes and the locale
        // tracking.
        if (!UserCache.getInstance().isLoggedIn()) {
            return;
        }
        // Profile first, then extras, so an extra sharing a profile attribute name such as
        // "language" is sent after it.
        setMoEngageUserProfile();
        applyMoEngageProperties();

        // Upload MoEngage data
        MoEAnalyticsHelper.INSTANCE.trackDeviceLocale(Utils.getContext());
    }

    /**
     * Sends an event to MoEngage with the caller's properties plus the four identity fields that
     * getBaseProperties also builds.
     */
    public static void trackMoEngageEvent(String eventName, Map<String,Object> properties) {
            Properties prop = new Properties();
            if (properties != null) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    Object value = entry.getValue();
                    // Null values and empty strings are dropped; non-string values such as 0 or
                    // false are kept.
                    if (value != null && (!(value instanceof String) || !TextUtils.isEmpty((String) value))) {
                        prop.addAttribute(entry.getKey(), value);
                    }
                }
            }

            String country = AppUtils.nullToEmpty(CityCache.getInstance().getCityCode());
            String lang = AppUtils.nullToEmpty(ConfigurationCache.getInstance().getLanguageCode());
            String email = AppUtils.nullToEmpty(UserCache.getInstance().getEmail());
            String gaid = ConfigurationCache.getInstance().getGoogleAdvertisingId();

            // Unlike the caller's values, these four are added without an emptiness check, so
            // every event carries them.
            prop.addAttribute("country_code", country);
            prop.addAttribute("language", lang);
            prop.addAttribute("user_id", email);
            prop.addAttribute("ifa_gaid", gaid);

            MoEAnalyticsHelper.INSTANCE.trackEvent(Utils.getContext(), eventName, prop);
    }
    
    /**
     * 構建 super properties
     */
    public static Map<String, Object> buildSuperProperties() {
        // Starts from fresh base fields and then copies superProperties over them, so caller
        // entries win when keys clash.
        Map<String, Object> props = getBaseProperties();

        if (superProperties != null) {
            props.putAll(superProperties);
        }
        
        return props;
    }
    
    /**
     * 將 location 添加到 Bundle
     */
    public static void addLocationToBundle(@NonNull Bundle params) {
        String latitude = ConfigurationCache.getInstance().getLatitude();
        String longitude = ConfigurationCache.getInstance().getLongitude();
        // Both coordinates must be non-empty; "22.3" and "114.2" give "[22.3,114.2]".
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            params.putString("location", String.format("[%s,%s]", latitude, longitude));
        }
    }

    /**
     * 將 location 添加到 Map
     */
    public static void addLocationToMap(@NonNull Map<String, Object> params) {
        // Same format as addLocationToBundle but written into a Map; trackAppOpenAffiliates uses
        // it.
        String latitude = ConfigurationCache.getInstance().getLatitude();
        String longitude = ConfigurationCache.getInstance().getLongitude();
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            params.put("location", String.format("[%s,%s]", latitude, longitude));
        }
    }
    
    /**
     * 更新 Mixpanel super properties 中的 location
     */
    public static void updateLocation() {
        String latitude = ConfigurationCache.getInstance().getLatitude();
        String longitude = ConfigurationCache.getInstance().getLongitude();
        
        // Registering location as a super property attaches it to later events. With either
        // coordinate missing, any location already registered stays unchanged.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            HashMap<String, Object> props = new HashMap<>();
            props.put("location", String.format("[%s,%s]", latitude, longitude));
            // May create the instance, which also schedules initializeAsync.
            MixpanelAPI mixpanelInstance = getMixpanel();
            mixpanelInstance.registerSuperPropertiesMap(props);
        }
    }
    


    

    public static void setPushToken(String firebaseToken) {
        // Ignored while no instance exists; the token is not kept for later.
        if (mixpanel != null) {
            mixpanel.getPeople().setPushRegistrationId(firebaseToken);
        }
    }

    /**
     * Empty ids are left out, and message_type is always "push".
     */
    public static void trackCampaignOpen(String push_id, String campaign_id) {
        HashMap<String, Object> props = new HashMap<>();
        if(!TextUtils.isEmpty(push_id))
            props.put("message_id", push_id);
        if(!TextUtils.isEmpty(campaign_id))
            props.put("campaign_id", campaign_id);
        props.put("message_type", "push");
        if (mixpanel != null) {
            mixpanel.trackMap("$campaign_open", props);
        }
    }

    /**
     * Same property rules as trackCampaignOpen, tracked as "$campaign_received".
     */
    public static void trackCampaignReceived(String push_id, String campaign_id) {
        HashMap<String, Object> props = new HashMap<>();
        if(!TextUtils.isEmpty(push_id))
            props.put("message_id", push_id);
        if(!TextUtils.isEmpty(campaign_id))
            props.put("campaign_id", campaign_id);
        props.put("message_type", "push");
        if (mixpanel != null) {
            mixpanel.trackMap("$campaign_received", props);
        }
    }

    /**
     * A null key or value is ignored, and a repeated key replaces the earlier value. The entry
     * reaches Mixpanel only when buildSuperProperties is next used for registration.
     */
    public static void addSuperProperty(String key, Object object) {
        if (key == null || object==null) return;
        superProperties.put(key, object);
    }

    /**
     * Same null and duplicate rules; the entry is sent on the next applyPeopleProperties.
     */
    public static void addPeopleProperty(String key, Object object) {
        if (key == null || object==null) return;
        peopleProperties.put(key, object);
    }
    /**
     * Same rules; the entry is applied on the next applyFirebaseUserProperties.
     */
    public static void addFirebaseUserProperty(String key, Object object) {
        if (key == null || object==null) return;
        firebaseUserProperties.put(key, object);
    }
    /**
     * Same rules; the entry is sent on the next syncMoEngageUser for a logged-in user.
     */
    public static void addMoEngageProperty(String key, Object object) {
        if (key == null || object==null) return;
        moEngageProperties.put(key, object);
    }
    
    /**
     * 統一設置 Mixpanel People Property
     */
    public static void setPeopleProperty(String name, Object value) {
        // Uses getMixpanel, so the first property set can create the instance. Setting a name
        // again replaces its earlier value.
        MixpanelAPI.People p = getMixpanel().getPeople();
        p.set(name,value);
    }

    /**
     * 刷新並發送 Mixpanel 事件隊列
     */
    public static void flush() {
        // Sends queued events now instead of waiting for the library's own schedule. This also
        // creates the instance if needed.
        getMixpanel().flush();
    }

    /**
     * Runs the one-time setup that getMixpanel schedules. Super properties are registered first so
     * later events carry them, and people properties are set before identify and the handoff of
     * the distinct id to AnalyticsReporter.
     */
    public static void initializeAsync() {
        Utils.runInBackground(new Utils.BackgroundTask<Void>(null) {
            @Override
            public Void doInBackground() {
                // Start time for the elapsed milliseconds logged at the end.
                long startTime = System.currentTimeMillis();
                // 2. 設置 super properties（Mixpanel）
                Map<String, Object> s_property = AnalyticsTracker.getSuperProperties();
                // Registers the merged base and extra super properties so they attach to events
                // tracked from here on.
                getMixpanel().registerSuperPropertiesMap(s_property);

                // 3. 獲取 Firebase Analytics 實例並設置屬性
                AnalyticsTracker.getFirebaseAnalytics();

                // 4. 設置 People Properties（Mixpanel）
                AnalyticsTracker.syncPeopleProperties();

                // 5. 以 distinct ID 調用 Mixpanel
                getMixpanel().identify(getMixpanel().getDistinctId());

                // 6. 將 distinct ID 傳給 AnalyticsReporter
                AnalyticsReporter
                        .getInstance()
                        .setMixpanelId(AnalyticsTracker.getDistinctId());

                //setMixpanelPeopleProperty Firebase Token
                String firebaseToken = ConfigurationCache.getInstance().getFirebaseAuthToken();
                // The token is split into two people properties. A 200-character token gives its
                // first 150 characters to firebase_subtoken1 and its last 50 to
                // firebase_subtoken2. Tokens of 150 characters or fewer are not stored at all.
                if (!TextUtils.isEmpty(firebaseToken) && firebaseToken.length() > 150) {
                    String token1 = firebaseToken.substring(0, 150);
                    String token2 = firebaseToken.substring(150);
                    AnalyticsTracker.setPeopleProperty("firebase_subtoken1", token1);
                    AnalyticsTracker.setPeopleProperty("firebase_subtoken2", token2);
                }

                // The MoEngage unique id is also stored on the Mixpanel profile as "aldano_id"
                // when present.
                String aldanoID = UserCache.getInstance().getMoengageUniqueId();
                if (!TextUtils.isEmpty(aldanoID)) {
                    AnalyticsTracker.setPeopleProperty("aldano_id", aldanoID);
                }


                // 7. 更新用戶狀態（MoEngage）
                AnalyticsTracker.syncUser();
                // Logs the elapsed milliseconds for the whole setup through
                // LogUtils.logErrorMessage.
                LogUtils.logErrorMessage("----------------"+(System.currentTimeMillis()-startTime));
                // The task's result type is Void, so null is the only value it can return.
                return null;
            }
        });
    }
}
