/*
 * Keeps a short history of viewed restaurant detail pages in the city cache, stored as a JSON list
 * of JSON strings that each hold one display-ready entry. saveBrowsingHistory reads the list, and
 * parseHistory decodes up to ten strings and drops any entry for the same merchant. trimHistory
 * then cuts the list below ten and reverses it, the entry from buildHistoryBean is appended, and
 * serializeHistory writes the list back in reverse, so the stored order is newest first. A Flutter
 * event follows each save.
 */
package app.order;

import android.text.TextUtils;

import com.aldano.bizreservation.bean.PreSearchHistoryCacheBean;
import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cache.CityCache;

import app.util.LogUtils;

public class PreSearchHistory {
    public static final String CACHE_KEY = "KCachePreSearchBrowsingHistory";
    /**
     * parseHistory reads at most this many cached strings, and trimHistory cuts to one below it so
     * the new entry fits.
     */
    public static final int MAX_HISTORY_SIZE = 10;
    /**
     * Sent to Flutter with null arguments after each save that succeeds.
     */
    public static final String PRE_SEARCH_EVENT = "pre_search_get_restaurant_data";

    /**
     * Returns an entry with styling but no content: a one-line size-14 name, a 48 by 48 image at
     * scale 2 with four radii of 8, and a link with index "4" and type "0". Each sub-object is
     * reused if the bean already has one and created otherwise, then set back on the bean.
     */
    public static PreSearchHistoryCacheBean createBaseBean() {
        PreSearchHistoryCacheBean bean = new PreSearchHistoryCacheBean();
        PreSearchHistoryCacheBean.NameResult nameResult = bean.getName();
        nameResult = nameResult == null ? new PreSearchHistoryCacheBean.NameResult() : nameResult;
        nameResult.setFontFamily("normal");
        nameResult.setTextSize("14");
        nameResult.setStyle("textStyleGrey5_Body1");
        nameResult.setLines(1);
        bean.setName(nameResult);

        PreSearchHistoryCacheBean.ImageUrlResult imageUrlResult = bean.getImage_url();
        imageUrlResult = imageUrlResult == null ? new PreSearchHistoryCacheBean.ImageUrlResult() : imageUrlResult;
        imageUrlResult.setHeight("48.0");
        imageUrlResult.setWidth("48.0");
        imageUrlResult.setScale("2");
        List<Integer> radiusList = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            radiusList.add(8);
        }
        imageUrlResult.setRadius(radiusList);
        bean.setImage_url(imageUrlResult);

