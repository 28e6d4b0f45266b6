/*
 * Lists voucher products and promo-code deals for a search keyword, drawn from two sources. When
 * curpage is 0, refreshPrecache builds the list from CacheManager's cached products and deals,
 * filtered by country and keyword and sorted by title. When curpage is 1 or more, the list holds
 * pages of the "commerce_Product_Search" request, and the scroll listener asks for further pages.
 * initData cancels pending requests, starts a "commerce_Product_Info_Latest" sync when the cache
 * is missing or expired, then chooses the server search (logged in with a keyword) or the cached
 * list. Responses return through onSuccess and onFailure keyed by tag. curpage is the shared
 * switch, and a failed first page drops back to the cached list.
 */
package com.aldano.bradetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.app.feature.navigation.VoucherNavigator;
import core.app.feature.tracking.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.bradetia.R;
import com.aldano.bradetia.bean.ProductSearchResponse;
import com.aldano.bradetia.realm_search.AldanoTempSearchNewProductAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoProductInfoLatestResponseBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.AldanoSearchPromoCodeDealsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.utils.AldanoAppUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.storeage.cache.CacheManager;
import com.aldano.component.storeage.cache.ProductCacheSync;
import com.aldano.component.storeage.cache.SyncPreferences;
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

public class AldanoTempSearchNewDealsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CubeRecyclerViewAdapter.OnItemClickListener, Runnable {

    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private AldanoTempSearchNewProductAdapter adapter;

    /**
     * Shared buffer that collectVoucherProducts and refreshPrecache both clear and refill before
     * it goes to the adapter.
     */
    private ArrayList<AldanoSearchProductBean> products = new ArrayList<>();
    private int lastVisiblePosition;
    private int totalItemCount;
    /**
     * Set when a next-page request is sent and cleared by either search callback, so only one page
     * request is in flight.
     */
    private boolean isLoadingMore;
    /**
     * Latches once per arrival at the bottom and is reset only when the list scrolls away, so
     * resting at the bottom fires one request.
     */
    private boolean isScrolledDown;
    /**
     * Sent as "pagesize" with every search request.
     */
    private int pagesize = 40;
    /**
     * 0 means the cached list is showing; 1 or more is the last server page requested.
     */
    private int curpage = 0;

    /**
     * Read from the arguments; it gates both the autocomplete click and the autocomplete exposure
     * events.
     */
    private boolean isAutoComplete = false;

