/*
 * Keeps the shopping cart as one JSON string in AldanoShopCache. Each cart method reads that
 * string, parses it into AldanoProductCartDataCacheBean, changes the bean and writes the whole
 * JSON back, so no cart state is held between calls. Adding an item merges by variant id and
 * reports an Add_to_Bag event. Removal, post-payment cleanup and server sync (overwrite or
 * additive merge) follow the same read-modify-write path. Other methods build request JSON from a
 * cart, strip admin HTML and apply its first stylesheet's font and size to a TextView, and
 * classify product types, tax suffixes and region availability.
 */
package com.aldano.gui.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoProductCartDataCacheBean;
import com.aldano.component.basiclib.bean.AldanoProductShoppingCartParamBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.AldanoShoppingCheckoutBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoShopCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 商品模块固定函数
 */

public class AldanoProductShoppingModel {


    /**
     * 增加商品数量更新本地缓存，上报addtobag事件
     *
     * @param context
     * @param response
     * @param detailBean
     * @param varOptions   组合商品里options1集合
     * @param optionsList  组合商品里options2集合
     * @param itemPos      组合商品考虑品类包的情况
     * @param variant_id   商品 opId
     * @param num          增加的数量
     * @param express_data 额外数据，同时作为options2的值
     */
    public static void putBillCache(AldanoBaseActivity context,
                                    AldanoShopProductDetailBean.Result response,
                                    AldanoShopProductDetailBean.ProductDetailBean detailBean,
                                    List<AldanoShopProductDetailBean.Options> varOptions,
                                    List<AldanoShopProductDetailBean.Options> optionsList,
                                    int itemPos,
                                    String variant_id, int num, String express_data) {
        // The cache is reached through the activity here, while the other methods pass null to
        // getInstance.
        AldanoShopCache cache = AldanoShopCache.getInstance(context);
        //得到缓存的订单数据
        String productListCache = cache.getShoppingBillCache();
        // A missing or unparsable cache gives a null bean, which the else branch replaces with an
        // empty cart.
        AldanoProductCartDataCacheBean beanCache = JsonUtils.fromJson(productListCache, AldanoProductCartDataCacheBean.class);

        // Cart entries are keyed by variant id: the first entry with the same variant id is
        // reused, so adding a variant twice updates one line instead of creating two.
        AldanoProductCartDataCacheBean.CachedProductItem currentItem = null;
        if (beanCache != null && beanCache.getItemList() != null) {
            for (AldanoProductCartDataCacheBean.CachedProductItem item : beanCache.getItemList()) {
                if (TextUtils.equals(item.getVariant_id(), variant_id)) {
                    currentItem = item;
                    break;
                }
            }
        } else {
            beanCache = new AldanoProductCartDataCacheBean();
            beanCache.setItemList(new ArrayList<AldanoProductCartDataCacheBean.CachedProductItem>());
        }

        //更新本地的缓存数据
        if (currentItem == null) {
            // A new entry is appended to the list before its fields are filled, so it is stored
            // when the whole bean is written at the end.
            currentItem = new AldanoProductCartDataCacheBean.CachedProductItem();
            beanCache.getItemList().add(currentItem);
        }
        // Restaurant and product fields are overwritten with the latest detail on every call, even
        // for an existing entry.
        currentItem.setRestaurant_name(response.getRestaurant_name());
        currentItem.setRestaurant_address(response.getRestaurant_address());
        currentItem.setRestaurant_Id(response.getRestaurant_uid());
        currentItem.setVendor(response.getVendor_code());
        currentItem.setProduct_id(detailBean.getProduct_id());
        String product_type = detailBean.getProduct_type();
        currentItem.setProduct_type(product_type);
        // The count accumulates. An entry holding 2 that gets num 1 ends with 3, and a negative
        // num lowers it.
        currentItem.setCount(currentItem.getCount() + num);
        currentItem.setVariant_id(variant_id);
        currentItem.setTerms(detailBean.getTerms());
        currentItem.setTax_type(detailBean.getTax_type());
        currentItem.setExtra_data(express_data);

        // Only the first restaurant image is kept, and only when the list is non-empty. Otherwise
        // any earlier image stays.
        if (response.getImages() != null && response.getImages().size() > 0) {
            currentItem.setRestaurant_image(response.getImages().get(0));
        }
        // Options are rebuilt from scratch on each call, so the options passed last replace
        // whatever the entry held before.
        if (currentItem.getOptions() != null) {
            currentItem.getOptions().clear();
        } else {
            currentItem.setOptions(new ArrayList<AldanoProductCartDataCacheBean.Options>());
        }

        if (varOptions != null && varOptions.size() > 0) {
            for (AldanoShopProductDetailBean.Options option : varOptions) {
                AldanoProductCartDataCacheBean.Options optionCache = new AldanoProductCartDataCacheBean.Options();
                optionCache.setKey(option.getDescription());
                // Entries from the first option list always get the value "1".
                optionCache.setValue("1");
                currentItem.getOptions().add(optionCache);
            }
        }
        if (optionsList != null && optionsList.size() > 0) {
            for (AldanoShopProductDetailBean.Options option : optionsList) {
                AldanoProductCartDataCacheBean.Options optionCache = new AldanoProductCartDataCacheBean.Options();
                optionCache.setKey(option.getDescription());
                // Entries from the second option list all share express_data as their value, which
                // is also stored as the item's extra data.
                optionCache.setValue(express_data);
                currentItem.getOptions().add(optionCache);
            }
        }
        // itemPos must be a valid index into the product's voucher groups. The chosen group gives
        // the currency and the variant list searched below.
        AldanoShopProductDetailBean.Items items = detailBean.getVouchers().get(itemPos);
        currentItem.setVariant_currency(items.getCurrency());
        AldanoShopProductDetailBean.Variant variantVar = null;
        for (AldanoShopProductDetailBean.Variant variant : items.getVariants()) {
            if (TextUtils.equals(variant.getVariant_id(), variant_id)) {
                variantVar = variant;
                break;
            }
        }
        // With no matching variant, the price, stock and display name stay as they were on the
        // entry.
        if (variantVar != null) {
            currentItem.setCompare_at_price(variantVar.getCompare_at_price());
            currentItem.setVariant_price(variantVar.getPrice());
            currentItem.setInventory_quantity(variantVar.getInventory_quantity());
            if (isPayableProduct(product_type)) {
                // Payable types get a composed name. For example, title "Set Lunch", option2
                // "Adult" and option3 "Weekday" give "Set Lunch (Adult,Weekday)".
                currentItem.setDisplay_name(items.getTitle() + " (" + variantVar.getOption2() + "," + variantVar.getOption3() + ")");

            } else {
                currentItem.setDisplay_name(variantVar.getDisplay_name());
            }
        }

        // Tracking is skipped for an empty type and for "aldano_dollars" in any case; other in-app
        // currency types such as "cd-rewards" are still reported.
        if(!TextUtils.isEmpty(product_type) && !product_type.equalsIgnoreCase("aldano_dollars")) {
            //AppsFlyer统计Add_to_Bag
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_content_type", "product_group"); //商品类型 固定为"product_group"
            eventValue.put("af_content_id", detailBean.getProduct_id());
            // The price falls back to 0 when no variant matched or its price is not a number,
            // because the exception is caught and only logged.
            Float product_price = 0.0f;
            try {
                product_price = Float.parseFloat(variantVar.getPrice());
            } catch (Exception e) {
                LogUtils.exception(e);
            }
            // Revenue is quantity times unit price. num 2 at price "12.5" gives "25.0".
            String total_price = String.valueOf(num * product_price);
            eventValue.put("af_revenue", total_price); //商品总额(用户本次添加此商品至购物车的商品总额)
            eventValue.put("af_currency", currentItem.getVariant_currency());
            eventValue.put("af_content_source", "commerce");

            //Mix panel property
            HashMap<String, Object> params = new HashMap<>();
            // The restaurant uid is added only when non-empty, and the variant fields only when a
            // variant matched.
            if (!TextUtils.isEmpty(response.getRestaurant_uid())) {
                params.put("restaurantuid", response.getRestaurant_uid());
            }
            if (variantVar != null) {
                params.put("price", total_price);
                params.put("quantity", num);
                params.put("product_name", variantVar);
                if (!TextUtils.isEmpty(variantVar.getDisplay_name())) {
                    params.put("variant_name", variantVar.getDisplay_name());
                }
            }
            Tracking.report("Add_to_Bag", params);
            // The AppsFlyer event is sent only when LogUtils.isLog() is false. The Tracking report
            // above is sent either way.
            if (!LogUtils.isLog()) {
                AppsFlyerLib.getInstance().logEvent(context, "AFInAppEventType.ADD_TO_CART", eventValue);

            }
        }

        //本地化
        String cacheValue = JsonUtils.toJson(beanCache);
        // The full cart, including untouched entries, is serialized and written back in one step.
        cache.setShoppingBillCache(cacheValue);

    }

