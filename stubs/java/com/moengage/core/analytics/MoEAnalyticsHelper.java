// Stand-in for the MoEngage core SDK (com.moengage.core.analytics.MoEAnalyticsHelper): MoEngage is not served by
// any registry. User attributes and events are kept in memory; nothing is sent to a MoEngage server.
package com.moengage.core.analytics;

import android.content.Context;

import com.moengage.core.Properties;
import com.moengage.core.model.AppStatus;
import com.moengage.core.model.UserGender;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MoEAnalyticsHelper {

    public static final MoEAnalyticsHelper INSTANCE = new MoEAnalyticsHelper();

    public final Map<String, Object> userAttributes = new LinkedHashMap<>();
    public final List<String> trackedEvents = new ArrayList<>();
    public AppStatus appStatus;

    private MoEAnalyticsHelper() {
    }

    public void setAppStatus(Context context, AppStatus status) {
        appStatus = status;
    }

    public void setUniqueId(Context context, Object uniqueId) {
        setUserAttribute(context, "USER_ATTRIBUTE_UNIQUE_ID", uniqueId);
    }

    public void setUserName(Context context, String name) {
        setUserAttribute(context, "USER_ATTRIBUTE_USER_NAME", name);
    }

    public void setFirstName(Context context, String firstName) {
        setUserAttribute(context, "USER_ATTRIBUTE_USER_FIRST_NAME", firstName);
    }

    public void setLastName(Context context, String lastName) {
        setUserAttribute(context, "USER_ATTRIBUTE_USER_LAST_NAME", lastName);
    }

    public void setEmailId(Context context, String email) {
        setUserAttribute(context, "USER_ATTRIBUTE_USER_EMAIL", email);
    }

    public void setGender(Context context, UserGender gender) {
        setUserAttribute(context, "USER_ATTRIBUTE_USER_GENDER", gender.name().toLowerCase(Locale.ROOT));
    }

    public void setMobileNumber(Context context, String number) {
        setUserAttribute(context, "USER_ATTRIBUTE_USER_MOBILE", number);
    }

    public void setBirthDate(Context context, Date birthDate) {
        setUserAttribute(context, "USER_ATTRIBUTE_USER_BDAY", birthDate);
    }

    public void setLocation(Context context, double latitude, double longitude) {
        setUserAttribute(context, "last_known_location", new double[]{latitude, longitude});
    }

    public synchronized void setUserAttribute(Context context, String name, Object value) {
        userAttributes.put(name, value);
    }

    public void trackDeviceLocale(Context context) {
        setUserAttribute(context, "LOCALE_LANGUAGE", Locale.getDefault().toLanguageTag());
    }

    public synchronized void trackEvent(Context context, String eventName, Properties properties) {
        trackedEvents.add(eventName);
    }
}
