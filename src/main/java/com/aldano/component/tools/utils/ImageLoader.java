package com.aldano.component.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.AppUtils;

/**
 * The component screens' names for the app helpers (fonts on text views, links, keyboard, small
 * string rules); each one hands on to {@link AppUtils}.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void applyFont(Context context, int fontRes, TextView... views) {
        AppUtils.setTypefaceForViews(context, fontRes, views);
    }

    public static void applyFont(Context context, TextView view, int fontRes) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static void applyFont(boolean bold, TextView... views) {
        AppUtils.setBold(bold, views);
    }

    public static void applyTypeface(Context context, int fontRes, TextView... views) {
        AppUtils.setTypefaceForViews(context, fontRes, views);
    }

    public static void applyTypeface(boolean bold, TextView... views) {
        AppUtils.setBold(bold, views);
    }

    public static void applyTextStyle(boolean bold, TextView... views) {
        AppUtils.setBold(bold, views);
    }

    public static void setBold(boolean bold, TextView... views) {
        AppUtils.setBold(bold, views);
    }

    public static void setTypeface(Context context, int fontRes, TextView view) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static void applyFontStyle(Context context, TextView view, int fontRes) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static void bindStyle(Context context, TextView view, int fontRes) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static void applyButtonFont(Context context, TextView view, int fontRes) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static void loadIntoTextView(Context context, int fontRes, TextView view) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static void load(Context context, int fontRes, TextView view) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static void bindToTextView(Context context, int fontRes, TextView view) {
        AppUtils.setTypeface(context, view, fontRes);
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static void hideKeyboard(Activity activity, View view) {
        AppUtils.hideKeyboard(activity, view);
    }

    public static void openInBrowser(Context context, String url) {
        AppUtils.openUrlInBrowser(context, url);
    }

    public static void openUrl(Context context, String url) {
        AppUtils.openUrlInBrowser(context, url);
    }

    public static boolean isExpired(long lastTime, int minutes) {
        return AppUtils.isExpired(lastTime, minutes);
    }

    public static boolean isValidEmail(String email) {
        return AppUtils.isValidEmail(email);
    }

    public static String orDefault(String value, String defaultValue) {
        return AppUtils.orDefault(value, defaultValue);
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return AppUtils.defaultIfEmpty(value, defaultValue);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String[] getMonthNames(Context context) {
        return AppUtils.getMonthsShort(context);
    }

    public static String getDeviceToken() {
        return AppUtils.getDeviceToken();
    }

    /** In the special cities the online PDF viewer is out of reach, so files are downloaded. */
    public static boolean shouldDownloadFile() {
        return AppUtils.isInSpecialCity();
    }

    /** The display name of a city code ("" when the city is unknown). */
    public static String getCityName(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return "";
        }
        com.aldano.component.basiclib.bean.AldanoCityBean city = CityCache.getInstance().getCityBean(cityCode);
        return city == null ? "" : AppUtils.nullToEmpty(city.getName());
    }

    public static boolean isLoggedIn(Context context) {
        return UserCache.getInstance().isLoggedIn();
    }

    /** A numeric id from two parts, stable for the same parts. */
    public static String hashId(String first, String second) {
        return String.valueOf((AppUtils.nullToEmpty(first) + "_" + AppUtils.nullToEmpty(second)).hashCode() & 0x7fffffffL);
    }
}
