/*
 * Runs a restaurant search and shows the paged results in a list, with filter, sort, party size
 * and date controls above it. The host activity supplies the first query through a Bundle. Network
 * replies come back through onSuccess and onFailure, and the request tag picks the handler.
 * Results from the tag "api_Restaurants_Get_sa_res" append to resultItems, and the tag
 * "api_Restaurants_Get_all_cats" rebuilds filterBeans. Filter screens, party size pickers,
 * EventBus messages and location callbacks all write into the one shared searchParams and then
 * call requestSearchResults(true). Search events, item clicks and visible items are also reported
 * to analytics, using the accumulated searchTypes and searchNames.
 */
package com.aldano.bizsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.RestaurantActions;

import com.aldano.bizsearch.adapter.AldanoSearchResultRecyclerAdapter;
import com.aldano.bizsearch.bean.AldanoSearchResultDataResponseBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.AldanoContentProviderInterface;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.framework.utils.ActivityUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import app.abtest.RemoteConfigManager;
import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.config.R;
import app.json.ClickGuard;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.module.ServiceManager;

import app.search.dialog.SortBottomDialog;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import branch.AnalyticsReporter;
import location.LocationHelper;

/**
 * 搜索结果列表fragment类
 */
public class AldanoSearchResultRestaurantFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener, AldanoContentProviderInterface, AldanoLocationResultListener {

    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View loadMoreView;

    /**
     * Paging flag read by the scroll listener. The next page is requested only while this is false
     * and no request is in flight. handleSearchResponse sets it to false when the response's
     * loadmore value is nonzero, and also shows the load-more footer in that case.
     */
    private boolean hasMore = true;

    private RelativeLayout animationLayout;
    private ImageView animationFrame;
    private Animation rotateAnimation;

    /**
     * The single parameter object shared by every search request, the adapter and the analytics
     * calls. Every UI action mutates it in place and then calls requestSearchResults.
     */
    private AldanoSearchResultParametersBean searchParams;
    /**
     * Filter groups, each with a type name and a list of selectable items. They come from the host
     * bundle, the category request, or the filter screen result. Selection state lives on the
     * items, and the cuisine and option strings in searchParams are rebuilt from it.
     */
    private ArrayList<AldanoSearchResultFilterBean> filterBeans = new ArrayList<>();
    /**
     * Accumulated results across pages. The list is cleared only when a first-page reply arrives
     * in onSuccess. The adapter holds the same list instance, so it must be mutated in place and
     * not replaced.
     */
    private ArrayList<AldanoSearchResultItemBean> resultItems = new ArrayList<>();

    private AldanoSearchResultRecyclerAdapter resultAdapter;
    /**
     * Set by requestSearchResults and read in onSuccess when the reply arrives, to decide whether
     * to scroll to the top and clear old results before appending.
     */
    private boolean firstPageRequest;

    private View noResultView;
    private TextView noResultText;
    private TextView filterText;

    private List<AldanoSearchResultSortItemBean> sortItems;
    private SortBottomDialog sortDialog;
    /**
     * Party size and time chosen in the picker dialog. It is passed back into the dialog on the
     * next open, and its fields are copied into searchParams by readPartySizeFromBundle.
     */
    private AldanoSearchResultParametersBean partySizeParams;

    private View partySizeSelectedLayout;
    private Button partySizeDateButton;
    private Button partySizeSelectedButton;
    /**
     * Set when the user picks a sort entry, so that applySortSelection(false) does not override
     * the user's choice. appendOptionSelections clears it again whenever the Current Location
     * filter item is selected.
     */
    private boolean sortClicked = false;
    private LocationHelper locationHelper;
    /**
     * Becomes false once a location permission denial is reported. After that, tapping the second
     * sort item skips the location request and takes the deselect path.
     */
    private boolean locationAllowed = true;
    /**
     * Sort item held while coordinates are fetched. locationResultSuccess applies it as sort index
     * 2 once latitude and longitude arrive.
     */
    private AldanoSearchResultSortItemBean pendingSortItem;

    /**
     * Reused for each Search event. It is cleared at the start of every trackSearchEvent call.
     */
    private Map<String, Object> trackingParams = new HashMap<>();
    private String searchBarText;
    /**
     * Number of rows from the end at which the next page is requested. For example, with 20 items
     * and the last visible position at 15, 20 <= 15 + 5 holds and a request goes out.
     */
    private int preloadThreshold = 5;
    private int scrollItemCount;
    private int lastVisiblePosition;
    /**
     * True from requestSearchResults until a reply is handled or fails. It stops the scroll
     * listener from sending a second page request while one is pending.
     */
    private boolean isLoading;
    /**
     * Event type and search name labels gathered across searches. They are sent as JSON arrays
     * with each tracking call, and resetSearchTypes trims them.
     */
    private HashSet<String> searchTypes = new HashSet<>();
    private HashSet<String> searchNames = new HashSet<>();


    private final String filterTypeName = "Filter";
    private final String filterSearchName = "Filter Search";

    private final String partyTypeKey = "Party";
    private final String partySearchName = "Party Search";

    /**
     * Human-readable filter labels supplied by the caller or the filter screen. They are sent with
     * analytics events, with quotes stripped from the JSON form.
     */
    private List<String> mixpanelFilters;
    /**
     * Filter item ids passed in by the host. applySelectedFilters marks items with these ids as
     * selected.
     */
    private List<String> selectedFilterIds = new ArrayList<>();
    private String realInputKeyword;
    /**
     * Search arguments from the latest response. Their ab, mt and pvid values are attached to item
     * click and item view events.
     */
    private AldanoSearchResultArgsBean searchArgs;
    private TextView wishlistAnimationText;

    /**
     * Search id from the latest response. It is forwarded to the booking screen when it is
     * non-empty.
     */
    private String searchId;

