/*
 * Shows deal products that match a search keyword in a paged list. The results come either from a
 * product catalogue cached on the device and filtered locally, or from a server search fetched
 * page by page. The page field chooses the mode. At 0 the list is filterProducts over
 * ProductCache. At 1 or more it holds server results: onRefresh starts at page 1 and the scroll
 * listener asks for the next page. On creation the fragment may also request a latest-info delta
 * that updates the cache. Network results come back through onSuccess and onFailure, routed by
 * service tag, and the fragment listens to ProductCache as a Runnable that refilters only in local
 * mode.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.bean.ProductSearchResponse;
import com.aldano.bradetia.realm_search.AldanoSearchNewProductAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoProductInfoLatestResponseBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import resources.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.ProductCache;
import app.cache.ProductCacheHelper;
import app.cache.ShopCache;

import app.util.AppUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.TextNormalizer;

import app.analytics2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.json.JsonUtils;

/**
 * The Runnable side is what gets registered with ProductCache.addListener, so cache changes call
 * run on this fragment.
 */
public class AldanoSearchNewDealsFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener, Runnable, SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public AldanoSearchNewProductAdapter adapter;
    /**
     * Working buffer that filterProducts and fillProductList clear and refill before handing it to
     * the adapter. It holds either the filtered cache or only the latest server page, never both.
     */
    public ArrayList<AldanoSearchProductBean> productList = new ArrayList<>();
    /**
     * Service tags are used to send requests, to cancel them and to route the callbacks in
     * onSuccess and onFailure.
     */
    private  final static String API_CGGD_PRODUCT_SEARCH = "commerce_Product_Search";
    private  final static String API_COMMERCE_PRODUCT_INFO_LATEST = "commerce_Product_Info_Latest";
    public int lastVisiblePosition;
    public int itemCount;
    /**
     * Sent as "pagesize" on every search request.
     */
    public int pageSize = 40;
    /**
     * 0 means local filter mode with scroll paging off; 1 or more is the last server page
     * requested.
     */
    public int page = 0;
    public String keyword;
    public View emptyView;
    /**
     * Set when the scroll listener requests a page and cleared by a search response or a search
     * failure. It stops a second page request while one is pending.
     */
    public boolean isRequesting;
    public boolean isAutoComplete = false;

    /**
     * Set together with the scroll-triggered request and cleared once the last row is no longer
     * visible, so each arrival at the bottom fires at most one load.
     */
    public boolean isLoadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.bradetia_new_search, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAutoComplete = bundle.getBoolean("isAutoComplete");
        }
        initViews(view);
        // Pending requests under these tags are cancelled before any new latest-info request is
        // issued.
        ApiRequestHelper.getInstance().cancelRequest(API_COMMERCE_PRODUCT_INFO_LATEST);
        ApiRequestHelper.getInstance().cancelRequest("products");
        ApiRequestHelper.getInstance().cancelRequest("deals");
        // With no cached catalogue, requestTime 0 makes requestLatestInfo send the fixed baseline
        // last_time. With a cache, a refresh happens only if the stored search timestamp is 0 or
        // AppUtils.isExpired reports it older than 30 units. In that case the nonzero time selects
        // the stored latest-list timestamp.
        if (ProductCache.getInstance().getProducts() == null) {
            requestLatestInfo(0);
        } else {
            long time = ShopCache.getInstance().getSearchRequestTimestamp();
            boolean timeOut = AppUtils.isExpired(time, 30);
            if (time == 0 || timeOut) {
                requestLatestInfo(time);
            }
        }
        // make sure the loading dialog does not stay forever
        handler.postDelayed(() -> dismissLoading(), 8000L);
        // The keyword comes from the host activity's data bundle and defaults to "" when the key
        // is absent.
        AldanoBaseActivity aldanoBaseActivity = activity;
        Bundle dataBundle = aldanoBaseActivity.onDataProvide();

        if (dataBundle != null) {
            keyword = dataBundle.getString("aldano_search_real_input_keyword_of", "");
        }
        // Outside main cities, a non-empty keyword goes straight to server search page 1 with the
        // spinner shown. Otherwise the local cache is filtered and page stays 0.
        if (AldanoCommonUtils.isOutsideMainCities() && !TextUtils.isEmpty(keyword)) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            filterProducts(keyword);
        }
        return view;
    }

    /**
     * Must run before anything touches swipeRefreshLayout, emptyView or adapter; onCreateView
     * calls it before any request or filter.
     */
    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.fragment_deals_reward_empty_layout);
        RecyclerView recyclerView = view.findViewById(R.id.activity_shope_product_search_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.fragment_chopeshope_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Paired with removeListener in onDestroyView.
        ProductCache.getInstance().addListener(this);

        adapter = new AldanoSearchNewProductAdapter(activity, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(getBaseActivity(),null);
                }
                // Scroll paging applies only in server mode; in local mode the whole filtered list
                // is already in the adapter.
                if (page <= 0) {
                    return;
                }
                itemCount = recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int childCount = recyclerView.getLayoutManager().getChildCount();
                // True when the last visible row is the final item, for example position 39 of 40
                // items.
                boolean loadMore = lastVisiblePosition == itemCount - 1;
                // load state 1 means the adapter is already loading the next page
                if (!isRequesting && adapter.getLoadState() != 1 && !isLoadingMore && childCount > 0 && loadMore) {
                    isLoadingMore = true;
                    adapter.setLoadState(1);
                    isRequesting = true;
                    // The page is advanced before the request is sent; onFailure steps it back if
                    // the request fails.
                    page++;
                    requestSearch(page);
                } else if (!loadMore) {
                    isLoadingMore = false;
                }
            }
        });
    }

    @Override
    public void onFailure(String serviceTag, AldanoNetworkError error) {
        // Runs for every tag, but only a search failure resets refresh and paging state. A
        // latest-info failure leaves the cache and page untouched.
        dismissLoading();
        showNetworkError(error);
        if (API_CGGD_PRODUCT_SEARCH.equals(serviceTag)) {
            swipeRefreshLayout.setRefreshing(false);
            isRequesting = false;
            // A failed page is rolled back so the next scroll asks for it again. A failed page 1
            // goes back to 0, and local filtering takes over with paging off.
            if (page > 1) {
                page--;
            } else {
                page = 0;
                filterProducts(keyword);
            }
            // Load state 0 lets the scroll guard above request again.
            adapter.setLoadState(0);
        }
    }

    @Override
    public void onSuccess(String serviceTag, String result) {
        dismissLoading();

        // Only these two tags are handled; any other tag just dismisses the loading dialog.
        if (API_COMMERCE_PRODUCT_INFO_LATEST.equals(serviceTag)) {
            parseLatestResponse(result);
        } else if (API_CGGD_PRODUCT_SEARCH.equals(serviceTag)) {
            parseSearchResponse(result);
        }
    }

    @Override
    public void onCancel(String serviceTag, AldanoNetworkError error) {
        // Cancellations go to ErrorNotifier with their tag; no paging flag or spinner is reset
        // here.
        ErrorNotifier.notifyError(this, serviceTag, error);
    }

    private void dismissLoading() {
        LoadingDialogs.dismissLoading(activity);
    }

    /**
     * A null bean or a status code other than "200" (case-insensitive) returns without saving the
     * search timestamp. The same happens when handling throws, since the exception is logged and
     * skipped. In each of these cases the next onCreateView finds the old timestamp and requests
     * again.
     */
    public final void parseLatestResponse(String json) {
        try {
            AldanoProductInfoLatestResponseBean responseBean = JsonUtils.fromJson(json, AldanoProductInfoLatestResponseBean.class);
            if (responseBean == null) {
                return;
            }
            if (!"200".equalsIgnoreCase(responseBean.getStatus().getCode())) {
                return;
            }
            handleLatestResponse(responseBean);
            ShopCache.getInstance().setSearchRequestTimestamp(System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.catchException(json, e);
        }
    }

    public final void parseSearchResponse(String json) {
        // The flag and spinner are cleared before parsing, so a parse exception still leaves
        // paging unblocked.
        isRequesting = false;
        swipeRefreshLayout.setRefreshing(false);
        ProductSearchResponse productSearchResponse = null;
        try {

            productSearchResponse = JsonUtils.fromJson(json,ProductSearchResponse.class);
            if (productSearchResponse != null && productSearchResponse.getResult() != null) {
                fillProductList(productSearchResponse);
                // Page 1 replaces the adapter data, and an empty first page is turned into the
                // failure path by nulling the response. Later pages are appended even when empty.
                if (page == 1) {
                    if (!productList.isEmpty()) {
                        // A next_page of 0 marks the last page for the adapter.
                        boolean isLastPage = productSearchResponse.getResult().getNext_page() == 0;
                        adapter.replaceData(productList, isLastPage);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        productSearchResponse = null;
                    }
                } else {
                    boolean isLastPage = productSearchResponse.getResult().getNext_page() == 0;
                    adapter.appendData(productList, isLastPage);
                }
            } else {
                productSearchResponse = null;
            }
        } catch (Exception e) {
            LogUtils.catchException(json, e);
        }
        // A null response here means parsing failed, the result was missing, or page 1 was empty.
        // Page 1 drops back to local mode. For a later page the counter is kept, but the shown
        // list is still replaced by the local filter result.
        if (productSearchResponse == null) {
            if (page == 1) {
                page = 0;
            }
            filterProducts(keyword);
        }
    }

    /**
     * When need_s3 is "1", the full catalogue is downloaded first. The callback sets the flag to
     * "0", records the S3 timestamp and reruns this method with the same bean, which now takes the
     * else branch and applies product_list and remove_list. It then requests latest info with 1, a
     * nonzero marker that selects the stored latest-list timestamp.
     */
    public final void handleLatestResponse(AldanoProductInfoLatestResponseBean responseBean) {
        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
        if (status != null && "200".equals(status.getCode())) {
            AldanoProductInfoLatestResponseBean.Result result = responseBean.getResult();
            if (result == null) {
                return;
            }
            if ("1".equals(result.getNeed_s3())) {
                ProductCacheHelper.downloadProducts(() -> {
                    result.setNeed_s3("0");
                    ShopCache.getInstance().setS3ListRequestTimestamp(System.currentTimeMillis());
                    handleLatestResponse(responseBean);
                    requestLatestInfo(1);
                });
            } else {
                List<AldanoSearchProductBean> products = result.getProduct_list();
                if (products != null && !products.isEmpty()) {
                    ProductCacheHelper.storeProducts(products, null, null);
                }

                List<AldanoSearchProductBean> remove_list = result.getRemove_list();
                if (remove_list != null && !remove_list.isEmpty()) {
                    ProductCacheHelper.evictProducts(remove_list, null);
                }
            }
            // Stored as the server's now minus 600, so a now of 1000000 is saved as 999400 and the
            // next incremental request reaches back that far. It is written both before the
            // download finishes and again in the rerun.
            ShopCache.getInstance().setLatestListTimestamp(result.getNow() - 10 * 60L);
        }
        // A handled latest-info response refilters the local cache only while it is shown, so
        // server-side search paging in progress is kept.
        if (page == 0) {
            filterProducts(keyword);
        }
    }

    /**
     * The loading dialog appears only while the fragment is added and marked visible. The current
     * keyword field is sent as key_word, with type fixed at "1".
     */
    public final void requestSearch(int currentPage) {
        if (getUserVisibleHint() && isAdded()) {
            LoadingDialogs.showDefaultLoading(activity);
        }
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("page", NumberUtils.valueToString(currentPage));
        params.put("key_word",keyword);
        params.put("pagesize",NumberUtils.valueToString(pageSize));
        params.put("type", "1");
        ApiRequestHelper.getInstance().requestWithParams(activity, API_CGGD_PRODUCT_SEARCH, params, this);
    }

    /**
     * requestTime matters only as zero or nonzero. Zero sends the fixed baseline last_time;
     * nonzero sends the stored latest-list timestamp, whatever value the caller passed.
     */
    public final void requestLatestInfo(long requestTime) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (!isAdded()) {
            LoadingDialogs.showDefaultLoading(activity);
        }

        long lastTime;
        if (requestTime != 0) {
            lastTime = ShopCache.getInstance().getLatestListTimestamp();
        } else {
            lastTime = 1552147200L;
        }
        params.put("last_time", NumberUtils.valueToString(lastTime));
        ApiRequestHelper.getInstance().requestWithParams(activity, API_COMMERCE_PRODUCT_INFO_LATEST, params, this);
    }

    /**
     * Rebuilds productList from the cache, keeping products whose country code equals the current
     * city code and whose product_type_num is "1". With a keyword, the search_title must also
     * contain it. The keyword has punctuation stripped and is lowercased, while the title only has
     * accents removed, so the title's own case is compared as is.
     */
    public final void filterProducts(String keyword) {

        String countryCode = getCityCache().getCityCode();
        if (!TextUtils.isEmpty(keyword)) {
            String keywordFind = TextNormalizer.stripPunctuation(keyword, "");
            keywordFind = keywordFind.toLowerCase();
            List<AldanoSearchProductBean> products = ProductCache.getInstance().getProducts();
            productList.clear();
            if (products != null) {
                for (AldanoSearchProductBean product : products) {
                    // Null entries are skipped here, and null search titles are skipped just
                    // below, so neither can throw during matching.
                    if (product == null ) {
                        continue;
                    }
                    if (!TextUtils.equals(countryCode, product.getCountry_code())) {
                        continue;
                    }
                    if (!"1".equals(product.getProduct_type_num())) {
                        continue;
                    }
                    if (product.getSearch_title() == null) {
                        continue;
                    }
                    String title = product.getSearch_title();
                    if (TextNormalizer.removeAccents(title).contains(keywordFind)) {
                        productList.add(product);
                    }

                }
            }
        } else {
            // With an empty or null keyword, every type-1 product of the current city is listed.
            List<AldanoSearchProductBean> products = ProductCache.getInstance().getProducts();
            productList.clear();
            if (products != null) {
                for (AldanoSearchProductBean product : products) {
                    if (product == null) {
                        continue;
                    }
                    if (!TextUtils.equals(countryCode, product.getCountry_code())) {
                        continue;
                    }
                    if (!"1".equals(product.getProduct_type_num())) {
                        continue;
                    }
                    productList.add(product);
                }
            }
        }
      // Runs even when the cache is null, which leaves an empty list for the adapter and shows the
      // empty view.
      refreshAdapter();
    }

    /**
     * Keeps only type-1 products from the current server page. Unlike filterProducts, there is no
     * country filter and no sorting afterwards, so server order is kept.
     */
    public final void fillProductList(ProductSearchResponse response) {
        productList.clear();
        List<AldanoSearchProductBean> products = response.getResult().getProduct_list();
        if (products != null) {
            for (AldanoSearchProductBean product : products) {
                if (!"1".equals(product.getProduct_type_num())) {
                    continue;
                }
                productList.add(product);
            }
        }
    }

    public final void refreshAdapter() {
        // Sorting happens in place before the adapter receives the list; only local filter results
        // pass through here.
        sortByTitle(productList);
        // Guards calls that arrive before initViews has created the adapter.
        if (adapter == null) {
            return;
        }
        // Local results are complete, so they are never marked as a last page.
        adapter.replaceData(productList, false);

        if (adapter.getItems().size()<=1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The position is checked against the adapter's items before use. The link is parsed as
        // JSON into a notification bean tagged "SaveSearch" and dispatched, while tracking runs
        // even when the link is empty.
        List<AldanoSearchProductBean> categories = adapter.getItems();
        if (!categories.isEmpty()&&categories.size()>position) {
            AldanoSearchProductBean bean = categories.get(position);
            if (bean!=null){
                String link = bean.getLink();
                if (!TextUtils.isEmpty(link)) {
                    SocialNotificationBean socialNotificationBean = JsonUtils.parseObject(link,SocialNotificationBean.class);
                    socialNotificationBean.setSourceFrom("SaveSearch");
                    AldanoNotificationModel.dispatchBean(activity,socialNotificationBean);
                }
                trackAutocompleteClick(bean);
            }

        }
    }

    /**
     * Runs only for autocomplete results. It sends the click event and then the save-search event
     * built from the same bean.
     */
    public final void trackAutocompleteClick(AldanoSearchProductBean productBean) {
        if (isAutoComplete) {
            AldanoCollectionProduct.ProductVariant variant = productBean.getVariant();
            Map<String, Object> trackParams = new HashMap<>();
            trackParams.put("search_input", keyword);
            trackParams.put("search_name", productBean.getTitle());
            trackParams.put("search_type", "Voucher");
            trackParams.put("search_tab", "Deals");
            trackParams.put("id_type", "variant_id");
            if (variant != null) {
                // The variant id is added only when the product has a variant; the id_type entry
                // is sent either way.
                trackParams.put("restaurantuid/variant_id/categoryid", variant.getVariant_id());
            }
            AnalyticsTracker.trackAppOpenAffiliates((Map) trackParams);
            AnalyticsTracker.trackEvent("Autocomplete_Click", trackParams);
            saveSearch(productBean);
        }
    }


    /**
     * Empty values are replaced by placeholder strings, so an empty keyword is sent as
     * "SaveSearch_search_input_noValue".
     */
    public final void saveSearch(AldanoSearchProductBean productBean){
        HashMap<String, Object> trackParams = new HashMap<>();
        if (TextUtils.isEmpty(keyword)){
            trackParams.put("search_input", "SaveSearch"+"_"+"search_input"+"_"+"noValue");
        }else {
            trackParams.put("search_input", keyword);
        }

        String title = productBean.getTitle();
        if (TextUtils.isEmpty(title)){
            trackParams.put("search_name","SaveSearch"+"_"+"search_name"+"_"+"noValue" );
        }else {
            trackParams.put("search_name", title);
        }
        trackParams.put("link", productBean.getLink());
        trackParams.put("search_type", "Save Autocomplete");
        AnalyticsTracker.trackEvent("SaveSearch",trackParams);
    }


    public void trackAutocompleteExpose(AldanoSearchProductBean productBean) {
        // Unlike the click event, exposure also needs the fragment to be marked visible, so a
        // hidden tab reports nothing.
        if (isAutoComplete && getUserVisibleHint()) {
            AldanoCollectionProduct.ProductVariant variant = productBean.getVariant();
            Map<String, Object> trackParams = new HashMap<>();
            trackParams.put("search_input", keyword);
            trackParams.put("search_name", productBean.getTitle());
            trackParams.put("search_type", "Voucher");
            trackParams.put("search_tab", "Deals");
            trackParams.put("id_type", "variant_id");
            if (variant != null) {
                trackParams.put("restaurantuid/variant_id/categoryid", variant.getVariant_id());
            }
            AnalyticsTracker.trackAppOpenAffiliates((Map) trackParams);
            AnalyticsTracker.trackEvent("Autocomplete_Expose", trackParams);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;//手动下拉刷新 page=1
        requestSearch(1);
    }

    @Override
    public void onDataReceive(Bundle dataBundle) {
        super.onDataReceive(dataBundle);
        if (!isAdded() || emptyView == null) {
            return;
        }
        if (dataBundle == null) {
            return;
        }
        if (dataBundle.getSerializable("aldano_selected_filter_data_of") != null) {
            return;
        }
        page = 0;
        keyword = dataBundle.getString("aldano_search_real_input_keyword_of", "");
        Object object = dataBundle.getParcelable("search_to_search_result");
        if (object instanceof Intent) {
            Intent intent = (Intent) object;
            int type = intent.getIntExtra("aldano_new_search_result_type", 0);
            // getStringExtra can return null, and filterProducts treats that like an empty keyword
            // through TextUtils.isEmpty.
            keyword = intent.getStringExtra("aldano_search_keyword_of");
            if (type == 4) {//手动重新搜索
                if (!TextUtils.isEmpty(keyword)) {
                    onRefresh();//请求后台
                }
            }
        }
        // Runs even after a type-4 search starts. The local result is shown at once, with page
        // already set to 1, until the server page replaces it.
        filterProducts(keyword);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProductCache.getInstance().removeListener(this);
    }

    @Override
    public void run() {
        if (page == 0) {
            filterProducts(keyword);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (ActivityStack.getInstance().isCurrentActivityClassName("com.aldano.bizsearch.activity.AldanoNewSearchActivity")) {
            if (isVisibleToUser) {
                AldanoBaseActivity baseActivity = activity;
                if (baseActivity != null && page == 0) {
                    Bundle dataBundle = baseActivity.onDataProvide();
                    onDataReceive(dataBundle);
                }
            }
        }
    }

    /**
     * A comparator exception is logged rather than thrown, so refreshAdapter still shows the list.
     */
    public static void sortByTitle(List<AldanoSearchProductBean> list) {
        try {
            Collections.sort(list, (first, second) -> compareByTitle(first, second));
        } catch (Exception e) {
            LogUtils.catchException("用中文搜索英文异常", e);
        }
    }

    /**
     * String.compareTo orders by UTF-16 code units, so "Zoo" sorts before "apple". A null bean or
     * title throws inside the try and is counted as equal, returning 0.
     */
    public static int compareByTitle(AldanoSearchProductBean first, AldanoSearchProductBean second) {
        try {
            return first.getTitle().compareTo(second.getTitle());
        }catch (Exception e){
         if (first!=null){
             if (LogUtils.isLog()){
                 LogUtils.catchException(first.getTitle());
             }

         }
        }
        return 0;
    }
}
