/*
 * Stores lists as JSON strings in a private SharedPreferences file named "list_cache", keyed by a
 * caller-chosen tag, through one shared instance. getInstance creates that instance on first use.
 * setDataList turns a list into JSON with JsonUtils and writes it under the tag. getDataList reads
 * the string back under the same tag and rebuilds the list.
 */
package com.aldano.gui.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AldanoListDataSaveCache {

    private static AldanoListDataSaveCache aldanoListDataSaveCache;
    private SharedPreferences preferences;

    private AldanoListDataSaveCache(Context context) {
        preferences = context.getSharedPreferences("list_cache", Context.MODE_PRIVATE);
    }

    /**
     * Only the first successful call's context matters, since later calls return the existing
     * instance. A null context falls back to AldanoApplication.mApplication, and only the
     * application context is passed on, so no Activity is kept alive.
     */
    public static AldanoListDataSaveCache getInstance(Context context) {
        if (aldanoListDataSaveCache == null) {
            synchronized (AldanoListDataSaveCache.class) {
                if (aldanoListDataSaveCache == null) {
                    if (context == null) {
                        context = AldanoApplication.mApplication;
                    }
                    aldanoListDataSaveCache = new AldanoListDataSaveCache(context.getApplicationContext());
                }
            }
        }
        return aldanoListDataSaveCache;
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // A null or empty list returns without writing, so an empty list cannot replace a list
        // already stored under this tag; the old JSON stays.
        if (null == datalist || datalist.size() <= 0)
            return;
        String strJson = JsonUtils.toJson(datalist);
        // commit writes synchronously on the calling thread; its boolean success result is
        // discarded.
        preferences.edit().putString(tag, strJson).commit();
    }

    public <T> List<T> getDataList(String tag) {
        List<T> datalist = new ArrayList<>();
        String strJson = preferences.getString(tag, null);
        // A tag that was never written gives a fresh empty list instead of null.
        if (null == strJson) {
            return datalist;
        }
        datalist = JsonUtils.fromJson(strJson, new TypeToken<List<T>>() {
        }.getType());
        return datalist;
    }
}
