/*
 * Holds the signed-in user's profile, login token, card details, search history and short-lived
 * screen caches in one named KvCache behind a lazily created shared instance. Login state comes
 * from the token alone. logout clears the whole store, so every key written here, lock data
 * included, is lost at once. Each detail cache keeps a single entry: a name key records the id,
 * city and language the data belongs to, and a read returns the data only while that composite
 * still matches. ConfigurationCache depends on isLoggedIn and getUid here for its per-user flags.
 */
package app.cache;

import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoSearchItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSearchTopMatchAndRestaurantBean;
import com.aldano.component.basiclib.bean.UserLockDataBean;
import com.facebook.login.LoginManager;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import branch.AnalyticsReporter;
import app.json.JsonUtils;
import app.json.KvCache;
import app.util.AppUtils;

public class UserCache {
    public static UserCache instance;

    /**
     * Holds the composite id of the cached restaurant detail; the detail itself sits under
     * restaurantDetailDataKey.
     */
    public String restaurantDetailNameKey = "restaurantDetailCacheNameKey";
    public String restaurantDetailDataKey = "restaurantDetailDataCacheKey";
    /**
     * Similar-restaurant data has its own name key, paired with restaurantDetailSimilarToKey.
     */
    public String restaurantSimilarNameKey = "restaurantSimilarCacheNameKey";
    public String restaurantDetailSimilarToKey = "restaurantDetailSimilarToCacheKey";

    /**
     * Merchant detail pairs this name key with merchantDetailDataKey, separate from the restaurant
     * keys.
     */
    public String merchantDetailNameKey = "merchantDetailCacheNameKey";
    public String merchantDetailDataKey = "merchantDetailCacheKey";

    /**
     * Three-part composite: id, city code and language code joined by underscores.
     */
    public String cacheKeyFormat = "%s_%s_%s";


    //---------------    单例模式  START   ------------//

    public KvCache store;

    public UserCache() {
        if (store == null) {
            store = KvCache.getNamed(CacheConstants.USER_LOGIN_KEY);
        }
    }

    /**
     * Creates the instance and opens the store on the first call; later calls reuse it.
     */
    public static UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    //---------------    单例模式  END   ------------//

    public KvCache getStore() {
        return store;
    }

    public void setUid(String uid) {
        // Also writes the unique id through setMoengageUniqueId, so the two keys change together.
        store.putString("uid", uid);
        setMoengageUniqueId(uid);
    }

    public String getUid() {
        return store.getStringOrDefault("uid", null);
    }

    public void setMoengageUniqueId(String charId) {
        // Prefixes a dash when AppUtils.isInSpecialCity() is true: "123" becomes "-123", and a
        // null id becomes "-null".
        if(AppUtils.isInSpecialCity()) charId = "-"+charId;
        store.putString("moengageUniqueId", charId);
    }

    public String getMoengageUniqueId() {
        return store.getStringOrDefault("moengageUniqueId", null);
    }


    public void setUserPointsLevel(String user_points_level) {
        store.putString("user_points_level", user_points_level);
    }

    public String getUserPointsLevel() {
        return store.getStringOrDefault("user_points_level", "");
    }


    public void setPoints(String points) {
        store.putString("points", points);
    }

    public String getPoints() {
        return store.getStringOrDefault("points", null);
    }


    public void setTitle(String title) {
        store.putString("title", title);
    }

    public String getTitle() {
        return store.getStringOrDefault("title", null);
    }


    public void setForeName(String foreName) {
        store.putString("foreName", foreName);
    }

    public String getForeName() {
        return store.getStringOrDefault("foreName", null);
    }


    public void setSurName(String surName) {
        store.putString("surName", surName);
    }

    public String getSurName() {
        return store.getStringOrDefault("surName", null);
    }


    public void setGender(String gender) {
        store.putString("gender", gender);
    }

    public String getGender() {
        // Defaults to "0", not null.
        return store.getStringOrDefault("gender", "0");
    }


    public void setMobile(String mobile) {
        store.putString("mobile", mobile);
    }

    public String getMobile() {
        return store.getStringOrDefault("mobile", null);
    }


    public void setEmail(String email) {
        store.putString("email", email);
    }

    public String getEmail() {
        return store.getStringOrDefault("email", null);
    }


    public void setLatestOrderStatusId(String latestOrderStatusId) {
        store.putString("latestOrderStatusId", latestOrderStatusId);
    }

