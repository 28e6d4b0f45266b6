/*
 * Shared constants: two cache keys for pre-search keyword history and recommendations, a key for
 * the update-prompt time, and three integers.
 */
package com.aldano.gui.constant;

public interface AppModuleConstants {
    String PRE_SEARCH_KEYWORD_HISTORY_CACHE_KEY = "KCachePreSearchKeywordHistory";
    String PRE_SEARCH_RECOMMEND_LIST_CACHE_KEY = "KCachePreSearchRecommendList";
    int VALUE_26 = 26;
    int VALUE_36 = 36;
    int VALUE_601 = 601;
    String GOOGLE_UPDATE_PROMPT_TIME_KEY = "google_update_prompt_time";
}
