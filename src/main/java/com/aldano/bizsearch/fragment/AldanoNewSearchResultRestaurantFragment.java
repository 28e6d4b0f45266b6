/*
 * Shows restaurant search results in a paged, pull-to-refresh list and keeps one parameters bean,
 * searchParameters, in step with the keyword, filter selections, party size, sort and location.
 * initView binds the views, and initData restores state from the arguments, builds the adapters,
 * registers for EventBus and starts the first search; initData reads fields that initView sets, so
 * initView has to run first. Each request goes through requestSearch, and its response comes back
 * to onSuccess or onFailure. handleSearchResponse then replaces or extends the shared restaurants
 * list and picks the footer. Filter changes from the host arrive through update and are turned
 * into dash-joined ID strings by updateSelectedFilterOptions. The sets searchTypes and
 * searchNames, together with filterTags, build up the analytics context that trackSearch sends.
 */
package com.aldano.bizsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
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

import com.aldano.bizsearch.adapter.AldanoNewSearchResultRecyclerAdapter;
import com.aldano.bizsearch.adapter.AldanoSearchResultDeliveryAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.AldanoContentProvider;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.AldanoSearchResultSelectedFiltersAdapter;
import com.aldano.framework.utils.ActivityUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import branch.AnalyticsReporter;
import location.LocationHelper;
import app.analytics2.AnalyticsTracker;
import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.config.R;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import router.Router;
import app.module.ServiceManager;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the base fragment, it serves as the pull-to-refresh listener (onRefresh), the data
 * provider the host queries (onDataProvide) and the receiver of one-shot location results.
 */
public class AldanoNewSearchResultRestaurantFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AldanoContentProvider,
        AldanoLocationResultListener {

    /**
     * Its adapter can carry selectedFiltersRecyclerView as a header and either loadingView or
     * noMoreDataView as a footer, besides the restaurant rows.
     */
    public RecyclerView                  recyclerView; // 搜索结果列表
    /**
     * Inflated in initView with a horizontal layout manager. refreshSelectedFilters adds it as a
     * header only while selectedFilterItems is non-empty.
     */
    public RecyclerView                  selectedFiltersRecyclerView;
    /**
     * Created in initRecyclerView over the restaurants list itself, so changes to that list show
     * up after notifyDataSetChanged.
     */
    public AldanoNewSearchResultRecyclerAdapter searchResultAdapter;
    public AldanoSearchResultSelectedFiltersAdapter selectedFiltersAdapter;  // Filter选中项目适配器

    /**
     * Set by requestSearch from its showLoading flag. When true, handleSearchResponse clears the
     * list and scrolls to the top instead of appending.
     */
    public boolean                       isReset;// 判断是否是刷选,不是刷选就是加载更多

    /**
     * Starts true, so the scroll listener cannot trigger a page load until a response has actually
     * returned rows. It is set again after every successful response.
     */
    public boolean                       noMoreData                   = true;// 判断是否还有更多数据

    /**
     * Loading starts once the last visible position is within this many items of the end; for
     * example, with 30 items a last visible position of 20 gives 30 <= 30 and loads the next page.
     */
    public int                           loadMoreThreshold            = 10;// 加载更多的阈值

    public SwipeRefreshLayout            swipeRefreshLayout;

    public ImageView                     animationImage;// 动画图片

    public View                          loadingView;// 加载中视图

    public View                          noMoreDataView;// 没有了视图

    public View                          noDataLayout;// 无数据布局

    /**
     * Taken from the last successful response. Its args (ab, mt, pvid) are copied into the
     * Firebase and tracker events for item views and clicks.
     */
    public AldanoSearchResultArgsBean      searchArgs;

    /**
     * Entries have the form "[TYPE,name]" and are built by addFilterNameTag. The list stays null
     * until resetFilterTags first runs, and trackSearch and trackRestaurantClick send it as the
     * "filters" value.
     */
    public List<String>                  filterTags;

    public String                        selectedCategoryType;// 分类：子父类型

    public String                        selectedCategoryId;// 分类：ID

    public String                        categoryTitle;//分类：标题

    /**
     * Either the keyword or the chosen suggestion. clearKeywordIfMatched and applyAreaFilters
     * compare it case-insensitively against AREA and CUISINE item names.
     */
    public String                        showContent;// 用来显示在搜索框上面

    /**
     * Set by dispatchSearchKeyword. For cuisine and location searches it holds a formatted prefix
     * plus the keyword, and clearKeywordIfMatched checks that prefix.
     */
    public String                        searchBarText;

    public String                        realInputKeyword;// 真实输入的关键字

    public TextView                      findTableTextView;

    public TextView                      dateTimeTextView;

    public TextView                      wishlistTextView;

    public RelativeLayout                animationLayout;// 动画图布局

    public Animation                     rotateAnimation;// 旋转动画

    public LocationHelper                     locationHelper;

    /**
     * Filter groups shared with the filter dialog and the host. The selected flag on each item is
     * what updateSelectedFilterOptions reads to rebuild the request parameters.
     */
    public ArrayList<AldanoSearchResultFilterBean>      filterData                   = new ArrayList<>();

    /**
     * Backing list of the result adapter. It is cleared on each fresh search and extended page by
     * page.
     */
    public ArrayList<AldanoDeliveryListBean.ResBean> restaurants                  = new ArrayList<>();

    /**
     * True only while update applies a sort ID from the filter dialog, so that applyDistanceSort,
     * reached through appendAreaIds, cannot overwrite that sort.
     */
    public boolean                       isSortUpdating               = false;

    /**
     * Reused by every trackSearch call and cleared at the start of each one.
     */
    public Map<String, Object>           trackingParams               = new HashMap<>();

    /**
     * Insertion-ordered, so the JSON sent as "search_type" keeps the order in which kinds were
     * added. clearTrackingNames decides which entries survive a new search.
     */
    public LinkedHashSet<String> searchTypes                  = new LinkedHashSet<>();

    public LinkedHashSet<String> searchNames                  = new LinkedHashSet<>();
    public final String                  filterName                   = "Filter";

    public final String                  filterSearchName             = "Filter Search";

    public final String                  partyName                    = "Party";

    public final String                  partySearchName              = "Party Search";
    /**
     * Set by requestSearch and the scroll listener, and cleared when a response or failure
     * arrives. While true, scrolling cannot queue another page.
     */
    public boolean isLoading;
    public int     lastVisiblePosition;
    public int totalItemCount;
    /**
     * searchParameters holds the request sent to the search API. partySizeParameters keeps the
     * last party-size and time selection, which is handed back to the selector dialog when it
     * reopens.
     */
    public AldanoSearchResultParametersBean searchParameters,partySizeParameters;
    /**
     * An item passed in the arguments. appendUnmatchedSelected adds its ID to the option string
     * when it is selected but not matched and not already among the chips.
     */
    public AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean selectedFilterItem;
    /**
     * Posted one second after scrolling stops, and removed again if scrolling resumes before it
     * runs.
     */
    public Runnable      visibleItemsRunnable = this::reportVisibleItems;
    /**
     * Chips shown in the header. updateSelectedFilterOptions clears and rebuilds them from the
     * selected flags in filterData.
     */
    public ArrayList<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> selectedFilterItems = new ArrayList<>();

    private void onItemClicked(View view, int position) {
        // Positions for which getItem returns no restaurant are ignored.
        AldanoDeliveryListBean.ResBean restaurant = searchResultAdapter.getItem(position);
        if (restaurant != null) {
            openRestaurant(position, restaurant);
        }
    }

    private void reportVisibleItems() {
        // Logs a "module_item_view" event for each row in the visible range, using a 1-based rank;
        // for example, position 0 is reported as rank 1.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int last  = layoutManager.findLastVisibleItemPosition();
        int first = layoutManager.findFirstVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            AldanoDeliveryListBean.ResBean restaurant = searchResultAdapter.getItem(i);
            if (restaurant != null) {
                logSearchEvent("module_item_view", restaurant.getRestaurantuid(), (i + 1));
            }
        }
    }

    public final void handlePartySizeResult(Intent data) {
        // A null result means the selection was cleared, so party size and time go back to zero.
        // Either way the label is rebuilt and a fresh search starts from page 0.
        if (data == null) {
            resetPartySize();
        } else {
            restorePartySize(data.getExtras());
        }
        updatePartySizeLabel();
        requestSearch(true);
    }

    public final void restorePartySize(Bundle extra) {
        // Copies the six party and time fields one by one into searchParameters instead of
        // replacing the bean. Keyword, filters and location stay as they are, and if the bundle
        // has no such bean nothing changes.
        Serializable serializable = extra.getSerializable("aldano_selected_party_size_time_of");
        if (serializable instanceof AldanoSearchResultParametersBean) {
            partySizeParameters = (AldanoSearchResultParametersBean) serializable;
            searchParameters.setStartTime(partySizeParameters.getStartTime());
            searchParameters.setEndTime(partySizeParameters.getEndTime());
            searchParameters.setSelectTimeSectionName(partySizeParameters.getSelectTimeSectionName());
            searchParameters.setSelectedAdultsNumber(partySizeParameters.getSelectedAdultsNumber());
            searchParameters.setSelectedChildrenNumber(partySizeParameters.getSelectedChildrenNumber());
            searchParameters.setSelectedPresetDate(partySizeParameters.getSelectedPresetDate());
        }
    }

    public final void restoreSelectedFilterItem(Bundle extra) {
        // Only stores the item. It takes effect in the next updateSelectedFilterOptions, through
        // appendUnmatchedSelected.
        Serializable serializable = extra.getSerializable("aldano_selected_category2filter_item_bean_object_of");
        if (serializable instanceof AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean) {
            selectedFilterItem = (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean) serializable;
        }
    }

    public final void initTextViews() {
        // Both click targets are routed to onViewClicked by bindClickIds.
        View headerView = rootView;
        findTableTextView = headerView.findViewById(R.id.search_result_find_a_table_textview);
        dateTimeTextView = headerView.findViewById(R.id.search_result_date_time_textview);
        bindClickIds(R.id.search_result_date_time_layout, R.id.search_result_filter_view);
        AppUtils.setBold(true, findTableTextView, dateTimeTextView);
    }

    public final void initSelectedFiltersView() {
        // The adapter gets the same selectedFilterItems list that updateSelectedFilterOptions
        // clears and refills, so refreshSelectedFilters only needs to notify it.
        selectedFiltersAdapter = new AldanoSearchResultSelectedFiltersAdapter(activity);
        selectedFiltersAdapter.setItems(selectedFilterItems);
        selectedFiltersRecyclerView.setAdapter(selectedFiltersAdapter);
    }

    public final void restoreSearchResultState(Bundle extra) {
        // Type 1 is the default. Tags passed in from the previous screen are appended to
        // filterTags, and when any exist the "Filter" kind is recorded before the initial Search
        // event is sent.
        int type = extra.getInt("aldano_new_search_result_type", 1);
        try {
            Serializable serializable = extra.getSerializable("filter_data_for_mixpanel");
            if (serializable instanceof List) {
                filterTags.addAll((List<String>) serializable);
                if (!filterTags.isEmpty()) {
                    searchNames.add(filterSearchName);
                    searchTypes.add(filterName);
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
        trackSearchType(type, showContent, realInputKeyword);
    }

    public final void initRecyclerView() {
        // The scroll listener captures this layout manager, so initView must have set it on
        // recyclerView beforehand.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        addScrollListener(layoutManager);

        searchResultAdapter = new AldanoNewSearchResultRecyclerAdapter(activity, searchParameters, this);
        searchResultAdapter.setItems(restaurants);

        // Both footers are inflated from the same layout. The no-more-data copy hides its progress
        // bar and shows a centred text instead.
        loadingView = LayoutInflater.from(activity).inflate(R.layout.loadmore, recyclerView, false);
        noMoreDataView = LayoutInflater.from(activity).inflate(R.layout.loadmore, recyclerView, false);
        final View mProBar = noMoreDataView.findViewById(R.id.load_more_progressbar);
        mProBar.setVisibility(View.GONE);
        final TextView mTextView = noMoreDataView.findViewById(R.id.load_more_textview);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(activity.getString(R.string.no_more_data));
        mTextView.setGravity(Gravity.CENTER);

        View noResultView = LayoutInflater.from(activity).inflate(R.layout.bizsearch_activity_search_result_no_result, recyclerView, false);
        final TextView contactTV = noResultView.findViewById(R.id.activity_search_result_no_result_textview2);
        // The contact text gets its font and a click handler here; its clicks go to onViewClicked,
        // which sends the filters back and finishes the activity.
        initTextViewsNoResult(contactTV);
        final TextView startNewSearch = noResultView.findViewById(R.id.activity_search_result_no_result_textview3);
        AppUtils.setTypeface(activity, startNewSearch, AldanoConstant.opensansRegularFont);

        searchResultAdapter.setOnItemClickListener((view, position) -> {
            onItemClicked(view, position);
        });

        // With no start time chosen (0), time slots are hidden on the rows.
        if (searchParameters != null) {
            searchResultAdapter.setHideTimeSlots(searchParameters.getStartTime() == 0);
        }
        recyclerView.setAdapter(searchResultAdapter);
    }

    /** The no-result view's "contact" text: its font, and a click that sends the filters back. */
    public final void initTextViewsNoResult(TextView contactTV) {
        AppUtils.setTypeface(activity, contactTV, AldanoConstant.opensansRegularFont);
        bindClickViews(contactTV);
    }

    public final void addScrollListener(LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && !noMoreData && totalItemCount <= lastVisiblePosition + loadMoreThreshold) {
                    LogUtils.logErrorMessage("onScrolled ===============" + searchParameters.getPage());
                    // Set right away so that the next scroll events do not queue the same page
                    // again before refreshFooter runs.
                    isLoading = true;
                    // The footer change is posted because RecyclerView rejects adapter
                    // notifications made while it is still inside a scroll callback.
                    recyclerView.post(this::refreshFooter);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (activity == null) return;
                // Only items that stay on screen for a full second after scrolling stops are
                // reported; any new scroll removes the pending report.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.obtainMainHandler().postDelayed(visibleItemsRunnable, 1000);
                } else {
                    activity.obtainMainHandler().removeCallbacks(visibleItemsRunnable);
                }
            }

            private void refreshFooter() {
                // The remove-then-add sequence leaves exactly one loading footer even if one was
                // already attached.
                if (searchResultAdapter != null) {
                    searchResultAdapter.removeFooterView(loadingView);
                    searchResultAdapter.addFooterView(loadingView);
                    searchResultAdapter.notifyDataSetChanged();
                }
                // Passing false keeps the list and the page number, which handleSearchResponse
                // stored from the previous response, so the server returns the following page.
                requestSearch(false);
            }
        });
    }

    public final void updateFromIntent(Intent data) {
        // Handles a new search sent by the host. Each known type first wipes keyword, category,
        // filter selections and sort through resetSearchParameters, then applies only its own
        // field. Party size, time and coordinates are kept.
        if (searchParameters == null) {
            searchParameters = new AldanoSearchResultParametersBean();
        }
        int type = data.getIntExtra("aldano_new_search_result_type", 1);
        showContent = data.getStringExtra("aldano_search_result_show_content");
        realInputKeyword = data.getStringExtra("aldano_search_real_input_keyword_of");

        Serializable filterDataMixpanel = data.getSerializableExtra("filter_data_for_mixpanel");
        if (filterDataMixpanel instanceof List) {
            filterTags.addAll((List<String>) filterDataMixpanel);
        }
        switch (type) {
            // Keyword searches. If the keyword equals the name of an AREA item, applyAreaFilters
            // turns it into a selected area filter and empties the keyword.
            case 1:
            case 4: {
                resetSearchParameters();
                String keyword = data.getStringExtra("aldano_search_keyword_of");
                searchParameters.setKeyword(keyword);
                applyAreaFilters();
                break;
            }
            case 2: {
                resetSearchParameters();
                String cuisine = data.getStringExtra("aldano_selected_cuisine_of");
                searchParameters.setCuisine(cuisine);
                // The cuisine value is matched against item IDs of the CUISINE group as one whole
                // string, so only a single ID can select a chip.
                selectFilterItem("CUISINE", cuisine);
                break;
            }
            case 3: {
                // Location search. It carries its own coordinates and sort, and the location value
                // selects the AREA item whose ID equals it.
                resetSearchParameters();
                searchParameters.setLatitude(data.getStringExtra("aldano_selected_latitude_of"));
                searchParameters.setLongitude(data.getStringExtra("aldano_selected_longitude_of"));
                String locationValue = data.getStringExtra("aldano_selected_locations_of");
                searchParameters.setLocation(locationValue);
                searchParameters.setSortSelectedIndex(data.getIntExtra("aldano_selected_sort_selected_index_of", 1));
                searchParameters.setSortSelectedTitle(data.getStringExtra("aldano_sort_selected_title_of"));
                selectFilterItem("AREA", locationValue);
                break;
            }
            case 5: {
                // Keyword near the current location. It selects the first AREA item only when that
                // item's ID is "Current Location". updateSelectedFilterOptions then turns that
                // selection into distance sort through appendAreaIds.
                resetSearchParameters();
                String keyword = data.getStringExtra("aldano_search_keyword_of");
                searchParameters.setKeyword(keyword);
                searchParameters.setLatitude(data.getStringExtra("aldano_selected_latitude_of"));
                searchParameters.setLongitude(data.getStringExtra("aldano_selected_longitude_of"));
                searchParameters.setSortSelectedIndex(data.getIntExtra("aldano_selected_sort_selected_index_of", 1));
                searchParameters.setSortSelectedTitle(data.getStringExtra("aldano_sort_selected_title_of"));
                for (AldanoSearchResultFilterBean filter : filterData) {
                    if ("AREA".equalsIgnoreCase(filter.getType_name())) {
                        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filter.getList();
                        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean first = items.get(0);
                        if ("Current Location".equalsIgnoreCase(first.getId())) {
                            first.setSelected(true);
                            updateSelectedFilterOptions();
                            break;
                        }
                    }
                }
                break;
            }
            case 6: {
                // Serves search: the value goes into the option parameter and selects the matching
                // item in the SERVES group.
                resetSearchParameters();
                String option = data.getStringExtra("aldano_selected_option_of");
                searchParameters.setOption(option);
                selectFilterItem("SERVES", option);
                break;
            }
            default: {
                break;
            }
        }
        // The steps after the switch run for every type, including unknown ones. They refresh the
        // chips, push the search-bar text to the host, drop all non-party tracking kinds, send the
        // Search event and start a fresh search.
        refreshSelectedFilters();
        dispatchSearchKeyword(showContent, realInputKeyword, type);
        clearTrackingNames(0);
        trackSearchType(type, showContent, realInputKeyword);
        requestSearch(true);
    }

    public final void restoreCategory(Bundle extra) {
        // The category fields are stored both on the fragment and in searchParameters;
        // resetSearchParameters and clearSearchKeyword clear both copies.
        selectedCategoryType = extra.getString("aldano_selected_category_type_of");
        selectedCategoryId = extra.getString("aldano_selected_category_id_of");
        searchParameters.setSelectedCategoryType(selectedCategoryType);
        searchParameters.setSelectedCategoryTitle(extra.getString("aldano_selected_category_title_of"));
        searchParameters.setSelectedCategoryID(selectedCategoryId);
    }

    public final void restoreCuisineOptionLocation(Bundle extra) {
        searchParameters.setCuisine(extra.getString("aldano_selected_cuisine_of"));
        searchParameters.setOption(extra.getString("aldano_selected_option_of"));
        searchParameters.setLocation(extra.getString("aldano_selected_locations_of"));
    }

    public final void restoreLatLng(Bundle extra) {
        searchParameters.setLatitude(extra.getString("aldano_selected_latitude_of"));
        searchParameters.setLongitude(extra.getString("aldano_selected_longitude_of"));
    }

    public final void restoreSort(Bundle extra) {
        // Sort index 1 is the default. resetSearchParameters and applyDistanceSort pair index 1
        // with the popularity title and index 2 with the distance title.
        searchParameters.setSortSelectedIndex(extra.getInt("aldano_selected_sort_selected_index_of", 1));
        searchParameters.setSortSelectedTitle(extra.getString("aldano_sort_selected_title_of"));
    }

    public final void handleSearchResponse(String resultData) {
        // The loading overlay and the refresh spinner are always stopped first, even if parsing
        // fails below.
        animationLayout.setVisibility(View.GONE);
        animationImage.clearAnimation();
        swipeRefreshLayout.setRefreshing(false);
        AldanoDeliveryListBean dto = null;
        try {
            dto = JsonUtils.fromJson(resultData, AldanoDeliveryListBean.class);
        } catch (Exception ex) {
            LogUtils.logException(resultData, ex);
        }
        if (dto != null) {
            // Only code "A120" with a non-null DATA counts as a result. Any other response leaves
            // the list and page as they were, but still clears isLoading.
            if (dto.getCODE().equals("A120") && dto.getDATA() != null) {
                searchArgs = dto.getDATA().getSearch_args();
                // requestSearch has already emptied the list for a fresh search. This clear also
                // drops anything added since, and the scroll puts the new first page at the top.
                if (isReset) {
                    recyclerView.scrollToPosition(0);
                    restaurants.clear();
                }
                List<AldanoDeliveryListBean.ResBean> currentList = dto.getDATA().getRes();

                // An empty or missing page marks the end of the results, so the scroll listener
                // stops asking for more.
                if (currentList == null || currentList.isEmpty()) {
                    noMoreData = true;
                } else {
                    restaurants.addAll(currentList);
                    noMoreData = false;
                }

                try {
                    // The page from the response is stored and sent with the next
                    // requestSearch(false); a non-numeric value is logged and the old page kept.
                    searchParameters.setPage(NumberUtils.parseInt(dto.getDATA().getPage()));
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
        if (searchResultAdapter != null) {
            searchResultAdapter.removeFooterView(loadingView);
            searchResultAdapter.removeFooterView(noMoreDataView);
            // The "no more" footer is only shown under real results. An empty search shows
            // noDataLayout instead.
            if (noMoreData && !restaurants.isEmpty()) {
                searchResultAdapter.addFooterView(noMoreDataView);
            }
            searchResultAdapter.notifyDataSetChanged();
        }
        updateNoDataLayout();
        isLoading = false;
    }

    public final void refreshSelectedFilters() {
        // The header is added or removed to match whether any chips exist, and the no-more footer
        // is dropped each time.
        selectedFiltersAdapter.notifyDataSetChanged();
        if (selectedFilterItems.isEmpty()) {
            searchResultAdapter.removeHeaderView(selectedFiltersRecyclerView);
        } else {
            searchResultAdapter.addHeaderView(selectedFiltersRecyclerView, true);
        }
        searchResultAdapter.removeFooterView(noMoreDataView);
        searchResultAdapter.notifyDataSetChanged();
    }

    public final void resetSearch() {
        // Used when a chip is removed: parameters are rebuilt from the remaining selections, the
        // search restarts from page 0 and the new state is tracked.
        resetFiltersAndRefresh();
        requestSearch(true);
        trackCurrentSearch();
    }

    public final void clearTrackingNames(int type) {
        // Type 0 keeps only the party entries, type 1 removes the party entries, type 2 removes
        // the filter entries, and type 3 keeps filter and party entries. For example, types
        // {Keywords, Party, Filter} become {Party} with type 0.
        switch (type) {
            case 0: {
                // The iterator's remove is used because removing from a LinkedHashSet while a
                // for-each loop walks it throws ConcurrentModificationException.
                for (Iterator<String> itemT = searchTypes.iterator(); itemT.hasNext(); ) {
                    String value = itemT.next();
                    if (!TextUtils.equals(partyName, value)) {
                        itemT.remove();
                    }
                }
                for (Iterator<String> itemN = searchNames.iterator(); itemN.hasNext(); ) {
                    String value = itemN.next();
                    if (!TextUtils.equals(partySearchName, value)) {
                        itemN.remove();
                    }
                }
                break;
            }
            case 1:
                searchNames.remove(partySearchName);
                searchTypes.remove(partyName);
                break;
            case 2:
                searchNames.remove(filterSearchName);
                searchTypes.remove(filterName);
                break;
            case 3:
                clearFilterTrackingNames();
                break;
            default:
                break;
        }
    }

    public final void clearFilterTrackingNames() {
        // Keeps only "Filter" and "Party" in searchTypes and only "Filter Search" and "Party
        // Search" in searchNames; every other entry is removed.
        for (Iterator<String> typeIterator = searchTypes.iterator(); typeIterator.hasNext(); ) {
            String value = typeIterator.next();
            if (!(TextUtils.equals(filterName, value) || TextUtils.equals(partyName, value))) {
                typeIterator.remove();
            }
        }
        for (Iterator<String> nameIterator = searchNames.iterator(); nameIterator.hasNext(); ) {
            String value = nameIterator.next();
            if (!(TextUtils.equals(filterSearchName, value) || TextUtils.equals(partySearchName, value))) {
                nameIterator.remove();
            }
        }
    }

    public final void resetSearchParameters() {
        // Sort goes back to popularity (index 1), while party size, time and coordinates are left
        // alone. filterTags and the chip list are emptied.
        selectedCategoryType = null;
        selectedCategoryId = null;
        searchParameters.setSelectedCategoryID(null);
        searchParameters.setSelectedCategoryTitle(null);
        searchParameters.setSelectedCategoryType(null);
        searchParameters.setCuisine(null);
        searchParameters.setOption(null);
        searchParameters.setLocation(null);
        searchParameters.setFilterDistance(0);
        searchParameters.setSortSelectedTitle(getString(R.string.search_result_sort_item_popularity_title));
        searchParameters.setSortSelectedIndex(1);
        searchParameters.setKeyword(null);
        selectedFilterItems.clear();
        resetFilterTags();
        for (AldanoSearchResultFilterBean filter : filterData) {
            String filterType = filter.getType_name();
            // The location group is reset by clearing its coordinates and distance, and the sort
            // group by renaming it. Every other group is reset by deselecting its items.
            if ("location".equalsIgnoreCase(filterType)) {
                filter.setLatitude("");
                filter.setLongitude("");
                filter.setLocationName("");
                filter.setFilterDistance(0);
            } else if ("sortItemType".equalsIgnoreCase(filterType)) {
                filter.setName(getString(R.string.search_result_sort_item_popularity_title));
            } else {
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filter.getList();
                if (items != null) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
                        item.setSelected(false);
                    }
                }
            }
        }
    }

    public final void clearFilterSelections(AldanoSearchResultFilterBean filter) {
        // A null item list is left as it is.
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filter.getList();
        if (items != null) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
                item.setSelected(false);
            }
        }
    }

    public final void requestSearch(boolean showLoading) {
        // With showLoading true this is a fresh search: page 0, list cleared, no-data view hidden
        // and the rotating overlay shown. With false only the next page is requested and the
        // visible list stays.
        isLoading = true;
        this.isReset = showLoading;
        if (showLoading) {
            searchParameters.setPage(0);
            searchResultAdapter.removeFooterView(loadingView);
            searchResultAdapter.removeFooterView(noMoreDataView);
            restaurants.clear();
            searchResultAdapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);
        }
        Map<String, String> stringMap = searchParameters.getParamsMapV2();
        // The response comes back to onSuccess or onFailure under the API name
        // "api_Delivery_Restaurant_Search".
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Delivery_Restaurant_Search", stringMap, this);
    }

    public final void resetFiltersAndRefresh() {
        // Order matters here. Parameters and chips are rebuilt from the selected flags first, so
        // clearKeywordIfMatched sees which items are now unselected. clearSearchKeyword then runs
        // last.
        updateSelectedFilterOptions();
        clearKeywordIfMatched();
        refreshSelectedFilters();
        clearSearchKeyword();
    }

    public final void updatePartySizeLabel() {
        // An empty label, meaning no people and no start time, shows the placeholder text in grey;
        // otherwise the label is shown in the dark colour.
        String partySize = buildPartySizeLabel();
        if (TextUtils.isEmpty(partySize)) {
            findTableTextView.setTextColor(ContextCompat.getColor(AldanoBaseApplication.instance, R.color.aldanoDarkestGray4));
            dateTimeTextView.setTextColor(ContextCompat.getColor(AldanoBaseApplication.instance, R.color.aldanoDarkestGray4));
            dateTimeTextView.setText(getString(R.string.party_size_date_time));
        } else {
            findTableTextView.setTextColor(ContextCompat.getColor(AldanoBaseApplication.instance, R.color.aldanoDark));
            dateTimeTextView.setTextColor(ContextCompat.getColor(AldanoBaseApplication.instance, R.color.aldanoDark));
            dateTimeTextView.setText(partySize);
        }
    }

    public final void clearKeywordIfMatched() {
        // When the shown keyword came from a filter item that the user has now deselected, the
        // keyword is dropped. This stops the old text from still narrowing the search.
        if (TextUtils.isEmpty(showContent)) {
            return;
        }
        outer:
        for (AldanoSearchResultFilterBean categoryFilterData : filterData) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemFilterData = categoryFilterData.getList();
            String filterName = categoryFilterData.getType_name();
            if (itemFilterData != null) {
                // CUISINE items are only compared when the search-bar text starts with the cuisine
                // prefix, which is the format string filled with an empty argument. AREA items are
                // always compared.
                if ("AREA".equalsIgnoreCase(filterName) || ("CUISINE".equalsIgnoreCase(filterName) && searchBarText.startsWith(getString(R.string.activity_search_result_cuisine_search_type, "")))) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : itemFilterData) {
                        if (showContent.equalsIgnoreCase(item.getName()) && !item.isSelected()) {
                            searchBarText = showContent = realInputKeyword = "";
                            searchParameters.setKeyword("");
                            clearTrackingNames(0);
                            // The labelled break stops both loops after the first match.
                            break outer;
                        }
                    }
                }
            }
        }
    }

    public final void applyAreaFilters() {
        // Turns a keyword that exactly names an AREA item (ignoring case) into a selected area
        // filter. The item's ID is appended to the location parameter and the keyword is emptied,
        // so the search runs by area instead of by text.
        if (TextUtils.isEmpty(showContent)) {
            return;
        }
        for (AldanoSearchResultFilterBean categoryFilterData : filterData) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemFilterData = categoryFilterData.getList();
            if (itemFilterData != null && "AREA".equalsIgnoreCase(categoryFilterData.getType_name())) {
                for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : itemFilterData) {
                    if (showContent.equalsIgnoreCase(item.getName())) {
                        // Items that are already selected or have an empty ID are skipped, so
                        // calling this twice does not append the same ID twice.
                        if (!item.isSelected() && !TextUtils.isEmpty(item.getId())) {
                            addSelectedFilter(item);
                            item.setSelected(true);
                            appendLocationId(item.getId());
                            addFilterNameTag(categoryFilterData.getType_name(), item);
                            searchParameters.setKeyword("");
                        }
                    }
                }
            }
        }
    }

    public void sendFilterResult() {
        // Result code 1120 hands the current filter groups back to the launching activity;
        // onViewClicked calls this just before finishing.
        Intent intent = new Intent();
        intent.putExtra("aldano_selected_filter_data_of", filterData);
        activity.setResult(1120, intent);
    }

    public final void addSelectedFilter(AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item) {
        // indexOf relies on the item's equals, so the same item is never added to the chips twice.
        if (selectedFilterItems.indexOf(item) < 0) {
            selectedFilterItems.add(item);
        }
    }

    public final void clearSearchKeyword() {
        // Only runs when the search bar is empty. It then clears keyword and category, both in the
        // fields and in searchParameters, and tells the host through code 1145 with empty strings.
        if (TextUtils.isEmpty(searchBarText)) {
            Bundle argData = new Bundle();
            showContent = searchBarText = realInputKeyword = "";
            searchParameters.setKeyword("");
            searchParameters.setSelectedCategoryType("");
            searchParameters.setSelectedCategoryID("");
            searchParameters.setSelectedCategoryTitle("");
            selectedCategoryType = selectedCategoryId = null;
            argData.putString("aldano_search_real_input_keyword_of", realInputKeyword);
            argData.putString("aldano_search_result_show_content", searchBarText);
            activity.onDataReceive(1145, argData);
        }
    }

    /**
     * 设置搜索选项tag，给Mixpanel上报用
     */
    public final void addFilterNameTag(String type, AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean) {
        // Items with ID "0", ID "Current Location", an empty ID, an empty name or no selection
        // produce no tag. For example, type "CUISINE" with name "Thai" adds "[CUISINE,Thai]".
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getId()) && !TextUtils.equals(itemBean.getId(), "0") && !TextUtils.equals(itemBean.getId(), "Current Location") && itemBean.isSelected()) {
            String value = itemBean.getName();
            if (!TextUtils.isEmpty(value)) {
                value = String.format("[%s,%s]", type, value);
                filterTags.add(value);
            }
        }
    }

    public final void updateHideTimeSlots() {
        // Repeats the rule from initRecyclerView after the party time changes: time slots are
        // hidden while the start time is 0.
        if (searchResultAdapter != null && searchParameters != null) {
            searchResultAdapter.setHideTimeSlots(searchParameters.getStartTime() == 0);
        }
    }

    public final void appendUnmatchedSelected(StringBuilder output, AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean) {
        // The item is skipped when it is null, flagged as matched or not selected. It is also
        // skipped when a chip with the same non-empty ID already exists.
        if (filterItemBean == null || filterItemBean.isMatched() || !filterItemBean.isSelected()) {
            return;
        }
        boolean found = false;
        for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean selected : selectedFilterItems) {
            if (selected != null && !TextUtils.isEmpty(selected.getId()) && selected.getId()
                    .equals(filterItemBean.getId())) {
                found = true;
                break;
            }
        }
        if (!found) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = new ArrayList<>();
            list.add(filterItemBean);
            // Goes through appendSelectedIds with an empty type, so the ID gets a trailing "-"
            // like the others and any tag it adds reads "[,name]".
            appendSelectedIds("", output, list);
        }
    }

    public final void dispatchSearchKeyword(String keyword, String realKeyword, int type) {
        // Each branch sends code 1145 to the host with the real input keyword. For cuisine (2) and
        // location (3) the search-bar text gets a formatted prefix and the shown content is empty.
        // Serves (6) shows the raw keyword with empty content, and every other type sends the
        // keyword as both.
        Bundle args = new Bundle();
        switch (type) {
            case 2: {
                args.putString("aldano_search_real_input_keyword_of", realKeyword);
                searchBarText = getString(R.string.activity_search_result_cuisine_search_type, keyword);
                args.putString("aldano_search_result_show_content", "");
                activity.onDataReceive(1145, args);
                break;
            }
            case 3:
                args.putString("aldano_search_real_input_keyword_of", realKeyword);
                searchBarText = getString(R.string.activity_search_result_location_search_type, keyword);
                args.putString("aldano_search_result_show_content", "");
                activity.onDataReceive(1145, args);
                break;
            case 6: {
                args.putString("aldano_search_real_input_keyword_of", realKeyword);
                searchBarText = keyword;
                args.putString("aldano_search_result_show_content", "");
                activity.onDataReceive(1145, args);
                break;
            }
            case 1:
            case 4:
            default: {
                args.putString("aldano_search_real_input_keyword_of", realKeyword);
                searchBarText = keyword;
                args.putString("aldano_search_result_show_content", keyword);
                activity.onDataReceive(1145, args);
                break;
            }
        }
    }

    public final void appendLocationId(String id) {
        // Joins IDs with "-". For example, "" with id 34 gives "34", "12-" gives "12-34", and "12"
        // gives "12-34".
        String location = searchParameters.getLocation();
        if (TextUtils.isEmpty(location)) {
            searchParameters.setLocation(id);
        } else if (location.endsWith("-")) {
            searchParameters.setLocation(String.format("%s%s", location, id));
        } else {
            searchParameters.setLocation(String.format("%s-%s", location, id));
        }
    }

    public final void showPartySizeSelector() {
        // The last selection is passed in so the dialog can open on it. onEventMessage handles the
        // "return_party_size_time_params_action" event that carries a selection back.
        Bundle args = new Bundle();
        args.putSerializable("aldano_selected_parameter_bean", partySizeParameters);
        Object serviceInstance = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        // When the tools module service is not registered, nothing is shown.
        if (serviceInstance instanceof ToolsModuleService) {
            RxDialogFragment dialogFragment = ((ToolsModuleService) serviceInstance).getSearchPartySizeTimeSelector();
            dialogFragment.setArguments(args);
            try {
                dialogFragment.show(activity.getSupportFragmentManager(), "searchPaxTimeSelector");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    public final void openMap() {
        // Does nothing while there are no results. Otherwise the party, time, search position and
        // results are passed to one map screen, chosen first by special city, then by Huawei
        // device, and otherwise the Google map.
        if (!restaurants.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putLong("aldano_selected_start_date", searchParameters.getStartTime());
            bundle.putLong("aldano_selected_end_date", searchParameters.getEndTime());
            bundle.putInt("aldano_selected_adult_number_of", searchParameters.getSelectedAdultsNumber());
            bundle.putInt("aldano_selected_child_number_of", searchParameters.getSelectedChildrenNumber());
            bundle.putString("selected_preset_date", searchParameters.getSelectedPresetDate());
            bundle.putString("search_position_latitude", searchParameters.getLatitude());
            bundle.putString("search_position_longitude", searchParameters.getLongitude());

            bundle.putSerializable("search_result_gaode_map_list_info", buildSearchItems());
            if (AppUtils.isInSpecialCity()) {
                Router.getInstance().openUri(activity, "DDComp://bizsearch/AldanoSearchResultNewGaoDeMapActivity", bundle);
                getActivity().overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            } else if (AppUtils.isHuawei()) {//有华为设备
                Router.getInstance().openUri(activity, "DDComp://bizsearch/AldanoSearchResultHuaweiMapActivity", bundle);
                getActivity().overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            } else {//其它用google map
                Router.getInstance().openUri(activity, "DDComp://bizsearch/AldanoSearchResultNewGoogleMapActivity", bundle);
                getActivity().overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            }

        }

    }

    public final String buildPartySizeLabel() {
        // With 2 adults and 1 child, a start time and an end time of 0, the label reads "3 <pax> •
        // <date> • 7:30pm". With an end time the last part becomes "7pm - 9pm".
        StringBuilder labelBuilder = new StringBuilder();
        int partySize = searchParameters.getSelectedAdultsNumber() + searchParameters.getSelectedChildrenNumber();
        if (partySize != 0) {
            labelBuilder.append(partySize);
            labelBuilder.append(" ");
            labelBuilder.append(getString(R.string.pax_capital));
        }
        String timezone = CityCache.getInstance().getTimezone();
        long start = searchParameters.getStartTime();
        long end = searchParameters.getEndTime();
        // The date and time parts are appended only when there is a start time. With a start time
        // but 0 people the label begins with " • ".
        if (start != 0) {
            String selectedPresetDate = DateFormatHelper.formatDateInfo(start, timezone, true);
            labelBuilder.append(" • ");
            labelBuilder.append(selectedPresetDate);
            labelBuilder.append(" • ");
            if (end == 0) {
                labelBuilder.append(DateUtils.formatDate(start, "h:mma", timezone).toLowerCase());
            } else {
                labelBuilder.append(DateUtils.formatDate(start, "ha", timezone).toLowerCase());
                labelBuilder.append(" - ");
                labelBuilder.append(DateUtils.formatDate(end, "ha", timezone).toLowerCase());
            }
        }
        return labelBuilder.toString();
    }

    public final void trackSearchType(int searchType, String keyword, String realKeyword) {
        // Type 4 (the search button) is sent as a keyword search named "Search Button". Types 5
        // and 6, and any other type, send no Search event.
        switch (searchType) {
            case 1: {
                trackSearch("Keywords", keyword, realKeyword);
                break;
            }
            case 2: {
                trackSearch("Cuisine", keyword, realKeyword);
                break;
            }
            case 3: {
                trackSearch("Location", keyword, realKeyword);
                break;
            }
            case 4: {
                trackSearch("Keywords", "Search Button", realKeyword);
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void trackSearch(String searchType, String searchName, String searchInput) {
        // Empty type or name values are not added, which lets trackCurrentSearch send an event
        // without adding a new kind. The sets only grow until clearTrackingNames trims them.
        if (!TextUtils.isEmpty(searchType)) {
            searchTypes.add(searchType);
        }
        if (!TextUtils.isEmpty(searchName)) {
            searchNames.add(searchName);
        }
        trackingParams.clear();
        if (filterTags == null || filterTags.isEmpty()) {
            trackingParams.put("filters", "No Filters Applied");
        } else {
            try {
                String mvalue = JsonUtils.toJson(filterTags);
                // Quotes are stripped from the JSON array; for example, ["[CUISINE,Thai]"] becomes
                // [[CUISINE,Thai]].
                mvalue = mvalue.replaceAll("\"", "");
                trackingParams.put("filters", mvalue);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        if (!TextUtils.isEmpty(searchInput)) {
            trackingParams.put("search_input", searchInput);
        }
        trackingParams.put("search_name", JsonUtils.toJson(searchNames));
        trackingParams.put("search_type", JsonUtils.toJson(searchTypes));
        String stringValue = NumberUtils.valueToString(searchParameters.getSelectedAdultsNumber());
        if (!TextUtils.isEmpty(stringValue)) {
            trackingParams.put("adult", stringValue);
        }
        stringValue = NumberUtils.valueToString(searchParameters.getSelectedChildrenNumber());
        if (!TextUtils.isEmpty(stringValue)) {
            trackingParams.put("children", stringValue);
        }
        // Times are sent in seconds, and a zero start or end is left out.
        long startTime = searchParameters.getStartTime() / 1000;
        if (startTime != 0) {
            trackingParams.put("start_time", startTime);
        }
        long endTime = searchParameters.getEndTime() / 1000;
        if (endTime != 0) {
            trackingParams.put("end_time", endTime);
        }
        trackingParams.put("sort_type", searchParameters.getSortTrackingValue());
        AnalyticsTracker.addLocationToMap(trackingParams);
        AnalyticsTracker.trackEvent("Search", trackingParams);
    }

    public void trackRestaurantClick(String eventKey, AldanoDeliveryListBean.ResBean resBean, int position) {
        // Uses its own map rather than the shared trackingParams field, so a click event does not
        // disturb the state of the Search event.
        Map<String, Object> trackingParams = new HashMap<>();
        trackingParams.put("search_input", realInputKeyword);
        trackingParams.put("search_tab", "Restaurants");
        trackingParams.put("search_type", "reservable_only");
        trackingParams.put("vendor_type", JsonUtils.toJson(resBean.getVendor_type()));
        int intValue = searchParameters.getSelectedAdultsNumber();
        if (intValue != 0) {
            trackingParams.put("adult", intValue);
        }
        intValue = searchParameters.getSelectedChildrenNumber();
        if (intValue != 0) {
            trackingParams.put("children", intValue);
        }
        // The date and start time are only added when a start time was chosen; the date is
        // formatted in the city's timezone.
        long dateValue = searchParameters.getStartTime();
        if (dateValue != 0) {
            String timezone = CityCache.getInstance().getTimezone();
            trackingParams.put("date", DateUtils.formatDate(dateValue, "yyyy-MM-dd", timezone));
            trackingParams.put("start_time", dateValue / 1000);
        }
        dateValue = searchParameters.getEndTime();
        if (dateValue != 0) {
            trackingParams.put("end_time", dateValue / 1000);
        }
        AnalyticsTracker.addLocationToMap(trackingParams);
        trackingParams.put("id_type", "restaurantuid");
        trackingParams.put("restaurantuid/variant_id/categoryid", resBean.getRestaurantuid());// 商户ID
        if (searchArgs != null) {
            AldanoRecommendRestaurantsTypeContentArgsBean restaurantSearchArgs = searchArgs.getArgs();
            if (restaurantSearchArgs != null) {
                trackingParams.put("ab", restaurantSearchArgs.getAb());
                trackingParams.put("mt", restaurantSearchArgs.getMt());
                trackingParams.put("pvid", restaurantSearchArgs.getPvid());
            }
        }
        // The rank comes in already 1-based from openRestaurant.
        trackingParams.put("rank", position);
        if (filterTags == null || filterTags.isEmpty()) {
            trackingParams.put("filters", "No Filters Applied");
        } else {
            try {
                String value = JsonUtils.toJson(filterTags);
                value = value.replaceAll("\"", "");
                trackingParams.put("filters", value);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        AnalyticsTracker.trackEvent(eventKey, trackingParams);
    }

    @Override
    public void initData() {
        // A new parameters bean is created on every call, and all argument values are written into
        // it.
        searchParameters = new AldanoSearchResultParametersBean();
        Bundle bundle = getArguments();
        if (null != bundle) {
            showContent = bundle.getString("aldano_search_result_show_content");
            searchBarText = bundle.getString("search_result_search_bar_text");
            realInputKeyword = bundle.getString("aldano_search_real_input_keyword_of");
            restoreCategory(bundle);
            searchParameters.setKeyword(bundle.getString("aldano_search_keyword_of"));
            restoreLatLng(bundle);
            restoreCuisineOptionLocation(bundle);
            restoreSort(bundle);
            Serializable filterSerializable = bundle.getSerializable("aldano_selected_filter_data_of");
            if (filterSerializable instanceof ArrayList) {
                filterData.addAll((ArrayList) filterSerializable);
            }
            restorePartySize(bundle);
            updateHideTimeSlots();
            updatePartySizeLabel();
            // filterTags must exist before applyAreaFilters can add tags, and the selected item
            // must be restored before updateSelectedFilterOptions reads it through
            // appendUnmatchedSelected.
            resetFilterTags();
            applyAreaFilters();
            restoreSelectedFilterItem(bundle);
            updateSelectedFilterOptions();
            restoreSearchResultState(bundle);
            dispatchSearchKeyword(showContent, realInputKeyword, bundle.getInt("aldano_new_search_result_type", 1));
        }
        // The adapters are built after the arguments are read, so the result adapter gets the
        // filled parameters bean and the header reflects the restored chips.
        initRecyclerView();
        initSelectedFiltersView();
        refreshSelectedFilters();
        registerEventBus();
        requestSearch(true);
        // Location is only requested when the arguments carried no coordinates;
        // locationResultSuccess restarts the search only under distance sort.
        if (TextUtils.isEmpty(searchParameters.getLatitude()) || TextUtils.isEmpty(searchParameters.getLongitude())) {
            locationHelper = new LocationHelper();
            locationHelper.requestLocation(activity, true, false, 1003, this);
        }
    }

    /**
     * 记录搜索事件
     *
     * @param templateEvent 模版事件
     * @param jsonStr       餐厅ID
     * @param rank          搜索结果的排名
     */
    public void logSearchEvent(String templateEvent, String jsonStr, int rank) {
        // Post to firebase logEvent
        final Bundle bundle = new Bundle();
        // A user_id is only added when a user is logged in.
        bundle.putString("device_token", AppUtils.getUuid());
        if (UserCache.getInstance().isLoggedIn()) {
            bundle.putString("user_id", UserCache.getInstance().getUid());
        }
        bundle.putString("restaurant_id", jsonStr);
        String languageCode = ConfigurationCache.getInstance().getLanguageCode();
        String cityCode = CityCache.getInstance().getCityCode();
        // Rank is 1-based; for example language "en", city "sg" and rank 3 give
        // "aldano_android.en.sg.search_results.restaurant_search.1.3".
        String spmId = String.format(Locale.getDefault(), "aldano_android.%s.%s.search_results.restaurant_search.%d.%d", languageCode, cityCode, 1, rank);
        bundle.putString("spm_id", spmId.toLowerCase());
        bundle.putString("search_term", realInputKeyword);
        bundle.putString("autocomplete", showContent);
        // Start and end are joined as seconds, for example "0,0" when no time was chosen.
        bundle.putString("reservation_time", searchParameters.getStartTime() / 1000 + "," + searchParameters.getEndTime() / 1000);
        bundle.putInt("adults", searchParameters.getSelectedAdultsNumber());
        bundle.putInt("children", searchParameters.getSelectedChildrenNumber());
        // Read filters value
        StringBuilder filters = new StringBuilder();
        // The cuisine ID string and the serves ID string are joined with "-"; for example, cuisine
        // "3-5" and serves "7" give "3-5-7". The key is left out when both are empty.
        String cuisine = searchParameters.getCuisine();
        String serves = searchParameters.getOption();
        if (!TextUtils.isEmpty(cuisine)) {
            filters.append(cuisine);
        }
        if (TextUtils.isEmpty(filters)) {
            // No cuisine filters
            if (!TextUtils.isEmpty(serves)) {
                filters.append(serves);
            }
        } else {
            // Append serves
            if (!TextUtils.isEmpty(serves)) {
                filters.append("-");
                filters.append(serves);
            }
        }
        if (!TextUtils.isEmpty(filters)) {
            bundle.putString("filters", filters.toString());
        }
        // The ab, mt and pvid values are only added once a response has supplied searchArgs.
        if (searchArgs != null) {
            AldanoRecommendRestaurantsTypeContentArgsBean bean = searchArgs.getArgs();
            if (bean != null) {
                bundle.putString("ab", bean.getAb());
                bundle.putString("mt", bean.getMt());
                bundle.putString("pvid", bean.getPvid());
            }
        }
        FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent(templateEvent, bundle);
    }

    @Override
    public void initView() {
        View fragmentView = rootView;
        // Finds and configures the views that initData and the request code later use.
        swipeRefreshLayout = fragmentView.findViewById(R.id.activity_search_result_swipe_fresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = fragmentView.findViewById(R.id.activity_search_result_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // addScrollListener later casts this layout manager to LinearLayoutManager.
        recyclerView.setLayoutManager(layoutManager);

        bindClickIds(R.id.search_result_map_imageview);

        initTextViews();

        animationLayout = fragmentView.findViewById(R.id.activity_search_result_animation_relativelayout);
        animationImage = fragmentView.findViewById(R.id.activity_search_result_animation_frame_imageview);
        TextView animationTextView = fragmentView.findViewById(R.id.activity_search_result_animation_textview);
        AppUtils.setTypeface(activity, animationTextView, AldanoConstant.opensansSemiboldFont);

        initRotateAnimation();

        wishlistTextView = fragmentView.findViewById(R.id.activity_search_result_wishlist_animation_textview);
        // Brought to the front so the wishlist message draws above the list and the loading
        // overlay.
        wishlistTextView.bringToFront();
        AppUtils.setTypeface(activity, wishlistTextView, AldanoConstant.opensansSemiboldFont);
        noDataLayout = fragmentView.findViewById(R.id.search_result_restaurant_no_data_layout);
        // The chips list is inflated against recyclerView so it can become an adapter header; its
        // own layout manager scrolls horizontally.
        selectedFiltersRecyclerView = (RecyclerView) LayoutInflater.from(activity)
                .inflate(R.layout.book_fragment_search_result_selected_filter_layout, recyclerView, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        selectedFiltersRecyclerView.setLayoutManager(layoutManager2);
    }

    public final void initRotateAnimation() {
        // One full turn around the view's centre every 5 seconds, repeating without end at
        // constant speed, until handleSearchResponse or onFailure clears it.
        rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public final void updateSelectedFilterOptions() {
        // Rebuilds three dash-joined ID strings from the selected flags in filterData. CUISINE
        // items go to the cuisine string, AREA items to the location string, and every other group
        // to the option string. The chips and tags are rebuilt along the way.
        StringBuilder optionString, localString, cuisineString;
        optionString = new StringBuilder();
        cuisineString = new StringBuilder();
        localString = new StringBuilder();
        selectedFilterItems.clear();
        resetFilterTags();
        if (filterData != null && !filterData.isEmpty()) {
            for (int j = 0; j < filterData.size(); j++) {
                AldanoSearchResultFilterBean data = filterData.get(j);
                String filterType = data.getType_name();
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemList = data.getList();
                if ("CUISINE".equalsIgnoreCase(filterType)) {
                    appendSelectedIds(filterType, cuisineString, itemList);
                } else if ("AREA".equalsIgnoreCase(filterType)) {
                    // AREA items go through appendAreaIds so that "Current Location" switches the
                    // sort instead of adding an ID.
                    appendAreaIds(filterType, localString, itemList);
                } else {
                    appendSelectedIds(filterType, optionString, itemList);
                }
            }
            appendUnmatchedSelected(optionString, selectedFilterItem);
            // Each ID is followed by "-", so the last character is removed; for example, selected
            // IDs 3 and 5 give "3-5-", which becomes "3-5".
            if (!TextUtils.isEmpty(cuisineString)) {
                cuisineString.deleteCharAt(cuisineString.length() - 1);
            }
            if (!TextUtils.isEmpty(optionString)) {
                optionString.deleteCharAt(optionString.length() - 1);
            }
            if (!TextUtils.isEmpty(localString)) {
                localString.deleteCharAt(localString.length() - 1);
            }
        }
        // With no filter groups, all three parameters become empty strings.
        searchParameters.setOption(optionString.toString());
        searchParameters.setCuisine(cuisineString.toString());
        searchParameters.setLocation(localString.toString());
    }

    public final ArrayList<AldanoSearchResultItemBean> buildSearchItems() {
        // Converts each loaded restaurant into the item type the map screens take. One
        // StringBuilder is reused for the price, location and cuisine text.
        ArrayList<AldanoSearchResultItemBean> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < restaurants.size(); i++) {
            AldanoDeliveryListBean.ResBean res = restaurants.get(i);
            AldanoSearchResultItemBean item = new AldanoSearchResultItemBean();
            item.setCoordinate(res.getCoordinate());
            item.setVendor_type("reservable");
            List<String> gps = res.getGps();
            // The gps list is read as longitude first and latitude second, and only when it has at
            // least two entries.
            if (gps != null && gps.size() >= 2) {
                item.setLongtitude(gps.get(0));
                item.setLatitude(gps.get(1));
            }
            item.setUid(res.getRestaurantuid());
            item.setName(res.getRestaurant_name());
            item.setAddress(res.getW_address());
            item.setLogo(res.getLogo_url());
            item.setWidget_url(res.getWidget_url());
            item.setNo_pay_need_widget(res.getNo_pay_need_widget());
            appendPriceText(sb, res, item);
            appendLocations(sb, res, item);
            appendCuisines(sb, res, item);
            item.setDistance_show(res.getDistance());
            item.setStaffpicks(res.getStaffpicks());
            List<AldanoSearchResultItemBean.Timeslots> slots = res.getTime_slots();
            // Every time slot is marked available before the list is passed on.
            for (AldanoSearchResultItemBean.Timeslots slot : slots) {
                slot.setAvailable(1);
            }
            item.setTimeslots(slots);
            item.setPromotion_description(res.getRestaurant_promo_description());
            items.add(item);
        }
        return items;
    }

    public final void appendCuisines(StringBuilder sb, AldanoDeliveryListBean.ResBean restaurant, AldanoSearchResultItemBean item) {
        // Entries are joined with ", " and the separator also follows the last one; for example,
        // ["Thai","Seafood"] gives "Thai, Seafood, ".
        List<String> cuisineArray = restaurant.getCuisines();
        if (cuisineArray != null) {
            sb.setLength(0);
            for (String c : cuisineArray) {
                sb.append(c).append(", ");
            }
            item.setCuisine(sb.toString());
        }
    }

    public final void appendLocations(StringBuilder sb, AldanoDeliveryListBean.ResBean restaurant, AldanoSearchResultItemBean item) {
        // Same joining as appendCuisines; a null list leaves the item's location unset.
        List<String> locationArray = restaurant.getLocations();
        if (locationArray != null) {
            sb.setLength(0);
            for (String l : locationArray) {
                sb.append(l).append(", ");
            }
            item.setLocation(sb.toString());
        }
    }

    public final void appendPriceText(StringBuilder sb, AldanoDeliveryListBean.ResBean restaurant, AldanoSearchResultItemBean item) {
        // The builder is emptied first because it still holds text from the previous restaurant.
        sb.setLength(0);
        AldanoSearchResultDeliveryAdapter.appendPrice(restaurant, sb);
        item.setPrice(sb.toString());
    }

    @Override
    public void locationResultSuccess(String sourceType, boolean latlngChanged, String latitude, String longitude, int type) {
        // The coordinates are always stored. A fresh search is only needed under sort index 2
        // (distance), because the other sorts do not depend on the position.
        searchParameters.setLatitude(latitude);
        searchParameters.setLongitude(longitude);
        if (searchParameters.getSortSelectedIndex() == 2) {
            ApiRequestHelper.getInstance().cancelRequest("api_Restaurants_Get_sa_res");
            requestSearch(true);
        }

    }

    @Override
    public void locationResultError(boolean hasProblem, int state, int errorCode) {
        //NOOP
    }

    public final void appendSelectedIds(String type, StringBuilder output,
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list) {
        // Appends each selected item's ID followed by "-", adds its tag and adds it as a chip.
        // updateSelectedFilterOptions trims the trailing "-" afterwards.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int j = 0; j < list.size(); j++) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = list.get(j);
            if (itemBean.isSelected()) {
                output.append(itemBean.getId());
                output.append("-");
                addFilterNameTag(type, itemBean);
                addSelectedFilter(itemBean);
            }
        }
    }

    public final void showWishlistAnimation(boolean favourite) {
        // The text fades from fully opaque to transparent over 3 seconds. fillAfter keeps it
        // transparent afterwards, even though the view stays VISIBLE.
        if (favourite) {
            wishlistTextView.setText(getString(R.string.wishlisted));
        } else {
            wishlistTextView.setText(getString(R.string.un_wishlisted));
        }
        wishlistTextView.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(3000);
        anim.setFillAfter(true);
        wishlistTextView.startAnimation(anim);
    }

    /**
     * 选中当前位置时按距离排序，否则按热度排序
     */
    public final void applyDistanceSort(boolean isAsc) {
        // Returns early while update is applying a sort ID from the filter dialog. Otherwise true
        // sets distance sort (index 2) and false sets popularity (index 1).
        if (isSortUpdating) {
            return;
        }
        if (isAsc) {
            searchParameters.setSortSelectedTitle(getString(R.string.search_result_sort_item_distance_title));
            searchParameters.setSortSelectedIndex(2);
        } else {
            searchParameters.setSortSelectedTitle(getString(R.string.search_result_sort_item_popularity_title));
            searchParameters.setSortSelectedIndex(1);
        }
    }

    /**
     * 初始化筛选tags
     */
    public final void resetFilterTags() {
        // Creates the list on first use and empties it afterwards, so later code can add to it
        // without a null check.
        if (filterTags == null) {
            filterTags = new ArrayList<>();
        } else {
            filterTags.clear();
        }
    }

    /**
     * 清除用户民上次搜索的PartySize信息
     */
    public final void resetPartySize() {
        // A new empty selection replaces the old one, so the selector dialog opens blank the next
        // time. All party and time fields in the request are set back to zero or empty.
        partySizeParameters = new AldanoSearchResultParametersBean();
        searchParameters.setSelectedPresetDate("");
        searchParameters.setSelectedAdultsNumber(0);
        searchParameters.setSelectedChildrenNumber(0);
        searchParameters.setEndTime(0);
        searchParameters.setStartTime(0);
        searchParameters.setSelectTimeSectionName("");
    }

    public final void openRestaurant(int position, final AldanoDeliveryListBean.ResBean resBean) {
        // The booking details carry the current time and party size, so the restaurant page can
        // open on the same selection.
        Bundle origin_url_detail_bundle = new Bundle();
        origin_url_detail_bundle.putString("source", "Search Result");
        AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
        bean.setRestaurantUID(resBean.getRestaurantuid());
        bean.setBookingDate(searchParameters.getStartTime());
        bean.setEndBookingDate(searchParameters.getEndTime());
        bean.setAdults(NumberUtils.valueToString(searchParameters.getSelectedAdultsNumber()));
        bean.setChildren(NumberUtils.valueToString(searchParameters.getSelectedChildrenNumber()));
        origin_url_detail_bundle.putSerializable("aldanoBookingDetailsBean", bean);
        String originUrl = resBean.getLink();
        // The link is parsed as JSON. Index "4" is dispatched together with the booking bundle,
        // and any other index dispatches the parsed bean; a parse failure is logged and the
        // analytics below still run.
        if (!TextUtils.isEmpty(originUrl)) {
            try {
                SocialNotificationBean socialNotificationBean = JsonUtils.parseJson(originUrl, SocialNotificationBean.class);
                if (socialNotificationBean != null) {
                    socialNotificationBean.setSourceFrom("Search Result");
                    if ("4".equals(socialNotificationBean.getIndex())) {
                        AldanoNotificationModel.dispatchIndexWithExtras(activity, socialNotificationBean.getIndex(), origin_url_detail_bundle);
                    } else {
                        AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
                    }
                }
            } catch (Exception e) {
                LogUtils.logErrorMessage(e);
            }
        }
        // The search_data_source event is only reported when LogUtils.shouldLog() returns false.
        if (!LogUtils.shouldLog()) {
            String source = resBean.getSearch_data_source();
            if (!TextUtils.isEmpty(source)) {
                Map<String, Object> params = new HashMap<>();
                params.put("search_data_source", source);
                AnalyticsReporter.getInstance().trackEvent("SearchResult_Click_Restaurant", params);
            }
        }
        String uid = resBean.getRestaurantuid();
        // Both events get a 1-based rank, so position 0 becomes rank 1.
        logSearchEvent("module_item_click", uid, position + 1);
        trackRestaurantClick("Search_Click", resBean, position + 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bizsearch_fragment_search_result_restaurant_layout_v2;
    }

    // 提供搜索参数和筛选数据
    @Override
    public Bundle onDataProvide() {
        // The host reads the live parameters bean and filter list through this, as they stand when
        // it asks.
        Bundle data = new Bundle();
        data.putSerializable("search_result_parameter_bean", searchParameters);
        data.putSerializable("aldano_selected_filter_data_of", filterData);
        return data;
    }

    /**
     * 注册事件
     */
    public final void registerEventBus() {
        // Must be paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from reaching a fragment whose views are gone. The
        // location helper is only released when initData created one.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (null != locationHelper) {
            locationHelper.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // Wishlist actions only show a message. The party-size action stores the returned bean, or
        // an empty one, and reruns the search.
        String action = event.getMessageAction();
        switch (action) {
            case "favourite_restaurant": {// 关注
                showWishlistAnimation(true);
                break;
            }
            case "disfavourite_restaurant": {// 取消关注
                showWishlistAnimation(false);
                break;
            }
            case "return_party_size_time_params_action": {
                Bundle argBundle = event.getExtra();
                Serializable bean = argBundle.getSerializable("aldano_selected_party_size_time_of");
                if (bean instanceof AldanoSearchResultParametersBean) {
                    partySizeParameters = (AldanoSearchResultParametersBean) bean;
                } else {
                    partySizeParameters = new AldanoSearchResultParametersBean();
                }
                // The intent is never null here, so handlePartySizeResult always takes the restore
                // path; a bundle without a bean leaves the earlier values in searchParameters.
                Intent data = new Intent();
                data.putExtras(argBundle);
                handlePartySizeResult(data);
                // After the "Party" kind is recorded, clearTrackingNames(0) keeps it through later
                // searches.
                trackSearch("Party", "Party Search", realInputKeyword);
                updateHideTimeSlots();
                break;
            }
        }
    }

    @Override
    public void onSuccess(String apiName, String result) {
        // Responses that arrive after the activity is gone are dropped before touching any views.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        activity.dismissProgressDialog();
        try {
            // Only the search API is handled; exceptions while applying the response are logged
            // with the raw result.
            if (apiName.equals("api_Delivery_Restaurant_Search")) {
                handleSearchResponse(result);
            }
        } catch (Exception e) {
            LogUtils.logException(result, e);
        }
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        // Shuts down every loading indicator, removes both footers and clears isLoading, so
        // scrolling can try the same page again. The cached response for this API is also dropped.
        handleNetworkError(error);
        activity.dismissProgressDialog();
        isLoading = false;
        ApiResponseCache.getInstance()
                .removeResponse(apiName);
        animationLayout.setVisibility(View.GONE);
        animationImage.clearAnimation();
        swipeRefreshLayout.setRefreshing(false);
        if (searchResultAdapter != null) {
            searchResultAdapter.removeFooterView(loadingView);
            searchResultAdapter.removeFooterView(noMoreDataView);
            searchResultAdapter.notifyDataSetChanged();
        }
        updateNoDataLayout();
    }

    @Override
    public void onRefresh() {
        // A pull restarts from page 0 with the current parameters.
        requestSearch(true);
    }

    @Override
    public void update(String apiName, Intent data) {
        // Nothing happens once the fragment is detached or when no intent is given.
        if (isAdded() && data != null) {
            if (TextUtils.equals("filter_data_update", apiName)) {
                // The sort ID from the filter dialog is applied with isSortUpdating set.
                // appendAreaIds, reached through resetFiltersAndRefresh, then cannot switch the
                // sort back.
                String sortId = data.getStringExtra("reservation_sort_id_data");
                if (!TextUtils.isEmpty(sortId)) {
                    isSortUpdating = true;
                    searchParameters.setSortSelectedIndex(NumberUtils.parseInt(sortId));
                }
                Serializable value = data.getSerializableExtra("aldano_selected_filter_data_of");
                if (null != value) {
                    if (value instanceof ArrayList) {
                        updateFilterList((List<AldanoSearchResultFilterBean>) value);
                    }
                    // After new filter data the search position is taken from ConfigurationCache
                    // rather than from the launch arguments.
                    searchParameters.setLatitude(ConfigurationCache.getInstance().getLatitude());
                    searchParameters.setLongitude(ConfigurationCache.getInstance().getLongitude());
                    resetFiltersAndRefresh();
                }
                isSortUpdating = false;
                //更新
                onRefresh();
                trackCurrentSearch();
            } else if (TextUtils.equals("update_parameters", apiName)) {
                updateFromIntent(data);
            } else if ("remove_selected_filter".equals(apiName)) {
                resetSearch();
            }
        }
    }

    public final void trackCurrentSearch() {
        // Three cases: with tags the search counts as a filter search. With no shown keyword it
        // counts as a plain button search. Otherwise the filter kind is dropped and the event is
        // sent without adding a new kind.
        if (!filterTags.isEmpty()) {
            trackSearch(filterName, filterSearchName, realInputKeyword);
        } else if (TextUtils.isEmpty(showContent)) {
            clearTrackingNames(0);
            trackSearchType(4, "", realInputKeyword);
        } else {
            clearTrackingNames(2);
            trackSearch("", "", realInputKeyword);
        }
    }

    /**
     * 更新filter的数据
     */
    public final void updateFilterList(List<AldanoSearchResultFilterBean> list) {
        // Each existing group is replaced by the incoming group with the same type name, compared
        // case-insensitively. Groups with no match stay in the list but lose their selections, and
        // incoming groups with no counterpart are not added.
        if (filterData != null && list != null) {
            for (int i = 0; i < filterData.size(); i++) {
                AldanoSearchResultFilterBean oldFilter = filterData.get(i);
                boolean matched = false;
                for (int j = 0; j < list.size(); j++) {
                    AldanoSearchResultFilterBean newFilter = list.get(j);
                    if (newFilter.getType_name()
                            .equalsIgnoreCase(oldFilter.getType_name())) {
                        filterData.set(i, newFilter);
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    //如果当前Filter没有匹配到，则应该清楚内部的筛选选项
                    clearFilterSelections(oldFilter);
                }
            }
        }
    }

    public final void updateNoDataLayout() {
        // INVISIBLE keeps the empty-state layout's space in the layout while hiding it.
        if (restaurants.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewClicked(int viewId) {
        // Map button: opens the map (only when there are results) and logs the map event.
        if (viewId == R.id.search_result_map_imageview) {
            openMap();
            HashMap<String, Object> props = new HashMap<>();
            props.put("Aldano Vertical", "Reservation");
            AnalyticsTracker.trackEvent("Map_View_Initiate", props);
        } else if (viewId == R.id.activity_search_result_no_result_textview2) {
            sendFilterResult();
            activity.finish();
        } else if (viewId == R.id.search_result_filter_view) {//打开筛选弹窗
            showFilterDialog();
        } else if (viewId == R.id.search_result_date_time_layout) {//日期&PaxSize
            // The dialog is shown and then the current selection is tracked right away; since the
            // dialog returns later through onEventMessage, the event carries the previous choice.
            showPartySizeSelector();
            if (partySizeParameters == null) {
                return;
            }
            HashMap<String, Object> operation_params = new HashMap<String, Object>();
            int adult = partySizeParameters.getSelectedAdultsNumber();
            if (adult != 0) {
                operation_params.put("adult", adult);
            }
            int childrenNumber = partySizeParameters.getSelectedChildrenNumber();
            if (childrenNumber != 0) {
                operation_params.put("children", childrenNumber);
            }

            long startDateTime = partySizeParameters.getStartTime();
            if (startDateTime != 0) {
                // Date and times are formatted in English for the city's timezone, for example "2"
                // adults with "7:30 PM".
                operation_params.put("date", DateUtils.formatDateInLocale(startDateTime, "yyyy-MM-dd", Locale.ENGLISH, getCityCache().getTimezone()));
                operation_params.put("start_time", DateUtils.formatDateInLocale(startDateTime, "h:mm a", Locale.ENGLISH, getCityCache().getTimezone()));
            }

            long endDateTime = partySizeParameters.getEndTime();
            if (endDateTime != 0) {
                operation_params.put("end_time", DateUtils.formatDateInLocale(endDateTime, "h:mm a", Locale.ENGLISH, getCityCache().getTimezone()));
            }
            AnalyticsTracker.addLocationToMap(operation_params);
            AnalyticsTracker.trackEvent("Search_PDT_click", operation_params);
        }
    }

    /**
     * 更新filter筛选器
     */
    public final void showFilterDialog() {
        // Opens the filter and sort dialog on the shared filter list and the current sort index,
        // sent as a string.
        AldanoFilterAndSortFragment aldanoSearchResultRestaurantFilterAndSortFragment = new AldanoFilterAndSortFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("aldano_selected_filter_data_of", filterData);
        arg.putString("search_result_page", "page_reservation");
        arg.putString("sort_id_data", NumberUtils.valueToString(searchParameters.getSortSelectedIndex()));
        aldanoSearchResultRestaurantFilterAndSortFragment.setArguments(arg);
        try {
            aldanoSearchResultRestaurantFilterAndSortFragment.show(activity.getSupportFragmentManager(), "reservationsFilter");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 对筛选出来的地区选项进行筛选
     *
     * @param filterName 筛选的name
     * @param item       地区ID拼接结果
     */
    public final void appendAreaIds(String filterName, StringBuilder item,
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> localItemList) {
        // A selected "Current Location" item becomes a chip and switches to distance sort but adds
        // no ID. An unselected one switches back to popularity. Any other selected item adds its
        // ID, a "-" and a tag.
        if (localItemList == null || localItemList.isEmpty()) {
            return;
        }
        for (int k = 0; k < localItemList.size(); k++) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean localItem = localItemList.get(k);
            if (localItem.isSelected()) {
                addSelectedFilter(localItem);
                if (!"Current Location".equalsIgnoreCase(localItem.getId())) {
                    item.append(localItem.getId());
                    item.append("-");
                    addFilterNameTag(filterName, localItem);
                } else {
                    applyDistanceSort(true);
                }
            } else if ("Current Location".equalsIgnoreCase(localItem.getId())) {
                applyDistanceSort(false);
            }
        }
    }

    public final void selectFilterItem(String name, String idList) {
        // Nothing is selected until filter groups are loaded.
        if (searchParameters == null || filterData.isEmpty()) {
            return;
        }
        for (AldanoSearchResultFilterBean filter : filterData) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filter.getList();
            if (items == null || !name.equalsIgnoreCase(filter.getType_name())) {
                continue;
            }
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
                // The whole value must equal an item ID. Only the first matching item in each
                // matching group is selected, and it also gets a chip and a tag.
                if (!TextUtils.equals(idList, item.getId())) {
                    continue;
                }
                item.setSelected(true);
                addSelectedFilter(item);
                addFilterNameTag(filter.getType_name(), item);

                break;
            }
        }
    }

}
