/*
 * Stores app settings and small cached datasets as key-value pairs in one private
 * SharedPreferences file, reached through a single lazily created instance. Each getter reads one
 * key and returns a fixed default when the key is absent, such as null, "", 0, false or true,
 * depending on the method. Lists and maps are turned into JSON strings on write, through JsonUtils
 * or Gson, and parsed back on read. Most of those methods catch parse errors and log them, leaving
 * a null or empty result. Some keys are built from arguments, such as a uid or a num and price
 * pair, so reads must use the same arguments as the writes.
 */
package com.aldano.gui.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.bean.AldanoSearchItemBean;
import com.aldano.gui.bean.AldanoSearchTopMatchAndRestaurantBean;
import com.aldano.component.basiclib.bean.UserLockDataBean;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide wrapper over the "AldanoCache" SharedPreferences file. Most writers use apply(), so
 * a read right after a write in the same process sees the new value, but the write reaches disk
 * later.
 */
public class AldanoCache {

    /**
     * getAzListTime returns 0 under this key when it was never written.
     */
    public final static String ALDANO_CACHE_AZ_LIST_LAST_TIME = "aldano_cache_azlist_time";

    /**
     * This is only a prefix; getAzRefineList and setAzRefineList append num, "_" and price to it.
     */
    public final static String ALDANO_REFINE_AZ_LIST = "aldano_refine_azlist_";

    public final static String ALDANO_AZ_REFINE_ITEMS = "aldano_az_refine_items";

    private static AldanoCache aldanoCache;
    /**
     * The only instance state; every method reads or edits this one preferences object.
     */
    private SharedPreferences preferences;

