/*
 * Holds shop and payment settings and two cart lists in one named KvCache behind a lazily created
 * shared instance. Accessors are direct reads and writes with per-key defaults. appendDismissOrder
 * builds on the text already stored, and clear empties the whole store, the carts included.
 */
package app.cache;

import com.aldano.component.basiclib.bean.LineItems;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.json.KvCache;
import app.util.AppUtils;

/**
 * Shop and payment settings kept in the KvCache named "AldanoShopCache".
 */
public class ShopSettingsCache {
    public static ShopSettingsCache instance;

    //---------------    单例模式  START   ------------//
    public KvCache store;

    public ShopSettingsCache() {
        if (store == null) {
            store = KvCache.getNamed(CacheConstants.SHOP_CACHE_NAME);
        }
    }

    /**
     * Creates the instance, and with it the store, on the first call; later calls reuse it.
     */
    public static ShopSettingsCache getInstance() {
        if (instance == null) {
            instance = new ShopSettingsCache();
        }
        return instance;
    }
    //---------------    单例模式  END   ------------//

    public KvCache getStore() {
        return store;
    }

    public String getPreferPaymethod() {
        // Returns null, not "", when no preferred method was saved.
        return store.getStringOrDefault("PreferPaymethod", null);
    }

    public void setPreferPaymethod(String preferPaymethod) {
        this.store.putString("PreferPaymethod", preferPaymethod);
    }


    public boolean isPayLahUsed() {
        // Defaults to true when never set.
        return store.getBooleanOrDefault("isPayLahUsed", true);
    }

    public void setPayLahUsed(boolean payLahUsed) {
        this.store.putBoolean("isPayLahUsed", payLahUsed);
    }

    public void setDismissOrder(String DismissOrder) {
        this.store.putString("DismissOrder", DismissOrder);
    }

    public void appendDismissOrder(String DismissOrder) {
        // Null or empty input leaves the stored text untouched.
        if (AppUtils.isEmptyOrNull(DismissOrder)) {
            return;
        }
        String preData = store.getStringOrDefault("DismissOrder", "");
        // Plain concatenation with no separator: stored "A1" plus "B2" becomes "A1B2".
        // setDismissOrder overwrites instead of appending.
        store.putString("DismissOrder", preData + DismissOrder);
    }

    public String getDismissOrder() {
        return store.getStringOrDefault("DismissOrder", "");
    }

    public void saveValue(String key, String val) {
        store.putString(key, val);
    }

    public String getValue(String key) {
        return store.getStringOrDefault(key, "");
    }

    public String getShoppingBillCache() {
        return store.getStringOrDefault("ShoppingBillCache", "");
    }

    public void setShoppingBillCache(String shoppingBill) {
        store.putString("ShoppingBillCache", shoppingBill);
    }

    public void setUserCart(List<LineItems> lineItems) {
        // Logged-in and logged-out carts live under separate keys, so setting one never touches
        // the other.
        store.putList("user_cart_cache",lineItems);
    }

    public void setNoLoginCart(List<LineItems> lineItems) {
        store.putList("no_login_cart_cache",lineItems);
    }

    public List<LineItems> getNoLoginCart(){
        // Typed read through a Gson TypeToken so the elements come back as LineItems.
        return store.getListIfNotExpired("no_login_cart_cache", new TypeToken<List<LineItems>>() {}.getType());
    }

    public List<LineItems> getUserCart(){
        return store.getListIfNotExpired("user_cart_cache", new TypeToken<List<LineItems>>() {}.getType());
    }

    public void clear() {
        // Wipes every key in this store, not only the carts.
        store.clear();
    }
}