    /**
     * 获取缓存中购物车里面商品数量
     *
     * @return 缓存中商品数量
     */
    public static int getCountInCache() {
        // Totals the count of every entry, not the number of entries. Entries with counts 2 and 3
        // give 5, and a missing or empty cart gives 0.
        AldanoShopCache cache = AldanoShopCache.getInstance(null);

        String productListJson = cache.getShoppingBillCache();
        AldanoProductCartDataCacheBean beanProductInCart = JsonUtils.fromJson(productListJson, AldanoProductCartDataCacheBean.class);
        int count = 0;
        if (beanProductInCart != null && beanProductInCart.getItemList() != null && beanProductInCart.getItemList().size() > 0) {
            for (AldanoProductCartDataCacheBean.CachedProductItem item : beanProductInCart.getItemList()) {
                count += item.getCount();
            }
        }

        return count;
    }

    /**
     * 获取缓存中购物车里面总的里ID的数量
     *
     * @return 缓存中line_item_id数量
     */
    public static Object getLineItemsCount() {
        // Returns the number of entries (distinct variants) as a boxed Integer. Two entries with
        // counts 2 and 3 give 2.
        AldanoShopCache cache = AldanoShopCache.getInstance(null);

        String productListJson = cache.getShoppingBillCache();
        AldanoProductCartDataCacheBean beanProductInCart = JsonUtils.fromJson(productListJson, AldanoProductCartDataCacheBean.class);
        if (beanProductInCart != null && beanProductInCart.getItemList() != null && beanProductInCart.getItemList().size() > 0) {
            return beanProductInCart.getItemList().size();
        } else {
            return 0;
        }
    }