        PreSearchHistoryCacheBean.LinkResult linkResult = bean.getLink();
        linkResult = linkResult == null ? new PreSearchHistoryCacheBean.LinkResult() : linkResult;
        linkResult.setIndex("4");
        linkResult.setType("0");
        bean.setLink(linkResult);
        return bean;

    }

    /**
     * When the merchant and its DATA are non-null, copies in the merchant uid (as both the
     * restaurant uid and the link content), the name, the first picture, the cuisine, location and
     * price, and the service icons. Otherwise it returns the styled but empty base entry. The
     * helpers below read DATA without checking it, so they depend on this guard.
     */
    public static PreSearchHistoryCacheBean buildHistoryBean(AldanoMerchantDetailBean merchantDetailBean) {
        PreSearchHistoryCacheBean result = createBaseBean();
        if (merchantDetailBean != null && merchantDetailBean.getDATA() != null){
            result.setRestaurantuid(merchantDetailBean.getDATA().getMerchant_uid());
            result.getName().setContent(merchantDetailBean.getDATA().getName());
            result.getLink().setContent(merchantDetailBean.getDATA().getMerchant_uid());
            result.setImage_url(fillImageUrl(result.getImage_url(), merchantDetailBean));
            result.setCuisines(buildCuisines(result, merchantDetailBean));
            result.setLocations(buildLocations(result, merchantDetailBean));
            result.setPrice(buildPrices(result, merchantDetailBean));
            result.setRestaurant_services_icon(merchantDetailBean.getDATA().getRestaurant_services_icon());
        }
        return result;
    }

    /**
     * Returns null when the autocomplete category is missing or its cuisine is empty, so the entry
     * gets no cuisines line. Otherwise it reuses the entry's cuisines object if there is one and
     * fills it with one-line size-12 grey4 styling and the text.
     */
    public static PreSearchHistoryCacheBean.CuisinesResult buildCuisines(PreSearchHistoryCacheBean target, AldanoMerchantDetailBean merchantDetailBean){
        if (merchantDetailBean.getDATA().getCategoryListForAutoComplete() != null &&
                !TextUtils.isEmpty(merchantDetailBean.getDATA().getCategoryListForAutoComplete().getCuisine())) {
            PreSearchHistoryCacheBean.CuisinesResult cuisinesResult = target.getCuisines();
            cuisinesResult = cuisinesResult == null ? new PreSearchHistoryCacheBean.CuisinesResult() : cuisinesResult;
            cuisinesResult.setStyle("textStyleGrey4_Body2");
            cuisinesResult.setTextSize("12");
            cuisinesResult.setFontFamily("normal");
            cuisinesResult.setLines(1);
            cuisinesResult.setContent(merchantDetailBean.getDATA().getCategoryListForAutoComplete().getCuisine());
            return cuisinesResult;
        }else {
            return null;
        }
    }

    /**
     * Mutates the given image object and returns it; with a null or empty picture list its url is
     * left as it was.
     */
    public static PreSearchHistoryCacheBean.ImageUrlResult fillImageUrl(PreSearchHistoryCacheBean.ImageUrlResult result, AldanoMerchantDetailBean merchantDetailBean){
        if (merchantDetailBean.getDATA().getPictures() != null &&
                merchantDetailBean.getDATA().getPictures().size() > 0) {
            result.setUrl(merchantDetailBean.getDATA().getPictures().get(0).getUrl());
        }
        return result;
    }

    /**
     * Follows the same rule as buildCuisines, applied to the location text.
     */
    public static PreSearchHistoryCacheBean.LocationsResult buildLocations(PreSearchHistoryCacheBean target, AldanoMerchantDetailBean merchantDetailBean){
        if (merchantDetailBean.getDATA().getCategoryListForAutoComplete() != null &&
                !TextUtils.isEmpty(merchantDetailBean.getDATA().getCategoryListForAutoComplete().getLocation())) {
            PreSearchHistoryCacheBean.LocationsResult locationsResult = target.getLocations();
            locationsResult = locationsResult == null ? new PreSearchHistoryCacheBean.LocationsResult() : locationsResult;
            locationsResult.setStyle("textStyleGrey4_Body2");
            locationsResult.setTextSize("12");
            locationsResult.setFontFamily("normal");
            locationsResult.setLines(1);
            locationsResult.setContent(merchantDetailBean.getDATA().getCategoryListForAutoComplete().getLocation());
            return locationsResult;
        }else {
            return null;
        }
    }

    public static PreSearchHistoryCacheBean.PriceResult buildPriceResult(String content) {
        PreSearchHistoryCacheBean.PriceResult priceResult = new PreSearchHistoryCacheBean.PriceResult();
        priceResult.setLines(1);
        priceResult.setStyle("textStyleGrey4_Body2");
        priceResult.setFontFamily("normal");
        priceResult.setTextSize("12");
        priceResult.setContent(content);
        return priceResult;
    }

    /**
     * Without "##" the whole price becomes one grey4 line. With it, "A##B" gives a grey4 line "A"
     * and a grey6 line "B". Any other part count, such as "A##B##C" or "A##" (split drops the
     * trailing empty part), yields an empty list. Null comes back only when the price is missing
     * or empty.
     */
    public static List<PreSearchHistoryCacheBean.PriceResult> buildPrices(PreSearchHistoryCacheBean target, AldanoMerchantDetailBean merchantDetailBean){
        if (merchantDetailBean.getDATA().getCategoryListForAutoComplete() != null &&
                !TextUtils.isEmpty(merchantDetailBean.getDATA().getCategoryListForAutoComplete().getPrice())) {
            String priceStr = merchantDetailBean.getDATA().getCategoryListForAutoComplete().getPrice();
            List<PreSearchHistoryCacheBean.PriceResult> prices = new ArrayList<>();
            if (priceStr.contains("##")){
                String[] arrStr = priceStr.split("##");
                if (arrStr != null && arrStr.length == 2) {
                    PreSearchHistoryCacheBean.PriceResult price0 = buildPriceResult(arrStr[0]);
                    PreSearchHistoryCacheBean.PriceResult price1 = new PreSearchHistoryCacheBean.PriceResult();
                    price1.setLines(1);
                    price1.setStyle("textStyleGrey6_Body2");
                    price1.setFontFamily("normal");
                    price1.setTextSize("12");
                    price1.setContent(arrStr[1]);
                    prices.add(price0);
                    prices.add(price1);
                }
            }else {
                prices.add(buildPriceResult(priceStr));
            }
            return prices;
        }else {
            return null;
        }
    }

    /**
     * Trace with cached [A, B, C], newest first, and new entry D: parseHistory keeps [A, B, C],
     * trimHistory gives [C, B, A], appending gives [C, B, A, D], and serializeHistory stores [D,
     * A, B, C]. A D that is already cached is removed first, so it appears once. An exception
     * before the write is logged, and both the write and the event are skipped.
     */
    public static void saveBrowsingHistory(AldanoMerchantDetailBean merchantDetailBean) {
        String cacheValue = CityCache.getInstance().getStringByKey(CACHE_KEY);
        try {
            List<String> array = app.json.JsonUtils.fromJsonList(cacheValue, String.class);
            // A null parse result counts as an empty history.
            array = array == null ? new ArrayList<>() : array;
            List<PreSearchHistoryCacheBean> cacheBeans = new ArrayList<>();
            cacheBeans = parseHistory(array, cacheBeans, merchantDetailBean);
            cacheBeans = trimHistory(cacheBeans);
            // The new entry is appended after the reversal, so serializeHistory puts it first.
            cacheBeans.add(buildHistoryBean(merchantDetailBean));
            array = serializeHistory(cacheBeans);
            cacheValue = app.json.JsonUtils.toJson(array);
            // The write happens before the Flutter event, so the event follows the updated list.
            CityCache.getInstance().saveValue(CACHE_KEY, cacheValue);
            // 发送消息
            FlutterBoost.instance().sendEventToFlutter(PRE_SEARCH_EVENT, null);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Drops entries from the end until the list is below MAX_HISTORY_SIZE, so there is room to add
     * one more. The list is then reversed, whatever its length, so that newest-first becomes
     * oldest-first. For example, 10 cached entries become 9, and after
     * the new entry is added there are 10.
     */
    public static List<PreSearchHistoryCacheBean> trimHistory(List<PreSearchHistoryCacheBean> cacheBeans) {
        if (cacheBeans != null && cacheBeans.size() >= MAX_HISTORY_SIZE) {
            while (cacheBeans.size() >= MAX_HISTORY_SIZE) {
                cacheBeans.remove(cacheBeans.size() - 1);
            }
        }
        if (cacheBeans != null) {
            Collections.reverse(cacheBeans);
        }
        return cacheBeans;
    }

    /**
     * Decodes up to MAX_HISTORY_SIZE strings from the front of the list into the given cacheBeans
     * and returns that same list. It then removes every entry whose uid matches the new merchant,
     * walking backwards so that removals don't shift indices still to be checked.
     */
    public static List<PreSearchHistoryCacheBean> parseHistory(List<String> array, List<PreSearchHistoryCacheBean> cacheBeans, AldanoMerchantDetailBean merchantDetailBean) {
        if (array!=null && !array.isEmpty()) {
            int itemSize = Math.min(array.size(), MAX_HISTORY_SIZE);
            for (int i = 0; i < itemSize; i++) {
                cacheBeans.add(app.json.JsonUtils.fromJson(array.get(i), PreSearchHistoryCacheBean.class));
            }
            for (int i = cacheBeans.size() - 1; i >= 0; i--) {
                if (merchantDetailBean != null && merchantDetailBean.getDATA()!=null &&
                        merchantDetailBean.getDATA().getMerchant_uid().equals(cacheBeans.get(i).getRestaurantuid())) {
                    cacheBeans.remove(i);
                }
            }
        }
        return cacheBeans;
    }

    /**
     * Walks from last to first, which undoes trimHistory's reversal, so the most recently appended
     * entry becomes the first string.
     */
    public static List<String> serializeHistory(List<PreSearchHistoryCacheBean> cacheBeans) {
        List<String> result = new ArrayList<>();
        for (int i = cacheBeans.size() - 1; i >= 0; i--) {
            result.add(app.json.JsonUtils.toJson(cacheBeans.get(i)));
        }
        return result;
    }
}
