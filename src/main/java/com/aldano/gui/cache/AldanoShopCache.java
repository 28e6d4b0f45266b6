/*
 * Keeps shopping-related strings in the private "AldanoShopCache" preferences file. The bill cache
 * uses the fixed key "ShoppingBillCache", while setEntry and getEntry take any key in the same
 * file. A generic entry named "ShoppingBillCache" therefore reads and writes the bill value.
 */
package com.aldano.gui.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.aldano.gui.AldanoApplication;

/**
 * Singleton over the "AldanoShopCache" preferences file. Getters return "" for missing keys.
 */
@SuppressWarnings("all")
public class AldanoShopCache {

    private static AldanoShopCache aldanoShopCache;
    private SharedPreferences preferences;

    private AldanoShopCache(Context context) {
        preferences = context.getSharedPreferences("AldanoShopCache", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked init on a non-volatile field. A null context falls back to
     * AldanoApplication.mApplication.
     */
    public static AldanoShopCache getInstance(@Nullable Context context) {
        if (aldanoShopCache == null) {
            synchronized (AldanoShopCache.class) {
                if (aldanoShopCache == null) {
                    if (context == null) context = AldanoApplication.mApplication;
                    aldanoShopCache = new AldanoShopCache(context.getApplicationContext());
                }
            }
        }
        return aldanoShopCache;
    }

    /**
     * 清除
     */
    public void clearShopCache() {
        // Wipes the bill cache and every generic entry together, since they share one file.
        preferences
                .edit()
                .clear()
                .apply();
    }

    /**
     * 购物账单缓存
     */
    public String getShoppingBillCache() {
        return preferences.getString(
                "ShoppingBillCache",
                "");
    }

    public void setShoppingBillCache(String shopBillCache) {
        preferences.edit().putString(
                "ShoppingBillCache",
                shopBillCache).apply();
    }

    /**
     * 存储
     *
     * @param key
     * @param value
     */
    public void setEntry(String key, String value) {
        // On Android SharedPreferences, putting a null value removes the key, after which getEntry
        // returns "".
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 获取
     *
     * @param key
     */
    public String getEntry(String key) {
        return preferences.getString(key, "");
    }
}
