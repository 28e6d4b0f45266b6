package com.aldano.gui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

/** The old generation's name for the app-wide helpers in {@link AppUtils}, under its old method names. */
public class AldanoUtils extends AppUtils {

    public static void applyFont(Context context, TextView view, int fontRes) {
        setTypeface(context, view, fontRes);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static void hideSoftInputKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static String getString(String value) {
        return nullToEmpty(value);
    }

    public static boolean isCacheOverdue(long timestamp, int minutes) {
        return isExpired(timestamp, minutes);
    }

    public static String getDeviceId(Context context) {
        return getUuid();
    }

    public static void applyFont(Context context, int fontRes, TextView... views) {
        setTypefaceForViews(context, fontRes, views);
    }

    public static String getString(String value, String fallback) {
        return defaultIfEmpty(value, fallback);
    }

    public static String getPhoneCodesJson(Context context) {
        return readAssetCountryCodes(context);
    }

    /** A font named by its old asset file ("OpenSans-Bold.ttf") is the font resource of that name (opensans_bold). */
    public static void applyFont(Context context, TextView view, String fontFile) {
        String name = fontFile.replace(".ttf", "").replace('-', '_').toLowerCase(java.util.Locale.ROOT);
        setTypeface(context, view, context.getResources().getIdentifier(name, "font", context.getPackageName()));
    }

    public static boolean isEmpty(String value) {
        return isEmptyOrNull(value);
    }

    public static String getAlpha(String text) {
        return getSectionLetter(text);
    }

    public static String chineneToSpell(String text) throws net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination {
        return toPinyin(text);
    }

    public static boolean isMainlandChina() {
        return isInSpecialCity();
    }

    /** Puts the language kept in the old cache on the context's resources; true when one was kept. */
    public static boolean setLocale(com.aldano.gui.cache.AldanoCache cache, Context context) {
        String language = cache == null ? null : cache.getLocaleLanguage();
        if (context == null || isEmpty(language)) {
            return false;
        }
        java.util.Locale locale = new java.util.Locale(language);
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return true;
    }

    public static java.util.HashMap<String, String> getNecessaryParams(Context context) {
        return com.aldano.gui.network.HttpParameterGenerator.getNecessaryParams(context);
    }

    public static void replaceJsonObjectNullValue(com.google.gson.JsonObject jsonObject, Class<?> cls) {
        JsonUtils.replaceJsonObjectNullValue(jsonObject, cls);
    }

    public static void copyTextToClip(Context context, String text) {
        copyToClipboard(context, text);
    }

    public static void applyFont(Context context, String fontFile, TextView... views) {
        for (TextView view : views) applyFont(context, view, fontFile);
    }

    public static boolean isOpenGPS(Context context) {
        return app.json.PermissionUtils.isLocationEnabled(context);
    }

    public static float calculateTwoLocationDistance(android.location.Location from, android.location.Location to) {
        return from.distanceTo(to);
    }

    public static String getMenuName(String menuUrl) {
        return getLastPathSegment(menuUrl);
    }

    /** Menu PDFs are kept under the app's storage directory "menu". */
    public static String getRestaurantMenuFolderPath(Context context) {
        return getStorageDir(context, "menu");
    }

    public static String[] getMonthFullNameArray(Context context) {
        return new java.text.DateFormatSymbols(java.util.Locale.getDefault()).getMonths();
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /** The app's storage directory, ending in a separator. */
    public static String getExternStorage(Context context) {
        return getStorageDir(context, null);
    }
}
