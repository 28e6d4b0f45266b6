/*
 * Shows a restaurant list that can be ordered alphabetically by the initial of each name, or
 * grouped by distance bands from the device's position. On start, rows stored in Realm are shown
 * if they were downloaded less than an hour ago. Otherwise the "api_Restaurants_List" request
 * runs, and onSuccess passes the reply to parseData, which replaces the stored rows, sorts them
 * and shows them. The isAZChecked flag is shared by the sort panel, search, the location callback
 * and the adapter, and it chooses which list is shown. A letter sidebar jumps through letterMap,
 * and tapping a row opens the detail screen with booking values taken from the launching intent.
 */
package com.aldano.gui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.adapter.AldanoBzAdapter;
import com.aldano.gui.bean.AldanoAzItemBean;
import com.aldano.gui.bean.AldanoAzResponseBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.realm.AldanoRealmHelper;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.component.wigets.view.MyLetterListView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The activity is its own listener for HTTP replies, clicks, search text, list scrolling,
 * pull-to-refresh and location fixes, so each callback reads and writes the same fields directly.
 */
public class AldanoBZActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener, TextWatcher, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener {

    private EditText searchEditText;
    private ListView restaurantListView;
    private SwipeRefreshLayout refreshLayout;
    private TextView centerLetter;
    private MyLetterListView letterListView;
    private Realm realm;
    private LinearLayout sortByContainerLayout;
    private RelativeLayout azSortLayout, nearbySortLayout;
    private ImageView nearbySelectedImage, azSelectedImage;
    private Location userLocation;
    private Location locationRes;

    /**
     * restaurantsDataList holds the rows read from Realm, or the processed rows from a download;
     * after getData sorts it in place, azDataList can be the very same list object.
     */
    private List<AldanoAzItemBean> restaurantsDataList = new ArrayList<>();
    /**
     * azDataList is kept in alphabetical order by sortDataByAZ; nearbyDataList is always rebuilt
     * from it or from restaurantsDataList by sortDataByNearBy.
     */
    private List<AldanoAzItemBean> azDataList = new ArrayList<>();
    private List<AldanoAzItemBean> nearbyDataList = new ArrayList<>();

    private AldanoBzAdapter adapter;
    private Menu aMenu;

    /**
     * These three values are filled only when the launching intent has extras, and are only
     * forwarded into the booking details of a tapped row.
     */
    private long selectedStartTime;
    private int selectedAdultsNumber;
    private int selectedChildrenNumber;
    private String userLatitude, userLongitude;
    private String source;

    /**
     * letterMap maps a letter to the position of the first row with that initial in the list last
     * passed to initAZListView; the sidebar listener uses it to scroll.
     */
    private Map<String, Integer> letterMap = new HashMap<>();
    /**
     * isAZChecked is true for alphabetical mode and false for distance mode; it is also handed to
     * the adapter on every setAdapter call.
     */
    private boolean isAZChecked = true;