    public String getLatestOrderStatusId() {
        return store.getStringOrDefault("latestOrderStatusId", "");
    }


    public void setActivatedCode(String code) {
        store.putString("activated_code", code);
    }

    public String getActivatedCode() {
        return store.getStringOrDefault("activated_code", null);
    }

    public void logout() {
        // Clears every key in this store before logging out of the Facebook SDK and closing the
        // analytics session. That includes the token, card data, lock data, search history and
        // detail caches.
        store.clear();
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager != null) {
            loginManager.logOut();
        }
        AnalyticsReporter.getInstance().closeSession();
    }

    public boolean isLoggedIn() {
        // Logged in means only that login_token is non-empty. After logout the cleared token reads
        // as "", so this returns false.
        return !TextUtils.isEmpty(getLoginToken());
    }

    public String getToken() {
        return getLoginToken();
    }

    /** "1" once the account's e-mail is verified: the account's activated flag. */
    public String getEmailVerifyStatus() {
        // Reads the same isActivivated key that setIsActivated writes, so both methods share one
        // value.
        return getIsActivated();
    }

    public void setFacebookId(String facebookId) {
        store.putString("facebookID", facebookId);
    }

    public String getFacebookId() {
        return store.getStringOrDefault("facebookID", null);
    }


    public void setIsActivated(String isActivated) {
        store.putString("isActivivated", isActivated);
    }

    public String getIsActivated() {
        return store.getStringOrDefault("isActivivated", null);
    }

    public void setIsNew(String isNew) {
        store.putString("isNew", isNew);
    }


    public void setLocationSearch(String locationSearch) {
        store.putString("locationSearch", locationSearch);
    }

    public String getLocationSearch() {
        return store.getStringOrDefault("locationSearch", "");
    }


    public void setFeedDisplay(String feedDisplay) {
        store.putString("feedDisplay", feedDisplay);
    }

    public String getFeedDisplay() {
        return store.getStringOrDefault("feedDisplay", null);
    }


    public void setCreateTime(String creatTime) {
        store.putString("createTime", creatTime);
    }

    public String getCreateTime() {
        return store.getStringOrDefault("createTime", null);
    }


    public void setLoginToken(String token) {
        store.putString("login_token", token);
    }

    public String getLoginToken() {
        return store.getStringOrDefault("login_token", "");
    }


    public void setLoyaltyTier(String loyaltyTier) {
        store.putString("loyalty_tier", loyaltyTier);
    }

    public String getLoyaltyTier() {
        return store.getStringOrDefault("loyalty_tier", "");
    }


    public void setUserPicUrl(String url) {
        store.putString("user_pic_url", url);
    }

    public String getUserPicUrl() {
        return store.getStringOrDefault("user_pic_url", "");
    }

    public void setVoucherNum(String count) {
        store.putString("voucher_num", count);
    }

    public String getVoucherNum() {
        // The count getters default to "0", except getNotificationsNum, which defaults to "".
        return store.getStringOrDefault("voucher_num", "0");
    }


    public void setYearReservationsNum(String count) {
        store.putString("year_reservations_num", count);
    }

    public String getYearReservationsNum() {
        return store.getStringOrDefault("year_reservations_num", "0");
    }


    public void setUpcomingReservationsNum(String count) {
        store.putString("upcoming_reservations_num", count);
    }

    public String getUpcomingReservationsNum() {
        return store.getStringOrDefault("upcoming_reservations_num", "0");
    }


    public void setNotificationsNum(String count) {
        store.putString("notifications_num", count);
    }

    public String getNotificationsNum() {
        return store.getStringOrDefault("notifications_num", "");
    }


    public void setRecentlyViewedRestaurantId(String ids) {
        store.putString("recently_viewed_restaurant_id", ids);
    }

    public String getRecentlyViewedRestaurantId() {
        return store.getStringOrDefault("recently_viewed_restaurant_id", "");
    }


    public void setSalesForcePersonalId(String id) {
        store.putString("sales_force_personal_id", id);
    }

    public String getSalesForcePersonalId() {
        return store.getStringOrDefault("sales_force_personal_id", "");
    }


    public void setBindWechat(String bind) {
        store.putString("bind_wechat", bind);
    }

    public String getBindWechat() {
        return store.getStringOrDefault("bind_wechat", "");
    }


    public void setPhoneCode(String phone_code) {
        store.putString("phone_code", phone_code);
    }

    public String getPhoneCode() {
        return store.getStringOrDefault("phone_code", "");
    }


    public void setCreateCountryCode(String create_country_code) {
        store.putString("create_country_code", create_country_code);
    }

    public String getCreateCountryCode() {
        return store.getStringOrDefault("create_country_code", "");
    }


    public void setCustomAreaCode(String custom_area_code) {
        store.putString("custom_area_code", custom_area_code);
    }

    public String getCustomAreaCode() {
        return store.getStringOrDefault("custom_area_code", null);
    }


    public void setUserInfoJson(String json) {
        store.putString("user_info_json", json);
    }

    public String getUserInfoJson() {
        return store.getStringOrDefault("user_info_json", "");
    }


    public void putValue(String key, String value) {
        store.putString(key, value);
    }

    public String getValue(String key) {
        return store.getStringOrDefault(key, "");
    }

    public void setPaymentMethodsJsonStr(String paymentMethodsJsonStr) {
        store.putString("paymentMethodsJsonStr", paymentMethodsJsonStr);
    }

    public String getPaymentMethodsJsonStr() {
        return store.getStringOrDefault("paymentMethodsJsonStr", "");
    }

    public void clearNetsCard() {
        // Removes the five keys the NETS card setters write; a new card field needs its own remove
        // call here.
        store.remove("isUserRegisteredNETSCard");
        store.remove("NETSCardId");
        store.remove("NETSCardLast4Digits");
        store.remove("NETSCardBank");
        store.remove("NETSCardExpireDate");
    }

    public void setUserRegisteredNetsCard(boolean isUserRegistered) {
        store.putBoolean("isUserRegisteredNETSCard", isUserRegistered);
    }

    public boolean isUserRegisteredNetsCard() {
        // Defaults to false, which is also what clearNetsCard leaves behind.
        return store.getBooleanOrDefault("isUserRegisteredNETSCard", false);
    }

    public void setNetsCardId(String cardId) {
        store.putString("NETSCardId", cardId);
    }

    public String getNetsCardId() {
        return store.getStringSafe("NETSCardId");
    }

    public void setNetsCardLast4Digits(String last4Digits) {
        store.putString("NETSCardLast4Digits", last4Digits);
    }

    public String getNetsCardLast4Digits() {
        return store.getStringSafe("NETSCardLast4Digits");
    }

    public void setNetsCardBank(String bank) {
        store.putString("NETSCardBank", bank);
    }

    public String getNetsCardBank() {
        return store.getStringSafe("NETSCardBank");
    }

    public void setNetsCardExpireDate(String expireDate) {
        store.putString("NETSCardExpireDate", expireDate);
    }

    public String getNetsCardExpireDate() {
        return store.getStringSafe("NETSCardExpireDate");
    }

    public void setUserName(String userName) {
        store.putString("userName", userName);
    }

    public String getUserName() {
        return store.getStringOrDefault("userName", null);
    }

    public void cacheWebRestaurantUrl(String url) {
        // The time argument is 600 * 1000 = 600000, ten minutes in milliseconds.
        store.putStringWithTime("webRestaurantUrl", url, 600 * 1000);
    }

    public boolean isWebRestaurantUrlChanged(String url) {
        String oldUrl = store.getStringOrDefault("webRestaurantUrl", "");
        // Reports a change when nothing is stored or when the text differs. An empty stored value
        // always counts as changed, even if url is also empty.
        if (TextUtils.isEmpty(oldUrl) || !TextUtils.equals(url, oldUrl)) {
            return true;
        }
        return false;
    }

    public void setUserClickedFavouriteAskMeLater(boolean userClickedFavouriteAskMeLater) {
        store.putBoolean("isUserClickedFavouriteAskMeLater", userClickedFavouriteAskMeLater);
    }

    public boolean isUserClickedFavouriteAskMeLater() {
        return store.getBooleanOrDefault("isUserClickedFavouriteAskMeLater", false);
    }

    public void setUserClickedFavouriteAskMeLaterTimestamp(long time) {
        store.putLong("userClickedFavouriteAskMeLaterTimestamp", time);
    }

    public long getUserClickedFavouriteAskMeLaterTimestamp() {
        return store.getLongDefault("userClickedFavouriteAskMeLaterTimestamp");
    }

    public void setMentionUserUpdate(boolean isShowUpdateUserDialog) {
        store.putBooleanWithTime("mention_user_update", isShowUpdateUserDialog, CacheConstants.ONE_DAY_MILLIS);
    }

    public boolean isMentionUserUpdate() {
        // Defaults to true, so the reminder reads as due until false is written with its one-day
        // lifetime.
        return store.getBooleanOrDefault("mention_user_update", true);
    }


    public void setUserAboutMe(String oldUserAboutMe) {
        store.putString("user_about_me", oldUserAboutMe);
    }

    public String getUserAboutMe() {
        return store.getStringOrDefault("user_about_me", "");
    }

    public void setUserBirthday(String oldUserBirthday) {
        store.putString("user_birthday", oldUserBirthday);
    }

    public String getUserBirthday() {
        return store.getStringOrDefault("user_birthday", "");
    }

