/*
 * Shows cached restaurant search results as numbered markers on a Google map, with a swipeable
 * pager of restaurant cards whose selected page matches the enlarged marker. onCreate first reads
 * the intent extras and the cached list, then builds the pager, then asks for the map
 * asynchronously and connects a location API client. When the map is ready, setUpMap places the
 * markers and installs the click and camera listeners. When the client connects and a location
 * permission is granted, startLocation begins location updates. The listeners share markersList,
 * bigMarker and viewPagerIsShown to keep the highlighted marker, the pager page and the pager's
 * visibility in step, and onDestroy turns off the my-location layer, disconnects the client and
 * removes the updates.
 */
package com.aldano.gui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.adapter.MapRestaurantViewPagerAdapter;
import com.aldano.gui.bean.AldanoSearchResultItemBean;
import com.aldano.gui.cache.AldanoListDataSaveCache;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoSearchResultNewGoogleMapActivity extends AldanoBaseActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Restaurants in display order, filled once by getIntentData; this same list object is handed
     * to the pager adapter, so index i is both pager page i and the marker labelled i + 1.
     */
    private ArrayList<AldanoSearchResultItemBean> restaurantInfoList = new ArrayList<>();
    /**
     * One entry per restaurant walked in setUpMap, holding null where coordinates are missing or
     * unparsable, so list index stays equal to restaurant and page index.
     */
    private List<Marker> markersList = new ArrayList<>();
    /**
     * Collects every valid restaurant position plus the search centre; the delayed camera
     * animation fits the map to these bounds.
     */
    private LatLngBounds.Builder newbounds;
    /**
     * Keyed by zero-based restaurant index, holding only restaurants that received a marker.
     */
    private HashMap<Integer, AldanoSearchResultItemBean> restaurantHashMap = new HashMap<>();
    /**
     * Zero when the intent carries no start date, which initRestaurantViewPager treats as
     * "anytime".
     */
    private long selectedStartTime;
    private long selectedEndTime;
    private String selectedPresetDate;
    private String source;
    /**
     * Defaults to 2, the same default getIntentData uses when the extra is absent.
     */
    private int selectedAdultsNumber = 2;
    private int selectedChildrenNumber;

    /**
     * Last zoom level seen by the camera listener; it starts at 0, so the first camera change at a
     * real zoom counts as a zoom change.
     */
    private float mOldZoom;
    /**
     * Raw strings from the intent, parsed to float only in setUpMap and only when both are
     * non-empty.
     */
    private String centerLatitude;
    private String centerLongitude;
    private GoogleMap googleMap;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    private LocationCallback mLocationCallback;
    private LocationRequest locationRequest;
    private MapRestaurantViewPagerAdapter vpAdapter;
    private List<View> views = new ArrayList<>();
    private ViewPager restaturantViewPager;
    /**
     * Whether the card pager is meant to be visible; map taps and zoom changes set it false,
     * marker taps and the first two zoom changes set it true.
     */
    private Boolean viewPagerIsShown = true;
    /**
     * The currently highlighted marker, drawn with the large icon and z-index 1 so it sits above
     * the others; its tag is its one-based label.
     */
    private Marker bigMarker;
    /**
     * Counts the zoom changes handled so far by the camera listener, up to 2.
     */
    private int isFirstVisit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_new_google_map_layout);
        // Order matters: restaurantInfoList and selectedStartTime must be filled before the pager
        // adapter receives them, and before getMapAsync can lead to onMapReady reading the list.
        getIntentData();
        initView();
        initRestaurantViewPager();
        initGoogleApiClient();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setMyLocationEnabled throws a SecurityException without a location permission, so it is
        // only called when one of the two is granted.
        if (googleMap != null &&
                (PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            googleMap.setMyLocationEnabled(false);
        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        // mFusedLocationClient and mLocationCallback are both assigned in startLocation, so a
        // non-null client means a callback was registered with it.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // The list was filled in onCreate before getMapAsync was called, so markers can be placed
        // at once.
        if (restaurantInfoList != null) {
            setUpMap(restaurantInfoList);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough to request updates.
        if (PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Under GoogleMap's listener contract, false lets the default camera move to the user's
        // location run.
        return false;
    }

    /**
     * Static and holding only a WeakReference, so the location client's hold on this callback does
     * not keep the context alive; results go to the base class and are not used further.
     */
    private static class MyLocationCallBack extends LocationCallback {
        private WeakReference<Context> context;

        public MyLocationCallBack(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
        }
    }

    /**
     * Uses locationRequest, which initGoogleApiClient assigns right after connect(); the
     * connection callback arrives later on the main thread, so the request is built by then.
     */
    public void startLocation() {
        // If the client is not connected, nothing is requested and nothing is retried here.
        if (mGoogleApiClient.isConnected()) {
            if (!PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getAldanoBaseContext()
            );
            mLocationCallback = new MyLocationCallBack(getAldanoBaseContext());
            // A null Looper makes the callbacks run on the calling thread's looper.
            mFusedLocationClient.requestLocationUpdates(locationRequest,
                    mLocationCallback, null);
        }
    }

    private void initGoogleApiClient() {
        // The fragment comes from the layout set in onCreate; getMapAsync later calls onMapReady
        // on this activity.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.search_result_google_map_fragment);
        mapFragment.getMapAsync(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        // High accuracy, an update about every 5 s, and never faster than every 2 s.
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(2000);
    }

    private void setUpMap(List<AldanoSearchResultItemBean> restaurantInfoList) {
        Marker oldGoogleMarker;
        float restaurantLatitudeF;
        float restaurantLongtitudeF;

        // Rebuilt on each call so the bounds hold only this pass's restaurants plus the centre.
        newbounds = new LatLngBounds.Builder();
        if (restaurantInfoList != null && restaurantInfoList.size() > 0) {
            for (int i = 0; i < restaurantInfoList.size(); i++) {
                AldanoSearchResultItemBean mRestaurantInfo = restaurantInfoList.get(i);
                AldanoSearchResultItemBean.CoordinateBean.GoogleBean googleMapInfo = mRestaurantInfo
                        .getCoordinate().getGoogle();
                String restaurantLatitude = null;
                String restaurantLongtitude = null;
                if (googleMapInfo != null) {
                    restaurantLatitude = String.valueOf(googleMapInfo.getLatitude());
                    restaurantLongtitude = String.valueOf(googleMapInfo.getLongtitude());
                }

                // An item without Google coordinates still gets a null slot in markersList so that
                // later indices stay aligned.
                if (!TextUtils.isEmpty(restaurantLatitude) && !TextUtils.isEmpty(restaurantLongtitude)) {
                    try {
                        restaurantLatitudeF = Float.parseFloat(restaurantLatitude);
                        restaurantLongtitudeF = Float.parseFloat(restaurantLongtitude);
                    } catch (NumberFormatException e) {
                        // A parse failure also keeps the index aligned with a null placeholder
                        // before skipping the item.
                        markersList.add(null);
                        LogUtils.exception(e);
                        continue;
                    }

                    LatLng restaurantPosition = new LatLng(restaurantLatitudeF, restaurantLongtitudeF);
                    newbounds.include(restaurantPosition);
                    MarkerOptions restaurantMarkerOption = new MarkerOptions().position(restaurantPosition);
                    // Only the first restaurant starts with the large icon: i = 0 gives
                    // initIndicatorView(1, true), and i = 3 gives a small icon labelled 4.
                    if (i != 0) {
                        restaurantMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(i + 1,
                                false)));
                    } else {
                        restaurantMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(i + 1,
                                true)));
                    }

                    oldGoogleMarker = null;
                    if (googleMap != null) {
                        oldGoogleMarker = googleMap.addMarker(restaurantMarkerOption);
                        // The tag equals the shown number; the click handler turns it back into an
                        // index with tag - 1.
                        oldGoogleMarker.setTag(i + 1);
                        markersList.add(oldGoogleMarker);
                        restaurantHashMap.put(i, mRestaurantInfo);
                    }

                    // The first placed marker starts as the highlighted one, raised above the
                    // others.
                    if (i == 0 && oldGoogleMarker != null) {
                        this.bigMarker = oldGoogleMarker;
                        this.bigMarker.setZIndex(1.0f);
                    }
                } else {
                    markersList.add(null);
                }
            }
        }

        if (googleMap != null) {
            // The centre marker gets no tag, which is what lets the marker click handler tell it
            // apart.
            if (!TextUtils.isEmpty(centerLatitude) && !TextUtils.isEmpty(centerLongitude)) {
                restaurantLatitudeF = Float.parseFloat(centerLatitude);
                restaurantLongtitudeF = Float.parseFloat(centerLongitude);
                LatLng centerPosition = new LatLng(restaurantLatitudeF, restaurantLongtitudeF);
                newbounds.include(centerPosition);
                MarkerOptions mapCenterMarkerOption = new MarkerOptions();
                mapCenterMarkerOption.position(centerPosition);
                mapCenterMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_center_location));
                if (googleMap != null) {
                    googleMap.addMarker(mapCenterMarkerOption);
                }
            }

            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    // Untagged markers, such as the centre marker, return true, which consumes the
                    // click so the map's default marker handling does not run.
                    if (marker.getTag() == null) {
                        return true;
                    }

                    int markerTag = (int) marker.getTag();

                    // Finds the marker whose index is tag - 1, e.g. tag 3 maps to index 2 and page
                    // 2; clicks on the marker that is already highlighted change nothing.
                    for (int i = 0; i < markersList.size(); i++) {
                        Marker marker1 = markersList.get(i);

                        if (marker1 != null && marker != bigMarker && i == markerTag - 1) {
                            // Moves the pager to the tapped restaurant's card and reshows the
                            // pager if a map tap or zoom had hidden it.
                            restaturantViewPager.setCurrentItem(i);
                            if (viewPagerIsShown == false) {
                                viewPagerIsShown = true;
                                restaturantViewPager.setVisibility(View.VISIBLE);
                            }
                            // The previous highlight drops back to z-index 0 before the tapped
                            // marker is raised and given the large icon.
                            if (bigMarker != null) {
                                bigMarker.setZIndex(0.0f);
                            }
                            bigMarker = marker1;
                            bigMarker.setZIndex(1.0f);
                            int position = (int) bigMarker.getTag();
                            Bitmap newBitmap = initIndicatorView(position, true);
                            bigMarker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
                        }
                    }
                    // false lets the map run its default marker-click behaviour as well.
                    return false;
                }
            });

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Hides the cards and shrinks the highlighted marker's icon; bigMarker keeps
                    // its reference and its z-index of 1.
                    viewPagerIsShown = false;
                    restaturantViewPager.setVisibility(View.INVISIBLE);
                    if (bigMarker != null) {
                        int position = (int) bigMarker.getTag();
                        Bitmap newBitmap = initIndicatorView(position, false);
                        bigMarker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
                    }
                }
            });

            // Delayed 2000 ms, then fits the camera to all collected points with 150 px padding;
            // build() throws when no point was included (no valid restaurant and no centre), and
            // the catch logs that case.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(newbounds.build(),
                                150));
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                }
            }, 2000);

            // Without either location permission the method returns here, so the camera listener
            // is never installed.
            if (PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                googleMap.setMyLocationEnabled(true);
            } else {
                return;
            }

            // Acts only when the zoom differs from the last one seen; pans at the same zoom are
            // ignored.
            GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // A zoom change hides the pager and shrinks the highlighted marker, the same
                    // way a map tap does.
                    if (mOldZoom != cameraPosition.zoom) {
                        mOldZoom = cameraPosition.zoom;
                        viewPagerIsShown = false;
                        restaturantViewPager.setVisibility(View.INVISIBLE);
                        if (bigMarker != null) {
                            int position = (int) bigMarker.getTag();
                            Bitmap newBitmap = initIndicatorView(position, false);
                            bigMarker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
                        }

                        // The first two zoom changes come from the initial camera setup; keep the pager and first marker highlighted
                        if (isFirstVisit < 2) {
                            isFirstVisit += 1;
                            viewPagerIsShown = true;
                            restaturantViewPager.setVisibility(View.VISIBLE);
                            // Re-enlarges the first restaurant's marker; if the first restaurant
                            // had no marker, bigMarker stays as it was.
                            Marker markerNew = markersList.isEmpty() ? null : markersList.get(0);
                            if (markerNew != null) {
                                markerNew.setIcon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(1,
                                        true)));
                                markerNew.setTag(1);
                                bigMarker = markerNew;
                            }
                        }
                    }
                }
            };
            googleMap.setOnCameraChangeListener(cameraChangeListener);
        }
    }

    /**
     * Inflates a fresh layout on each call, large for the current marker and small otherwise,
     * writes the one-based number into it and renders it to a bitmap for use as a marker icon.
     */
    private Bitmap initIndicatorView(int position, Boolean isCurrent) {
        View markerView;
        TextView markerText;

        if (isCurrent) {
            markerView = View.inflate(getAldanoBaseActivity(), R.layout.current_location_icon, null);
            markerText = markerView.findViewById(R.id.current_restaurant_indicator_num);
        } else {
            markerView = View.inflate(getAldanoBaseActivity(), R.layout.location_icon, null);
            markerText = markerView.findViewById(R.id.restaurant_indicator_num);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        markerView.setLayoutParams(layoutParams);
        markerText.setText(String.valueOf(position));
        return convertViewToBitmap(markerView);
    }

    /**
     * Measuring with UNSPECIFIED specs gives the view its natural size, and layout at that size
     * gives the drawing cache non-zero dimensions before the bitmap is taken from it.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * position is the zero-based pager page; the current highlight is shrunk, then the marker at
     * that index is enlarged and raised, e.g. page 2 highlights the marker labelled 3.
     */
    private void changeMarker(int position) {
        if (bigMarker != null) {
            int markerPosition = (int) bigMarker.getTag();
            Bitmap newBitmap = initIndicatorView(markerPosition, false);
            bigMarker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
        }
        for (int i = 0; i < markersList.size(); i++) {
            if (markersList == null || markersList.isEmpty()) {
                break;
            }

            Marker marker = markersList.get(i);

            // Skipping the marker that is already bigMarker avoids lowering it to z-index 0 and
            // raising it again.
            if (marker != null && i == position && marker != bigMarker) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(i + 1, true)));
                if (bigMarker != null) {
                    bigMarker.setZIndex(0.0f);
                }
                bigMarker = marker;
                bigMarker.setZIndex(1.0f);
            }
        }
    }

    /**
     * The adapter receives the selected time and guest counts read by getIntentData, so this must
     * run after it.
     */
    private void initRestaurantViewPager() {
        restaturantViewPager = findViewById(R.id.map_restaurant_view_pager);
        vpAdapter = new MapRestaurantViewPagerAdapter(views, getAldanoBaseActivity(),
                restaurantInfoList);
        vpAdapter.setSelectedInfo(selectedStartTime, selectedAdultsNumber, selectedChildrenNumber);
        // A start time of 0, the intent default, switches the cards to "anytime" display.
        if (selectedStartTime == 0) {
            vpAdapter.setIsAnytime(true);
        } else {
            vpAdapter.setIsAnytime(false);
        }
        restaturantViewPager.setAdapter(vpAdapter);

        restaturantViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (viewPagerIsShown == false) {
                    restaturantViewPager.setVisibility(View.VISIBLE);
                }
                // Each page change, whether from a swipe or from a marker tap moving the pager,
                // moves the highlight to that page's marker.
                changeMarker(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        // The back button closes the activity and then replaces the exit animation with the flip
        // pair.
        findViewById(R.id.google_map_back_floating_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
            }
        });
    }

    /**
     * Defaults when extras are absent: both times 0, adults 2, children 0, and null strings for
     * the centre, preset date and source.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedStartTime = intent.getLongExtra("aldano_selected_start_date", 0);
            selectedEndTime = intent.getLongExtra("aldano_selected_end_date", 0);
            selectedAdultsNumber = intent.getIntExtra("aldano_selected_adult_number_of",
                    2);
            selectedChildrenNumber = intent.getIntExtra("aldano_selected_child_number_of", 0);
            centerLatitude = intent.getStringExtra("search_position_latitude");
            centerLongitude = intent.getStringExtra("search_position_longitude");
            selectedPresetDate = intent.getStringExtra("selected_preset_date");
            source = intent.getStringExtra("source");

            // The restaurant list comes from the shared cache under a fixed key, not from the
            // intent; an empty or missing entry leaves the list empty, so no markers are placed.
            List<AldanoSearchResultItemBean> list = AldanoListDataSaveCache.getInstance(mContext)
                    .getDataList("search_result_gaode_map_list_info");
            if (list != null && list.size() > 0) {
                // Each cached item is serialised and parsed back into a AldanoSearchResultItemBean,
                // so the list holds beans of that type whatever the cache returned.
                String json = JsonUtils.toJson(list);
                JsonParser parser = new JsonParser();
                // Each element of the JSON array is one cached item, parsed into its own bean and
                // appended in the cached order.
                JsonArray Jarray = parser.parse(json).getAsJsonArray();
                for (JsonElement obj : Jarray) {
                    AldanoSearchResultItemBean bean = JsonUtils.fromJson(obj,
                            AldanoSearchResultItemBean.class);
                    restaurantInfoList.add(bean);
                }
            }
        }
    }
}