    //声明mlocationClient对象
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Realm must be open before initData, because getData reads stored rows, and the views must
     * exist before it, because showRestaurant touches the list and the refresh layout; locating
     * starts last and may re-sort the list when a fix arrives.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_az_layout);
        initTitle(getString(R.string.activity_a_z));
        realm = Realm.getDefaultInstance();
        initView();
        initData();
        initLocation();
    }

    /**
     * After realm is closed here, onLocationChanged skips its write through the realm.isClosed()
     * check.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        AldanoRealmHelper.closeRealm(realm);
    }

    /**
     * The menu is only kept in aMenu; returning true lets it be shown.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        aMenu = menu;
        return true;
    }

    /**
     * The refresh spinner stops for any reply, but the list is only rebuilt for the restaurant
     * request with a non-empty body while the activity is still usable.
     */
    @Override public void onSuccess(String requestName, String result) {
        refreshLayout.setRefreshing(false);
        if (!DialogUtils.isActivityIllegal(AldanoBZActivity.this)) {
            if (requestName.equalsIgnoreCase("api_Restaurants_List") && !TextUtils.isEmpty(result)) {
                // Stored restaurants are replaced only by a successful, non-empty response, so the
                // stored set mirrors the latest usable download.
                parseData(result);
                dismissBaseDialog();
            }
        }
    }

    /**
     * A failed request leaves the stored rows and the current list as they are; only the dialog
     * and the spinner are cleared before the error handler runs.
     */
    @Override public void onFailure(String requestName, VolleyError error) {
        dismissBaseDialog();
        refreshLayout.setRefreshing(false);
        handleRequestFailure(error);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_bar_simple_navigation_imageview:
                onBackPressed();
                break;
            case R.id.a_z_searchview:
                searchEditText.setCursorVisible(true);
                break;
            // Choosing A-Z needs no location, so the list is re-shown at once from azDataList.
            case R.id.az_az_contenbr:
                isAZChecked = true;
                azSortBy();
                break;
            case R.id.az_nearby_contenbr:
                // With no coordinates yet, distance mode can't be shown; the flag is switched and
                // a new one-shot fix is requested, and the list switches later in
                // onLocationChanged, and only if azDataList has rows.
                if (TextUtils.isEmpty(userLatitude) || TextUtils.isEmpty(userLongitude)) {
                    if (checkGPSPermission()) {
                        showDialogWithMessage(this.getResources().getString((R.string.loading)));
                        isAZChecked = false;
                        initLocation();
                    }
                } else {
                    isAZChecked = false;
                    azSortBy();
                }
                break;
            // The sort icon toggles the sort panel and first moves the checkmark to the mode that
            // is active now.
            case R.id.app_bar_simple_menu_imageview:
                if (isAZChecked) {
                    azSelectedImage.setVisibility(View.VISIBLE);
                    azSelectedImage.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
                    nearbySelectedImage.setVisibility(View.GONE);
                } else {
                    nearbySelectedImage.setVisibility(View.VISIBLE);
                    nearbySelectedImage.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
                    azSelectedImage.setVisibility(View.GONE);
                }
                if (sortByContainerLayout.getVisibility() == View.VISIBLE) {
                    sortByContainerLayout.setVisibility(View.GONE);
                } else {
                    sortByContainerLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override public void afterTextChanged(Editable editable) {

    }

    @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Each edit filters the current mode's full list by name; for example, typing "sa" keeps
     * "Sakura" and "Casa". Matches rebuild letterMap so sidebar positions refer to the filtered
     * rows, and clearing the text restores the full list through showRestaurant.
     */
    @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        String input = charSequence.toString();
        if (input.length() > 0) {
            List<AldanoAzItemBean> inputMatchResultList = new ArrayList<>();
            if (isAZChecked) {
                if (!azDataList.isEmpty()) {
                    inputMatchResultList = searchRestaurants(input, azDataList);
                }
            } else if (!nearbyDataList.isEmpty()) {
                inputMatchResultList = searchRestaurants(input, nearbyDataList);
            }
            // With no matches, letterMap keeps its previous positions while the adapter gets the
            // empty list.
            if (inputMatchResultList.size() > 0) {
                initAZListView(inputMatchResultList);
                setAdapter(inputMatchResultList);
            } else {
                setAdapter(inputMatchResultList);
            }
        } else {
            showRestaurant();
        }
    }

    @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The keyboard closes as soon as the user drags the list.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            AldanoUtils.hideSoftInputKeyboard(AldanoBZActivity.this, null);
        }
    }

    @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * A zero list time makes any later getData treat the stored rows as stale until parseData
     * stamps a new time.
     */
    @Override public void onRefresh() {
        if (AldanoUtils.isOnline(AldanoBZActivity.this)) {
            getAldanoCache().setAzListTime(0);
            AldanoUtils.hideSoftInputKeyboard(AldanoBZActivity.this, null);
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                // Clearing the text fires onTextChanged with empty input, which restores the
                // unfiltered list before the request is sent.
                searchEditText.setText("");
            }
            sendRequestGetAZData();
        } else {
            refreshLayout.setRefreshing(false);
            showNoNetworkAlertDialog();
        }
    }

    /**
     * Each call builds a new one-shot client, so onLocationChanged gets one result per start; if
     * the client can't be built, the error is logged and no fix will arrive.
     */
    private void initLocation() {
        try { mLocationClient = new AMapLocationClient(getApplicationContext()); } catch (Exception e) { LogUtils.exception(e); return; }
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Error code 0 means a fix; the coordinates are kept as strings, because pickUpDistance tests
     * those strings before it uses userLocation, and they are also copied to the shared cache.
     */
    @Override public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            int errorCode = aMapLocation.getErrorCode();
            if (errorCode == 0) {
                userLongitude = String.valueOf(aMapLocation.getLongitude());
                userLatitude = String.valueOf(aMapLocation.getLatitude());

                getAldanoCache().setLatitude(aMapLocation.getLatitude());
                getAldanoCache().setLongitude(aMapLocation.getLongitude());

                // userLocation is created once and then reused, and it is set in the same step as
                // userLatitude and userLongitude, so pickUpDistance always finds it when those
                // strings are set.
                if (null == userLocation) {
                    userLocation = new Location("");
                }
                userLocation.setLongitude(Double.parseDouble(userLongitude));
                userLocation.setLatitude(Double.parseDouble(userLatitude));
                // Distances are recomputed only when distance mode is waiting for this fix. The
                // rows in azDataList come from Realm queries, so setting their distance fields
                // must happen inside a write transaction.
                if (!isAZChecked && !azDataList.isEmpty() && !realm.isClosed()) {
                    realm.beginTransaction();
                    processData(azDataList);
                    realm.commitTransaction();

                    // nearbyDataList is re-bucketed from the new distances and the list re-shown.
                    nearbyDataList = sortDataByNearBy(azDataList);
                    azSortBy();
                }
            } else {
                //定位失败
                dismissBaseDialog();
                ToastUtils.showToast(R.string.loselocationservice);
            }
        }
    }

    /**
     * Only wires views and listeners; no data is loaded here.
     */
    private void initView() {
        sortByContainerLayout = (LinearLayout) findViewById(R.id.sortby_layout);
        azSortLayout = (RelativeLayout) findViewById(R.id.az_az_contenbr);
        nearbySortLayout = (RelativeLayout) findViewById(R.id.az_nearby_contenbr);

        azSelectedImage = (ImageView) findViewById(R.id.az_az_Iv);
        nearbySelectedImage = (ImageView) findViewById(R.id.az_nearby_Iv);

        azSortLayout.setOnClickListener(this);
        nearbySortLayout.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.a_z_searchview);
        searchEditText.addTextChangedListener(this);

        restaurantListView = (ListView) findViewById(R.id.list_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.a_z_swipe_container);
        refreshLayout.setOnRefreshListener(this);

        centerLetter = (TextView) findViewById(R.id.tv_index);
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * Without extras, the start time and both guest counts stay 0; with extras, a missing adult
     * count defaults to 2 and a missing child count to 0.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            source = bundle.getString("source");
            selectedStartTime = intent.getLongExtra("aldano_selected_start_date", 0);
            selectedAdultsNumber = intent.getIntExtra("aldano_selected_adult_number_of", 2);
            selectedChildrenNumber = intent.getIntExtra("aldano_selected_child_number_of", 0);
        }
        getData();
    }

    /**
     * Applies isAZChecked to the checkmarks and the sidebar, which is INVISIBLE rather than GONE
     * in distance mode, then re-shows the list.
     */
    private void azSortBy() {
        if (!isAZChecked) {
            nearbySelectedImage.setVisibility(View.VISIBLE);
            nearbySelectedImage.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            azSelectedImage.setVisibility(View.GONE);
            isAZChecked = false;
            letterListView.setVisibility(View.INVISIBLE);
        } else {
            azSelectedImage.setVisibility(View.VISIBLE);
            azSelectedImage.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_blue));
            nearbySelectedImage.setVisibility(View.GONE);
            isAZChecked = true;
            letterListView.setVisibility(View.VISIBLE);
        }
        showRestaurant();
    }

    /**
     * Offline, stored rows are shown, or a no-network dialog appears if there are none. Online,
     * stored rows are shown only if downloaded within the last hour; otherwise, or with no rows,
     * the list is fetched.
     */
    public void getData() {
        if (!restaurantsDataList.isEmpty()) {
            restaurantsDataList.clear();
        }
        azDataList.clear();
        nearbyDataList.clear();
        restaurantsDataList.addAll(getDataFromRealm());      //get data from realm
        if (!AldanoUtils.isOnline(this)) {    //check network
            if (null != restaurantsDataList) {
                if (!restaurantsDataList.isEmpty()) {
                    // sortDataByAZ sorts restaurantsDataList in place and returns it, so
                    // azDataList becomes that same list object.
                    azDataList = sortDataByAZ(restaurantsDataList);
                    nearbyDataList = sortDataByNearBy(restaurantsDataList);
                    showRestaurant();
                } else {
                    showNoNetworkAlertDialog();
                }
            }
        } else {
            // The loading dialog is dismissed by showRestaurant, onSuccess or onFailure.
            showDialogWithMessage(this.getResources().getString((R.string.loading)));
            if (null != restaurantsDataList) {
                if (!restaurantsDataList.isEmpty()) {
                    //check if realm expired  (60 minutes)
                    if (Math.abs(getAldanoCache().getAzListTime() - System.currentTimeMillis()) <= 60 * 60 * 1000) {
                        azDataList = sortDataByAZ(restaurantsDataList);
                        nearbyDataList = sortDataByNearBy(restaurantsDataList);
                        showRestaurant();
                    } else {
                        sendRequestGetAZData();
                    }
                } else {
                    sendRequestGetAZData();
                }
            }
        }
    }

    /**
     * The reply comes back through onSuccess or onFailure under the name "api_Restaurants_List",
     * which onSuccess matches to call parseData.
     */
    private void sendRequestGetAZData() {           /**  发送请求获取A-Z的餐厅列表*/
        final HashMap<String, String> allParams = HttpParameterGenerator.getNecessaryParams(this);
        AldanoHTTPRequestHelper.getInstance().get(this.getAldanoBaseContext(), "api_Restaurants_List", allParams, this);
    }

    /**
     * Nothing stored changes unless the status is "yes", ignoring case, and the returned list has
     * rows.
     */
    private void parseData(String result) {
        if (!TextUtils.isEmpty(result)) {
            AldanoAzResponseBean restaurantAzBean = JsonUtils.fromJson(result, AldanoAzResponseBean.class);
            if ("yes".equalsIgnoreCase(restaurantAzBean.getStatus())) {//判断接口请求是否成功
                List<AldanoAzItemBean> returnedList = restaurantAzBean.getReturnX();//获取全部餐厅数据
                if (null != returnedList && !returnedList.isEmpty()) {
                    letterMap.clear();
                    azDataList.clear();
                    nearbyDataList.clear();
                    // Old rows are deleted first, so restaurants missing from the new reply don't
                    // survive. Distances are then computed on the plain reply objects, written to
                    // Realm as JSON, and read back as stored rows for both lists.
                    AldanoRealmHelper.deleteRealmData(realm, AldanoAzItemBean.class);
                    restaurantsDataList = processData(returnedList);
                    //数据的解析成功之后，就得把数据做个更新
                    AldanoRealmHelper.createOrUpdateFromJSONString(realm, JsonUtils.toJson(restaurantsDataList), AldanoAzItemBean.class);
                    azDataList.addAll(getDataFromRealm());
                    azDataList = sortDataByAZ(azDataList);
                    // Built from the already sorted list, so within each distance band rows keep
                    // alphabetical order.
                    nearbyDataList = sortDataByNearBy(azDataList);
                    showRestaurant();
                    // The time is stamped only after a successful rebuild, which starts the
                    // one-hour reuse window used by getData.
                    getAldanoCache().setAzListTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * letterMap is rebuilt only in alphabetical mode; in both modes the loading dialog and the
     * refresh spinner are cleared.
     */
    private void showRestaurant() {
        if (isAZChecked) {
            initAZListView(azDataList);
            setAdapter(azDataList);
        } else {
            setAdapter(nearbyDataList);
        }
        dismissBaseDialog();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns every stored restaurant row, in Realm's order, not sorted.
     */
    private RealmResults<AldanoAzItemBean> getDataFromRealm() {
        return realm.where(AldanoAzItemBean.class).findAll();
    }

    /**A-Z 排序*/
    private List<AldanoAzItemBean> sortDataByAZ(List<AldanoAzItemBean> list) {
        try {
            Collections.sort(list, new ComparatorList());
        } catch (Exception e) {
            LogUtils.exception(e);
        }
        return list;
    }

    /**
     * Rows are grouped by their preview string and joined nearest band first. For example,
     * previews "< 5 km", "< 500m" and "> 25 km" come out as "< 500m", "< 5 km", "> 25 km". Rows
     * with an empty or unrecognised preview are left out, and an empty input returns null rather
     * than an empty list.
     */
    private List<AldanoAzItemBean> sortDataByNearBy(List<AldanoAzItemBean> list) {
        if (!list.isEmpty()) {
            List<AldanoAzItemBean> result = new ArrayList<>();
            List<AldanoAzItemBean> distanceLessThan500m = new ArrayList<>();
            List<AldanoAzItemBean> distanceLessThan1 = new ArrayList<>();
            List<AldanoAzItemBean> distanceLessThan5 = new ArrayList<>();
            List<AldanoAzItemBean> distanceLessThan10 = new ArrayList<>();
            List<AldanoAzItemBean> distanceLessThan15 = new ArrayList<>();
            List<AldanoAzItemBean> distanceLessThan20 = new ArrayList<>();
            List<AldanoAzItemBean> distanceLessThan25 = new ArrayList<>();
            List<AldanoAzItemBean> distanceLargerThan25 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                AldanoAzItemBean tempAzData = list.get(i);
                if (!TextUtils.isEmpty(tempAzData.getPreviewString())) {
                    if ("< 500m".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLessThan500m.add(tempAzData);
                    } else if ("< 1 km".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLessThan1.add(tempAzData);
                    } else if ("< 5 km".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLessThan5.add(tempAzData);
                    } else if ("< 10 km".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLessThan10.add(tempAzData);
                    } else if ("< 15 km".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLessThan15.add(tempAzData);
                    } else if ("< 20 km".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLessThan20.add(tempAzData);
                    } else if ("< 25 km".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLessThan25.add(tempAzData);
                    } else if ("> 25 km".equalsIgnoreCase(tempAzData.getPreviewString())) {
                        distanceLargerThan25.add(tempAzData);
                    }
                }
            }
            result.addAll(distanceLessThan500m);
            result.addAll(distanceLessThan1);
            result.addAll(distanceLessThan5);
            result.addAll(distanceLessThan10);
            result.addAll(distanceLessThan15);
            result.addAll(distanceLessThan20);
            result.addAll(distanceLessThan25);
            result.addAll(distanceLargerThan25);
            return result;
        }
        return null;
    }

    /**
     * The same bean objects are updated in place and gathered into a new list; an empty input
     * gives an empty list.
     */
    private List<AldanoAzItemBean> processData(List<AldanoAzItemBean> list) {
        List<AldanoAzItemBean> result = new ArrayList<>();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                AldanoAzItemBean bean = list.get(i);
                pickUpDistance(bean);
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * The first call creates the adapter and the click handler; later calls only pass the new list
     * and mode to updateList. The handler reads adapter.list when a row is tapped, and the size
     * check ignores positions past its end.
     */
    private void setAdapter(List<AldanoAzItemBean> list) {
        refreshLayout.setRefreshing(false);
        if (null == adapter) {
            adapter = new AldanoBzAdapter(getAldanoBaseActivity(), list, isAZChecked);
            restaurantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != adapter.list && adapter.list.size() > position) {
                        AldanoAzItemBean bean = adapter.list.get(position);

                        AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                        bookingDetailsBean.setRestaurantUID(bean.getId());
                        bookingDetailsBean.setRestaurantName(bean.getName());
                        bookingDetailsBean.setCountryCode(bean.getCountry_code());
                        Intent intent = new Intent(AldanoBZActivity.this, AldanoRestaurantDetailActivity.class);
                        // Guest counts are sent as strings, and the booking date is set only when
                        // a start time above 0 came with the launching intent.
                        intent.putExtra("source", "A-Z");
                        Bundle bundle = new Bundle();
                        bookingDetailsBean.setAdults(selectedAdultsNumber + "");
                        bookingDetailsBean.setChildren(selectedChildrenNumber + "");
                        if (selectedStartTime > 0) {
                            bookingDetailsBean.setBookingDate(selectedStartTime);
                        }

                        bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            restaurantListView.setAdapter(adapter);
        } else {
            adapter.updateList(list, isAZChecked);
        }
    }

    /**
     * Each initial is mapped to the first index where it appears. For example, if the initials
     * come out A, A, B, the map becomes A→0 and B→2. A " " initial is skipped, and a row whose
     * initial can't be read is logged and skipped.
     */
    private void initAZListView(List<AldanoAzItemBean> list) {
        letterMap.clear();
        for (int i = 0; i < list.size(); i++) {
            try {
                String currentStr = pickAZName(list.get(i).getRestaurantName()); //取第一个字号判断AZ
                if (!" ".equals(currentStr)) {
                    if (null == letterMap.get(currentStr)) {
                        letterMap.put(currentStr, i);
                    }
                }
            } catch (Exception ex) {
                LogUtils.exception(ex);
            }
        }
    }

    /**
     * All pending work on mMainHandler is cleared, not only this runnable, so each new touch
     * restarts the 1000 ms delay before the overlay letter hides.
     */
    private void showLetter(String s) {
        centerLetter.setVisibility(View.VISIBLE);
        centerLetter.setText(s);
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                centerLetter.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Takes the first character of the name. For en_US it goes straight to getAlpha; otherwise it
     * is first turned into pinyin, whose first letter goes to getAlpha. If pinyin output fails,
     * the raw first character is returned; a null or empty name throws instead.
     */
    private String pickAZName(String str) {
        String catalog = null;
        try {
            catalog = str.substring(0, 1);
            if (getAldanoCache().getI18Language().equals("en_US")) {
                catalog = AldanoUtils.getAlpha(catalog);
            } else {
                catalog = AldanoUtils.chineneToSpell(catalog).substring(0, 1);
                catalog = AldanoUtils.getAlpha(catalog);
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return catalog;
    }

    /**
     * The bean is left unchanged unless the restaurant's coordinates are non-empty and pass
     * isNumeric, and a user fix exists.
     */
    private void pickUpDistance(AldanoAzItemBean tempAzBean) {
        if (!TextUtils.isEmpty(tempAzBean.getLatitude()) && !TextUtils.isEmpty(tempAzBean.getLongtitude()) && !TextUtils.isEmpty(userLatitude) && !TextUtils.isEmpty(userLongitude)) {
            double restaurantLongitude = 0;
            double restaurantLatitude = 0;
            Location locationRes = new Location("");
            if (isNumeric(tempAzBean.getLatitude()) && isNumeric(tempAzBean.getLongtitude())) {
                restaurantLatitude = Double.parseDouble(tempAzBean.getLatitude());
                restaurantLongitude = Double.parseDouble(tempAzBean.getLongtitude());
                locationRes.setLatitude(restaurantLatitude);
                locationRes.setLongitude(restaurantLongitude);
                // distanceTo gives metres, so dividing by 1000 gives km. The bands are inclusive
                // at the top: 0.5 gives "< 500m", 12.3 gives "< 15 km", 25.0 gives "< 25 km" and
                // 30 gives "> 25 km".
                float distance = (userLocation.distanceTo(locationRes)) / 1000;
                tempAzBean.setDistance(String.valueOf(distance));
                if (distance <= 0.5) {
                    tempAzBean.setPreviewString("< 500m");
                } else if (distance <= 1) {
                    tempAzBean.setPreviewString("< 1 km");
                } else if (distance <= 5) {
                    tempAzBean.setPreviewString("< 5 km");
                } else if (distance <= 10) {
                    tempAzBean.setPreviewString("< 10 km");
                } else if (distance <= 15) {
                    tempAzBean.setPreviewString("< 15 km");
                } else if (distance <= 20) {
                    tempAzBean.setPreviewString("< 20 km");
                } else if (distance <= 25) {
                    tempAzBean.setPreviewString("< 25 km");
                } else {
                    tempAzBean.setPreviewString("> 25 km");
                }
            }
        }
    }

    /**
     * Queries Realm for rows whose RestaurantName field contains the text, ignoring case.
     */
    private RealmResults<AldanoAzItemBean> searchRestaurant(String searchedRestaurant) {
        return realm.where(AldanoAzItemBean.class).contains("RestaurantName", searchedRestaurant, Case.INSENSITIVE).findAll();
    }

    /**
     * Only checks whether location services are on. When they are off, a dialog whose button just
     * dismisses it is shown, and false stops the caller from starting a fix.
     */
    private boolean checkGPSPermission() {
        if (!AldanoUtils.isOpenGPS(getApplicationContext())) {
            showAlterDialog(null, getString(R.string.loselocationservice), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Every touch shows the letter overlay; the list scrolls only when letterMap holds that
     * letter, and a mapped "#" always scrolls to the top.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override public void onTouchingLetterChanged(String s) {
            showLetter(s);
            if (letterMap.get(s) != null) {
                int position = letterMap.get(s);
                if (position >= 0) {
                    if (s.equals("#")) {
                        restaurantListView.setSelection(0);
                    } else {
                        restaurantListView.setSelection(position);
                    }
                }
            }
        }
    }

    /**
     * Distances missing on either bean are computed first. If either is still null the beans count
     * as equal, and any parse error is logged and reported as 1.
     */
    private class DistanceList implements Comparator<AldanoAzItemBean> {
        @SuppressLint("LongLogTag") @Override public int compare(AldanoAzItemBean lhsBean, AldanoAzItemBean rhsBean) {
            int resultNum = 0;
            try {
                String lhsDistance = lhsBean.getDistance();
                if (TextUtils.isEmpty(lhsDistance)) {
                    pickUpDistance(lhsBean);
                    lhsDistance = lhsBean.getDistance();
                }
                String rhsDistance = rhsBean.getDistance();
                if (TextUtils.isEmpty(rhsDistance)) {
                    pickUpDistance(rhsBean);
                    rhsDistance = rhsBean.getDistance();
                }

                if (null != lhsDistance && null != rhsDistance) {
                    double lResult = Double.parseDouble(lhsDistance);
                    double rResult = Double.parseDouble(rhsDistance);
                    if (lResult > rResult) {//距离较远的排在前面
                        resultNum = -1;
                    } else if (lResult == rResult) {//如果两个数据相等,返回0
                        resultNum = 0;
                    } else {
                        resultNum = 1;
                    }
                }
            } catch (Exception e) {
                LogUtils.exception(e);
                resultNum = 1;
            }
            return resultNum;
        }
    }

    /**
     * Both digit groups need at least one digit, so "31.23" and "-121.47" match but a single digit
     * such as "5" does not; callers test for empty strings before calling.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Only the initials from pickAZName are compared, as strings; if either is empty or null the
     * two rows count as equal.
     */
    private class ComparatorList implements Comparator<AldanoAzItemBean> {
        @Override public int compare(AldanoAzItemBean o1, AldanoAzItemBean o2) {
            String lhs = pickAZName(o1.getRestaurantName());
            String rhs = pickAZName(o2.getRestaurantName());
            if (!TextUtils.isEmpty(lhs) && !TextUtils.isEmpty(rhs)) {
                return lhs.compareTo(rhs);
            }
            return 0;
        }
    }

    /**
     * Keeps the input order and matches any substring of the name, ignoring case; rows with empty
     * names are skipped, and null or empty data gives an empty list.
     */
    private List<AldanoAzItemBean> searchRestaurants(String searchedString, List<AldanoAzItemBean> dataList) {
        List<AldanoAzItemBean> resultList = new ArrayList<>();
        if (null != dataList && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                AldanoAzItemBean tempAzBean = dataList.get(i);

                String restaurantName = tempAzBean.getRestaurantName();
                if (!TextUtils.isEmpty(restaurantName)) {
                    if (restaurantName.toLowerCase().contains(searchedString.toLowerCase())) {
                        resultList.add(tempAzBean);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Both app-bar icons send clicks to onClick, where the back icon leaves the screen and the
     * sort icon toggles the sort panel.
     */
    private void initTitle(String title) {
        ImageView navigationImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        ImageView menuImageView = (ImageView) findViewById(R.id.app_bar_simple_menu_imageview);
        titleTextView.setText(title);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_az_sort_icon));
        navigationImageView.setOnClickListener(this);
        menuImageView.setOnClickListener(this);
        navigationImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
    }
}
