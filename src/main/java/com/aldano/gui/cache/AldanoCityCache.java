/*
 * Keeps each city's configuration as a JSON string in one key-value store, under that city's own
 * code as the key, and parses it into an AldanoCityBean whenever a value is asked for. A
 * current-city getter reads the selected code, fetches the matching JSON through
 * getCityInfoWithCityCode, and parses it in getCityBeanWithCityCode. No parsed bean is kept
 * between calls, so a value written through setCityInfoWithCityCode or setCityCode shows up on the
 * next read. Until both the JSON and a selected code are stored, the getters return their
 * defaults: "", false, null or an empty collection.
 */
package com.aldano.gui.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.bean.AldanoCityBean;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.json.KvCache;

/**
 * Singleton over the "AldanoCityCache" preferences file. The current city code selects which
 * per-city JSON entry every getter below reads, so changing it changes all of their results.
 */
@SuppressWarnings("all")
public class AldanoCityCache {

    /**
     * The one instance, created on the first getInstance call and then returned to every later
     * caller.
     */
    private static AldanoCityCache cityCache;
    /**
     * One namespace holds fixed keys ("cityCode", "allCityCode", "livingTime"), one JSON key per
     * city code, and keys of the form code + "feedbackUrl" or code + "faqUrl".
     */
    private SharedPreferences preferences;

    private AldanoCityCache(Context context) {
        // The same "AldanoCityCache" store as the current app.cache.CityCache (KvCache over MMKV).
        preferences = KvCache.getNamed("AldanoCityCache").mmkv;
    }

    /**
     * Double-checked lazy init; the field is not volatile. A null context falls back to
     * AldanoApplication.mApplication, which must already be set. Only the first caller's context is
     * used, and later contexts are ignored.
     */
    public static AldanoCityCache getInstance(Context context) {
        if (cityCache == null) {
            synchronized (AldanoCityCache.class) {
                if (cityCache == null) {
                    // If both the argument and AldanoApplication.mApplication are null, the next
                    // line throws NullPointerException.
                    if (context == null) context = AldanoApplication.mApplication;
                    cityCache = new AldanoCityCache(context.getApplicationContext());
                }
            }
        }
        return cityCache;
    }

    /**
     * 当前城市编码
     *
     * @return
     */
    public String getCityCode() {
        // Unset gives "", so the current-city getters look up the empty key and return their
        // defaults unless JSON was stored under that key.
        return preferences.getString("cityCode", "");
    }

    public void setCityCode(String cityCode) {
        // apply() does not wait for disk, but a read through the same preferences right after sees
        // the new code, so the current-city getters switch at once.
        preferences.edit().putString("cityCode", cityCode).apply();
    }

    /**
     * 所有地区
     *
     * @return
     */
    public String getAllCityCode() {
        // Kept as one opaque string; nothing in this class parses or splits it.
        return preferences.getString("allCityCode", "");
    }

    public void setAllCityCode(String allCityCode) {
        preferences.edit().putString("allCityCode", allCityCode).apply();
    }

    /**
     * 当前选中的
     *
     * @return
     */
    private AldanoCityBean getCurrentCityBean() {
        // Catches any Exception from the read or the parse, logs it and returns null; every
        // current-city getter treats null as "no city".
        try {
            String cityCode = getCityCode();
            return getCityBeanWithCityCode(cityCode);
        } catch (Exception e) {
            LogUtils.exception(e);
            return null;
        }
    }

    /**
     * 根据城市获取
     *
     * @param areaCode
     * @return
     */
    public AldanoCityBean getCityBeanWithCityCode(String areaCode) {
        // Only JsonSyntaxException is caught here, so other runtime exceptions reach the caller;
        // on the current-city path that is the broad catch in getCurrentCityBean.
        try {
            String cityInfo = getCityInfoWithCityCode(areaCode);
            // A missing or empty entry skips parsing and ends in null.
            if (!TextUtils.isEmpty(cityInfo)) {
                AldanoCityBean cityBean = null;
                cityBean = JsonUtils.fromJson(cityInfo, AldanoCityBean.class);
                if (cityBean != null) {
                    return cityBean;
                }
            }
        } catch (JsonSyntaxException e) {
            LogUtils.exception(e);
        }
        return null;
    }