    /**
     * Null when the fragment has no arguments, which refreshPrecache treats as "no filter" and
     * lists every cached item for the country.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.save_activity_new_search;
    }

    @Override
    protected void initData() {
        // Pending sync, product and deal requests are dropped before a new cache sync starts, so a
        // stale response cannot overwrite this fragment's state.
        ApiRequestHelper.getInstance().cancelRequest("commerce_Product_Info_Latest");
        ApiRequestHelper.getInstance().cancelByUrl("products");
        ApiRequestHelper.getInstance().cancelByUrl("deals");

        CacheManager cacheManager = CacheManager.getInstance();
        // No cached products yet, so a full sync is requested with time 0, which getHttpData maps
        // to its fixed baseline.
        if (cacheManager.getCachedProducts() == null) {
            getHttpData(0);
        } else {
            // The stored sync time decides whether a cached copy is refreshed: either it was never
            // set (0) or ImageLoader.isExpired reports it expired.
            long time = SyncPreferences.getInstance().getLastSyncTime();
            boolean isExpired = ImageLoader.isExpired(time, 30);

            if (time == 0 || isExpired) {
                getHttpData(time);
            }
        }

        // Runs on every initData, whether or not a sync request was sent above.
        ProductCacheSync.refreshCache(null);

        if (cacheManager.getCachedPromoCodeDeals() == null) {
            // loading will be hidden after cache load
            if (!isAdded()) {
                LoadingDialogs.show(activity);
            }
            // The callback dismisses the loading dialog once the promo-code deals have loaded.
            ProductCacheSync.loadPromoCodeDeals(() -> {
                hideLoadingAfterCache();
            });
        }

        // Fallback that dismisses the loading dialog after 8 seconds, whether or not the loads
        // have finished.
        getHandler().postDelayed(() -> {
          hideLoadingDelayed();
        }, 8000);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isAutoComplete = bundle.getBoolean("isAutoComplete");
            keyword = bundle.getString("aldano_search_real_input_keyword_of", "");
        }
        // A logged-in user with a keyword gets the server search from page 1; everyone else sees
        // the filtered cached list.
        if (AldanoAppUtils.isLoggedIn() && !TextUtils.isEmpty(keyword)) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            refreshPrecache(keyword);
        }
    }

    @Override
    public void onRefresh() {
        // Also called by swipe-to-refresh, and it always restarts paging at page 1.
        curpage = 1;
        OpensearchDeals(1);
    }

    @Override
    protected void initView() {
        emptyView = rootView.findViewById(R.id.fragment_deals_reward_empty_layout);
        RecyclerView todaysReservationRV = (RecyclerView) rootView.findViewById(R.id.activity_shope_product_search_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        todaysReservationRV.setLayoutManager(linearLayoutManager);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_chopeshope_swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        refreshLayout.setOnRefreshListener(this);
        // Lets the cache notify this fragment; the matching removeListener is in onDestroyView.
        CacheManager.getInstance().addListener(this);
        adapter = new AldanoTempSearchNewProductAdapter(activity, this);
        adapter.setItemClickListener(this);
        todaysReservationRV.setAdapter(adapter);

        todaysReservationRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.hideKeyboard(activity, null);
                }

                // The cached list (curpage 0) is not paged, so only keyboard hiding applies to it.
                if (curpage <= 0) {
                    return;
                }

                // These counts feed the bottom check: with 40 items and the last visible position
                // at 39, the list is at its bottom.
                totalItemCount = recyclerView.getLayoutManager().getItemCount();//获取recyclerView中的总条目数
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();//获取最后一个可见view的位置
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();//获取当前显示的view的个数
                // 判断是否滚动到底部
                boolean isBottom = lastVisiblePosition == totalItemCount - 1;

                // load the next page once per arrival at the bottom
                if ((!isLoadingMore) &&
                        (adapter.getLoadState() != 1)
                        && !isScrolledDown
                        && visibleItemCount > 0
                        && isBottom) {
                    // All conditions must hold. For example, after page 1 is loaded and the user
                    // reaches the bottom, curpage becomes 2 and page 2 is requested. The footer
                    // load state is set to 1 so it cannot trigger again until a response resets
                    // things.
                    isScrolledDown = true;
                    adapter.setLoadState(1);
                    isLoadingMore = true;
                    // The page counter advances before the request is sent; onFailure steps it
                    // back when that page fails.
                    curpage++;
                    OpensearchDeals(curpage);
                } else if (!isBottom) {
                    // Leaving the bottom re-arms the latch for the next arrival.
                    isScrolledDown = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v, int position) {
        List<AldanoSearchProductBean> mlist = adapter.getItems();
        // Guards against a stale position after the adapter's data was replaced.
        if (!mlist.isEmpty() && mlist.size() > position) {
            AldanoSearchProductBean product = mlist.get(position);
            if (product != null) {
                // The "Search" event is sent for every valid click, before the link is opened.
                trackSaveSearchClick(product);

                String link = product.getLink();
                if (!TextUtils.isEmpty(link)) {
                    // The product link is turned into a notification bean, tagged with the
                    // "SaveSearch" source and opened as a voucher.
                    SocialNotificationBean bean = JsonUtils.fromLink(link, SocialNotificationBean.class);
                    bean.setSourceFrom("SaveSearch");
                    VoucherNavigator.openVoucher(context, bean);
                }

                trackAutocompleteClick(product);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CacheManager.getInstance().removeListener(this);
    }

    @Override
    protected void onVisibilityChanged(int visibility) {
    }

    @Override
    public void onSuccess(String tag, String response) {
        // Any successful response dismisses the loading dialog, whichever request it answers.
        LoadingDialogs.dismiss(activity);
        if ("commerce_Product_Info_Latest".equals(tag)) {
            try {
                AldanoProductInfoLatestResponseBean res = JsonUtils.fromJson(response,
                        AldanoProductInfoLatestResponseBean.class);
                if (res == null) return;
                if ("200".equalsIgnoreCase(res.getStatus().getCode())) {
                    applyLatestProductInfo(res);

                    // Stored in seconds; later syncs send it as "last_time" through getHttpData.
                    SyncPreferences.getInstance().setLastInfoTime(System.currentTimeMillis() / 1000);
                }
            } catch (Exception e) {
                LogUtils.logException(response, e);
            }
        } else if ("commerce_Product_Search".equals(tag)) {
            // The paging latch and spinner are cleared before parsing, so a failed parse still
            // allows the next request.
            isLoadingMore = false;
            refreshLayout.setRefreshing(false);
            ProductSearchResponse res = parseSearchResponse(response);
            // Null means the JSON or its result could not be read. On page 1 this returns to cache
            // mode; on later pages the counter stays as it was.
            if (res == null) {
                if (curpage == 1)
                    curpage = 0;
                refreshPrecache(keyword);
            }
        }
    }

    @Override
    public void onFailure(String tag, VolleyError volleyError) {
        // Any failure, search or sync, dismisses the loading dialog.
        LoadingDialogs.dismiss(this.activity);
        handleError(volleyError);
        if ("commerce_Product_Search".equals(tag)) {
            refreshLayout.setRefreshing(false);
            isLoadingMore = false;
            // A failed later page steps back, so page 3 failing leaves curpage at 2 and the next
            // bottom arrival asks for page 3 again. A failed first page shows the cached list
            // instead.
            if (curpage > 1) {
                curpage--;
            } else {
                curpage = 0;
                refreshPrecache(keyword);
            }
            // Resets the footer state so the bottom check in the scroll listener can fire again.
            adapter.setLoadState(0);
        }
    }

    /**
     * Replaces the buffer with the response items whose product_type_num is "1"; a null product
     * list leaves the buffer empty.
     */
    private void collectVoucherProducts(ProductSearchResponse.Result result) {
        products.clear();
        List<AldanoSearchProductBean> productList = result.getProduct_list();
        if (productList != null) {
            for (AldanoSearchProductBean product : productList) {
                if ("1".equals(product.getProduct_type_num())) {
                    products.add(product);
                }
            }
        }
    }

