/*
 * Keeps the signed-in user's token, profile fields and counters as key/value pairs in one shared
 * store named "user_login", obtained from KvCache. Each getter reads one fixed key with its own
 * default, and each setter writes that key with apply, which queues the write without waiting for
 * it. isLogin looks only at whether login_token is empty. logout wipes every key at once, which
 * also makes isLogin false, and then signs out of the Facebook SDK. Each key holds one value type
 * (string, int or boolean), so it must be read with the getter matching its setter.
 */
package com.aldano.gui.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.facebook.login.LoginManager;

import app.json.KvCache;

public class AldanoUserLoginCache {

    private static AldanoUserLoginCache aldanoUserLoginCache;
    private SharedPreferences app_preferences;

    private AldanoUserLoginCache(Context context) {
        // The same "user_login" store as the current app.cache.UserCache (KvCache over MMKV).
        app_preferences = KvCache.getNamed("user_login").mmkv;
    }

    /**
     * Same lazy singleton pattern as the list cache. A null context falls back to
     * AldanoApplication.mApplication, and only the first call's context is used.
     */
    public static AldanoUserLoginCache getInstance(Context context) {
        if (aldanoUserLoginCache == null) {
            synchronized (AldanoUserLoginCache.class) {
                if (aldanoUserLoginCache == null) {
                    if (context == null) {
                        context = AldanoApplication.mApplication;
                    }
                    aldanoUserLoginCache = new AldanoUserLoginCache(context.getApplicationContext());
                }
            }
        }
        return aldanoUserLoginCache;
    }

    //login out
    public void logout() {
        // clear removes the token and every profile and counter key together, so after this every
        // getter returns its default. apply makes the wipe asynchronous.
        app_preferences.edit().clear().apply();
        LoginManager manager = LoginManager.getInstance();
        // Facebook logout runs only when the SDK returns a manager; the local wipe above happens
        // either way.
        if (manager != null) {
            manager.logOut();
        }
    }

    public String getLoginToken() {
        // The default is the empty string rather than null, so a missing token reads as not logged
        // in through isLogin.
        return app_preferences.getString("login_token", "");
    }

    public void setLoginToken(String loginToken) {
        // Storing null or "" here makes isLogin return false, the same as having no token at all.
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("login_token", loginToken);
        editor.apply();
    }

    public String getTitle() {
        // Profile strings like this one default to null when never set. The totals, picture,
        // birthday and similar keys further down default to "" instead, so callers must handle
        // both kinds of default.
        return app_preferences.getString("title", null);
    }

    public void setTitle(String title) {
        app_preferences.edit().putString("title", title).apply();
    }

    public String getForeName() {
        return app_preferences.getString("foreName", null);
    }

    public void setForeName(String foreName) {
        app_preferences.edit().putString("foreName", foreName).apply();
    }

    public String getSurName() {
        return app_preferences.getString("surName", null);
    }

    public void setSurName(String surName) {
        app_preferences.edit().putString("surName", surName).apply();
    }

    public String getMobile() {
        return app_preferences.getString("mobile", null);
    }

    public void setMobile(String mobile) {
        app_preferences.edit().putString("mobile", mobile).apply();
    }

    public String getEmail() {
        return app_preferences.getString("email", null);
    }

    public void setEmail(String email) {
        app_preferences.edit().putString("email", email).apply();
    }

    public String getUID() {
        return app_preferences.getString("uid", null);
    }

    public void setUID(String uid) {
        app_preferences.edit().putString("uid", uid).apply();
    }

    public String getPoints() {
        return app_preferences.getString("points", null);
    }

    public void setPoints(String points) {
        app_preferences.edit().putString("points", points).apply();
    }

    public String getCustomAreaCode() {
        return app_preferences.getString("custom_area_code", null);
    }

    public void setCustomAreaCode(String customAreaCode) {
        app_preferences.edit().putString("custom_area_code", customAreaCode).apply();
    }

    public int getNotificationStatus() {
        // Gives 0 when no status has been stored; the value is kept as an int, not as a string.
        return app_preferences.getInt("notificationStatus", 0);
    }

    public void setNotificationStatus(int notificationStatus) {
        app_preferences.edit().putInt("notificationStatus", notificationStatus).apply();
    }

    public void setFacebookID(String facebookID) {
        app_preferences.edit().putString("facebookID", facebookID).apply();
    }

    public String getFacebookID() {
        return app_preferences.getString("facebookID", null);
    }

    public String getUserName() {
        return app_preferences.getString("userName", null);
    }

    public String getCountReservation() {
        return app_preferences.getString("countReservation", null);
    }

    public void setUserName(String userName) {
        app_preferences.edit().putString("userName", userName).apply();
    }

    public void setCountReservation(String countReservation) {
        app_preferences.edit().putString("countReservation", countReservation).apply();
    }

    public void setTotalOrders(String totalOrders) {
        app_preferences.edit().putString("total_orders", totalOrders).apply();
    }

    public String getTotalOrders() {
        // Order totals default to an empty string, not "0", so a value that was never set cannot
        // be parsed as a number directly.
        return app_preferences.getString("total_orders", "");
    }

