package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import com.aldano.framework.utils.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import app.cache.CityCache;
import app.cache.ConfigurationCache;

/**
 * App-wide helpers: fonts on text views, keyboard, network state, strings and numbers, device and
 * store facts.
 */
public class AppUtils {

    /** Cities in mainland China: maps, push and sign-in use the local services there. */
    public static final String[] SPECIAL_CITY_CODES = {"SHANGHAI", "BEIJING"};
    public static final String ACTION_PREFIX = "action:";
    public static final String DEFAULT_CHANNEL = "googlePlay";
    public static final String COUNTRY_CODES_ASSET = "country_codes.json";
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>|&[a-zA-Z]+;|&#\\d+;");
    private static String uuid;

    // ---- fonts ----

    /**
     * Applies a font resource to the view. A selector that is no font resource (such as -101, the
     * selected-tab marker) makes the text bold in the default family.
     */
    public static void setTypeface(Context context, TextView view, int fontRes) {
        if (context == null || view == null) {
            return;
        }
        Typeface typeface = null;
        if (fontRes > 0) {
            try {
                typeface = ResourcesCompat.getFont(context, fontRes);
            } catch (Resources.NotFoundException e) {
                Log.w("AppUtils", "font not found: " + fontRes);
            }
        }
        view.setTypeface(typeface != null ? typeface : Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    public static void setTypefaceForViews(Context context, int fontRes, TextView... views) {
        if (views == null) {
            return;
        }
        for (TextView view : views) {
            setTypeface(context, view, fontRes);
        }
    }

    /** Fake-bold paint on each view, keeping its typeface. */
    public static void setBold(boolean bold, TextView... views) {
        if (views == null) {
            return;
        }
        for (TextView view : views) {
            if (view != null) {
                view.getPaint().setFakeBoldText(bold);
                view.invalidate();
            }
        }
    }

    // ---- keyboard ----

    /** Hides the soft keyboard of the given view, or else of the activity's focused view. */
    public static void hideKeyboard(Activity activity, View view) {
        View target = view;
        if (target == null && activity != null) {
            target = activity.getCurrentFocus();
            if (target == null) {
                target = activity.getWindow().getDecorView();
            }
        }
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        Context ctx = context != null ? context : Utils.getApp();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---- strings and numbers ----

    public static String orDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getOrDefault(String value, String defaultValue) {
        return orDefault(value, defaultValue);
    }

    /** Lower case and trimmed, for matching search keywords ("" for null). */
    public static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    public static String normalizeOrDefault(String value, String defaultValue) {
        return value == null ? defaultValue : normalize(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value.trim());
    }

    /** A plain decimal number, with an optional sign and fraction: "4.5", "-3", "12". */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** Only the digits 0-9, at least one. */
    public static boolean isDigits(String value) {
        return !TextUtils.isEmpty(value) && value.matches("\\d+");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return isValidEmail(email);
    }

    /**
     * A country calling code (digits, an optional "+") and a local number of 5 to 15 digits.
     */
    public static boolean isValidNumberPair(String countryCode, String phone) {
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phone)) {
            return false;
        }
        return countryCode.trim().matches("\\+?\\d{1,4}") && phone.trim().matches("\\d{5,15}");
    }

    public static boolean isValidPhoneNumber(String countryCode, String phone) {
        return isValidNumberPair(countryCode, phone);
    }

    /** Thousands separators: "12345" gives "12,345"; text that is no number comes back as it is. */
    public static String formatNumber(String number) {
        if (!isNumeric(number)) {
            return number;
        }
        return new DecimalFormat("#,##0.##").format(Double.parseDouble(number));
    }

    public static String formatInt(long number) {
        return new DecimalFormat("#,##0").format(number);
    }

    public static boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }

    /** The text of HTML markup without tags, trimmed. */
    public static String stripHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }

    /** Trims the text and drops the line breaks and markup the API leaves in addresses and hours. */
    public static String strip(String text) {
        if (text == null) {
            return "";
        }
        String plain = isHtml(text) ? Html.fromHtml(text).toString() : text;
        return plain.trim();
    }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ENGLISH) + text.substring(1);
    }

    /** The payload of an "action:" link (e.g. "action:{...}" gives "{...}"). */
    public static String removeActionPrefix(String url) {
        if (url == null) {
            return "";
        }
        return url.startsWith(ACTION_PREFIX) ? url.substring(ACTION_PREFIX.length()) : url;
    }

    public static String getLastPathSegment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(nullToEmpty(text).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            return "";
        }
    }

    /** The upper-case first letter for an A-Z index, "#" for anything else. */
    public static String getSectionLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        String letter = text.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /** Chinese characters as their pinyin (no tones); other characters stay. */
    public static String toPinyin(String text) throws BadHanyuPinyinOutputFormatCombination {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0].replaceAll("\\d", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String[] getMonthsShort(Context context) {
        return new DateFormatSymbols(Locale.getDefault()).getShortMonths();
    }

    /** True when more than the given minutes have passed since the time (0 counts as never set). */
    public static boolean isExpired(long lastTime, int minutes) {
        return lastTime <= 0 || System.currentTimeMillis() - lastTime > minutes * 60000L;
    }

    /** Whether a JSON answer's status code (the "status":{"code":..} envelope) is the given one. */
    public static boolean hasJsonStatusCode(String code, String json) {
        try {
            org.json.JSONObject status = new org.json.JSONObject(json).optJSONObject("status");
            return status != null && TextUtils.equals(code, status.optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether a JSON answer's CODE (the {"CODE":..} envelope) is the given one. */
    public static boolean hasJsonCode(String code, String json) {
        try {
            return TextUtils.equals(code, new org.json.JSONObject(json).optString("CODE"));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- city, locale, device ----

    public static boolean isInSpecialCity() {
        String cityCode = CityCache.getInstance().getCityCode();
        for (String code : SPECIAL_CITY_CODES) {
            if (code.equalsIgnoreCase(cityCode)) {
                return true;
            }
        }
        return false;
    }

    /** Puts the stored language on the context's resources; true when a language was stored. */
    public static boolean applyLocale(ConfigurationCache prefs, Context context) {
        if (prefs == null || context == null) {
            return false;
        }
        String language = prefs.getLocaleLanguage();
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return true;
    }

    /** A random id made once per device and kept in the configuration store. */
    public static synchronized String getUuid() {
        if (uuid == null) {
            ConfigurationCache cache = ConfigurationCache.getInstance();
            uuid = cache.getDeviceId();
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                cache.setDeviceId(uuid);
            }
        }
        return uuid;
    }

    /** The push token the device registered, else the device id. */
    public static String getDeviceToken() {
        String token = ConfigurationCache.getInstance().getFirebaseMessageToken();
        return TextUtils.isEmpty(token) ? getUuid() : token;
    }

    public static String getBaseUrl() {
        return CityCache.getInstance().getCountryUrl();
    }

    public static void fetchAdvertisingId() {
        // No advertising-id service is bound in this build; the device id stands for it.
        getUuid();
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaweiDevice() {
        return isHuawei();
    }

    public static boolean isNewUi() {
        return true;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The store the build was made for, from the manifest's "CHANNEL" meta-data. */
    public static String getStoreChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String channel = metaData == null ? null : metaData.getString("CHANNEL");
            return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
        } catch (Exception e) {
            return DEFAULT_CHANNEL;
        }
    }

    public static String getChannel(Context context) {
        return getStoreChannel(context);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Notifications on, and on Android O and later, no channel switched off. */
    public static boolean areNotificationsAndChannelsEnabled(Context context) {
        if (!areNotificationsEnabled(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                List<android.app.NotificationChannel> channels = manager.getNotificationChannels();
                for (android.app.NotificationChannel channel : channels) {
                    if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        startSafely(context, intent);
    }

    public static void openUrlInBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openAppRating() {
        Context context = Utils.getApp();
        startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void openHuaweiRating() {
        Context context = Utils.getApp();
        startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=" + context.getPackageName())));
    }

    private static void startSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AppUtils", "no activity for " + intent);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", nullToEmpty(text)));
        }
    }

    public static void copyAddress(Context context, String address) {
        copyToClipboard(context, address);
    }

    public static boolean isForeground(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.hasWindowFocus();
    }

    public static boolean isAppInForeground() {
        Context context = Utils.getApp();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    // ---- files ----

    /** The app's external files folder of the type, with a trailing "/"; internal files if absent. */
    public static String getExternalDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type == null ? "" : type);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getStorageDir(Context context, String type) {
        return getExternalDir(context, type);
    }

    /** The country calling codes shipped in assets, as JSON text ("" if missing). */
    public static String readAssetCountryCodes(Context context) {
        try (InputStream in = context.getAssets().open(COUNTRY_CODES_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w("AppUtils", "country codes: " + e);
            return "";
        }
    }
}
