/*
 * Shows delivery-only search results in a paged, pull-to-refresh list and sends the search request
 * built from the keyword, sort, filters and time scope. The user can change the filters and the
 * date/time scope from here. initView binds the views and creates the adapter, footers and
 * selected-filter header, and it must run before initData, which reads the arguments, sets
 * searchParameters, builds filterList and starts the first load. Each load goes through
 * loadSearchResults, and onSuccess passes the response body to parseSearchResponse, which replaces
 * or extends deliveryList and sets the footers. Filter and sort changes arrive through update,
 * time-scope changes arrive through the event bus, and both end in a full refresh.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldano.bizsearch.adapter.AldanoSearchResultDeliveryAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.AldanoSearchResultSelectedFiltersAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import app.module.ServiceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.abtest.RemoteConfigManager;
import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.config.R;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

/**
 * 搜索结果页Delivery Fragment
 */
public class AldanoSearchResultDeliveryFragment extends BaseFragment
        implements CubeRecyclerViewAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Action names compared in update: filter data carries a sort id and filters,
     * update_parameters carries a result type and keyword, and remove_selected_filter only
     * triggers a reload.
     */
    private static final String DELIVERY_FILTER_DATA = "filter_data_update";
    /**
     * Intent extra read in update for the new sort id; an empty value keeps the current sortId.
     */
    private static final String DELIVERY_SORT_ID_DATA = "delivery_sort_id_data";
    private static final String DELIVERY_UPDATE_PARAMETERS = "update_parameters";
    private static final String DELIVERY_REMOVE_SELECTED_FILTER = "remove_selected_filter";

    // -------------------- argument keys --------------------
    private static final String ALDANO_SEARCH_KEYWORD_OF = "aldano_search_keyword_of";

    /**
     * Key for the keyword as typed; it is never sent in the search request and is used only as
     * search_input in click analytics.
     */
    private static final String ALDANO_SEARCH_REAL_INPUT_KEYWORD_OF = "aldano_search_real_input_keyword_of";

    /**
     * Intent extra read in update; when it is absent, the type defaults to 1.
     */
    private static final String ALDANO_SEARCH_RESULT_TYPE = "aldano_new_search_result_type";
    /**
     * Used three ways: to read the initial filters from the arguments, to pass filterList to the
     * filter dialog, and to read returned filters in update.
     */
    private static final String ALDANO_SELECTED_FILTER_DATA_OF = "aldano_selected_filter_data_of";
    /**
     * Sent to the filter dialog together with the value PAGE_DELIVERY.
     */
    private static final String SEARCH_RESULT_PAGE = "search_result_page";
    private static final String PAGE_DELIVERY = "page_delivery";

    /**
     * Analytics property key under which the applied filter names, or a no-filters marker, are
     * recorded.
     */
    private static final String FILTERS = "filters";
    // -------------------- view binding --------------------
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View noDataLayout;

    /**
     * Created in initRecyclerView; loadSearchResults, applyTimeScope and resetSearchParameters use
     * it without a null check, so they depend on initView having run.
     */
    public AldanoSearchResultDeliveryAdapter adapter;
    /**
     * Footer added while the next page is requested and removed once a response or failure
     * arrives.
     */
    public View loadMoreView;
    /**
     * A second inflation of the load-more layout, with the progress bar hidden and "no more data"
     * text shown. It is added only when paging has ended on a non-empty list.
     */
    public View noMoreDataFooter;

    /**
     * Horizontal strip of selected filters. It is added to the adapter as a header only while
     * selectedFilterItems is non-empty.
     */
    public RecyclerView selectedFiltersRecycler;
    public AldanoSearchResultSelectedFiltersAdapter selectedFiltersAdapter;

    public TextView findTableText;
    public TextView dateTimeText;

    // -------------------- params --------------------
    public String keyword;

    /**
     * Used only as the search_input analytics property; update may set it to null.
     */
    public String realInputKeyword;
    /**
     * Search arguments from the last accepted response, read only for the ab, mt and pvid
     * analytics values.
     */
    public AldanoSearchResultArgsBean searchArgs;
    /**
     * Sent as "order". A value of "2" also adds latitude and longitude to the request; the filter
     * dialog may replace it.
     */
    public String sortId = "1";

    /**
     * Selected filters formatted as "[type,name]" strings, built after a filter dialog result.
     * Until then it is null, which makes analytics report "No Filters Applied".
     */
    public List<String> filters;
    /**
     * Dash-joined id strings rebuilt by updateSelectedFilterIds before every request; each is an
     * empty string when nothing of that kind is selected.
     */
    public String cuisineIds;
    public String optionIds;
    public String locationIds;
    public String vendorType;

    /**
     * Time scope and party size for the request. After initData it is never null, and a start or
     * end time of 0 means that bound is unset.
     */
    public AldanoSearchResultParametersBean searchParameters;

    /**
     * Overwritten on every scroll callback and read only inside that callback.
     */
    public int lastVisiblePosition;

    public int itemCount;

    // -------------------- paging --------------------
    public List<AldanoDeliveryListBean.ResBean> deliveryList = new ArrayList<>();
    /**
     * Paging cursor: reset to "0" on refresh, replaced by the value in each accepted response and
     * sent back on the next request.
     */
    public String page = "0";
    /**
     * Guards against overlapping loads. It is set when a request starts or when the scroll
     * listener schedules a page, and cleared on success of the search request or on any failure.
     */
    public boolean loading = false;
    /**
     * Set when a page comes back empty; it stops scroll paging and decides whether the no-more
     * footer is shown.
     */
    public boolean noMoreData = false;
    /**
     * Tells parseSearchResponse whether to scroll to the top and replace the list instead of
     * appending to it.
     */
    public boolean refreshing = false;

    // -------------------- filters --------------------
    public ArrayList<AldanoSearchResultFilterBean> filterList = new ArrayList<>();
    /**
     * A single instance reused by buildShowOnlyFilter, which rewrites its fields and item list on
     * each call.
     */
    public AldanoSearchResultFilterBean showOnlyFilter = new AldanoSearchResultFilterBean();
    /**
     * Filters received in the arguments; buildFilterList picks from these.
     */
    public ArrayList<AldanoSearchResultFilterBean> initialFilters = new ArrayList<>();
    /**
     * Type name of the show-only filter, matched case-insensitively in appendByType to route its
     * items.
     */
    public String showOnlyType = "SHOW ONLY";

    /**
     * Every selected item across filterList with no repeats, rebuilt before each request. This is
     * the list handed to selectedFiltersAdapter.
     */
    public ArrayList<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> selectedFilterItems = new ArrayList<>();

    // -------------------- loading anim --------------------
    public RelativeLayout animationLayout;
    public ImageView animationImage;
    /**
     * Spinner animation created in initRotateAnimation, started on each refresh and cleared on
     * success or failure.
     */
    public Animation rotateAnimation;

    // ===================== UI =====================

    @Override
    public int getLayoutId() {
        return R.layout.bizsearch_fragment_search_result_delivery_layout;
    }

    /**
     * initRecyclerView runs before the loading views are bound because it creates the adapter and
     * footers that later steps and initData need. The EventBus registration at the end is paired
     * with the unregister call in onDestroyView.
     */
    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(
                R.id.search_result_delivery_swipe_refresh_layout);
        recyclerView = rootView.findViewById(
                R.id.search_result_delivery_recycler_view);
        noDataLayout = rootView.findViewById(
                R.id.search_result_restaurant_no_data_layout);

        refreshLayout.setOnRefreshListener(this);
        initRecyclerView();

        animationLayout = rootView.findViewById(
                R.id.activity_search_result_animation_relativelayout);
        animationImage = rootView.findViewById(
                R.id.activity_search_result_animation_frame_imageview);
        TextView animationTextView = rootView.findViewById(
                R.id.activity_search_result_animation_textview);
        // Applies the semibold font to the loading overlay text.
        AppUtils.setTypeface(activity, animationTextView, AldanoConstant.opensansSemiboldFont);
        initRotateAnimation();

        findTableText = rootView.findViewById(
                R.id.search_result_find_a_table_textview);
        dateTimeText = rootView.findViewById(
                R.id.search_result_date_time_textview);

        // Taps on these two views are delivered to onViewClicked.
        bindClickIds(R.id.search_result_date_time_layout,
                R.id.search_result_filter_view);
        // Placeholder texts shown until updateDateTimeViews sets a real time scope.
        findTableText.setText(getString(R.string.find_a_delivery));
        dateTimeText.setText(getString(R.string.delivery_default_date_time));

        AppUtils.setBold(true, findTableText, dateTimeText);

        // Inflated with recyclerView as the parent so it gets matching layout params. It is not
        // attached here; it appears only once it is added as an adapter header.
        selectedFiltersRecycler = (RecyclerView) LayoutInflater.from(activity)
                .inflate(
                        R.layout.book_fragment_search_result_selected_filter_layout,
                        recyclerView,
                        false);
        LinearLayoutManager flowerLayoutManager = new LinearLayoutManager(activity);
        flowerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedFiltersRecycler.setLayoutManager(flowerLayoutManager);

        // Needed for onEventMessage to receive time-scope events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        Bundle dataBundle = getArguments();
        // With no arguments, keyword stays null and no initial filters are copied.
        if (dataBundle != null) {
            keyword = dataBundle.getString(ALDANO_SEARCH_KEYWORD_OF);
            realInputKeyword = dataBundle.getString(ALDANO_SEARCH_REAL_INPUT_KEYWORD_OF);

            Serializable selectedFilters = dataBundle.getSerializable(ALDANO_SELECTED_FILTER_DATA_OF);
            // Any value that is not an ArrayList is ignored; the elements are cast to filter beans
            // without a per-item check.
            if (selectedFilters instanceof ArrayList) {
                //noinspection unchecked
                initialFilters.addAll((ArrayList<AldanoSearchResultFilterBean>) selectedFilters);
            }
        }

        // A time scope passed in the arguments wins; otherwise a zeroed scope is created. Both
        // paths push the scope to the adapter.
        AldanoSearchResultParametersBean timeScopeFromBundle = getTimeScopeFromBundle(dataBundle);
        if (timeScopeFromBundle != null) {
            applyTimeScope(timeScopeFromBundle);
        } else {
            resetSearchParameters();
        }

        // filterList and the selected-filter adapter must exist before the first load, because
        // loadSearchResults reads both.
        buildFilterList();
        initSelectedFiltersView();

        loadSearchResults(true);
    }


    // ===================== Refresh / remote =====================

    @Override
    public void onRefresh() {
        // Every pull-to-refresh, and every filter, keyword or time change routed here, restarts
        // from page "0" and replaces the list.
        loadSearchResults(true);
    }

    /**
     * The refresh spinner and the loading overlay are stopped for any request key. Only the
     * delivery search response is parsed, and loading is cleared only for that request.
     */
    @Override
    public void onSuccess(String requestUrlKey, String responseDataString) {
        refreshLayout.setRefreshing(false);

        if (requestUrlKey.equalsIgnoreCase("api_Delivery_Restaurant_Search")) {
            parseSearchResponse(responseDataString);
            loading = false;
        }

        animationLayout.setVisibility(View.GONE);
        animationImage.clearAnimation();
    }

    /**
     * Makes the list visible and clears loading so that scrolling can retry. Both footers are
     * removed, but deliveryList is not cleared, so pages loaded earlier stay on screen.
     */
    @Override
    public void onFailure(String requestUrlKey, AldanoNetworkError error) {
        recyclerView.setVisibility(View.VISIBLE);
        loading = false;
        refreshLayout.setRefreshing(false);

        if (adapter != null) {
            adapter.removeFooterView(loadMoreView);
            adapter.removeFooterView(noMoreDataFooter);
            adapter.notifyDataSetChanged();
        }

        // Passes the error to handleNetworkError after the list and footers are reset.
        handleNetworkError(error);

        animationLayout.setVisibility(View.GONE);
        animationImage.clearAnimation();
    }


    // ===================== Response parsing =====================

    public final void parseSearchResponse(String rawData) {
        // An empty body changes nothing here, though onSuccess still clears loading afterwards.
        if (TextUtils.isEmpty(rawData)) {
            return;
        }

        // Any exception thrown during parsing or the view updates is logged and swallowed, which
        // leaves the list as it was.
        try {
            AldanoDeliveryListBean deliveryListResponse = JsonUtils.fromJson(
                    rawData, AldanoDeliveryListBean.class);
            // A response is applied only when it parsed, its CODE equals "A120" and DATA is
            // present; otherwise the current list and page stay as they are.
            if (deliveryListResponse == null
                    || !deliveryListResponse.getCODE().equals("A120")
                    || deliveryListResponse.getDATA() == null) {
                return;
            }

            searchArgs = deliveryListResponse.getDATA().getSearch_args();

            // On a refresh, the list is cleared again here so that the response replaces the list
            // instead of extending it, and the view jumps back to the top.
            if (refreshing) {
                recyclerView.scrollToPosition(0);
                deliveryList.clear();
            }

            List<AldanoDeliveryListBean.ResBean> deliveryPageList
                    = deliveryListResponse.getDATA().getRes();
            // An empty page marks the end of paging; a non-empty page is appended and re-enables
            // paging. For example, pages of 10, 10 and 0 rows leave 20 rows and the no-more
            // footer.
            if (deliveryPageList == null || deliveryPageList.isEmpty()) {
                noMoreData = true;
            } else {
                deliveryList.addAll(deliveryPageList);
                noMoreData = false;
            }

            // The server supplies the next cursor, which is sent as "page" by the next
            // loadSearchResults(false).
            page = deliveryListResponse.getDATA().getPage();

            adapter.setItems(deliveryList);
            // Both footers are removed first so that neither is added twice. The no-more footer is
            // then re-added only if paging ended with rows present; an empty result shows
            // noDataLayout instead.
            adapter.removeFooterView(loadMoreView);
            adapter.removeFooterView(noMoreDataFooter);
            if (noMoreData && !deliveryList.isEmpty()) {
                adapter.addFooterView(noMoreDataFooter);
            }
            adapter.notifyDataSetChanged();

            noDataLayout.setVisibility(deliveryList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }


    // ===================== Request params =====================

    public final void loadSearchResults(boolean isRefresh) {
        // Recorded so that parseSearchResponse knows whether to replace or append.
        refreshing = isRefresh;
        // Also set here, so that initial and refresh loads block scroll paging while they are in
        // flight.
        loading = true;

        // A refresh resets the cursor, empties the list at once, hides the empty state and starts
        // the spinner overlay.
        if (isRefresh) {
            page = "0";
            deliveryList.clear();
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.INVISIBLE);

            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);
        }

        // The id strings and the chip header are rebuilt from filterList before the parameters
        // below read cuisineIds, optionIds, locationIds and vendorType.
        updateSelectedFilterIds();
        refreshSelectedFiltersView();

        Map params = RequestParams.getCommonParams(activity);

        String userId = UserCache.getInstance().getUid();
        // user_id is sent only when the user cache holds a non-empty id.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        params.put("search_type", "delivery_only");
        // Pages hold 10 rows, and the scroll listener requests the next page when within 10 items
        // of the end.
        params.put("count", "10");
        params.put("page", page);

        // Passive coordinates are always sent. latitude and longitude are added only for sort "2"
        // or when Current Location is selected, because updateSelectedFilterIds never puts that
        // item into location ids.
        params.put("passive_latitude", ConfigurationCache.getInstance().getLatitude());
        params.put("passive_longitude", ConfigurationCache.getInstance().getLongitude());

        params.put("mp_distinct_id", AnalyticsTracker.getMixpanel().getDistinctId());
        params.put(
                "ab",
                RemoteConfigManager.getInstance().getConfigValue("Search_Result_New_Logic_String"));

        if ("2".equals(sortId) || isCurrentLocationSelected()) {
            params.put("latitude", ConfigurationCache.getInstance().getLatitude());
            params.put("longitude", ConfigurationCache.getInstance().getLongitude());
        }

        params.put("retrieve_fields", "ALL");
        // keyword may be null, for example after update with result type 2 or 3.
        params.put("keyword", keyword);
        params.put("order", sortId);

        // Empty strings are sent when no filter of that kind is selected.
        params.put("vendor_type", vendorType);
        params.put("cuisine", cuisineIds);
        params.put("options", optionIds);
        params.put("location", locationIds);

        // date and start_time are sent only when a start time is set. The date uses the city
        // timezone, and the time is divided by 1000, so 1700000000000 is sent as "1700000000".
        if (searchParameters.getStartTime() != 0) {
            params.put(
                    "date",
                    DateUtils.formatDate(
                            searchParameters.getStartTime(),
                            "yyyy-MM-dd",
                            CityCache.getInstance().getTimezone()));
            params.put(
                    "start_time",
                    NumberUtils.valueToString(searchParameters.getStartTime() / 1000L));
        }
        // end_time is checked separately, so it can be sent without a start time.
        if (searchParameters.getEndTime() != 0) {
            params.put(
                    "end_time",
                    NumberUtils.valueToString(searchParameters.getEndTime() / 1000L));
        }

        // Party sizes are always sent, as "0" after resetSearchParameters.
        params.put("adults", NumberUtils.valueToString(searchParameters.getSelectedAdultsNumber()));
        params.put("children", NumberUtils.valueToString(searchParameters.getSelectedChildrenNumber()));

        // The result comes back through onSuccess or onFailure with this same key, which onSuccess
        // checks.
        ApiRequestHelper.getInstance().requestWithParams(activity,
                "api_Delivery_Restaurant_Search",
                params, this);
    }

    // ===================== Events / filters / sort =====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // Delivered on the main thread. Only the data_time_scope_data action is handled: its
        // bundle value replaces the time scope, then the results reload from the first page.
        if ("data_time_scope_data".equals(
                event.getMessageAction())) {
            Bundle bundle = event.getExtra();
            // A missing or wrongly typed value makes applyTimeScope fall back to a new, empty
            // parameters bean.
            applyTimeScope(
                    bundle.getSerializable(
                            "selected_time_scope_data"));
            onRefresh();
        }
    }

    /**
     * Accepts any Serializable; anything other than a parameters bean, including null, becomes a
     * fresh bean. The scope is then pushed to the adapter and the header text.
     */
    public final void applyTimeScope(Serializable data) {
        if (data instanceof AldanoSearchResultParametersBean) {
            searchParameters = (AldanoSearchResultParametersBean) data;
        } else {
            searchParameters = new AldanoSearchResultParametersBean();
        }
        adapter.setSearchParameters(searchParameters);
        updateDateTimeViews();
    }

    /**
     * Passes filterList, the page marker and the current sortId to the dialog. update later reads
     * filters under the same ALDANO_SELECTED_FILTER_DATA_OF key.
     */
    public final void showFilterDialog() {
        AldanoFilterAndSortFragment filterDialog = new AldanoFilterAndSortFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALDANO_SELECTED_FILTER_DATA_OF, filterList);
        bundle.putString(SEARCH_RESULT_PAGE, PAGE_DELIVERY);
        bundle.putString("sort_id_data", sortId);
        filterDialog.setArguments(bundle);
        // show can throw if the activity state is already saved; the error is only logged and no
        // dialog opens.
        try {
            filterDialog.show(
                    activity.getSupportFragmentManager(),
                    "deliveryFilter");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Returned filters are matched to current ones by type name, ignoring case. For example,
     * current [CUISINE, SHOW ONLY] with returned [cuisine] swaps in the returned cuisine bean and
     * clears every SHOW ONLY selection.
     */
    public final void mergeFilters(List<AldanoSearchResultFilterBean> newFilters) {
        if (filterList == null || newFilters == null) {
            return;
        }

        // The order and size of filterList are kept: matched slots are replaced in place, and
        // returned types with no current counterpart are dropped.
        for (int i = 0; i < filterList.size(); i++) {
            AldanoSearchResultFilterBean currentFilter = filterList.get(i);
            boolean matched = false;

            for (int j = 0; j < newFilters.size(); j++) {
                AldanoSearchResultFilterBean newFilter = newFilters.get(j);
                if (newFilter.getType_name().equalsIgnoreCase(currentFilter.getType_name())) {
                    filterList.set(i, newFilter);
                    matched = true;
                    break;
                }
            }

            // An existing filter absent from the result has all its items deselected rather than
            // being removed.
            if (!matched) {
                clearFilterSelections(currentFilter);
            }
        }
    }

    /**
     * A filter whose item list is null is left unchanged.
     */
    public final void clearFilterSelections(AldanoSearchResultFilterBean filter) {
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filter.getList();
        if (items == null) {
            return;
        }
        for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
            item.setSelected(false);
        }
    }

    /**
     * Builds the analytics filter names in filterList order; filters without a type name are
     * skipped.
     */
    public final List<String> collectFilterNames() {
        List<String> result = new ArrayList<>();
        for (AldanoSearchResultFilterBean filter : filterList) {
            String typeName = filter.getType_name();
            if (TextUtils.isEmpty(typeName)) {
                continue;
            }
            collectFilterItems(result, filter, typeName);
        }
        return result;
    }

    public final void collectFilterItems(
            List<String> result,
            AldanoSearchResultFilterBean filter,
            String typeName) {

        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items
                = filter.getList();
        if (items == null || items.isEmpty()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item
                    = items.get(i);
            // Skips null items, empty ids, the id "0", the Current Location item and unselected
            // items.
            if (item == null
                    || TextUtils.isEmpty(item.getId())
                    || TextUtils.equals(
                    item.getId(),
                    "0")
                    || TextUtils.equals(
                    item.getId(),
                    "Current Location")
                    || !item.isSelected()) {
                continue;
            }
            addFilterPair(result, typeName, item.getName());
        }
    }

    public final void addFilterPair(List<String> result, String key, String value) {
        // Items with an empty display name are left out of the names.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A type of CUISINE and an item named Italian produce "[CUISINE,Italian]".
        result.add(String.format("[%s,%s]", key, value));
    }


    /**
     * All outputs are reset first, so items deselected since the last load drop out of both the id
     * strings and the chip list.
     */
    public final void updateSelectedFilterIds() {
        cuisineIds = "";
        optionIds = "";
        locationIds = "";
        vendorType = "";
        selectedFilterItems.clear();

        StringBuilder cuisineBuilder = new StringBuilder();
        StringBuilder optionBuilder = new StringBuilder();
        StringBuilder locationBuilder = new StringBuilder();
        StringBuilder vendorTypeBuilder = new StringBuilder();

        // Walks every selected item of every filter, skipping filters whose item list is null.
        for (int i = 0; i < filterList.size(); i++) {
            AldanoSearchResultFilterBean filterBean = filterList.get(i);
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemList = filterBean.getList();
            if (itemList == null) {
                continue;
            }

            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : itemList) {
                if (!item.isSelected()) {
                    continue;
                }
                addSelectedItem(item);
                appendByType(
                        cuisineBuilder,
                        optionBuilder,
                        vendorTypeBuilder,
                        locationBuilder,
                        filterBean,
                        item);
            }
        }

        cuisineIds = cuisineBuilder.toString();
        optionIds = optionBuilder.toString();
        locationIds = locationBuilder.toString();
        vendorType = vendorTypeBuilder.toString();
    }

    public final void addSelectedItem(
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item) {
        // indexOf compares with equals, so an item already present is not added twice.
        if (selectedFilterItems.indexOf(item) < 0) {
            selectedFilterItems.add(item);
        }
    }

    /**
     * Routes one selected item by its filter's type name: CUISINE goes to cuisine, show-only items
     * go to vendor type or options, AREA goes to location, and any other type, PRICE included,
     * goes to options.
     */
    public final void appendByType(
            StringBuilder cuisineBuilder,
            StringBuilder optionBuilder,
            StringBuilder vendorTypeBuilder,
            StringBuilder locationBuilder,
            AldanoSearchResultFilterBean filterBean,
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item) {

        String typeName = filterBean.getType_name();

        if ("CUISINE".equalsIgnoreCase(typeName)) {
            appendId(cuisineBuilder, item);
        } else if (showOnlyType.equalsIgnoreCase(typeName)) {
            // The show-only item is identified by its localized display name, not its id; only
            // that item goes to options.
            if (getString(R.string.michelin_honouree_str)
                    .equalsIgnoreCase(item.getName())) {
                appendId(optionBuilder, item);
            } else {
                // For example, selecting free delivery and self pick-up gives vendorType
                // "free_delivery-self_pick_up".
                appendId(vendorTypeBuilder, item);
            }
        } else if ("AREA".equalsIgnoreCase(typeName)) {
            // Current Location is kept out of location ids; loadSearchResults sends coordinates
            // for it instead.
            if (!"Current Location"
                    .equals(item.getId())) {
                appendId(
                        locationBuilder,
                        item);
            }
        } else {
            appendId(optionBuilder, item);
        }
    }

    /**
     * Joins ids with "-", so ids 10 then 12 give "10-12". An id that already contains dashes is
     * appended unchanged.
     */
    public final void appendId(
            StringBuilder builder,
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item) {
        if (builder.length() == 0) {
            builder.append(item.getId());
        } else {
            builder.append("-").append(item.getId());
        }
    }

    /**
     * Looks only at the first item of each AREA filter; a Current Location item at any other
     * position is not detected.
     */
    public final boolean isCurrentLocationSelected() {
        if (filterList == null || filterList.isEmpty()) {
            return false;
        }

        for (AldanoSearchResultFilterBean filter : filterList) {
            if ("AREA".equalsIgnoreCase(
                    filter.getType_name())
                    && filter.getList() != null
                    && !filter.getList().isEmpty()
                    && "Current Location"
                    .equals(filter.getList().get(0).getId())
                    && filter.getList().get(0).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only AREA, CUISINE, PRICE and Location filters from initialFilters, in their original
     * order. The show-only filter is always appended last, and with no initial filters it is the
     * only entry.
     */
    public final void buildFilterList() {
        filterList.clear();
        if (initialFilters == null || initialFilters.isEmpty()) {
            filterList.add(buildShowOnlyFilter());
            return;
        }

        for (AldanoSearchResultFilterBean filter : initialFilters) {
            String typeName = filter.getType_name();
            if ("AREA".equalsIgnoreCase(typeName)
                    || "CUISINE".equalsIgnoreCase(typeName)
                    || "PRICE".equalsIgnoreCase(typeName)
                    || "Location".equalsIgnoreCase(typeName)) {
                // AREA filters are given the localized location title as their display name.
                if ("AREA".equalsIgnoreCase(typeName)) {
                    filter.setName(getString(R.string.fragment_book_filter_location));
                }
                filterList.add(filter);
            }
        }
        filterList.add(buildShowOnlyFilter());
    }

    /**
     * Rewrites the shared showOnlyFilter and gives it a new list of five unselected items each
     * time, so any earlier selections on that filter are lost.
     */
    public final AldanoSearchResultFilterBean buildShowOnlyFilter() {
        showOnlyFilter.setOrder("4");
        showOnlyFilter.setName(getString(R.string.show_only_str));
        showOnlyFilter.setRefine_display("1");
        showOnlyFilter.setDetail_display("1");
        showOnlyFilter.setType_name(showOnlyType);

        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemList
                = new ArrayList<>();

        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean
                = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
        itemBean.setName(getString(R.string.free_delivery_with_min));
        itemBean.setId("free_delivery");
        itemBean.setDetail_display("0");
        itemList.add(itemBean);

        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean pickUpBean
                = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
        pickUpBean.setName(getString(R.string.self_pick_up_available));
        pickUpBean.setId("self_pick_up");
        pickUpBean.setDetail_display("0");
        itemList.add(pickUpBean);

        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean newOnDeliveryBean
                = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
        newOnDeliveryBean.setName(getString(R.string.new_on_delivery_str));
        newOnDeliveryBean.setId("new_on_delivery");
        newOnDeliveryBean.setDetail_display("0");
        itemList.add(newOnDeliveryBean);

        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean multiOutletBean
                = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
        multiOutletBean.setName(getString(R.string.multi_outlet_str));
        multiOutletBean.setId("multi_outlet");
        multiOutletBean.setDetail_display("0");
        itemList.add(multiOutletBean);

        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean michelinBean
                = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
        michelinBean.setName(getString(R.string.michelin_honouree_str));
        // This id is appended verbatim to optionIds when the item is selected.
        michelinBean.setId("1101-1103-1104-1521");
        michelinBean.setDetail_display("0");
        itemList.add(michelinBean);

        showOnlyFilter.setList(itemList);
        return showOnlyFilter;
    }

    /**
     * Moves the location filter to index 2 and the price filter to index 0 when both exist.
     */
    public final void reorderLocationAndPriceFilters(ArrayList<AldanoSearchResultFilterBean> list) {
        // Location is matched exactly by AREA or Location, price case-insensitively, and the last
        // match of each wins. Nothing changes unless both are found and the list has at least
        // three entries.
        if (list.isEmpty()) {
            return;
        }
        AldanoSearchResultFilterBean locationFilter = null;
        AldanoSearchResultFilterBean priceFilter = null;
        for (AldanoSearchResultFilterBean filter : list) {
            if (!"AREA".equals(filter.getType_name()) && !"Location".equals(filter.getType_name())) {
                if ("PRICE".equalsIgnoreCase(filter.getType_name())) {
                    priceFilter = filter;
                }
                continue;
            }
            locationFilter = filter;
        }
        if (locationFilter != null && priceFilter != null && list.size() >= 3) {
            list.set(2, locationFilter);
            list.set(0, priceFilter);
        }
    }


    /**
     * Reloads with the current filterList selections; this method changes no filters itself.
     */
    public final void reloadFromRemoval() {
        onRefresh();
    }


    // ===================== RecyclerView =====================

    public final void initRecyclerView() {
        // Sets up the list, the adapter with this fragment as the click listener, and both
        // footers.
        LinearLayoutManager localLayoutHelper = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(localLayoutHelper);

        adapter = new AldanoSearchResultDeliveryAdapter(activity, this);
        adapter.setOnItemClickListener(this);
        // Two separate views from the same layout, so the loading footer and the no-more footer
        // can be added and removed independently.
        loadMoreView = obtainLayoutInflater().inflate(
                R.layout.loadmore, recyclerView, false);

        noMoreDataFooter = LayoutInflater.from(activity).inflate(
                R.layout.loadmore, recyclerView, false);
        noMoreDataFooter.findViewById(R.id.load_more_progressbar)
                .setVisibility(View.GONE);
        TextView noMoreTextView = noMoreDataFooter.findViewById(
                R.id.load_more_textview);
        noMoreTextView.setVisibility(View.VISIBLE);
        noMoreTextView.setText(activity.getString(R.string.no_more_data));
        noMoreTextView.setGravity(Gravity.CENTER);

        // The adapter starts out showing the deliveryList field, which is empty at this point.
        adapter.setItems(deliveryList);
        addScrollListener(localLayoutHelper);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the next page when the user scrolls near the end, unless a load is running or
     * paging has ended.
     */
    public final void addScrollListener(final LinearLayoutManager linearLayoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                itemCount = linearLayoutManager.getItemCount();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                // For example, with 25 items and the last visible position at 15, 25 <= 25 holds,
                // so the next page is requested.
                boolean isBottom = itemCount <= (lastVisiblePosition + 10);
                // loading is set at once so that later scroll callbacks do not queue another page.
                // post defers the footer change and notify, which RecyclerView rejects while
                // inside a scroll callback.
                if (!loading && !noMoreData && isBottom) {
                    loading = true;
                    recyclerView.post(this::loadNextPage);
                }
            }

            // Shows the loading footer, then requests the next page without resetting the cursor.
            private void loadNextPage() {
                if (adapter != null) {
                    adapter.addFooterView(loadMoreView);
                    adapter.notifyDataSetChanged();
                }
                loadSearchResults(false);
            }
        });
    }


    // ===================== UI updates & animation =====================

    public final void updateDateTimeViews() {
        // With no time scope, the header reverts to grey placeholder text; otherwise it shows the
        // formatted scope in the dark colour.
        String dateTimeText = buildDateTimeText();
        if (TextUtils.isEmpty(dateTimeText)) {
            findTableText.setTextColor(
                    ContextCompat.getColor(
                            AldanoBaseApplication.instance,
                            R.color.aldanoDarkestGray4));
            this.dateTimeText.setTextColor(
                    ContextCompat.getColor(
                            AldanoBaseApplication.instance,
                            R.color.aldanoDarkestGray4));
            this.dateTimeText.setText(getString(R.string.delivery_default_date_time));
        } else {
            findTableText.setTextColor(
                    ContextCompat.getColor(
                            AldanoBaseApplication.instance,
                            R.color.aldanoDark));
            this.dateTimeText.setTextColor(
                    ContextCompat.getColor(
                            AldanoBaseApplication.instance,
                            R.color.aldanoDark));
            this.dateTimeText.setText(dateTimeText);
        }
    }

    /**
     * Empty when no start time is set. With only a start time it gives the date text, " • " and a
     * time such as "7:30pm"; with both bounds it gives hour-only times such as "7pm - 9pm", in the
     * city timezone.
     */
    public final String buildDateTimeText() {
        StringBuilder builder = new StringBuilder();
        String timezone = CityCache.getInstance().getTimezone();
        long startTime = searchParameters.getStartTime();
        long endTime = searchParameters.getEndTime();

        if (startTime != 0) {
            builder.append(DateFormatHelper.formatDateInfo(startTime, timezone, true));
            builder.append(" • ");
            if (endTime == 0) {
                builder.append(DateUtils.formatDate(startTime, "h:mma", timezone).toLowerCase());
            } else {
                builder.append(DateUtils.formatDate(startTime, "ha", timezone).toLowerCase());
                builder.append(" - ");
                builder.append(DateUtils.formatDate(endTime, "ha", timezone).toLowerCase());
            }
        }
        return builder.toString();
    }

    /**
     * One full turn about the view's centre every 5 seconds, repeating until clearAnimation is
     * called.
     */
    public final void initRotateAnimation() {
        rotateAnimation = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }


    // ===================== Utils =====================

    public final AldanoSearchResultParametersBean getTimeScopeFromBundle(Bundle bundle) {
        // Returns the time scope only when the bundle holds a parameters bean under that key;
        // otherwise it returns null.
        if (bundle == null) {
            return null;
        }
        Serializable data = bundle.getSerializable(
                "selected_time_scope_data");
        if (data instanceof AldanoSearchResultParametersBean) {
            return (AldanoSearchResultParametersBean) data;
        }
        return null;
    }

    public final void resetSearchParameters() {
        // Explicit zeros and empty strings mark every part of the scope as unset, which the
        // request, the header text and analytics all test for.
        searchParameters = new AldanoSearchResultParametersBean();
        searchParameters.setSelectedPresetDate("");
        searchParameters.setSelectedAdultsNumber(0);
        searchParameters.setSelectedChildrenNumber(0);
        searchParameters.setEndTime(0);
        searchParameters.setStartTime(0);
        searchParameters.setSelectTimeSectionName("");
        adapter.setSearchParameters(searchParameters);
    }
    /**
     * The chip header is shown only while selections exist. The no-more footer is also removed
     * here, and parseSearchResponse adds it back when paging has ended.
     */
    public final void refreshSelectedFiltersView() {
        selectedFiltersAdapter.notifyDataSetChanged();
        if (selectedFilterItems.isEmpty()) {
            adapter.removeHeaderView(selectedFiltersRecycler);
        } else {
            adapter.addHeaderView(selectedFiltersRecycler, true);
        }

        adapter.removeFooterView(noMoreDataFooter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run before the first loadSearchResults, because refreshSelectedFiltersView calls this
     * adapter without a null check.
     */
    public final void initSelectedFiltersView() {
        selectedFiltersAdapter = new AldanoSearchResultSelectedFiltersAdapter(activity);
        selectedFiltersAdapter.setItems(selectedFilterItems);
        selectedFiltersRecycler.setAdapter(selectedFiltersAdapter);
    }
    @Override
    public void update(String action, Intent data) {
        // Ignored when the fragment is not attached or no intent is given.
        if (!isAdded() || data == null) {
            return;
        }

        if (DELIVERY_FILTER_DATA.equals(action)) {
            String sortIdString = data.getStringExtra(DELIVERY_SORT_ID_DATA);
            if (!TextUtils.isEmpty(sortIdString)) {
                sortId = sortIdString;
            }
            // The unchecked cast accepts whatever list was sent, and mergeFilters returns early on
            // null. The names for analytics are then rebuilt from the merged filterList.
            ArrayList<AldanoSearchResultFilterBean> filters =
                    (ArrayList<AldanoSearchResultFilterBean>)
                            data.getSerializableExtra(ALDANO_SELECTED_FILTER_DATA_OF);
            mergeFilters(filters);
            this.filters = collectFilterNames();
            onRefresh();
        } else if (DELIVERY_UPDATE_PARAMETERS.equals(action)) {
            // Keywords are cleared first. Types 1 and 4 take new keywords, types 2 and 3 reload
            // with no keyword, and any other type clears them without reloading.
            keyword = null;
            realInputKeyword = null;
            int searchResultType = data.getIntExtra(
                    ALDANO_SEARCH_RESULT_TYPE,
                    1);
            if (searchResultType == 1
                    || searchResultType == 4) {
                keyword = data.getStringExtra(
                        ALDANO_SEARCH_KEYWORD_OF);
                realInputKeyword = data.getStringExtra(
                        ALDANO_SEARCH_REAL_INPUT_KEYWORD_OF);
                onRefresh();
            } else if (searchResultType == 2
                    || searchResultType == 3) {
                onRefresh();
            }
        } else if (DELIVERY_REMOVE_SELECTED_FILTER.equals(action)) {
            reloadFromRemoval();
        }
    }

    @Override
    public void onClick(View v, int position) {
        // Acts only on a valid row with a non-empty widget URL; the rank sent to analytics is
        // one-based.
        if (deliveryList.size() > position
                && !TextUtils.isEmpty(deliveryList.get(position).getDelivery_widget_url())) {
            AldanoDeliveryListBean.ResBean resBean = deliveryList.get(position);
            AldanoNotificationModel.dispatchIndexWithContent(
                    activity,
                    "19",
                    resBean.getDelivery_widget_url());
            trackDeliveryClick("Search_Click", resBean, position + 1);
        }
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.search_result_filter_view) {
            showFilterDialog();
        } else if (viewId == R.id.search_result_date_time_layout) {
            // The picker comes from the tools module service looked up by name; if that service is
            // missing or of another type, nothing opens. onEventMessage handles the event that
            // carries a new scope.
            Object toolsService = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
            Bundle bundle = new Bundle();
            // The picker receives the current searchParameters in its arguments.
            bundle.putSerializable(
                    "aldano_selected_parameter_bean",
                    searchParameters);

            if (toolsService instanceof ToolsModuleService) {
                RxDialogFragment dialogFragment =
                        ((ToolsModuleService) toolsService).getDateTimeScopePicker();
                dialogFragment.setArguments(bundle);
                try {
                    dialogFragment.show(
                            activity.getSupportFragmentManager(),
                            "searchPaxTimeSelector");
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register call in initView, so no events reach this
        // fragment after its view is gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Records a search result click with the search context, the time scope, the location, the
     * row's delivery id, the response arguments, the rank and the applied filters.
     */
    public void trackDeliveryClick(
            String eventName,
            AldanoDeliveryListBean.ResBean item,
            int rank) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("search_input", realInputKeyword);
        properties.put("search_tab", "Delivery");
        properties.put("search_type", "delivery_only");
        properties.put("vendor_type", JsonUtils.toJson(item.getVendor_type()));
        // Time properties follow the same rules as the request: the date in the city timezone, and
        // times divided by 1000, each only when set.
        if (searchParameters.getStartTime() != 0) {
            properties.put(
                    "date",
                    DateUtils.formatDate(
                            searchParameters.getStartTime(),
                            "yyyy-MM-dd",
                            CityCache.getInstance().getTimezone()));
            properties.put("start_time", searchParameters.getStartTime() / 1000L);
        }
        if (searchParameters.getEndTime() != 0) {
            properties.put("end_time", searchParameters.getEndTime() / 1000L);
        }

        AnalyticsTracker.addLocationToMap(properties);
        properties.put("id_type", "delivery_id");
        properties.put("restaurantuid/variant_id/categoryid", item.getDelivery_id());

        // ab, mt and pvid come from the last accepted response and are omitted before any response
        // arrives.
        if (searchArgs != null) {
            AldanoRecommendRestaurantsTypeContentArgsBean args = searchArgs.getArgs();
            if (args != null) {
                properties.put("ab", args.getAb());
                properties.put("mt", args.getMt());
                properties.put("pvid", args.getPvid());
            }
        }

        properties.put("rank", rank);
        // The filter names are serialized to JSON with the quotes stripped, so
        // ["[CUISINE,Italian]"] becomes [[CUISINE,Italian]].
        if (filters != null && !filters.isEmpty()) {
            try {
                properties.put(FILTERS,
                        JsonUtils.toJson(filters).replaceAll("\"", ""));
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        } else {
            properties.put(FILTERS, "No Filters Applied");
        }

        AnalyticsTracker.trackEvent(eventName, properties);
    }
}