//region  Search
    public Map<String, String> getDebugCacheUserInfo() {
        // Typed read through a Gson TypeToken so the entries come back as Map<String, String>.
        return store.getMapIfNotExpired("debugCacheUserInfo", new TypeToken<Map<String, String>>() {}.getType());
    }

    public void putDebugUserInfo(String key,String value){
        // Read, modify, write: the whole map is read, one entry is added or replaced, and the map
        // is written back. A missing map starts as an empty HashMap.
        Map<String, String> search = getDebugCacheUserInfo();
        if(search == null){
            search = new HashMap<String,String>();
        }

        search.put(key, value);
        store.putMap("debugCacheUserInfo",search);

    }

    public Serializable getGeneralSearchHistory() {
        return store.getSerializable("generalSearchHistory");
    }

    public void setGeneralSearchHistory(AldanoSearchResultParametersBean searchResultParametersBean) {
        // Written with a ONE_DAY_MILLIS lifetime and read back untyped through
        // getGeneralSearchHistory.
        store.putSerializableWithTime("generalSearchHistory", searchResultParametersBean, CacheConstants.ONE_DAY_MILLIS);
    }

    public Map<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>> getRecentSearchHistory() {
        // Map keyed by Integer, read through a TypeToken so the lists come back as
        // AldanoSearchTopMatchAndRestaurantBean.
        return store.getMapIfNotExpired(
                "recentSearchHistory",
                new TypeToken<Map<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>>>() {}.getType()
        );
    }

    public List<String> getStringList(String key){
        // Generic typed list read, paired with saveStringList for any key.
        return store.getListIfNotExpired(key,new TypeToken<List<String>>() {}.getType());
    }

    public void addLocationSearch(AldanoSearchItemBean item){
        String locationSearchJson = getLocationSearch();
        // With no stored JSON, the new item becomes a one-item list.
        if(TextUtils.isEmpty(locationSearchJson)){
            List<AldanoSearchItemBean> list = new ArrayList<>();
            list.add(item);
            setLocationSearch(JsonUtils.toJson(list));
        }else{
            // Parsed with the raw List.class, then the new item goes to index 0 so the newest
            // entry is first.
            List<AldanoSearchItemBean> list = JsonUtils.fromJson(locationSearchJson,List.class);
            list.add(0,item);
            // Past 10 entries, one item at the end is removed: 10 stored plus 1 gives 11, trimmed
            // back to 10.
            if(list.size() > 10){
                list.remove(list.size() - 1);
            }
            setLocationSearch(JsonUtils.toJson(list));
        }
    }

    public void saveStringList(String key,List<String> list){
        store.putList(key,list);
    }

    public void setRecentSearchHistory(Map<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>> recentSearchHistory) {
        // A null or empty map removes the key instead of storing an empty map.
        if (recentSearchHistory == null || recentSearchHistory.size() == 0) {
            store.remove("recentSearchHistory");
        } else {
            store.putMap("recentSearchHistory", recentSearchHistory);
        }
    }

