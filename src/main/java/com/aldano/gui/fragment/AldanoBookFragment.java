/*
 * Runs the Book tab: a search bar, a party-size and date line, a filter button and a Discover
 * list. The first Discover row is Nearby, the middle rows come from cached preset categories, and
 * the last row opens the A-Z page. The current search state lives in one
 * AldanoSearchResultParametersBean plus filterDataList, and each launch of the search result
 * screen copies their values into Intent extras. Data returned through onActivityResult or the
 * Observer update is written back into that state, and several of those paths relaunch the result
 * screen at once. Nearby checks location permission and then asks AMap in mainland China or
 * Google's fused provider elsewhere; the single fix replaces the Nearby row's coordinates before a
 * distance-sorted search opens.
 */
package com.aldano.gui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBZActivity;
import com.aldano.gui.activity.AldanoEditPartySizeAndTimeActivity;
import com.aldano.gui.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.activity.AldanoSearchActivity;
import com.aldano.gui.activity.AldanoSearchResultActivity;
import com.aldano.gui.activity.AldanoSearchResultFilterActivity;
import com.aldano.gui.activity.AldanoWishListActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.adapter.AldanoSearchDiscoverAdapter;
import com.aldano.gui.adapter.baseRecycleAdapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoCityBean;
import com.aldano.gui.bean.AldanoSearchItemBean;
import com.aldano.gui.bean.AldanoSearchResultFilterBean;
import com.aldano.gui.bean.AldanoSearchResultParametersBean;
import com.aldano.gui.interfaces.Observer;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.PermissionUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.ArrowTextView;
import com.aldano.gui.view.CenterAlignImageSpan;
import com.aldano.gui.view.RecyclerViewDividerDecoration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.xiaomi.push.mpcd.BroadcastActionsReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, HTTP, AMap location, adapter item-click and Observer callbacks itself, so
 * `this` is the object handed to the views, the request helper, the location client and the
 * adapter.
 */