    /**
     * Appends cached products whose country code matches exactly and whose type is "1". With
     * filter on, only those whose normalized search_title contains keyword are added.
     * refreshPrecache lowercases the keyword, while the title only goes through
     * AppUtils.normalize.
     */
    private void addCachedProducts(String keyword, String country, boolean filter) {
        List<AldanoSearchProductBean> cachedProducts = CacheManager.getInstance().getCachedProducts();
        if (cachedProducts == null) {
            return;
        }

        for (AldanoSearchProductBean item : cachedProducts) {
            if (item == null) {
                continue;
            }
            // TextUtils.equals lets a null country match only items with a null country code.
            if (!TextUtils.equals(country, item.getCountry_code())) {
                continue;
            }
            if (!"1".equals(item.getProduct_type_num())) {
                continue;
            }

            if (filter) {
                if (item.getSearch_title() != null && AppUtils.normalize(item.getSearch_title()).contains(keyword)) {
                    products.add(item);
                }
            } else {
                products.add(item);
            }
        }
    }

    /**
     * Appends cached promo-code deals for the same country, converted into product rows by
     * buildProductModule and filtered by search_title the same way as products.
     */
    private void addCachedPromoCodeDeals(String keyword, String country, boolean filter) {
        List<AldanoSearchPromoCodeDealsBean> cachedDeals = CacheManager.getInstance().getCachedPromoCodeDeals();
        if (cachedDeals == null) {
            return;
        }

        for (AldanoSearchPromoCodeDealsBean deal : cachedDeals) {
            if (deal == null) {
                continue;
            }
            if (!TextUtils.equals(country, deal.getCountry_code())) {
                continue;
            }

            // deals from the "app" source are skipped here
            if ("app".equalsIgnoreCase(deal.getSource())) {
                continue;
            }

            if (filter) {
                if (deal.getSearch_title() != null && AppUtils.normalize(deal.getSearch_title()).contains(keyword)) {
                    products.add(deal.buildProductModule());
                }
            } else {
                products.add(deal.buildProductModule());
            }
        }
    }

    private void hideLoadingAfterCache() {
        LoadingDialogs.dismiss(this.activity);
    }

    private void hideLoadingDelayed() {
        LoadingDialogs.dismiss(this.activity);
    }

    /**
     * Called once the S3 wait in applyLatestProductInfo ends. need_s3 is set to "0" so the second
     * pass saves the data instead of waiting again. The update time is stored in milliseconds,
     * unlike the seconds used for the info time. The nonzero argument to getHttpData makes it send
     * the stored info time.
     */
    private void handleLatestProductInfo(AldanoProductInfoLatestResponseBean res) {
        res.getResult().setNeed_s3("0");
        SyncPreferences.getInstance().setLastUpdateTime(System.currentTimeMillis());
        applyLatestProductInfo(res);
        getHttpData(1);
    }

