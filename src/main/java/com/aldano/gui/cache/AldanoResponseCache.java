/*
 * Caches API response strings in the private "API_response" preferences file under caller-chosen
 * keys. Each setResponse also saves the current time in milliseconds under the key plus
 * "_cache_timestamp". The timed getResponse passes that time to AldanoUtils.isCacheOverdue to
 * decide whether the stored value may still be returned.
 */
package com.aldano.gui.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.utils.AldanoUtils;

/**
 * 请求数据缓存
 */
public class AldanoResponseCache {

    private static AldanoResponseCache responseCache;
    private SharedPreferences responseSharedPreferences;

    private AldanoResponseCache(Context context) {
        responseSharedPreferences = context.getSharedPreferences("API_response",
                Context.MODE_PRIVATE);
    }

    /**
     * Double-checked init on a non-volatile field. A null context falls back to
     * AldanoApplication.mApplication, and the application context is kept.
     */
    public static AldanoResponseCache getInstance(Context context) {
        if (responseCache == null) {
            synchronized (AldanoResponseCache.class) {
                if (responseCache == null) {
                    if (context == null) context = AldanoApplication.mApplication;
                    responseCache = new AldanoResponseCache(context.getApplicationContext());
                }
            }
        }
        return responseCache;
    }

    /**
     * 清除当前缓存数据
     */
    public void clearCache() {
        // Removes every response and every timestamp key in one edit.
        responseSharedPreferences.edit().clear().apply();
    }

    /**
     * 存储页面数据到本地
     *
     * @param response
     * @param cacheKey
     */
    public void setResponse(String response, String cacheKey) {
        // An empty or null key is ignored entirely, so neither the value nor its timestamp is
        // written.
        if (!TextUtils.isEmpty(cacheKey)) {
            // Value and timestamp go in as two separate edits, and the timestamp is taken after
            // the value has been applied.
            responseSharedPreferences.edit().putString(cacheKey, response).apply();
            //存储缓存的时间戳
            setResponseCacheTimestamp(cacheKey);
        }
    }

    /**
     * 清除当前缓存数据
     *
     * @param cacheKey
     */
    public void clearResponse(String cacheKey) {
        if (!TextUtils.isEmpty(cacheKey)) {
            // Only the value is removed; the key + "_cache_timestamp" entry stays until clearCache
            // runs or the next setResponse for this key overwrites it.
            responseSharedPreferences.edit().remove(cacheKey).apply();
        }
    }

    /**
     * 获取数据
     * 没有过期的情况
     *
     * @param cacheKey
     */
    public String getResponse(String cacheKey) {
        // Age is ignored here; a missing key gives null, and a stored empty string comes back as
        // "", whereas the timed overload returns null for it.
        return responseSharedPreferences.getString(cacheKey, null);
    }

    /**
     * 获取数据
     * 根据缓存有效期控制
     *
     * @param cacheKey
     */
    public String getResponse(String cacheKey, int cacheDurtion) {
        String response = responseSharedPreferences.getString(cacheKey, null);
        if (!TextUtils.isEmpty(response)) {
            // A key with no stored timestamp reads as 0, and that 0 is passed to isCacheOverdue
            // unchanged.
            long timestamp = getResponseCacheTimestamp(cacheKey);
            boolean isOverdue = AldanoUtils.isCacheOverdue(timestamp, cacheDurtion);
            if (isOverdue) {
                return null;
            } else {
                return response;
            }
        }
        return null;
    }

    /**
     * 获取属性在本地缓存文件中的时间(时间戳：毫秒数)
     */
    private long getResponseCacheTimestamp(String cacheKey) {
        // For example, cacheKey "home" stores its time under "home_cache_timestamp".
        String key = cacheKey + "_cache_timestamp";
        return responseSharedPreferences.getLong(key, 0l);
    }

    /**
     * 缓存存储的时间
     *
     * @param cacheKey
     */
    private void setResponseCacheTimestamp(String cacheKey) {
        String key = cacheKey + "_cache_timestamp";
        long timestamp = System.currentTimeMillis();
        responseSharedPreferences.edit().putLong(key, timestamp).apply();
    }

}