public class AldanoBookFragment extends AldanoBaseFragment implements View.OnClickListener, AldanoHTTPRequestListener, AMapLocationListener,
        CubeRecyclerViewAdapter.OnItemClickListener, Observer {
    /**
     * The Mixpanel string tweaks are read in initView. Callers compare them lower-cased with
     * "yes", so the default value, or any other value, leaves the feature hidden.
     */
    private static Tweak<String> wishlistIconStr = MixpanelAPI.stringTweak("Wishlist Icon Visible", "NO"); // YES or NO
    /**
     * Read in initView, where an empty value keeps the layout's own hint and any non-empty value
     * replaces it.
     */
    private static Tweak<String> palceHolder = MixpanelAPI.stringTweak("Search Bar Prefill-ed text", "");
    private static Tweak<String> toolTip = MixpanelAPI.stringTweak("Book Tooltip Visible", "NO");   // YES or NO
    private TextView searchContentTextView;
    private TextView partySizeAndDateTimeTextView;
    private TextView searchFilterTextView;
    private AldanoSearchDiscoverAdapter aldanoSearchDiscoverAdapter;
    private ArrowTextView guideArrowTextView;
    private FrameLayout bookToolTip;
    private LinearLayout wishListIcon;
    /**
     * Once buildFilterData has run, index 0 is the sort section header, index 1 the sort item,
     * index 2 the filters section header, and the parsed filter groups follow.
     * accordSortListSetData reads index 1 directly.
     */
    private ArrayList<AldanoSearchResultFilterBean> filterDataList;
    /**
     * Single holder of party size, start and end times, preset date, sort, category and
     * coordinates. Screens are launched with copies of its values read into extras, and results
     * are written back into it field by field.
     */
    private AldanoSearchResultParametersBean searchResultParametersBean;
    /**
     * Rows in adapter order: the Nearby row first when the city coordinates could be read, then
     * the preset categories, then an A-Z row that is always last. The adapter is given this same
     * list object, so clearing and refilling it changes what the adapter shows after
     * notifyDataSetChanged.
     */
    private ArrayList<AldanoSearchItemBean> searchDiscoverList;
    /**
     * Number of filters chosen on the filter screen. setFilterTextAndIcon shows it as " (n)", and
     * it is forwarded to the search result screen.
     */
    private int selectedFilterCount;
    /**
     * Sent as the "source" extra. Discover detail launches append " Discover" to it, giving "Book
     * Discover".
     */
    private final String BOOK_SOURCE = "Book";

    /**
     * 新的异步的定位类(Google)
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Created lazily in requestGoogleLocation together with the LocationRequest, and reused by
     * later Nearby taps. onStop and onDestroyView unregister it but never null it.
     */
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    /**
     * 声明一个全局的定位类(高德)
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明一个全局的定位参数(高德)
     */
    public AMapLocationClientOption mLocationOption = null;


    /**
     * initView must run before initData, because initData reaches initDiscoverData, which calls
     * setList on the adapter that initView creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_content, container, false);
        initView(view);
        initData();
        return view;
    }


    /**
     * 定位结果回调（高德回调）
     *
     * @param location 位置信息
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // The loading dialog opened by requestLocation is closed on every callback. A null
        // location or a non-zero error code ends the flow without any search or message.
        dismissBaseProgressDialog();
        if (null != location) {
            if (location.getErrorCode() == 0) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Row 0 is treated as the Nearby row. Its city coordinates are overwritten with
                // the device fix, and that same object is then used to build the distance search.
                if (null != searchDiscoverList && !searchDiscoverList.isEmpty()) {
                    AldanoSearchItemBean nearbyItem = searchDiscoverList.get(0);
                    nearbyItem.setLongitude(String.valueOf(longitude));
                    nearbyItem.setLatitude(String.valueOf(latitude));
                    clickNearByItem(nearbyItem);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 202 is the request code that checkAndRequestPermissions passes. Fine and coarse location
        // are requested together, so the loop finds the slot that holds the fine-location result;
        // with the order used there it is slot 0.
        if (requestCode == 202 && grantResults.length > 0) {
            int locationPosition = -1;
            for (int i = 0; i < permissions.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationPosition = i;
                }
            }

            // Only a granted fine-location permission starts the location request. A grant of
            // coarse location alone does not start it.
            if (locationPosition != -1 && grantResults[locationPosition] == PackageManager.PERMISSION_GRANTED) {
                // The device location is requested, and its result opens the Nearby search.
                requestLocation();
            } else if (grantResults[locationPosition] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showToast(R.string.location_permission_denied);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches taps on the views that initView registered. The wishlist layout is only
        // registered when its tweak and the language allow it.
        switch (view.getId()) {
            case R.id.activity_new_search_filter_textview:
                startSelectFilterActivity();
                break;
            case R.id.activity_new_search_party_size_time_layout:
                startEditPartySizeAndTimeActivity();
                break;
            case R.id.fragment_book_title_wishlist_layout:
                // Opens the wish list as a plain activity, with no result expected.
                Intent intent = new Intent(getActivity(), AldanoWishListActivity.class);
                startActivity(intent);
            case R.id.fragment_tooltip_framelayout:
                bookToolTip.setVisibility(View.GONE);
                break;
            case R.id.fragment_search_search_textview:
                startNewSearchActivity();
                break;
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        // Volley can deliver a response after the fragment is detached. Returning first keeps the
        // dialog call and the context-bound parsing from running without a host.
        if (!isAdded()) {
            return;
        }
        dismissBaseProgressDialog();
        // The only request sent from here is the filter-category request. It is identified by the
        // key string that requestSearchResultFilter passes to the helper as its URL.
        if (url.equals("api_Restaurants_Get_all_cats")) {
            setFilterData(response);
        }
    }

    @Override
    public void onFailure(String url, VolleyError error) {
        // Any request failure closes the dialog and leaves filterDataList as it was. If no cached
        // categories existed, the list stays empty, and putFilterExtra then adds no filter extra.
        dismissBaseProgressDialog();
        handleRequestFailure(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads resultCode, not requestCode, so the code a child screen sets when it
        // finishes chooses the handler, whichever request code started that screen. For example, a
        // screen that finishes with 303 goes to selectPartySizeDateTimeResult.
        switch (resultCode) {
            case 1115:
                selectFilterResult(data);
                break;
            case 303:
                selectPartySizeDateTimeResult(data);
                break;
            case 1120:
                searchResultReturnData(data);
                break;
            case 1118:
                newSearchReturnData(data);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The AMap client is stopped, destroyed and nulled together with its options, so
        // requestGaodeLocation builds a fresh client the next time.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
        // The Google client and callback are unregistered but kept, so a recreated view on the
        // same fragment instance reuses them in requestGoogleLocation.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending single Google request when the fragment stops, so its callback cannot
        // open a search screen while the fragment is stopped.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }


    @Override
    public void onClick(View view, int position) {
        // Rows are chosen by position. The last-row test runs first: with Nearby, two presets and
        // A-Z, the count is 4, so position 3 opens A-Z, position 0 asks for location, and
        // positions 1 and 2 go to clickDiscoverItem. A list holding only the A-Z row sends
        // position 0 to A-Z.
        AldanoSearchItemBean aldanoSearchItemBean = aldanoSearchDiscoverAdapter.getDataItem(position);
        String itemTitle = "";
        if (aldanoSearchDiscoverAdapter.getDataItemCount() - 1 == position) {
            itemTitle = "A-Z";
            goAZActivity();
        } else if (position == 0) {
            itemTitle = "Nearby";
            checkAndRequestPermissions();
        } else {
            itemTitle = aldanoSearchItemBean.getSearchTitle();
            // A missing title is tracked as an empty string instead of null.
            if (TextUtils.isEmpty(itemTitle)) {
                itemTitle = "";
            }
            clickDiscoverItem(aldanoSearchItemBean);
        }
        // Reports the click with a 1-based position: a tap on adapter position 0 is reported as
        // position 1.
        Map<String, Object> bookListClickMap = new HashMap<>();
        bookListClickMap.put("module_type", "Book List");
        bookListClickMap.put("title", itemTitle);
        bookListClickMap.put("position", position + 1);
        Tracking.setEventLocationList(bookListClickMap);
        Tracking.report("Discover_Click", bookListClickMap);
    }



    /**
     * Reacts only to the "new_search_return_data" action, handing the broadcast intent to
     * newSearchReturnData in the same way the Observer update does. Actions that are null or empty
     * are ignored.
     */
    private class BookFragmentBroadcastReceiver extends BroadcastActionsReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case "new_search_return_data":
                            newSearchReturnData(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    private void initView(View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.fragment_search_title);
        searchContentTextView = (TextView) view.findViewById(R.id.fragment_search_search_textview);
        // The tweak's value replaces the search hint only when it is non-empty.
        String placeHolderStr = palceHolder.get();
        if (!"".equals(placeHolderStr)) {
            searchContentTextView.setHint(placeHolderStr);
        }
        partySizeAndDateTimeTextView = (TextView) view.findViewById(R.id.activity_new_search_party_size_time_textview);
        searchFilterTextView = (TextView) view.findViewById(R.id.activity_new_search_filter_textview);
        // Inflated with no parent and handed to the adapter as a header view, so it scrolls with
        // the Discover rows.
        TextView discoverTitleView = (TextView) LayoutInflater.from(getAldanoBaseActivity()).inflate(R.layout.activity_new_search_discover_title_layout, null);
        RecyclerView discoverRecyclerView = (RecyclerView) view.findViewById(R.id.activity_search_discover_recyclerview);
        AldanoUtils.applyFont(getAldanoBaseActivity(), titleTextView, R.font.montserrat_bold);
        AldanoUtils.applyFont(getAldanoBaseActivity(), searchContentTextView, R.font.opensans_regular);
        AldanoUtils.applyFont(getAldanoBaseActivity(), discoverTitleView, R.font.montserrat_bold);
        AldanoUtils.applyFont(getAldanoBaseActivity(), partySizeAndDateTimeTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseActivity(), searchFilterTextView, R.font.opensans_semibold);
        searchFilterTextView.setOnClickListener(this);
        view.findViewById(R.id.activity_new_search_party_size_time_layout).setOnClickListener(this);
        searchContentTextView.setOnClickListener(this);
        discoverRecyclerView.setLayoutManager(new LinearLayoutManager(getAldanoBaseActivity()));
        aldanoSearchDiscoverAdapter = new AldanoSearchDiscoverAdapter();
        aldanoSearchDiscoverAdapter.addHeaderView(discoverTitleView);
        discoverRecyclerView.setAdapter(aldanoSearchDiscoverAdapter);
        // The divider is inset 24dp on the left and drawn for every item except the first.
        RecyclerViewDividerDecoration recyclerViewDividerDecoration = new RecyclerViewDividerDecoration(1);
        recyclerViewDividerDecoration.setPadding(ViewUtils.dp2Px(mContext, 24), 0);
        recyclerViewDividerDecoration.showFirstItemDecoration(false);
        discoverRecyclerView.addItemDecoration(recyclerViewDividerDecoration);
        aldanoSearchDiscoverAdapter.setOnItemClickListener(this);
        guideArrowTextView = (ArrowTextView) view.findViewById(R.id.abtest_arrow_textView);
        // The tooltip text gets 16dp horizontal and 8dp vertical padding in pixels for this screen
        // density.
        guideArrowTextView.setPadding(ViewUtils.dp2Px(mContext, 16), ViewUtils.dp2Px(mContext, 8), ViewUtils.dp2Px(mContext, 16), ViewUtils.dp2Px(mContext, 8));
        guideArrowTextView.setCircularTriangle(true);
        AldanoUtils.applyFont(mContext, guideArrowTextView, R.font.opensans_semibold);
        bookToolTip = (FrameLayout) view.findViewById(R.id.fragment_tooltip_framelayout);
        bookToolTip.setOnClickListener(this);
        // The host is cast to MainActivity. The tooltip appears only when the tweak says yes and
        // the activity's flag is still set, and the flag is then cleared, so later view creations
        // under that activity skip it.
        MainActivity mainActivity = (MainActivity) getActivity();
        if ("yes".equals(toolTip.get().toLowerCase()) && mainActivity != null && mainActivity.isShowBookABToolTip) {
            showGuidePop(0);
            mainActivity.isShowBookABToolTip = false;
        }
        wishListIcon = (LinearLayout) view.findViewById(R.id.fragment_book_title_wishlist_layout);
        // The wishlist icon becomes visible and clickable only when the tweak is yes and the
        // cached language is exactly "en_US". Otherwise the layout's own visibility stays and the
        // view has no listener.
        String wishListIconValue = wishlistIconStr.get().toLowerCase();
        String language = getAldanoCache().getI18Language();
        if ("yes".equals(wishListIconValue) && "en_US".equals(language)) {
            wishListIcon.setVisibility(View.VISIBLE);
            wishListIcon.setOnClickListener(this);
        }
    }


    private void initData() {
        // Zero times and counts, plus a null preset date, mean nothing has been chosen yet.
        // getDateString and setPartySizeAndDateTextView fall back to default texts on these zero
        // values.
        searchResultParametersBean = new AldanoSearchResultParametersBean(mContext);
        searchResultParametersBean.setStartTime(0L);
        searchResultParametersBean.setEndTime(0L);
        searchResultParametersBean.setSelectedAdultsNumber(0);
        searchResultParametersBean.setSelectedChildrenNumber(0);
        searchResultParametersBean.setSelectedPresetDate(null);
        filterDataList = new ArrayList<>();
        searchDiscoverList = new ArrayList<>();
        initDiscoverData();
        // When the response cache returns text for the age limit passed, the categories are built
        // at once. Otherwise a network request fills filterDataList later, in onSuccess.
        String presetFilterData = getResponseCache().getResponse("api_Restaurants_Get_all_cats", 120);
        if (TextUtils.isEmpty(presetFilterData)) {
            requestSearchResultFilter();
        } else {
            buildFilterData(presetFilterData);
        }
    }



    /**
     * Builds "date, start" or "date, start - end" in the city timezone. If no start time is set,
     * or every part formats to empty, the default resource text is returned instead.
     */
    private String getDateString() {
        long startTimeMileStore = searchResultParametersBean.getStartTime();
        long endTimeMileStore = searchResultParametersBean.getEndTime();
        if (startTimeMileStore != 0) {
            StringBuilder timeStringBuffer = new StringBuilder();
            //dd/MM/yyyy
            String selectDate = DateTimeUtils.formatToDateString(mContext, startTimeMileStore, "dd/MM/yyyy", getAldanoCityCache().getCityTimezone());
            if (!TextUtils.isEmpty(selectDate)) {
                timeStringBuffer.append(selectDate);
                timeStringBuffer.append(", ");
            }

            String startTime = DateTimeUtils.formatToDateString(mContext, startTimeMileStore, "h:mm a", getAldanoCityCache().getCityTimezone());
            if (!TextUtils.isEmpty(startTime)) {
                timeStringBuffer.append(startTime);
            }
            // The end part is appended only for a positive end time. With an end time of 0 the
            // result reads "dd/MM/yyyy, h:mm a" with no range.
            if (endTimeMileStore > 0) {
                String endTime = DateTimeUtils.formatToDateString(mContext, endTimeMileStore, "h:mm a", getAldanoCityCache().getCityTimezone());
                if (!TextUtils.isEmpty(endTime)) {
                    timeStringBuffer.append(" - ");
                    timeStringBuffer.append(endTime);
                }
            }
            String resultString = timeStringBuffer.toString();
            if (!TextUtils.isEmpty(resultString)) {
                return resultString;
            }
        }
        return mContext.getString(R.string.activity_new_search_filter_date_time_default_text);
    }


    private void initNearByItemInfo() {
        // Looks up the current city from the city cache. With no matching city, or with no
        // coordinates for it, no Nearby row is added.
        AldanoCityBean aldanoCityBean = getAldanoCityCache().getCityBeanWithCityCode(getAldanoCityCache().getCityCode());
        if (null != aldanoCityBean) {
            String locationStr = aldanoCityBean.getCoordinates();
            if (null != locationStr && !TextUtils.isEmpty(locationStr)) {
                try {
                    // The coordinates are stored as "latitude,longitude"; "12.5,45.25" gives
                    // latitude "12.5" and longitude "45.25". A string with no comma throws inside
                    // the try, the exception is logged, and no Nearby row is added.
                    String[] locationArray = locationStr.split(",");
                    AldanoSearchItemBean nearbyItem = new AldanoSearchItemBean();
                    // clickNearByItem forwards this icon type as the category-type extra of the
                    // distance search.
                    nearbyItem.setIconType(1);
                    nearbyItem.setSearchType(13);
                    nearbyItem.setSearchTitle(mContext.getResources().getString(R.string.nearby));
                    nearbyItem.setLatitude(locationArray[0]);
                    nearbyItem.setLongitude(locationArray[1]);
                    searchDiscoverList.add(nearbyItem);
                } catch (Exception e) {
                    LogUtils.exception(e);
                }
            }
        }
    }

    /**
     * Walks DATA, then result, then preset_category. Each object element becomes one row appended
     * after Nearby, and elements that are not objects are skipped. If any level is missing,
     * nothing is added.
     */
    private void parsePresetCategory(String response) {
        if (!TextUtils.isEmpty(response)) {
            JsonElement jsonElement = JsonUtils.fromJson(response, JsonElement.class);
            if (jsonElement instanceof JsonObject) {
                jsonElement = ((JsonObject) jsonElement).getAsJsonObject("DATA");
                if (null != jsonElement) {
                    jsonElement = ((JsonObject) jsonElement).getAsJsonObject("result");
                    if (null != jsonElement) {
                        jsonElement = ((JsonObject) jsonElement).getAsJsonArray("preset_category");
                        if (null != jsonElement) {
                            for (int i = 0; i < ((JsonArray) jsonElement).size(); i++) {
                                AldanoSearchItemBean aldanoSearchItemBean = new AldanoSearchItemBean();
                                JsonElement element = ((JsonArray) jsonElement).get(i);
                                if (element instanceof JsonObject) {
                                    JsonElement icon = ((JsonObject) element).get("category_icon");
                                    // The icon and category type are parsed as ints only when
                                    // their string form is non-empty; otherwise the bean keeps its
                                    // default values.
                                    if (!TextUtils.isEmpty(icon.getAsString())) {
                                        aldanoSearchItemBean.setIconType(icon.getAsInt());
                                    }
                                    JsonElement categoryType = ((JsonObject) element).get("category_type");
                                    if (!TextUtils.isEmpty(categoryType.getAsString())) {
                                        aldanoSearchItemBean.setSearchType(categoryType.getAsInt());
                                    }
                                    // restaurantUID is copied here, and clickDiscoverItem later
                                    // uses it to pick between opening a restaurant directly and
                                    // opening a category search.
                                    aldanoSearchItemBean.setSearchID(((JsonObject) element).get("category_id").getAsString());
                                    aldanoSearchItemBean.setRestaurantUID(((JsonObject) element).get("restaurantUID").getAsString());
                                    String searchTitle = ((JsonObject) element).get("category_name").getAsString();
                                    aldanoSearchItemBean.setSearchTitle(searchTitle);
                                    aldanoSearchItemBean.setLatitude(((JsonObject) element).get("latitude").getAsString());
                                    aldanoSearchItemBean.setLongitude(((JsonObject) element).get("longitude").getAsString());
                                    searchDiscoverList.add(aldanoSearchItemBean);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The order matters: Nearby is added first, the presets next and A-Z last, because the adapter
     * click handler picks actions by position. update calls this again after clearing the list.
     */
    private void initDiscoverData() {
        initNearByItemInfo();
        String indexConfig = getResponseCache().getResponse("api_Restaurants_All_index_data_config");
        if (!TextUtils.isEmpty(indexConfig)) {
            parsePresetCategory(indexConfig);
        }
        AldanoSearchItemBean AZItem = new AldanoSearchItemBean();
        AZItem.setSearchTitle(mContext.getResources().getString(R.string.activity_a_z));
        searchDiscoverList.add(AZItem);
        aldanoSearchDiscoverAdapter.setList(searchDiscoverList);
        aldanoSearchDiscoverAdapter.notifyDataSetChanged();
    }




    /**
     * 周边item点击
     *
     */
    private void clickNearByItem(AldanoSearchItemBean aldanoSearchItemBean) {
        // Nearby always sorts by distance with index 2, the index that accordSortListSetData gives
        // the distance title. The coordinates are kept in the bean, so a later trip to the filter
        // screen passes them on.
        searchResultParametersBean.setSortSelectedTitle(mContext.getString(R.string.search_result_sort_item_distance_title));
        searchResultParametersBean.setSortSelectedIndex(2);
        searchResultParametersBean.setLatitude(aldanoSearchItemBean.getLatitude());
        searchResultParametersBean.setLongitude(aldanoSearchItemBean.getLongitude());
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoSearchResultActivity.class);
        intent.putExtra("aldano_selected_category_type_of", String.valueOf(aldanoSearchItemBean.getIconType()));
        // The title shown on the result screen is the current-location string, not the row's own
        // "Nearby" title.
        intent.putExtra("aldano_selected_category_title_of", mContext.getResources().getString(R.string.filter_current_location));
        intent.putExtra("aldano_selected_category_id_of", aldanoSearchItemBean.getSearchID());
        intent.putExtra("aldano_selected_latitude_of", aldanoSearchItemBean.getLatitude());
        intent.putExtra("aldano_selected_longitude_of", aldanoSearchItemBean.getLongitude());
        intent.putExtra("is_location_source_search", true);
        intent.putExtra("aldano_sort_selected_title_of", searchResultParametersBean.getSortSelectedTitle());
        intent.putExtra("aldano_selected_sort_selected_index_of", searchResultParametersBean.getSortSelectedIndex());
        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        intent.putExtra("aldano_selected_end_date", searchResultParametersBean.getEndTime());
        intent.putExtra("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());
        // putFilterExtra clears every filter choice before attaching the list, so Nearby searches
        // start without filter selections.
        putFilterExtra(intent);
        startActivityForResult(intent, 1119);
    }



    /**
     * 发现item点击
     *
     */
    private void clickDiscoverItem(AldanoSearchItemBean aldanoSearchItemBean) {
        // Rows with a restaurantUID open that restaurant's detail page, with a booking bean built
        // from the chosen party size and start time; the end time and preset date are not used
        // there. All other rows open a category search with every time and party extra.
        int adultNum = searchResultParametersBean.getSelectedAdultsNumber();
        int childrenNum = searchResultParametersBean.getSelectedChildrenNumber();
        long searchTime = searchResultParametersBean.getStartTime();
        long searchEndTime = searchResultParametersBean.getEndTime();
        String selectedPresetDate = searchResultParametersBean.getSelectedPresetDate();
        String restaurantUID = aldanoSearchItemBean.getRestaurantUID();
        if (!TextUtils.isEmpty(restaurantUID)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getAldanoBaseActivity(), AldanoRestaurantDetailActivity.class);
            intent.putExtra("source", BOOK_SOURCE + " Discover");
            intent.putExtra("aldano_selected_restaurant_uid_of", restaurantUID);
            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
            aldanoBookingDetailsBean.setRestaurantUID(restaurantUID);
            aldanoBookingDetailsBean.setAdults(String.valueOf(adultNum));
            aldanoBookingDetailsBean.setChildren(String.valueOf(childrenNum));
            aldanoBookingDetailsBean.setBookingDate(searchTime);
            bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getAldanoBaseActivity(), AldanoSearchResultActivity.class);
            int iconType = aldanoSearchItemBean.getIconType();
            intent.putExtra("aldano_selected_category_type_of", String.valueOf(iconType));
            intent.putExtra("aldano_selected_category_title_of", aldanoSearchItemBean.getSearchTitle());
            intent.putExtra("aldano_selected_category_id_of", aldanoSearchItemBean.getSearchID());
            intent.putExtra("aldano_selected_latitude_of", aldanoSearchItemBean.getLatitude());
            intent.putExtra("aldano_selected_longitude_of", aldanoSearchItemBean.getLongitude());
            intent.putExtra("aldano_selected_adult_number_of", adultNum);
            intent.putExtra("aldano_selected_child_number_of", childrenNum);
            intent.putExtra("aldano_selected_start_date", searchTime);
            intent.putExtra("aldano_selected_end_date", searchEndTime);
            intent.putExtra("selected_preset_date", selectedPresetDate);
            // An icon type of 1 sends result type 3 and an icon type of 3 sends result type 2,
            // each with the row title as the shown content. Any other icon type sends neither
            // extra.
            if (1 == iconType) {
                intent.putExtra("aldano_new_search_result_type", 3);
                intent.putExtra("aldano_search_result_show_content", aldanoSearchItemBean.getSearchTitle());
            } else if (3 == iconType) {
                intent.putExtra("aldano_new_search_result_type", 2);
                intent.putExtra("aldano_search_result_show_content", aldanoSearchItemBean.getSearchTitle());
            }
            putFilterExtra(intent);
            startActivityForResult(intent, 1119);
        }
    }


    /**
     * 跳转A-Z页面
     */
    private void goAZActivity() {
        // Passes only the start time and party size. The A-Z screen is started without a result,
        // so its choices never return here.
        Intent intent = new Intent(mContext, AldanoBZActivity.class);
        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        startActivity(intent);
    }


    /**
     * 编辑人数和时间
     *
     */
    private void startEditPartySizeAndTimeActivity() {
        // Started with request code 1115. Its result is routed by the resultCode it sets, not by
        // this request code.
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoEditPartySizeAndTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        bundle.putInt("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        bundle.putLong("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        bundle.putLong("aldano_selected_end_date", searchResultParametersBean.getEndTime());
        bundle.putString("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1115);
    }


    /**
     * 选择过滤条件
     *
     */
    private void startSelectFilterActivity() {
        // Passes the fragment's own filterDataList. The location-source flag is true when the
        // current sort index is 2, and coordinates are added only when both are non-empty.
        Intent intent = new Intent(mContext, AldanoSearchResultFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldano_selected_filter_data_of", filterDataList);
        bundle.putBoolean("is_location_source_search", searchResultParametersBean.getSortSelectedIndex() == 2);
        bundle.putString("aldano_sort_selected_title_of", searchResultParametersBean.getSortSelectedTitle());
        String latitude = searchResultParametersBean.getLatitude();
        String longitude = searchResultParametersBean.getLongitude();
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            bundle.putString("aldano_selected_latitude_of", latitude);
            bundle.putString("aldano_selected_longitude_of", longitude);
        }
        bundle.putString("aldano_selected_category_id_of", searchResultParametersBean.getSelectedCategoryID());
        bundle.putString("aldano_selected_category_title_of", searchResultParametersBean.getSelectedCategoryTitle());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1121);
    }

    /**
     * 选择过滤条件返回数据
     *
     */
    private void selectFilterResult(Intent data) {
        // The category and coordinates are cleared before the bundle is read, so a filter result
        // that lacks them drops the previous category or location. With a null bundle they stay
        // cleared and no search starts.
        searchResultParametersBean.setSelectedCategoryID("");
        searchResultParametersBean.setLatitude("");
        searchResultParametersBean.setLongitude("");
        searchResultParametersBean.setSelectedCategoryTitle("");
        Bundle bundle = data.getExtras();
        if (null != bundle) {
            setFilterParams(bundle);
            setSortParams(bundle);
            // A missing count becomes 0, which shows the plain filter icon in
            // setFilterTextAndIcon.
            selectedFilterCount = bundle.getInt("aldano_selected_filter_count", 0);
            // A search starts at once with the new filters, and the returned intent is passed so
            // its tracking data can be forwarded.
            selectedFilterOrPartySizeTimeStartSearchResultActivity(data);
        }
    }


    private void setFilterParams(Bundle bundle) {
        // The contents are replaced, not the reference, so later readers of filterDataList, such
        // as accordSortListSetData and putFilterExtra, see the returned choices.
        Serializable serializable = bundle.getSerializable("aldano_selected_filter_data_of");
        if (null != serializable) {
            if (serializable instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                List<AldanoSearchResultFilterBean> list = (ArrayList<AldanoSearchResultFilterBean>) serializable;
                filterDataList.clear();
                filterDataList.addAll(list);
            }
        }
        // A missing key sets the value to null, so a cuisine or option from an earlier filter
        // round does not carry into the next search.
        if (bundle.containsKey("cuisine")) {
            searchResultParametersBean.setCuisine(bundle.getString("cuisine"));
        } else {
            searchResultParametersBean.setCuisine(null);
        }
        if (bundle.containsKey("option")) {
            searchResultParametersBean.setOption(bundle.getString("option"));
        } else {
            searchResultParametersBean.setOption(null);
        }
    }


    private void setSortParams(Bundle bundle) {
        // Both coordinates are needed for a location filter. If either is absent, the coordinates
        // and the distance all reset.
        if (bundle.containsKey("aldano_selected_latitude_of") && bundle.containsKey("aldano_selected_longitude_of")) {
            searchResultParametersBean.setLatitude(bundle.getString("aldano_selected_latitude_of"));
            searchResultParametersBean.setLongitude(bundle.getString("aldano_selected_longitude_of"));
            searchResultParametersBean.setFilterDistance(bundle.getInt("aldano_selected_filter_distance_of"));
        } else {
            searchResultParametersBean.setLatitude(null);
            searchResultParametersBean.setLongitude(null);
            searchResultParametersBean.setFilterDistance(0);
        }
        // Recomputes the sort index and title from index 1 of the list that was just copied in.
        accordSortListSetData();
        String categoryType = searchResultParametersBean.getSelectedCategoryType();
        // A stored category type of "1" is dropped after a filter change, while other types are
        // kept.
        if (!TextUtils.isEmpty(categoryType) && "1".equals(categoryType)) {
            searchResultParametersBean.setSelectedCategoryType(null);
        }
    }


    /**
     * 选择过滤条件或者人数时间启动搜索结果页
     *
     */
    private void selectedFilterOrPartySizeTimeStartSearchResultActivity(Intent data) {
        // Copies every search parameter from the bean, the filter list and the filter count. The
        // location-source flag is added only when both coordinates are non-empty.
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoSearchResultActivity.class);
        intent.putExtra("aldano_selected_category_type_of", searchResultParametersBean.getSelectedCategoryType());
        intent.putExtra("aldano_selected_category_title_of", searchResultParametersBean.getSelectedCategoryTitle());
        intent.putExtra("aldano_selected_category_id_of", searchResultParametersBean.getSelectedCategoryID());
        intent.putExtra("aldano_selected_latitude_of", searchResultParametersBean.getLatitude());
        intent.putExtra("aldano_selected_longitude_of", searchResultParametersBean.getLongitude());
        intent.putExtra("aldano_selected_filter_distance_of", searchResultParametersBean.getFilterDistance());
        intent.putExtra("aldano_selected_sort_selected_index_of", searchResultParametersBean.getSortSelectedIndex());
        intent.putExtra("aldano_sort_selected_title_of", searchResultParametersBean.getSortSelectedTitle());
        intent.putExtra("aldano_selected_option_of", searchResultParametersBean.getOption());
        intent.putExtra("aldano_selected_cuisine_of", searchResultParametersBean.getCuisine());
        intent.putExtra("aldano_selected_filter_data_of", filterDataList);
        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        intent.putExtra("aldano_selected_end_date", searchResultParametersBean.getEndTime());
        intent.putExtra("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());
        intent.putExtra("aldano_selected_filter_count", selectedFilterCount);
        if (!TextUtils.isEmpty(searchResultParametersBean.getLatitude()) && !TextUtils.isEmpty(searchResultParametersBean.getLongitude())) {
            intent.putExtra("is_location_source_search", true);
        }
        // Tracking data is forwarded only when the returning intent carried it. The party-size
        // path passes null and so skips this step.
        if (null != data && null != data.getSerializableExtra("filter_data_for_mixpanel")) {
            intent.putExtra("filter_data_for_mixpanel", data.getSerializableExtra("filter_data_for_mixpanel"));
        }
        startActivityForResult(intent, 1119);
    }



    private void setPartySizeAndDateTextView() {
        // Party size is adults plus children; 2 adults and 1 child give "3". String.valueOf never
        // returns an empty string, so only the "0" comparison decides which branch runs.
        String partySizeString = String.valueOf(searchResultParametersBean.getSelectedAdultsNumber() + searchResultParametersBean.getSelectedChildrenNumber());
        // "GROUP_TAG" and "TIME_TAG" are placeholder text that image spans later cover. With size
        // 3 and a start time, the string becomes "GROUP_TAG 3 TIME_TAG " followed by the date
        // string.
        StringBuilder partySizeDateString = new StringBuilder("GROUP_TAG");

        // With no start time and a party size of 0, the generic prompt text is shown in bold and
        // no icons are drawn.
        if (searchResultParametersBean.getStartTime() == 0 && (TextUtils.isEmpty(partySizeString) || TextUtils.equals("0", partySizeString))) {
            partySizeAndDateTimeTextView.setText(mContext.getString(R.string.activity_new_search_party_size_date_time));
            AldanoUtils.applyFont(getAldanoBaseActivity(), partySizeAndDateTimeTextView, R.font.opensans_bold);
        } else {
            if (!TextUtils.isEmpty(partySizeString) && !TextUtils.equals("0", partySizeString)) {
                partySizeDateString.append(" " + partySizeString + " ");
            } else {
                // A size of 0 with a time set clears the builder, so the GROUP_TAG text is
                // removed, the default party text is used, and the group icon is not drawn.
                partySizeDateString.setLength(0);
                partySizeDateString.append(mContext.getString(R.string.activity_new_search_filter_party_size_default_text));
            }
            partySizeDateString.append("TIME_TAG");
            partySizeDateString.append(" ").append(getDateString());
            String showPartySizeTimeString = partySizeDateString.toString();
            SpannableString spannableString = new SpannableString(showPartySizeTimeString);
            if (showPartySizeTimeString.contains("GROUP_TAG")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_group);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(drawable);
                // The group icon covers characters 0 to 9, which is the length of "GROUP_TAG". The
                // clock icon covers the 8 characters of "TIME_TAG", found with indexOf.
                spannableString.setSpan(centerAlignImageSpan, 0, "GROUP_TAG".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (showPartySizeTimeString.contains("TIME_TAG")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_clock);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(drawable);
                int startIndex = showPartySizeTimeString.indexOf("TIME_TAG");
                spannableString.setSpan(centerAlignImageSpan, startIndex, startIndex + "TIME_TAG".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            partySizeAndDateTimeTextView.setText(spannableString);
            AldanoUtils.applyFont(getAldanoBaseActivity(), partySizeAndDateTimeTextView, R.font.opensans_semibold);
        }
    }


    /**
     * 选择人数日期时间返回
     *
     */
    private void selectPartySizeDateTimeResult(Intent data) {
        // Copies the five party and time values, using zero or null when an extra is missing, then
        // redraws the line and relaunches the search. The null argument means no tracking data is
        // forwarded.
        searchResultParametersBean.setSelectedAdultsNumber(data.getIntExtra("aldano_selected_adult_number_of", 0));
        searchResultParametersBean.setSelectedChildrenNumber(data.getIntExtra("aldano_selected_child_number_of", 0));
        searchResultParametersBean.setSelectedPresetDate(data.getStringExtra("selected_preset_date"));
        searchResultParametersBean.setStartTime(data.getLongExtra("aldano_selected_start_date", 0L));
        searchResultParametersBean.setEndTime(data.getLongExtra("aldano_selected_end_date", 0L));
        setPartySizeAndDateTextView();
        selectedFilterOrPartySizeTimeStartSearchResultActivity(null);
    }


    /**
     * 搜索结果页返回
     *
     */
    private void searchResultReturnData(Intent data) {
        // Copies back what the user changed on the result screen, and missing extras become 0 or
        // null. Nothing new is launched here; only the views and state are refreshed.
        searchResultParametersBean.setSelectedAdultsNumber(data.getIntExtra("aldano_selected_adult_number_of", 0));
        searchResultParametersBean.setSelectedChildrenNumber(data.getIntExtra("aldano_selected_child_number_of", 0));
        searchResultParametersBean.setSelectedPresetDate(data.getStringExtra("selected_preset_date"));
        searchResultParametersBean.setStartTime(data.getLongExtra("aldano_selected_start_date", 0L));
        searchResultParametersBean.setEndTime(data.getLongExtra("aldano_selected_end_date", 0L));
        searchResultParametersBean.setLatitude(data.getStringExtra("aldano_selected_latitude_of"));
        searchResultParametersBean.setLongitude(data.getStringExtra("aldano_selected_longitude_of"));
        Serializable serializable = data.getSerializableExtra("aldano_selected_filter_data_of");
        if (null != serializable) {
            if (serializable instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                List<AldanoSearchResultFilterBean> list = (ArrayList<AldanoSearchResultFilterBean>) serializable;
                filterDataList.clear();
                filterDataList.addAll(list);
            }
        }
        setPartySizeAndDateTextView();
        selectedFilterCount = data.getIntExtra("aldano_selected_filter_count", 0);
        setFilterTextAndIcon();
        // The sort index and title are recomputed from the returned filter list, not taken from an
        // extra.
        accordSortListSetData();
        String searchContent = data.getStringExtra("aldano_search_keyword_of");
        // The returned keyword replaces the search bar text, and a null keyword clears it.
        searchContentTextView.setText(searchContent);
    }


    /**
     * 新搜索返回处理
     *
     */
    private void newSearchReturnData(Intent data) {
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoSearchResultActivity.class);
        // A missing type is treated as 1, a keyword search. Type 2 forwards category extras and
        // type 3 forwards location and sort extras; other types forward only the common extras
        // added below.
        int type = data.getIntExtra("aldano_new_search_result_type", 1);
        switch (type) {
            case 1:
                String searchContent = data.getStringExtra("aldano_search_keyword_of");
                intent.putExtra("aldano_search_keyword_of", searchContent);
                searchContentTextView.setText(searchContent);
                break;
            case 2:
                intent.putExtra("aldano_selected_category_type_of", data.getStringExtra("aldano_selected_category_type_of"));
                intent.putExtra("aldano_selected_category_title_of", data.getStringExtra("aldano_selected_category_title_of"));
                intent.putExtra("aldano_selected_category_id_of", data.getStringExtra("aldano_selected_category_id_of"));
                break;
            case 3:
                intent.putExtra("aldano_selected_latitude_of", data.getStringExtra("aldano_selected_latitude_of"));
                intent.putExtra("aldano_selected_longitude_of", data.getStringExtra("aldano_selected_longitude_of"));
                intent.putExtra("aldano_selected_sort_selected_index_of", data.getIntExtra("aldano_selected_sort_selected_index_of", 0));
                intent.putExtra("aldano_sort_selected_title_of", data.getStringExtra("aldano_sort_selected_title_of"));
                intent.putExtra("is_location_source_search", data.getBooleanExtra("is_location_source_search", false));
                break;
            default:
                break;
        }
        // Party size and times always come from the fragment's bean, not from the returned intent.
        // putFilterExtra also resets the filter choices before they are sent.
        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        intent.putExtra("aldano_selected_end_date", searchResultParametersBean.getEndTime());
        intent.putExtra("selected_preset_date", searchResultParametersBean.getSelectedPresetDate());
        intent.putExtra("aldano_new_search_result_type", type);
        intent.putExtra("aldano_search_result_show_content", data.getStringExtra("aldano_search_result_show_content"));
        putFilterExtra(intent);
        startActivityForResult(intent, 1119);
    }


    /**
     * 请求搜索结果过滤条件
     *
     */
    private void requestSearchResultFilter() {
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        // Asks for three filter groups in one request. The response reaches onSuccess under the
        // same key string that is used here.
        params.put("type", "cuisine,location,serves");
        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_Get_all_cats", params, this);
    }


    /**
     * 设置过滤条件
     *
     */
    private void setFilterData(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The response is saved before it is parsed, so the next initData can read it back
            // from the cache.
            getResponseCache().setResponse(data, "api_Restaurants_Get_all_cats");
            buildFilterData(data);
        }
    }


    private void buildFilterData(String data) {
        // An empty parse result overwrites the cache with "", so the next initData finds it empty
        // and requests the categories again. The three sort and filter header entries are still
        // added in that case.
        List<AldanoSearchResultFilterBean> list = AldanoModel.getInstance(mContext).parseSearchResultRefine(data, false);
        //如果集合为空，清空
        if (list.isEmpty()) {
            getResponseCache().setResponse("", "api_Restaurants_Get_all_cats");
        }
        filterDataList.clear();
        createSortData();
        filterDataList.addAll(list);
    }



    /**
     * Changes the shared beans in place. Location entries are blanked, the sort entry is set back
     * to the popularity title, and every item of the other groups, section headers included, is
     * unselected. selectedFilterCount and the sort fields of the bean are not touched here.
     */
    private void resetFilterSelectedData() {
        if (null != filterDataList) {
            for (AldanoSearchResultFilterBean aldanoSearchResultFilterBean : filterDataList) {
                String type = aldanoSearchResultFilterBean.getType_name();
                if ("location".equalsIgnoreCase(type)) {
                    aldanoSearchResultFilterBean.setLatitude("");
                    aldanoSearchResultFilterBean.setLongitude("");
                    aldanoSearchResultFilterBean.setLocationName("");
                    aldanoSearchResultFilterBean.setFilterDistance(0);
                } else if ("sortItemType".equalsIgnoreCase(type)) {
                    aldanoSearchResultFilterBean.setName(mContext.getString(R.string.search_result_sort_item_popularity_title));
                } else {
                    List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemBeanList = aldanoSearchResultFilterBean.getList();
                    if (null != itemBeanList) {
                        for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean : itemBeanList) {
                            filterItemBean.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    private void putFilterExtra(Intent intent) {
        resetFilterSelectedData();
        // The extra is added only when the list holds entries, so before any categories load the
        // result screen gets no filter list.
        if (null != filterDataList && !filterDataList.isEmpty()) {
            intent.putExtra("aldano_selected_filter_data_of", filterDataList);
        }
    }

    /**
     * Adds three entries in a fixed order: index 0 is the sort header, index 1 the sort item that
     * accordSortListSetData reads, and index 2 the filters header. buildFilterData calls this
     * right after clearing the list, before the parsed groups are appended.
     */
    private void createSortData() {
        //增加排序Section 和列表
        AldanoSearchResultFilterBean sortSectionBean = new AldanoSearchResultFilterBean();
        sortSectionBean.setSectionTitle(mContext.getString(R.string.sort_by_capital));
        filterDataList.add(sortSectionBean);
        AldanoSearchResultFilterBean sortItemBean = new AldanoSearchResultFilterBean();
        sortItemBean.setType_name("sortItemType");
        sortItemBean.setName(mContext.getString(R.string.search_result_sort_item_popularity_title));
        filterDataList.add(sortItemBean);
        AldanoSearchResultFilterBean filtersSectionBean = new AldanoSearchResultFilterBean();
        filtersSectionBean.setSectionTitle(mContext.getString(R.string.filters_capital));
        filterDataList.add(filtersSectionBean);
    }


    /**
     * 取得排序的数据
     *
     */
    private void accordSortListSetData() {
        // Matches the sort item's name, ignoring case, against the localized titles and gives
        // indexes 1 to 5; the distance title gives 2, which startSelectFilterActivity treats as a
        // location sort. An unmatched name still sets the title but leaves the previous index in
        // place.
        if (filterDataList.size() >= 2) {
            AldanoSearchResultFilterBean sortListBean = filterDataList.get(1);
            if ("sortItemType".equalsIgnoreCase(sortListBean.getType_name())) {
                String sortTitle = sortListBean.getName();
                searchResultParametersBean.setSortSelectedTitle(sortTitle);
                if (mContext.getString(R.string.search_result_sort_item_popularity_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(1);
                } else if (mContext.getString(R.string.search_result_sort_item_distance_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(2);
                } else if (mContext.getString(R.string.search_result_sort_item_alphabetical_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(3);
                } else if (mContext.getString(R.string.search_result_sort_item_price_low_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(4);
                } else if (mContext.getString(R.string.search_result_sort_item_price_high_title).equalsIgnoreCase(sortTitle)) {
                    searchResultParametersBean.setSortSelectedIndex(5);
                }
            }
        }
    }


    private void setFilterTextAndIcon() {
        // The text is reset first so counts do not pile up: with a count of 2 it reads the filters
        // text followed by " (2)", next to the in-use icon.
        searchFilterTextView.setText(mContext.getString(R.string.filters_capital));
        int drawableRes;
        if (selectedFilterCount != 0) {
            drawableRes = R.drawable.activity_az_filters_icon_inuse;
            searchFilterTextView.append(" (" + selectedFilterCount + ")");
        } else {
            drawableRes = R.drawable.activity_az_filters_icon;
        }
        Drawable drawable = ContextCompat.getDrawable(mContext, drawableRes);
        // The bounds use the drawable's intrinsic width and minimum height, which
        // setCompoundDrawables needs before it can draw.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        searchFilterTextView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Started with request code 1117. The search screen's return is routed by its resultCode, for
     * example 1118 goes to newSearchReturnData.
     */
    private void startNewSearchActivity() {
        Intent intent = new Intent(getAldanoBaseActivity(), AldanoSearchActivity.class);
        intent.putExtra("aldano_selected_adult_number_of", searchResultParametersBean.getSelectedAdultsNumber());
        intent.putExtra("aldano_selected_child_number_of", searchResultParametersBean.getSelectedChildrenNumber());
        intent.putExtra("aldano_selected_start_date", searchResultParametersBean.getStartTime());
        intent.putExtra("source", BOOK_SOURCE);
        startActivityForResult(intent, 1117);
    }


    /**
     * Stays false until the dialog has requested permission once.
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * denial marked never ask again, and this flag is what tells those two cases apart.
     */
    private boolean locationPermissionRequested;

    private void checkAndRequestPermissions() {
        // With permission already granted, location starts at once. Otherwise an explanation
        // dialog is shown first, and its allow button either requests permission or opens
        // settings.
        if (PermissionUtils.checkLocationPermission(mContext)) {
            requestLocation();
        } else {
            mContext.showAlterDialog(getString(R.string.location_unavailable_title), getString(R.string.loselocationservice),
                    getString(R.string.allow), getString(R.string.notallow),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 判断是否需要向用户解释为什么需要申请该权限
                            if (locationPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(getAldanoBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(getAldanoBaseActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                //去设置中心
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                // Reached only after a previous request, when neither location
                                // permission may show a rationale any more, so the user is sent to
                                // the system settings.
                                startActivity(intent);
                            } else {
                                // Set before requesting, so the next tap on allow can tell that a
                                // later denial is permanent.
                                locationPermissionRequested = true;
                                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                ActivityCompat.requestPermissions(getAldanoBaseActivity(), permissions, 202);
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void requestLocation() {
        // Mainland China always uses AMap. Elsewhere Google is used only when GPS is on; otherwise
        // a dialog offers the location source settings, and no loading dialog is shown.
        if (AldanoUtils.isMainlandChina()) {
            showDialogWithMessage(mContext.getString(R.string.loading));
            requestGaodeLocation();
        } else if (AldanoUtils.isOpenGPS(getAldanoBaseActivity())) {
            showDialogWithMessage(mContext.getString(R.string.loading));
            requestGoogleLocation();
        } else {
            mContext.showAlterDialog(getString(R.string.location_unavailable_title), getString(R.string.loselocationservice),
                    getResources().getString(R.string.allow), getString(R.string.notallow),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent localIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(localIntent);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void requestGaodeLocation() {

        // The client and its options are built once: a single high-accuracy fix, an English
        // address, a forced Wi-Fi scan and mock locations refused. Later calls only restart it,
        // and the result arrives in onLocationChanged.
        if (null == mLocationClient) {
            //初始化定位
            mLocationClient = new AMapLocationClient(mContext);
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置返回信息是用英文
            mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
            // 设置只定位一次
            mLocationOption.setOnceLocation(true);
            // 设置强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            // 设置不允许模拟位置
            mLocationOption.setMockEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }
        //启动定位
        mLocationClient.startLocation();
    }

    private void requestGoogleLocation() {
        // The permission is checked again because requestLocationUpdates must not run without
        // location permission.
        if (!PermissionUtils.checkLocationPermission(mContext)) {
            return;
        }
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (result == ConnectionResult.SUCCESS) {
            if (mFusedLocationClient == null) {
                // setNumUpdates(1) limits the request to a single fix at balanced power accuracy.
                // The callback is created with the client and is kept together with it.
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mLocationRequest.setNumUpdates(1);
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getAldanoBaseActivity());
                mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        dismissBaseProgressDialog();
                        // Unlike the AMap path, this path also stores the fix in the app cache.
                        // The first non-null location with a non-empty Discover list opens the
                        // search, and the loop then stops.
                        for (Location location : locationResult.getLocations()) {
                            if (location != null && null != searchDiscoverList && !searchDiscoverList.isEmpty()) {
                                getAldanoCache().setLatitude(location.getLatitude());
                                getAldanoCache().setLongitude(location.getLongitude());
                                AldanoSearchItemBean nearbyItem = searchDiscoverList.get(0);
                                nearbyItem.setLongitude(String.valueOf(location.getLongitude()));
                                nearbyItem.setLatitude(String.valueOf(location.getLatitude()));
                                clickNearByItem(nearbyItem);
                                break;
                            }
                        }
                    }
                };
            }
            // A null Looper makes the callback run on the calling thread's looper. Each Nearby tap
            // registers the same callback again.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        } else {
            //不同错误显示
            dismissBaseProgressDialog();
            try {
                // Shows the Play services resolution dialog for the returned status, with request
                // code 10. Any exception from building or showing the dialog is logged and not
                // rethrown.
                GoogleApiAvailability.getInstance().getErrorDialog(getAldanoBaseActivity(), result, 10).show();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }



    @Override
    public void update(String key, Intent intent) {
        // An update to the index-config cache empties the Discover list in place and rebuilds it,
        // so the adapter keeps the same list object. New search data relaunches the result screen
        // in the same way as the broadcast receiver.
        switch (key) {
            case "All_index_data_config_cache_updated":
                if (searchDiscoverList == null) {
                    searchDiscoverList = new ArrayList<>();
                }
                searchDiscoverList.clear();
                initDiscoverData();
                break;
            case "new_search_return_data":
                newSearchReturnData(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 指引弹框
     * @param margin 顶部外边距
     */
    private void showGuidePop(int margin) {
        // Shows the tooltip overlay with the arrow's direction set to 2 and the notice text.
        // Tapping the overlay hides it through onClick.
        bookToolTip.setVisibility(View.VISIBLE);
        guideArrowTextView.setArrowDirection(2);
        guideArrowTextView.setText(mContext.getString(R.string.fragment_home_book_pop_notice_text));
        View parentView = (View) guideArrowTextView.getParent();
        // Assumes the arrow's parent sits in a LinearLayout, and creates wrap-height params only
        // when the parent has none.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        if (null == linearLayoutParams) {
            linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The top margin is the argument minus 10dp. initView passes 0, giving a margin of -10dp
        // that pulls the bubble up.
        linearLayoutParams.setMargins(0, margin - ViewUtils.dp2Px(mContext, 10), 0, 0);
        parentView.setLayoutParams(linearLayoutParams);
        parentView.requestLayout();
    }

}