    /**
     * MODE_PRIVATE keeps the file readable only by this app; if the name "AldanoCache" changes,
     * values stored earlier are no longer found.
     */
    private AldanoCache(Context context) {
        preferences = context.getSharedPreferences("AldanoCache", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lazy init. The lock is AldanoCityCache.class, not this class, so it serializes
     * with whatever else locks that class. aldanoCache is not volatile. A null context falls back
     * to the application object. The application context is stored so no Activity is kept alive.
     */
    public static AldanoCache getInstance(Context context) {

        if (aldanoCache == null) {
            synchronized (AldanoCityCache.class) {
                if (aldanoCache == null) {
                    if (context == null) {
                        context = AldanoApplication.mApplication;
                    }
                    aldanoCache = new AldanoCache(context.getApplicationContext());
                }
            }
        }
        return aldanoCache;
    }

    public void setRedeemedVoucher(boolean redeemedVoucher) {

        preferences.edit().putBoolean("redeemedVoucher", redeemedVoucher).apply();
    }

    public String getXiaomiID() {

        return preferences.getString("xiaomiID", null);
    }

    public void setXiaomiID(String xiaomiID) {

        preferences.edit().putString("xiaomiID", xiaomiID).apply();

    }

    public String getI18Language() {

        return preferences.getString("languageCode", null);
    }

    public void setI18Language(String languageCode) {

        preferences.edit().putString("languageCode", languageCode).apply();

    }

    /**
     * Defaults to "", unlike getI18Language, which returns null when unset.
     */
    public String getLocaleLanguage() {

        return preferences.getString("localeLanguage", "");
    }

    public void setLocaleLanguage(String localeLanguage) {

        preferences.edit().putString("localeLanguage", localeLanguage).apply();

    }

    public boolean isSelectedTimeRange() {

        return preferences.getBoolean("selectedTimeRange", false);

    }

    public void setSelectedTimeRange(boolean selectedTimeRange) {

        preferences.edit().putBoolean("selectedTimeRange", selectedTimeRange).apply();

    }

    public long getAzListTime() {

        return preferences.getLong(ALDANO_CACHE_AZ_LIST_LAST_TIME, 0);
    }

    public void setAzListTime(long time) {

        preferences.edit().putLong(ALDANO_CACHE_AZ_LIST_LAST_TIME, time).apply();
    }

    public String getAzRefineList(String num, String price) {

        // The key combines both arguments, e.g. num "2" and price "3" gives
        // "aldano_refine_azlist_2_3". The same pair must be used to set and get.
        return preferences.getString(ALDANO_REFINE_AZ_LIST + num + "_" + price, null);
    }

    public void setAzRefineList(String content, String num, String price) {

        // commit() writes to disk before returning, on the calling thread, unlike the apply()
        // calls elsewhere; its boolean result is not checked.
        preferences.edit().putString(ALDANO_REFINE_AZ_LIST + num + "_" + price, content).commit();
    }


    public long getSelectedStartTime() {
        return preferences.getLong("selectedstarttime", 0);
    }

    public void setSelectedStartTime(long selectedStartTime) {
        preferences.edit().putLong("selectedstarttime", selectedStartTime).apply();
    }

    public long getSelectedEndTime() {
        return preferences.getLong("selectedendtime", 0);
    }

    public void setSelectedEndTime(long selectedEndTime) {
        preferences.edit().putLong("selectedendtime", selectedEndTime).apply();
    }

    public String getLocationSearch() {
        return preferences.getString("locationSearch", "");
    }

    public void setLocationSearch(String json) {
        preferences.edit().putString("locationSearch", json).apply();
    }

    public String getLanguageString() {
        return preferences.getString("languageString", null);
    }

    public void setLanguageString(String json) {

        preferences.edit().putString("languageString", json).apply();
    }

    public int getLocation() {

        return preferences.getInt("location_int", 0);
    }

    public String getAZRefineItemsString() {
        return preferences.getString(ALDANO_AZ_REFINE_ITEMS, null);
    }

    public void setAZRefineItemsString(String itemsString) {
        preferences.edit().putString(ALDANO_AZ_REFINE_ITEMS, itemsString).apply();
    }

    public void setNewChecked(boolean isChecked) {

        preferences.edit().putBoolean("isNewChecked", isChecked).apply();
    }

    public boolean isNewChecked() {

        return preferences.getBoolean("isNewChecked", false);
    }

    /**
     * Builds an array of the JSON object's values. For example, {"en":"English","fr":"Francais"}
     * gives "English,Francais,", which is trimmed to "English,Francais" and split into two
     * entries. A missing or empty string returns null, as does any exception, which is logged. A
     * value that contains a comma is split into more than one entry.
     */
    public String[] getLanguageValuesArray() {

        String[] langArray = null;
        try {
            String languageString = getLanguageString();
            if (TextUtils.isEmpty(languageString)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(languageString);
            Iterator<String> keyIterator = jsonObject.keys();
            StringBuffer stringBuffer = new StringBuffer();

            String key;
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                stringBuffer.append(jsonObject.getString(key)).append(",");

            }

            // An empty object {} leaves the buffer empty, so langArray stays null rather than
            // becoming an empty array.
            if (stringBuffer.length() > 0) {
                langArray = stringBuffer.substring(0, stringBuffer.length() - 1).split(",");
            }
        } catch (Exception e) {
            LogUtils.exception(e);
        }
        return langArray;
    }

    /**
     * Walks the keys the same way getLanguageValuesArray walks the values, so for the same stored
     * string with comma-free, non-empty entries, index i here matches index i there. There is no
     * empty check before parsing; any exception is logged and the method returns null.
     */
    public String[] getLanguageKeysArray() {

        String[] langArray = null;

        try {
            String languageString = getLanguageString();
            JSONObject jsonObject = new JSONObject(languageString);
            Iterator<String> keyIterator = jsonObject.keys();
            StringBuffer stringBuffer = new StringBuffer();

            String key;
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                stringBuffer.append(key).append(",");

            }

            if (stringBuffer.length() > 0) {
                langArray = stringBuffer.substring(0, stringBuffer.length() - 1).split(",");
            }
        } catch (Exception e) {
            LogUtils.exception(e);
        }
        return langArray;
    }

    /**
     * Each key is removed in its own edit; afterwards getSelectedStartTime and getSelectedEndTime
     * return 0, and isSelectedTimeRange returns false.
     */
    public void clearSelectedData() {
        preferences.edit().remove("selectedstarttime").apply();
        preferences.edit().remove("selectedendtime").apply();
        preferences.edit().remove("childrenNumber").apply();
        preferences.edit().remove("adultsNumber").apply();
        preferences.edit().remove("selectedTimeRange").apply();
    }

    /**
     * Keeps a most-recent-first list of search items, capped at ten, under the key
     * "locationSearch".
     */
    public void addLocationSearchBean(AldanoSearchItemBean bean) {

        String locationString = getLocationSearch();

        if (TextUtils.isEmpty(locationString)) {

            List<AldanoSearchItemBean> list = new ArrayList<>();
            list.add(bean);

            String json = JsonUtils.toJson(list);

            setLocationSearch(json);

        } else {

            // Parsed with the raw List class, so stored items come back as generic maps rather
            // than AldanoSearchItemBean. The list mixes them with the new bean before it is written
            // again.
            List<AldanoSearchItemBean> list = JsonUtils.fromJson(locationString, List.class);

            list.add(0, bean);

            // Only one item is added per call, so dropping the last one caps the list: ten stored
            // items plus the new one make eleven, and the oldest, at index 10, is removed.
            if (list.size() > 10) {

                list.remove(list.size() - 1);
            }

            setLocationSearch(JsonUtils.toJson(list));
        }

    }

    public String getDeviceId() {
        return preferences.getString("deviceId", "");
    }

    public void setDeviceId(String json) {
        preferences.edit().putString("deviceId", json).apply();
    }

    public void setLastLocationHintTime(long lastLocationHintTime) {
        preferences.edit().putLong("lastLocationHintTime", lastLocationHintTime).apply();
    }

    public long getLastLocationHintTime() {
        return preferences.getLong("lastLocationHintTime", 0);
    }

    /**
     * Defaults to true, so the guide shows until false has been stored; isShowSelectCuisine
     * follows the same rule.
     */
    public boolean isShowGuidePage() {
        return preferences.getBoolean("showGuidePage", true);
    }

    public void setShowGuidePage(boolean showGuidePage) {
        preferences.edit().putBoolean("showGuidePage", showGuidePage).apply();
    }

    public void setLastAppVersion(String version) {
        preferences.edit().putString("lastAppVersion", version).apply();
    }

    public String getLastAppVersion() {
        return preferences.getString("lastAppVersion", "");
    }

    public boolean isShowSelectCuisine() {
        return preferences.getBoolean("showSelectCuisine", true);
    }

    public void setShowSelectCuisine(boolean showSelectCuisine) {
        preferences.edit().putBoolean("showSelectCuisine", showSelectCuisine).apply();
    }

    /**
     * A null list returns early and leaves any earlier value for this uid untouched.
     */
    public void setCuisineList(String uid,List<String> cuisineList) {
        if (cuisineList == null) {
            return;
        }
        try {
            String cuisineListJsonStr = JsonUtils.toJson(cuisineList);

            // The key is the uid followed directly by "cuisinelist", so uid "42" gives
            // "42cuisinelist"; getCuisineList must be called with the same uid.
            preferences.edit().putString(uid+"cuisinelist", cuisineListJsonStr).apply();

        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }

    }

    public List<String> getCuisineList(String uid) {
        String jsonString = preferences.getString(uid + "cuisinelist", null);
        List<String> cuisineList = null;
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // cuisineList is assigned only on success, so a JsonParseException makes the method
            // return null.
            cuisineList = JsonUtils.fromJson(jsonString, type);
        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }
        return cuisineList;
    }

