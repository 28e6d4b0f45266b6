/*
 * Builds the parameter maps and urls that requests carry. addDeviceParams writes user profile
 * fields (only when logged in) and device identifiers into a form map, and requestWithUserInfo
 * relies on it. appendTrackingParams adds getTokenParams values and a distinct_id to http urls,
 * adding the token only for hosts that isOwnHost accepts. getCommonParams and its variants build a
 * fresh map from the user and configuration caches on each call. buildUrlWithParams and
 * parseQueryParams join and split query strings.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import menu.DialogHelper;

import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;

import app.util.AppUtils;
import app.util.LogUtils;

/**
 * Provide request Parameters for application.
 */
public class RequestParams {
    /**
     * Sent as the "source" value by getCommonParams and getTokenParams.
     */
    public final static String PLATFORM = "android";

    /**
     * Existing keys with the same names are overwritten. Cached values can be null, which is why
     * requestWithUserInfo removes nulls after calling this.
     */
    public static void addDeviceParams(Map<String, String> params) {
        if (params == null)
            return;

        UserCache userCache = UserCache.getInstance();
        // When logged out, only the device fields below are added.
        if (userCache.isLoggedIn()) {
            params.put("userId", userCache.getUid());
            params.put("userRegistrationTime", userCache.getCreateTime());
            params.put("userLastName", userCache.getSurName());
            params.put("userFirstName", userCache.getForeName());
            params.put("userEmail", userCache.getEmail());
            params.put("aldanoDollarBalance", userCache.getPoints());
            params.put("aldanoMembership", userCache.getLoyaltyTier());
            String phoneCode = userCache.getPhoneCode();
            String mobile = userCache.getMobile();
            // A phone code of "44" and a mobile of "7700" give "+447700". An empty code or "0"
            // leaves the mobile as stored.
            if (!TextUtils.isEmpty(phoneCode) && !"0".equals(phoneCode)) {
                mobile = String.format("+%s%s", phoneCode, mobile);
            }

            params.put("userMobile", mobile);
        }

        params.put("terminalType", "APP");
        params.put("routerMac", ConfigurationCache.getInstance().getDeviceMacAddress());
        params.put("IMSI", ConfigurationCache.getInstance().getDeviceImsi());
        // The "IMEI" key carries the Android ID from ConfigurationCache.
        params.put("IMEI", ConfigurationCache.getInstance().getDeviceAndroidId());
        params.put("phoneModel", Build.MODEL);
        params.put("phoneBrand", Build.MANUFACTURER);
        params.put("deviceId", ConfigurationCache.getInstance().getDeviceId());
        // The daylight flag true makes this the daylight-time short name whatever the date, e.g.
        // "BST" for Europe/London in winter. Zones without daylight time give their standard name.
        params.put("timeZone", TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
    }

    /**
     * 为了方便处理每次请求都需要添加公用参数 1、没有token之类的参数时添加 2、是自家的域名时添加distinct_id 3、skip path is pdf
     */
    public static String appendTrackingParams(Context context, String baseUrl, boolean includeCo) {
        // Null, empty and non-http urls are returned unchanged.
        if (!TextUtils.isEmpty(baseUrl) && (baseUrl.startsWith("https") || baseUrl.startsWith("http"))) {
            // The test runs on the whole url, so "a.pdf?x=1" does not end in ".pdf" and still gets
            // parameters.
            if (baseUrl.toLowerCase().endsWith(".pdf")) {
                return baseUrl;
            }

            // The dialog only warns the user; the url is still built and returned.
            if (!AppUtils.isNetworkAvailable(context) && context instanceof Activity) {
                DialogHelper.showNetworkErrorDialog((Activity) context);
            }

            try {

                Uri uri = Uri.parse(baseUrl);
                Uri.Builder builder = uri.buildUpon();
                HashMap<String, String> params = getTokenParams(context);
                boolean ownHost = isOwnHost(uri, true);
                for (String param : params.keySet()) {
                    // isOwnHost is called here with the co-host flag true, so the token is added
                    // for all three booking hosts and no others.
                    if ("token".equals(param) && !ownHost) {
                        continue;
                    }
                    // A parameter already in the url is kept, but an empty one counts as missing:
                    // "?lang=" gains a second "lang" entry.
                    if (TextUtils.isEmpty(uri.getQueryParameter(param))) {
                        builder.appendQueryParameter(param, params.get(param));
                    }
                }
                if (TextUtils.isEmpty(uri.getQueryParameter("distinct_id"))) {
                    // This check uses the caller's flag, so with includeCo false a url on
                    // booking.example gets no distinct_id.
                    if (isOwnHost(uri, includeCo)) {
                        String mixPanelId = AnalyticsTracker.getDistinctId();
                        builder.appendQueryParameter("distinct_id", mixPanelId);
                    }
                }
                return builder.toString();
            } catch (Exception e) {
                // On any parse failure the original url is returned unchanged.
                LogUtils.logException(baseUrl, e);
            }
            return baseUrl;
        }
        return baseUrl;
    }


    /**
     * Names and values are appended without url encoding, and pairs with an empty name or value
     * are skipped. "a.com" with {x:"1"} gives "a.com?x=1". If every pair is skipped, trimming the
     * last character removes the lone "?" or "&", so "a.com" stays "a.com". A null or empty base
     * gives "".
     */
    public static String buildUrlWithParams(String baseUrl, Map<String, String> params) {
        if (!TextUtils.isEmpty(baseUrl)) {
            String url = "";
            if (params == null || params.size() == 0) {
                return baseUrl;
            }
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append(baseUrl);
            if (baseUrl.contains("?")) {
                paramBuilder.append("&");
            } else {
                paramBuilder.append("?");
            }
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String paramName = entry.getKey();
                String paramValue = entry.getValue();
                if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
                    paramBuilder.append(paramName).append("=").append(paramValue).append("&");
                }
            }
            if (paramBuilder.length() > 0) {
                url = paramBuilder.substring(0, paramBuilder.length() - 1);
            }
            return url;
        }
        return "";
    }

    /**
     * login_token and uid are added only when non-empty, while country_code and distinct_id are
     * put even when the cache returns null.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", PLATFORM);
        params.put("country_code", CityCache.getInstance().getCityCode());
        params.put("appVersionInfo", AppUtils.getVersionName(context));
        params.put("lang", ConfigurationCache.getInstance().getLanguageCode());

        String login_token = UserCache.getInstance().getLoginToken();
        if (!TextUtils.isEmpty(login_token)) {
            params.put("login_token", login_token);
        }

        String uid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        String mixPanelId = AnalyticsTracker.getDistinctId();
        params.put("distinct_id", mixPanelId);

        return params;
    }

    public static HashMap<String, String> getParamsWithoutCountry(Context context) {
        HashMap<String, String> params = getCommonParams(context);
        params.remove("country_code");
        return params;
    }

    /**
     * Sends the app version under "version", where getCommonParams uses "appVersionInfo", and
     * sends the login token under "token".
     */
    public static HashMap<String, String> getTokenParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("source", PLATFORM);
        params.put("version", AppUtils.getVersionName(context));
        params.put("lang", ConfigurationCache.getInstance().getLanguageCode());
        String token = UserCache.getInstance().getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        return params;
    }

    /**
     * The two -cn and -cc hosts always count; booking.example counts only when includeCoHost is
     * true. A url with no host is never own.
     */
    public static boolean isOwnHost(Uri uri, boolean includeCoHost) {

        String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return false;
        }

        return (includeCoHost && isHostOrSubdomain(host, "booking.example")) ||
                isHostOrSubdomain(host, "booking-cn.example")
                ||
                isHostOrSubdomain(host, "booking-cc.example");
    }

    private static boolean isHostOrSubdomain(String host, String domain) {
        // The leading dot keeps "notbooking-cn.example" from matching while
        // "api.booking-cn.example" matches.
        return host.equals(domain) || host.endsWith("." + domain);
    }


    /**
     * extract query params form an URL.
     *
     * @param url the url to parse.
     * @return map containing key/value pairs of the name/value from query string(url parameters)
     * @throws UnsupportedEncodingException if parsing if key/value as UTF-8 is not supported.
     */
    public static Map<String, String> parseQueryParams(URL url) throws UnsupportedEncodingException {
        // A LinkedHashMap keeps the query's order, and for a repeated key the last value wins.
        final Map<String, String> nvps = new LinkedHashMap<>();
        final String queryString = url.getQuery();

        if (TextUtils.isEmpty(queryString)) {
            return nvps;
        }

        final String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            final int idx = pair.indexOf('=');
            // Pairs with no '=' or an empty value are dropped, so "a=1&b=&c" gives {a=1}, while
            // "=x" is kept under an empty key.
            if (idx != -1 && pair.length() > idx + 1) {
                // URLDecoder also turns '+' into a space.
                final String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                final String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                nvps.put(key, value);
            }
        }

        return nvps;
    }
}
