/*
 * Shows a keyword-filtered, title-sorted list of cached products and promo-code deals for the
 * current country, and opens a row's link when it is clicked. initData cancels pending sync,
 * product and deal requests, then asks the server for product changes when the cache has no
 * product list or the saved update time is zero or reported expired; it also starts local loads.
 * onSuccess passes the server reply to handleLatestResponse, which either stores added and removed
 * products or posts a full reload, then advances the sync cursor and filters again.
 * realReFilterProducts rebuilds the shown list from SearchCache on every call, so run, update,
 * initData and the sync path can all call it. The fragment adds itself to SearchCache's listeners
 * in initViews and removes itself in onDestroyView.
 */
package com.aldano.bradetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.feature.router.VoucherNavigator;
import core.app.feature.analytics.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.bradetia.BradetiaIds;
import com.aldano.bradetia.BradetiaLayouts;
import com.aldano.bradetia.realm_search.AldanoTempSearchProductAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoProductInfoLatestResponseBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.AldanoSearchPromoCodeDealsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.storeage.cache.ProductStorage;
import com.aldano.component.storeage.cache.SearchCache;
import com.aldano.component.storeage.cache.SyncPrefs;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.AppUtils;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import app.json.JsonUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AldanoTempSearchResultDealsFragment extends BaseFragment
        implements CubeRecyclerViewAdapter.OnItemClickListener, Runnable {

    /**
     * Request tag used both to send the product sync and, in initData, to cancel an earlier one
     * still pending.
     */
    private static final String PRODUCT_SYNC_CALL = "commerce_Product_Info_Latest";

    // 过滤结果，显示前再复制到 products
    private ArrayList<AldanoSearchProductBean> originProducts = new ArrayList<>();
    /**
     * The list onClick indexes by adapter position, so it must hold exactly what was last handed
     * to the adapter.
     */
    private ArrayList<AldanoSearchProductBean> products = new ArrayList<>();

    private AldanoTempSearchProductAdapter adapter;
    private View emptyView;
    private String searchKeyword;

    /**
     * Read from the arguments in initData; both voucher tracking methods return early unless it is
     * true.
     */
    private boolean isAutoComplete = false;

    // Track save search result item click event
    private void trackSaveSearch(AldanoSearchProductBean bean) {

        HashMap<String, Object> eventParameters = new HashMap<>();
        // The keyword and title go in only when non-empty, while search_type is always sent.
        if (!TextUtils.isEmpty(this.searchKeyword)) {
            eventParameters.put("search_input", this.searchKeyword);
        }

        String productTitle = bean.getTitle();
        if (!TextUtils.isEmpty(productTitle)) {
            eventParameters.put("search_name", productTitle);
        }

        eventParameters.put("search_type", "Save Autocomplete");

        AnalyticsTracker.trackEvent("Search", eventParameters);
    }

    /**
     * Lets the fragment be run as a Runnable that redoes the filter with the keyword it currently
     * holds.
     */
    @Override
    public void run() {
        realReFilterProducts(searchKeyword);

    }

    @Override
    public void update(String action, Intent intent) {
        // Acts only once views exist and the fragment is attached, because the filter writes to
        // the adapter and emptyView; a missing extra sets the keyword to null, which shows the
        // unfiltered list.
        if ("update_parameters".equals(action) && isAdded() && emptyView != null && intent != null) {
            searchKeyword = intent.getStringExtra("aldano_search_real_input_keyword_of");
            realReFilterProducts(searchKeyword);
        }
    }

    @Override
    protected int getLayoutId() {
        return BradetiaLayouts.save_activity_shope_tabs_search;
    }

    @Override
    protected void initViews() {
        this.emptyView = this.rootView.findViewById(BradetiaIds.fragment_deals_reward_empty_layout);
        RecyclerView recyclerView = this.rootView.findViewById(BradetiaIds.activity_shope_product_search_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Registration here is undone in onDestroyView, so the listener lives as long as the view.
        SearchCache.getInstance().addListener(this);

        adapter = new AldanoTempSearchProductAdapter(activity, this);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.hideKeyboard(activity, null);
                }
            }
        });
    }

    @Override
    protected void onItemExposed(int position) {
    }

    @Override
    public void onClick(View view, int position) {
        // Drops clicks on positions past the end of the list, for example a stale position after a
        // refilter shrank it.
        if (products.isEmpty() || products.size() <= position) {
            return;
        }

        AldanoSearchProductBean bean = products.get(position);
        if (bean == null) {
            return;
        }

        trackSaveSearch(bean);

        // The link is JSON for a SocialNotificationBean, tagged with the SaveSearch source before
        // navigation; the voucher click is tracked whether or not a link exists.
        String link = bean.getLink();
        if (!TextUtils.isEmpty(link)) {
            SocialNotificationBean notificationBean = JsonUtils.fromJson(link, SocialNotificationBean.class);
            notificationBean.setSourceFrom("SaveSearch");
            VoucherNavigator.open(context, notificationBean);
        }

        trackVoucherClick(bean);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // Returns the rootView field rather than super's result; initViews reads the same field.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SearchCache.getInstance().removeListener(this);
    }

    @Override
    public void onFailure(String requestMark, VolleyError error) {
        // Closes any loading dialog before passing the error to the base class handler.
        LoadingDialogs.dismiss(this.activity);
        handleError(error);
    }

    @Override
    public void onSuccess(String requestMark, String json) {
        LoadingDialogs.dismiss(this.activity);

        try {
            AldanoProductInfoLatestResponseBean response = JsonUtils.parseJson(json, AldanoProductInfoLatestResponseBean.class);
            if (response == null) {
                return;
            }

            // Only a 200 status code, compared case-insensitively, is handled; the saved update
            // time is then set to now, which initData reads to decide on the next sync. Parse or
            // handling errors are logged with the raw JSON.
            if ("200".equalsIgnoreCase(response.getStatus().getCode())) {
                handleLatestResponse(response);

                SyncPrefs.getInstance().setLastUpdateTime(System.currentTimeMillis());
            }

        } catch (Exception e) {
            LogUtils.logError(json, e);
        }
    }

    @Override
    protected void initData() {
        // Drops any earlier sync and pending product and deal requests, so only this fragment's
        // request answers to onSuccess.
        ApiRequestHelper.getInstance().cancelRequest(PRODUCT_SYNC_CALL);
        ApiRequestHelper.getInstance().cancelByUrl("products");
        ApiRequestHelper.getInstance().cancelByUrl("deals");

        // With no cached product list, syncing with 0 makes requestLatestProducts start from the
        // fixed start value instead of the stored cursor.
        if (SearchCache.getInstance().getProducts() == null) {
            requestLatestProducts(0L);

        } else {
            // With a cached list, a sync is sent only if no update was ever saved or
            // ImageLoader.isExpired reports the saved time expired; a saved time of zero again
            // selects the fixed start value.
            long lastUpdate = SyncPrefs.getInstance().getLastUpdateTime();
            boolean update = ImageLoader.isExpired(lastUpdate, 30);
            if (lastUpdate == 0L || update) {
                requestLatestProducts(lastUpdate);
            }
        }

        ProductStorage.loadProducts(null);

        // While promo deals are not cached, a loading dialog is shown if attached, and the
        // background load's callback closes it.
        if (SearchCache.getInstance().getPromoDeals() == null) {
            if (isAdded()) {
                LoadingDialogs.show(this.activity);
            }
            ProductStorage.loadInBackground(() -> dismissPromoLoading());
        }

        // Closes the loading dialog after 8000 ms whatever the other callbacks do.
        getHandler().postDelayed(this::dismissDelayedLoading, 8000L);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An absent keyword argument becomes an empty string; with no arguments the field
            // keeps its value, and both cases show the unfiltered list.
            isAutoComplete = bundle.getBoolean("isAutoComplete");
            searchKeyword = bundle.getString("aldano_search_real_input_keyword_of", "");
        }

        // The first filter uses whatever the cache holds now; the sync reply and update refilter
        // later.
        realReFilterProducts(searchKeyword);
    }

    private void dismissPromoLoading() {
        LoadingDialogs.dismiss(this.activity);
    }

    private void dismissDelayedLoading() {
        LoadingDialogs.dismiss(this.activity);
    }

    private void requestLatestProducts(long lastUpdate) {
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        if (!isAdded()) {
            LoadingDialogs.show(activity);
        }

        // Any nonzero lastUpdate, such as the 1 passed by reloadLatestProducts, selects the stored
        // sync cursor; zero selects the fixed start value 1552147200.
        long time = lastUpdate != 0 ? SyncPrefs.getInstance().getSyncCursor() : 1552147200L;
        params.put("last_time", String.valueOf(time));
        // The reply comes back through onSuccess or onFailure, which pass along the
        // PRODUCT_SYNC_CALL tag.
        ApiRequestHelper.getInstance().requestWithParams(context, PRODUCT_SYNC_CALL, params,
                this);
    }

    private void handleLatestResponse(AldanoProductInfoLatestResponseBean response) {

        AldanoOpenAPIBaseResponseBean.Status status = response.getStatus();
        // A non-200 status only refilters the current cache and leaves the sync cursor unchanged.
        if (status == null || !"200".equals(status.getCode())) {
            realReFilterProducts(searchKeyword);
            return;
        }

        AldanoProductInfoLatestResponseBean.Result result = response.getResult();

        if (result == null) {
            // A missing result returns without refiltering or moving the cursor.
            return;
        }

        // 需要全量下载s3
        if ("1".equals(result.getNeed_s3())) {
            // A full reload is posted to the UI thread. It re-enters handleLatestResponse with need_s3
            // cleared, so the incremental branch runs next.
            getHandler().post(() -> reloadLatestProducts(response));

        } else { // 增量同步：保存新增，删除移除的

            List<AldanoSearchProductBean> saveSearchs = result.getProduct_list();
            // Null or empty lists skip the storage call, so nothing is written for them.
            if (saveSearchs != null && !saveSearchs.isEmpty()) {
                ProductStorage.saveProducts(saveSearchs, null, null);
            }

            List<AldanoSearchProductBean> removes = result.getRemove_list();
            if (removes != null && !removes.isEmpty()) {

                ProductStorage.removeProducts(removes, null);
            }
        }

        // Runs in both branches, so the cursor moves before the posted reload does; it is set 600
        // below the server's now, for example now 100000 gives cursor 99400, so the next sync
        // overlaps the last window.
        SyncPrefs.getInstance().setSyncCursor(result.getNow() - 600L);
        // 本地过滤，再次走一遍流程，刷新 UI
        realReFilterProducts(searchKeyword);
    }

    private void reloadLatestProducts(final AldanoProductInfoLatestResponseBean response) {
        // 重置，避免成环
        response.getResult().setNeed_s3("0");

        final SyncPrefs prefs = SyncPrefs.getInstance();

        long now = System.currentTimeMillis();
        // Records when this reload started, separately from the last update time set in onSuccess.
        prefs.setLastRequestTime(now);

        // With need_s3 cleared this pass takes the incremental branch; the follow-up request then
        // passes 1, which selects the cursor just stored.
        this.handleLatestResponse(response);
        this.requestLatestProducts(1L);

    }

    /**
     * Products are kept when their country matches, product_type_num is "1" and, if a keyword is
     * set, the normalized search title contains the lowercased keyword; for example "Pizza" is
     * matched as "pizza". Promo deals are kept on a matching country and a source other than "app"
     * in any case, and are turned into product beans.
     */
    private void realReFilterProducts(String keyWord) {
        // TextUtils.equals treats two nulls as equal, so a null country code matches only beans
        // whose country code is also null.
        String country = getCountryInfo().getCountryCode();
        boolean hasKeyword = !TextUtils.isEmpty(keyWord);
        if (hasKeyword) {
            keyWord = AppUtils.getOrDefault(keyWord, "").toLowerCase();
        }

        // Cleared on each call so repeated refilters do not pile up entries.
        this.originProducts.clear();

        List<AldanoSearchProductBean> data = SearchCache.getInstance().getProducts();
        if (data != null) {
            for (AldanoSearchProductBean bean : data) {
                if (bean == null) {
                    continue;
                }
                if (TextUtils.equals(country, bean.getCountry_code())) {
                    // 只保留 product_type_num 为 1 的商品
                    if (!"1".equals(bean.getProduct_type_num())) {
                        continue;
                    }

                    // 有关键词，过滤，没有的不过滤
                    if (hasKeyword) {
                        if (bean.getSearch_title() != null && AppUtils.normalize(bean.getSearch_title())
                                .contains(keyWord)) {
                            originProducts.add(bean);
                        }
                    } else {
                        originProducts.add(bean);
                    }
                }
            }
        }

        // 添加 promo code
        List<AldanoSearchPromoCodeDealsBean> promoCodeData = SearchCache.getInstance().getPromoDeals();
        if (promoCodeData != null) {
            for (AldanoSearchPromoCodeDealsBean bean : promoCodeData) {
                if (bean == null) {
                    continue;
                }

                if (TextUtils.equals(country, bean.getCountry_code())
                        && !"app".equalsIgnoreCase(bean.getSource())) {
                    if (hasKeyword) {
                        String title = bean.getSearch_title();
                        if (title != null && AppUtils.normalize(title).contains(keyWord)) {
                            originProducts.add(bean.buildProductModule());
                        }
                    } else {
                        originProducts.add(bean.buildProductModule());
                    }
                }
            }
        }

        // 然后显示
        products.clear();
        // The shown list is rebuilt from the filtered list and then sorted, so the filtered list
        // keeps cache order.
        products.addAll(originProducts);

        sortByTitle(products);

        adapter.setItems(products);
        adapter.notifyDataSetChanged();
        // The empty view appears only when nothing matched; INVISIBLE keeps its space in the
        // layout.
        if (products.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sorts in place by String.compareTo on titles, so the order is case-sensitive and uppercase
     * letters come before lowercase. A comparison that throws, such as on a null title, counts as
     * equal and is logged in debug builds; an exception from the sort itself is logged and not
     * rethrown.
     */
    public static void sortByTitle(List<AldanoSearchProductBean> products) {
        try {
            Collections.sort(products, (o1, o2) -> {
                try {
                    return o1.getTitle().compareTo(o2.getTitle());
                } catch (Exception e) {
                    if (o1 != null && LogUtils.isDebug()) {
                        LogUtils.logDebug(o1.getTitle());
                    }
                    return 0;
                }
            });

        } catch (Exception e) {
            LogUtils.logError("用中文搜索英文异常", e);
        }
    }

    /**
     * Called by AldanoTempSearchProductAdapter for each row it binds; reports only when the
     * fragment was opened from autocomplete and is visible to the user.
     */
    public void trackVoucherExpose(AldanoSearchProductBean bean) {
        if (bean == null
                || !isAutoComplete
                || !getUserVisibleHint()
        ) {
            return;
        }

        AldanoCollectionProduct.ProductVariant variant = bean.getVariant();

        Map<String, Object> eventParameters = new HashMap<>();
        eventParameters.put("search_input", searchKeyword);
        eventParameters.put("search_name", bean.getTitle());
        eventParameters.put("search_type", "Voucher");
        eventParameters.put("search_tab", "Deals");
        eventParameters.put("id_type", "variant_id");
        // The variant id is sent only when the bean has a variant; common parameters are added
        // last.
        if (variant != null) {
            eventParameters.put("restaurantuid/variant_id/categoryid", variant.getVariant_id());
        }

        AnalyticsTracker.addCommonParams(eventParameters);

        AnalyticsTracker.trackEvent("Autocomplete_Expose", eventParameters);
    }

    /**
     * Same payload as the exposure event under the click event name, without the visibility check.
     */
    private void trackVoucherClick(AldanoSearchProductBean bean) {
        if (bean == null || !isAutoComplete) {
            return;
        }

        AldanoCollectionProduct.ProductVariant variant = bean.getVariant();

        Map<String, Object> eventParameters = new HashMap<>();
        eventParameters.put("search_input", searchKeyword);
        eventParameters.put("search_name", bean.getTitle());
        eventParameters.put("search_type", "Voucher");
        eventParameters.put("search_tab", "Deals");
        eventParameters.put("id_type", "variant_id");
        if (variant != null) {
            eventParameters.put("restaurantuid/variant_id/categoryid", variant.getVariant_id());
        }

        AnalyticsTracker.addCommonParams(eventParameters);

        AnalyticsTracker.trackEvent("Autocomplete_Click", eventParameters);
    }
}
