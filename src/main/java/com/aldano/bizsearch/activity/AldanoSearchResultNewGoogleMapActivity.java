/*
 * Shows search results as numbered markers on a Google map, with a swipeable card pager below, and
 * keeps the highlighted marker and the current card in step. Intent extras are read first into
 * resultItems, and the pager is built over that list. When the map becomes ready, markers are
 * created into a markers list whose indexes match resultItems, with null placeholders for items
 * that have no usable coordinates. Marker clicks move the pager, page changes re-highlight
 * markers, and map clicks or zooms hide the cards. A GoogleApiClient connection, with location
 * permission, starts fused location updates that onDestroy removes.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.aldano.bizsearch.adapter.MapRestaurantViewPagerAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.CoordinateBean;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import launcher.BookingLauncher;

import app.config.R;

import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.PermissionUtils;

/**
 * Registered under a router path; map-ready, my-location button and Play services connection
 * callbacks all arrive on this instance.
 */
@RouteNode(path = "/AldanoSearchResultNewGoogleMapActivity", desc = "搜索结果google展示界面")
public class AldanoSearchResultNewGoogleMapActivity extends AldanoBaseActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Card pager whose page position equals the index in resultItems and in markers.
     */
    public ViewPager viewPager;
    /**
     * Items kept by addReservableItems; the adapter is given this same list, so it must be filled
     * before initViewPager runs.
     */
    public ArrayList<AldanoSearchResultItemBean> resultItems = new ArrayList<>();
    /**
     * Parallel to resultItems: entry i is the marker for item i, or null when toLatLng rejected
     * that item. Each marker's tag is its index here plus one.
     */
    public List<Marker> markers = new ArrayList<>();
    /**
     * The marker drawn with the selected icon style and raised z-index.
     */
    public Marker selectedMarker;
    /**
     * Recreated in setupMap and fed every accepted position so the camera can fit all markers.
     */
    public LatLngBounds.Builder boundsBuilder;
    public GoogleMap googleMap;
    /**
     * Party size defaults of 2 adults and 0 children apply when the intent omits them; both go to
     * the card adapter.
     */
    public int adultNumber = 2;
    public int childNumber = 0;
    /**
     * Zero means no date was passed, which switches the cards to availability-check mode.
     */
    public long startDate;
    /**
     * Search centre as strings; a pin is drawn there only when both are non-empty.
     */
    public String searchLatitude;
    public String searchLongitude;
    /**
     * Map clicks and zooms clear this, and marker clicks set it again.
     */
    public boolean cardVisible = true;
    /**
     * Counts the zoom changes that still restore the cards; after two, zooming leaves them hidden.
     */
    public int zoomChangeCount = 0;
    /**
     * Starts at 0, so the first camera change with any nonzero zoom counts as a zoom.
     */
    public float zoomLevel;
    public GoogleApiClient googleApiClient;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;

    /**
     * Finishes with the flip animation pair; wired to the floating back button.
     */
    private void closeActivity(View v) {
        this.finish();
        this.overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
    }

    /**
     * 添加所有非空的标记。
     */
    public final void addMarkers(List<AldanoSearchResultItemBean> resultItems) {
        // The loop index is the item's position, so tag i + 1 matches the number in its icon and
        // pager page i; items rejected by toLatLng already received a null entry in markers at
        // that point.
        for (int i = 0; i < resultItems.size(); i++) {
            LatLng latLng = toLatLng(resultItems.get(i));
            if (latLng != null) {
                boundsBuilder.include(latLng);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);

                // Only item 0 gets the selected style, e.g. items 0, 1 and 2 get icons "1"
                // selected, "2" plain and "3" plain.
                if (i != 0) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(i + 1, false)));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(i + 1, true)));
                }

                Marker temp = null;

                // setupMap is called from onMapReady after the map field is set, so markers are
                // added on that path.
                if (googleMap != null) {
                    temp = googleMap.addMarker(markerOptions);
                    temp.setTag(i + 1);
                    markers.add(temp);
                }

                // 第一个标记被选中
                if (i == 0 && temp != null) {
                    selectedMarker = temp;
                    selectedMarker.setZIndex(1.0f);
                }
            }
        }
    }

    /**
     * Fits the camera to every included position with 150 px padding. build() throws when nothing
     * was included, e.g. when every item lacked coordinates, and that exception is logged instead.
     */
    private void animateCameraToBounds() {
        try {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 150));
        } catch (Exception throwable) {
            LogUtils.logThrowable(throwable);
        }
    }

    /**
     * Runs only after setupMap registers the camera listener, which needs location permission.
     * Pans that keep the same zoom are ignored.
     */
    private void onCameraChanged(CameraPosition cameraPosition) {
        if (zoomLevel != cameraPosition.zoom) {               // 缩放
            zoomLevel = cameraPosition.zoom;

            // Any zoom hides the cards and drops the selected icon style from the current marker.
            cardVisible = false;
            viewPager.setVisibility(View.INVISIBLE);
            if (selectedMarker != null) {
                int index = (int) selectedMarker.getTag();
                Bitmap markerIcon = createMarkerIcon(index, false);
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));
            }
            // Example: zoom changes 1 and 2 re-show the cards and reselect the marker tagged 1;
            // from change 3 on, the cards stay hidden until a marker is clicked or a page is
            // swiped.
            if (zoomChangeCount < 2) {
                zoomChangeCount += 1;
                cardVisible = true;
                viewPager.setVisibility(View.VISIBLE);
                // Entry 0 is null when the first item had no coordinates; the selection is then
                // left as it is.
                Marker marker = markers.isEmpty() ? null : markers.get(0);
                if (marker != null) {
                    Bitmap bitmap = createMarkerIcon(1, true);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    marker.setTag(1);
                    selectedMarker = marker;
                }
            }
        }
    }

    /**
     * A tap on empty map hides the cards and shows the selected marker plain, but selectedMarker
     * still points at it so the next selection can lower it.
     */
    private void onMapClicked(LatLng latLng) {
        cardVisible = false;
        viewPager.setVisibility(View.INVISIBLE);
        if (selectedMarker != null) {
            int index = (int) selectedMarker.getTag();
            Bitmap markerIcon = createMarkerIcon(index, false);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));
        }
    }

    /**
     * The search-centre pin has no tag, and returning true consumes its click. For numbered
     * markers, returning false lets the map run its default marker click handling.
     */
    private boolean onMarkerClicked(Marker m) {
        if (m.getTag() == null) {
            return true;
        }
        // Tags are 1-based, so tag 3 matches markers index 2 and pager page 2.
        int selectedIndex = (int) m.getTag();
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            // Clicking the marker that is already selected changes nothing here.
            if (marker != null && m != selectedMarker && i == selectedIndex - 1) {
                // When the page actually changes, this also fires onPageSelected, which calls
                // selectMarkerAt for the same index before the lines below repeat the selection.
                viewPager.setCurrentItem(i);
                if (!cardVisible) {
                    cardVisible = true;
                    viewPager.setVisibility(View.VISIBLE);
                }
                if (selectedMarker != null) {
                    selectedMarker.setZIndex(0.0f);
                }
                selectedMarker = marker;
                selectedMarker.setZIndex(1.0f);
                int index = (int) selectedMarker.getTag();
                Bitmap bitmap = createMarkerIcon((int) index, true);
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }
        return false;
    }

    /**
     * Takes a pager position. It removes the selected style from the current marker, then gives
     * that style to markers[i] and raises it above the others. Example: page 2 gives the marker
     * tagged 3 the selected icon; a null entry at i leaves no marker highlighted.
     */
    public final void selectMarkerAt(int i) {
        if (markers != null && !markers.isEmpty()) {
            if (selectedMarker != null) {
                Bitmap bitmap = null;

                int index = (int) selectedMarker.getTag();
                bitmap = createMarkerIcon(index, false);

                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            for (int j = 0; j < markers.size(); j++) {
                Marker marker = markers.get(j);
                if (marker != null && j == i && marker != selectedMarker) {
                    Bitmap bitmap = createMarkerIcon(j + 1, true);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    if (selectedMarker != null) {
                        selectedMarker.setZIndex(0.0f);
                    }

                    selectedMarker = marker;

                    selectedMarker.setZIndex(1.0f);
                }
            }
        }
    }

    /**
     * Returning false keeps the map's default behaviour of moving the camera to the user's
     * location.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    /**
     * Called once the client connects; location updates start only when permission is held.
     */
    @Override
    public void onConnected(@androidx.annotation.Nullable Bundle bundle) {
        if (PermissionUtils.hasPermission(this)) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * UNSPECIFIED specs let the detached view take its wrap-content size. Measure and layout must
     * run before the drawing cache holds pixels; without them the view would be 0 by 0.
     */
    public Bitmap viewToBitmap(View view) {
        int measuredWidthAndState = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measuredHeightAndState = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(measuredWidthAndState, measuredHeightAndState);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Order matters: extras fill resultItems and the booking params before the pager adapter reads
     * them, and the map is requested last so onMapReady finds the list filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizsearch_activity_search_result_new_google_map_layout);
        readIntentExtras();
        initBackButton();
        initViewPager();
        initMapAndLocation();
    }

    /**
     * Missing extras keep the defaults: date 0, 2 adults, 0 children, no search centre and an
     * empty result list. The result list is used only when the serializable is an ArrayList.
     */
    public final void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                startDate = bundle.getLong("aldano_selected_start_date", 0L);
                adultNumber = bundle.getInt("aldano_selected_adult_number_of", 2);
                childNumber = bundle.getInt("aldano_selected_child_number_of", 0);
                searchLatitude = bundle.getString("search_position_latitude");
                searchLongitude = bundle.getString("search_position_longitude");
                Object object = bundle.getSerializable("search_result_gaode_map_list_info");
                if (object instanceof ArrayList) {
                    addReservableItems((ArrayList<AldanoSearchResultItemBean>) object);
                }
            }
        }
    }

    /**
     * Returns the item's Google coordinate, or null. Every null return also appends a null to
     * markers, so it must be called exactly once per item, in order, to keep markers aligned with
     * resultItems.
     */
    @Nullable
    public final LatLng toLatLng(AldanoSearchResultItemBean searchResultItem) {
        if (searchResultItem == null) {
            markers.add(null);
            return null;
        }
        String latStr = null;
        String lngStr = null;
        CoordinateBean coordinate = searchResultItem.getCoordinate();
        if (coordinate != null) {
            CoordinateBean.Coordinate google = coordinate.getGoogle();
            if (google != null) {
                latStr = NumberUtils.valueToString(google.getLatitude());
                lngStr = NumberUtils.valueToString(google.getLongtitude());
            }
        }
        // A missing coordinate object, a missing Google sub-object or an empty string rejects the
        // item.
        if (TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lngStr)) {
            markers.add(null);
            return null;
        }
        float lat = 0;
        float lng = 0;
        // If parsing throws NumberFormatException, the exception is logged and the item is
        // rejected like one with no coordinates.
        try {
            lat = NumberUtils.parseFloat(latStr);
            lng = NumberUtils.parseFloat(lngStr);
        } catch (NumberFormatException e) {
            markers.add(null);
            LogUtils.logThrowable(e);
            return null;
        }
        return new LatLng(lat, lng);
    }

    /**
     * getMapAsync later calls onMapReady on this activity. connect() leads to onConnected, which
     * requests updates using locationRequest: high accuracy, every 5 s, and no more often than
     * every 2 s.
     */
    public final void initMapAndLocation() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.search_result_google_map_fragment)).getMapAsync(this);

        //Location
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(2000);
    }

    /**
     * Inflates a fresh marker view on each call, using the selected layout or the plain one, with
     * the 1-based index as its text. For example, (3, true) gives a selected badge reading "3".
     */
    public final Bitmap createMarkerIcon(int index, boolean isSelected) {
        View customMarkerView;
        TextView marketTextView;

        if (isSelected) {
            customMarkerView = View.inflate(getActivity(), R.layout.bizsearch_current_location_icon, null);
            marketTextView = customMarkerView.findViewById(R.id.current_restaurant_indicator_num);
        } else {
            customMarkerView = View.inflate(getActivity(), R.layout.bizsearch_location_icon, null);
            marketTextView = customMarkerView.findViewById(R.id.restaurant_indicator_num);
        }
        customMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        marketTextView.setText(NumberUtils.valueToString(index));

        return viewToBitmap(customMarkerView);
    }

    /**
     * The adapter reads startDate, the party size and resultItems, so readIntentExtras must
     * already have run.
     */
    public final void initViewPager() {
        viewPager = findViewById(R.id.map_restaurant_view_pager);
        MapRestaurantViewPagerAdapter mapRestaurantViewPagerAdapter = new MapRestaurantViewPagerAdapter(getActivity(), resultItems);
        mapRestaurantViewPagerAdapter.setBookingParams(startDate, adultNumber, childNumber);
        if (startDate == 0) {
            mapRestaurantViewPagerAdapter.setCheckAvailabilityMode(true);
        } else {
            mapRestaurantViewPagerAdapter.setCheckAvailabilityMode(false);
        }
        viewPager.setAdapter(mapRestaurantViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Makes the pager visible again, then moves the highlight to the marker for this
                // page.
                if (!cardVisible) {
                    viewPager.setVisibility(View.VISIBLE);
                }

                selectMarkerAt(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public final void initBackButton() {
        findViewById(R.id.google_map_back_floating_button).setOnClickListener(this::closeActivity);
    }

    /**
     * Items that are not "non-reservable" are kept unconditionally. Non-reservable ones are kept
     * only if their latitude and longitude strings are non-empty and not "0". Example: a
     * non-reservable item with latitude "0" is dropped, while a reservable item without
     * coordinates is kept and later gets a null marker entry. These checks use the item's
     * top-level fields, while markers use its Google coordinate.
     */
    public final void addReservableItems(List<AldanoSearchResultItemBean> listItems) {
        // Null or empty input leaves resultItems empty, so the pager has no cards and no markers
        // are made.
        if (listItems == null || listItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < listItems.size(); i++) {
            AldanoSearchResultItemBean resultItem = listItems.get(i);

            if (!TextUtils.equals(resultItem.getVendor_type(), "non-reservable")) {
                resultItems.add(resultItem);
            } else {
                if (!TextUtils.isEmpty(resultItem.getLatitude()) && !TextUtils.isEmpty(resultItem.getLongtitude()) && !"0".equalsIgnoreCase(resultItem.getLatitude()) && !"0".equalsIgnoreCase(resultItem.getLongtitude())) {
                    resultItems.add(resultItem);
                }
            }
        }
    }

    /**
     * This listener drives the zoom-based card hiding in onCameraChanged.
     */
    public final void setCameraChangeListener() {

        googleMap.setOnCameraChangeListener(this::onCameraChanged);
    }

    /**
     * Builds a fresh bounds builder and markers, adds the search-centre pin, wires click handlers
     * and schedules the bounds animation regardless of permission. The my-location layer and
     * camera listener follow only with location permission, since setMyLocationEnabled requires
     * it.
     */
    public final void setupMap(List<AldanoSearchResultItemBean> resultItems) {
        boundsBuilder = new LatLngBounds.Builder();
        addMarkers(resultItems);

        if (googleMap != null) {
            // The centre pin gets no tag, which onMarkerClicked uses to ignore it, and it is not
            // added to the bounds.
            if(!TextUtils.isEmpty(searchLatitude) && !TextUtils.isEmpty(searchLongitude)){
                float latitude = NumberUtils.parseFloat(searchLatitude);
                float longitude = NumberUtils.parseFloat(searchLongitude);
                LatLng mCurrentLatLng = new LatLng(latitude, longitude);
                MarkerOptions opt = new MarkerOptions();
                opt.position(mCurrentLatLng);
                opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_center_location));

                googleMap.addMarker(opt);
            }
            UiSettings mUiSettings = googleMap.getUiSettings();
            mUiSettings.setCompassEnabled(false);
            setMarkerClickListener();
            setMapClickListener();
            scheduleCameraAnimation();
            if (!PermissionUtils.hasPermission(currentActivity)) {
                return;
            }
            googleMap.setMyLocationEnabled(true);
            setCameraChangeListener();
        }
    }

    /**
     * Runs animateCameraToBounds 2000 ms later on uiHandler; any failure at that point is caught
     * there.
     */
    public final void scheduleCameraAnimation() {
        uiHandler.postDelayed(this::animateCameraToBounds, 2000);
    }

    /*
     * 设置地图点击事件
     * */
    public final void setMapClickListener() {

        googleMap.setOnMapClickListener(this::onMapClicked);    // 设置地图点击事件
    }

    public final void setMarkerClickListener() {

        googleMap.setOnMarkerClickListener(this::onMarkerClicked);    /*设置点击事件 */
    }

    /**
     * Requests updates only while the client is connected and permission is held. The callback has
     * no overrides, so received locations are not used in this class. A null Looper means
     * callbacks run on the calling thread's looper.
     */
    public void startLocationUpdates() {
        if (googleApiClient.isConnected()) {
            if (PermissionUtils.hasPermission(currentActivity)) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
                locationCallback = new LocationCallback() {
                };
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
            }
        }
    }

    /**
     * The my-location layer is turned off only with permission, because that call needs it. The
     * client then disconnects, and updates are removed if they were ever requested.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleMap != null) {
            if (PermissionUtils.hasPermission(currentActivity)) {
                googleMap.setMyLocationEnabled(false);
            }
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

    }

    /**
     * The field must be set before setupMap, because addMarkers only adds markers when the map is
     * non-null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        AldanoSearchResultNewGoogleMapActivity.this.googleMap = googleMap;
        if (resultItems != null) {
            setupMap(resultItems);
        }
    }

    /**
     * Handles a party size and time result by forwarding its booking details bean to the booking
     * screen with request code 1. Other types, or values that are not that bean, are ignored.
     */
    @Override
    public void onDataReceive(Bundle data) {
        if (data != null) {
            String type = data.getString("on_data_receive_type");

            if (TextUtils.equals(type, "party_size_time_selector")) {
                Object object = data.getSerializable("booking_details_bean");

                if (object instanceof AldanoBookingDetailsBean) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("booking_details_bean", (Serializable) object);
                    BookingLauncher.launch(this, bundle, 1);
                }
            }
        }
    }
}
