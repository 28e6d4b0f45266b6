/*
 * Holds shared constants for the cache layer: millisecond durations, and the names and keys under
 * which KvCache stores and entries are opened.
 */
package app.cache;

public class CacheConstants {

    public static final int ONE_MINUTE_MILLIS = 1 * 60 * 1000;

    public static final int ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits within int range.
     */
    public static final int ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;

    public static final String CONFIGURATION_CACHE_KEY = "configuration_cache";

    /**
     * ApiResponseCache opens its store under this name.
     */
    public static final String API_RESPONSE_KEY = "API_response";

    public static final String USER_LOGIN_KEY = "user_login";

    /**
     * CityCache opens its store under this name.
     */
    public static final String CITY_CACHE_NAME = "AldanoCityCache";

    public static final String SHOP_CACHE_NAME = "AldanoShopCache";

    /**
     * ShopCache opens its store under this key.
     */
    public static final String SHOP_CACHE_KEY = "shop_cache";

    public static final String UI_STYLE_CONFIG_CACHE_KEY = "ui_style_config_cache";

    public static final String PROFILE_TOOLTIP_SHOWN_KEY = "showed_profile_list_making_tooltips";

    public static final String MERCHANT_TOOLTIP_SHOWN_KEY = "showed_merchant_details_list_making_tooltips";

}