    /**
     * 删除本地的单个商品数据
     *
     * @param variant_id 商品id
     */
    public static void removeItemInCache(String variant_id) {
        // Removes only the first entry whose variant id matches. The cache is rewritten only when
        // an entry was removed.
        AldanoShopCache cache = AldanoShopCache.getInstance(null);
        String productListJson = cache.getShoppingBillCache();
        AldanoProductCartDataCacheBean shoppingCartBean = JsonUtils.fromJson(productListJson, AldanoProductCartDataCacheBean.class);
        List<AldanoProductCartDataCacheBean.CachedProductItem> itemListCache = shoppingCartBean.getItemList();
        if (itemListCache != null) {
            int index = -1;
            for (int i = 0; i < itemListCache.size(); i++) {
                AldanoProductCartDataCacheBean.CachedProductItem item = itemListCache.get(i);
                if (TextUtils.equals(item.getVariant_id(), variant_id)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // Removal is by index, after the loop has stopped, so the list is not changed
                // while it is being searched.
                itemListCache.remove(index);
                productListJson = JsonUtils.toJson(shoppingCartBean);
                cache.setShoppingBillCache(productListJson);
            }
        }
    }

    /**
     * 把已经支付成功的商品在本地缓存清空
     *
     * @param responseSuccess
     * @param responseFailed
     * @param beanData
     */
    public static void removeItemsWhichPayed(List<AldanoShoppingCheckoutBean.OrderStatus> responseSuccess,
                                             List<AldanoShoppingCheckoutBean.OrderStatus> responseFailed,
                                             AldanoProductCartDataCacheBean beanData) {
        // Success and failure lists are merged into one list, and each status is then checked on
        // its own.
        List<AldanoShoppingCheckoutBean.OrderStatus> normalOrderList = new ArrayList<>();
        if (responseSuccess != null && responseSuccess.size() > 0) {
            normalOrderList.addAll(responseSuccess);
        }
        if (responseFailed != null && responseFailed.size() > 0) {
            normalOrderList.addAll(responseFailed);
        }
        // With no statuses or no cart items, the method returns before writing, so the cache stays
        // as it was.
        if (normalOrderList.size() == 0 || beanData == null || beanData.getItemList().size() == 0) {
            return;
        }
        for (int i = 0; i < normalOrderList.size(); i++) {
            // 需要判断 只有支付成功的-----1
            if (TextUtils.equals(normalOrderList.get(i).getStatus(), "1")) {
                //遍历对应的list 把支付成功的移除掉
                for (int j = 0; j < beanData.getItemList().size(); j++) {
                    // For each order with status "1", only the first cart entry with the same
                    // variant id is removed, and break stops before the shifted index is reused.
                    // For example, A with "1" and B with "0" remove only A.
                    if (TextUtils.equals(normalOrderList.get(i).getVariant_id(), beanData.getItemList().get(j).getVariant_id())) {
                        beanData.getItemList().remove(j);
                        break;
                    }
                }
            }
        }
        //存入缓存
        String productListJson = JsonUtils.toJson(beanData);
        // The passed bean is written back as the new cache, even when no entry matched.
        AldanoShopCache cache = AldanoShopCache.getInstance(null);
        cache.setShoppingBillCache(productListJson);
    }

    /**
     * 获取提交订单的json数组
     *
     * @param items
     * @param discountCode
     * @return
     */
    public static String getCartJson(AldanoProductCartDataCacheBean items, String discountCode) {
        // The discount code is set even when the method ends up returning "".
        AldanoProductShoppingCartParamBean paramBean = new AldanoProductShoppingCartParamBean();
        paramBean.setDiscount_code(discountCode);
        List<AldanoProductShoppingCartParamBean.CartItems> itemCacheList = new ArrayList<>();
        // A null cart or item list gives "". An empty list still gives JSON with an empty
        // line_items array.
        if (items != null && items.getItemList() != null) {
            for (AldanoProductCartDataCacheBean.CachedProductItem item : items.getItemList()) {
                AldanoProductShoppingCartParamBean.CartItems cartItems = new AldanoProductShoppingCartParamBean.CartItems();
                cartItems.setVariant_id(item.getVariant_id());
                // The quantity comes from the cached count, and the options list is passed through
                // unchanged.
                cartItems.setQuantity(item.getCount());
                cartItems.setOptions(item.getOptions());
                itemCacheList.add(cartItems);
            }
            paramBean.setLine_items(itemCacheList);
            return JsonUtils.toJson(paramBean);
        }
        return "";
    }

    /**
     * Holds the count, extra data and restaurant name that getRedemptionJson serializes per
     * variant id.
     */
    public static class RedemptionBean {
        private int num;
        private String extra_data;
        private String resname;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getExtra_data() {
            return extra_data;
        }

        public void setExtra_data(String extra_data) {
            this.extra_data = extra_data;
        }

        public String getResname() {
            return resname;
        }

        public void setResname(String resname) {
            this.resname = resname;
        }
    }

    /**
     * 兑换商品的数据
     *
     * @param items
     *
     * @return
     */
    @Deprecated
    public static String getRedemptionJson(AldanoProductCartDataCacheBean items) {

        // A null cart or item list gives "".
        if (items == null || items.getItemList() == null) {
            return "";
        }

        // Keyed by variant id, so a later entry with the same variant id replaces an earlier one.
        Map<String, RedemptionBean> cartItems = new HashMap<>();
        for (AldanoProductCartDataCacheBean.CachedProductItem item : items.getItemList()) {
            // 非voucher商品
            if (!TextUtils.equals(item.getProduct_type(), "voucher")) {


                RedemptionBean bean = new RedemptionBean();
                bean.setExtra_data(item.getExtra_data());
                bean.setNum(item.getCount());
                bean.setResname(item.getRestaurant_name());

                // Only entries whose type is not exactly "voucher" are added. The comparison is
                // case-sensitive.
                cartItems.put(item.getVariant_id(), bean);
            }
        }
        return JsonUtils.toJson(cartItems);
    }

    /**
     * 获取 获取提交订单的json数组(可以半价购买的商品数据)
     *
     * @param items 缓存的数据
     *
     * @return
     */
    @Deprecated
    public static String getOrderJson(@NonNull AldanoProductCartDataCacheBean items) {
        // Returns "" for a null cart or item list despite the annotation.
        if (items == null || items.getItemList() == null) {
            return "";
        }
        /*
            一个订单中可有多个商品，故需要拼接成一个商品集合
            {
            "1" : {  //添加的餐厅 唯一id
                "1634": {  //商品id
                         "20164":1,  //商品 opId
                         "20165":1,  //商品 opId
                    }
                }
            }
        * */

        Map<String, Map<String, Map<String, Integer>>> orders = new HashMap<>();
        // Only "voucher" entries are nested as restaurant id, then product id, then variant id,
        // then count. Two vouchers of one product at restaurant "1" give
        // {"1":{"1634":{"20164":1,"20165":1}}}.
        for (AldanoProductCartDataCacheBean.CachedProductItem item : items.getItemList()) {
            if (TextUtils.equals(item.getProduct_type(), "voucher")) {
                Map<String, Map<String, Integer>> partOrder = orders.get(item.getRestaurant_Id());
                if (partOrder != null) {
                    Map<String, Integer> option = partOrder.get(item.getProduct_id());
                    if (option != null) {
                        // A repeated variant id under the same restaurant and product replaces the
                        // earlier count; counts are not added.
                        option.put(item.getVariant_id(), item.getCount());
                    } else {
                        option = new HashMap<>();
                        option.put(item.getVariant_id(), item.getCount());
                        partOrder.put(item.getProduct_id(), option);
                    }
                } else {
                    partOrder = new HashMap<>();
                    Map<String, Integer> option = new HashMap<>();
                    option.put(item.getVariant_id(), item.getCount());
                    partOrder.put(item.getProduct_id(), option);
                    orders.put(item.getRestaurant_Id(), partOrder);
                }

            }


        }
        return JsonUtils.toJson(orders);
    }


    /**
     * The server envelope read by getCacheResponseValue. result is itself a JSON object string
     * whose values are strings.
     */
    public static class CacheResponseBean extends AldanoOpenAPIBaseResponseBean {

        /**
         * data : ["cart_data"]
         * result : {"cart_data":"{\"item_list\":[...],\"total_line_items\":\"2\"}"}
         */

        private String data;
        /**
         * Parsed a second time into a String-to-String map. Each value is again raw JSON, such as
         * the cart under "cart_data".
         */
        private String result;


        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }


    /**
     * 用服务端返回的购物车数据覆盖本地缓存
     *
     * @param data            php返回的数据键值
     * @param shoppinglistStr 服务端返回的购物车数据
     */

    public static void handNetworkResponseToLocal(String data, String shoppinglistStr) {


        // Null or empty means the response could not be parsed or had no value for the key, and
        // the cache is left alone.
        String cacheResultStr = getCacheResponseValue(data, shoppinglistStr);
        if (TextUtils.isEmpty(cacheResultStr)) {
            return;
        }

        // A cart_data payload replaces the cache only when it parses to a non-empty item list, so
        // an empty server cart keeps the local cart. Any other key is stored as-is.
        if (data.equals("cart_data")) {
            AldanoShopCache cache = AldanoShopCache.getInstance(null);
            AldanoProductCartDataCacheBean cacheBean = null;
            try {
                cacheBean = JsonUtils.fromJson(cacheResultStr, AldanoProductCartDataCacheBean.class);
            } catch (JsonParseException e) {
                LogUtils.exception(e);
            }
            if (cacheBean != null && cacheBean.getItemList() != null && cacheBean.getItemList().size() > 0) {
                cache.setShoppingBillCache(cacheResultStr);
            }
        } else {
            AldanoShopCache cache = AldanoShopCache.getInstance(null);
            cache.setShoppingBillCache(cacheResultStr);
        }
    }

    /**
     * 把网络请求回调过来的购物车列表数据与本地化数据进行汇总
     *
     * @param data            php服务端返回的购物车键值
     * @param shoppinglistStr 服务器数据 shoppinglist
     */
    public static void mergeNetworkResponseToLocal(String data, String shoppinglistStr) {
        //数据转换
        String cacheResultStr = getCacheResponseValue(data, shoppinglistStr);
        // Null or empty means nothing usable came back, so the local cart stays unchanged.
        if (TextUtils.isEmpty(cacheResultStr)) {
            return;
        }

        // Server items are merged into the local cart by variant id. Any other key overwrites the
        // cache directly.
        if (data.equals("cart_data")) {
            AldanoShopCache cache = AldanoShopCache.getInstance(null);

            //本地数据
            String cacheOldStr = cache.getShoppingBillCache();
            AldanoProductCartDataCacheBean cacheOldBean = null;
            AldanoProductCartDataCacheBean cacheResultBean = null;
            // Both parses share one try. A failure on the server data returns below, while a
            // failure on the local data leaves the old bean null, so the server cart replaces it.
            try {
                cacheResultBean = JsonUtils.fromJson(cacheResultStr, AldanoProductCartDataCacheBean.class);
                cacheOldBean = JsonUtils.fromJson(cacheOldStr, AldanoProductCartDataCacheBean.class);
            } catch (JsonParseException e) {
                LogUtils.exception(e);
            }
            if (cacheResultBean == null || cacheResultBean.getItemList() == null) {
                return;
            }
            // An empty or unreadable local cart is replaced by the server string as received.
            if (cacheOldBean == null
                    || cacheOldBean.getItemList() == null
                    || cacheOldBean.getItemList().size() == 0) {
                cache.setShoppingBillCache(cacheResultStr);
            } else {

                // Server items are collected and appended only after both loops finish, so the
                // inner loop never scans items added during this merge.
                List<AldanoProductCartDataCacheBean.CachedProductItem> waitToAddList = new ArrayList<>();
                for (int i = 0; i < cacheResultBean.getItemList().size(); i++) {
                    AldanoProductCartDataCacheBean.CachedProductItem newTempBean = cacheResultBean.getItemList().get(i);

                    boolean isUpdate = false;
                    for (int j = 0; j < cacheOldBean.getItemList().size(); j++) {
                        AldanoProductCartDataCacheBean.CachedProductItem oldTempBean = cacheOldBean.getItemList().get(j);
                        if (TextUtils.equals(oldTempBean.getVariant_id(), newTempBean.getVariant_id())) {//相等
                            // Matching variants add their counts. Local A with 2 and server A with
                            // 3 give A with 5, and a server-only B is appended with its own count.
                            oldTempBean.setCount(oldTempBean.getCount() + newTempBean.getCount());
                            isUpdate = true;
                            break;
                        }
                    }
                    if (!isUpdate) {
                        waitToAddList.add(newTempBean);
                    }
                }

                cacheOldBean.getItemList().addAll(waitToAddList);
                // The merged local bean keeps its own fields for matched variants; only the count
                // takes the server value into account.
                String productListJson = JsonUtils.toJson(cacheOldBean);
                cache.setShoppingBillCache(productListJson);
            }
        } else {
            AldanoShopCache cache = AldanoShopCache.getInstance(null);
            cache.setShoppingBillCache(cacheResultStr);
        }
    }

    /**
     * 解析服务器返回的数据,根据data字段
     *
     * @param date
     * @param valuesStr
     *
     * @return
     */

    private static String getCacheResponseValue(String date, String valuesStr) {

        // Returns null for empty input, an unparsable envelope, an empty result string or an empty
        // map. Otherwise it returns the value under the key, which may also be null.
        if (TextUtils.isEmpty(valuesStr)) {
            return null;
        }

        CacheResponseBean responseBean = null;
        Type type = null;
        try {
            responseBean = JsonUtils.fromJson(valuesStr, CacheResponseBean.class);
        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }

        if (responseBean == null || responseBean.getResult() == null ||
                TextUtils.isEmpty(responseBean.getResult())) {
            return null;
        }

        // result is a JSON string inside JSON, so it needs a second parse with a map type token.
        type = new TypeToken<Map<String, String>>() {
        }.getType();

        Map<String, String> values = null;
        try {

            values = JsonUtils.fromJson(responseBean.getResult(), type);
        } catch (JsonParseException e) {
            LogUtils.exception(e);
        }

        if (values == null || values.size() == 0) {
            return null;
        }

        // For result {"cart_data":"{...}"} and key "cart_data", returns the inner "{...}" cart
        // JSON string.
        return values.get(date);
    }




    //----------------------------------------商品详情 图文详情的处理-------------------------------------------------------------//

    /**
     * 服务器返回的第一格式化,这里过滤掉编辑的tag标签
     *
     * @param responseStr volley返回的数据
     *
     * @return
     */
    public static String remoaveTagFromAdmin(String responseStr) {

        // Removes every HTML comment, matched lazily so each comment ends at its first "-->", and
        // every img tag that has attributes. For example, "<p>a<!-- x --></p><img src=y>" becomes
        // "<p>a</p>".
        if (responseStr == null) {
            return null;
        }
        // admin标签 过滤
        String newStr = responseStr.replaceAll("<!--[\\w\\W]*?-->", "");
        //贴图标签过滤
        newStr = newStr.replaceAll("<img\\s[^>]+>", "");
        return newStr;
    }


    /**
     * Class description: 解析Admin 网页，输出HTML 代码：
     * 1.解析CSS 面属性
     * 2.修改字体，大小
     *
     * @param context      为了修改字体、大小使用
     * @param adminDesc    //商品详情文本框 后台返回的数据
     * @param viewArticList 显示出来的view
     *
     * @return returns parsing html string
     */
    @SuppressWarnings("unchecked")
    public static String parseHtmlFromAdmin2Editor(Context context, TextView viewArticList, String adminDesc) {

        Document document = null;
        // A null description gives "". Otherwise the TextView is styled as a side effect and the
        // description is returned.
        if (adminDesc == null) {
            return "";
        }

        document = Jsoup.parse(adminDesc);
        if (document != null) {
            Elements eleStyle = document.getElementsByTag("style");
            String styleString;
            if (eleStyle != null && eleStyle.size() > 0) {
                // Only the first style element is read; any later ones are ignored for font and
                // size.
                styleString = eleStyle.first().data();
                if (!TextUtils.isEmpty(styleString)) {
                    //格式化字体样式
                    int font_index = formatCSSFontName(context, getFontNameFromStyleString(styleString));
                    // getIdentifier returns 0 for an unknown font name, so the view's font is
                    // changed only when a matching font resource exists.
                    if (font_index > 0) {
                        AldanoUtils.applyFont(context, font_index, viewArticList);
                    }
                    //格式化字体大小
                    String fontSize = getFontSizeFromStyleString(styleString);
                    if (!TextUtils.isEmpty(fontSize)) {
                        try {
                            // The parsed number goes to setTextSize(float), which uses scaled
                            // pixels, so "14px" in the CSS becomes 14sp.
                            viewArticList.setTextSize(Float.valueOf(fontSize));
                        } catch (NumberFormatException e) {
                            LogUtils.exception(e);
                        }
                    }
                }
            }
        }
        //格式化style, 去除style标签中的内容
        return adminDesc.replaceAll("<style([\\s\\S]+?)</style>", "");
    }


    //-------------------------------通过正则表达式提取css标签------------------------------------------

    /**
     * @param stylesStr css标签中style字符串
     *
     * @return css标签style中font-family='fontName'字符串
     */
    private static String getFontNameFromStyleString(@NonNull String stylesStr) {
        // Returns the first single-quoted text anywhere in the style, quotes included, such as
        // "'OpenSans'" from font-family:'OpenSans'. It returns "" when there is none.
        String result = "";
        //font-family后面'及其内部的内容
        String pattern = "'(.*?)'";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(stylesStr);

        if (m.find()) {
            result = m.group();
        }
        return result;
    }

    /**
     * @param stylesStr css标签中style字符串
     *
     * @return css标签中font-size 字符串
     */
    private static String getFontSizeFromStyleString(@NonNull String stylesStr) {

        // Takes the number after the first font-size, so "font-size:14px" gives "14"; other
        // numbers in the style string are ignored.
        Matcher m = Pattern.compile("font-size\\s*:\\s*([0-9]+(?:\\.[0-9]+)?)", Pattern.CASE_INSENSITIVE).matcher(stylesStr);
        // An empty result makes the caller skip setTextSize.
        return m.find() ? m.group(1) : "";
    }

    //----------------------------------------------------------------------------------

    /**
     * 根据css的字体样式是字体文件对应的名称,让android支持加载font的字体
     *
     * @param context  给context赋值 获取font文件对应的资源id
     * @param fontName css标签中font-family 的名称
     *
     * @return 对应font的资源id, 找不到时为0
     */
    private static int formatCSSFontName(Context context, @NonNull String fontName) {
        //先把字符串css中的字符串 ', 置为空
        String fronName = fontName.replace("'", "");
        // Quotes are stripped, and "OpenSans" in any case is mapped to the regular font file. Any
        // other name is just lower-cased: "'Lato'" becomes "lato", and "'OpenSans'" becomes
        // "opensans_regular".
        if (fronName.equalsIgnoreCase("OpenSans")) {
            fronName = "opensans_regular";
        }
        //字体名称转小写,对应字体的资源id  ;getIdentifier()如果不对返回0;
        return context.getResources().getIdentifier(fronName.toLowerCase(), "font", context.getPackageName());
    }

    /**
     * 判断预订的商品类型
     * @param type
     * @return
     */
    public static boolean isPayableProduct(String type){
        // True for "voucher" or one of the three flash-sale types, ignoring case. null gives
        // false.
        return isPayableVoucher(type) || isPayableFlashSell(type);
    }

    /**
     * Determine whether it is a payable product
     * @param type
     * @return
     */
    public static boolean isPayableVoucher(String type){
        return "voucher".equalsIgnoreCase(type);
    }

    /**
     * 预订数闪购的判断
     *
     * @param type product type
     *
     * @return flash sell type
     */
    public static boolean isPayableFlashSell(String type) {
        // Only these three campaign strings count, so any other campaign type is treated as not
        // payable.
        return "campaign-flashsalejune18".equalsIgnoreCase(type)
                || "campaign-flashsaleoct18".equalsIgnoreCase(type)
                || "campaign-flashsaledec18".equalsIgnoreCase(type)
                ;

    }

    /**
     * 是否内币
     * @param type
     * @return
     */
    public static boolean isNonPayableProduct(String type){
        // "Aldano Dollars" is matched case-sensitively, while every other type here ignores case.
        return "Aldano Dollars".equals(type)
                || "aldano_dollars".equalsIgnoreCase(type)
                || "cd-rewards".equalsIgnoreCase(type)
                || "cdreward".equalsIgnoreCase(type)
                || "cdcode".equalsIgnoreCase(type);
    }

    /**
     * Checkout is allowed only when the cached city code is exactly "SG" or "HK". The check is
     * case-sensitive, and null gives false.
     */
    public static boolean isCheckoutAvalible() {
        String cityCode = AldanoCityCache.getInstance(null).getCityCode();
        return "SG".equals(cityCode)
                || "HK".equals(cityCode);
    }

    /**
     * 中国大陆不展示电子代金券
     *
     * @return 是否可以展示电子代金券
     */
    public static boolean isVoucherAvalible(){
        return !AldanoUtils.isMainlandChina();
    }

    /**
     * 返回商品的服务费和GST标志
     * @params taxType
     * @return + -->service fee  ++ -->GST
     */
    public static String getProductTaxSuffix(String taxType){
        // Maps "1" to "+" for a service fee and "2" to "++" for GST. "0", null and any other value
        // give "".
        if("0".equals(taxType)){
            return "";
        }else if("1".equals(taxType)){
            return "+";
        }else if("2".equals(taxType)){
            return "++";
        }

        return "";
    }

}