//endregion 

    //region 餐厅详情
    //获取餐厅详情缓存
    public String getRestaurantDetailCache(String restaurantId) {
        // The name key holds the composite of whatever detail is cached; an empty value means
        // nothing is cached.
        String key = store.getStringOrDefault(restaurantDetailNameKey, "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Rebuilt from the requested id and the current city and language: id "101", city code "C"
        // and language "en" give "101_C_en", and a null language gives "101_C_null".
        String objKey = String.format(cacheKeyFormat, restaurantId, CityCache.getInstance().getCityCode(), ConfigurationCache.getInstance().getLanguageCode());
        if (TextUtils.equals(objKey, key)) {
            return store.getStringSafe(restaurantDetailDataKey);
        }
        // On a mismatch (another restaurant, or the city or language changed), the data is removed
        // but the name key is kept; the next cacheRestaurantDetail overwrites both.
        store.remove(restaurantDetailDataKey);
        return "";
    }

    //缓存餐厅详情
    public void cacheRestaurantDetail(String detail, String restaurantId) {
        // Only one detail is held, so caching a second restaurant overwrites both keys.
        String objKey = String.format(cacheKeyFormat, restaurantId, CityCache.getInstance().getCityCode(), ConfigurationCache.getInstance().getLanguageCode());
        //设置name和data缓存时间为两分钟
        store.putStringWithTime(restaurantDetailNameKey, objKey, 2 * 60 * 1000);
        // Both keys get the same 2 * 60 * 1000 = 120000, so name and data lapse together.
        store.putStringWithTime(restaurantDetailDataKey, detail, 2 * 60 * 1000);
    }

    //获取相似餐厅缓存
    public String getRestaurantSimilarCache(String restaurantId) {
        String key = store.getStringOrDefault(restaurantSimilarNameKey, "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Same match-or-discard scheme as getRestaurantDetailCache, checked against
        // restaurantSimilarNameKey.
        String objKey = String.format(cacheKeyFormat, restaurantId, CityCache.getInstance().getCityCode(), ConfigurationCache.getInstance().getLanguageCode());
        if (TextUtils.equals(objKey, key)) {
            return store.getStringOrDefault(restaurantDetailSimilarToKey, "");
        }
        store.remove(restaurantDetailSimilarToKey);
        return "";
    }

    //缓存相似餐厅数据
    public void cacheRestaurantSimilar(String similar, String restaurantId) {
        String objKey = String.format(cacheKeyFormat, restaurantId, CityCache.getInstance().getCityCode(), ConfigurationCache.getInstance().getLanguageCode());
        //保存Name和Data缓存十分钟
        store.putStringWithTime(restaurantSimilarNameKey, objKey, 10 * 60 * 1000);
        // 10 * 60 * 1000 = 600000 for both keys, longer than the two-minute detail cache.
        store.putStringWithTime(restaurantDetailSimilarToKey, similar, 10 * 60 * 1000);
    }

    public String getMerchantDetailCache(String merchantId) {
        String key = store.getStringOrDefault(merchantDetailNameKey, "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Same scheme as the restaurant detail cache but with merchant keys, so one restaurant and
        // one merchant can be cached at the same time.
        String objKey = String.format(cacheKeyFormat, merchantId, CityCache.getInstance().getCityCode(), ConfigurationCache.getInstance().getLanguageCode());
        if (TextUtils.equals(objKey, key)) {
            return store.getStringSafe(merchantDetailDataKey);
        }
        store.remove(merchantDetailDataKey);
        return "";
    }

    public void cacheMerchantDetail(String detail, String merchantId) {
        String objKey = String.format(cacheKeyFormat, merchantId, CityCache.getInstance().getCityCode(), ConfigurationCache.getInstance().getLanguageCode());
        store.putStringWithTime(merchantDetailNameKey, objKey, 2 * 60 * 1000);
        // Both keys get 120000, the same two-minute span as the restaurant detail.
        store.putStringWithTime(merchantDetailDataKey, detail, 2 * 60 * 1000);
    }


    /** Saved quick-login accounts (account -> password); null when none were saved. */
    public Map<String, String> getQuickLoginAccounts() {
        return store.getMapIfNotExpired("quickLoginAccounts", new TypeToken<Map<String, String>>() {}.getType());
    }

    /** The app-lock settings of one user; an empty bean when none were saved. */
    public UserLockDataBean loadLockData(String uid) {
        // The key is "lock_" plus the uid: uid "7" gives "lock_7", and a null uid gives
        // "lock_null".
        Serializable data = store.getSerializable("lock_" + uid);
        // Any stored value that is not a UserLockDataBean also yields a fresh bean. That bean is
        // not stored until saveLockData is called.
        return data instanceof UserLockDataBean ? (UserLockDataBean) data : new UserLockDataBean();
    }

    public void saveLockData(String uid, UserLockDataBean lockData) {
        // Kept in this store, so logout's clear also removes the lock data of every uid.
        store.putSerializable("lock_" + uid, lockData);
    }
}
