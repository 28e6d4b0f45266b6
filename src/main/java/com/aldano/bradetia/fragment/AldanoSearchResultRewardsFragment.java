/*
 * Lists reward search results: ProductCache products with product_type_num "2" whose country code
 * equals the city cache's code, narrowed by the current keyword and sorted by title. Unlike the
 * deals tab, it makes no network request and only reads the cache. onCreateView builds the list
 * and adapter and runs the first filter; later keyword updates come through onDataReceive,
 * setUserVisibleHint or run. Each filterProducts pass rebuilds filteredProducts, and refreshList
 * copies it into products, which the adapter shows and onClick indexes.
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
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import res.R;

import app.analytics2.AnalyticsTracker;
import app.cache.ProductCache;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.TextNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AldanoSearchResultRewardsFragment extends AldanoBaseFragment implements
        CubeRecyclerViewAdapter.OnItemClickListener, Runnable {


    /**
     * products is the adapter's list and is indexed by onClick; filteredProducts is rebuilt by
     * each filter pass and copied into it.
     */
    public ArrayList<AldanoSearchProductBean> products = new ArrayList<>();
    public ArrayList<AldanoSearchProductBean> filteredProducts = new ArrayList<>();
    public AldanoSearchProductAdapter productAdapter;
    public String searchKeyword;
    public View emptyView;
    public boolean autoComplete = false;

    /**
     * Case-sensitive ordering, so uppercase titles sort before lowercase ones. A null product or
     * null title makes the pair compare equal (0) after an optional log of product1's title.
     */
    public static int compareByTitle(AldanoSearchProductBean product1, AldanoSearchProductBean product2) {
        try {
            return product1.getTitle().compareTo(product2.getTitle());
        } catch (Exception exception) {
            if (product1 != null && LogUtils.shouldLog()) {
                LogUtils.logErrorMessage(product1.getTitle());
            }
        }
        return 0;
    }


    /**
     * Exceptions raised by the sort are logged, and the list is still shown by refreshList.
     */
    public static void sortByTitle(List<AldanoSearchProductBean> list) {
        try {
            Collections.sort(list, (product1, product2) -> compareByTitle(product1, product2));
        } catch (Exception exception) {
            LogUtils.logException("用中文搜索英文异常", exception);
        }
    }

    public final void trackAutocompleteClick(AldanoSearchProductBean item) {
        // Null items are ignored. Events are sent only in autocomplete mode, and the variant id
        // only when a variant exists.
        if (item == null) {
            return;
        }
        if (autoComplete) {
            AldanoCollectionProduct.ProductVariant productVariant = item.getVariant();
            Map<String, Object> map = new HashMap<>();
            map.put("search_input", searchKeyword);
            map.put("search_name", item.getTitle());
            map.put("search_type", "Reward");
            map.put("search_tab","Rewards");
            map.put("id_type", "variant_id");
            if (!(productVariant == null)){
                map.put("restaurantuid/variant_id/categoryid", productVariant.getVariant_id());
            }
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Autocomplete_Click", map);
        }
    }


    /**
     * Unlike autocomplete tracking, this runs on every click, whatever the autoComplete setting.
     * Empty keyword or title keys are left out rather than given placeholders.
     */
    public final void saveSearch(AldanoSearchProductBean item) {
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(searchKeyword)) {
            data.put("search_input", searchKeyword);
        }
        String title = item.getTitle();
        if (!TextUtils.isEmpty(title)) {
            data.put("search_name", title);
        }
        data.put("search_type", "Save Autocomplete");
        // Sent under the event name "Search", with search_type "Save Autocomplete".
        AnalyticsTracker.trackEvent("Search", data);
    }

    /**
     * A single pass handles both cases. Products are skipped when null, when the country code
     * differs from the city code, or when product_type_num is not "2". With no keyword, every
     * remaining product is kept. Otherwise the product needs a non-null search_title that contains
     * the keyword after removeAccents.
     */
    public final void filterProducts(String name) {
        String countryCode = getCityCache().getCityCode();
        // Computed before normalization, so null and "" both mean list everything. For example,
        // "Coffee" is lowercased to "coffee" and matches a search_title that reads "free coffee".
        boolean isEmpty = TextUtils.isEmpty(name);
        if (!isEmpty) {
            name = TextNormalizer.stripPunctuation(name, "").toLowerCase();
        }

        List<AldanoSearchProductBean> products = ProductCache.getInstance().getProducts();
        filteredProducts.clear();
        if (products != null) {
            for (AldanoSearchProductBean product : products) {
                if ((product == null) || !TextUtils.equals(countryCode, product.getCountry_code()) ||
                        !"2".equals(product.getProduct_type_num())) {
                    continue;
                }
                if (isEmpty) {
                    filteredProducts.add(product);
                } else {
                    if (product.getSearch_title() == null) {
                        continue;
                    }
                    if (TextNormalizer.removeAccents(product.getSearch_title()).contains(name)) {
                        filteredProducts.add(product);
                    }
                }
            }
        }
        // Always refreshes, so an empty or null cache shows the empty view.
        refreshList();
    }

    /**
     * Requires productAdapter and emptyView, which onCreateView sets before its first filter call.
     */
    public final void refreshList() {
        products.clear();
        products.addAll(filteredProducts);
        sortByTitle(products);
        productAdapter.setItems(products);
        productAdapter.notifyDataSetChanged();
        // INVISIBLE keeps the empty layout's space in the layout.
        if (products.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The bounds check protects against positions from before the last rebuild. The link JSON
        // becomes a SocialNotificationBean tagged "SaveSearch" and is dispatched for navigation.
        if (!products.isEmpty() && (products.size() > position)) {
            AldanoSearchProductBean societyNotificationBean = products.get(position);
            if (null != societyNotificationBean) {
                String link = societyNotificationBean.getLink();
                if (!TextUtils.isEmpty(link)) {
                    SocialNotificationBean bean = JsonUtils.fromJson(link, SocialNotificationBean.class);
                    bean.setSourceFrom("SaveSearch");
                    AldanoNotificationModel.dispatchBean(activity, bean);
                }
                // saveSearch runs on every click; autocomplete tracking follows and checks its own
                // mode.
                saveSearch(societyNotificationBean);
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
        emptyView = view.findViewById(R.id.fragment_deals_reward_empty_layout);
        RecyclerView recyclerView = view.findViewById(R.id.activity_shope_product_search_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Registered as a ProductCache listener until onDestroyView; run() re-filters with the
        // stored keyword.
        ProductCache.getInstance().addListener(this);
        productAdapter = new AldanoSearchProductAdapter(activity, this);
        productAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    // Hides the keyboard once the user starts dragging the list.
                    AppUtils.hideKeyboard(getBaseActivity(), null);
                }
            }
        });
        // The view setup above must come first, because filterProducts ends in refreshList, which
        // uses the adapter and emptyView.
        Bundle data = activity.onDataProvide();
        if (null != data) {
            searchKeyword = data.getString("aldano_search_real_input_keyword_of", "");
        }
        filterProducts(searchKeyword);
        return view;
    }

    @Override
    public void onDataReceive(Bundle bundle) {
        // A null bundle keeps the previous keyword, but the list is still re-filtered.
        if (null != bundle) {
            searchKeyword = bundle.getString("aldano_search_real_input_keyword_of", "");
        }
        // No view check here, so this relies on onCreateView having set productAdapter and
        // emptyView.
        filterProducts(searchKeyword);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProductCache.getInstance().removeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible pulls the activity's current keyword into the list.
        if (isVisibleToUser) {
            if (null != activity) {
                Bundle dataProvide = activity.onDataProvide();
                onDataReceive(dataProvide);
            }
        }
    }

    @Override
    public void run() {
        filterProducts(searchKeyword);
    }

    /**
     * rewards 暴露打点
     */

    public void trackAutocompleteExpose(AldanoSearchProductBean item) {
        if (item == null) {
            return;
        }
        // Exposure is sent only in autocomplete mode and while the visible hint is true, with the
        // same keys as click tracking.
        if (autoComplete && getUserVisibleHint()) {
            AldanoCollectionProduct.ProductVariant productVariant = item.getVariant();
            Map<String, Object> map = new HashMap<>();
            map.put("search_input", searchKeyword);
            map.put("search_name", item.getTitle());
            map.put("search_type", "Reward");
            map.put("search_tab","Rewards");
            map.put("id_type", "variant_id");
            if (!(productVariant == null)) {
                map.put("restaurantuid/variant_id/categoryid", productVariant.getVariant_id());
            }
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Autocomplete_Expose", map);
        }
    }
}
