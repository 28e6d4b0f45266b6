/*
 * Fetches the entry API configuration, checks it, and spreads its data into several caches.
 * fetchApiEntry sends the request without a login token. An empty body falls back to the cached
 * response, and the text is parsed. Only a response with code A120 and non-null DATA reaches
 * applyEntryResponse. That method stores the raw response with an expiry, then city JSON and
 * ordered codes, languages, per-city profile URLs and the entry API version. The caller's listener
 * is held weakly and is told only of failures and accepted successes. A parse or processing error
 * drops the cached response.
 */
package app.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.aldano.component.basiclib.bean.AldanoAPIEntryResponseBean;
import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.basiclib.bean.AldanoProfileFeedBackAndFaqBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;

import app.json.JsonUtils;

/**
 * Helper class to manage api entry and API Entry Cache's Logic
 */
public class ApiEntryManager {

    /**
     * A WeakReference wraps the caller's listener so the pending request does not keep it
     * reachable. An empty response with no cache, or a response whose code is not A120, ends
     * without any callback to the caller.
     */
    public static void fetchApiEntry(AldanoHTTPRequestListener aldanoHTTPRequestListener) {
        WeakReference<AldanoHTTPRequestListener> weakReference = new WeakReference<>(aldanoHTTPRequestListener);
        HashMap<String, String> requestParams = RequestParams.getParamsWithoutCountry(Utils.getContext());
        //Clear login token before the api entry request.
        requestParams.remove("login_token");
        ApiRequestHelper.getInstance().requestWithParams(null, "api_Restaurants_Api_entry", requestParams, new AldanoHTTPRequestListener() {
            @Override
            public void onFailure(String apiName, AldanoNetworkError aldanoNetworkError) {
                // The reference is checked first because the caller's listener may already have
                // been collected by the time the request completes.
                if (weakReference.get() != null) {
                    weakReference.get().onFailure(apiName, aldanoNetworkError);
                }
            }

            @Override
            public void onSuccess(String apiName, String response) {
                if (TextUtils.isEmpty(response)) {
                    //if the response of http is empty, fall back to the cached response
                    response = ApiResponseCache.getInstance().getResponse("api_Restaurants_Api_entry");
                }
                // If both the network body and the cached copy are empty, the method returns
                // without notifying anyone.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    AldanoAPIEntryResponseBean aldanoAPIEntryResponseBean = JsonUtils.fromJson(response, AldanoAPIEntryResponseBean.class);
                    // The code is compared ignoring case. A missing DATA section makes the
                    // response count as not accepted, even when its code is A120.
                    if (aldanoAPIEntryResponseBean != null && "A120".equalsIgnoreCase(aldanoAPIEntryResponseBean.getCODE()) && aldanoAPIEntryResponseBean.getDATA() != null) {
                        processEntryResponse(response, aldanoAPIEntryResponseBean);
                        if (weakReference.get() != null) {
                            weakReference.get().onSuccess(apiName, response);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or while writing the caches removes the cached
                    // entry response, so a bad body, including the cached fallback, is not reused.
                    // Cache writes made before the exception are left in place.
                    LogUtils.logErrorMessage(e);
                    ApiResponseCache.getInstance().removeResponse("api_Restaurants_Api_entry");
                }
            }

            @Override
            public void onCancel(String apiName, AldanoNetworkError aldanoNetworkError) {
                // Cancellation goes to ErrorNotifier with this inner listener, not to the caller's
                // listener.
                ErrorNotifier.notifyError(this, apiName, aldanoNetworkError);
            }
        });
    }

    /**
     * Delegates unchanged to applyEntryResponse.
     */
    public static void processEntryResponse(String response, AldanoAPIEntryResponseBean aldanoAPIEntryResponseBean) {
        applyEntryResponse(response, aldanoAPIEntryResponseBean);
    }

    /**
     * Requires a bean with non-null DATA. The raw response is cached first, and cacheCityList runs
     * before cacheLanguages, which reads the current city from CityCache.
     */
    public static void applyEntryResponse(String response, AldanoAPIEntryResponseBean aldanoAPIEntryResponseBean) {
        AldanoAPIEntryResponseBean.AldanoAPIEntryData data = aldanoAPIEntryResponseBean.getDATA();
        saveEntryCache(response, data);
        cacheCityList(data);
        cacheLanguages(data);
        cacheProfileMenus(data);
        ConfigurationCache.getInstance().setEntryApiVersion(data.getEntry_api_version());
    }


    /**
     * The expiry is computed in milliseconds with int arithmetic. For example, a living_time of
     * "30" gives 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static void saveEntryCache(String response, AldanoAPIEntryResponseBean.AldanoAPIEntryData aldanoAPIEntryData) {
        String living_time = aldanoAPIEntryData.getLiving_time();
        if (!TextUtils.isEmpty(living_time)) {
            //living_time is given in minutes
            int live = NumberUtils.parseInt(living_time) * 60 * 1000;
            ApiResponseCache.getInstance().saveResponseWithExpiry("api_Restaurants_Api_entry", response, live);
        } else {
            //default expiry of two hours
            ApiResponseCache.getInstance().saveResponseWithExpiry("api_Restaurants_Api_entry", response, 120 * 60 * 1000);
        }
    }

    /**
     * For each key, the feedback, FAQ and user-support values are saved even when they are empty
     * or null. Each map value must be non-null, because its getters are called directly.
     */
    public static void cacheProfileMenus(AldanoAPIEntryResponseBean.AldanoAPIEntryData aldanoAPIEntryData) {
        Map<String, AldanoProfileFeedBackAndFaqBean> profile_menus = aldanoAPIEntryData.getProfile_menus();
        if (profile_menus != null) {
            Set<Map.Entry<String, AldanoProfileFeedBackAndFaqBean>> entries = profile_menus.entrySet();
            for (Map.Entry<String, AldanoProfileFeedBackAndFaqBean> entry : entries) {
                String key = entry.getKey();
                AldanoProfileFeedBackAndFaqBean value = entry.getValue();
                String feedback = value.getFeedback();
                CityCache.getInstance().saveFeedbackUrl(key, feedback);
                String faq = value.getFaq();
                CityCache.getInstance().saveFaqUrl(key, faq);
                String s2o_faq = value.getS2o_faq();
                // s2o_faq is saved only when non-empty, so an empty value never overwrites one
                // stored earlier.
                if (!TextUtils.isEmpty(s2o_faq)) {
                    CityCache.getInstance().saveS2oFaqUrl(key, s2o_faq);
                }
                String user_support_content = value.getUser_support_content();
                CityCache.getInstance().saveUserSupportContent(key, user_support_content);
            }
        }
    }

    /**
     * Each entry with a non-empty key and a non-null bean is stored in CityCache as JSON. Entries
     * that also have an order go into a SparseArray keyed by the parsed order. SparseArray keeps
     * its keys sorted, so the joined code list follows the order numbers rather than the map's
     * iteration order.
     */
    public static void cacheCityList(AldanoAPIEntryResponseBean.AldanoAPIEntryData aldanoAPIEntryData) {
        Map<String, AldanoCityBean> city_list = aldanoAPIEntryData.getApi_list();
        if (city_list != null) {
            SparseArray<String> countryCode = new SparseArray<>();
            Set<Map.Entry<String, AldanoCityBean>> entries = city_list.entrySet();
            for (Map.Entry<String, AldanoCityBean> entry : entries) {
                String countryTemp = entry.getKey();
                AldanoCityBean citybean = entry.getValue();
                if (!TextUtils.isEmpty(countryTemp) && citybean != null) {
                    String orderTemp = citybean.getOrder();
                    if (!TextUtils.isEmpty(orderTemp)) {
                        // For example, A with order "2" and B with order "1" end up as "B,A". If
                        // two entries share an order, the one iterated last replaces the other.
                        countryCode.append(NumberUtils.parseInt(orderTemp), countryTemp);
                    }
                    String cityJson = JsonUtils.toJson(citybean);
                    CityCache.getInstance().putValue(countryTemp, cityJson);
                }
            }
            // When no entry has an order, the saved code list is not written, and whatever was
            // stored before stays.
            if (countryCode.size() > 0) {
                StringBuilder codeSB = new StringBuilder();
                for (int i = 0; i < countryCode.size(); i++) {
                    codeSB.append(countryCode.get(countryCode.keyAt(i)));
                    codeSB.append(",");
                }
                // Removes the trailing comma, turning "B,A," into "B,A".
                String cityCode = codeSB.substring(0, codeSB.length() - 1);
                CityCache.getInstance().saveAllCityCode(cityCode);
            }
        }
    }

    /**
     * A null lang map leaves the language cache untouched. Otherwise the map is stored as JSON,
     * and the current city's country code is saved again after it.
     */
    public static void cacheLanguages(AldanoAPIEntryResponseBean.AldanoAPIEntryData aldanoAPIEntryData) {
        Map<String, String> lang = aldanoAPIEntryData.getLang();
        if (lang != null) {
            String languageString = JsonUtils.toJson(lang);
            if (!TextUtils.isEmpty(languageString)) {
                ConfigurationCache.getInstance().setLanguageString(languageString);
                // getCurrentCity() is dereferenced directly, so it must not return null here.
                String currentCityCode = CityCache.getInstance().getCurrentCity().getCountry_code();
                if (!TextUtils.isEmpty(currentCityCode)) {
                    CityCache.getInstance().saveCityCode(currentCityCode);
                }
            }
        }
    }
}