    private void trackAutocompleteClick(AldanoSearchProductBean product) {
        // The autocomplete click event is sent only when the search was opened from autocomplete.
        if (product == null || !isAutoComplete) {
            return;
        }

        AldanoCollectionProduct.ProductVariant mProductVariant = product.getVariant();
        Map<String, Object> values = new HashMap<>();
        values.put("search_input", keyword);
        values.put("search_name", product.getTitle());
        values.put("search_type", "Voucher");
        values.put("search_tab", "Deals");
        values.put("id_type", "variant_id");
        if (mProductVariant != null) {
            values.put("restaurantuid/variant_id/categoryid", mProductVariant.getVariant_id());
        }
        AnalyticsTracker.addCommonParams(values);
        AnalyticsTracker.track("Autocomplete_Click", values);
    }

    private void trackSaveSearchClick(AldanoSearchProductBean product) {
        HashMap<String, Object> values = new HashMap<>();
        if (!TextUtils.isEmpty(keyword)) {
            values.put("search_input", keyword);
        }
        String title = product.getTitle();
        if (!TextUtils.isEmpty(title)) {
            values.put("search_name", title);
        }
        values.put("search_type", "Save Autocomplete");

        AnalyticsTracker.track("Search", values);
    }

    /**
     * 埋点：自动补全曝光埋点上报
     *
     * @param product
     */
    public void trackAutocompleteExpose(AldanoSearchProductBean product) {
        if (product == null || !isAutoComplete) {
            return;
        }

        // Exposure is reported only while the fragment is visible to the user.
        if (!getUserVisibleHint()) {
            return;
        }

        AldanoCollectionProduct.ProductVariant mProductVariant = product.getVariant();
        Map<String, Object> values = new HashMap<>();
        values.put("search_input", keyword);
        values.put("search_name", product.getTitle());
        values.put("search_type", "Voucher");
        values.put("search_tab", "Deals");
        values.put("id_type", "variant_id");
        if (mProductVariant != null) {
            values.put("restaurantuid/variant_id/categoryid", mProductVariant.getVariant_id());
        }

        AnalyticsTracker.addCommonParams(values);
        AnalyticsTracker.track("Autocomplete_Expose", values);
    }

    private void applyLatestProductInfo(AldanoProductInfoLatestResponseBean res) {
        AldanoOpenAPIBaseResponseBean.Status status = res.getStatus();
        if (status != null && "200".equals(status.getCode())) {
            AldanoProductInfoLatestResponseBean.Result result = res.getResult();
            if (result == null) {
                return;
            }

            // need_s3 "1" defers all saving until ProductCacheSync reports S3 ready. Otherwise new
            // products are saved and the listed removals are dropped from the cache.
            if ("1".equals(result.getNeed_s3())) {
                ProductCacheSync.runWhenS3Ready(() -> {
                    handleLatestProductInfo(res);
                });
            } else {
                List<AldanoSearchProductBean> list = result.getProduct_list();
                if (list != null && !list.isEmpty()) {
                    ProductCacheSync.saveProducts(list, null, null);
                }

                List<AldanoSearchProductBean> removeList = result.getRemove_list();
                if (removeList != null && !removeList.isEmpty()) {
                    ProductCacheSync.removeProducts(removeList, null);
                }
            }

            // Runs in both branches and stores 600 less than the server's now, for example
            // 1,700,000,600 becomes 1,700,000,000.
            SyncPreferences.getInstance().setLastSyncTime(result.getNow() - 600);
        }

        // A product-info result refreshes the cached view while it is showing.
        if (curpage == 0) {
            refreshPrecache(keyword);
        }
    }