    public String getLatitude() {
        return preferences.getString("latitude", "");
    }

    /**
     * Stored as text through String.valueOf, so 1.3521 becomes "1.3521"; getLatitude returns that
     * string, or "" if it was never set, so callers parse it themselves; setLongitude works the
     * same way.
     */
    public void setLatitude(double latitude) {
        preferences.edit().putString("latitude", String.valueOf(latitude)).apply();
    }

    public String getLongitude() {
        return preferences.getString("longitude", "");
    }

    public void setLongitude(double longitude) {
        preferences.edit().putString("longitude", String.valueOf(longitude)).apply();
    }

    public void setShowHomeGuidePop(String showGuidePop) {
        preferences.edit().putString("showHomeGuidePop", showGuidePop).apply();
    }

    /**
     * True while nothing or "" is stored; any non-empty string saved through setShowHomeGuidePop,
     * whatever its content, makes this false.
     */
    public boolean isShowHomeGuidePop() {
        return TextUtils.isEmpty(preferences.getString("showHomeGuidePop", ""));
    }

    public void setShowLoyaltyGuidance(String showGuance) {
        preferences.edit().putString("showLoyaltyGuidance", showGuance).apply();
    }

    /**
     * Only "yes", in any letter case, returns true; an absent key, "" or any other text returns
     * false.
     */
    public boolean isShowLoyaltyGuidance(Context context) {
        String show = preferences.getString("showLoyaltyGuidance", "");
        if (TextUtils.isEmpty(show)) {
            return false;
        }
        return "yes".equalsIgnoreCase(show);
    }

    public void setShowProfileAldanoBalanceGuidance(String showGuance) {
        preferences.edit().putString("showProfileAldanoBalanceGuidance", showGuance).apply();
    }

    public boolean isShowProfileAldanoBalanceGuidance(Context context) {
        String show = preferences.getString("showProfileAldanoBalanceGuidance", "");
        if (TextUtils.isEmpty(show)) {
            return false;
        }
        return "yes".equalsIgnoreCase(show);
    }