    public void setTotalAvailableOrders(String totalAvailableOrders) {
        app_preferences.edit().putString("total_available_orders", totalAvailableOrders).apply();
    }

    public String getTotalAvailableOrders() {
        return app_preferences.getString("total_available_orders", "");
    }

    public void setTotalValue(String totalValue) {
        app_preferences.edit().putString("total_value", totalValue).apply();
    }

    public String getTotalValue() {
        return app_preferences.getString("total_value", "");
    }

    public String getFeedDisplay() {
        return app_preferences.getString("feedDisplay", null);
    }

    public void setFeedDisplay(String feedDisplay) {
        app_preferences.edit().putString("feedDisplay", feedDisplay).apply();
    }

    public String getCreateTime() {
        return app_preferences.getString("createTime", null);
    }

    public void setCreateTime(String createTime) {
        app_preferences.edit().putString("createTime", createTime).apply();
    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats null and "" the same, so either kind of missing token reports
        // logged out.
        return !TextUtils.isEmpty(getLoginToken());
    }

    public String getActivatedCode() {
        return app_preferences.getString("activated_code", null);
    }

    public void setActivatedCode(String activatedCode) {
        app_preferences.edit().putString("activated_code", activatedCode).apply();
    }

    public String getIsActivivated() {
        return app_preferences.getString("isActivivated", null);
    }

    public void setIsActivivated(String isActivivated) {
        app_preferences.edit().putString("isActivivated", isActivivated).apply();
    }

    public void setYearReservations(String reservations) {
        app_preferences.edit().putString("year_reservations_num", reservations).apply();
    }

    public String getYearReservations() {
        // Count-style keys (year reservations, notifications, upcoming reservations, vouchers)
        // default to the string "0", so an unset count reads as zero rather than empty.
        return app_preferences.getString("year_reservations_num", "0");
    }

    public void setNotificationNum(String numbers) {
        app_preferences.edit().putString("notifications_num", numbers).apply();
    }

    public String getNotificationNum() {
        return app_preferences.getString("notifications_num", "0");
    }

    public void setUpcomingReservationsNum(String numbers) {
        app_preferences.edit().putString("upcoming_reservations_num", numbers).apply();
    }

    public String getUpcomingReservationsNum() {
        return app_preferences.getString("upcoming_reservations_num", "0");
    }

    public void setVoucherNums(String numbers) {
        app_preferences.edit().putString("voucher_num", numbers).apply();
    }

    public String getVoucherNums() {
        return app_preferences.getString("voucher_num", "0");
    }

    public void setUserPicUrl(String picUrl) {
        app_preferences.edit().putString("user_pic_url", picUrl).apply();
    }

    public String getUserPicUrl() {
        return app_preferences.getString("user_pic_url", "");
    }

    public void setUserBirthday(String birthday) {
        app_preferences.edit().putString("user_birthday", birthday).apply();
    }

    public String getUserBirthday() {
        return app_preferences.getString("user_birthday", "");
    }

    public void setUserAboutMe(String aboutMe) {
        app_preferences.edit().putString("user_about_me", aboutMe).apply();
    }

    public String getUserAboutMe() {
        return app_preferences.getString("user_about_me", "");
    }

    public void setBindWechat(String wechatNum) {
        app_preferences.edit().putString("bind_wechat", wechatNum).apply();
    }

    public String getBindWechat() {
        return app_preferences.getString("bind_wechat", "");
    }

    public void setHaveNotifications(boolean have) {
        app_preferences.edit().putBoolean("have_notifications", have).apply();
    }

    public boolean isHaveNotifications() {
        // A boolean flag that is false until it is explicitly set to true.
        return app_preferences.getBoolean("have_notifications", false);
    }

    public void setLoyaltyTier(String loyaltyTier) {
        app_preferences.edit().putString("loyalty_tier", loyaltyTier).apply();
    }

    public String getLoyaltyTier() {
        return app_preferences.getString("loyalty_tier", "");
    }

    public void setUserCreateCountryCode(String countryCode) {
        app_preferences.edit().putString("create_country_code", countryCode).apply();
    }

    public String getUserCreateCountryCode() {
        return app_preferences.getString("create_country_code", "");
    }

    public void setIsNew(String isNew) {
        app_preferences.edit().putString("isNew", isNew).apply();
    }

    public String getIsNew() {
        // Defaults to "0" when never set, so a user with no stored value does not read as new
        // unless "0" means new to the caller.
        return app_preferences.getString("isNew", "0");
    }

    public void setPreferPaymethod(String preferPaymethod) {
        app_preferences.edit().putString("PreferPaymethod", preferPaymethod).apply();
    }

    public String getPreferPaymethod() {
        return app_preferences.getString("PreferPaymethod", null);
    }

    public void setUserInfoData(String userInfoData) {
        // The whole user-info payload is kept as one opaque string under user_info_json, separate
        // from the individual profile keys above; setting one does not update the other. It reads
        // as "" when absent.
        app_preferences.edit().putString("user_info_json", userInfoData).apply();
    }

    public String getUserInfoData() {
        return app_preferences.getString("user_info_json", "");
    }
}