    /**
     * Parses a search response and updates the adapter. Page 1 replaces the data only when it is
     * non-empty, so an empty first page leaves the previous list and empty view as they were.
     * Later pages are appended. The adapter is also told whether next_page is 0. Parse exceptions
     * are logged and whatever was parsed is returned, so onSuccess does not fall back in that
     * case.
     */
    private ProductSearchResponse parseSearchResponse(String response) {
        ProductSearchResponse res = null;

        try {
            res = JsonUtils.fromJson(response, ProductSearchResponse.class);
            if (res == null) {
                return null;
            }
            ProductSearchResponse.Result result = res.getResult();
            if (result == null) {
                return null;
            }
            collectVoucherProducts(result);
            if (curpage == 1) {
                if (!products.isEmpty()) {
                    adapter.setData(products, result.getNext_page() == 0);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                adapter.appendData(products, result.getNext_page() == 0);
            }
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }

        return res;
    }

    private void OpensearchDeals(int page) {
        // The loading dialog appears only when the fragment is attached and visible.
        if (getUserVisibleHint() && isAdded()) {
            LoadingDialogs.show(activity);
        }

        HashMap<String, String> params = RequestParams.getCommonParams(context);

        params.put("page", String.valueOf(page));
        params.put("key_word", keyword);
        params.put("pagesize", String.valueOf(pagesize));
        params.put("type", "1");
        ApiRequestHelper.getInstance().postRequest(context, "commerce_Product_Search", params, this);
    }

    /**
     * The argument works only as a flag. Nonzero sends the stored info time as "last_time", and 0
     * sends the fixed baseline below.
     */
    private void getHttpData(long last_update_time) {
        HashMap<String, String> params = RequestParams.getCommonParams(this.context);
        if (!isAdded()) {
            LoadingDialogs.show(this.activity);
        }
        if (last_update_time != 0) {
            last_update_time = SyncPreferences.getInstance().getLastInfoTime();
        } else {
            last_update_time = 1552147200;
        }

        params.put("last_time", String.valueOf(last_update_time));

        ApiRequestHelper.getInstance().postRequest(this.context, "commerce_Product_Info_Latest", params, this);
    }

    /**
     * Rebuilds the list from the caches for the current city's country. A null or empty keyword
     * turns filtering off. Otherwise the keyword is normalized and lowercased once, so "Coffee" is
     * matched as "coffee" against each title.
     */
    private void refreshPrecache(String key_word) {
        String country = getCityCache().getCountryCode();
        boolean filter = !TextUtils.isEmpty(key_word);
        if (filter) {
            key_word = AppUtils.normalizeOrDefault(key_word, "").toLowerCase();
        }

        products.clear();
        addCachedProducts(key_word, country, filter);
        addCachedPromoCodeDeals(key_word, country, filter);
        pageInit();
    }

    /**
     * A null product or title makes compareTo throw; the inner catch turns that into 0 and sorting
     * goes on. The outer catch logs any failure from the sort itself, such as a comparator
     * contract violation.
     */
    public static void sortProductsByTitle(List<AldanoSearchProductBean> products) {
        try {
            Collections.sort(products, (product1, product2) -> {
                try {
                    return product1.getTitle().compareTo(product2.getTitle());
                } catch (Exception e) {
                    if (product1 != null && LogUtils.isDebug()) {
                        LogUtils.d(product1.getTitle());
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            LogUtils.logException("用中文搜索英文异常", e);
        }
    }

    private void pageInit() {
        // Cached results are ordered by title before they reach the adapter.
        sortProductsByTitle(products);

        if (adapter == null) {
            return;
        }
        adapter.setData(products, false);
        // One item or none counts as empty, so a single matching product still shows the empty
        // view.
        if (adapter.getItems().size() <= 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void run() {
        // Ignored while server pages are showing, so only the cached list is rebuilt.
        if (curpage == 0) {
            refreshPrecache(keyword);
        }
    }

    @Override
    public void update(String event, Intent data) {
        // Only "update_parameters" is handled; it switches back to the cached list for the new
        // keyword.
        if ("update_parameters".equals(event)) {
            if (isAdded() && emptyView != null && data != null) {
                curpage = 0;

                keyword = data.getStringExtra("aldano_search_real_input_keyword_of");

                Parcelable parcel = data.getParcelableExtra("search_to_search_result");
                if (parcel instanceof Intent) {
                    Intent intent = (Intent) parcel;

                    int from = intent.getIntExtra("aldano_new_search_result_type", 0);
                    String keyword2 = intent.getStringExtra("aldano_search_keyword_of");
                    // A nested intent replaces the keyword with its own, even when that value is
                    // null.
                    keyword = keyword2;

                    // Result type 4 with a keyword also starts a server search. refreshPrecache
                    // below still rebuilds the cached list, but curpage is now 1, so later cache
                    // callbacks leave the server results alone.
                    if (from == 4 && !TextUtils.isEmpty(keyword2)) {
                        onRefresh();
                    }
                }

                refreshPrecache(keyword);
            }
        }
    }
}
