/*
 * Shows a searchable list of restaurants that can be ordered alphabetically, with a letter index
 * bar, or by distance from the device. Data comes from Realm when the stored copy is under an hour
 * old, or else from an HTTP request. The JSON reply is parsed, given index letters and distances
 * by sortData, ordered by sortItems, indexed by initAZ, shown through setAdapter and then written
 * back to Realm. The in-memory restaurantsDataList, the Realm instance opened in onCreate and
 * closed in onDestroy, the last known coordinates and the isAZChecked flag are shared by all these
 * steps. A location fix only updates the stored coordinates, which are used the next time the list
 * is sorted, and tapping a row opens the restaurant detail screen with the booking choices from
 * the launching intent.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoAzListViewAdapter;
import com.aldano.gui.bean.AldanoAzItemBean;
import com.aldano.gui.bean.AldanoAzResponseBean;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.cache.AldanoListDataSaveCache;
import com.aldano.gui.interfaces.AldanoRealmLoadedListener;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.realm.AldanoRealmHelper;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.view.ClearEditText;
import com.aldano.gui.view.MyLetterListView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Acts as the listener for its own HTTP callbacks, title-bar clicks, search text changes, list
 * scrolling, pull-to-refresh and location results, so each of these arrives at a method below.
 */
public class AldanoAZActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener,
                                                                  View.OnClickListener, TextWatcher,
                                                                  AbsListView.OnScrollListener,
                                                                  SwipeRefreshLayout.OnRefreshListener,
                                                                  AMapLocationListener {

    private TextView showLetterIndexTextView;
    private ClearEditText azSearchView;
    private ListView            restaurantListView;
    private Realm               realm;
    private SwipeRefreshLayout  mSwipeLayout;
    private AldanoAzListViewAdapter adapter;
    /**
     * Booking choices read from the launching intent and forwarded with each opened restaurant; a
     * start time of 0 means no date is set on the booking.
     */
    private long selectedStartTime;
    private int selectedAdultsNumber;
    private int selectedChildrenNumber;

    private LinearLayout sortbyLayout;
    private ImageView azAZImageView;
    private ImageView azNearByImageView;
    /**
     * True for alphabetical order, false for distance order; read by sortItems and handed to the
     * adapter.
     */
    private boolean isAZChecked = true;
    /**
     * Whether the sort-by panel is open; toggled by the menu button and cleared by touching the
     * overlay view.
     */
    private boolean isShowSortBy;
    /**
     * A value of 0 is treated as no location known; the nearby option checks the longitude and the
     * distance calculation checks the latitude.
     */
    private double lastLongitude, lastLatitude;
    private MyLetterListView letterListView; // A-Z letter index bar

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Limits the location-failure toast to the first failure while the screen is alive.
     */
    private boolean isFirst = true;
    /**
     * Set when nearby order is asked for before any location is known, so the next successful fix
     * moves the checkmark to nearby.
     */
    private boolean isNewLocation = false;
    /**
     * The full, unfiltered list; search results are shown by swapping adapter.list, and clearing
     * the search puts this list back.
     */
    private List<AldanoAzItemBean> restaurantsDataList = new ArrayList<>();
    /**
     * Reference point for distance calculations; rebuilt from lastLatitude and lastLongitude in
     * azSortBy before each nearby sort.
     */
    private Location mLocation;
    /**
     * Maps each index letter to the list position of its first restaurant, for the letter bar.
     */
    public HashMap<String, Integer> alphaIndexMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_az_layout);
        initTitle(getResources().getString(R.string.activity_a_z));

        // Cached coordinates are strings; if one is missing or not a number, parsing throws and
        // that field and any not yet parsed keep their default 0, which later code reads as no
        // location.
        try {
            lastLongitude = Double.parseDouble(getAldanoCache().getLongitude());
            lastLatitude  = Double.parseDouble(getAldanoCache().getLatitude());
        }catch (Exception e)
        {
            LogUtils.exception(new Throwable("AZActivity no location:"+lastLatitude+" "+lastLongitude));
        }
        // Built with an empty provider name; only its coordinates matter, as the origin for
        // distanceTo in sortData.
        mLocation  = new Location("");
        mLocation.setLongitude(lastLongitude);
        mLocation.setLatitude(lastLatitude);

        /** init realm */
        realm = AldanoRealmHelper.getRealmInstance();
        initView();
        // Resets the list stored under this cache key to null each time the screen is created.
        AldanoListDataSaveCache.getInstance(mContext).setDataList("search_result_gaode_map_list_info", null);

        Intent mIntent = getIntent();
        // Defaults apply only when extras exist but lack a key: 2 adults, 0 children, start time
        // 0. With no extras at all the fields keep their Java defaults, so adults is 0.
        if(mIntent.getExtras() != null){
            selectedStartTime = mIntent.getLongExtra("aldano_selected_start_date",0L);
            selectedAdultsNumber = mIntent.getIntExtra("aldano_selected_adult_number_of",2);
            selectedChildrenNumber = mIntent.getIntExtra("aldano_selected_child_number_of",0);
        }

        // Not a refresh, so getData shows the loading dialog when online.
        getData(false);
        getAldanoCache().setNewChecked(false);//complete checked
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only after the sort-by panel has been opened, hence the null check;
        // the location is stopped before the client is destroyed.
        if (null != mLocationClient) {
            /**
             *
             * stop locate service
             *
             */
            mLocationClient.stopLocation();
            /**
             *
             * destroy AMapLocationClient object
             *
             */
            mLocationClient.onDestroy();
        }
        // Releases the Realm instance from onCreate; searchRestaurant, sortData and setRealmData
        // all rely on it staying open until here.
        AldanoRealmHelper.closeRealm(realm);
    }

    @Override
    public void onSuccess(final String id, final String azData) {
        // Responses that arrive once DialogUtils reports the activity as unusable are dropped, so
        // no views are touched.
        if (DialogUtils.isActivityIllegal(this)) {
            return;
        }
        // Full-list reply: its arrival time is recorded for the one-hour freshness check in
        // getData, and every stored AldanoAzItemBean row is deleted first so the new list replaces
        // the old rows rather than merging with them.
        if (id.equalsIgnoreCase("api_Restaurants_List")) {
            if(!TextUtils.isEmpty(azData)){
                getAldanoCache().setAzListTime(System.currentTimeMillis());
                AldanoRealmHelper.deleteRealmDataAsync(realm, new AldanoRealmLoadedListener() {
                    @Override
                    public void onRealmCreateUpdateSuccess() {

                    }

                    @Override
                    public void onRealmDeleteSuccess() {
                        // Parsing waits for the asynchronous delete to finish, because parseData
                        // writes the new rows and running it earlier could let the delete remove
                        // them.
                        parseData(azData);
                    }
                }, AldanoAzItemBean.class);
            }
        } else if (id.equalsIgnoreCase("api_Restaurants_Get_az_list_by_category")) {
            dismissBaseDialog();
            if(!TextUtils.isEmpty(azData)) {
                getAldanoCache().setAzRefineList(azData, getAldanoCityCache().getCityCode(), getAldanoCache().getI18Language());
                parseData(azData);
            }
        }
    }

    @Override
    public void onFailure(final String id, final VolleyError error) {
        // Clears both the loading dialog and the pull-to-refresh spinner, since either may be
        // showing depending on how getData was called.
        dismissBaseDialog();
        mSwipeLayout.setRefreshing(false);
        handleRequestFailure(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_bar_simple_navigation_imageview:
                onBackPressed();
                break;
            // Each opening of the panel starts a new one-shot location request through
            // initLocation; closing it only hides the panel.
            case R.id.app_bar_simple_menu_imageview://sort by
                if (!isShowSortBy) {
                    initLocation();
                    isShowSortBy = true;
                    sortbyLayout.setVisibility(View.VISIBLE);
                } else {
                    isShowSortBy = false;
                    sortbyLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The search cursor is hidden in every scroll state; only a finger-driven scroll also
        // closes the keyboard.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                azSearchView.setCursorVisible(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                azSearchView.setCursorVisible(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                azSearchView.setCursorVisible(false);
                AldanoUtils.hideSoftInputKeyboard(AldanoAZActivity.this, null);
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (AldanoUtils.isOnline(this)) {
            // Resetting the list time to 0 makes the age check in getData exceed one hour, forcing
            // a network request even when Realm holds rows.
            getAldanoCache().setAzListTime(0L);
            AldanoUtils.hideSoftInputKeyboard(AldanoAZActivity.this, null);
            // Clearing the text runs onTextChanged with empty text, which puts the full list back
            // before new data arrives.
            azSearchView.setText("");
            // Passing true skips the loading dialog because the swipe spinner is already showing.
            getData(true);
        } else {
            mSwipeLayout.setRefreshing(false);
            showNoNetworkAlertDialog();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Non-empty text queries Realm directly, so search covers the stored rows rather than
        // restaurantsDataList; for example "sea" matches names containing "Sea" or "SEA". The live
        // results are copied into an ArrayList before going to the adapter.
        String content = s.toString();
        if (content.length() > 0) {
            List<AldanoAzItemBean> searchList = new ArrayList<>(searchRestaurant(content));
            if (searchList.size() > 0) {
                if (adapter != null) {
                    adapter.list = searchList;
                    adapter.notifyDataSetInvalidated();
                }
            } else {
                // A query with no match shows an empty list instead of leaving the previous
                // results on screen.
                if (adapter != null) {
                    adapter.list = new ArrayList<>();
                    adapter.notifyDataSetInvalidated();
                }
            }
        } else {
            // Empty text restores the full list only when it has items; otherwise the adapter
            // keeps what it shows.
            if (restaurantsDataList != null && restaurantsDataList.size() > 0) {
                adapter.list = restaurantsDataList;
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a successful fix; any other code is handled as a failure.
            if (amapLocation.getErrorCode() == 0) {
                dismissBaseDialog();
                // Completes a nearby request made while no location was known: the checkmark moves
                // to nearby and isAZChecked becomes false, so the next sortItems call orders by
                // distance. The list itself is not reordered here.
                if (isNewLocation) {
                    if (isAZChecked) {
                        azNearByImageView.setVisibility(View.VISIBLE);
                        azNearByImageView.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
                        azAZImageView.setVisibility(View.GONE);
                        isAZChecked = false;
                    }
                    isNewLocation = false;
                }
                // Stored coordinates feed mLocation the next time azSortBy runs.
                lastLongitude = amapLocation.getLongitude();
                lastLatitude  = amapLocation.getLatitude();

            } else {
                dismissBaseDialog();
                // Only the first failed fix shows a toast; later failures just close the dialog.
                if (isFirst) {
                    ToastUtils.showToast(R.string.loselocationservice);
                    isFirst = false;
                }
            }
        }
    }

    private void initView() {
        showLetterIndexTextView = (TextView) findViewById(R.id.tv_index);
        azSearchView = (ClearEditText) AldanoAZActivity.this
                .findViewById(R.id.cet);
        azSearchView.addTextChangedListener(this);

        restaurantListView = (ListView) findViewById(R.id.list_view);
        restaurantListView.setOnScrollListener(this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.a_z_swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack);
        mSwipeLayout.setOnRefreshListener(this);

        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        // Touches on the letter bar scroll the list through alphaIndexMap, see
        // LetterListViewListener.
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        sortbyLayout = (LinearLayout) findViewById(R.id.sortby_layout);
        azAZImageView = (ImageView) findViewById(R.id.az_az_Iv);
        azNearByImageView = (ImageView) findViewById(R.id.az_nearby_Iv);

        // A-Z is the initial order, matching isAZChecked starting as true.
        azAZImageView.setVisibility(View.VISIBLE);
        azAZImageView.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
        azNearByImageView.setVisibility(View.GONE);

        findViewById(R.id.az_az_contenbr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAZChecked = true;
                azSortBy();
            }
        });
        findViewById(R.id.az_nearby_contenbr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nearby with no known longitude and GPS on: a loading dialog appears,
                // isNewLocation is set, the A-Z checkmark is kept and the method returns, leaving
                // onLocationChanged to finish the switch when a fix arrives.
                if (lastLongitude == 0) {
                    if (AldanoUtils.isOpenGPS(getApplicationContext())) {
                        showDialogWithMessage(getResources().getString(R.string.loading));
                        isNewLocation = true;
                        azAZImageView.setVisibility(View.VISIBLE);
                        azAZImageView.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
                        azNearByImageView.setVisibility(View.GONE);
                        isAZChecked = true;
                        return;
                    } else {
                        showAlterDialog(null, getString(R.string.loselocationservice), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                }
                isAZChecked = false;
                azSortBy();
            }
        });

        // just hide the sort by layout
        findViewById(R.id.touch_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so it still passes on while the
                // panel closes.
                isShowSortBy = false;
                sortbyLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void azSortBy() {
        // Rebuilt from the latest stored coordinates so sortData measures from the most recent
        // fix.
        mLocation  = new Location("");
        mLocation.setLatitude(lastLatitude);
        mLocation.setLongitude(lastLongitude);

        // Nearby order needs a non-zero longitude; without one the A-Z branch runs even though
        // nearby was requested.
        if (!isAZChecked && mLocation.getLongitude() != 0) {
            azNearByImageView.setVisibility(View.VISIBLE);
            azNearByImageView.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            azAZImageView.setVisibility(View.GONE);
            isAZChecked = false;
            if (restaurantsDataList != null) {
                // sortData recomputes index letters and distances on the current list in place.
                restaurantsDataList = sortData(restaurantsDataList);
            }

            // The letter bar is hidden in nearby mode because items with the same letter are no
            // longer grouped together.
            letterListView.setVisibility(View.INVISIBLE);


        }else {
            azAZImageView.setVisibility(View.VISIBLE);
            azAZImageView.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            azNearByImageView.setVisibility(View.GONE);
            isAZChecked = true;

            letterListView.setVisibility(View.VISIBLE);

        }
        // Distances are recomputed above for nearby mode. setRealmData only reloads from Realm when
        // the in-memory list is empty.
        setRealmData(realm.where(AldanoAzItemBean.class).findAll());
    }

    public void getData(boolean isRefresh) {
        String locale = getAldanoCityCache().getCityCode();
        String language = getAldanoCache().getI18Language();
        // Stored rows are loaded up front because both the offline path and the fresh-cache path
        // show them.
        RealmResults<AldanoAzItemBean> result = realm.where(AldanoAzItemBean.class).findAll();
        // Offline: stored rows are shown only when a city code and language are set and Realm is
        // not empty; in every other case the no-network alert appears and no request is made.
        if(!AldanoUtils.isOnline(this)){
            if(!TextUtils.isEmpty(locale) && !TextUtils.isEmpty(language)){
                if(!result.isEmpty()){
                    setRealmData(result);
                }else{
                    showNoNetworkAlertDialog();
                }
            }else{
                showNoNetworkAlertDialog();
            }
            return;
        }else{
            // A pull-to-refresh already shows its own spinner, so the loading dialog is only for a
            // normal load.
            if (!isRefresh) {
                showDialogWithMessage(getResources().getString(R.string.loading));
            }
            if(!TextUtils.isEmpty(locale) && !TextUtils.isEmpty(language)) {
                if (!result.isEmpty()) {
                    // An age over 3,600,000 ms (one hour) triggers a request, and Math.abs also
                    // treats a stored time in the future as stale once the gap passes an hour.
                    // Example: a list saved 90 minutes ago gives 5,400,000 ms and is fetched
                    // again; one saved 20 minutes ago is shown from Realm.
                    if(Math.abs(getAldanoCache().getAzListTime() - System.currentTimeMillis()) > 1 * 60 * 60* 1000) {
                        sendRequestGetAZData();
                    } else {
                        setRealmData(result);
                        dismissBaseDialog();
                    }
                } else {
                    sendRequestGetAZData();
                }
            }else{
                // A missing city code or language always goes to the network, whatever Realm
                // holds.
                sendRequestGetAZData();
            }
        }

    }

    private void sendRequestGetAZData() {
        // Sends only the common parameters; the reply returns to onSuccess under the id
        // "api_Restaurants_List".
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(AldanoAZActivity.this);
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_List", params, AldanoAZActivity.this);
    }

    private void parseData(String azData) {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // The index map and in-memory list are emptied before parsing, so a failed parse or a
        // status other than "yes" leaves no restaurants and no letter positions in memory.
        if(alphaIndexMap != null){
            alphaIndexMap.clear();
        }
        if(restaurantsDataList != null && !restaurantsDataList.isEmpty()){
            restaurantsDataList.clear();
        }
        try {
            if(!TextUtils.isEmpty(azData)) {
                AldanoAzResponseBean mAzResponseBean = JsonUtils.fromJson(azData, AldanoAzResponseBean.class);
                // Only a status of "yes", in any case, is accepted; the returned list then
                // replaces restaurantsDataList outright.
                if ("yes".equalsIgnoreCase(mAzResponseBean.getStatus())) {
                    restaurantsDataList = mAzResponseBean.getReturnX();
                    if (restaurantsDataList != null && !restaurantsDataList.isEmpty()) {
                        // Order matters: sortData fills in each item's index letter and distance,
                        // which sortItems compares and initAZ reads, and initAZ must see the final
                        // order to record the right first positions.
                        restaurantsDataList = sortData(restaurantsDataList);
                        restaurantsDataList = sortItems(restaurantsDataList);
                        initAZ(restaurantsDataList);
                        setAdapter(restaurantsDataList);
                        String json = JsonUtils.toJson(restaurantsDataList);
                        // The processed list, with letters, distances and preview strings, is
                        // serialized and written to Realm asynchronously, so later searches and
                        // offline loads see it.
                        AldanoRealmHelper.createOrUpdateFromJSONStringAsync(realm, json, null, AldanoAzItemBean.class);
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing or processing exception is logged with the raw reply; the dialog and
            // spinner below are cleared either way.
            LogUtils.exception(azData,e);
        }
        dismissBaseDialog();
        mSwipeLayout.setRefreshing(false);
    }

    private List<AldanoAzItemBean> sortData(List<AldanoAzItemBean> restaurantsDataList) {
        String firstLetter;
        // The write transaction lets the setters run on items that came from Realm through
        // setRealmData, which are managed objects; the whole loop runs inside it and commits at
        // the end.
        realm.beginTransaction();
        // Every language other than exactly "en_US" is treated as Chinese and its first character
        // is converted to pinyin.
        boolean isChinese = !getAldanoCache().getI18Language().equals("en_US");
        for (int i = 0; i < restaurantsDataList.size(); i++) {
            AldanoAzItemBean itemBean = restaurantsDataList.get(i);
            if(itemBean != null) {
                String a_z_restaurantName = itemBean.getRestaurantName();
                if (!TextUtils.isEmpty(a_z_restaurantName)) {
                    // Only the first character of the name is used; in Chinese mode it becomes the
                    // first letter of its pinyin, and if conversion throws, the uppercased
                    // original character is kept. getAlpha then gives the stored index letter.
                    firstLetter = a_z_restaurantName.substring(0, 1).toUpperCase();
                    if (isChinese) {
                        try {
                            firstLetter = AldanoUtils.chineneToSpell(firstLetter).substring(0, 1).toUpperCase();
                        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                            LogUtils.exception(badHanyuPinyinOutputFormatCombination);
                        }
                    }
                    itemBean.setAzName(AldanoUtils.getAlpha(firstLetter));
                }

                // calculating the distance between the locations
                if (!TextUtils.isEmpty(itemBean.getLatitude()) && !TextUtils.isEmpty(itemBean.getLongtitude())) {
                    // A distance is set only when both coordinate strings are present,
                    // lastLatitude is non-zero and both strings pass isNumeric; other items keep
                    // whatever distance they already had.
                    if (lastLatitude != 0 && mLocation != null) {
                        Location restaurantLocation = new Location("");
                        if(isNumeric(itemBean.getLatitude()) && isNumeric(itemBean.getLongtitude())) {
                            double targetLat = Double.parseDouble(itemBean.getLatitude());
                            double targetLon = Double.parseDouble(itemBean.getLongtitude());
                            restaurantLocation.setLatitude(targetLat);
                            restaurantLocation.setLongitude(targetLon);
                            // distanceTo returns meters; dividing by 1000 stores kilometers as
                            // text, so 3200 m becomes "3.2".
                            float distance = mLocation.distanceTo(restaurantLocation);
                            distance = distance / 1000;
                            itemBean.setDistance(String.valueOf(distance));

                            // set distance preview string
                            if(distance <= 0.5){
                                // Buckets use inclusive upper limits: exactly 0.5 km gives "<
                                // 500m", 3.2 km gives "< 5 km", and anything over 25 km gives ">
                                // 25 km".
                                itemBean.setPreviewString("< 500m");
                            }else if(distance <= 1){
                                itemBean.setPreviewString("< 1 km");
                            }else if(distance <= 5){
                                itemBean.setPreviewString("< 5 km");
                            }else if(distance <= 10){
                                itemBean.setPreviewString("< 10 km");
                            }else if(distance <= 15){
                                itemBean.setPreviewString("< 15 km");
                            }else if(distance <= 20){
                                itemBean.setPreviewString("< 20 km");
                            }else if(distance <= 25){
                                itemBean.setPreviewString("< 25 km");
                            }else
                            {
                                itemBean.setPreviewString("> 25 km");
                            }
                        }
                    }
                }
            }
        }//end for
        realm.commitTransaction();
        return restaurantsDataList;
    }

    /**
     * Matches an optional minus, digits, at most one character of any kind (the dot is unescaped),
     * then digits, against the whole string. So "31.2304" and "-12" match, while a single digit
     * such as "7" does not, since each digit group needs at least one digit.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }


    /**
     * Compares index letters with String.compareTo, so "A" comes before "B" and a symbol such as
     * "#" (code 35) would sort before "A" (code 65). When either letter is empty the pair is
     * reported as equal.
     */
    private class ComparatorList implements Comparator<AldanoAzItemBean> {
        public int compare(AldanoAzItemBean o1, AldanoAzItemBean o2) {
            if (!TextUtils.isEmpty(o1.getAzName()) && !TextUtils.isEmpty(o2.getAzName())) {
                return o1.getAzName().compareTo(o2.getAzName());
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders by numeric distance, ascending. Items with a null distance are placed after those
     * that have one.
     */
    private class DistanceList implements Comparator<AldanoAzItemBean> {
        /**
         * Distance strings are parsed as doubles, so "9.5" comes before "12.0", whereas a text
         * comparison would put "12.0" first.
         */
        public int compare(AldanoAzItemBean o1, AldanoAzItemBean o2) {
            String distanceText1 = o1.getDistance();
            String distanceText2 = o2.getDistance();

            if (distanceText1 != null && distanceText2 != null) {
                double distance1 = Double.parseDouble(distanceText1);
                double distance2 = Double.parseDouble(distanceText2);
                return Double.valueOf(distance1).compareTo(distance2);
            } else if (distanceText1 != null) {
                return -1;
            } else if (distanceText2 != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sorts the given list in place with the comparator matching isAZChecked and returns the same
     * list object. Exceptions from either sort are caught, so callers carry on with the list in
     * whatever order the sort reached.
     */
    private List<AldanoAzItemBean> sortItems(List<AldanoAzItemBean> listItems) {
        if (isAZChecked) {
            try {
                Collections.sort(listItems, new ComparatorList());
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        } else {
            try {
                Collections.sort(listItems, new DistanceList());
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return listItems;
    }

    private void setAdapter(List<AldanoAzItemBean> restaurantsDataList) {
        dismissBaseDialog();
        mSwipeLayout.setRefreshing(false);
        // The adapter and its click listener are created once; later calls pass the new list and
        // mode to updateList.
        if (adapter == null) {
            adapter = new AldanoAzListViewAdapter(this.getAldanoBaseActivity(), restaurantsDataList, isAZChecked);
            restaurantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The position is checked against adapter.list, which may hold search results
                    // rather than the full list, so the tapped row is looked up in the list
                    // currently shown.
                    if (adapter.list != null && adapter.list.size() > position) {
                        AldanoAzItemBean restaurantInfo = adapter.list.get(position);

                        AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                        aldanoBookingDetailsBean.setRestaurantUID(restaurantInfo.getId());
                        aldanoBookingDetailsBean.setRestaurantName(restaurantInfo.getName());
                        aldanoBookingDetailsBean.setCountryCode(restaurantInfo.getCountry_code());

                        final Intent intent = new Intent(AldanoAZActivity.this, AldanoRestaurantDetailActivity.class);
                        // The detail screen receives the source "A-Z" plus the booking bean under
                        // "aldanoBookingDetailsBean".
                        intent.putExtra("source", "A-Z");
                        Bundle bundle = new Bundle();

                        // Guest counts are sent as strings; the date is set only when the
                        // launching intent supplied a positive start time.
                        aldanoBookingDetailsBean.setAdults(selectedAdultsNumber+"");
                        aldanoBookingDetailsBean.setChildren(selectedChildrenNumber + "");
                        if(selectedStartTime > 0){
                            aldanoBookingDetailsBean.setBookingDate(selectedStartTime);
                        }
                        bundle.putSerializable("aldanoBookingDetailsBean",aldanoBookingDetailsBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            restaurantListView.setAdapter(adapter);
        } else {
            adapter.updateList(restaurantsDataList, isAZChecked);
        }
        // The keyboard is closed after every list update, whether the adapter was created or
        // updated.
        AldanoUtils.hideSoftInputKeyboard(AldanoAZActivity.this, null);
    }

    /**
     * Records only the first position for each letter, because later items fail the null check;
     * for example letters A, A, B, C give A→0, B→2, C→3. A single space is never used as a key,
     * and an error on one item is logged while the loop moves on.
     */
    private void initAZ(List<AldanoAzItemBean> listItems) {
        if(alphaIndexMap == null) return;
        alphaIndexMap.clear();
        // map each index letter to the position of its first item in the list
        for (int i = 0; i < listItems.size(); i++) {
            try {
                String alpha = listItems.get(i).getAzName();
                if (!(" ".equals(alpha)) && null == alphaIndexMap.get(alpha)) {
                    alphaIndexMap.put(alpha, i);
                }
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }

    /**
     * Each call builds a new client for a one-shot, high-accuracy request; the result arrives in
     * onLocationChanged because this activity is the listener.
     */
    private void initLocation() {
        /**
         *
         * NEW object for location operation, with the application context
         *
         */
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        /**
         *
         * Setup the positioning result monitor
         *
         */
        mLocationClient.setLocationListener(this);
        /**
         *
         * Location option object
         *
         */
        mLocationOption = new AMapLocationClientOption();
        /**
         * Use the high precision positioning mode
         */
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /**
         *
         * Return address information with the location
         *
         */
        mLocationOption.setNeedAddress(true);
        /**
         *
         * Locate only once
         */
        mLocationOption.setOnceLocation(true);
        /**
         *
         * Enable active WiFi scanning
         */
        mLocationOption.setWifiActiveScan(true);
        /**
         *
         * Do not allow mock locations
         */
        mLocationOption.setMockEnable(false);
        /**
         *
         * Set the positioning interval, in milliseconds
         */
        mLocationOption.setInterval(2000);

        /**
         *
         * Pass location parameters to the client
         *
         */
        mLocationClient.setLocationOption(mLocationOption);

        /**
         *
         * Launch the positioning
         *
         */
        mLocationClient.startLocation();
    }

    /**
     * Every touched letter is shown, but the list scrolls only when the letter has a recorded
     * position; "#" jumps to the top whatever position was recorded for it.
     */
    private class LetterListViewListener
    implements
MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // show the touched letter
            showLetter(s);
            if (alphaIndexMap.get(s) != null) {
                int position = alphaIndexMap.get(s);
                if (position >= 0) {
                    if(s.equals("#")) {
                    	restaurantListView.setSelection(0);   
                    } else {
                    	restaurantListView.setSelection(position);
                    }
                }
            }
        }

    }

    /**
     * removeCallbacksAndMessages(null) clears every pending task on the handler, so quick letter
     * changes restart the 1000 ms timer and an earlier hide cannot remove a newer letter too soon.
     */
    private void showLetter(String s) {
        showLetterIndexTextView.setVisibility(View.VISIBLE);
        showLetterIndexTextView.setText(s);
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showLetterIndexTextView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Realm rows are copied into the list only when it is empty; a non-empty list is kept and only
     * re-sorted, re-indexed and rebound, and a null list does nothing.
     */
    private void setRealmData(RealmResults<AldanoAzItemBean> realmResults) {
        if (restaurantsDataList != null) {
            if (restaurantsDataList.isEmpty()) {
                restaurantsDataList.addAll(realmResults);
            }
            restaurantsDataList = sortItems(restaurantsDataList);
            initAZ(restaurantsDataList);
            setAdapter(restaurantsDataList);
        }
    }

    /**
     * Case-insensitive substring match on the RestaurantName field; the results are live, so the
     * caller copies them.
     */
    private RealmResults<AldanoAzItemBean> searchRestaurant(String arg) {
        return realm.where(AldanoAzItemBean.class)
                .contains("RestaurantName", arg, Case.INSENSITIVE).findAll();
    }

    /**
     * Both title-bar buttons send clicks to onClick, which tells them apart by view id; the menu
     * button toggles the sort-by panel.
     */
    private void initTitle(String title) {
        ImageView navigationButton = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView navigationTextview = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        ImageView sortButton = (ImageView) findViewById(R.id.app_bar_simple_menu_imageview);
        navigationTextview.setText(title);
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_az_sort_icon));
        navigationButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        navigationButton.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(),R.drawable.activity_search_result_filter_back_black));
    }

}
