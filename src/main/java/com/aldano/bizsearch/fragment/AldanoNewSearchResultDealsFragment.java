/*
 * Shows the deals tab of a search result page as a paged, pull-to-refresh restaurant list driven
 * by a keyword, a sort id and the selected filters. initData reads the keyword and filters from
 * the arguments, keeps five filter types and calls loadData. loadData turns the selected filter
 * items into dash-joined cuisine, options and location ids and sends one search request per page
 * of 10. onSuccess hands the JSON to parseDeliveryResult, which appends or replaces restaurants
 * and toggles the footer and empty views, while onFailure only resets the loading state. Scrolling
 * near the end, swipe refresh and update actions all call loadData again, and item clicks open
 * booking details and send an analytics event built from the last response and the filter texts.
 */
package com.aldano.bizsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldano.bizsearch.adapter.AldanoDealsSearchResultAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.search.SearchModuleService;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.AldanoSearchResultSelectedFiltersAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import app.module.ServiceManager;

import app.abtest.RemoteConfigManager;
import app.analytics2.AnalyticsTracker;
import app.cache.ConfigurationCache;
import app.config.R;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own refresh listener for the swipe layout and its own click listener for the
 * result adapter, so both user actions come back into this class.
 */
public class AldanoNewSearchResultDealsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CubeRecyclerViewAdapter.OnItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AldanoDealsSearchResultAdapter adapter;

    private RelativeLayout animationLayout;
    private ImageView animationImage;
    /**
     * Built once in initRotateAnimation and restarted on animationImage for every full reload in
     * loadData.
     */
    private Animation rotateAnimation;

    /**
     * Both scroll values are overwritten on every onScrolled call and only read in the load-more
     * check right after.
     */
    private int totalItemCount;
    private int lastVisiblePosition;

    private String keyword;
    private String realInputKeyword;//真实的关键字
    /**
     * Sent as the order parameter; a value of "2" also makes loadData send the exact latitude and
     * longitude.
     */
    private String sortId = "1";
    /**
     * Kept as a string because it goes straight into the request params; reset to "0" on refresh
     * and replaced by the page value each successful response returns.
     */
    private String page = "0";//分页
    private String cuisineFilter;//菜系
    private String optionsFilter;//选项
    private String locationFilter;//位置

    private AldanoDeliveryListBean deliveryData;
    /**
     * Filters as received in the arguments; filterKeptFilters copies the allowed types from here
     * into selectedFilters.
     */
    private ArrayList<AldanoSearchResultFilterBean> originalFilters = new ArrayList<>(); //保存的过滤条件
    private ArrayList<AldanoSearchResultFilterBean> selectedFilters = new ArrayList<>(); //筛选后的过滤条件

    private List<AldanoDeliveryListBean.ResBean> restaurants = new ArrayList<>();

    /**
     * Guards against overlapping requests: set in loadData and in the scroll check, cleared only
     * in onFailure or after a search response in onSuccess.
     */
    private boolean loading = false;

    private View loadingView;
    private View noMoreDataView;
    private View searchNoDataLayout;

    /**
     * Set when a response returns no results, which stops further load-more requests until a
     * refresh brings results again.
     */
    private boolean hasNoMore = false;
    /**
     * Records whether the request in flight is a full reload, so parseDeliveryResult knows to
     * replace the list instead of appending to it.
     */
    private boolean refreshing = false;

    private RecyclerView selectedFiltersRecycler;//已选择的过滤条件列表
    private AldanoSearchResultSelectedFiltersAdapter selectedFiltersAdapter;
    /**
     * Deduplicated list of every selected item across selectedFilters, rebuilt on each load and
     * shown as the header row of chips.
     */
    private ArrayList<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> selectedFilterItems = new ArrayList<>();

    /**
     * Filter texts of the form [type,name] used only for analytics; replaced after filter updates
     * and taken from intents or arguments otherwise.
     */
    private List<String> filters;

    @Override
    public int getLayoutId() {
        return R.layout.bizsearch_save_fragment_search_result_deals_layout;
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.search_result_filter_view) {
            showFilterDialog();
        }
    }

    @Override
    public void onClick(View v, int position) {
        // Positions past the list size are ignored, which keeps a header or footer position from
        // reaching restaurants.get.
        if (position < restaurants.size()) {
            final AldanoDeliveryListBean.ResBean resBean = restaurants.get(position);
            List<String> vendorType = resBean.getVendor_type();
            // Any vendor type equal to "non-reservable" ends the click here, so neither navigation
            // nor the Search_Click event happens.
            if (vendorType != null && !vendorType.isEmpty()) {
                for (int i = 0; i < vendorType.size(); i++) {
                    if (TextUtils.equals(vendorType.get(i), "non-reservable")) {
                        return;
                    }
                }
            }
            String restaurantUid = resBean.getRestaurantuid();
            Bundle bundle = new Bundle();
            bundle.putString("source", "search_result_deals");
            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
            aldanoBookingDetailsBean.setRestaurantUID(restaurantUid);
            aldanoBookingDetailsBean.setRestaurantName(resBean.getRestaurant_name());
            aldanoBookingDetailsBean.setCountryCode(resBean.getCountry_code());
            bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
            // The booking bean travels as a serializable extra under the key
            // aldanoBookingDetailsBean, with the source tag set to search_result_deals.
            AldanoNotificationModel.dispatchIndexWithExtras(activity, "4", bundle);
            // Rank is one-based: a click on position 0 is tracked as rank 1, and -1 as source
            // skips the variant id branch.
            trackSearchEvent(
                    "Search_Click",
                    resBean,
                    position + 1,
                    -1,
                    true
            );
        }
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError errorMsg) {
        // Only clears UI and loading state; page and hasNoMore stay as they were, so the next
        // scroll near the end asks for the same page again.
        animationLayout.setVisibility(View.GONE);
        animationImage.clearAnimation();
        dismissProgressDialog();
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (adapter != null) {
            // Both footers go, so a failed load-more leaves no spinner and no "no more data" row
            // behind.
            adapter.removeFooterView(loadingView);
            adapter.removeFooterView(noMoreDataView);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(String action, Intent intent) {
        // Actions are ignored once the fragment is detached or the intent is null, since the
        // refresh needs the views and the extras.
        if (!isAdded() || null == intent) {
            return;
        }
        if ("filter_data_update".equals(action)) {
            String changedSortId = intent.getStringExtra("deals_sort_id_data");
            // An empty or missing sort id keeps the current sortId, so a filter-only change does
            // not reset the order.
            if (!TextUtils.isEmpty(changedSortId)) {
                sortId = changedSortId;
            }
            ArrayList<AldanoSearchResultFilterBean> filterBeans = (ArrayList<AldanoSearchResultFilterBean>) intent.getSerializableExtra("aldano_selected_filter_data_of");
            // Merging runs before onRefresh because loadData rebuilds its filter params from
            // selectedFilters.
            mergeFilters(filterBeans);//合并原来的过滤条件
            onRefresh();
            // Analytics filter texts are rebuilt after the request is sent, from the merged
            // selectedFilters.
            filters = buildFilterList();
        } else if ("update_parameters".equals(action)) {
            // Both keywords are cleared first, so types 2 and 3 refresh with no keyword and any
            // other type clears the keyword without loading.
            realInputKeyword = null;
            keyword = null;
            int type = intent.getIntExtra("aldano_new_search_result_type", 1);
            if (type == 1 || type == 4) {
                keyword = intent.getStringExtra("aldano_search_keyword_of");
                onRefresh();
            } else if (type == 2 || type == 3) {
                onRefresh();
            }
            // Replaces the analytics filter texts with the list passed in the intent, which may be
            // null and then reads as No Filters Applied.
            filters = (List<String>) intent.getSerializableExtra("filter_data_for_mixpanel");
        } else if ("remove_selected_filter".equals(action)) {
            onRemoveSelectedFilter();
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        // Without arguments nothing loads; the keyword may also be null here and is then sent as
        // such in the keyword param.
        keyword = bundle.getString("aldano_search_keyword_of");
        realInputKeyword = bundle.getString("aldano_search_real_input_keyword_of");
        Serializable serializable = bundle.getSerializable("aldano_selected_filter_data_of");
        if (serializable instanceof ArrayList<?>) {
            originalFilters.addAll((ArrayList<AldanoSearchResultFilterBean>) serializable);
        }
        // The order matters: selectedFilters must be filled and the chips adapter created before
        // loadData, since loadData calls refreshSelectedFilters, which uses
        // selectedFiltersAdapter. It also relies on initView having created
        // selectedFiltersRecycler.
        filterKeptFilters();
        initSelectedFiltersView();
        loadData(true);
        filters = (List<String>) bundle.getSerializable("filter_data_for_mixpanel");
    }

    /**
     * Rebuilds selectedFilters from originalFilters, keeping only AREA, CUISINE, PRICE, PROMOTIONS
     * and Location types, matched without regard to case.
     */
    private void filterKeptFilters() {
        selectedFilters.clear();
        if (null != originalFilters && !originalFilters.isEmpty()) {
            for (AldanoSearchResultFilterBean filterBean : originalFilters) {
                String type = filterBean.getType_name();
                if ("AREA".equalsIgnoreCase(type) || "CUISINE".equalsIgnoreCase(type)
                        || "PRICE".equalsIgnoreCase(type) || "PROMOTIONS".equalsIgnoreCase(type)
                        || "Location".equalsIgnoreCase(type)) {
                    if ("AREA".equalsIgnoreCase(type)) {
                        // The AREA bean itself is renamed to the localized location label, so the
                        // same object inside originalFilters changes too.
                        filterBean.setName(getString(R.string.fragment_book_filter_location));
                    }
                    selectedFilters.add(filterBean);
                }
            }
        }
    }

    @Override
    public void initView() {
        searchNoDataLayout = rootView.findViewById(R.id.search_result_restaurant_no_data_layout);
        View filterView = rootView.findViewById(R.id.search_result_filter_view);
        TextView dialTipTextView = rootView.findViewById(R.id.search_result_deals_prompt_textview);
        swipeRefreshLayout = rootView.findViewById(R.id.search_result_deals_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.search_result_deals_recycler_view);
        animationLayout = rootView.findViewById(R.id.activity_search_result_animation_relativelayout);
        animationImage = rootView.findViewById(R.id.activity_search_result_animation_frame_imageview);
        TextView animationTextView = rootView.findViewById(R.id.activity_search_result_animation_textview);

        AppUtils.setTypeface(activity, animationTextView, AldanoConstant.DEFAULT_TYPEFACE);
        AppUtils.setBold(true, dialTipTextView);
        initRotateAnimation();
        initRecyclerView();
        bindClickViews(filterView);
        // Inflated with recyclerView only for layout params and not attached; it is added later as
        // an adapter header by refreshSelectedFilters.
        selectedFiltersRecycler = (RecyclerView) LayoutInflater.from(activity).inflate(
                R.layout.book_fragment_search_result_selected_filter_layout,
                recyclerView,
                false
        );
        LinearLayoutManager selectedFiltersLayoutManager = new LinearLayoutManager(activity);
        selectedFiltersLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedFiltersRecycler.setLayoutManager(selectedFiltersLayoutManager);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AldanoDealsSearchResultAdapter(activity, this);

        // Both footers come from the same loadmore layout: this one keeps its progress bar, while
        // noMoreDataView below hides it and shows the centered no_more_data text.
        loadingView = obtainLayoutInflater().inflate(R.layout.loadmore, recyclerView, false);
        noMoreDataView = LayoutInflater.from(activity).inflate(R.layout.loadmore, recyclerView, false);
        noMoreDataView.findViewById(R.id.load_more_progressbar).setVisibility(View.GONE);
        TextView textView = noMoreDataView.findViewById(R.id.load_more_textview);
        textView.setVisibility(View.VISIBLE);
        textView.setText(activity.getString(R.string.no_more_data));
        textView.setGravity(Gravity.CENTER);

        addScrollListener(layoutManager);

        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initRotateAnimation() {
        // Spins from 0 to 360 degrees around the image center, taking 5000 ms per turn at constant
        // speed and repeating until clearAnimation.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onSuccess(String apiName, String successResult) {
        // The loading overlay and progress dialog are hidden for any API name, but loading and the
        // refresh spinner are reset only for the restaurant search.
        animationLayout.setVisibility(View.GONE);
        animationImage.clearAnimation();
        dismissProgressDialog();
        if (apiName.equalsIgnoreCase("api_Delivery_Restaurant_Search")) {
            parseDeliveryResult(successResult);
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void parseDeliveryResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            deliveryData = JsonUtils.fromJson(result, AldanoDeliveryListBean.class);
            // Results are applied only when CODE equals "A120"; a response without CODE throws
            // here and ends in the catch below.
            if (null != deliveryData && deliveryData.getCODE().equals("A120")) {

                if (null != deliveryData.getDATA()) {
                    // A refresh replaces the list and jumps back to the top, while a load-more
                    // appends to what is already there.
                    if (refreshing) {
                        recyclerView.scrollToPosition(0);
                        restaurants.clear();
                    }
                    List<AldanoDeliveryListBean.ResBean> list = deliveryData.getDATA().getRes();
                    if (null != list && !list.isEmpty()) {
                        restaurants.addAll(list);
                        hasNoMore = false;
                    } else {
                        hasNoMore = true;
                    }
                    page = deliveryData.getDATA().getPage();
                    adapter.setItems(restaurants);
                    adapter.removeFooterView(loadingView);
                    adapter.removeFooterView(noMoreDataView);
                    // The end footer appears only under a non-empty list; an empty result shows
                    // searchNoDataLayout instead.
                    if (hasNoMore && !restaurants.isEmpty()) {
                        adapter.addFooterView(noMoreDataView);
                    }
                    adapter.notifyDataSetChanged();

                    searchNoDataLayout.setVisibility(restaurants.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private void addScrollListener(LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Posting defers the footer change and the request until after the current scroll
            // callback, since RecyclerView does not allow adapter changes while it is scrolling.
            private void onLoadMore() {
                recyclerView.post(this::onLoadMoreDone);
            }

            private void onLoadMoreDone() {
                if (null != adapter) {
                    adapter.addFooterView(loadingView);//加载更多
                    adapter.notifyDataSetChanged();
                }
                loadData(false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Triggers when the end is within 10 items: with 30 items in the adapter, headers
                // and footers included, and last visible position 20, 30 <= 30 starts a load.
                // Setting loading first keeps further scroll events from posting a second load.
                if (!loading && !hasNoMore && totalItemCount <= (lastVisiblePosition + 10)) {
                    loading = true;
                    onLoadMore();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Cancels by the vendor_type=deals pair that loadData puts in its params, then starts
        // again from page 0.
        ApiRequestHelper.getInstance().cancelByUrl("vendor_type=deals");
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // Updates shared state first: refreshing decides append or replace in parseDeliveryResult,
        // and loading blocks scroll-triggered loads until a response arrives.
        refreshing = isRefresh;
        loading = true;
        if (isRefresh) {
            page = "0";
            // The list is cleared right away on refresh, and the empty-view check waits for the
            // response, when parseDeliveryResult sets it.
            restaurants.clear();
            adapter.removeFooterView(loadingView);
            adapter.notifyDataSetChanged();
            searchNoDataLayout.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);
        }
        // Filter strings and the chips header are rebuilt on every load, including load-more, from
        // the current selectedFilters.
        rebuildFilterParams();
        refreshSelectedFilters();
        Map<String, String> params = RequestParams.getCommonParams(activity);
        // Page size is fixed at 10; the passive coordinates go out on every request, while
        // latitude and longitude below are added only in some cases.
        params.put("count", "10");
        params.put("page", page);
        params.put("passive_latitude", ConfigurationCache.getInstance().getLatitude());
        params.put("passive_longitude", ConfigurationCache.getInstance().getLongitude());
        params.put("mp_distinct_id", AnalyticsTracker.getMixpanel().getDistinctId());
        String ab = RemoteConfigManager.getInstance().getConfigValue("Search_Result_New_Logic_String");
        params.put("ab", ab);
        // Exact coordinates are sent only for sort "2" or when the current location choice in the
        // AREA filter is selected.
        if ("2".equals(sortId) || hasCurrentLocationArea()) {
            params.put("latitude", ConfigurationCache.getInstance().getLatitude());
            params.put("longitude", ConfigurationCache.getInstance().getLongitude());
        }
        params.put("retrieve_fields", "ALL");
        params.put("keyword", keyword);
        params.put("order", sortId);
        params.put("vendor_type", "deals");
        params.put("cuisine", cuisineFilter);
        params.put("options", optionsFilter);
        params.put("location", locationFilter);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Delivery_Restaurant_Search", params, this);
    }

    /**
     * Assumes that the first entry of an AREA filter holds the Current Location choice. An AREA
     * filter with an empty or missing list is skipped.
     */
    private boolean hasCurrentLocationArea() {
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            for (AldanoSearchResultFilterBean filter : selectedFilters) {
                if ("AREA".equalsIgnoreCase(filter.getType_name()) &&
                        filter.getList() != null && !filter.getList().isEmpty() &&
                        "Current Location".equals(filter.getList().get(0).getId()) &&
                        filter.getList().get(0).isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the ids of selected items into three dash-separated strings, for example selected
     * cuisine ids 3 and 7 give cuisineFilter "3-7". It also refills selectedFilterItems for the
     * chips header.
     */
    private void rebuildFilterParams() {
        // All three strings start empty, so no filter means empty params rather than leftovers
        // from the previous load.
        cuisineFilter = "";
        optionsFilter = "";
        locationFilter = "";
        StringBuilder stringCuisine = new StringBuilder();
        StringBuilder stringOptions = new StringBuilder();
        StringBuilder stringLocation = new StringBuilder();
        selectedFilterItems.clear();
        for (int i = 0; i < selectedFilters.size(); i++) {
            AldanoSearchResultFilterBean filterBean = selectedFilters.get(i);
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> filterItemBeans = filterBean.getList();
            if (filterItemBeans != null) {
                for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean : filterItemBeans) {
                    if (filterItemBean.isSelected()) {
                        addSelectedFilterItem(filterItemBean);
                        appendFilterToBuilders(
                                stringCuisine,
                                stringOptions,
                                stringLocation,
                                filterBean,
                                filterItemBean
                        );
                    }
                }
            }
        }

        cuisineFilter = stringCuisine.toString();
        optionsFilter = stringOptions.toString();
        locationFilter = stringLocation.toString();
    }

    private void addSelectedFilterItem(AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean) {
        // Uses indexOf, so an item equal to one already listed (by the bean's equals) is not added
        // twice.
        if (selectedFilterItems.indexOf(itemBean) < 0) {
            selectedFilterItems.add(itemBean);
        }
    }

    private void appendFilterToBuilders(
            StringBuilder stringCuisine,
            StringBuilder stringOptions,
            StringBuilder stringLocation,
            AldanoSearchResultFilterBean filterBean,
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean
    ) {
        String filterType = filterBean.getType_name();
        // CUISINE items feed cuisine and AREA items feed location; every other kept type,
        // including one named Location, goes into options.
        if ("CUISINE".equalsIgnoreCase(filterType)) {
            appendFilterId(stringCuisine, itemBean);
        } else if ("AREA".equalsIgnoreCase(filterType)) {
            // The Current Location choice is left out of the location string; it only affects the
            // coordinates through hasCurrentLocationArea.
            if (!"Current Location".equals(itemBean.getId())) {
                appendFilterId(stringLocation, itemBean);
            }
        } else {
            appendFilterId(stringOptions, itemBean);
        }
    }

    private void appendFilterId(
            StringBuilder builder,
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean
    ) {
        // The first id goes in bare and each later one is prefixed with "-", so the string never
        // starts with a separator.
        if (builder.length() == 0) {
            builder.append(itemBean.getId());
            return;
        }
        builder.append("-").append(itemBean.getId());
    }

    /**
     * For each current filter, the first new filter with the same type name (ignoring case) takes
     * its slot; current filters with no match have all items deselected. Types found only in
     * newFilters are not added, and a null list leaves everything as it was.
     */
    private void mergeFilters(List<AldanoSearchResultFilterBean> newFilters) {
        if (null == selectedFilters || null == newFilters) {
            return;
        }
        for (int i = 0; i < selectedFilters.size(); i++) {
            AldanoSearchResultFilterBean selectedFilter = selectedFilters.get(i);
            boolean hasSameType = false;
            for (int j = 0; j < newFilters.size(); j++) {
                AldanoSearchResultFilterBean newFilter = newFilters.get(j);
                if (newFilter.getType_name().equalsIgnoreCase(selectedFilter.getType_name())) {//find the same type
                    selectedFilters.set(i, newFilter);
                    hasSameType = true;
                    break;
                }
            }
            if (!hasSameType) {
                clearFilterSelection(selectedFilter);
            }
        }
    }

    /**
     * Deselects in place, so the filter stays in selectedFilters but adds no ids or chips on the
     * next rebuild.
     */
    private void clearFilterSelection(AldanoSearchResultFilterBean filterBean) {
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = filterBean.getList();
        if (null != list) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean : list) {
                itemBean.setSelected(false);
            }
        }
    }

    private void addFilterText(
            List<String> texts,
            String filterTypeName,
            String filterName) {
        if (!TextUtils.isEmpty(filterName)) {
            // Produces texts like [CUISINE,Thai]; empty names are skipped so no [type,] entries
            // appear.
            texts.add(String.format("[%s,%s]", filterTypeName, filterName));
        }
    }

    /**
     * Shows the chips row as a header only while at least one item is selected, and removes the
     * end footer before the next load decides again.
     */
    private void refreshSelectedFilters() {
        selectedFiltersAdapter.notifyDataSetChanged();
        if (selectedFilterItems.isEmpty()) {
            adapter.removeHeaderView(selectedFiltersRecycler);
        } else {
            adapter.addHeaderView(selectedFiltersRecycler, true);
        }
        adapter.removeFooterView(noMoreDataView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the analytics texts from selectedFilters, skipping filters with an empty type name.
     */
    private List<String> buildFilterList() {
        List<String> ret = new ArrayList<>();
        for (AldanoSearchResultFilterBean filterBean : selectedFilters) {
            String filterTypeName = filterBean.getType_name();
            if (!TextUtils.isEmpty(filterTypeName)) {
                collectFilterTexts(ret, filterBean, filterTypeName);
            }
        }
        return ret;
    }

    private void collectFilterTexts(
            List<String> texts,
            AldanoSearchResultFilterBean filterBean,
            String filterTypeName) {
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> filterItems = filterBean.getList();
        if (filterItems == null || filterItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < filterItems.size(); i++) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = filterItems.get(i);
            // Skips null items, empty ids, id "0" and the Current Location choice, so only real
            // selected values are tracked.
            if (itemBean != null && !TextUtils.isEmpty(itemBean.getId())
                    && !TextUtils.equals(itemBean.getId(), "0")
                    && !TextUtils.equals(itemBean.getId(), "Current Location")
                    && itemBean.isSelected()) {
                addFilterText(texts, filterTypeName, itemBean.getName());
            }
        }
    }

    private void onRemoveSelectedFilter() {
        onRefresh();
    }

    /**
     * Sends the given event with the real input keyword, the vendor types as JSON, location data
     * and either a restaurant uid or a voucher variant id under one shared key.
     */
    public void trackSearchEvent(String name, AldanoDeliveryListBean.ResBean restaurantsBean, int clickId, int source, boolean isRestaurant) {
        Map<String, Object> params = new HashMap<>();
        params.put("search_input", realInputKeyword);
        params.put("search_tab", "Deals");
        params.put("search_type", "Deals");
        String vendorType = JsonUtils.toJson(restaurantsBean.getVendor_type());
        params.put("vendor_type", vendorType);
        AnalyticsTracker.addLocationToMap(params);
        if (isRestaurant) {
            params.put("id_type", "restaurantuid");
            params.put("restaurantuid/variant_id/categoryid", restaurantsBean.getRestaurantuid());
        } else if (source != -1) {
            params.put("id_type", "variant_id");
            params.put("restaurantuid/variant_id/categoryid", getVariantId(restaurantsBean.getVouchers(), source));
        }
        // The ab, mt and pvid values come from the most recent search response, so they describe
        // the page last loaded rather than the one the item came from.
        if (deliveryData != null && deliveryData.getDATA() != null && deliveryData.getDATA().getSearch_args() != null) {
            AldanoRecommendRestaurantsTypeContentArgsBean argsBean = deliveryData.getDATA().getSearch_args().getArgs();
            if (argsBean != null) {
                params.put("ab", argsBean.getAb());
                params.put("mt", argsBean.getMt());
                params.put("pvid", argsBean.getPvid());
            }
        }
        params.put("rank", clickId);
        // filter
        if (filters == null || filters.isEmpty()) {
            params.put("filters", "No Filters Applied");
        } else {
            try {
                // Removing every double quote turns ["[CUISINE,Thai]"] into [[CUISINE,Thai]]; if
                // serialization throws, the filters key is left out.
                params.put("filters", JsonUtils.toJson(filters).replaceAll("\"", ""));
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        AnalyticsTracker.trackEvent(name, params);
    }

    private String getVariantId(List<AldanoDeliveryListBean.ResBean.VouchersBean> list, int index) {
        // An index equal to or past the list size, or a null or empty list, gives "" instead of
        // throwing.
        if (list == null || list.isEmpty() || list.size() <= index) {
            return "";
        }
        return list.get(index).getVariant_id();
    }

    private void initSelectedFiltersView() {
        selectedFiltersAdapter = new AldanoSearchResultSelectedFiltersAdapter(activity);
        selectedFiltersAdapter.setItems(selectedFilterItems);
        selectedFiltersRecycler.setAdapter(selectedFiltersAdapter);
    }

    /**
     * 点击过滤事件 显示过滤对话框
     */
    private void showFilterDialog() {
        Object searchObj = ServiceManager.getInstance().getService(SearchModuleService.class.getName());
        if (searchObj instanceof SearchModuleService) {
            SearchModuleService service = (SearchModuleService)searchObj;
            RxDialogFragment filterSortFragment = service.getFilterAndSortFragment();

            Bundle bundle = new Bundle();
            // The current selectedFilters and sortId are passed in so the dialog opens with the
            // present choices on the deals page.
            bundle.putSerializable("aldano_selected_filter_data_of", selectedFilters);
            bundle.putString("search_result_page", "page_deals");
            bundle.putString("sort_id_data", sortId);
            filterSortFragment.setArguments(bundle);
            try {
                // Any exception from show is logged and the dialog is simply not shown.
                filterSortFragment.show(activity.getSupportFragmentManager(), "dealsFilter");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

}
