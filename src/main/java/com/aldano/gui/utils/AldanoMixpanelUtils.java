/*
 * Sends locally cached app and user details to Mixpanel, either as super properties attached to
 * tracked events or as fields on the user's people profile. The super-property method reads the
 * city and language caches and the app version. The login-gated profile method identifies the
 * user, registers push handling and writes account fields. The third method takes a server
 * data-collection result and sets birthday, referral and reservation fields. Each method returns
 * silently when the context or the Mixpanel instance is null.
 */
package com.aldano.gui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoUserDataCollectionResponseBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

public class AldanoMixpanelUtils {
    /**
     * Registers only non-empty values, so a missing city code, version or language leaves that key
     * out rather than sending an empty string; these keys use underscores, unlike the profile keys
     * written by initMixpanelPeople.
     */
    public static void initMixpanelSuperProperties(Context context, MixpanelAPI mixpanel) {
        if ((context == null) || (mixpanel == null)) {
            return;
        }
        AldanoCache cache = new AldanoCache(context);
        AldanoCityCache cityCache = new AldanoCityCache(context);

        Map<String, Object> superProperties = new HashMap<>();
        String cityCode = cityCache.getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            superProperties.put("Country_Code", cityCode);
        }
        String version = AldanoUtils.getVersionName(context);
        if (!TextUtils.isEmpty(version)) {
            superProperties.put("Version_Name", version);
        }
        String language = cache.getI18Language();
        if (!TextUtils.isEmpty(language)) {
            superProperties.put("App_Language", language);
        }
        mixpanel.registerSuperPropertiesMap(superProperties);
    }

    public static void initMixpanelPeople(Context context, MixpanelAPI mixpanel) {
        if ((context == null) || (mixpanel == null)) {
            return;
        }
        AldanoCache cache = new AldanoCache(context);
        AldanoCityCache cityCache = new AldanoCityCache(context);

        AldanoUserLoginCache userLoginCache = new AldanoUserLoginCache(context);
        // Nothing is sent for a logged-out user, including push registration.
        if (!userLoginCache.isLogin()) {
            return;
        }
        MixpanelAPI.People people = mixpanel.getPeople();

        String username = userLoginCache.getUserName();
        String email = userLoginCache.getEmail();
        // Username takes precedence over email; if both are empty, identify is skipped but the
        // fields below are still set.
        if (!TextUtils.isEmpty(username)) {
            people.identify(username);
        } else if (!TextUtils.isEmpty(email)) {
            people.identify(email);
        }

        people.initPushHandling(context.getString(R.string.firebase_project_sender_id));

        Map<String, Object> properties = new HashMap<>();

        String version = AldanoUtils.getVersionName(context);
        if (!TextUtils.isEmpty(version)) {
            properties.put("Version Name", version);
        }
        String cityCode = cityCache.getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            properties.put("Country code", cityCode);
        }
        String language = cache.getI18Language();
        if (!TextUtils.isEmpty(language)) {
            properties.put("Language", language);
        }
        // Unlike the other fields, this one is put even when username is empty or null.
        properties.put("user id", username);
        String title = userLoginCache.getTitle();
        if (!TextUtils.isEmpty(title)) {
            properties.put("Title", title);
        }
        String customAreaCode = userLoginCache.getCustomAreaCode();
        String mobile = userLoginCache.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            // The area code is prepended with a plus sign only when present: area code 852 and
            // mobile 91234567 give +85291234567, and without an area code the bare number is
            // stored.
            if (!TextUtils.isEmpty(customAreaCode)) {
                mobile = "+" + customAreaCode + mobile;
            }
            properties.put("Mobile number", mobile);
        }
        String points = userLoginCache.getPoints();
        if (!TextUtils.isEmpty(points)) {
            properties.put("Aldano Dollars Balance", points);
        }
        String createTime = userLoginCache.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            try {
                // The cached time is treated as seconds and scaled to milliseconds for formatting,
                // so 1500000000 becomes 1500000000000.
                Long longCreateTime = Long.valueOf(createTime);
                Long longTime = Long.valueOf(longCreateTime * 1000);
                properties.put("Registration date",
                        AldanoUtils.formatTimestampToDateString(context, longTime, "dd MMM yyyy, h:mm a", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        people.setMap(properties);
    }

    /**
     * Unlike initMixpanelPeople, this method does not check the login cache, and it writes each
     * field with a separate set call instead of one map.
     */
    public static void peopleDataCollections(Context context, AldanoUserDataCollectionResponseBean.UserData.UserDataResult result, MixpanelAPI mixpanel) {
        if ((context == null) || (result == null) || (mixpanel == null)) {
            return;
        }
        MixpanelAPI.People people = mixpanel.getPeople();

        String username = result.getUsername();
        String email = result.getEmail();
        if (!TextUtils.isEmpty(username)) {
            people.identify(username);
        } else if (!TextUtils.isEmpty(email)) {
            people.identify(email);
        }
        String birthday = result.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // Expects a year-month-day form: "1990-05-17" yields month "05" and day "17". The year
            // is never sent, and a value without a dash sets nothing.
            if (birthday.contains("-")) {
                String[] birthdayArray = birthday.split("-");
                if (birthdayArray.length > 1) {
                    people.set("Birthday Month", birthdayArray[1]);
                }
                if (birthdayArray.length > 2) {
                    people.set("Birthday Day", birthdayArray[2]);
                }
            }
        }
        // Counts are forwarded as the strings received, not converted to numbers.
        String count_referral = result.getCount_referral();
        if (!TextUtils.isEmpty(count_referral)) {
            people.set("# of referrals", count_referral);
        }
        String count_reservation = result.getCount_reservation();
        if (!TextUtils.isEmpty(count_reservation)) {
            people.set("# of reservations", count_reservation);
        }
        String first_reservation_create_time = result.getFirst_reservation_create_time();
        // Both reservation times use the same seconds-to-milliseconds conversion and date format
        // as the registration date, and a malformed value skips only that one field.
        if (!TextUtils.isEmpty(first_reservation_create_time)) {
            try {
                Long longTime = Long.valueOf(first_reservation_create_time);
                Long longTime2 = Long.valueOf(longTime * 1000);
                String time = AldanoUtils.formatTimestampToDateString(context, longTime2, "dd MMM yyyy, h:mm a", "");
                people.set("First reservation date", time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String last_reservation_create_time = result.getLast_reservation_create_time();
        if (!TextUtils.isEmpty(last_reservation_create_time)) {
            try {
                Long longTime = Long.valueOf(last_reservation_create_time);
                Long longTime2 = Long.valueOf(longTime * 1000);
                String time = AldanoUtils.formatTimestampToDateString(context, longTime2, "dd MMM yyyy, h:mm a", "");
                people.set("last time to make the reservation", time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