    public boolean isCityVoucherAvailable() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String isShowpayment = cityBean.getIsShowpayment();
            if (!TextUtils.isEmpty(isShowpayment)) {
                // True only for the exact text "1"; "0", "true", "yes", an empty field or no city
                // all give false, and ignoring case changes nothing for a digit.
                if (isShowpayment.equalsIgnoreCase("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * stripe_key
     *
     * @return
     */
    public String getCityStripeKey() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String stripeKey = cityBean.getStripe_key();
            // "" is returned both when no city bean exists and when the field is null or empty, so
            // callers cannot tell these cases apart.
            if (!TextUtils.isEmpty(stripeKey)) {
                return stripeKey;
            }
        }
        return "";
    }

    /**
     * 返回h5的url
     *
     * @return
     */
    public String getCityCountryURL() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String country_url = cityBean.getCountry_url();
            if (!TextUtils.isEmpty(country_url)) {
                return country_url;
            }
        }
        return "";
    }

    /***
     * area_code
     * @return
     */
    public String getCityAreaCode() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String area_code = cityBean.getArea_code();
            if (!TextUtils.isEmpty(area_code)) {
                return area_code;
            }
        }
        return "";
    }

    /**
     * cc_timezone
     */
    public String getCityTimezone() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String timezone = cityBean.getTimezone();
            if (!TextUtils.isEmpty(timezone)) {
                return timezone;
            }
        }
        return "";
    }

    /**
     * cc_timezone
     */
    public String getCityTimezone(String cityCode){
        // Uses the given code directly and leaves the selected code alone: getCityTimezone("abc")
        // parses the JSON stored under key "abc".
        AldanoCityBean cityBean = getCityBeanWithCityCode(cityCode);
        if (cityBean != null) {
            String timezone = cityBean.getTimezone();
            if (!TextUtils.isEmpty(timezone)) {
                return timezone;
            }
        }
        return "";
    }

    /**
     * 注册赠送的chope dollar金额
     *
     * @return
     */
    public String getCityRegisterAldanoDollar() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String aldanoDollars = cityBean.getChopedollars();
            if (!TextUtils.isEmpty(aldanoDollars)) {
                return aldanoDollars;
            }
        }
        return "";
    }

    /**
     * 获取当前城市使用的币种
     *
     * @return
     */
    public String getCityCurrency() {
        AldanoCityBean aldanoCityBean = getCurrentCityBean();
        if (aldanoCityBean != null) {
            String currency = aldanoCityBean.getCurrency();
            if (!TextUtils.isEmpty(currency)) {
                return currency;
            }
        }
        return "";
    }

    /**
     * 选中的城市是否开放facebook登录
     *
     * @return
     */
    public boolean isCityFacebookAvailable() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String isFacebookAvailabel = cityBean.getIsFacebookAvailable();
            if (!TextUtils.isEmpty(isFacebookAvailabel)) {
                // The same "1"-only rule as isCityVoucherAvailable, applied to the Facebook flag.
                if (isFacebookAvailabel.equalsIgnoreCase("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 选中的城市是否开放微信登录
     *
     * @return
     */
    public boolean isCityWechatAvailable() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String isWechatAvailabel = cityBean.getIsWechatAvailable();
            if (!TextUtils.isEmpty(isWechatAvailabel)) {
                // The same "1"-only rule, applied to the WeChat flag.
                if (isWechatAvailabel.equalsIgnoreCase("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前城市是否开放邀请码功能
     *
     * @return
     */
    public boolean isCityReferralAvailable() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String isReferral = cityBean.getIsReferral();
            if (!TextUtils.isEmpty(isReferral)) {
                // The same "1"-only rule, applied to the referral flag.
                if (isReferral.equalsIgnoreCase("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取城市名称
     *
     * @return
     */
    public String getCityName() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String name = cityBean.getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }

    /**
     * 存储选中的城市的信息
     *
     * @param cityCode
     * @param cityBeanInfo
     */
    public void setCityInfoWithCityCode(String cityCode, String cityBeanInfo) {
        // The city code itself is the key, so saving for "abc" writes key "abc" and replaces any
        // earlier JSON for that city entirely.
        preferences.edit().putString(cityCode, cityBeanInfo).apply();
    }

    /**
     * 获取选中城市的信息
     *
     * @param cityCode
     * @return
     */
    public String getCityInfoWithCityCode(String cityCode) {
        // Gives the raw JSON text, or "" when absent; parsing is left to getCityBeanWithCityCode.
        return preferences.getString(cityCode, "");
    }

    /**
     * 获取GooleApiKey for place search
     *
     * @return
     */
    public String getGoogleApiKeyForPlaceSearch() {
        // Returns null rather than "" when no bean is available; getCurrentCityBean is called
        // twice, so the JSON is read and parsed two times.
        return getCurrentCityBean() == null ? null : getCurrentCityBean().getGoogle_api_key();
    }


    public String getVoucherCategoryId() {
        AldanoCityBean cityBean = this.getCurrentCityBean();
        // Can return null when a bean exists but lacks the id; "" comes back only when there is no
        // bean.
        return cityBean != null ? cityBean.getVoucher_category_id() : "";
    }

    /**
     * 获取当前城市的area_code
     *
     * @return
     */
    public String getAreaCode() {
        AldanoCityBean bean = this.getCurrentCityBean();
        if (bean != null) {
            // Unlike getCityAreaCode, a null or empty area_code is passed through as is instead of
            // becoming "".
            return bean.getArea_code();
        }
        return "";
    }

    /**
     * 获取所有的地址
     *
     * @return
     */
    private Map<String, String> getAPIList() {
        AldanoCityBean bean = this.getCurrentCityBean();
        // Both a missing city and a null api_list lead to a fresh empty map, so
        // getAPIURLWithAPIName can call get without a null check.
        if (bean != null && bean.getApi_list() != null) {
            return bean.getApi_list();
        }
        return new HashMap<>();
    }

    /**
     * 热门城市
     *
     * @return
     */
    public List<AldanoCityBean.AldanoCityHotLocationBean> getHotLocationList() {
        AldanoCityBean bean = this.getCurrentCityBean();
        if (bean != null) {
            // The result of getLocation is returned as given, so it can be null if the bean has no
            // list; the empty ArrayList is used only when no bean exists.
            return bean.getLocation();
        }
        return new ArrayList<>();
    }

    /**
     * 根据名字获取地址
     *
     * @param apiName
     * @return
     */
    public String getAPIURLWithAPIName(String apiName) {
        if (!TextUtils.isEmpty(apiName)) {
            // A name not present in the current city's api_list yields null, while an empty
            // apiName yields "": an unknown name "x" returns null.
            return getAPIList().get(apiName);
        }
        return "";
    }

    /**
     * 在线时长
     *
     * @param livingTime
     */
    public void setLivingTime(String livingTime) {
        // Stored under the fixed key "livingTime", independent of which city is selected.
        preferences.edit().putString("livingTime", livingTime).apply();
    }

    public String getLivingTime() {
        return preferences.getString("livingTime", "");
    }

    /**
     * set current selected city language feedback url
     *
     * @param feedbackURL
     */
    public void setCityFeedBackURL(String cityCode, String feedbackURL) {
        // The key is the city code followed directly by "feedbackUrl": code "abc" gives
        // "abcfeedbackUrl".
        preferences.edit().putString(cityCode + "feedbackUrl", feedbackURL).apply();
    }

    /**
     * current selected city language feedback url
     *
     * @return
     */
    public String getCityFeedBackURL() {
        // The key is built from the selected code at call time, so after setCityCode the new
        // city's URL is returned, or "" if none was saved for it.
        return preferences.getString((getCityCode() + "feedbackUrl"), "");
    }

    /**
     * set city faq url
     *
     * @param faqURL
     */
    public void setCityFaqURL(String cityCode, String faqURL) {
        // Same keying as the feedback URL: code "abc" gives "abcfaqUrl".
        preferences.edit().putString(cityCode + "faqUrl", faqURL).apply();
    }

    /**
     * current selected city faq url
     *
     * @return
     */
    public String getCityFaqURL() {
        return preferences.getString((getCityCode() + "faqUrl"), "");
    }

    /**
     * 是否是开通loyalty
     *
     * @return
     */
    public boolean isCityLoyaltyAvailable() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            String isLoyaltyAvailabel = cityBean.getIsLoyaltyAvailable();
            if (!TextUtils.isEmpty(isLoyaltyAvailabel)) {
                // The same "1"-only rule, applied to the loyalty flag.
                if (isLoyaltyAvailabel.equalsIgnoreCase("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    // 当前城市的CollectionId
    public String getCurrentCityCollectionId() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            // Can return null when the bean has no collection id; "" only when there is no bean.
            return cityBean.getCollectionID();
        }
        return "";
    }

    // 当前城市商品信息的S3地址
    public String getCurrentCityProductsS3FileURL() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            // Can return null when the bean has no URL; "" only when there is no bean.
            return cityBean.getCommerce_product_info_s3_url();
        }
        return "";
    }

    /**
     * 当前城市promo_code_info_s3_url
     *
     * @return
     */
    public String getPromoCodeInfoSearchCollection() {
        AldanoCityBean cityBean = getCurrentCityBean();
        if (cityBean != null) {
            // Can return null when the bean has no URL; "" only when there is no bean.
            return cityBean.getPromo_code_info_s3_url();
        }
        return "";
    }
}
