/*
 * Wraps one lazily created Mixpanel instance behind static methods. Every reporting call goes
 * through getInitedInstance, which on first use builds the instance from the project token and at
 * once runs notifyParamers to push super properties and profile values read from the app caches.
 * notifyParamers identifies events and profile by the device id, hands the resulting distinct id
 * to Branch and registers super properties last. AldanoApplication.mApplication must be set before
 * the first call, because both steps dereference it.
 */
package com.aldano.gui.mixpanel;

import android.app.Application;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.R;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;
import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tracking {

    /**
     * Throws, so the class cannot be instantiated even through reflection; it is used only through
     * static methods.
     */
    private Tracking() throws Exception {
        throw new Exception("not");
    }

    /**
     * Null until the first getInitedInstance call; every method except getMixpanelDistinctId
     * creates it on demand.
     */
    private static MixpanelAPI mixpanelInstance;

    public static void init() {
        getInitedInstance();
    }

    /**
     * The inner recheck stops a thread that waited on the lock from building a second instance and
     * pushing properties again. The field is assigned before notifyParamers runs because that
     * method calls back into here and reads the field directly; with the field still null, the
     * reentrant lock would let it recurse.
     */
    private static MixpanelAPI getInitedInstance() {
        if (mixpanelInstance == null) {
            synchronized (Tracking.class) {
                if (mixpanelInstance == null) {
                    Application app = AldanoApplication.mApplication;
                    String token = app.getString(R.string.mixpanel_project_token);
                    // Mixpanel's debug logging follows the app's own log switch; this static flag
                    // is set before the instance exists.
                    MPConfig.DEBUG = LogUtils.isLog();
                    mixpanelInstance = MixpanelAPI.getInstance(app, token);
                    notifyParamers();
                }
            }
        }
        return mixpanelInstance;
    }

    public static void report(String event) {
        getInitedInstance().track(event);
    }

    public static void report(String event, Map<String, Object> properties) {
        getInitedInstance().trackMap(event, properties);
    }

    public static void startTrack(String event) {
        getInitedInstance().timeEvent(event);
    }

    /**
     * Tracks the same name again; after a matching startTrack the library attaches the elapsed
     * time, e.g. startTrack("Search") then endTrack("Search") three seconds later reports Search
     * with about three seconds' duration. Without a startTrack it is a plain report.
     */
    public static void endTrack(String event) {
        getInitedInstance().track(event);
    }

    /**
     * Sends queued events now instead of waiting for the library's own flush schedule.
     */
    public static void manuallyFlush() {
        getInitedInstance().flush();
    }

    /**
     * Each call re-reads the caches and overwrites both property sets. If it runs before any init,
     * its first addPeopleProperty starts initialization, which runs this method once, nested,
     * before the outer call carries on.
     */
    public static void notifyParamers() {
        Map<String, Object> map = new HashMap<>();
        String countryCode = AldanoUtils.getString(AldanoCityCache.getInstance(AldanoApplication.mApplication).getCityCode());
        String i18n = AldanoUtils.getString(AldanoCache.getInstance(AldanoApplication.mApplication).getI18Language());
        String userId = AldanoUtils.getString(AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getUserName());
        String gaid = AldanoCache.getInstance(AldanoApplication.mApplication).getGoogleAdvertisingId();
        // super property
        map.put(AldanoTrackingConstant.SUPER_PROPERTY_COUNTRY_CODE, countryCode);
        map.put(AldanoTrackingConstant.SUPER_PROPERTY_LANGUAGE, i18n);
        map.put(AldanoTrackingConstant.SUPER_PROPERTY_USER_ID, userId);
        map.put(AldanoTrackingConstant.SUPER_PROPERTY_IFA_GAID, gaid);
        // people
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_COUNTRY_CODE, countryCode);
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_LANGUAGE, i18n);
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_USER_ID, userId);
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_IFA_GAID, gaid);
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_UDID, AldanoUtils.getDeviceId(AldanoApplication.mApplication));
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_OS, "Android");
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_DEVICE, Build.MODEL);

        addPeopleProperty(AldanoTrackingConstant.PEOPLE_TITLE, AldanoUserModel.getUserTitle(AldanoApplication.mApplication, AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getTitle()));
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_FORE_NAME, AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getForeName());
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_SUR_NAME, AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getSurName());
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_ACCOUNT_CREATION_DATE, AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getCreateTime());
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_BIRTHDAY, AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getUserBirthday());
        String aldanoDollars = AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getPoints();
        // An empty or null balance is sent as "0": "" gives "0", while "120" stays "120".
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_ALDANO_DOLLAR_BALANCE, TextUtils.isEmpty(aldanoDollars) ? "0" : aldanoDollars);
        String level = AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getLoyaltyTier();
        // Skipped when empty, so a blank tier leaves any tier already on the profile.
        if (!TextUtils.isEmpty(level)) {
            addPeopleProperty(AldanoTrackingConstant.PEOPLE_LOYALTY_TIER, level);
        }
        addPeopleProperty(AldanoTrackingConstant.PEOPLE_LOYALTY_COUNTRY, AldanoUserLoginCache.getInstance(AldanoApplication.mApplication).getUserCreateCountryCode());

        String udid = AldanoUtils.getDeviceId(AldanoApplication.mApplication);
        // The distinct id is the device id for events and profile alike, not the user id.
        mixpanelInstance.identify(udid);
        mixpanelInstance.getPeople().identify(udid);

        // Must follow identify so Branch receives the device-based distinct id rather than the one
        // in use before.
        Branch branch = Branch.getInstance();
        branch.setRequestMetadata("$mixpanel_distinct_id", getMixpanelDistinctId());

        String firebaseMessageToken = AldanoCache.getInstance(AldanoApplication.mApplication).getFirebaseMessageToken();
        if (!TextUtils.isEmpty(firebaseMessageToken)) {
            Tracking.getInitedInstance().getPeople().setPushRegistrationId(firebaseMessageToken);
        }

        // Registered last; super properties are attached to every event tracked from then on.
        getInitedInstance().registerSuperPropertiesMap(map);
    }

    /**
     * Any exception yields an empty JSONObject, so callers never get null; on success the device
     * info is nested under "deviceInfo".
     */
    public static JSONObject getPublicProperty() {
        try {
            JSONObject json = getInitedInstance().getSuperProperties();
            Map<String, String> deviceInfo = getInitedInstance().getDeviceInfo();
            JSONObject deviceInfoJson = new JSONObject(deviceInfo);
            json.put("deviceInfo", deviceInfoJson);
            return json;
        } catch (Exception e) {
            // fall back to an empty property set
        }
        return new JSONObject();
    }

    public static void addPeopleProperty(String key, Object value) {
        getInitedInstance().getPeople().set(key, value);
    }

    /**
     * Adds to the caller's map in place: with latitude "1.29" and longitude "103.85" cached, it
     * puts ["1.29", "103.85"] under "location"; if either is empty or null, the map is left
     * untouched.
     */
    public static void setEventLocationList(@NonNull Map<String, Object> map) {
        String lat = AldanoCache.getInstance(AldanoApplication.mApplication).getLatitude();
        String lng = AldanoCache.getInstance(AldanoApplication.mApplication).getLongitude();
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(lat);
        list.add(lng);
        map.put(AldanoTrackingConstant.EVENT_LOCATION, list);
    }

    /**
     * Null or empty ids are left out, and message_type is always "push"; trackPushOpen builds the
     * same map and differs only in the event name.
     */
    public static void trackPushReceived(String messageId, String campaignId) {
        HashMap<String, Object> con = new HashMap<>();
        if (!TextUtils.isEmpty(messageId)) {
            con.put(AldanoTrackingConstant.EVENT_MESSAGE_ID, messageId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            con.put(AldanoTrackingConstant.EVENT_CAMPAIGN_ID, campaignId);
        }
        con.put(AldanoTrackingConstant.EVENT_MESSAGE_TYPE, "push");
        Tracking.report(AldanoTrackingConstant.MESSAGE_RECEIVED, con);
    }

    public static void trackPushOpen(String messageId, String campaignId) {
        HashMap<String, Object> con = new HashMap<>();
        if (!TextUtils.isEmpty(messageId)) {
            con.put(AldanoTrackingConstant.EVENT_MESSAGE_ID, messageId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            con.put(AldanoTrackingConstant.EVENT_CAMPAIGN_ID, campaignId);
        }
        con.put(AldanoTrackingConstant.EVENT_MESSAGE_TYPE, "push");
        Tracking.report(AldanoTrackingConstant.MESSAGE_OPENED, con);
    }

    /**
     * Returns "" without creating the instance when none exists yet, unlike the other methods,
     * which initialize on demand.
     */
    public static String getMixpanelDistinctId() {
        if (mixpanelInstance == null) {
            return "";
        }
        return mixpanelInstance.getDistinctId();
    }
}
