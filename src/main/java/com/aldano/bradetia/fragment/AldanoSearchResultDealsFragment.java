/*
 * Lists deal search results: products from ProductCache whose product_type_num is "1" and whose
 * country code equals the city cache's code, narrowed by the current keyword and sorted by title.
 * onCreateView may first ask the server for changes since a stored timestamp; onSuccess hands the
 * reply to handleLatestResponse, which stores, evicts or downloads products into ProductCache and
 * then re-filters. Each filter pass refills filteredProducts, and refreshList copies it into
 * products, which the adapter shows and onClick indexes. setupViews must run before any filter
 * pass, because refreshList writes to productAdapter and emptyView. Clicks and exposures send
 * analytics events only when the isAutoComplete argument was true.
 */
package com.aldano.bradetia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bradetia.realm_search.AldanoSearchProductAdapter;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoProductInfoLatestResponseBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import res.R;

import app.analytics2.AnalyticsTracker;
import app.cache.ProductCache;
import app.cache.ProductCacheHelper;
import app.cache.ShopCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.TextNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索 优惠结果 fragment
 */
public class AldanoSearchResultDealsFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener,
    CubeRecyclerViewAdapter.OnItemClickListener, Runnable {


    /**
     * Backing list handed to the adapter; onClick reads positions from this same list, so it must
     * match what is on screen.
     */
    public ArrayList<AldanoSearchProductBean> products = new ArrayList<>();
    /**
     * Scratch list rebuilt by each filterProducts call and then copied into products.
     */
    public ArrayList<AldanoSearchProductBean> filteredProducts = new ArrayList<>();
    public AldanoSearchProductAdapter productAdapter;
    /**
     * Last keyword taken from the activity's data bundle; null or empty means every product of the
     * right type and country is listed.
     */
    public String searchKeyword;
    public View emptyView;
    /**
     * Read from the "isAutoComplete" argument in onCreateView; when false, neither tracking method
     * sends anything.
     */
    public boolean autoComplete = false;

    /**
     * Runs after ProductCacheHelper.downloadProducts completes. Setting need_s3 to "0" makes the
     * second handleLatestResponse pass take the store/evict branch instead of starting another
     * download. It then requests again with a nonzero value, so last_time comes from the timestamp
     * just saved.
     */
    private void onNeedS3Result(AldanoProductInfoLatestResponseBean bean) {
        bean.getResult().setNeed_s3("0");
        ShopCache.getInstance().setS3ListRequestTimestamp(System.currentTimeMillis());
        handleLatestResponse(bean);
        requestLatestProducts(1);
    }

    /**
     * Case-sensitive String.compareTo, so "Zebra" sorts before "apple". A null product or null
     * title throws inside the try; the pair is then treated as equal (0), and product1's title is
     * logged when logging is on.
     */
    public static int compareByTitle(AldanoSearchProductBean product1, AldanoSearchProductBean product2) {
        try {
            return product1.getTitle().compareTo(product2.getTitle());
        } catch (Exception exception) {
            if (product1 != null && LogUtils.shouldLog()){
                LogUtils.logErrorMessage(product1.getTitle());
            }
        }
        return 0;
    }


    /**
     * Sorts in place. Any exception raised by the sort is logged rather than thrown, so
     * refreshList still hands the list to the adapter.
     */
    public static void sortByTitle(List<AldanoSearchProductBean> list) {
        try {
            Collections.sort(list, (product1, product2) -> compareByTitle(product1, product2));
        } catch (Exception exception) {
            LogUtils.logException("用中文搜索英文异常", exception);
        }
    }

    /**
     * Must run before filterProducts, since refreshList writes to productAdapter and emptyView.
     */
    public final void setupViews(View view) {
        emptyView = view.findViewById(R.id.fragment_deals_reward_empty_layout);
        RecyclerView recyclerView = view.findViewById(R.id.activity_shope_product_search_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Registers this fragment with ProductCache; onDestroyView removes it. run() re-applies
        // the keyword when called.
        ProductCache.getInstance().addListener(this);
        productAdapter = new AldanoSearchProductAdapter(activity, this);
        productAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(productAdapter);
        // Hides the soft keyboard as soon as the user starts dragging the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(getBaseActivity(), null);
                }
            }
        });
    }


    /**
     * Sends Autocomplete_Expose only in autocomplete mode and while the fragment's visible hint is
     * true. The variant id is added only when the item has a variant. The adapter is built with
     * this fragment as an argument.
     */
    public void trackAutocompleteExpose(AldanoSearchProductBean item) {
        if (autoComplete && getUserVisibleHint()) {
            AldanoCollectionProduct.ProductVariant productVariant = item.getVariant();
            Map<String, Object> map = new HashMap<>();
            map.put("search_input", searchKeyword);
            map.put("search_name", item.getTitle());
            map.put("search_type", "Voucher");
            map.put("search_tab", "Deals");
            map.put("id_type", "variant_id");
            if (!(productVariant == null)) {
                map.put("restaurantuid/variant_id/categoryid", productVariant.getVariant_id());
            }
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Autocomplete_Expose", map);
        }
    }


    /**
     * Sends Autocomplete_Click and then a SaveSearch event. Both happen only in autocomplete mode,
     * so saveSearch is never reached here otherwise.
     */
    public final void trackAutocompleteClick(AldanoSearchProductBean item) {
        if (autoComplete) {
            AldanoCollectionProduct.ProductVariant productVariant = item.getVariant();
            Map<String, Object> map = new HashMap<>();
            map.put("search_input", searchKeyword);
            map.put("search_name", item.getTitle());
            map.put("search_type", "Voucher");
            map.put("search_tab", "Deals");
            map.put("id_type", "variant_id");
            if (!(productVariant == null)) {
                map.put("restaurantuid/variant_id/categoryid", productVariant.getVariant_id());
            }
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Autocomplete_Click", map);

            saveSearch(item);
        }
    }


    /**
     * Fills empty keyword or title with fixed placeholder strings so the event always carries both
     * keys. The raw link string is sent as is.
     */
    public final void saveSearch(AldanoSearchProductBean item) {
        HashMap<String, Object> data = new HashMap<>();
        if (TextUtils.isEmpty(searchKeyword)) {
            data.put("search_input", "SaveSearch_search_input_noValue");
        } else {
            data.put("search_input", searchKeyword);
        }
        String title = item.getTitle();
        if (TextUtils.isEmpty(title)) {
            data.put("search_name", "SaveSearch_search_name_noValue");
        } else {
            data.put("search_name", title);
        }
        data.put("link", item.getLink());
        data.put("search_type", "Save Autocomplete");
        AnalyticsTracker.trackEvent("SaveSearch", data);
    }


    /**
     * Only a status code of exactly "200" with a non-null result changes the cache. A non-200
     * status skips straight to re-filtering. A null result returns early, with no re-filter.
     */
    public final void handleLatestResponse(AldanoProductInfoLatestResponseBean responseBean) {
        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
        if ((status != null) && ("200".equals(status.getCode()))) {
            AldanoProductInfoLatestResponseBean.Result result = responseBean.getResult();
            if (result == null) {
                return;
            }
            // need_s3 "1" starts a full product download; onNeedS3Result then runs this method
            // again on the same bean. Otherwise the reply's product_list is added and its
            // remove_list evicted, each only when non-empty.
            if ("1".equals(result.getNeed_s3())) {
                ProductCacheHelper.downloadProducts(() -> onNeedS3Result(responseBean));
            } else {
                List<AldanoSearchProductBean> products = result.getProduct_list();
                if ((products != null) && !products.isEmpty()) {
                    ProductCacheHelper.storeProducts(products, null, null);
                }
                List<AldanoSearchProductBean> removedProducts = result.getRemove_list();
                if ((removedProducts != null) && !removedProducts.isEmpty()) {
                    ProductCacheHelper.evictProducts(removedProducts, null);
                }
            }
            // Saves a timestamp 600 below the server's now value. For example, now = 5000 stores
            // 4400, so the next request overlaps the last window. This runs on the download branch
            // as well.
            ShopCache.getInstance().setLatestListTimestamp(result.getNow() - 10 * 60);
        }
        // Re-filters whatever the cache now holds, even when the status was not 200.
        filterProducts(searchKeyword);
    }

    /**
     * Results arrive through onSuccess, onFailure or onCancel on this fragment. The call uses the
     * tag "commerce_Product_Info_Latest", which onCreateView cancels first.
     */
    public final void requestLatestProducts(long timestamp) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (!isAdded()) {
            LoadingDialogs.showDefaultLoading(activity);
        }
        // Fixed default used when timestamp is 0. Any nonzero argument only selects the stored
        // latest-list timestamp; its own value is never sent.
        long lastTime = 1552147200L;
        if (timestamp != 0) {
            lastTime = ShopCache.getInstance().getLatestListTimestamp();
        }
        params.put("last_time", NumberUtils.valueToString(lastTime));
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Product_Info_Latest", params, this);
    }

    /**
     * Two passes share one rule: skip null products, a country code not equal to the city code,
     * and product_type_num other than "1". With a keyword, the product must also have a non-null
     * search_title that contains the normalized keyword. refreshList runs in both cases, so an
     * empty or null cache shows the empty view.
     */
    public final void filterProducts(String name) {
        String countryCode = getCityCache().getCityCode();
        if (!TextUtils.isEmpty(name)) {
            // Only punctuation removal and lowercasing are applied to the keyword. For example,
            // "Pizza" becomes "pizza", which matches a search_title that reads "pizza hut deal"
            // after removeAccents.
            name = TextNormalizer.stripPunctuation(name, "").toLowerCase();
            List<AldanoSearchProductBean> products = ProductCache.getInstance().getProducts();
            filteredProducts.clear();
            if (products != null) {
                for (AldanoSearchProductBean product : products) {
                    if ((product == null) || !TextUtils.equals(countryCode, product.getCountry_code()) ||
                        !"1".equals(product.getProduct_type_num())) {
                        continue;
                    }
                    if (product.getSearch_title() == null) {
                        continue;
                    }
                    // removeAccents is applied only to the product side; a substring match, not a
                    // prefix match.
                    if (TextNormalizer.removeAccents(product.getSearch_title()).contains(name)) {
                        filteredProducts.add(product);
                    }
                }
            }
        } else {
            // No keyword: every product of type "1" in the current country is kept.
            List<AldanoSearchProductBean> products = ProductCache.getInstance().getProducts();
            filteredProducts.clear();
            if (products != null) {
                for (AldanoSearchProductBean product : products) {
                    if ((product == null) || !TextUtils.equals(countryCode, product.getCountry_code()) ||
                        !"1".equals(product.getProduct_type_num())) {
                        continue;
                    }
                    filteredProducts.add(product);
                }
            }
        }
        refreshList();
    }

    /**
     * Sorting runs on the copy in products, so filteredProducts keeps cache order.
     */
    public final void refreshList() {
        products.clear();
        products.addAll(filteredProducts);
        sortByTitle(products);
        productAdapter.setItems(products);
        productAdapter.notifyDataSetChanged();
        if (products.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the empty layout keeps its space.
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Guards against stale positions after the list was rebuilt.
        if (!products.isEmpty() && (products.size() > position)) {
            AldanoSearchProductBean societyNotificationBean = products.get(position);
            if (null != societyNotificationBean) {
                String link = societyNotificationBean.getLink();
                if (!TextUtils.isEmpty(link)) {
                    // The item's link holds JSON for a SocialNotificationBean, which is tagged as
                    // coming from "SaveSearch" and dispatched for navigation.
                    SocialNotificationBean bean = JsonUtils.fromJson(link, SocialNotificationBean.class);
                    bean.setSourceFrom("SaveSearch");
                    AldanoNotificationModel.dispatchBean(activity, bean);
                }
                // Tracking runs even when the link is empty.
                trackAutocompleteClick(societyNotificationBean);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.bradetia_activity_shope_tabs_search, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            autoComplete = bundle.getBoolean("isAutoComplete");
        }
        setupViews(view);
        // Cancels any in-flight requests under these three tags before a new request may start.
        ApiRequestHelper.getInstance().cancelRequest("commerce_Product_Info_Latest");
        ApiRequestHelper.getInstance().cancelRequest("products");
        ApiRequestHelper.getInstance().cancelRequest("deals");

        // Empty cache: the first request uses the fixed default last_time. Otherwise a request is
        // made only if no search request was ever recorded (0) or AppUtils.isExpired reports the
        // stored millisecond stamp as expired past 30.
        if (ProductCache.getInstance().getProducts() == null) {
            requestLatestProducts(0);
        } else {
            long lastTime = ShopCache.getInstance().getSearchRequestTimestamp();
            boolean overLimit = AppUtils.isExpired(lastTime, 30);
            if ((lastTime == 0) || overLimit) {
                // A recorded stamp is nonzero, so this path sends the stored latest-list
                // timestamp; a 0 stamp sends the default.
                requestLatestProducts(lastTime);
            }
        }
        // Dismisses any loading dialog after 8000 ms, whether or not a response has arrived.
        handler.postDelayed(() -> {
            hideLoading();
        }, 8000);

        // The keyword stays null if the activity gives no bundle; filterProducts treats that as no
        // keyword.
        Bundle data = activity.onDataProvide();
        if (null != data) {
            searchKeyword = data.getString("aldano_search_real_input_keyword_of", "");
        }
        filterProducts(searchKeyword);

        return view;
    }


    @Override
    public void onDataReceive(Bundle bundle) {
        super.onDataReceive(bundle);
        // Before onCreateView has run, emptyView is null; returning here keeps refreshList from
        // touching the views.
        if (!isAdded() || (null == emptyView)) {
            return;
        }
        if (null != bundle) {
            // A bundle carrying selected filter data is ignored; only a plain keyword update
            // re-filters.
            Object object = bundle.getSerializable("aldano_selected_filter_data_of");
            if (null == object) {
                searchKeyword = bundle.getString("aldano_search_real_input_keyword_of", "");
                filterProducts(searchKeyword);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProductCache.getInstance().removeListener(this);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        LoadingDialogs.dismissLoading(activity);
        showNetworkError(error);
    }

    @Override
    public void onSuccess(String tag, String response) {
        LoadingDialogs.dismissLoading(activity);
        try {
            AldanoProductInfoLatestResponseBean bean = JsonUtils.parseJson(response, AldanoProductInfoLatestResponseBean.class);
            // A null status inside a parsed bean throws here; the exception is caught below and
            // logged with the raw response.
            if ((bean != null) && "200".equalsIgnoreCase(bean.getStatus().getCode())) {
                handleLatestResponse(bean);
                // Records the time of this success in milliseconds; onCreateView checks it to
                // decide whether to refresh.
                ShopCache.getInstance().setSearchRequestTimestamp(System.currentTimeMillis());
            }
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
    }

    private void hideLoading() {
        LoadingDialogs.dismissLoading(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible pulls the activity's current keyword, so switching tabs shows results
        // for the latest input.
        if (isVisibleToUser) {
            if (null != activity) {
                Bundle dataProvide = activity.onDataProvide();
                onDataReceive(dataProvide);
            }
        }
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void run() {
        filterProducts(searchKeyword);
    }
}
