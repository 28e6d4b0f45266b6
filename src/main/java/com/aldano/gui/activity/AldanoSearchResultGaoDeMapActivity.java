/*
 * Shows restaurants from a cached search-result list as markers on an AMap 2D map, together with
 * the user's location and a header summarising the selected time and party size. onCreate sets up
 * the map and its listeners in initView, reads the intent extras and the cached list, then builds
 * the header. The map uses this activity as its location source, so activate starts the location
 * client. The first location callback, whether it succeeds or fails, runs parseRestaurantInfoList
 * once; that keeps entries with numeric coordinates, centres the camera on the first one, and has
 * setUpMap add one marker per entry. Each marker's title is its index, which links the marker to
 * listViewItems and markerOptionsList for highlighting, for building the info window with a
 * distance, and for opening the detail screen.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.aldano.gui.R;
import com.aldano.bizsearch.activity.AldanoAZActivity;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.gui.cache.AldanoListDataSaveCache;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AldanoSearchResultGaoDeMapActivity extends AldanoBaseActivity implements AMapLocationListener, LocationSource {

    /**
     * Sent as the "source" extra to the restaurant detail screen.
     */
    private final String ACTIVITY_NAME = "AldanoSearchResultGaoDeMapActivity";
    private MapView mapView;
    private AMap aMap;
    /**
     * Callback the map passes to activate. onLocationChanged forwards each successful fix to it so
     * the map can draw the user's position, and deactivate clears it.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in activate only when null, and destroyed and nulled in deactivate, so a later
     * activate builds and starts a new client.
     */
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;
    /**
     * Last successful fix, still null until one arrives. A failed callback leaves the previous
     * value in place. The info window uses it to work out distances.
     */
    private AMapLocation mMapLocation;
    /**
     * Raw entries taken from the list cache in onCreate. They are filtered into listViewItems
     * later.
     */
    private ArrayList<AldanoSearchResultItemBean> restaurantInfoList = new ArrayList<>();
    /**
     * Entries kept for the map. Position i here matches the marker titled "i" and
     * markerOptionsList.get(i). Null until the first location callback.
     */
    private ArrayList<AldanoSearchResultItemBean> listViewItems;
    /**
     * Makes sure markers are built only once, on the first location callback, whatever its error
     * code.
     */
    private boolean isFirstLoad = true;
    private long selectedStartTime;
    private long selectedEndTime;
    /**
     * The adult and child counts default to 0 when the extras are missing. When both are 0, the
     * header shows the default party-size text.
     */
    private int selectedAdultsNumber = 0;
    private int selectedChildrenNumber = 0;
    private String selectedPresetDate;
    private String source;
    private String timeTitle;
    private String numberTitle;
    private TextView titleTextView;
    //记录所有已添加的Marker对象
    private List<Marker> markerOptionsList = new ArrayList<>();
    /**
     * Marker clicked most recently. A tap on the map hides this marker's info window.
     */
    private Marker currentMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.activity_search_result_gaode_map_layout);
        // Must run before setTilte, because it looks up titleTextView. It also creates the map
        // before the first location callback can reach aMap.
        initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A start time of 0 means no time was chosen, so the header shows the default clock
            // text.
            selectedStartTime = intent.getLongExtra("aldano_selected_start_date", 0);
            selectedEndTime = intent.getLongExtra("aldano_selected_end_date", 0);
            selectedAdultsNumber = intent.getIntExtra("aldano_selected_adult_number_of", 0);
            selectedChildrenNumber = intent.getIntExtra("aldano_selected_child_number_of", 0);
            // A non-empty preset label switches the header to "label, start time" instead of a
            // full date.
            selectedPresetDate = intent.getStringExtra("selected_preset_date");
            source = intent.getStringExtra("source");
            // Restaurant data comes from the shared list cache rather than the intent. It is
            // turned back into JSON and parsed element by element so each entry becomes a
            // AldanoSearchResultItemBean whatever object type the cache returned.
            List<Object> arrayList= AldanoListDataSaveCache.getInstance(mContext).
                    getDataList("az_activity_map_list_info");
            // A null or empty cache leaves restaurantInfoList empty, and then no markers are
            // added.
            if (arrayList != null && arrayList.size() > 0) {
                String json = JsonUtils.toJson(arrayList);
                JsonParser parser = new JsonParser();
                for (JsonElement element: parser.parse(json).getAsJsonArray()){
                    AldanoSearchResultItemBean jsonBean = JsonUtils.fromJson(element, AldanoSearchResultItemBean.class);
                    restaurantInfoList.add(jsonBean);
                }
            }
        }
        // When opened from AldanoAZActivity, the AZ-style header replaces the standard toolbar.
        if (source != null && AldanoAZActivity.class.getSimpleName().equals(source)) {
            findViewById(R.id.activity_az_refine_gaode_relativelayout).setVisibility(View.VISIBLE);
            findViewById(R.id.az_refine_toolbar).setVisibility(View.GONE);
        }
        // Runs after the intent fields are read, because the header text is built from them.
        setTilte();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client before the map view is destroyed.
        deactivate();
        mapView.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored on every call, but a client is built and started only when none
        // exists.
        mListener = onLocationChangedListener;
        if (aMapLocationClient == null) {
            // If the client cannot be built, the exception is logged and the method returns with
            // the client still null. No option or listener is set, and a later activate tries
            // again.
            try { aMapLocationClient = new AMapLocationClient(this); } catch (Exception e) { LogUtils.exception(e); return; }
            aMapLocationClientOption = new AMapLocationClientOption();

            aMapLocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            // Fixes and errors arrive through onLocationChanged.
            aMapLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        aMapLocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means success. Only a success updates mMapLocation and moves the
        // map's location dot. Both branches build the markers once, so the list is shown even when
        // location fails.
        if (aMapLocation.getErrorCode() == 0) {
            mMapLocation = aMapLocation;
            mListener.onLocationChanged(aMapLocation);// 显示系统地图位置小蓝点
            if (isFirstLoad) {
                parseRestaurantInfoList(restaurantInfoList);
                isFirstLoad = false;
            }
        } else {
            if (isFirstLoad) {
                parseRestaurantInfoList(restaurantInfoList);
                isFirstLoad = false;
            }
        }
    }

    /**
     * Filters the cached items into listViewItems, centres the camera on the first kept item, then
     * hands the kept items to setUpMap for markers.
     */
    private void parseRestaurantInfoList(ArrayList<AldanoSearchResultItemBean> restaurantBeanList) {
        listViewItems = new ArrayList<>();
        if (restaurantBeanList != null) {
            for (int i = 0; i < restaurantBeanList.size(); i++) {
                String originalLatitude = null;
                String originalLongitude = null;

                AldanoSearchResultItemBean itemBean = restaurantBeanList.get(i);
                // Only the AMap (gaode) coordinate is read. When it is null, both strings stay
                // null and the emptiness check below skips the item.
                com.aldano.component.basiclib.bean.CoordinateBean.Coordinate gaodeBean = itemBean.getCoordinate().getGaode();
                if (gaodeBean != null) {
                    originalLatitude = String.valueOf(gaodeBean.getLatitude());
                    originalLongitude = String.valueOf(gaodeBean.getLongtitude());
                }

                if (!TextUtils.isEmpty(originalLatitude) && !TextUtils.isEmpty(originalLongitude)) {
                    try {
                        // Only items whose coordinates parse as numbers are kept
                        float latitudeNumber = Float.parseFloat(originalLatitude);
                        float longitudeNumber = Float.parseFloat(originalLongitude);

                        String address = itemBean.getAddress();

                        // The copy carries only the name, id, address and coordinate strings.
                        // Other fields of the cached item are not kept in listViewItems.
                        AldanoSearchResultItemBean infoParseBean = new AldanoSearchResultItemBean();
                        infoParseBean.setName(itemBean.getName());
                        infoParseBean.setId(itemBean.getId());
                        infoParseBean.setAddress(address);
                        infoParseBean.setLatitude(originalLatitude);
                        infoParseBean.setLongtitude(originalLongitude);

                        listViewItems.add(infoParseBean);

                    } catch (Exception e) {
                    }
                }
            }
        }

        // The map stays at zoom 14 from initView; changeLatLng only moves the centre, here to the
        // first kept restaurant.
        if (listViewItems.size() > 0) {
            AldanoSearchResultItemBean mapDefaultBean = listViewItems.get(0);
            String defaultLatitude = mapDefaultBean.getLatitude();
            String defaultLongitude = mapDefaultBean.getLongtitude();
            float defaultLatitudeNumber = Float.parseFloat(defaultLatitude);
            float defaultLongitudeNumber = Float.parseFloat(defaultLongitude);
            LatLng coordinate = new LatLng(defaultLatitudeNumber, defaultLongitudeNumber);
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(coordinate);
            aMap.moveCamera(cameraUpdate);
        }
        // Also called with an empty list, in which case setUpMap adds nothing.
        setUpMap(listViewItems);
    }

    private void setUpMap(ArrayList<AldanoSearchResultItemBean> resultList) {
        if (resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                AldanoSearchResultItemBean mapInfoBean = resultList.get(i);
                String latitude = mapInfoBean.getLatitude();
                String longitude = mapInfoBean.getLongtitude();
                float latitudeNumber = Float.parseFloat(latitude);
                float longitudeNumber = Float.parseFloat(longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                LatLng latLng = new LatLng(latitudeNumber, longitudeNumber);
                markerOptions.position(latLng);
                // The title stores the index as text, and the click and info-window listeners turn
                // it back into an int. For example, the third kept restaurant gets the title "2"
                // and is found at listViewItems.get(2).
                markerOptions.title(Integer.toString(i));
                // The first marker starts with the "current" icon, which matches the camera centre
                // set above.
                if (i == 0) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon_current));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon_normal));
                }
                if (mapView != null) {
                    // The returned Marker is kept so the click listener can swap its icon later.
                    Marker marker = aMap.addMarker(markerOptions);
                    markerOptionsList.add(marker);
                }
            }
        }
    }

    private void initView(Bundle bundle) {

        // The title bar and the floating "return to list" button both finish with the flip
        // animation. The AZ back button below finishes without it.
        findViewById(R.id.activity_search_result_map_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.onDestroy();
                finish();
                overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            }
        });

        titleTextView = (TextView) findViewById(R.id.activity_search_result_map_title);

        findViewById(R.id.activity_az_refine_return_list_floating_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.onDestroy();
                finish();
                overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            }
        });

        findViewById(R.id.activity_az_refine_gaode_back_imagebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mapView = (MapView) findViewById(R.id.gaodeMapView);
        // The map view must receive the saved state before getMap and any other map calls.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        // With this activity as the location source, the map starts and stops location through
        // activate and deactivate once my-location is enabled below.
        aMap.setLocationSource(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        // Sets the zoom before any centre is known. parseRestaurantInfoList later changes only the
        // centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                currentMarker = marker;
                // Reads back the index stored as the marker title in setUpMap.
                Integer markerIndex = Integer.valueOf(marker.getTitle());

                // Resets every icon so that only the clicked marker shows the "current" icon. For
                // example, clicking "2" highlights index 2 and resets 0, 1, 3 and the rest.
                for (int i = 0; i < markerOptionsList.size(); i++) {
                    Marker m = markerOptionsList.get(i);
                    if (i == markerIndex.intValue()) {
                        m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon_current));
                    } else {
                        m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon_normal));
                    }
                }
                // Returning false keeps the map's default click handling, which shows this
                // marker's info window.
                return false;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Integer infoID = Integer.valueOf(marker.getTitle());
                // Only the restaurant id is passed on, inside a AldanoBookingDetailsBean. The
                // second "source" extra overwrites the first, so the detail screen receives this
                // activity's name.
                if (listViewItems != null && listViewItems.size() > infoID) {
                    AldanoSearchResultItemBean infoParseBean = listViewItems.get(infoID);
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getApplicationContext(), AldanoRestaurantDetailActivity.class);
                    intent.putExtra("source", "GaoDe Map");
                    AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                    aldanoBookingDetailsBean.setRestaurantUID(infoParseBean.getId());
                    bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
                    intent.putExtra("source", ACTIVITY_NAME);
                    intent.putExtras(bundle);
                    AldanoSearchResultGaoDeMapActivity.this.startActivity(intent);
                }
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // This adapter builds the whole window for a marker from its listViewItems entry.
                // It returns null when the index is out of range or the entry is null.
                Integer infoID = Integer.valueOf(marker.getTitle());
                if (listViewItems != null && listViewItems.size() > infoID) {
                    AldanoSearchResultItemBean infoParseBean = listViewItems.get(infoID);
                    if (infoParseBean == null) {
                        return null;
                    }

                    View markerView = View.inflate(getApplicationContext(), R.layout.activity_search_result_map_info_window, null);
                    TextView infoName = (TextView) markerView.findViewById(R.id.search_result_map_info_window_restaurant_name);
                    TextView infoAddress = (TextView) markerView.findViewById(R.id.search_result_map_info_window_restaurant_address);
                    String name = infoParseBean.getName();
                    if (!TextUtils.isEmpty(name)) {
                        infoName.setText(name);
                    } else {
                        infoName.setText("");
                    }

                    // A distance of 0, for example before any fix arrives, hides the distance text
                    // further down.
                    float distance = 0;
                    if (mMapLocation != null) {
                        //当前经纬度
                        double currentLatitude = mMapLocation.getLatitude();
                        double currentLongitude = mMapLocation.getLongitude();

                        Location currentLocation = new Location("user_location");
                        currentLocation.setLatitude(currentLatitude);
                        currentLocation.setLongitude(currentLongitude);

                        //计算当前距离
                        String picLatitude = infoParseBean.getLatitude();
                        String picLongitude = infoParseBean.getLongtitude();

                        Location picLocation = new Location("restaurant_location");
                        picLocation.setLatitude(Double.valueOf(picLatitude));
                        picLocation.setLongitude(Double.valueOf(picLongitude));

                        // The result is treated as metres by the formatting below.
                        distance = AldanoUtils.calculateTwoLocationDistance(currentLocation, picLocation);
                    }

                    String distanceString = "";
                    // Examples: 850.7 becomes "850M"; 3456 becomes "3.5KM", with at most one
                    // decimal; 30000 becomes ">25KM".
                    if (distance != 0) {
                        if (distance < 1000) {
                            distanceString = (int) distance + "M";
                        } else if (distance >= 1000 && distance <= 25000) {
                            DecimalFormat df = new DecimalFormat();
                            df.setMaximumFractionDigits(1);
                            distanceString = df.format(distance / 1000) + "KM";
                        } else if (distance > 25000) {
                            distanceString = ">25KM";
                        }
                    }

                    if (!TextUtils.isEmpty(distanceString)) {
                        if (!TextUtils.isEmpty(infoParseBean.getAddress())) {
                            // The distance goes directly in front of the address with no
                            // separator. Only the distance part is coloured white. For example,
                            // with "3.5KM" the span covers characters 0 to 5.
                            String distanceStringValue = distanceString + infoParseBean.getAddress();
                            SpannableString spannableString2 = new SpannableString(distanceStringValue);
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.WHITE);
                            spannableString2.setSpan(colorSpan2, 0, distanceString.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            infoAddress.setText(spannableString2);
                        } else {
                            SpannableString spannableString2 = new SpannableString(distanceString);
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.WHITE);
                            spannableString2.setSpan(colorSpan2, 0, distanceString.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            infoAddress.setText(spannableString2);
                        }
                    } else {
                        // With no distance, the address is shown plain, and an empty address
                        // clears the field.
                        if (!TextUtils.isEmpty(infoParseBean.getAddress())) {
                            infoAddress.setText(infoParseBean.getAddress());
                        } else {
                            infoAddress.setText("");
                        }
                    }

                    return markerView;
                } else {
                    return null;
                }
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Every window is built by getInfoWindow, so this always returns null.
                return null;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Hides only the info window of the last clicked marker. Its highlighted icon
                // stays as it is.
                if (currentMarker != null && currentMarker.isInfoWindowShown()) {
                    currentMarker.hideInfoWindow();
                }
            }
        });
    }

    /**
     * Builds the header as time text, a middle dot, then party text, and applies the semibold
     * font.
     */
    private void setTilte() {
        // --- Time ---
        if (selectedStartTime == 0) {
            timeTitle = getResources().getString(R.string.home_clock_default_text);
        } else {
            try {
                StringBuilder builder = new StringBuilder();
                // Preset gives "label, h:mm a". Otherwise the format is "dd MMM yyyy, h:mm a".
                // Both use the cached city timezone.
                if (!TextUtils.isEmpty(selectedPresetDate)) {
                    // Preset
                    builder.append(selectedPresetDate);
                    builder.append(", ");
                    String selectedStartTimeString = DateTimeUtils.formatToDateString(mContext,
                            selectedStartTime, "h:mm a", getAldanoCityCache().getCityTimezone());
                    if (!TextUtils.isEmpty(selectedStartTimeString)) {
                        builder.append(selectedStartTimeString);
                    }
                } else {
                    // non-Preset
                    String dateTitle = DateTimeUtils.formatToDateString(mContext,
                            selectedStartTime, "dd MMM yyyy, h:mm a",
                            getAldanoCityCache().getCityTimezone());
                    if (!TextUtils.isEmpty(dateTitle)) {
                        builder.append(dateTitle);
                    }
                }

                // An end time adds " - h:mm a". For example, "12 Mar 2024, 7:00 PM - 9:00 PM".
                if (selectedEndTime != 0) {
                    String selectedEndTimeString = DateTimeUtils.formatToDateString(mContext,
                            selectedEndTime, "h:mm a", getAldanoCityCache().getCityTimezone());
                    if (!TextUtils.isEmpty(selectedEndTimeString)) {
                        builder.append(" - ");
                        builder.append(selectedEndTimeString);
                    }
                }

                String selectedTimeTmp = builder.toString();
                // Only a non-empty result replaces timeTitle.
                if (!TextUtils.isEmpty(selectedTimeTmp)) {
                    timeTitle = selectedTimeTmp;
                }
            } catch (Exception e) {
                LogUtils.exception(e);
                timeTitle = getResources().getString(R.string.home_clock_default_text);
            }
        }
        // --- Number ---
        if (selectedAdultsNumber == 0 && selectedChildrenNumber == 0) {
            numberTitle = getResources().getString(R.string.activity_new_search_filter_party_size_default_text);
        } else {
            // Adults are always written first, and children are added only when there are more
            // than 0. For example, 2 adults and 1 child give "2 " plus the plural adult text, ", 1
            // " and the single child text.
            StringBuilder builder = new StringBuilder();
            builder.append(selectedAdultsNumber);
            builder.append(" ");
            // A count above 1 picks the plural string and any other count picks the single one.
            // Children follow the same rule.
            if (selectedAdultsNumber > 1) {
                builder.append(getResources().getString(R.string.home_adult_number_multiple_title));
            } else {
                builder.append(getResources().getString(R.string.home_adult_number_single_title));
            }

            if (selectedChildrenNumber > 0) {
                builder.append(", ");
                builder.append(selectedChildrenNumber);
                builder.append(" ");
                if (selectedChildrenNumber > 1) {
                    builder.append(getResources().getString(R.string.home_child_number_multiple_title));
                } else {
                    builder.append(getResources().getString(R.string.home_child_number_single_title));
                }
            }

            numberTitle = builder.toString();
        }
        // U+00B7 is the middle dot placed between the time and party texts.
        titleTextView.setText(timeTitle + "\u00B7" + numberTitle);
        AldanoUtils.applyFont(mContext, titleTextView, R.font.opensans_semibold);
    }
}
