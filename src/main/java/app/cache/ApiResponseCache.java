/*
 * Wraps a KvCache store opened under CacheConstants.API_RESPONSE_KEY, reached through a lazily
 * created shared instance, and uses it to keep API response strings and lists by key. Writes go
 * through saveResponse or the timed put methods. Reads go through getResponse, getList and the raw
 * getters. getResponseIfFresh adds a same-weekday check and a minute-of-hour check, and deletes
 * the entry when either fails. The putCache, getCache and removeCache methods only forward to the
 * save, get and remove methods.
 */
package app.cache;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.List;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;
import app.json.KvCache;

public class ApiResponseCache {

    public KvCache cache;
    public static ApiResponseCache instance;

    /**
     * Created on the first call and reused after that, so every caller of getInstance shares one
     * store.
     */
    public static ApiResponseCache getInstance() {
        if (instance == null) {
            instance = new ApiResponseCache();

        }

        return instance;
    }

    public ApiResponseCache() {
        // The field has no initializer, so the named store is always opened here.
        if (cache == null) {
            cache = KvCache.getNamed(CacheConstants.API_RESPONSE_KEY);
        }
    }

    public void saveResponse(String responseKey, String responseString) {

        // A null or empty key is ignored rather than written.
        if (!TextUtils.isEmpty(responseKey)) {
            cache.putString(responseKey, responseString);
        }
    }

    /**
     * Returns the cached response, or "" after removing it when it was saved on another day
     * or the current minute is below {@code threshold}.
     */
    public String getResponseIfFresh(String responseKey, int threshold) {

        int currentDayOfWeek = DateUtils.getDayOfWeek(DateUtils.getCurrentTime());
        long duration = cache.getTimestamp(responseKey);

        // A timestamp of 0 is treated as no saved time: the entry is deleted and the empty string
        // is returned.
        if (duration == 0) {
            removeResponse(responseKey);
            return "";
        }

        int cacheDayOfWeek = DateUtils.getDayOfWeek(duration);

        // Only the weekday is compared. An entry saved at 23:59 on Monday is dropped when it is
        // read at 00:01 on Tuesday.
        if (currentDayOfWeek != cacheDayOfWeek) {
            removeResponse(responseKey);
            return "";
        }

        // This is the two-digit minute of the current hour. If it is not all digits, the minute
        // check is skipped and the cached value is returned as it is.
        String minuteStr = DateUtils.getDateStringByMode("mm");

        if (!AppUtils.isDigits(minuteStr)) {
            return getResponse(responseKey);
        }

        try {
            int currentMinute = Integer.parseInt(minuteStr);
            // Example with threshold 30: at 10:15 the minute is 15, which is below 30, so the
            // entry is removed; at 10:45 the entry is returned.
            if (currentMinute < threshold) {
                removeResponse(responseKey);
                return "";
            }

        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return getResponse(responseKey);
        }
        // The early exits return the empty string, but this path returns getResponse's value
        // unchanged.
        return getResponse(responseKey);
    }

    public void removeResponse(String responseKey) {

        if (!TextUtils.isEmpty(responseKey)) {
            cache.remove(responseKey);
        }
    }

    public void clear() {
        cache.clear();
    }

    public KvCache getCache() {
        return cache;
    }

    public String getResponse(String responseKey) {
        // A key with no stored string yields null, not the empty string.
        return cache.getStringOrDefault(responseKey, null);
    }

    public <T> List<T> getList(String responseKey, Type type) {
        return cache.getListIfNotExpired(responseKey, type);
    }

    public String getRaw(String responseKey) {
        return cache.getStringRaw(responseKey);
    }

    public <T> List<T> getListOrEmpty(String responseKey, Type type) {
        return cache.getListRaw(responseKey, type);
    }

    public void saveResponseWithExpiry(String responseKey, String responseString, int cacheTime) {
        cache.putStringWithTime(responseKey, responseString, cacheTime);
    }

    public <T> void saveList(String responseKey, List<T> list) {
        cache.putList(responseKey, list);
    }

    public <T> void saveListWithExpiry(String responseKey, List<T> list, int cacheTime) {
        cache.putListWithTime(responseKey, list, cacheTime);
    }


    public String getCache(String responseKey) {
        return getResponse(responseKey);
    }

    public void putCache(String responseKey, String responseString) {
        saveResponse(responseKey, responseString);
    }

    public void putCache(String responseKey, String responseString, int cacheTime) {
        saveResponseWithExpiry(responseKey, responseString, cacheTime);
    }

    public void removeCache(String responseKey) {
        removeResponse(responseKey);
    }
}