    /**
     * The init steps run in a fixed order: initViews must come before initParams, because
     * initParams touches filterText, the party size buttons, sortItems and sortDialog.
     * initRecyclerView then hands the populated searchParams to the adapter.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.bizsearch_fragment_search_result_restaurant_layout, container,false);

        initEvents();
        initViews();
        initParams();
        initRecyclerView();
        // An empty filter list means the host passed no filter data, so the categories are fetched
        // and the area match happens in handleCategoryResponse. Otherwise the passed filters are
        // matched against the search text right away.
        if (filterBeans.isEmpty()){
            requestCategories();
        } else {
            applyAreaFilter();
            refreshFilterSelections();
        }
        // The first page is requested right away, even when categories are still loading.
        // handleCategoryResponse issues a second request only if an area filter matches the search
        // text.
        requestSearchResults(true);
        // Created last, yet onClick and onDestroyView rely on it being non-null once the view
        // exists.
        locationHelper = new LocationHelper();

        return rootView;
    }

    /**
     * Exposes the current parameters and filter groups to the host under fixed keys, so the host
     * can pass them on to other screens.
     */
    @Override
    public Bundle onDataProvide() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("search_result_parameter_bean", searchParams);
        bundle.putSerializable("aldano_selected_filter_data_of", filterBeans);
        return bundle;
    }

    /**
     * Only reacts while the fragment is attached. A search Intent stored under
     * "search_to_search_result" re-runs the whole search through applySearchIntent.
     */
    @Override
    public void onDataReceive(@NonNull Bundle bundle) {
        if (isAdded()){
            Intent intent = bundle.getParcelable("search_to_search_result");
            if (intent != null){
                applySearchIntent(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initEvents, so this fragment stops receiving messages once
        // its view is gone.
        EventBus.getDefault().unregister(this);
        if (locationHelper != null){
            // Releases the helper that the location sort path uses in onClick.
            locationHelper.release();
        }
    }

    /**
     * Runs on the main thread, so the view updates below are allowed. Unknown actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String action = event.getMessageAction();
        switch (action) {
            case "return_party_size_time_params_action" : {
                Bundle bundle = event.getExtra();
                Serializable sealableBean = bundle.getSerializable("aldano_selected_party_size_time_of");
                // A missing or foreign value gives an empty bean, so later reads of
                // partySizeParams do not hit null.
                if (sealableBean instanceof AldanoSearchResultParametersBean) {
                    partySizeParams = (AldanoSearchResultParametersBean) sealableBean;
                } else {
                    partySizeParams = new AldanoSearchResultParametersBean();
                }
                // The bundle is wrapped in an Intent so the same handlePartySizeResult path serves
                // both this message and the activity result.
                Intent data = new Intent();
                data.putExtras(bundle);
                handlePartySizeResult(data);
                trackSearchEvent("Party", partySearchName, realInputKeyword);
                updateAdapterDateMode();
                break;
            }
            case "favourite_restaurant": {
                showWishlistToast(true);
                break;
            }
            case "disfavourite_restaurant": {
                showWishlistToast(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }

    /**
     * Replies that arrive after the activity has died are dropped. Parsing errors are logged
     * together with the raw reply text and are not rethrown.
     */
    @Override
    public void onSuccess(String tag, String result) {
        if (!ActivityUtils.isActivityAlive(getBaseActivity())){
            return;
        }
        activity.dismissProgress();
        try {
            if (tag.equals("api_Restaurants_Get_sa_res")) {
                // Done here rather than at request time, so the old results stay in place until
                // the new page is ready.
                if (firstPageRequest) {
                    recyclerView.scrollToPosition(0);
                    resultItems.clear();
                }
                handleSearchResponse(result);
            } else if (tag.equals("api_Restaurants_Get_all_cats")) {
                handleCategoryResponse(result);
            }
        } catch (Exception e) {
            LogUtils.logException(result, e);
        }
    }

    /**
     * On any failure the spinner stops, the list becomes visible again and the swipe indicator
     * ends. isLoading is cleared so that scrolling can retry paging.
     */
    @Override
    public void onFailure(String tag, AldanoNetworkError result) {
        showNetworkError(result);
        isLoading = false;
        // Drops any cached reply for this tag.
        getApiResponseCache().removeResponse(tag);

        animationLayout.setVisibility(View.GONE);
        animationFrame.clearAnimation();
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // 重新搜索第一页
        requestSearchResults(true);
    }

    /**
     * Sort dialog callback. Positions are 0-based, but the stored sort index is position + 1, so 0
     * can mean that no sort is selected. Out-of-range positions are ignored.
     */
    @Override
    public void onClick(View view, int position) {
        if(position < sortItems.size()){
            sortClicked = true;
            AldanoSearchResultSortItemBean sortItem = sortItems.get(position);
            // Position 1 needs coordinates. Without permission, the location is requested and the
            // method returns, leaving the sort unchanged until locationResultSuccess runs.
            if (1 == position && locationAllowed){
                if (!locationHelper.hasPermission(activity)) {
                    locationHelper.requestLocation(activity, true, true, 1003, this);
                    return;
                } else {
                    // With permission but no cached coordinates, the chosen item is kept in
                    // pendingSortItem so that the location callback can finish the selection.
                    if (TextUtils.isEmpty(ConfigurationCache.getInstance().getLatitude()) ||
                            TextUtils.isEmpty(ConfigurationCache.getInstance().getLongitude())) {
                        pendingSortItem = sortItem;
                        locationHelper.requestLocation(activity, true, true, 1003, this);
                        return;
                    }
                }
            } else {
                // Picking any other sort, or picking position 1 after location was denied,
                // unselects the Current Location area filter and rebuilds the filter strings.
                deselectCurrentLocation();
            }

            // Sorting clears any selected category type before the new first page is requested.
            searchParams.setSelectedCategoryType("");
            searchParams.setSortSelectedIndex(position + 1);
            searchParams.setSortSelectedTitle(sortItem.getTitle());

            selectSortIndex();
            requestSearchResults(true);
            DialogUtils.dismissDialog(sortDialog);
        }
    }

    /**
     * Only a permission denial changes state here. Other errors leave everything as it is.
     */
    @Override
    public void locationResultError(boolean requestForLatLong, int errorCode, int requestCode) {
        if (errorCode == LocationHelper.ERROR_PERMISSION_DENIED) {
            locationAllowed = false;
        }
    }

    /**
     * Stores the new coordinates in searchParams. A pending sort item is applied as index 2, which
     * matches position 1 in onClick.
     */
    @Override
    public void locationResultSuccess(String address, boolean set, String latitude, String longitude, int requestCode) {
        searchParams.setLatitude(latitude);
        searchParams.setLongitude(longitude);
        if (pendingSortItem != null) {
            searchParams.setSelectedCategoryType("");
            searchParams.setSortSelectedIndex(2);
            searchParams.setSortSelectedTitle(pendingSortItem.getTitle());

            selectSortIndex();

            pendingSortItem = null;
            DialogUtils.dismissDialog(sortDialog);
        }
        // When sorting by index 2, any search in flight is cancelled and a fresh first page is
        // requested, so the results use the new coordinates.
        if (searchParams.getSortSelectedIndex() == 2) {
            ApiRequestHelper.getInstance().cancelRequest("api_Restaurants_Get_sa_res");
            requestSearchResults(true);
        }
    }

    /**
     * Dispatches on resultCode. 1115 carries filter screen data, 1118 carries a new search Intent,
     * and 303 carries party size data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 1115:{
                applyFilterResult(data);
                // An empty or missing label list means no filters are applied, so the Filter
                // entries are dropped from the tracking sets instead of logging a Filter search.
                mixpanelFilters = (List<String>) data.getSerializableExtra("filter_data_for_mixpanel");
                if (mixpanelFilters != null && !mixpanelFilters.isEmpty()) {
                    trackSearchEvent(filterTypeName, filterSearchName, realInputKeyword);
                } else {
                    resetSearchTypes(2);
                }
                break;
            }
            case 1118: {
                applySearchIntent(data);
                break;
            }
            // This case runs into default, which only breaks.
            case 303: {
                handlePartySizeResult(data);
                trackSearchEvent(partyTypeKey, partySearchName, realInputKeyword);
                updateAdapterDateMode();
            }
            default:break;
        }
    }

    /**
     * ClickGuard drops fast repeated taps before any view id is checked.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick(view)){
            return;
        }

        int id = view.getId();
        if (id == R.id.search_result_filters_view_map_view) {
            openMapActivity();
            return;
        }
        // Hands the current filter groups back to the caller as result 1120 and then closes the
        // activity.
        if (id == R.id.activity_search_result_no_result_textview2) {
            finishWithFilterResult();
            activity.finish();
            return;
        }
        if (id == R.id.search_result_filters_view_filter_view) {
            openFilterActivity();
        } else if (id == R.id.search_result_filters_view_sort_view) {
            // Created lazily if the dialog was cleared. initViews normally builds it up front.
            if (sortDialog == null) {
                sortDialog = new SortBottomDialog(activity, sortItems, this, true, true);
            }
            sortDialog.show();
        } else if (id == R.id.book_fragment_date_time_button_style_one
        || id == R.id.book_fragment_date_time_selected_button) {

            // The picker is shown first. Tracking only runs when party size data exists, and only
            // nonzero fields are reported.
            showPartySizeDialog();
            if (partySizeParams == null) {
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            int adults = partySizeParams.getSelectedAdultsNumber();
            if (adults != 0) {
                map.put("adult" , adults);
            }
            int children = partySizeParams.getSelectedChildrenNumber();
            if (children != 0) {
                map.put("children", children);
            }
            long date = partySizeParams.getStartTime();
            if (date != 0) {
                // Date and start time are formatted in English in the city's time zone, for
                // example as "yyyy-MM-dd" and "h:mm a".
                map.put("date", DateUtils.formatDateWithLocale(date, "yyyy-MM-dd", Locale.ENGLISH, getCityCache().getTimezone()));
                map.put("start_time", DateUtils.formatDateWithLocale(date, "h:mm a", Locale.ENGLISH, getCityCache().getTimezone()));
            }
            if (partySizeParams.getEndTime() != 0) {
                map.put("end_time", DateUtils.formatDateWithLocale(partySizeParams.getEndTime(), "h:mm a", Locale.ENGLISH, getCityCache().getTimezone()));
            }
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Search_PDT_click", map);
        } else if (id == R.id.book_fragment_date_time_reset_button) {
            resetPartySize();
            updatePartySizeText();
            requestSearchResults(true);

            resetSearchTypes(1);
        }
    }

    /**
     * Attaches the listener that drives paging and view tracking for the list.
     */
    private void addScrollListener(final LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Requests the next page near the end of the list, using the preloadThreshold
                // rule, only when no load is pending and hasMore is false.
                if (!isLoading && !hasMore) {
                    if (scrollItemCount <= lastVisiblePosition + preloadThreshold) {
                        // load next page
                        requestSearchResults(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (activity == null) {
                    return;
                }
                // Item view tracking waits for 1000 ms of idle scrolling. Any new scroll removes
                // the pending task, so only positions that rest on screen are logged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.uiHandler.postDelayed(loadVisibleItemsTask, 1000);
                } else {
                    activity.uiHandler.removeCallbacks(loadVisibleItemsTask);
                }
            }
        });
    }

    private void initEvents() {
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the views and wires the click listeners. It also loads the sort items and builds the
     * sort dialog and the spinning loading animation.
     */
    private void initViews() {
        swipeRefresh = rootView.findViewById(R.id.activity_search_result_swipe_fresh);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.activity_search_result_recyclerview);

        rootView.findViewById(R.id.search_result_filters_view_map_view).setOnClickListener(this);
        rootView.findViewById(R.id.search_result_filters_view_filter_view).setOnClickListener(this);
        filterText = rootView.findViewById(R.id.search_result_filters_view_filter_textview);
        rootView.findViewById(R.id.search_result_filters_view_sort_view).setOnClickListener(this);

        initPartySizeViews();
        // The sort items are fetched here so that selectSortIndex in initParams has a list to
        // mark.
        sortItems = RestaurantActions.getInstance(activity).getSortItems(getHostActivity(), false);
        sortDialog = new SortBottomDialog(activity, sortItems, this, true, true);
        animationLayout = rootView.findViewById(R.id.activity_search_result_animation_relativelayout);
        animationFrame = rootView.findViewById(R.id.activity_search_result_animation_frame_imageview);
        AldanoBaseActivity baseActivity = activity;
        AppUtils.setTypeface(baseActivity,rootView.findViewById(R.id.activity_search_result_animation_textview),AldanoConstant.opensansSemiboldFont);
        createRotateAnimation();

        wishlistAnimationText = rootView.findViewById(R.id.activity_search_result_wishlist_animation_textview);
        wishlistAnimationText.bringToFront();
        AppUtils.setTypeface(baseActivity,wishlistAnimationText,AldanoConstant.opensansSemiboldFont);
    }

    /**
     * Reads the initial query from the host bundle into a fresh searchParams. If the host returns
     * no bundle, the parameters stay empty and only the default request runs.
     */
    private void initParams() {
        searchParams = new AldanoSearchResultParametersBean();
        Bundle bundle = activity.onDataProvide();
        if (bundle != null) {
            searchBarText = bundle.getString("aldano_search_result_show_content");
            realInputKeyword = bundle.getString("aldano_search_real_input_keyword_of");
            readCategoryFromBundle(bundle);
            searchParams.setKeyword(bundle.getString("aldano_search_keyword_of"));
            readLocationFromBundle(bundle);
            readCuisineFromBundle(bundle);
            readSortFromBundle(bundle);
            // Runs after readSortFromBundle, so the dialog reflects the sort index that was passed
            // in.
            selectSortIndex();
            readFilterData(bundle);
            readPartySizeFromBundle(bundle);
            updateAdapterDateMode();
            updatePartySizeText();

            // Without an explicit cuisine or option, both strings are rebuilt from the selected
            // filter items. Otherwise the given strings are kept and only counted.
            if (TextUtils.isEmpty(bundle.getString("aldano_selected_cuisine_of")) &&
                    TextUtils.isEmpty(bundle.getString("aldano_selected_option_of"))) {
                syncFilterSelections();
            } else {
                updateFilterCountFromParams();
            }

            readMixpanelFilters(bundle);
        }
    }

    /**
     * Sets up the adapter on the shared resultItems list. It also inflates the load-more footer
     * and the no-result header that handleSearchResponse adds and removes.
     */
    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        addScrollListener(layoutManager);

        resultAdapter = new AldanoSearchResultRecyclerAdapter(getBaseActivity(), searchParams, this);
        resultAdapter.setItems(resultItems);

        loadMoreView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.loadmore, recyclerView, false);

        noResultView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.bizsearch_activity_search_result_no_result, recyclerView, false);
        noResultText = noResultView.findViewById(R.id.activity_search_result_no_result_textview1);
        noResultView.findViewById(R.id.activity_search_result_no_result_textview2).setOnClickListener(this);
        TextView textView = noResultView.findViewById(R.id.activity_search_result_no_result_textview3);
        AppUtils.setTypeface(activity, textView, AldanoConstant.opensansRegularFont);

        resultAdapter.setOnItemClickListener((view, position) -> {
            onResultItemClicked(view, position);
        });
        if(searchParams != null) {
            // Available times are shown only when no start time is chosen, that is when
            // getStartTime() is 0.
            resultAdapter.setShowAvailableTimes(searchParams.getStartTime() == 0);
        }
        recyclerView.setAdapter(resultAdapter);
    }

    /**
     * Ignores positions the adapter maps to no item, such as a header or footer. Items whose
     * vendor type is "non-reservable" open their link, and all others open booking.
     */
    private void onResultItemClicked(View view, int position) {
        AldanoSearchResultItemBean item = resultAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (TextUtils.equals(item.getVendor_type(), "non-reservable")) {
            openNonReservableLink(item);
        } else {
            openRestaurantBooking(position, item);
        }
    }

    /**
     * Binds the party size bar. Both the default button and the selected-summary button open the
     * same picker.
     */
    private void initPartySizeViews() {
        View partySize = rootView.findViewById(R.id.search_result_new_party_size_view);
        partySizeDateButton = rootView.findViewById(R.id.book_fragment_date_time_button_style_one);
        partySizeDateButton.setOnClickListener(this);
        partySizeSelectedButton = rootView.findViewById(R.id.book_fragment_date_time_selected_button);
        partySizeSelectedButton.setOnClickListener(this);
        rootView.findViewById(R.id.book_fragment_date_time_reset_button).setOnClickListener(this);
        partySizeSelectedLayout = rootView.findViewById(R.id.book_fragment_date_time_selected_layout);
        partySize.setVisibility(View.VISIBLE);
    }

    /**
     * A full turn every 5000 ms around the view's center, repeated without end at a constant
     * speed.
     */
    private void createRotateAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Asks for the cuisine, location and serves categories in a single request. The reply is
     * handled in handleCategoryResponse.
     */
    private void requestCategories() {
        HashMap<String, String> mapParams = RequestParams.getCommonParams(activity);
        mapParams.put("type", "cuisine,location,serves");
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Restaurants_Get_all_cats", mapParams, this);
    }

    /**
     * Marks filter items as selected from selectedFilterIds and from the ids in the current
     * cuisine, category and option, then updates the count on the filter button. It does nothing
     * when there are no groups yet.
     */
    private void refreshFilterSelections() {
        if (searchParams == null || filterBeans.isEmpty()) {
            return;
        }
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> filterItems = new ArrayList<>();

        int selectedCount = 0;
        for (AldanoSearchResultFilterBean filterBean : filterBeans) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
            if (items == null) {
                continue;
            }
            filterItems.addAll(items);
            // A selected Current Location item counts toward the total, even though it never
            // appears in the option string. This reads index 0 of the AREA list, which
            // addCurrentLocationItem fills.
            if ("AREA".equalsIgnoreCase(filterBean.getType_name()) && "Current Location".equalsIgnoreCase(items.get(0).getId()) && items.get(0).isSelected()) {
                selectedCount++;
            }
        }

        // Runs first because it merges the already selected ids into the cuisine and option
        // strings that splitSelectedIds reads next.
        applySelectedFilters(filterItems);

        String[] selectedIds = splitSelectedIds();

        // Each id selects only the first item with an equal id and adds one to the count. For
        // example, cuisine "12-15" and option "3" select and count three items.
        for (String selectedId : selectedIds) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItem : filterItems) {
                if (TextUtils.equals(selectedId, filterItem.getId())) {
                    filterItem.setSelected(true);
                    selectedCount++;
                    break;
                }
            }
        }

        updateFilterCount(selectedCount);
    }

    /**
     * Finds the first unselected AREA item whose name equals the search bar text, ignoring case,
     * and has an id. It adds that id to the option string and clears the keyword, so the area is
     * searched as a filter. Returns true only when such a match was made.
     */
    private boolean applyAreaFilter() {
        for (AldanoSearchResultFilterBean filterBean : filterBeans) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
            if (items == null || !"AREA".equalsIgnoreCase(filterBean.getType_name()) || TextUtils.isEmpty(searchBarText)) {
                continue;
            }
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
                if (searchBarText.equalsIgnoreCase(item.getName()) && !item.isSelected()
                        && !TextUtils.isEmpty(item.getId())) {
                    // The id is joined with "-": an empty option gives "id", "3-" gives "3-id",
                    // and "3" gives "3-id". The item itself is not marked here;
                    // refreshFilterSelections marks it later from the option string.
                    String option = searchParams.getOption();
                    String id = item.getId();
                    if (TextUtils.isEmpty(option)) {
                        searchParams.setOption(id);
                    } else if (option.endsWith("-")) {
                        searchParams.setOption(String.format("%s%s", option, id));
                    } else {
                        searchParams.setOption(String.format("%s-%s", option, id));
                    }
                    searchParams.setKeyword("");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the parameters to a plain popularity search at sort index 1. It clears location data
     * on "location" groups, resets the "sortItemType" group's name, and unselects items in all
     * other groups.
     */
    private void clearFilterSelections() {
        searchParams.setSelectedCategoryID("");
        searchParams.setSelectedCategoryTitle("");
        searchParams.setCuisine(null);
        searchParams.setOption(null);
        searchParams.setFilterDistance(0);
        searchParams.setSortSelectedTitle(getString(R.string.search_result_sort_item_popularity_title));
        searchParams.setSortSelectedIndex(1);
        searchParams.setKeyword(null);
        // Runs after the cuisine is cleared, so a search bar that shows a cuisine prefix is
        // emptied too.
        resetCuisineKeyword();
        for (AldanoSearchResultFilterBean filterBean : filterBeans) {
            String typeName = filterBean.getType_name();
            if ("location".equalsIgnoreCase(typeName)) {
                filterBean.setLatitude("");
                filterBean.setLongitude("");
                filterBean.setLocationName("");
                filterBean.setFilterDistance(0);
            } else if ("sortItemType".equalsIgnoreCase(typeName)) {
                filterBean.setName(getString(R.string.search_result_sort_item_popularity_title));
            } else {
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
                if (items != null) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : items) {
                        item.setSelected(false);
                    }
                }
            }
        }
    }

    private void clearSortSelection() {
        for (int i = 0; i < sortItems.size(); i++) {
            sortItems.get(i).setSelected(false);
        }
    }

    /**
     * Keeps the adapter's time display in step with whether a start time is set. It is safe to
     * call before the adapter exists.
     */
    private void updateAdapterDateMode() {
        if (resultAdapter != null && searchParams != null) {
            resultAdapter.setShowAvailableTimes(searchParams.getStartTime() == 0);
        }
    }

    /**
     * Appends to filterBeans, so the list keeps its identity for onDataProvide and the filter
     * screen.
     */
    private void readFilterData(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("aldano_selected_filter_data_of");
        if (serializable instanceof ArrayList) {
            filterBeans.addAll((ArrayList<AldanoSearchResultFilterBean>) serializable);
        }
    }

    private void readCategoryFromBundle(Bundle bundle) {
        searchParams.setSelectedCategoryType(bundle.getString("aldano_selected_category_type_of"));
        searchParams.setSelectedCategoryID(bundle.getString("aldano_selected_category_id_of"));
    }

    /**
     * Besides the cuisine and option strings, it replaces selectedFilterIds when the bundle holds
     * a list of ids under "aldano_selected_filters".
     */
    private void readCuisineFromBundle(Bundle bundle) {
        searchParams.setCuisine(bundle.getString("aldano_selected_cuisine_of"));
        searchParams.setOption(bundle.getString("aldano_selected_option_of"));
        Serializable serializable = bundle.getSerializable("aldano_selected_filters");
        if (serializable instanceof ArrayList) {
            selectedFilterIds = (ArrayList<String>) serializable;
        }
    }

    private void readLocationFromBundle(Bundle bundle) {
        searchParams.setLatitude(bundle.getString("aldano_selected_latitude_of"));
        searchParams.setLongitude(bundle.getString("aldano_selected_longitude_of"));
    }

    /**
     * Copies every party size and time field into searchParams, but only when a parameters bean is
     * present. Otherwise the current values are kept.
     */
    private void readPartySizeFromBundle(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("aldano_selected_party_size_time_of");
        if (serializable instanceof AldanoSearchResultParametersBean) {
            partySizeParams = (AldanoSearchResultParametersBean) serializable;
            searchParams.setStartTime(partySizeParams.getStartTime());
            searchParams.setEndTime(partySizeParams.getEndTime());
            searchParams.setSelectTimeSectionName(partySizeParams.getSelectTimeSectionName());
            searchParams.setSelectedAdultsNumber(partySizeParams.getSelectedAdultsNumber());
            searchParams.setSelectedChildrenNumber(partySizeParams.getSelectedChildrenNumber());
            searchParams.setSelectedPresetDate(partySizeParams.getSelectedPresetDate());
        }
    }

    /**
     * A missing sort index defaults to 1, the first sort item.
     */
    private void readSortFromBundle(Bundle bundle) {
        searchParams.setSortSelectedIndex(
                bundle.getInt("aldano_selected_sort_selected_index_of", 1));
        searchParams.setSortSelectedTitle(bundle.getString("aldano_sort_selected_title_of"));
    }

    /**
     * Marks the sort item for the 1-based index and pushes the list to the dialog. Index 0 or an
     * empty list leaves the selection as it is; for example, index 2 selects sortItems.get(1).
     */
    private void selectSortIndex() {
        int sortIndex = searchParams.getSortSelectedIndex();
        if (sortIndex == 0 || sortItems.isEmpty()) {
            return;
        }
        clearSortSelection();
        sortItems.get(sortIndex - 1).setSelected(true);
        sortDialog.setSortItems(sortItems);
    }

    /**
     * With refresh true the page is reset to 0, the list is hidden and the spinner starts. With
     * refresh false, the page number stored from the last reply is sent as it stands.
     */
    private void requestSearchResults(boolean refresh) {
        isLoading = true;
        firstPageRequest = refresh;
        if (refresh) {
            searchParams.setPage(0);
            recyclerView.setVisibility(View.GONE);
            animationLayout.setVisibility(View.VISIBLE);
            animationFrame.startAnimation(rotateAnimation);
        }
        Map<String, String> mapParams = searchParams.getParamsMap();
        // The request adds a remote-config value and the stored device coordinates to the
        // parameter map. The searchParams coordinates may hold a different chosen position.
        mapParams.put("search_ab", RemoteConfigManager.getInstance().getConfigValue("Search_Result_New_Logic_String"));
        mapParams.put("passive_latitude", getPrefs().getLatitude());
        mapParams.put("passive_longitude", getPrefs().getLongitude());
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Restaurants_Get_sa_res", mapParams, this);
    }

    /**
     * A reply that fails to parse only makes the list visible and returns. The spinner and
     * isLoading are left as they were.
     */
    private void handleSearchResponse(String rawText) {
        recyclerView.setVisibility(View.VISIBLE);
        AldanoSearchResultDataResponseBean responseBean = null;
        try {
            responseBean = JsonUtils.fromJson(rawText, AldanoSearchResultDataResponseBean.class);
        } catch (Exception e) {
            LogUtils.logException(rawText, e);
        }
        if (responseBean == null) {
            return;
        }

        searchArgs = responseBean.getSearch_args();
        String noResultMessage = responseBean.getNo_result_text();
        if (TextUtils.isEmpty(noResultMessage)) {
            // getPage() is still the request's page here, because setPage runs below, so the
            // header is removed only on a first page that has no message.
            if (searchParams.getPage() == 0) {
                resultAdapter.removeHeaderView(noResultView);
            }
        } else {
            resultAdapter.addHeaderView(noResultView);
            noResultText.setText(noResultMessage);
        }
        int more = responseBean.getLoadmore();
        searchId = responseBean.getSearch_id();
        // Stores the page the server returned, which the next non-refresh request sends back.
        searchParams.setPage(responseBean.getPage());
        List<AldanoSearchResultItemBean> resList = responseBean.getRes();
        if (resList != null && !resList.isEmpty()) {
            resultItems.addAll(resList);
        }
        isLoading = false;
        animationLayout.setVisibility(View.GONE);
        animationFrame.clearAnimation();
        swipeRefresh.setRefreshing(false);
        if (resultAdapter != null) {
            resultAdapter.removeFooterView(loadMoreView);
        }
        // The footer is always removed and then re-added only for a nonzero loadmore, so it never
        // appears twice.
        if (more == 0) {
            hasMore = true;
        } else {
            hasMore = false;
            if (resultAdapter != null) {
                resultAdapter.addFooterView(loadMoreView);
            }
        }
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tells the host what to show in the search bar. Type 2 wraps the keyword in the cuisine
     * format string, type 3 wraps it in the location format string, and any other type shows it
     * unchanged.
     */
    private void notifySearchBarChange(String keyword, String realKeyword, int searchType) {
        Bundle bundle = new Bundle();
        switch (searchType) {
            case 2: {
                bundle.putString("aldano_search_real_input_keyword_of", realKeyword);
                bundle.putString("aldano_search_result_show_content", getString(R.string.activity_search_result_cuisine_search_type, keyword));
                activity.onDataReceive(bundle);
                break;
            }
            default: {
                bundle.putString("aldano_search_real_input_keyword_of", realKeyword);
                bundle.putString("aldano_search_result_show_content", keyword);
                activity.onDataReceive(bundle);
                break;
            }
            case 3:{
                bundle.putString("aldano_search_real_input_keyword_of", realKeyword);
                bundle.putString("aldano_search_result_show_content", getString(R.string.activity_search_result_location_search_type, keyword));
                activity.onDataReceive(bundle);
                break;
            }
        }

    }

    /**
     * Caches a non-empty reply, replaces all filter groups, adds the Current Location item, and
     * then matches the search text against the area filters.
     */
    private void handleCategoryResponse(String rawText) {
        if (TextUtils.isEmpty(rawText)){
            return;
        }
        // The expiry is 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours. The entry is
        // removed again below if parsing gives no groups.
        getApiResponseCache().saveResponseWithExpiry("api_Restaurants_Get_all_cats", rawText, 2 * 60 * 60 * 1000);
        List<AldanoSearchResultFilterBean> derLists = RestaurantActions.getInstance(activity).parseFilterList(rawText, false);
        if (derLists.isEmpty()) {
            getApiResponseCache().removeResponse("api_Restaurants_Get_all_cats");
        }
        filterBeans.clear();
        filterBeans.addAll(derLists);
        addCurrentLocationItem();
        boolean isAreaSelected = applyAreaFilter();
        refreshFilterSelections();
        // The first page request was sent before the categories arrived, so a newly matched area
        // needs a new search.
        if (isAreaSelected) {
            requestSearchResults(true);
        }
    }

    /**
     * 为 filterBeans 中的 AREA 添加一个 "Current Location"
     */
    private void addCurrentLocationItem() {
        if (filterBeans == null) {
            return;
        }

        for (AldanoSearchResultFilterBean filterBean : filterBeans) {
            if (!"AREA".equalsIgnoreCase(filterBean.getType_name())) {
                continue;
            }
            // An empty or missing AREA list gets the item too, so later reads of index 0 hold.
            if (filterBean.getList() == null) {
                filterBean.setList(new ArrayList<>());
            }
            if (filterBean.getList().isEmpty() || !"Current Location".equals(filterBean.getList().get(0).getId())) {
                AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean currentLocationItemBean = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
                // The new item starts selected only when the host's search type is 5, the same
                // type that selects Current Location in applySearchIntent.
                currentLocationItemBean.setSelected(activity.onDataProvide().getInt("aldano_new_search_result_type", 1) == 5);
                currentLocationItemBean.setName(getString(R.string.filter_current_location));
                currentLocationItemBean.setId("Current Location");
                filterBean.getList().add(0, currentLocationItemBean);

            }
            break;
        }
    }

    /**
     * Concatenates the cuisine ids, then the category id, then the option ids into one array. For
     * example, cuisine "12-15", category "7" and option "3" give ["12","15","7","3"].
     */
    private String[] splitSelectedIds() {
        String cuisine = searchParams.getCuisine();
        String selectedCategoryId = searchParams.getSelectedCategoryID();

        String[] optionIds = new String[0];
        if (!TextUtils.isEmpty(cuisine)) {
            optionIds = cuisine.split("-");
        }
        if (!TextUtils.isEmpty(selectedCategoryId)) {
            optionIds = Arrays.copyOf(optionIds, optionIds.length + 1);
            optionIds[optionIds.length - 1] = selectedCategoryId;
        }

        String option = searchParams.getOption();
        if (!TextUtils.isEmpty(option)) {
            String[] optionFilters = option.split("-");
            int length = optionIds.length;
            optionIds = Arrays.copyOf(optionIds, length + optionFilters.length);
            for (int i = length; i < length + optionFilters.length; i++) {
                optionIds[i] = optionFilters[i - length];
            }
        }
        return optionIds;
    }

    /**
     * Ids from incomingOption that are not found in the text built so far are appended with "-",
     * and a leading or trailing "-" is stripped at the end. For example, current "a-b" with
     * incoming "b-c" gives "a-b-c", and an empty current with incoming "c" gives "-c", which trims
     * to "c". The "found" test matches whole "-"-separated ids in the merged text, not substrings.
     */
    private String mergeOptions(String currentOption, String incomingOption) {
        String[] incomingIds = new String[0];
        StringBuilder mergedBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(currentOption)) {
            mergedBuilder.append(currentOption);
        }
        if (!TextUtils.isEmpty(incomingOption)) {
            incomingIds = incomingOption.split("-");
        }
        for (int i = 0; i < incomingIds.length; i++) {
            if (!incomingIds[i].isEmpty() && !("-" + mergedBuilder + "-").contains("-" + incomingIds[i] + "-")) {
                mergedBuilder.append("-");
                mergedBuilder.append(incomingIds[i]);
            }
        }
        String mergedResult = mergedBuilder.toString();
        if (!TextUtils.isEmpty(mergedResult)) {
            mergedResult = trimSeparator(mergedResult, "-");
        }
        return mergedResult;
    }

    /**
     * Removes at most one separator character from each end. It removes only one character, even
     * when the separator is longer.
     */
    private String trimSeparator(@NonNull String source, @NonNull String separator) {
        if (source.startsWith(separator)) {
            source = source.substring(1);
        }
        if (source.endsWith(separator)) {
            source = source.substring(0, source.length() - 1);
        }
        return source;
    }

    /**
     * Marks the items named in selectedFilterIds, then rebuilds both strings from the selected
     * items and merges in the ids that searchParams already held. Ids that only the parameters
     * carried are kept.
     */
    private void applySelectedFilters(List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> filterItems) {
        for (String selectedId : selectedFilterIds) {

            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItem : filterItems) {
                if (TextUtils.equals(selectedId, filterItem.getId())) {
                    filterItem.setSelected(true);
                }
            }

        }
        String cuisineName = buildFilterString(true);
        String optionName = buildFilterString(false);
        // buildFilterString is called twice, once per string. Its sort side effects through
        // appendOptionSelections therefore run twice as well.
        String new_cuisine = mergeOptions(cuisineName, searchParams.getCuisine());
        String new_option = mergeOptions(optionName, searchParams.getOption());
        searchParams.setCuisine(new_cuisine);
        searchParams.setOption(new_option);
    }

    /**
     * Joins the selected item ids with "-" in group order: "cuisine" groups go to one string and
     * all other groups to the other, which is returned according to isCuisine. For example,
     * selected cuisine ids 12 and 15 give "12-15-", which is trimmed to "12-15".
     */
    private String buildFilterString(boolean isCuisine) {
        int selectedCount = 0;
        StringBuilder cuisineBuilder = new StringBuilder();
        StringBuilder optionBuilder = new StringBuilder();
        if (filterBeans != null && !filterBeans.isEmpty()) {
            for (int i = 0; i < filterBeans.size(); i++) {
                AldanoSearchResultFilterBean filterBean = filterBeans.get(i);
                String typeName = filterBean.getType_name();
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
                if ("cuisine".equalsIgnoreCase(typeName)) {
                    selectedCount = appendCuisineSelections(selectedCount, cuisineBuilder, items);
                } else {
                    selectedCount = appendOptionSelections(selectedCount, optionBuilder, items);
                }
            }
            if (!TextUtils.isEmpty(cuisineBuilder)) {
                cuisineBuilder.deleteCharAt(cuisineBuilder.length() - 1);
            }
            if (!TextUtils.isEmpty(optionBuilder)) {
                optionBuilder.deleteCharAt(optionBuilder.length() - 1);
            }
        }
        if (isCuisine) {
            return cuisineBuilder.toString();
        } else {
            return optionBuilder.toString();
        }
    }

    /**
     * Adds each selected id followed by "-" and returns the updated running count. Null or empty
     * lists add nothing.
     */
    private int appendCuisineSelections(int selectedCount, StringBuilder cuisineBuilder, List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items) {
        if (items == null || items.isEmpty()) {
            return selectedCount;
        }
        for (int j = 0; j < items.size(); j++) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item = items.get(j);
            if (item.isSelected()) {
                selectedCount++;
                cuisineBuilder.append(item.getId());
                cuisineBuilder.append("-");
            }
        }
        return selectedCount;
    }

    /**
     * Like appendCuisineSelections, except that the Current Location item is counted but never
     * added to the string. Its state drives the sort instead: sort index 2 when it is selected,
     * and index 1 when it is not, unless the user picked a sort.
     */
    private int appendOptionSelections(int selectedCount, StringBuilder optionBuilder, List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items) {
        if (items == null || items.isEmpty()) {
            return selectedCount;
        }
        for (int j = 0; j < items.size(); j++) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item = items.get(j);
            if (item.isSelected()) {
                selectedCount++;
                if (!"Current Location".equalsIgnoreCase(item.getId())) {
                    optionBuilder.append(item.getId());
                    optionBuilder.append("-");
                } else {
                    // Clearing the flag here means that a selected Current Location item always
                    // forces sort index 2, even after a manual sort choice.
                    sortClicked = false;
                    if (sortItems == null || sortItems.isEmpty()) {
                        continue;
                    }
                    applySortSelection(true);
                }
            } else if ("Current Location".equalsIgnoreCase(item.getId())) {
                if (sortItems == null || sortItems.isEmpty()) {
                    continue;
                }
                applySortSelection(false);
            }
        }
        return selectedCount;
    }

    /**
     * Needs at least two sort items when currentLocationSelected is true. Sets index 2 and the
     * second item's title, or index 1 and the first item's title, and then updates the dialog.
     */
    private void applySortSelection(boolean currentLocationSelected) {

        if(sortClicked)
            return;
        clearSortSelection();
        if (currentLocationSelected) {
            sortItems.get(1).setSelected(true);
            searchParams.setSortSelectedTitle(sortItems.get(1).getTitle());
            searchParams.setSortSelectedIndex(2);
            sortDialog.setSortItems(sortItems);
        } else {
            sortItems.get(0).setSelected(true);
            searchParams.setSortSelectedTitle(sortItems.get(0).getTitle());
            searchParams.setSortSelectedIndex(1);
            sortDialog.setSortItems(sortItems);
        }
    }

    /**
     * Rebuilds the option and cuisine strings only from the selected items, replacing whatever
     * searchParams held, and shows the count. This differs from applySelectedFilters, which
     * merges.
     */
    private void syncFilterSelections() {
        int selectedCount = 0;
        StringBuilder cuisineBuilder = new StringBuilder();
        StringBuilder optionBuilder = new StringBuilder();
        if (filterBeans != null && !filterBeans.isEmpty()) {
            for (int i = 0; i < filterBeans.size(); i++) {
                AldanoSearchResultFilterBean filterBean = filterBeans.get(i);
                String typeName = filterBean.getType_name();
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = filterBean.getList();
                if ("cuisine".equalsIgnoreCase(typeName)) {
                    selectedCount = appendCuisineSelections(selectedCount, cuisineBuilder, items);
                } else {
                    selectedCount = appendOptionSelections(selectedCount, optionBuilder, items);
                }
            }
            if (!TextUtils.isEmpty(cuisineBuilder)) {
                cuisineBuilder.deleteCharAt(cuisineBuilder.length() - 1);
            }
            if (!TextUtils.isEmpty(optionBuilder)) {
                optionBuilder.deleteCharAt(optionBuilder.length() - 1);
            }
        }
        searchParams.setOption(optionBuilder.toString());
        searchParams.setCuisine(cuisineBuilder.toString());
        updateFilterCount(selectedCount);
    }

    /**
     * Counts the "-"-separated ids in both strings. For example, option "3-9" and cuisine "12"
     * give a count of 3.
     */
    private void updateFilterCountFromParams() {
        int selectedCount = 0;
        String option = searchParams.getOption();
        String cuisine = searchParams.getCuisine();
        if (!TextUtils.isEmpty(option)) {
            selectedCount += option.split("-").length;
        }
        if (!TextUtils.isEmpty(cuisine)) {
            selectedCount += cuisine.split("-").length;
        }
        updateFilterCount(selectedCount);
    }

    /**
     * Zero shows the plain quick-filter title. Any other count is appended in brackets, for
     * example "(3)".
     */
    private void updateFilterCount(int selectedCount) {
        if (selectedCount == 0) {
            filterText.setText(getString(R.string.aldano_book_quick_filter_title));
        } else {
            String filterText = getString(R.string.aldano_filer_text)+"("+selectedCount+")";
            this.filterText.setText(filterText);
        }
    }

    /**
     * Opens the party size and time picker that ServiceManager supplies, passing the current
     * partySizeParams, which may be null. If the service is missing nothing is shown. Errors from
     * show are logged.
     */
    private void showPartySizeDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldano_selected_parameter_bean", partySizeParams);
        Object object = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        if(object instanceof ToolsModuleService) {
            ToolsModuleService service = (ToolsModuleService) object;
            RxDialogFragment dialogFragment = service.getSearchPartySizeTimeSelectorFragment();
            dialogFragment.setArguments(bundle);
            try {
                dialogFragment.show(activity.getSupportFragmentManager(), "searchPaxTimeSelector");
            }catch (Exception e){
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * A null Intent resets the party size. Either way the button text is refreshed and a new first
     * page is requested.
     */
    private void handlePartySizeResult(Intent data) {
        if (data == null) {
            resetPartySize();
        } else {
            readPartySizeFromBundle(data.getExtras());
        }
        updatePartySizeText();
        requestSearchResults(true);
    }

    /**
     * Shows the plain date-time button when the summary equals the default text, and the selected
     * layout with the summary otherwise.
     */
    private void updatePartySizeText() {
        String partySizeText = buildPartySizeSummary();
        if (TextUtils.equals(partySizeText, getString(R.string.book_party_size_date_time))) {
            partySizeDateButton.setVisibility(View.VISIBLE);
            partySizeSelectedLayout.setVisibility(View.GONE);
        } else {
            partySizeSelectedLayout.setVisibility(View.VISIBLE);
            partySizeDateButton.setVisibility(View.GONE);
            partySizeSelectedButton.setText(partySizeText);
        }
    }

    /**
     * A preset date label takes priority. With no time and zero guests the default text is
     * returned, and updatePartySizeText relies on that exact text.
     */
    private String buildPartySizeSummary() {
        if (!TextUtils.isEmpty(searchParams.getSelectedPresetDate())) {
            return searchParams.getSelectedPresetDate();
        }
        if (searchParams.getStartTime() == 0 && searchParams.getSelectedAdultsNumber() == 0
                && searchParams.getSelectedChildrenNumber() == 0) {
            return getString(R.string.book_party_size_date_time);
        }
        StringBuilder summaryBuilder = new StringBuilder();
        // For example, 2 adults and 1 child with a start time give "3, " followed by the formatted
        // time, inside the find-table string.
        int partySize = searchParams.getSelectedAdultsNumber() + searchParams.getSelectedChildrenNumber();
        if (partySize != 0) {
            summaryBuilder.append(partySize);
        }
        if (searchParams.getStartTime() != 0) {
            String timeText =
                    DateFormatHelper.formatDateDefault(searchParams.getStartTime(), getCityCache().getTimezone());
            summaryBuilder.append(", ");
            summaryBuilder.append(timeText);
        }
        return getString(R.string.activity_partysize_time_find_table, summaryBuilder.toString());
    }

    /**
     * Replaces partySizeParams with an empty bean and zeroes every party size and time field on
     * searchParams.
     */
    private void resetPartySize() {
        partySizeParams = new AldanoSearchResultParametersBean();
        searchParams.setSelectedPresetDate("");
        searchParams.setSelectedAdultsNumber(0);
        searchParams.setSelectedChildrenNumber(0);
        searchParams.setEndTime(0L);
        searchParams.setStartTime(0L);
        searchParams.setSelectTimeSectionName("");
    }

    /**
     * Opens the filter screen with the current groups and, only when both are set, the
     * coordinates. A cuisine is passed along only when the activity was started with
     * fromNotification.
     */
    private void openFilterActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldano_selected_filter_data_of", filterBeans);
        if (!TextUtils.isEmpty(searchParams.getLatitude()) && !TextUtils.isEmpty(searchParams.getLongitude())) {
            bundle.putString("aldano_selected_latitude_of", searchParams.getLatitude());
            bundle.putString("aldano_selected_longitude_of", searchParams.getLongitude());
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle fromIntent = intent.getExtras();
            if (fromIntent != null) {
                boolean fromNotification = fromIntent.getBoolean("fromNotification", false);
                if (fromNotification && !TextUtils.isEmpty(searchParams.getCuisine())) {
                    bundle.putBoolean("fromNotification", true);
                    bundle.putString("aldano_selected_cuisine_of", searchParams.getCuisine());
                }
            }
        }
        Router.getInstance().openUri(this, "DDComp://bizsearch/AldanoSearchResultFilterActivity", bundle, 1115);
    }

    /**
     * Does nothing when there are no extras. Otherwise it replaces the groups if a list came back
     * and keeps the old coordinates unless both new ones are non-empty. It then rebuilds the
     * strings from the selections and searches again.
     */
    private void applyFilterResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("aldano_selected_filter_data_of");
            if (serializable instanceof ArrayList) {
                filterBeans.clear();
                filterBeans.addAll((ArrayList<AldanoSearchResultFilterBean>) serializable);
            }
            String latitude = bundle.getString("aldano_selected_latitude_of");
            String longitude = bundle.getString("aldano_selected_longitude_of");
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                searchParams.setLatitude(latitude);
                searchParams.setLongitude(longitude);
            }
            syncFilterSelections();
            resetCuisineKeyword();
            requestSearchResults(true);
        }
    }

    /**
     * The label fades from opaque to transparent over 3000 ms. fillAfter keeps it invisible
     * afterwards, even though its visibility stays VISIBLE.
     */
    private void showWishlistToast(boolean isWishlist) {
        if (isWishlist) {
            wishlistAnimationText.setText(getString(R.string.wishlisted));
        } else {
            wishlistAnimationText.setText(getString(R.string.un_wishlisted));
        }
        wishlistAnimationText.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(3 * 1000);
        animation.setFillAfter(true);
        wishlistAnimationText.startAnimation(animation);
    }

    /**
     * When the host's search bar text starts with the cuisine prefix and differs from the current
     * cuisine, the keyword and search bar text are emptied and the empty values are sent to the
     * host.
     */
    private void resetCuisineKeyword() {
        Bundle bundle = activity.onDataProvide();
        if (bundle != null) {
            String showContent = bundle.getString("search_result_search_bar_text");
            // The prefix is the cuisine format string filled with an empty argument.
            if (showContent != null && showContent.startsWith(getString(R.string.activity_search_result_cuisine_search_type, ""))) {
                String cuisine = searchParams.getCuisine();
                if (!TextUtils.isEmpty(showContent) && !TextUtils.equals(cuisine, showContent)) {
                    Bundle restoreBundle = new Bundle();
                    searchBarText = realInputKeyword = "";
                    searchParams.setKeyword(realInputKeyword);
                    restoreBundle.putString("aldano_search_real_input_keyword_of", realInputKeyword);
                    restoreBundle.putString("aldano_search_result_show_content",searchBarText);
                    activity.onDataReceive(restoreBundle);
                }
            }
        }
    }

    /**
     * Result code 1120 carries the current filter groups back to the calling activity.
     */
    public void finishWithFilterResult() {
        Intent intent = new Intent();
        intent.putExtra("aldano_selected_filter_data_of", filterBeans);
        activity.setResult(1120, intent);
    }

    /**
     * Only opens a map when there are results. It passes the time, guests, coordinates and the
     * full result list, and picks one of three map routes from the AppUtils checks.
     */
    private void openMapActivity() {
        if (!resultItems.isEmpty()) {
            Bundle extra = new Bundle();
            extra.putLong("aldano_selected_start_date", searchParams.getStartTime());
            extra.putLong("aldano_selected_end_date", searchParams.getEndTime());
            extra.putInt("aldano_selected_adult_number_of", searchParams.getSelectedAdultsNumber());
            extra.putInt("aldano_selected_child_number_of", searchParams.getSelectedChildrenNumber());
            extra.putString("selected_preset_date",searchParams.getSelectedPresetDate());
            extra.putString("search_position_latitude", searchParams.getLatitude());
            extra.putString("search_position_longitude", searchParams.getLongitude());
            extra.putSerializable("search_result_gaode_map_list_info", resultItems);
            if(AppUtils.isInSpecialCity()) {
                Router.getInstance().openUri(activity, "DDComp://bizsearch/AldanoSearchResultNewGaoDeMapActivity", extra);
                getActivity().overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            }else if(AppUtils.isHuawei()){
                Router.getInstance().openUri(activity, "DDComp://bizsearch/AldanoSearchResultHuaweiMapActivity", extra);
                getActivity().overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            } else {
                Router.getInstance().openUri(activity, "DDComp://bizsearch/AldanoSearchResultNewGoogleMapActivity", extra);
                getActivity().overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            }
        }
    }

    /**
     * Unselects the Current Location item in the first AREA group, reading index 0 of its list,
     * and rebuilds the filter strings only when it was selected.
     */
    private void deselectCurrentLocation() {
        for (AldanoSearchResultFilterBean filterBean : filterBeans) {
            if (!"AREA".equalsIgnoreCase(filterBean.getType_name())) {
                continue;
            }
            if ("Current Location".equalsIgnoreCase(filterBean.getList().get(0).getId())
                    && filterBean.getList().get(0).isSelected()) {
                filterBean.getList().get(0).setSelected(false);
                syncFilterSelections();
            }
            break;
        }
    }

    /**
     * Maps a search type to a tracking label. Types 1 and 4 are Keywords, with type 4 named
     * "Search Button", 2 is Cuisine and 3 is Location. Any other type, including 5, logs nothing.
     */
    private void trackSearchType(int searchType, String showText, String keyword) {
        switch (searchType) {
            case 1: {
                trackSearchEvent("Keywords", showText, keyword);
                break;
            }

            case 2: {
                trackSearchEvent("Cuisine", showText, keyword);
                break;
            }

            case 3: {
                trackSearchEvent("Location", showText, keyword);
                break;
            }

            case 4: {
                trackSearchEvent("Keywords", "Search Button", keyword);
                break;
            }
            default:break;
        }
    }

    /**
     * Adds the labels to the running sets, then sends one Search event with the filters, keyword,
     * guests, time and sort, plus the location that AnalyticsTracker adds.
     */
    private void trackSearchEvent(String eventType, String searchType, String keyword) {
        searchTypes.add(eventType);
        searchNames.add(searchType);
        trackingParams.clear();
        if (mixpanelFilters == null || mixpanelFilters.isEmpty()) {
            trackingParams.put("filters", "No Filters Applied");
        } else {
            try {
                List<String> paramsFilters = new ArrayList<>(mixpanelFilters);
                // The label list goes to JSON with its quotes removed, so ["a","b"] is sent as
                // [a,b].
                trackingParams.put("filters", JsonUtils.toJson(paramsFilters).replaceAll("\"", ""));
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        if (!TextUtils.isEmpty(keyword)) {
            trackingParams.put("search_input", keyword);
        }
        trackingParams.put("search_name", JsonUtils.toJson(searchNames));
        trackingParams.put("search_type", JsonUtils.toJson(searchTypes));

        // Each numeric field is sent only when NumberUtils.valueToString returns a non-empty
        // string for it.
        String adultNumber = NumberUtils.valueToString(searchParams.getSelectedAdultsNumber());
        if (!TextUtils.isEmpty(adultNumber)) {
            trackingParams.put("adult", adultNumber);
        }
        String childNumber = NumberUtils.valueToString(searchParams.getSelectedChildrenNumber());
        if (!TextUtils.isEmpty(childNumber)) {
            trackingParams.put("children", childNumber);
        }
        String startTime = NumberUtils.valueToString(searchParams.getStartTime());
        if (!TextUtils.isEmpty(startTime)) {
            trackingParams.put("start_time", startTime);
        }
        String endTime = NumberUtils.valueToString(searchParams.getEndTime());
        if (!TextUtils.isEmpty(endTime)) {
            trackingParams.put("end_time", endTime);
        }

        trackingParams.put("sort_type",  searchParams.getSortTrackingValue());
        AnalyticsTracker.addLocationToMap(trackingParams);
        AnalyticsTracker.trackEvent("Search", trackingParams);
    }

    /**
     * Sends the item click event with the search context, the 1-based rank, and the search args
     * from the last reply when they exist.
     */
    public void trackItemClick(String eventsName, String restaurantUid, int position) {
        Map map = new HashMap<>();
        map.put("search_input", realInputKeyword);
        map.put("search_name", JsonUtils.toJson(searchNames));
        map.put("search_type", JsonUtils.toJson(searchTypes));
        String adultNumber = NumberUtils.valueToString(searchParams.getSelectedAdultsNumber());
        if(!TextUtils.isEmpty(adultNumber)) {
            map.put("adult", adultNumber);
        }
        String childNumber = NumberUtils.valueToString(searchParams.getSelectedChildrenNumber());
        if(!TextUtils.isEmpty(childNumber)) {
            map.put("children", childNumber);
        }
        // Times are sent in seconds as "start,end", for example 5000 ms and 0 ms give "5,0".
        map.put("time", (searchParams.getStartTime()/1000)+","+(searchParams.getEndTime()/1000));
        AnalyticsTracker.addLocationToMap(map);
        map.put("id_type", "restaurantuid");
        map.put("restaurantuid/variant_id/categoryid", restaurantUid);
        if (searchArgs != null) {
            AldanoRecommendRestaurantsTypeContentArgsBean searchResultBean = searchArgs.getArgs();
            if (searchResultBean != null) {
                map.put("ab", searchResultBean.getAb());
                map.put("mt", searchResultBean.getMt());
                map.put("pvid", searchResultBean.getPvid());
            }
        }
        map.put("rank", position);
        if (mixpanelFilters == null || mixpanelFilters.isEmpty()) {
            map.put("filters", "No Filters Applied");
        } else {
            try {
                List<String> paramsFilters = new ArrayList<>();
                paramsFilters.addAll(mixpanelFilters);
                map.put("filters", JsonUtils.toJson(paramsFilters).replaceAll("\"", ""));
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        AnalyticsTracker.trackEvent(eventsName, map);
    }

    /**
     * Logs a Firebase event for a search result item.
     */
    public void logAnalyticsEvent(String eventsName, String restaurantUid, int position) {
        Bundle params = new Bundle();
        params.putString("device_token", AppUtils.getUuid());
        if (getUserCache().isLoggedIn()) {
            params.putString("user_id", getUserCache().getUid());
        }
        params.putString("restaurant_id", restaurantUid);
        String languageCode = ConfigurationCache.getInstance().getLanguageCode();
        String countryCode = CityCache.getInstance().getCityCode();
        // The id string combines the language code, the city code, the constant 1 and the item's
        // rank. It is lowercased after formatting.
        String spmId = String.format(Locale.getDefault(), "acme_android.%s.%s.search_results.restaurant_search.%d.%d", languageCode, countryCode, 1, position).toLowerCase();
        params.putString("spm_id", spmId);
        params.putString("search_term", realInputKeyword);
        params.putString("autocomplete", searchBarText);
        params.putString("reservation_time", (searchParams.getStartTime()/1000)+","+(searchParams.getEndTime()/1000));
        params.putInt("adults", searchParams.getSelectedAdultsNumber());
        params.putInt("children", searchParams.getSelectedChildrenNumber());

        // Joins cuisine and option with "-" only when both are set, for example "12-15" and "3"
        // give "12-15-3". If neither is set, the filters key is left out.
        StringBuilder filters = new StringBuilder();
        String cuisine = searchParams.getCuisine();
        String selectedOptions = searchParams.getOption();
        if(!TextUtils.isEmpty(cuisine)) {
            filters.append(cuisine);
        }
        if(TextUtils.isEmpty(filters)) {
            if(!TextUtils.isEmpty(selectedOptions)) {
                filters.append(selectedOptions);
            }
        } else {
            if(!TextUtils.isEmpty(selectedOptions)) {
                filters.append("-");
                filters.append(selectedOptions);
            }
        }
        if(!TextUtils.isEmpty(filters)) {
            params.putString("filters", filters.toString());
        }

        if(searchArgs != null) {
            AldanoRecommendRestaurantsTypeContentArgsBean searchResultBean = searchArgs.getArgs();
            if(searchResultBean != null) {
                params.putString("ab", searchResultBean.getAb());
                params.putString("mt", searchResultBean.getMt());
                params.putString("pvid", searchResultBean.getPvid());
            }
        }
        FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent(eventsName, params);
    }

    /**
     * A single stored Runnable, so that removeCallbacks in the scroll listener removes exactly the
     * task that postDelayed queued.
     */
    private Runnable loadVisibleItemsTask = this::trackVisibleItems;

    /**
     * Logs a view event for each visible adapter position that maps to an item. The rank is the
     * position plus one.
     */
    private void trackVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
        int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
        for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
            AldanoSearchResultItemBean resultItem = this.resultAdapter.getItem(i);
            if (resultItem == null) {
                continue;
            }
            logAnalyticsEvent("module_item_view", resultItem.getUid(), i + 1);
        }
    }

    /**
     * Sends the restaurant id, the chosen times and the guest counts to the booking screen. The
     * search id is included only when a reply supplied one.
     */
    private void openRestaurantBooking(int position, AldanoSearchResultItemBean item) {
        Bundle mBundle = new Bundle();
        mBundle.putString("source", "Search Result");
        if (!TextUtils.isEmpty(searchId)) {
            mBundle.putString("Search ID", searchId);
        }

        AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
        aldanoBookingDetailsBean.setRestaurantUID(item.getUid());
        aldanoBookingDetailsBean.setBookingDate(searchParams.getStartTime());
        aldanoBookingDetailsBean.setEndBookingDate(searchParams.getEndTime());
        aldanoBookingDetailsBean.setAdults(NumberUtils.valueToString(searchParams.getSelectedAdultsNumber()));
        aldanoBookingDetailsBean.setChildren(NumberUtils.valueToString(searchParams.getSelectedChildrenNumber()));
        mBundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);

        AldanoNotificationModel.dispatchIndexWithExtras(activity, "4", mBundle);
        // The extra click report with the data source goes out only when LogUtils.shouldLog() is
        // false and the item has a data source.
        if (!LogUtils.shouldLog()) {
            String dataSource = item.getSearch_data_source();
            if (!TextUtils.isEmpty(dataSource)) {
                Map<String, Object> params = new HashMap<>();
                params.put("search_data_source", dataSource);
                AnalyticsReporter.getInstance().trackEvent("SearchResult_Click_Restaurant", params);
            }
        }
        // Both click events use the 1-based rank.
        logAnalyticsEvent("module_item_click", item.getUid(), position+1);
        trackItemClick("Search_Click", item.getUid(), position+1);
    }

    /**
     * The item link is parsed as JSON into a notification bean whose id is replaced by the item's
     * variant id before dispatch. Parse errors are logged, and so is a null parse result, which
     * fails on setId.
     */
    private void openNonReservableLink(AldanoSearchResultItemBean item) {
        String link = item.getLink();
        try {
            SocialNotificationBean notificationBean = JsonUtils.fromJson(link, SocialNotificationBean.class);
            notificationBean.setId(item.getVariant_id());
            AldanoNotificationModel.dispatchBean(activity, notificationBean);
        } catch (Exception e) {
            LogUtils.logException(link, e);
        }

    }

    /**
     * Applies a new search from the search screen. It reads the display text, keyword and labels,
     * adjusts searchParams by search type, and then always notifies the host, updates tracking,
     * marks the sort and requests a first page.
     */
    private void applySearchIntent(Intent data) {
        if (searchParams == null) {
            searchParams = new AldanoSearchResultParametersBean();
        }
        searchBarText = data.getStringExtra("aldano_search_result_show_content");
        realInputKeyword = data.getStringExtra("aldano_search_real_input_keyword_of");
        int currentSearchType = data.getIntExtra("aldano_new_search_result_type", 1);
        mixpanelFilters = (List<String>) data.getSerializableExtra("filter_data_for_mixpanel");
        // Types 1 and 4 set a keyword, 2 sets a category, 3 sets a location and sort, and 5 sets a
        // keyword, location and sort and selects Current Location. Types 1 to 3 start by clearing
        // all filters; type 5 keeps them.
        switch (currentSearchType) {
            case 1:
            case 4: {
                clearFilterSelections();
                searchParams.setKeyword(data.getStringExtra("aldano_search_keyword_of"));
                searchParams.setSelectedCategoryType(null);
                searchParams.setSelectedCategoryTitle(null);
                searchParams.setSelectedCategoryID(null);
                applyAreaFilter();
                refreshFilterSelections();
                // The list is cleared and then replaced with a freshly loaded one, so the dialog
                // shows sort items without any old selection.
                sortItems.clear();
                sortItems = RestaurantActions.getInstance(activity).getSortItems(activity, false);
                sortDialog.setSortItems(sortItems);
                break;
            }
            case 2: {
                clearFilterSelections();
                searchParams.setSelectedCategoryType(data.getStringExtra("aldano_selected_category_type_of"));

                String categoryTitle = data.getStringExtra("aldano_selected_category_title_of");
                searchParams.setSelectedCategoryTitle(categoryTitle);
                searchParams.setSelectedCategoryID(data.getStringExtra("aldano_selected_category_id_of"));
                applyAreaFilter();
                refreshFilterSelections();
                sortItems.clear();
                sortItems = RestaurantActions.getInstance(activity).getSortItems(activity, false);
                sortDialog.setSortItems(sortItems);
                break;
            }
            case 3: {
                clearFilterSelections();
                searchParams.setLatitude(data.getStringExtra("aldano_selected_latitude_of"));
                searchParams.setLongitude(data.getStringExtra("aldano_selected_longitude_of"));
                searchParams.setSortSelectedIndex(
                        data.getIntExtra("aldano_selected_sort_selected_index_of", 1));
                searchParams.setSortSelectedTitle(data.getStringExtra("aldano_sort_selected_title_of"));
                break;
            }
            case 5: {
                searchParams.setKeyword(data.getStringExtra("aldano_search_keyword_of"));
                searchParams.setLatitude(data.getStringExtra("aldano_selected_latitude_of"));
                searchParams.setLongitude(data.getStringExtra("aldano_selected_longitude_of"));
                searchParams.setSortSelectedIndex(
                        data.getIntExtra("aldano_selected_sort_selected_index_of", 1));
                searchParams.setSortSelectedTitle(data.getStringExtra("aldano_sort_selected_title_of"));
                for (AldanoSearchResultFilterBean filterBean : filterBeans) {
                    if (!"AREA".equalsIgnoreCase(filterBean.getType_name())) {
                        continue;
                    }
                    // Reads index 0 of the first AREA group's list and stops after the first group
                    // whose first item is Current Location.
                    AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = filterBean.getList().get(0);
                    if ("Current Location".equalsIgnoreCase(itemBean.getId())) {
                        itemBean.setSelected(true);
                        syncFilterSelections();
                        break;
                    }
                }
            }
            default: {
                break;
            }
        }
        notifySearchBarChange(searchBarText, realInputKeyword, currentSearchType);
        // Mode 0 keeps only the Filter and Party entries, so a new query does not carry over
        // earlier keyword, cuisine or location labels.
        resetSearchTypes(0);
        trackSearchType(currentSearchType, searchBarText, realInputKeyword);
        selectSortIndex();
        requestSearchResults(true);
    }

    /**
     * Mode 0 keeps only the Filter and Party entries, mode 1 removes the Party entries, and mode 2
     * removes the Filter entries, each in both sets.
     */
    private void resetSearchTypes(int key) {
        switch (key) {
            case 0: {
                for (Iterator<String> iterator = searchTypes.iterator(); iterator.hasNext();) {
                    String string = iterator.next();
                    if (TextUtils.equals(filterTypeName, string) || TextUtils.equals(partyTypeKey, string)) {
                        continue;
                    }
                    iterator.remove();
                }
                for (Iterator<String> iterator = searchNames.iterator(); iterator.hasNext();) {
                    String string = iterator.next();
                    if (TextUtils.equals(filterSearchName, string) || TextUtils.equals(partySearchName, string)) {
                        continue;
                    }
                    iterator.remove();
                }
                break;
            }
            case 1: {
                searchNames.remove(partySearchName);
                searchTypes.remove(partyTypeKey);
                break;
            }
            case 2: {
                searchNames.remove(filterSearchName);
                searchTypes.remove(filterTypeName);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The search type defaults to 0 here, which trackSearchType ignores. Labels that are present
     * add the Filter entries before the search is tracked, and a bad value is logged.
     */
    private void readMixpanelFilters(Bundle bundle) {
        int currentSearchType = bundle.getInt("aldano_new_search_result_type", 0);
        try {
            mixpanelFilters = (List<String>) bundle.getSerializable("filter_data_for_mixpanel");
            if (mixpanelFilters != null && !mixpanelFilters.isEmpty()) {
                searchNames.add(filterSearchName);
                searchTypes.add(filterTypeName);
            }
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
        trackSearchType(currentSearchType, searchBarText, realInputKeyword);
    }
}