    public void setShowPayLahGuidePop(String payLahGuidePop) {
        preferences.edit().putString("ShowPayLahGuidePop", payLahGuidePop).apply();
    }
    /**
     * Follows the same rule as isShowHomeGuidePop: any non-empty stored string turns it off.
     */
    public boolean isShowPayLahGuidePop() {
        return TextUtils.isEmpty(preferences.getString("ShowPayLahGuidePop", ""));
    }
    public void saveRecentSearchHistory(HashMap<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>> topMatchAndRestaurantMap) {
        // A null or empty map stores "", which getRecentSearchHistory reads as empty and answers
        // with a new empty map.
        if (topMatchAndRestaurantMap == null || topMatchAndRestaurantMap.size() == 0) {
            preferences.edit().putString("recentSearchHistory", "").apply();
            return;
        }

        // getRecentSearchHistory builds its Gson the same way, so the map keys are written and
        // read in one matching form.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        try {
            String json = gson.toJson(topMatchAndRestaurantMap);
            preferences.edit().putString("recentSearchHistory", json).apply();
        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }

    }

    public HashMap<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>> getRecentSearchHistory() {
        HashMap<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>> hashMap = new HashMap<>();
        String jsonString = preferences.getString("recentSearchHistory", null);
        if (TextUtils.isEmpty(jsonString)) {
            return hashMap;
        }
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        try {
            // hashMap is replaced only when parsing succeeds, so a JsonParseException leaves the
            // empty map from above as the result.
            hashMap = gson.fromJson(jsonString, new TypeToken<HashMap<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>>>() {
            }.getType());
        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }
        return hashMap;
    }

    public String getFirebaseMessageToken() {
        return preferences.getString("firebase_message_token", "");
    }

    public void setFirebaseMessageToken(String token) {
        preferences.edit().putString("firebase_message_token", token).apply();
    }

    public void setRelationShipList(List<Map<String, String>> relationShipList) {

        // A null or empty list returns without writing, so this method cannot clear a list stored
        // earlier.
        if (relationShipList == null || relationShipList.isEmpty()) {
            return;
        }

        try {
            String text = JsonUtils.toJson(relationShipList);

            preferences.edit().putString("relationshipList", text).apply();


        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }

    }

    public List<Map<String, String>> getRelationShipList() {
        String text = preferences.getString("relationshipList", null);

        List<Map<String, String>> list = null;

        try {
            Type type = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            // list stays null when a JsonParseException is thrown, and the caller receives that
            // null.
            list = JsonUtils.fromJson(text, type);
        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }

        return list;

    }

    public String getGoogleAdvertisingId() {
        return preferences.getString("google_advertising_id", "");
    }

    public void setGoogleAdvertisingId(String id) {
        preferences.edit().putString("google_advertising_id", id).apply();
    }

    public String getRecentlyViewedRestaurant() {

        return preferences.getString("recently_viewed_restaurant_id", "");
    }

    public void setRecentlyViewedRestaurant(String id) {
        preferences.edit().putString("recently_viewed_restaurant_id", id).apply();
    }

    public long getProductListLatestAPITimestamp() {
        return preferences.getLong("product_list_latest_api_timestamp", 0l);
    }

    public void setProductListLatestAPITimestamp(long  timestamp) {
        preferences.edit().putLong("product_list_latest_api_timestamp", timestamp).apply();
    }

    public void setProductListLatestRequestTimestamp(long timeStamp) {
        preferences.edit().putLong("product_search_request_timestamp", timeStamp).apply();
    }

    public long getProductListLatestRequestTimestamp() {
        return preferences.getLong("product_search_request_timestamp", 0l);
    }

    public long getProductListRequestTimestamp() {
        return preferences.getLong("product_s3list_request_timestamp", 0l);
    }

    public void setProductListRequestTimestamp(long timeStamp) {
        preferences.edit().putLong("product_s3list_request_timestamp", timeStamp).apply();
    }

    public void setDealsSearchCacheDataTimestamp(long timeStamp) {
        preferences.edit().putLong("deals_search_request_timestamp", timeStamp).apply();
    }

    public long getDealsSearchCacheDataTimestamp() {
        return preferences.getLong("deals_search_request_timestamp", 0l);
    }

    public void setLastLocationCityName(String cityName) {
        preferences.edit().putString("lastLocationCityName", cityName).apply();
    }

    public String getLastLocationCityName() {
        return preferences.getString("lastLocationCityName","");
    }

    public void setLockData(String uid, UserLockDataBean lockData) {
        // The uid itself is the key, with no prefix, in the same file as every other entry here.
        preferences.edit()
                .putString(uid, JsonUtils.toJson(lockData)).apply();
    }

    public UserLockDataBean getLockData(String uid) {
        try {
         // A missing key is read as "{}", which gives a bean with default field values.
         return JsonUtils.fromJson(preferences.getString(uid,"{}"),UserLockDataBean.class);
        }catch (Exception exception){
            // Any exception is printed, and a new UserLockDataBean is returned in place of the
            // parsed one.
            exception.printStackTrace();
        }

        return new UserLockDataBean();
    }

}
