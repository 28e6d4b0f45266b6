/*
 * Shows cached restaurant search results as markers on a Google map, under a header that sums up
 * the chosen time and party size. onCreate reads the booking criteria from the intent and the
 * restaurant list from a shared cache, builds the title, then asks for the map asynchronously and
 * connects a location client. When the map is ready, parseRestaurantListData keeps entries with
 * parseable Google coordinates, and setUpMap adds one marker per kept entry, tagging it with its
 * index and storing the entry under that index in restaurantHashMap. The info window adapter and
 * the click listeners find entries by that tag; the window shows a distance only once onConnected
 * has filled lastLocation.
 */
package com.aldano.gui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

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
import app.json.PermissionUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity itself receives map readiness, my-location button clicks and location client
 * connection events, so no separate listener objects are needed for them.
 */
public class AldanoSearchResultGoogleMapActivity extends AldanoBaseActivity
        implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Connected at the end of onCreate and disconnected in onDestroy; requestLocation reads from
     * it only while it is connected.
     */
    private GoogleApiClient mGoogleApiClient;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Stays null until requestLocation runs with permission, and getLastLocation may also return
     * null when no fix is cached; getInfoWindow computes a distance only when this is non-null.
     */
    private Location lastLocation;
    /**
     * Null until onMapReady, which is why onDestroy checks it before use.
     */
    private GoogleMap googleMap;
    /**
     * Raw list from the cache, before coordinate filtering; parseRestaurantListData builds a
     * separate filtered list from it.
     */
    private List<AldanoSearchResultItemBean> restaurantInfoList = new ArrayList<>();
    private List<LatLng> markers = new ArrayList<>();
    /**
     * A value of 0 means no start time was passed, and setTilte then shows the default clock text.
     */
    private long selectedStartTime;
    /**
     * A value of 0 means no end time, so the title has no " - end" part.
     */
    private long selectedEndTime;
    /**
     * Defaults match the intent defaults, so a missing extra still gives a party of two adults.
     */
    private int selectedAdultsNumber = 2;
    private int selectedChildrenNumber = 0;
    private TextView titleTextView;
    /**
     * Built by setTilte and joined with numberTitle by a bullet.
     */
    private String timeTitle;
    private String numberTitle;

    /**
     * Index i holds the marker tagged i, which lets the marker click listener compare list
     * positions with the clicked tag.
     */
    private List<Marker> markersList = new ArrayList<>();

    /**
     * When non-empty, this text takes the place of the formatted date in the title and only the
     * start time follows it.
     */
    private String selectedPresetDate;

    /**
     * Keyed by marker tag, which is the index in the filtered list, not the restaurant id.
     */
    private HashMap<Integer, AldanoSearchResultItemBean> restaurantHashMap = new HashMap<>();

    /**
     * Compared with AldanoAZActivity's simple class name to choose which header is shown.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setAldanoStatusBarColor(AldanoSearchResultGoogleMapActivity.this,
                getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.activity_search_result_google_map_layout);

        Intent intent = getIntent();
        if (null != intent) {
            // Each extra falls back to the same default as its field when missing.
            selectedStartTime = intent.getLongExtra("aldano_selected_start_date", 0);
            selectedEndTime = intent.getLongExtra("aldano_selected_end_date", 0);
            selectedAdultsNumber = intent.getIntExtra("aldano_selected_adult_number_of", 2);
            selectedChildrenNumber = intent.getIntExtra("aldano_selected_child_number_of", 0);
            selectedPresetDate = intent.getStringExtra("selected_preset_date");
            source = intent.getStringExtra("source");
            // The restaurant list comes from a shared cache rather than the intent; it is
            // round-tripped through JSON so each raw element is turned into a
            // AldanoSearchResultItemBean.
            List data = AldanoListDataSaveCache.getInstance(mContext)
                    .getDataList("az_activity_map_list_info");
            // An absent or empty cache leaves restaurantInfoList empty, so the map opens with no
            // markers and the camera is never moved.
            if (null != data && data.size() > 0) {
                String json = JsonUtils.toJson(data);
                JsonParser jsonParser = new JsonParser();
                for (JsonElement jsonElement : jsonParser.parse(json).getAsJsonArray()) {
                    AldanoSearchResultItemBean searchResultItemBean = JsonUtils.fromJson(jsonElement,
                            AldanoSearchResultItemBean.class);
                    restaurantInfoList.add(searchResultItemBean);
                }
            }
        }

        // Only when opened from AldanoAZActivity is the refine header shown in place of the
        // toolbar.
        if (null != source && AldanoAZActivity.class.getSimpleName().equals(source)) {
            findViewById(R.id.activity_az_refine_header_relativelayout).setVisibility(View.VISIBLE);
            findViewById(R.id.restaurantdetail_toolbar).setVisibility(View.GONE);
        }

        // The floating button returns to the list; overridePendingTransition after finish applies
        // the flip animation to this exit.
        findViewById(R.id.activity_az_refine_return_list_floating_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AldanoSearchResultGoogleMapActivity.this
                                .finish();
                        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
                    }
                });

        // The header back button closes with the default transition, unlike the other two exits.
        findViewById(R.id.activity_az_refine_header_back_imagebutton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AldanoSearchResultGoogleMapActivity.this
                                .finish();
                    }
                });

        // Tapping the title behaves exactly like the floating return button.
        findViewById(R.id.activity_search_result_map_title_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AldanoSearchResultGoogleMapActivity.this.finish();
                        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
                    }
                });

        // Must be assigned before setTilte, which writes the finished title into it.
        titleTextView = (TextView) findViewById(R.id.activity_search_result_map_title);
        setTilte();

        MapFragment supportMapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.search_result_google_map_fragment);
        // onMapReady is called later, so markers are added only after this returns and the map has
        // loaded.
        supportMapFragment.getMapAsync(this);

        // Build GoogleApi client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; whether lastLocation is set before the first info window
        // opens depends on which callback arrives first.
        mGoogleApiClient.connect();

    }

    /**
     * Builds "time • party", e.g. preset text, start and end time give "<preset>, 7:30 PM - 9:00
     * PM • 2 <adults>, 1 <child>", where the words come from string resources.
     */
    private void setTilte() {

        if (0 == selectedStartTime) {
            timeTitle = getResources().getString(R.string.home_clock_default_text);
        } else {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                // The preset date already names the day, so only "h:mm a" of the start time is
                // appended after it.
                if (!TextUtils.isEmpty(selectedPresetDate)) {
                    stringBuilder.append(selectedPresetDate);
                    stringBuilder.append(", ");
                    
                    // All times are formatted in the cached city's timezone, not the device's.
                    String formatString = DateTimeUtils.formatToDateString(mContext,
                            selectedStartTime, "h:mm a", getAldanoCityCache().getCityTimezone());
                    if (!TextUtils.isEmpty(formatString)) {
                        stringBuilder.append(formatString);
                    }
                } else {
                    String startTimeString = DateTimeUtils.formatToDateString(mContext,
                            selectedStartTime, "dd MMM yyyy, h:mm a", getAldanoCityCache().getCityTimezone());
                    if (!TextUtils.isEmpty(startTimeString)) {
                        stringBuilder.append(startTimeString);
                    }
                }
                // The end time is added after " - " only when it is set and formats to non-empty
                // text.
                if (0 != selectedEndTime) {
                    String endTimeString = DateTimeUtils.formatToDateString(mContext,
                            selectedEndTime, "h:mm a", getAldanoCityCache().getCityTimezone());
                    if (!TextUtils.isEmpty(endTimeString)) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(endTimeString);
                    }
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    timeTitle = stringBuilder.toString();
                }
            } catch (Exception e) {
                LogUtils.exception(e);
                timeTitle = getResources().getString(R.string.home_clock_default_text);
            }
        }
        // Only when both counts are zero is the default party text used.
        if (0 == selectedAdultsNumber && 0 == selectedChildrenNumber) {
            numberTitle = getResources().getString(R.string.activity_new_search_filter_party_size_default_text);
        } else {
            StringBuilder numberStringBuilder = new StringBuilder();
            numberStringBuilder.append(selectedAdultsNumber);
            numberStringBuilder.append(" ");

            // The plural string is used only for counts above 1; the children part is left out
            // entirely when there are none.
            if (selectedAdultsNumber > 1) {
                numberStringBuilder.append(getResources().getString(R.string.home_adult_number_multiple_title));
            } else {
                numberStringBuilder.append(getResources().getString(R.string.home_adult_number_single_title));
            }
            if (selectedChildrenNumber > 0) {
                numberStringBuilder.append(", ");
                numberStringBuilder.append(selectedChildrenNumber);
                numberStringBuilder.append(" ");
                if (selectedChildrenNumber > 1) {
                    numberStringBuilder
                            .append(getResources().getString(R.string.home_child_number_multiple_title));
                } else {
                    numberStringBuilder.append(getResources().getString(R.string.home_child_number_single_title));
                }
            }
            numberTitle = numberStringBuilder.toString();
        }
        // Time and party parts are joined with a bullet (U+2022) and the semibold font is applied
        // to the whole title.
        titleTextView.setText(timeTitle + " \u2022 " + numberTitle);
        AldanoUtils.applyFont(mContext, titleTextView, R.font.opensans_semibold);
    }
    
    /**
     * Reads the last location the fused provider has cached rather than asking for a new fix; with
     * no connection or neither fine nor coarse permission, lastLocation keeps its previous value.
     */
    private void requestLocation() {

        if (mGoogleApiClient.isConnected()) {

            if (PermissionUtils.isGranted(AldanoSearchResultGoogleMapActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionUtils.isGranted(AldanoSearchResultGoogleMapActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {

                lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 将地图的myLocation设为false
        if (null != googleMap) {
            // setMyLocationEnabled requires a location permission, so the call is made only when
            // one is granted.
            if (PermissionUtils.isGranted(AldanoSearchResultGoogleMapActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionUtils.isGranted(AldanoSearchResultGoogleMapActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                googleMap.setMyLocationEnabled(false);
            }
        }

        if (null != mGoogleApiClient) {
            // Releases the client connected in onCreate.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default handling, which moves the camera to the
        // user's location.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        PopupAdapter popupAdapter =
                new PopupAdapter();
        // The adapter is installed before any marker exists, so every marker added later uses it.
        this.googleMap.setInfoWindowAdapter(popupAdapter);
        if (null != restaurantInfoList) {
            parseRestaurantListData(restaurantInfoList);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        boolean hasLocationPermission;
        // Without permission, only fine location is requested, under request code 200, and no
        // location is read on this connection.
        hasLocationPermission = PermissionUtils.hasLocationPermission(AldanoSearchResultGoogleMapActivity.this);

        if (hasLocationPermission) {
            requestLocation();
        } else {
            /**
             * request location permission
             */
            ActivityCompat.requestPermissions(AldanoSearchResultGoogleMapActivity.this,
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Because getInfoWindow returns a complete view, the map draws that view as the whole window;
     * returning null falls back to getInfoContents and then to the map's default window.
     */
    public class PopupAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // The tag is the filtered-list index set in setUpMap; the cast relies on every marker
            // carrying an Integer tag.
            int tag = (int) marker.getTag();
            AldanoSearchResultItemBean restaurantItemBean = restaurantHashMap.get(tag);
            if (null == restaurantItemBean) {
                return null;
            }

            // A new view is inflated each time a window opens, so no state carries over between
            // markers.
            View view = View.inflate(getBaseContext(), R.layout.activity_search_result_map_info_window, null);

            TextView restaurantNameTextView = (TextView) view
                    .findViewById(R.id.search_result_map_info_window_restaurant_name);
            TextView restaurantAddressTextView = (TextView) view
                    .findViewById(R.id.search_result_map_info_window_restaurant_address);

            if (!TextUtils.isEmpty(restaurantItemBean.getName())) {
                restaurantNameTextView.setText(restaurantItemBean.getName());
            } else {
                restaurantNameTextView.setText("");
            }

            // Zero stands for "no distance"; the check below therefore also hides the distance for
            // a restaurant exactly at the user's position.
            float internalDistance = 0;
            /**
             * If the user location is known, calculate the distance
             */
            if (null != lastLocation) {
                double userLatitude = lastLocation.getLatitude();
                double userLongtitude = lastLocation.getLongitude();
                Location userLocation = new Location("user_location");
                userLocation.setLatitude(userLatitude);
                userLocation.setLongitude(userLongtitude);
                /**
                 * get restaurant location
                 */
                String restaurantLatitude = restaurantItemBean.getLatitude();
                String restaurantLongtitude = restaurantItemBean.getLongtitude();
                Location restaurantLocation = new Location("restaurant_location");
                // These strings come from parseRestaurantListData, which kept only entries whose
                // coordinates parse as numbers.
                restaurantLocation.setLatitude(Double.valueOf(restaurantLatitude));
                restaurantLocation.setLongitude(Double.valueOf(restaurantLongtitude));

                /**
                 * calculate two location distance
                 */
                internalDistance = AldanoUtils.calculateTwoLocationDistance(userLocation, restaurantLocation);
            }

            String distanceString = "";
            if (0 != internalDistance) {
                // The thresholds treat the distance as meters: 850.7 gives "850M", 3456 gives
                // "3.5KM" (one fraction digit at most), 25000 gives "25KM", and 30000 gives
                // ">25KM".
                if (internalDistance < 1000) {
                    distanceString = (int) internalDistance + "M";
                } else if (internalDistance >= 1000 && internalDistance <= 25000) {
                    DecimalFormat df = new DecimalFormat();
                    df.setMaximumFractionDigits(1);
                    distanceString = df.format(internalDistance / 1000) + "KM";
                } else if (internalDistance > 25000) {
                    distanceString = ">25KM";
                }
            }
            // With an address, the distance is put directly in front of it with no separator, and
            // only those leading characters are colored white.
            if (!TextUtils.isEmpty(distanceString)) {
                if (!TextUtils.isEmpty(restaurantItemBean.getAddress())) {
                    SpannableString addressSpannableString = new SpannableString(distanceString + restaurantItemBean.getAddress());
                    addressSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, distanceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    restaurantAddressTextView.setText(addressSpannableString);
                } else {
                    SpannableString addressSpannableString = new SpannableString(distanceString);
                    addressSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, distanceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    restaurantAddressTextView.setText(distanceString);
                }
            } else {
                // Without a distance the address is shown alone, or an empty string if there is
                // none.
                if (!TextUtils.isEmpty(restaurantItemBean.getAddress())) {
                    restaurantAddressTextView.setText(restaurantItemBean.getAddress());
                } else {
                    restaurantAddressTextView.setText("");
                }
            }

            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Never used while getInfoWindow returns a view; when getInfoWindow returns null, this
            // null makes the map use its default window.
            return null;
        }
    }


    /**
     * parse restaurant data
     */

    private void parseRestaurantListData(List<AldanoSearchResultItemBean> dataList) {

        // The filtered copies carry only name, id, address and the Google coordinates; other
        // fields of the cached beans are dropped.
        List<AldanoSearchResultItemBean> filterDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            AldanoSearchResultItemBean restaurantInfo = dataList.get(i);
            String latitude = null;
            String longtitude = null;
            com.aldano.component.basiclib.bean.CoordinateBean.Coordinate googleBean =
                    restaurantInfo.getCoordinate().getGoogle();
            /**
             * 1. get restaurant coordinate
             * 2. if restaurant has a google coordinate, use it.
             */
            if (null != googleBean) {
                // Only the Google coordinate is used; an entry without one keeps both values null
                // and is skipped by the check below.
                latitude = String.valueOf(googleBean.getLatitude());
                longtitude = String.valueOf(googleBean.getLongtitude());
            }
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longtitude)) {
                continue;
            }
            try {
                // parsing validates the coordinates
                float latitudeFloat = Float.parseFloat(latitude);
                float longtitudeFloat = Float.parseFloat(longtitude);
                /**
                 * 3.get address
                 */
                String restaurantAddress = restaurantInfo.getAddress();

                // Coordinates are stored as the original strings, which setUpMap and getInfoWindow
                // parse again.
                AldanoSearchResultItemBean searchResultItemBean = new AldanoSearchResultItemBean();
                searchResultItemBean.setName(restaurantInfo.getName());
                searchResultItemBean.setId(restaurantInfo.getId());
                searchResultItemBean.setAddress(restaurantAddress);
                searchResultItemBean.setLatitude(latitude);
                searchResultItemBean.setLongtitude(longtitude);
                filterDataList.add(searchResultItemBean);

            } catch (Exception e) {
                // skip restaurants with invalid coordinates
            }


        }
        // The filtered list's indexes become the marker tags and restaurantHashMap keys.
        setUpMap(filterDataList);
    }

    /**
     * setup google map
     */
    private void setUpMap(List<AldanoSearchResultItemBean> dataList) {

        // Index i is written to the tag, markersList and restaurantHashMap, so all three stay
        // aligned for the listeners below.
        if (null != dataList && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {

                AldanoSearchResultItemBean restaurantItemBean = dataList.get(i);
                String latitude = restaurantItemBean.getLatitude();
                String longtitude = restaurantItemBean.getLongtitude();
                float latitudeFloat = Float.parseFloat(latitude);
                float longtitudeFloat = Float.parseFloat(longtitude);
                LatLng singLatLng = new LatLng(latitudeFloat, longtitudeFloat);
                MarkerOptions markerOptions = new MarkerOptions().position(singLatLng);

                // The first entry gets the "current" icon so that it starts out selected, matching
                // the camera move below.
                if (0 != i) {
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_location_icon_normal));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_location_icon_current));
                }
                Marker googleMarker = googleMap.addMarker(markerOptions);
                googleMarker.setTag(i);
                markersList.add(googleMarker);

                restaurantHashMap.put(i, restaurantItemBean);
            }
        }

        // The camera animates to the first entry at zoom 17, facing north and tilted 30 degrees;
        // with an empty list the camera stays where it is.
        if (null != dataList && dataList.size() > 0) {
            AldanoSearchResultItemBean restaurantItemBean = dataList.get(0);
            String latitude = restaurantItemBean.getLatitude();
            String longtitude = restaurantItemBean.getLongtitude();
            float latitudeFloat = Float.parseFloat(latitude);
            float longtitudeFloat = Float.parseFloat(longtitude);
            LatLng firstLatLng = new LatLng(latitudeFloat, longtitudeFloat);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(firstLatLng)      // 设置地图中心点
                    .zoom(17f)                // 设置地图缩放级别
                    .bearing(0)                // 设置当前Viewpoint的方向（偏离正北的角度，从0到360）
                    .tilt(30)                 // 设置当前viewpoint的倾斜角度
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // Clicking a marker gives it the "current" icon and resets every other marker; returning
        // false keeps the map's default of centering it and opening its info window.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int currentTag = (int) marker.getTag();
                for (int i = 0; i < markersList.size(); i++) {
                    Marker gmarker = markersList.get(i);
                    if (i == currentTag) {
                        // Select this marker
                        gmarker.setIcon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_location_icon_current));
                    } else {
                        gmarker.setIcon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_location_icon_normal));
                    }
                }
                return false;
            }
        });

        // Opening details passes only the restaurant id, in an AldanoBookingDetailsBean under
        // "aldanoBookingDetailsBean", with source "Google Map".
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                int tag = (int) marker.getTag();
                // The tag looks up the same entry getInfoWindow used to fill in the window that
                // was tapped.
                AldanoSearchResultItemBean restaurantItemBean = restaurantHashMap.get(tag);

                Bundle bundle = new Bundle();
                AldanoBookingDetailsBean detailsBean = new AldanoBookingDetailsBean();
                detailsBean.setRestaurantUID(restaurantItemBean.getId());
                bundle.putSerializable("aldanoBookingDetailsBean", detailsBean);
                Intent intent = new Intent(AldanoSearchResultGoogleMapActivity.this,
                        AldanoRestaurantDetailActivity.class);
                intent.putExtra("source", "Google Map");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    
}
