/*
 * Wraps the KvCache store named CacheConstants.SHOP_CACHE_KEY, reached through a lazily created
 * shared instance. It holds three long timestamps and the product catalogue JSON, which
 * ProductCache reads and writes through getProductSearch and setProductSearch.
 */
package app.cache;

import app.json.KvCache;

public class ShopCache {

    public KvCache cache;

    public static ShopCache instance;

    public static ShopCache getInstance() {
        if (instance == null) {
            instance = new ShopCache();
        }

        return instance;
    }

    public static final String PRODUCT_LIST_LATEST_API_TIMESTAMP = "product_list_latest_api_timestamp";
    public static final String PRODUCT_SEARCH_REQUEST_TIMESTAMP = "product_search_request_timestamp";
    public static final String PRODUCT_S3LIST_REQUEST_TIMESTAMP = "product_s3list_request_timestamp";
    public static final String PRODUCT_SEARCH = "productSearch";

    public ShopCache() {
        if (cache == null) {
            cache = KvCache.getNamed(CacheConstants.SHOP_CACHE_KEY);
        }
    }

    public void clear() {
        // Removes the timestamps and the product JSON together, but leaves ProductCache's
        // in-memory copy as it is.
        cache.clear();
    }

    public KvCache getCache() {
        return cache;
    }

    public long getLatestListTimestamp() {
        // 0 means the value was never set. The same default applies to the other two timestamps.
        return cache.getLongOrDefault(PRODUCT_LIST_LATEST_API_TIMESTAMP, 0L);
    }

    public long getSearchRequestTimestamp() {
        return cache.getLongOrDefault(PRODUCT_SEARCH_REQUEST_TIMESTAMP, 0L);
    }

    public long getS3ListRequestTimestamp() {
        return cache.getLongOrDefault(PRODUCT_S3LIST_REQUEST_TIMESTAMP, 0L);
    }

    public String getProductSearch() {
        // Returns the empty string rather than null when nothing is stored, and
        // ProductCache.loadFromStorage then tries to parse that string.
        return cache.getStringOrDefault(PRODUCT_SEARCH, "");
    }

    public void setLatestListTimestamp(long value) {
        cache.putLong(PRODUCT_LIST_LATEST_API_TIMESTAMP, value);
    }

    public void setSearchRequestTimestamp(long value) {
        cache.putLong(PRODUCT_SEARCH_REQUEST_TIMESTAMP, value);
    }

    public void setS3ListRequestTimestamp(long value) {
        cache.putLong(PRODUCT_S3LIST_REQUEST_TIMESTAMP, value);
    }

    public void setProductSearch(String savedData) {
        // ProductCache.clear passes null here to wipe the saved catalogue.
        cache.putString(PRODUCT_SEARCH, savedData);
    }

}
