/*
 * Shows a paged list of restaurant search results and lets the user change party size, time,
 * filters, sort order and search text from the same screen. Parameters arrive through the
 * launching intent in initData and are kept in one AldanoSearchResultParametersBean; changes
 * returned by child activities reach onActivityResult, update that bean and trigger
 * searchResultRestaurant(true), which reloads from page 0. Responses come back through onSuccess:
 * the result list goes to loadRestaurantsListDataAndUI, and the filter categories go to
 * setFilterData, while a scroll listener requests more pages while the server reports more.
 * filterDataSource carries the sort and filter sections to and from the filter activity, and
 * setResultData hands the current choices back to the caller when the screen closes.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoSearchResultRecyclerAdapter;
import com.aldano.gui.adapter.baseRecycleAdapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoFavouriteRestaurants;
import com.aldano.gui.bean.AldanoSearchResultFilterBean;
import com.aldano.gui.bean.AldanoSearchResultItemBean;
import com.aldano.gui.bean.AldanoSearchResultParametersBean;
import com.aldano.gui.bean.response.AldanoSearchResultDataResponseBean;
import com.aldano.gui.cache.AldanoListDataSaveCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoModel;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.CenterAlignImageSpan;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AldanoSearchResultActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initRecyclerView with the parameter bean and given searchResultDateSource as its
     * list; the code calls notifyDataSetChanged on it after clearing or appending to that list.
     */
    private AldanoSearchResultRecyclerAdapter recyclerViewAdapter;
    /**
     * Results gathered across pages: cleared when a refresh starts and appended to by each
     * successful page response.
     */
    private List<AldanoSearchResultItemBean> searchResultDateSource;
    /**
     * Sort and filter sections. After setFilterData the first three entries are the sort header,
     * the sort item (type "sortItemType", index 1) and the filters header, followed by the server
     * categories; setSortParams and setSelectedSortData read index 1 and rely on this order.
     */
    private ArrayList<AldanoSearchResultFilterBean> filterDataSource;

    /**
     * Footer row added once to the adapter; it is visible only while the last response reported
     * more pages.
     */
    private View loadMoreView;

    private TextView partySizeAndDateTimeTextView;
    private TextView searchFilterTextView;

    private EditText searchEditText;

    private SwipeRefreshLayout searchResultSwipeRefreshLayout;
    private RecyclerView searchResultRecyclerView;

    private RelativeLayout animationRelativeLayout;
    private ImageView animationImageView;
    private TextView wishlistAnimationTextView;

    private View noResultView;
    private TextView noResultTextView;

    private Animation rotateAnimation;

    /**
     * Single holder of every search parameter (time, party, location, cuisine, option, category,
     * sort, keyword, page); getParamsMap builds each list request from it.
     */
    private AldanoSearchResultParametersBean searchResultParametersBean;

    /**
     * Search id from the latest list response, passed to the detail screen when a result is
     * opened.
     */
    private String searchID;

    /**
     * Load-more flag from the latest list response; 0 means the server has no further page.
     */
    private int loadMore;

    /**
     * True from the moment a list request is sent until its response or failure is handled; the
     * scroll listener sends no page request while it is set, so scrolling cannot queue duplicate
     * requests.
     */
    private boolean isLoading;
    /**
     * Starts true so no page request is made from scrolling before the first response has set it
     * from its load-more flag.
     */
    private boolean noMoreData = true;

    // number of the latest result request; answers to older requests are ignored
    private int searchRequestSerial;

    /**
     * Updated by the scroll listener on each scroll event and compared against totalItemCount to
     * decide when to fetch the next page.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * A new page is fetched once the last visible position is within this many rows of the end.
     */
    private int visibleThreshold = 5;

    /**
     * Favourites parsed from the cached favourite response in initData; null when there is none,
     * in which case no result is marked as favourite.
     */
    private List<AldanoFavouriteRestaurants.FavouriteRestaurant> favouriteRestaurants;

    /**
     * Number shown in the filter button as "(n)" and returned to the caller; raised by
     * accordResultParameterFilterSelectedData, taken from the filter activity's result, or reset
     * to 0.
     */
    private int selectedFilterCount; // selected filter count

    private AldanoSearchResultBroadcastReceiver searchResultBroadcastReceiver;

    /**
     * Source label passed to the detail and search activities.
     */
    private static final String SEARCH_RESULT_SOURCE = "Search Result";

    /**
     * Filter descriptions for tracking, taken from the launching intent or from the filter
     * activity's result; reported under "filters" when not empty.
     */
    private List<Map<String, String>> mixpanelFilterList;

    /**
     * One map reused for every search report, so a key written by an earlier report (for example
     * search_input or search_name) stays in later reports unless it is overwritten.
     */
    private Map<String, Object> trackingMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoDarkerWhite), true);
        setContentView(R.layout.activity_search_result_content);

        // Listens for the two favourite actions to show the wishlist notice; the receiver is
        // removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("favourite_restaurant");
        intentFilter.addAction("disfavourite_restaurant");
        searchResultBroadcastReceiver = new AldanoSearchResultBroadcastReceiver();
        registerReceiver(searchResultBroadcastReceiver, intentFilter);

        // Order matters: initView finds the views that initData writes to, initData creates the
        // bean and lists that initRecyclerView passes to the adapter, and
        // setPartySizeAndDateTextView needs the adapter that initRecyclerView creates.
        initView();

        initData();

        initRecyclerView();

        setPartySizeAndDateTextView();

        setFilterTextAndIcon();

        // Without filter data from the intent the categories are fetched; setFilterData then marks
        // the selections and can start another search.
        if (filterDataSource.isEmpty()) {
            requestSearchResultFilter();
        } else {
            // filter data came with the intent, mark the items selected by the parameters
            accordResultParameterFilterSelectedData();
            // Marking selections can raise selectedFilterCount, so the button label is drawn
            // again.
            setFilterTextAndIcon();
        }

        // The first page is requested at once, without waiting for the filter categories.
        searchResultRestaurant(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unregistered when it was created, as registering happens in onCreate.
        if (null != searchResultBroadcastReceiver) {
            unregisterReceiver(searchResultBroadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // does not receive it.
        setResultData();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the result code the child activity returned: 303 for party size
        // and time, 1115 for filter and sort, 1118 for a new search; any other code changes
        // nothing.
        switch (resultCode) {
            case 303://party size and date
                selectPartySizeDateTimeResult(data);
                mixpanelTrackingSearch("Party");
                trackingMap.put("search_name", "Party");
                break;
            case 1115://filter and sort
                selectFilterAndSortResult(data);
                trackingMap.put("search_name", "Filter");
                // Unchecked cast of the tracking filter list; a missing extra leaves it null, and
                // the report then says "No Filters Applied".
                mixpanelFilterList = (List<Map<String, String>>) data.getSerializableExtra("filter_data_for_mixpanel");

                mixpanelTrackingSearch("Filter");
                break;
            case 1118:
                newSearchReturnData(data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back_imageview:
                setResultData();
                finish();
                break;
            case R.id.activity_search_result_map_floating_button:
                // The map is only opened when there are results; the list is handed over through
                // AldanoListDataSaveCache rather than as an intent extra.
                if (searchResultDateSource.size() > 0) {
                    // AldanoUtils.isMainlandChina() chooses between two map activities; both
                    // receive the same time, party, preset date and position extras.
                    if (AldanoUtils.isMainlandChina()) {
                        Intent intent = new Intent(AldanoSearchResultActivity.this, AldanoSearchResultNewGaoDeMapActivity.class);
                        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
                        intent.putExtra("aldano_selected_end_date", searchResultParametersBean.getEndTime());
                        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
                        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
                        intent.putExtra("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());
                        intent.putExtra("search_position_latitude", searchResultParametersBean.getLatitude());
                        intent.putExtra("search_position_longitude", searchResultParametersBean.getLongitude());

                        // Stored under the key that initData clears when this screen starts, so a
                        // map never reads a list left from an earlier screen.
                        AldanoListDataSaveCache.getInstance(mContext).setDataList("search_result_gaode_map_list_info",searchResultDateSource);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
                    }else{
                        Intent intent = new Intent(AldanoSearchResultActivity.this, AldanoSearchResultNewGoogleMapActivity.class);
                        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
                        intent.putExtra("aldano_selected_end_date", searchResultParametersBean.getEndTime());
                        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
                        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
                        intent.putExtra("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());
                        intent.putExtra("search_position_latitude", searchResultParametersBean.getLatitude());
                        intent.putExtra("search_position_longitude", searchResultParametersBean.getLongitude());

                        AldanoListDataSaveCache.getInstance(mContext).setDataList("search_result_gaode_map_list_info",searchResultDateSource);

                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
                    }
                }
                break;
            // The button on the no-result header acts like back: it returns the current choices
            // and closes the screen.
            case R.id.activity_search_result_no_result_textview2:
                setResultData();
                finish();
                break;
            case R.id.activity_new_search_filter_textview:
                startSelectFilterActivity();
                break;
            case R.id.activity_new_search_party_size_time_layout:
                startEditPartySizeAndTimeActivity();
                break;
            case R.id.search_edittext:
                startNewSearchActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String apiName, String data) {
        // if the page is destroyed, stops
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) return;

        // must behind the activity destroyed judgment
        dismissBaseDialog();

        try {
            // Routes by api name: the result list and the filter categories are the only two
            // requests this screen sends.
            if (apiName.equals("api_Restaurants_Get_sa_res")) {
                loadRestaurantsListDataAndUI(data);
            } else if (apiName.equals("api_Restaurants_Get_all_cats")) {// get the filter categories
                setFilterData(data);
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            // A malformed response is only logged; the screen keeps its current state.
            LogUtils.exception(data, jsonSyntaxException);
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError exception) {
        // Handling of the error itself is left to the base activity.
        handleRequestFailure(exception);

        // Cleared so a later scroll can retry the page request.
        isLoading = false;

        // Drops any response cached under this api name.
        getResponseCache().clearResponse(apiName);
        // Hides the loading spinner, shows the list again and ends the swipe refresh, matching
        // what a successful response does.
        animationRelativeLayout.setVisibility(View.GONE);
        animationImageView.clearAnimation();
        searchResultRecyclerView.setVisibility(View.VISIBLE);
        searchResultSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh reloads the list from the first page.
        searchResultRestaurant(true);
    }

    /** Requests the result list; a refresh starts again from the first page */
    private void searchResultRestaurant(boolean isReFresh) {
        // Set before sending, so the scroll listener does not send a second request while this one
        // is pending.
        isLoading = true;

        if (isReFresh) {
            // A refresh restarts at page 0 and empties the list; a page request keeps the page
            // that the last response stored in the bean.
            searchResultParametersBean.setPage(0);
            searchResultDateSource.clear();

            if (recyclerViewAdapter != null) {
                // Tells the adapter the list was emptied so it does not keep showing the old rows.
                recyclerViewAdapter.notifyDataSetChanged();
            }

            // Hides the list and shows the rotating loading image until the response arrives.
            searchResultRecyclerView.setVisibility(View.GONE);
            animationRelativeLayout.setVisibility(View.VISIBLE);
            animationImageView.startAnimation(rotateAnimation);
        }

        Map<String, String> params = searchResultParametersBean.getParamsMap();
        // Each list request takes a new serial; its callbacks forward only while that serial is
        // still the latest. Example: a page request gets serial 4, then a refresh gets 5; when the
        // answer to 4 arrives, 4 != 5, so it is dropped and cannot add old rows to the new list.
        final int requestSerial = ++searchRequestSerial;
        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_Get_sa_res", params, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String apiName, String data) {
                if (requestSerial == searchRequestSerial) {
                    AldanoSearchResultActivity.this.onSuccess(apiName, data);
                }
            }

            @Override
            public void onFailure(String apiName, VolleyError exception) {
                if (requestSerial == searchRequestSerial) {
                    AldanoSearchResultActivity.this.onFailure(apiName, exception);
                }
            }
        });
    }

    /**
     * send data such as the start and end time, the number of person back to the caller
     */
    private void setResultData() {
        // Returned with result code 1120; carries time, party, preset date, position, the filter
        // sections, the filter count and the search text.
        Intent intent = new Intent();
        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        intent.putExtra("aldano_selected_end_date", searchResultParametersBean.getEndTime());

        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        intent.putExtra("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());

        intent.putExtra("aldano_selected_latitude_of", searchResultParametersBean.getLatitude());
        intent.putExtra("aldano_selected_longitude_of", searchResultParametersBean.getLongitude());

        intent.putExtra("aldano_selected_filter_data_of", filterDataSource);
        intent.putExtra("aldano_selected_filter_count", selectedFilterCount);
        intent.putExtra("aldano_search_keyword_of", searchEditText.getText().toString());
        setResult(1120, intent);
    }

    private void createLoadingAnimation() {
        // Rotates around the view's own centre (0.5, 0.5 of its size), one full turn every 5
        // seconds, repeated indefinitely; the linear interpolator keeps the speed even.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
    }

    private void displayWishlistAnimation(boolean isFavourite) {
        if (isFavourite) {
            wishlistAnimationTextView.setText(getString(R.string.wishlisted));
        } else {
            wishlistAnimationTextView.setText(getString(R.string.un_wishlisted));
        }

        wishlistAnimationTextView.setVisibility(View.VISIBLE);

        // Fades from fully opaque to transparent over 3 seconds; setFillAfter keeps the view
        // transparent after the fade even though its visibility stays VISIBLE, and each call
        // restarts the fade.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setFillAfter(true);

        wishlistAnimationTextView.startAnimation(alphaAnimation);
    }

    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        searchResultRecyclerView.setLayoutManager(linearLayoutManager);

        searchResultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging rule: with 20 items and last visible position 15, 20 <= 15 + 5, so the
                // next page is requested unless a request is pending or the server reported no
                // more data.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && !noMoreData && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    searchResultRestaurant(false);
                }
            }
        });

        recyclerViewAdapter = new AldanoSearchResultRecyclerAdapter(this, searchResultParametersBean);
        recyclerViewAdapter.setList(searchResultDateSource);

        // Inflated against the list for layout parameters but not attached; it is added as the
        // adapter's footer and starts hidden.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loadmore, searchResultRecyclerView, false);
        loadMoreView.setVisibility(View.GONE);
        recyclerViewAdapter.addFooterView(loadMoreView);

        // Inflated once and reused; loadRestaurantsListDataAndUI adds it as a header when the
        // server sends a no-result text.
        noResultView = LayoutInflater.from(this).inflate(R.layout.activity_search_result_no_result, searchResultRecyclerView, false);
        noResultTextView = (TextView) noResultView.findViewById(R.id.activity_search_result_no_result_textview1);

        AldanoUtils.applyFont(mContext, noResultTextView, R.font.montserrat_semibold);

        TextView noResultButton = (TextView) noResultView.findViewById(R.id.activity_search_result_no_result_textview2);

        AldanoUtils.applyFont(mContext, noResultButton, R.font.montserrat_semibold);
        // Handled in onClick like the back button.
        noResultButton.setOnClickListener(this);

        TextView noResultHintView = (TextView) noResultView.findViewById(R.id.activity_search_result_no_result_textview3);
        AldanoUtils.applyFont(mContext, noResultHintView, R.font.opensans_regular);

        recyclerViewAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                final AldanoSearchResultItemBean searchResultItemBean = (AldanoSearchResultItemBean) recyclerViewAdapter.getDataItem(position);

                // No detail screen is opened when the adapter returns no item for the position.
                if (searchResultItemBean == null) return;
                Intent intent = new Intent(getAldanoBaseActivity(), AldanoRestaurantDetailActivity.class);
                intent.putExtra("source", SEARCH_RESULT_SOURCE);

                // The search id is only passed once a response has supplied one.
                if (!TextUtils.isEmpty(searchID)) {
                    intent.putExtra("Search ID", searchID);
                }

                Bundle bundle = new Bundle();
                // The detail screen gets the restaurant uid, the selected start time and the party
                // counts, the counts as strings.
                AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                aldanoBookingDetailsBean.setRestaurantUID(searchResultItemBean.getUid());
                aldanoBookingDetailsBean.setBookingDate(searchResultParametersBean.getStartTime());
                aldanoBookingDetailsBean.setAdults(String.valueOf(searchResultParametersBean.getSelectedAdultsNumber()));
                aldanoBookingDetailsBean.setChildren(String.valueOf(searchResultParametersBean.getSelectedChildrenNumber()));
                bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
                intent.putExtras(bundle);

                startActivity(intent);

                // The click event is sent to AppsFlyer only when LogUtils.isLog() is false and the
                // item has a data source.
                if (!LogUtils.isLog()) {
                    String dataSource = searchResultItemBean.getSearch_data_source();
                    if (!TextUtils.isEmpty(dataSource)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("search_data_source", dataSource);
                        AppsFlyerLib.getInstance().trackEvent(getAldanoBaseContext(), "SearchResult_Click_Restaurant", map);
                    }
                }
            }
        });

        searchResultRecyclerView.setAdapter(recyclerViewAdapter);
    }

    private void setPartySizeAndDateTextView() {
        // Also tells the adapter whether a start time is set before the label is rebuilt.
        showOrHideListTimeButton();

        // The party size is the sum of adults and children as text, for example 2 + 1 gives "3";
        // String.valueOf of an int is never empty, so the checks below come down to the "0" case.
        String adultChild = String.valueOf(searchResultParametersBean.getSelectedAdultsNumber() + searchResultParametersBean.getSelectedChildrenNumber());
        // The builder starts with the placeholder "GROUP_TAG", which an image span later covers
        // with the group icon.
        StringBuilder stringBuilder = new StringBuilder("GROUP_TAG");
        // With no time and no people, a plain prompt is shown instead of icons.
        if (searchResultParametersBean.getStartTime() == 0 && (TextUtils.isEmpty(adultChild) || TextUtils.equals("0", adultChild))) {
            partySizeAndDateTimeTextView.setText(getString(R.string.activity_new_search_party_size_date_time));
            AldanoUtils.applyFont(getAldanoBaseActivity(), partySizeAndDateTimeTextView, R.font.opensans_bold);
        } else {
            if (TextUtils.isEmpty(adultChild) || TextUtils.equals("0", adultChild)) {
                // With no people but a time set, the placeholder is removed and default party text
                // takes its place, so no group icon is drawn.
                stringBuilder.setLength(0);
                stringBuilder.append(getString(R.string.activity_new_search_filter_party_size_default_text));
            } else {
                // With people set the text becomes "GROUP_TAG 3 " and then "TIME_TAG " plus the
                // date string; each placeholder is later drawn as an icon.
                stringBuilder.append(" ");
                stringBuilder.append(adultChild);
                stringBuilder.append(" ");
            }
            stringBuilder.append("TIME_TAG");
            stringBuilder.append(" ");
            stringBuilder.append(getDateString());
            SpannableString stringSpannable = new SpannableString(stringBuilder);
            if (stringBuilder.toString().contains("GROUP_TAG")) {
                Drawable partSizeDrawable = mContext.getResources().getDrawable(R.drawable.home_group);
                partSizeDrawable.setBounds(0, 0, partSizeDrawable.getMinimumWidth(), partSizeDrawable.getMinimumHeight());
                CenterAlignImageSpan partSizeImageSpan = new CenterAlignImageSpan(partSizeDrawable);
                int partSizeTagIndex = 0;
                // The group placeholder is always at index 0 because the builder started with it;
                // the span covers exactly its length.
                stringSpannable.setSpan(partSizeImageSpan, partSizeTagIndex, partSizeTagIndex + "GROUP_TAG".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (stringBuilder.toString().contains("TIME_TAG")) {
                Drawable timeDrawable = mContext.getResources().getDrawable(R.drawable.home_clock);
                timeDrawable.setBounds(0, 0, timeDrawable.getMinimumWidth(), timeDrawable.getMinimumHeight());
                CenterAlignImageSpan timeImageSpan = new CenterAlignImageSpan(timeDrawable);

                // The time placeholder's position depends on the text before it, so it is looked
                // up.
                int timeTagIndex = stringBuilder.toString().indexOf("TIME_TAG");
                stringSpannable.setSpan(timeImageSpan, timeTagIndex, timeTagIndex + "TIME_TAG".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            partySizeAndDateTimeTextView.setText(stringSpannable);
            AldanoUtils.applyFont(getAldanoBaseActivity(), partySizeAndDateTimeTextView, R.font.opensans_semibold);
        }
    }

    /**
     * get Date String
     **/
    private String getDateString() {
        // Builds "dd/MM/yyyy, h:mm a" in the city's timezone, adding " - h:mm a" when an end time
        // above 0 formats to text; each part is skipped when it formats to empty.
        long startTime = searchResultParametersBean.getStartTime();
        long endTime = searchResultParametersBean.getEndTime();

        String dateString = null;
        if (startTime != 0) {
            StringBuilder stringBuilder = new StringBuilder();

            String data = DateTimeUtils.formatToDateString(mContext, startTime, "dd/MM/yyyy", getAldanoCityCache().getCityTimezone());
            if (!TextUtils.isEmpty(data)) {
                stringBuilder.append(data);
                stringBuilder.append(", ");
            }

            String stringStartTime = DateTimeUtils.formatToDateString(mContext, startTime, "h:mm a", getAldanoCityCache().getCityTimezone());
            if (!TextUtils.isEmpty(stringStartTime)) {
                stringBuilder.append(stringStartTime);
            }

            if (endTime > 0) {
                String endTimeData = DateTimeUtils.formatToDateString(mContext, endTime, "h:mm a", getAldanoCityCache().getCityTimezone());
                if (!TextUtils.isEmpty(endTimeData)) {
                    stringBuilder.append(" - ");
                    stringBuilder.append(endTimeData);
                }
            }

            dateString = stringBuilder.toString();
        }

        // Falls back to the default date text when no start time is set or every part was empty.
        if (!TextUtils.isEmpty(dateString)) {
            return dateString;
        } else {
            return getString(R.string.activity_new_search_filter_date_time_default_text);
        }
    }

    private void selectFilterAndSortResult(Intent data) {
        Bundle bundle = data.getExtras();
        // Without extras nothing is changed and no new search is made.
        if (bundle != null) {

            // Filter params go first because setSortParams reads the sort item at index 1 of the
            // filter list that setFilterParams has just replaced.
            setFilterParams(bundle);
            setSortParams(bundle);

            // The filter activity's own count replaces the current one.
            selectedFilterCount = bundle.getInt("aldano_selected_filter_count", 0);
            setFilterTextAndIcon();

            searchResultRestaurant(true);
        }
    }

    private void setFilterParams(Bundle bundle) {
        // filter
        Serializable serializable = bundle.getSerializable("aldano_selected_filter_data_of");
        // The list is refilled in place, so code holding filterDataSource keeps the same list
        // object.
        if (serializable != null && serializable instanceof ArrayList) {
            filterDataSource.clear();
            filterDataSource.addAll((ArrayList<AldanoSearchResultFilterBean>) serializable);
        }

        // check whether to change tag
        String cuisine = bundle.getString("cuisine");
        String option = bundle.getString("option");
        // Formatting the cuisine label with an empty argument gives its prefix, which tells
        // whether the search text currently shows a cuisine label.
        if (searchEditText.getText().toString().startsWith(getString(R.string.activity_search_result_cuisine_search_type, ""))) {
            String cacheCuisine = searchResultParametersBean.getCuisine();
            String cacheOption = searchResultParametersBean.getOption();


            // Since && binds before ||, the text is cleared when the stored cuisine is set and
            // differs from the new one, or when the option differs in any way.
            if (!TextUtils.isEmpty(cacheCuisine) && !TextUtils.equals(cuisine, cacheCuisine)
                    || !TextUtils.equals(option, cacheOption)) {
                searchEditText.setText("");
            }
        }

        // Cuisine and option are always replaced, also with null when the filter activity sent
        // none.
        searchResultParametersBean.setCuisine(cuisine);
        searchResultParametersBean.setOption(option);
    }

    private void setSortParams(Bundle bundle) {
        // Both coordinates present: the location and distance are used; otherwise both are cleared
        // and the distance becomes 0.
        if (bundle.containsKey("aldano_selected_latitude_of") && bundle.containsKey("aldano_selected_longitude_of")) {
            searchResultParametersBean.setLatitude(bundle.getString("aldano_selected_latitude_of"));
            searchResultParametersBean.setLongitude(bundle.getString("aldano_selected_longitude_of"));
            searchResultParametersBean.setFilterDistance(bundle.getInt("aldano_selected_filter_distance_of"));
        } else {
            searchResultParametersBean.setLatitude(null);
            searchResultParametersBean.setLongitude(null);
            searchResultParametersBean.setFilterDistance(0);
        }

        //       sort
        if (filterDataSource.size() >= 2) {
            AldanoSearchResultFilterBean searchResultFilterBean = filterDataSource.get(1);
            if ("sortItemType".equalsIgnoreCase(searchResultFilterBean.getType_name())) {

                String sortTitle = searchResultFilterBean.getName();

                // As in setFilterParams: a shown location label is cleared when the sort title
                // changes from a stored one.
                if (searchEditText.getText().toString().startsWith(getString(R.string.activity_search_result_location_search_type, ""))) {
                    String cacheSortTitle = searchResultParametersBean.getSortSelectedTitle();
                    if (!TextUtils.isEmpty(cacheSortTitle) && !TextUtils.equals(sortTitle, cacheSortTitle)) {
                        searchEditText.setText("");
                    }
                }

                searchResultParametersBean.setSortSelectedTitle(sortTitle);

                // Maps the sort title to an index: popularity 1, distance 2, alphabetical 3, price
                // low 4, price high 5; any other title keeps the previous index.
                if (getString(R.string.search_result_sort_item_popularity_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(1);
                } else if (getString(R.string.search_result_sort_item_distance_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(2);
                } else if (getString(R.string.search_result_sort_item_alphabetical_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(3);
                } else if (getString(R.string.search_result_sort_item_price_low_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(4);
                } else if (getString(R.string.search_result_sort_item_price_high_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(5);
                }
            }
        }
    }

    private void initData() {
        // Every parameter starts from a new bean and is filled from the launching intent.
        searchResultParametersBean = new AldanoSearchResultParametersBean(mContext);
        // Clears the list a previous screen left for the map.
        AldanoListDataSaveCache.getInstance(mContext).setDataList("search_result_gaode_map_list_info", null);
        filterDataSource = new ArrayList<>();
        searchResultDateSource = new ArrayList<>();

        Intent intent = getIntent();
        if (null != intent) {
            // A missing time or party count defaults to 0, which the label code treats as not
            // chosen.
            searchResultParametersBean.setStartTime(intent.getLongExtra("aldano_selected_start_date", 0));
            searchResultParametersBean.setEndTime(intent.getLongExtra("aldano_selected_end_date", 0));

            searchResultParametersBean.setSelectedAdultsNumber(intent.getIntExtra("aldano_selected_adult_number_of", 0));
            searchResultParametersBean.setSelectedChildrenNumber(intent.getIntExtra("aldano_selected_child_number_of", 0));
            searchResultParametersBean.setSelectedPresetDate(intent.getStringExtra("selected_preset_date"));

            searchResultParametersBean.setSelectedCategoryType(intent.getStringExtra("aldano_selected_category_type_of"));
            searchResultParametersBean.setSelectedCategoryTitle(intent.getStringExtra("aldano_selected_category_title_of"));
            searchResultParametersBean.setSelectedCategoryID(intent.getStringExtra("aldano_selected_category_id_of"));

            searchResultParametersBean.setLatitude(intent.getStringExtra("aldano_selected_latitude_of"));
            searchResultParametersBean.setLongitude(intent.getStringExtra("aldano_selected_longitude_of"));

            searchResultParametersBean.setCuisine(intent.getStringExtra("aldano_selected_cuisine_of"));
            // The distance is only taken when both coordinates are present.
            if (!TextUtils.isEmpty(searchResultParametersBean.getLatitude()) && !TextUtils.isEmpty(searchResultParametersBean.getLongitude())) {
                searchResultParametersBean.setFilterDistance(intent.getIntExtra("aldano_selected_filter_distance_of", 0));
            }
            // Without a sort index extra the index is 1, the index paired with the popularity
            // title elsewhere in this class.
            searchResultParametersBean.setSortSelectedIndex(intent.getIntExtra("aldano_selected_sort_selected_index_of", 1));
            searchResultParametersBean.setSortSelectedTitle(intent.getStringExtra("aldano_sort_selected_title_of"));

            searchResultParametersBean.setOption(intent.getStringExtra("aldano_selected_option_of"));

            selectedFilterCount = intent.getIntExtra("aldano_selected_filter_count", 0);
            Serializable serializable = intent.getSerializableExtra("aldano_selected_filter_data_of");
            if (null != serializable && serializable instanceof ArrayList) {
                // Unchecked cast; when filter data is given, the sort item's name is then set from
                // the sort title.
                filterDataSource.addAll((ArrayList<AldanoSearchResultFilterBean>) serializable);
                setSelectedSortData();
            }

            searchResultParametersBean.setKeyword(intent.getStringExtra("aldano_search_keyword_of"));
            // Type 0 falls through to the default branch, which shows the content as it is.
            showSearchTextContent(intent.getStringExtra("aldano_search_result_show_content"),intent.getIntExtra("aldano_new_search_result_type", 0));

            mixpanelFilterList = (List<Map<String, String>>) intent.getSerializableExtra("filter_data_for_mixpanel");
        }

        try {
            // Favourites come only from a cached response; nothing is requested here.
            String favouriteRestaurantJson = getResponseCache().getResponse("api_Favorite_Get_my_favorite");
            if (!TextUtils.isEmpty(favouriteRestaurantJson)) {
                JsonObject jsonObject = JsonUtils.fromJson(favouriteRestaurantJson, JsonObject.class);

                // Null JSON values are replaced before parsing, going by
                // AldanoFavouriteRestaurants, so that the bean's fields are filled.
                JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoFavouriteRestaurants.class);

                AldanoFavouriteRestaurants aldanoFavouriteRestaurants = JsonUtils.fromJson(jsonObject, AldanoFavouriteRestaurants.class);

                List<AldanoFavouriteRestaurants.FavouriteRestaurant> aldanoFavouriteRestaurantList = aldanoFavouriteRestaurants.getDATA();

                if (null != aldanoFavouriteRestaurantList && aldanoFavouriteRestaurantList.size() > 0) {
                    // The list is kept only when it has entries, so favouriteRestaurants stays
                    // null otherwise.
                    favouriteRestaurants = aldanoFavouriteRestaurantList;
                }
            }
        } catch (JsonSyntaxException e) {
            // A malformed cached response is logged and no results are marked as favourite.
            LogUtils.exception(e);
        }
    }

    private void initView() {
        wishlistAnimationTextView = (TextView) findViewById(R.id.activity_search_result_wishlist_animation_textview);
        // Keeps the wishlist notice drawn above the list.
        wishlistAnimationTextView.bringToFront();

        AldanoUtils.applyFont(mContext, wishlistAnimationTextView, R.font.opensans_semibold);

        searchResultSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_search_result_swipe_fresh);
        searchResultSwipeRefreshLayout.setOnRefreshListener(this);

        searchResultRecyclerView = (RecyclerView) findViewById(R.id.activity_search_result_recyclerview);

        animationRelativeLayout = (RelativeLayout) findViewById(R.id.activity_search_result_animation_relativelayout);
        animationImageView = (ImageView) findViewById(R.id.activity_search_result_animation_frame_imageview);

        TextView textView = (TextView) findViewById(R.id.activity_search_result_animation_textview);
        AldanoUtils.applyFont(mContext, textView, R.font.opensans_semibold);

        searchEditText = findViewById(R.id.search_edittext);
        partySizeAndDateTimeTextView = findViewById(R.id.activity_new_search_party_size_time_textview);
        searchFilterTextView = findViewById(R.id.activity_new_search_filter_textview);
        ImageView clearSearchImageView = findViewById(R.id.clear_search_imageview);

        AldanoUtils.applyFont(getAldanoBaseActivity(), partySizeAndDateTimeTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseActivity(), searchEditText, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseActivity(), searchFilterTextView, R.font.opensans_semibold);

        // The clear icon is shown with a grey search image; no click listener is attached to it
        // here.
        clearSearchImageView.setVisibility(View.VISIBLE);
        clearSearchImageView.setImageDrawable(getAldanoBaseActivity().getResources().getDrawable(R.drawable.home_search_lightgrey));

        findViewById(R.id.activity_search_result_map_floating_button).setOnClickListener(this);
        findViewById(R.id.search_back_imageview).setOnClickListener(this);
        searchFilterTextView.setOnClickListener(this);


        // the search field only opens the search page
        searchEditText.setFocusable(false);
        searchEditText.setLongClickable(false);
        // Leaves 10 dp on the right of the text.
        searchEditText.setPadding(0, 0, ViewUtils.dp2Px(mContext, 10), 0);
        searchEditText.setOnClickListener(this);
        findViewById(R.id.activity_new_search_party_size_time_layout).setOnClickListener(this);

        // Created here so the first search in onCreate can start it.
        createLoadingAnimation();
    }

    private void startSelectFilterActivity() {
        Intent intent = new Intent(mContext, AldanoSearchResultFilterActivity.class);
        Bundle bundle = new Bundle();
        // Passes the same filter list that setResultData returns, with its current selections.
        bundle.putSerializable("aldano_selected_filter_data_of", filterDataSource);

        // Index 2 is the distance sort in setSortParams' mapping.
        bundle.putBoolean("is_location_source_search", searchResultParametersBean.getSortSelectedIndex() == 2);
        bundle.putString("aldano_sort_selected_title_of", searchResultParametersBean.getSortSelectedTitle());

        String latitude = searchResultParametersBean.getLatitude();
        String longitude = searchResultParametersBean.getLongitude();
        // Coordinates are only passed when both are present.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            bundle.putString("aldano_selected_longitude_of", longitude);
            bundle.putString("aldano_selected_latitude_of", latitude);
        }
        bundle.putString("aldano_selected_category_id_of", searchResultParametersBean.getSelectedCategoryID());
        bundle.putString("aldano_selected_category_title_of", searchResultParametersBean.getSelectedCategoryTitle());

        Intent intent1 = getIntent();
        // opened from a notification: pass the cuisine on as well
        if (null != intent1 && TextUtils.equals(AldanoNotificationModel.class.getSimpleName(), intent1.getStringExtra("from_activity"))) {
            if (!TextUtils.isEmpty(searchResultParametersBean.getCuisine())) {
                bundle.putString("from_activity", intent1.getStringExtra("from_activity"));
                bundle.putString("aldano_selected_cuisine_of", searchResultParametersBean.getCuisine());
            }
        }

        intent.putExtras(bundle);
        // Started with request code 1120 + 1; onActivityResult handles its answer by the result
        // code 1115.
        startActivityForResult(intent, 1121);
    }

    private void showOrHideListTimeButton() {
        // The adapter is told whether the search has no start time.
        recyclerViewAdapter.setAnyTime(searchResultParametersBean.getStartTime() == 0);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    private void startEditPartySizeAndTimeActivity() {
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoEditPartySizeAndTimeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        bundle.putInt("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        bundle.putLong("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        bundle.putLong("aldano_selected_end_date", searchResultParametersBean.getEndTime());
        bundle.putString("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());
        intent.putExtras(bundle);
        // onActivityResult handles the answer to this request by the result code 303.
        startActivityForResult(intent, 1115);
    }

    private void selectPartySizeDateTimeResult(Intent data) {
        // Missing extras reset the counts and times to 0 and the preset date to null.
        searchResultParametersBean.setSelectedAdultsNumber(data.getIntExtra("aldano_selected_adult_number_of", 0));

        searchResultParametersBean.setSelectedChildrenNumber(data.getIntExtra("aldano_selected_child_number_of", 0));

        searchResultParametersBean.setSelectedPresetDate(data.getStringExtra("selected_preset_date"));

        searchResultParametersBean.setStartTime(data.getLongExtra("aldano_selected_start_date", 0));
        searchResultParametersBean.setEndTime(data.getLongExtra("aldano_selected_end_date", 0));

        // The label is redrawn before the reload starts.
        setPartySizeAndDateTextView();

        searchResultRestaurant(true);
    }

    private void requestSearchResultFilter() {
        Map<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        // Asks for the cuisine, location and serves categories in one request; its answer comes
        // straight to this activity's onSuccess without the serial check used for list requests.
        params.put("type", "cuisine,location,serves");

        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_Get_all_cats", params, this);
    }

    private void setFilterData(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The raw response is cached under its api name.
            getResponseCache().setResponse(data, "api_Restaurants_Get_all_cats");

            List<AldanoSearchResultFilterBean> searchResultRefineBeans = AldanoModel.getInstance(mContext).parseSearchResultRefine(data, false);

            // If nothing could be parsed, the cached entry is set to an empty string.
            if (searchResultRefineBeans.isEmpty()) {
                getResponseCache().setResponse("", "api_Restaurants_Get_all_cats");
            }

            // Rebuilt from scratch: the three sort entries first, then the categories, keeping the
            // sort item at index 1.
            filterDataSource.clear();

            createSortData();
            filterDataSource.addAll(searchResultRefineBeans);

            // cached filter data
            boolean requestSearchResult = accordResultParameterFilterSelectedData();

            setFilterTextAndIcon();

            // Another search is needed only when the keyword was turned into an area option.
            if (requestSearchResult) {
                searchResultRestaurant(true);
            }
        }
    }

    /**
     * find and mark selected data
     */
    private boolean accordResultParameterFilterSelectedData() {
        // Works in two passes: first a keyword equal to an area name becomes part of the option,
        // then every id from cuisine, category and option marks a matching filter item.
        boolean requestSearchResult = false;
        String searchKeyword = searchResultParametersBean.getKeyword();
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> mergeList = new ArrayList<>();
        for (AldanoSearchResultFilterBean searchResultRefineBean : filterDataSource) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemBeans = searchResultRefineBean.getList();
            if (null != itemBeans) {
                // a keyword equal to an area name becomes that area's option
                if ("AREA".equalsIgnoreCase(searchResultRefineBean.getType_name()) && !TextUtils.isEmpty(searchKeyword)) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean : itemBeans) {
                        // The match ignores case and skips items already selected or without an
                        // id; only the first match in each area section is used.
                        if (searchKeyword.equalsIgnoreCase(filterItemBean.getName()) && !filterItemBean.isSelected() && !TextUtils.isEmpty(filterItemBean.getId())) {
                            requestSearchResult = true;

                            String option = searchResultParametersBean.getOption();
                            String id = filterItemBean.getId();
                            // The option is a "-" joined list of ids; adding id 12 gives "12" when
                            // empty, "5-12" from "5-", and "5-12" from "5".
                            if (TextUtils.isEmpty(option)) {
                                searchResultParametersBean.setOption(id);
                            } else if (option.endsWith("-")) {
                                searchResultParametersBean.setOption(String.format("%s%s", option, id));
                            } else {
                                searchResultParametersBean.setOption(String.format("%s-%s", option, id));
                            }

                            // The keyword is cleared so the next request searches by the area
                            // option instead of the text.
                            searchResultParametersBean.setKeyword("");
                            break;
                        }
                    }
                }
                // All items of all sections go into one list so an id can be found whatever
                // section it belongs to.
                mergeList.addAll(itemBeans);
            }
        }

        // collect the selected ids from cuisine, category and option
        String cuisine = searchResultParametersBean.getCuisine();
        String categoryID = searchResultParametersBean.getSelectedCategoryID();
        // Example: cuisine "3-7", category "9" and option "5-12" give the ids 3, 7, 9, 5, 12.
        String[] selectedIdArray = new String[]{};
        if (!TextUtils.isEmpty(cuisine)) {
            selectedIdArray = cuisine.split("-");
        }

        if (!TextUtils.isEmpty(categoryID)) {
            int length = selectedIdArray.length;
            // Grows the array by one slot for the category id.
            selectedIdArray = Arrays.copyOf(selectedIdArray, length + 1);
            selectedIdArray[selectedIdArray.length - 1] = categoryID;
        }

        String option = searchResultParametersBean.getOption();
        if (!TextUtils.isEmpty(option)) {
            String[] optionOfArray = option.split("-");
            int length = selectedIdArray.length;
            // Grows the array and copies the option ids after the ids already collected.
            selectedIdArray = Arrays.copyOf(selectedIdArray, length + optionOfArray.length);
            for (int i = length; i < optionOfArray.length + length; i++) {
                selectedIdArray[i] = optionOfArray[i - length];
            }
        }

        // For each id the first unselected item with that id is selected and counted, so an item
        // that is already selected is never counted again.
        for (String idString : selectedIdArray) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean : mergeList) {
                if (TextUtils.equals(idString, itemBean.getId()) && !itemBean.isSelected()) {
                    itemBean.setSelected(true);
                    // Adds to the current count rather than starting from 0.
                    selectedFilterCount += 1;
                    break;
                }
            }
        }

        return requestSearchResult;
    }


    private void loadRestaurantsListDataAndUI(String data) {
        searchResultRecyclerView.setVisibility(View.VISIBLE);

        AldanoSearchResultDataResponseBean searchResultDateResponse = null;
        try {
            // Any parse failure is logged; nothing on the screen is updated when the result is
            // null.
            searchResultDateResponse = JsonUtils.fromJson(data, AldanoSearchResultDataResponseBean.class);
        } catch (Exception e) {
            LogUtils.exception(data, e);
        }

        if (searchResultDateResponse == null) return;

        //***************** no result list header start ********************/
        String noResultString = searchResultDateResponse.getNo_result_text();
        // Without a no-result text the header is removed only on the first page; with one it is
        // added and given the text.
        if (TextUtils.isEmpty(noResultString)) {
            if (searchResultParametersBean.getPage() == 0) {
                recyclerViewAdapter.removeHeaderView(noResultView);
            }
        } else {
            recyclerViewAdapter.addHeaderView(noResultView);
            noResultTextView.setText(noResultString);
        }

        loadMore = searchResultDateResponse.getLoadmore();

        //***************** record pages and search_id start ********************/
        searchID = searchResultDateResponse.getSearch_id();
        // The page returned by the server is stored, and the next getParamsMap call uses it.
        searchResultParametersBean.setPage(searchResultDateResponse.getPage());

        //***************** add favorite params for ui dispaly start ********************/
        List<AldanoSearchResultItemBean> searchResultItemBeans = searchResultDateResponse.getRes();
        if (null != searchResultItemBeans && !searchResultItemBeans.isEmpty()) {
            // New rows are appended to the rows already shown.
            searchResultDateSource.addAll(searchResultItemBeans);

            if (null != favouriteRestaurants) {
                // restaurant loop
                for (AldanoSearchResultItemBean resItem : searchResultItemBeans) {
                    String restaurantUid = resItem.getUid();
                    if (!TextUtils.isEmpty(restaurantUid)) {

                        //favourite restaurants loop
                        for (AldanoFavouriteRestaurants.FavouriteRestaurant favouriteRestaurant : favouriteRestaurants) {
                            String favouriteRestaurantUID = favouriteRestaurant.getRestaurant_uid();
                            // A result is marked as favourite when its uid equals a favourite's
                            // restaurant uid; results without a uid are not checked.
                            if (!TextUtils.isEmpty(favouriteRestaurantUID) && restaurantUid.equals(favouriteRestaurantUID)) {
                                resItem.setFavourite(true);
                            }
                        }
                    }
                }
            }
        }

        // Request finished: paging is allowed again and the spinner and swipe refresh stop.
        isLoading = false;

        //***************** hide or show view start ********************/
        animationRelativeLayout.setVisibility(View.GONE);
        animationImageView.clearAnimation();
        searchResultSwipeRefreshLayout.setRefreshing(false);

        // A load-more flag of 0 stops paging and hides the footer; any other value allows the
        // scroll listener to fetch again.
        if (loadMore == 0) {
            noMoreData = true;
            loadMoreView.setVisibility(View.GONE);
        } else {
            noMoreData = false;
            loadMoreView.setVisibility(View.VISIBLE);
        }

        if (null != recyclerViewAdapter) {
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void createSortData() {
        // sort by
        AldanoSearchResultFilterBean searchResultFilterBean = new AldanoSearchResultFilterBean();
        searchResultFilterBean.setSectionTitle(getString(R.string.sort_by_capital));
        filterDataSource.add(searchResultFilterBean);

        // sort default item
        AldanoSearchResultFilterBean sortBean = new AldanoSearchResultFilterBean();
        sortBean.setType_name("sortItemType");
        // The sort item shows the stored sort title, or the popularity title when none is stored.
        if (TextUtils.isEmpty(searchResultParametersBean.getSortSelectedTitle())) {
            sortBean.setName(getString(R.string.search_result_sort_item_popularity_title));
        } else {
            sortBean.setName(searchResultParametersBean.getSortSelectedTitle());
        }
        filterDataSource.add(sortBean);

        // filter title
        AldanoSearchResultFilterBean filterBean = new AldanoSearchResultFilterBean();
        filterBean.setSectionTitle(getString(R.string.filters_capital));
        filterDataSource.add(filterBean);
    }

    private void setSelectedSortData() {
        String sortSelectedTitle = searchResultParametersBean.getSortSelectedTitle();
        // Only renames the item at index 1 when it is the sort item.
        if (!TextUtils.isEmpty(sortSelectedTitle) && filterDataSource.size() >= 2) {
            AldanoSearchResultFilterBean searchResultFilterBean = filterDataSource.get(1);

            if ("sortItemType".equalsIgnoreCase(searchResultFilterBean.getType_name())) {
                searchResultFilterBean.setName(sortSelectedTitle);
            }
        }
    }

    private void setFilterTextAndIcon() {
        searchFilterTextView.setText(getString(R.string.filters_capital));

        int filterDrawableRes = R.drawable.activity_az_filters_icon;
        // A non-zero count switches to the in-use icon and appends it, for example 2 gives
        // "Filters (2)".
        if (selectedFilterCount != 0) {
            filterDrawableRes = R.drawable.activity_az_filters_icon_inuse;
            searchFilterTextView.append(" (" + selectedFilterCount + ")");
        }

        Drawable leftImage = ContextCompat.getDrawable(this, filterDrawableRes);
        // setCompoundDrawables needs bounds already set on the drawable, unlike the
        // intrinsic-bounds variant.
        leftImage.setBounds(0, 0, leftImage.getIntrinsicWidth(), leftImage.getMinimumHeight());
        searchFilterTextView.setCompoundDrawables(leftImage, null, null, null);
    }

    /**
     * open new search activity
     */
    private void startNewSearchActivity() {
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoSearchActivity.class);
        intent.putExtra("aldano_search_keyword_of", searchEditText.getText().toString());

        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        intent.putExtra("source", SEARCH_RESULT_SOURCE);

        // onActivityResult handles the answer to this request by the result code 1118.
        startActivityForResult(intent, 1117);
    }

    /**
     * new search return data
     */
    private void newSearchReturnData(Intent intent) {
        String content = intent.getStringExtra("aldano_search_result_show_content");
        // A missing type counts as a keyword search (1).
        int showType = intent.getIntExtra("aldano_new_search_result_type", 1);
        switch (showType) {
            case 1:
                // Keyword search: all filters are reset, the keyword is stored and the category
                // cleared, then the keyword is matched against the area names.
                resetFilterSelectedData();

                String searchResult = intent.getStringExtra("aldano_search_keyword_of");
                searchResultParametersBean.setKeyword(searchResult);

                searchResultParametersBean.setSelectedCategoryType(null);
                searchResultParametersBean.setSelectedCategoryTitle(null);
                searchResultParametersBean.setSelectedCategoryID(null);

                accordResultParameterFilterSelectedData();

                setFilterTextAndIcon();

                //mixpanel tracking
                if (!TextUtils.isEmpty(content)) {
                    trackingMap.put("search_name", content);
                }
                mixpanelTrackingSearch("Keyword");

                break;
            case 2:
                // Category search: all filters are reset and the returned category is stored
                // before selections are marked.
                resetFilterSelectedData();
                searchResultParametersBean.setSelectedCategoryType(intent.getStringExtra("aldano_selected_category_type_of"));
                String categoryTitle = intent.getStringExtra("aldano_selected_category_title_of");
                searchResultParametersBean.setSelectedCategoryTitle(categoryTitle);
                searchResultParametersBean.setSelectedCategoryID(intent.getStringExtra("aldano_selected_category_id_of"));

                accordResultParameterFilterSelectedData();

                setFilterTextAndIcon();

                //mixpanel tracking
                if (!TextUtils.isEmpty(content)) {
                    trackingMap.put("search_name", content);
                }
                mixpanelTrackingSearch("Cuisine");
                break;
            case 3:
                // Location search keeps the other filters and replaces position, distance and
                // sort; the category is cleared.
                searchResultParametersBean.setLatitude(intent.getStringExtra("aldano_selected_latitude_of"));
                searchResultParametersBean.setLongitude(intent.getStringExtra("aldano_selected_longitude_of"));
                if (!TextUtils.isEmpty(searchResultParametersBean.getLatitude()) && !TextUtils.isEmpty(searchResultParametersBean.getLongitude())) {
                    searchResultParametersBean.setFilterDistance(intent.getIntExtra("aldano_selected_filter_distance_of", 0));
                }
                searchResultParametersBean.setSortSelectedIndex(intent.getIntExtra("aldano_selected_sort_selected_index_of", 1));
                searchResultParametersBean.setSortSelectedTitle(intent.getStringExtra("aldano_sort_selected_title_of"));

                searchResultParametersBean.setSelectedCategoryType(null);
                searchResultParametersBean.setSelectedCategoryTitle(null);
                searchResultParametersBean.setSelectedCategoryID(null);

                // mixpanel tracking
                String search = intent.getStringExtra("aldano_search_result_show_content");
                if (!TextUtils.isEmpty(search)) {
                    trackingMap.put("search_name", search);
                }

                mixpanelTrackingSearch("Location");
                break;
        }

        // Runs for every type and refills the text that resetFilterSelectedData cleared, then
        // reloads from page 0.
        showSearchTextContent(intent.getStringExtra("aldano_search_result_show_content"), showType);
        searchResultRestaurant(true);
    }

    /**
     * rest filter selected and show data
     */
    private void resetFilterSelectedData() {
        searchResultParametersBean.setSelectedCategoryID("");
        // Location fields become empty strings, cuisine and option become null, and the sort goes
        // back to popularity with index 1.
        searchResultParametersBean.setLatitude("");
        searchResultParametersBean.setLongitude("");
        searchResultParametersBean.setSelectedCategoryTitle("");
        searchResultParametersBean.setCuisine(null);
        searchResultParametersBean.setOption(null);
        searchResultParametersBean.setFilterDistance(0);
        searchResultParametersBean.setSortSelectedTitle(getString(R.string.search_result_sort_item_popularity_title));
        searchResultParametersBean.setSortSelectedIndex(1);
        searchResultParametersBean.setKeyword(null);
        searchEditText.setText("");

        // The count starts over from 0; accordResultParameterFilterSelectedData counts again from
        // here.
        selectedFilterCount = 0;

        for (AldanoSearchResultFilterBean searchResultFilterBean : filterDataSource) {
            String typeName = searchResultFilterBean.getType_name();
            // Location sections lose their position and distance, the sort item goes back to
            // popularity, and every other section has all its items unselected.
            if ("location".equalsIgnoreCase(typeName)) {
                searchResultFilterBean.setLatitude("");
                searchResultFilterBean.setLongitude("");
                searchResultFilterBean.setLocationName("");
                searchResultFilterBean.setFilterDistance(0);
            } else if ("sortItemType".equalsIgnoreCase(typeName)) {
                searchResultFilterBean.setName(getString(R.string.search_result_sort_item_popularity_title));
            } else {
                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = searchResultFilterBean.getList();
                if (null != list) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean : list) {
                        filterItemBean.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * show search edit text
     *
     * @param content Accordingly search type ,show result
     */
    private void showSearchTextContent(String content, int type) {
        // Types 2 and 3 wrap the content in the cuisine and location labels; setFilterParams and
        // setSortParams look for those labels' prefixes in the text.
        switch (type) {
            case 1:
                searchEditText.setText(content);
                break;
            case 2:
                searchEditText.setText(getString(R.string.activity_search_result_cuisine_search_type, content));
                break;
            case 3:
                searchEditText.setText(getString(R.string.activity_search_result_location_search_type, content));
                break;
            default:
                searchEditText.setText(content);
                break;
        }
    }

    /**
     * added mixpanel tracking search
     *
     * @param searchType Search type source
     */
    private void mixpanelTrackingSearch(String searchType) {

        // An empty or missing filter list is reported as "No Filters Applied".
        if (null != mixpanelFilterList && !mixpanelFilterList.isEmpty()) {
            trackingMap.put("filters", mixpanelFilterList);
        } else {
            trackingMap.put("filters", "No Filters Applied");
        }

        String searchInput = searchResultParametersBean.getKeyword();
        // search_input is only written when a keyword is set; otherwise an earlier value stays in
        // the shared map.
        if (!TextUtils.isEmpty(searchInput)) {
            trackingMap.put("search_input", searchInput);
        }

        trackingMap.put("search_type", searchType);

        // String.valueOf of a number is never empty, so adult, children, start_time and end_time
        // are always written, 0 included.
        String adult = String.valueOf(searchResultParametersBean.getSelectedAdultsNumber());
        if (!TextUtils.isEmpty(adult)) {
            trackingMap.put("adult", adult);
        }

        String children = String.valueOf(searchResultParametersBean.getSelectedChildrenNumber());
        if (!TextUtils.isEmpty(children)) {
            trackingMap.put("children", children);
        }

        String startTime = String.valueOf(searchResultParametersBean.getStartTime());
        if (!TextUtils.isEmpty(startTime)) {
            trackingMap.put("start_time", startTime);
        }

        String endTime = String.valueOf(searchResultParametersBean.getEndTime());
        if (!TextUtils.isEmpty(endTime)) {
            trackingMap.put("end_time", endTime);
        }

        // The same map is given to both Tracking calls before reporting the "Search" event.
        Tracking.setEventLocationList(trackingMap);
        Tracking.report("Search", trackingMap);
    }

    private class AldanoSearchResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the two favourite actions registered in onCreate show the notice; any other
            // action is ignored.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "favourite_restaurant":
                        displayWishlistAnimation(true);
                        break;
                    case "disfavourite_restaurant":
                        displayWishlistAnimation(false);
                        break;
                }
            }
        }
    }
}
