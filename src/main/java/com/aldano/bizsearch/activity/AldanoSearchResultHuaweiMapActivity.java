/*
 * Shows restaurant search results on a Huawei map as numbered markers, kept in step with a
 * swipeable pager of restaurant cards. onCreate reads the result list and booking parameters from
 * the intent, filters the list, builds the pager over that same list and attaches a map fragment.
 * Once the map is ready, setupMap places one marker per result plus one for the search position,
 * wires the click and camera listeners and fits the camera after a delay. Marker tags are 1-based
 * and equal the pager index plus one. The markers list holds a null entry for each result without
 * a usable coordinate, so list positions match pager pages. The selected marker, pager visibility
 * and zoom tracking are shared state read and changed by the click, page and camera callbacks.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.aldano.bizsearch.adapter.MapRestaurantViewPagerAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.CoordinateBean;
import com.aldano.router.facade.annotation.RouteNode;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.SupportMapFragment;
import com.huawei.hms.maps.UiSettings;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import launcher.BookingLauncher;

import app.config.R;

import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.PermissionUtils;

@RouteNode(path = "/AldanoSearchResultHuaweiMapActivity", desc = "搜索结果huawei展示界面")
public class AldanoSearchResultHuaweiMapActivity extends AldanoBaseActivity implements OnMapReadyCallback, HuaweiMap.OnMyLocationButtonClickListener {

    /**
     * Filtered search results; the same list instance is handed to the pager adapter, so page i
     * shows element i.
     */
    public ArrayList<AldanoSearchResultItemBean> restaurants = new ArrayList<>();
    /**
     * While the map exists, holds one entry per item passed to addMarkers, with null for items
     * lacking a coordinate, so index i matches pager page i.
     */
    public List<Marker> markers = new ArrayList<>();
    /**
     * Last marker highlighted by a click, a page change or a camera reset; onMapClick redraws it
     * plain but keeps the reference.
     */
    public Marker selectedMarker;
    public ViewPager viewPager;
    public HuaweiMap huaweiMap;
    public LatLngBounds.Builder boundsBuilder;
    public long startDate;
    public int adultCount = 2;
    public int childCount = 0;
    /**
     * Zoom seen at the last camera-idle event; it starts at 0, so the first idle with a real zoom
     * counts as a change.
     */
    public float lastZoom;
    /**
     * Whether the pager is meant to be shown; it is set alongside the pager's visibility in most
     * places.
     */
    public boolean pagerVisible = true;
    /**
     * Search position as strings from the intent; a centre marker is drawn only when both are
     * non-empty.
     */
    public String searchLatitude;
    public String searchLongitude;
    /**
     * Counts the zoom changes that re-show the pager and reselect the first marker; only the first
     * two do so.
     */
    public int refreshCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizsearch_activity_search_result_huawei_map_layout);
        // Order matters: the extras must fill restaurants before initViewPager hands that list to
        // the adapter, and the map fragment comes last so onMapReady finds the list filled.
        readIntentExtras();
        initBackButton();
        initViewPager();
        initMapFragment();
    }

    @Override
    public void onDataReceive(Bundle data) {
        if (data != null) {

            String dataType = data.getString("on_data_receive_type");

            // Only the party-size/time selector result is handled. Its booking bean is passed on
            // to the booking screen with request code 1. Any other type, or a payload that is not
            // a AldanoBookingDetailsBean, is ignored.
            if (TextUtils.equals(dataType, "party_size_time_selector")) {
                Serializable serializable = data.getSerializable("booking_details_bean");
                if (serializable instanceof AldanoBookingDetailsBean) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("booking_details_bean", serializable);
                    BookingLauncher.launch(this, bundle, 1);
                }
            }
        }
    }

    public final void initBackButton() {
        View backBtn = findViewById(R.id.google_map_back_floating_button);
        backBtn.setOnClickListener(this::onBackClick);
    }

    /**
     * The flip animation is set right after finish so it replaces the default exit transition.
     */
    private void onBackClick(View v) {
        finish();
        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
    }

    /**
     * Called from onMapReady with the filtered list; a fresh bounds builder collects the marker
     * points for the delayed camera fit.
     */
    public final void setupMap(List<AldanoSearchResultItemBean> items) {
        boundsBuilder = new LatLngBounds.Builder();
        addMarkers(items);

        if (huaweiMap != null) {

            // The search-position marker gets no tag, which makes onMarkerClick ignore clicks on
            // it.
            if (!TextUtils.isEmpty(searchLatitude) && !TextUtils.isEmpty(searchLongitude)) {
                float searchLat = NumberUtils.parseFloat(searchLatitude);
                float searchLong = NumberUtils.parseFloat(searchLongitude);
                LatLng pos = new LatLng(searchLat, searchLong);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(pos);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_center_location));
                huaweiMap.addMarker(markerOptions);
            }

            UiSettings uiSettings = huaweiMap.getUiSettings();
            uiSettings.setCompassEnabled(false);

            setMarkerClickListener();
            setMapClickListener();

            scheduleBoundsFit();

            // Without location permission the method stops here, so neither the my-location layer
            // nor the camera idle listener is set, and zoom changes then never hide the pager.
            if (!PermissionUtils.hasPermission(currentActivity)) {
                return;
            }

            huaweiMap.setMyLocationEnabled(true);

            setCameraIdleListener();
        }
    }

    /**
     * Pads the bounds by 150 pixels. Any exception from building the bounds or animating is
     * logged, and the camera is left where it is.
     */
    private void fitBoundsToMarkers() {
        try {
            huaweiMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 150));
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Reacts only to zoom changes, not pans. A zoom change hides the pager and redraws the
     * selected marker plain. For the first two such changes (refreshCount 0 and 1) the pager is
     * shown again and the first marker is highlighted as number 1. From the third zoom change on,
     * the pager stays hidden until a marker click or a page swipe.
     */
    private void onCameraIdle() {

        CameraPosition cameraPosition = huaweiMap.getCameraPosition();

        if (lastZoom != cameraPosition.zoom) {

            lastZoom = cameraPosition.zoom;
            pagerVisible = false;
            viewPager.setVisibility(View.INVISIBLE);

            if (selectedMarker != null) {
                Bitmap bitmap = createMarkerBitmap((int) selectedMarker.getTag(), false);
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }

            if (refreshCount < 2) {

                refreshCount++;
                pagerVisible = true;
                viewPager.setVisibility(View.VISIBLE);

                // If the first result had no coordinate, its entry is a null placeholder and no
                // marker is reselected.
                Marker marker = markers.isEmpty() ? null : markers.get(0);

                if (marker != null) {

                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(1, true)));
                    marker.setTag(1);
                    selectedMarker = marker;
                }
            }
        }
    }

    /**
     * Hides the cards and draws the selected marker plain; selectedMarker still refers to that
     * marker afterwards.
     */
    private void onMapClick(LatLng latLng) {

        pagerVisible = false;
        viewPager.setVisibility(View.INVISIBLE);

        if (selectedMarker != null) {
            Bitmap bitmap = createMarkerBitmap((int) selectedMarker.getTag(), false);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    /**
     * Tag n maps to list index n-1, e.g. tag 3 selects pager page 2. A click on the already
     * selected marker changes nothing. Returning false lets the map run its default marker click
     * handling.
     */
    private boolean onMarkerClick(Marker marker) {

        // Only an untagged marker, such as the search-position one, reaches this branch; returning
        // true consumes the click.
        if (marker.getTag() == null) {
            return true;
        }

        int index = ((int) marker.getTag()) - 1;

        for (int i = 0; i < markers.size(); i++) {

            Marker m = markers.get(i);

            if (m != null) {
                if (marker == selectedMarker) {
                    // Do nothing
                } else if (i == index) {

                    // When this changes the page, the page listener's selectMarker call redraws
                    // the old marker plain; this method then sets the z-order and the new
                    // highlighted icon.
                    viewPager.setCurrentItem(i);

                    if (!pagerVisible) {
                        pagerVisible = true;
                        viewPager.setVisibility(View.VISIBLE);
                    }

                    if (selectedMarker != null) {
                        selectedMarker.setZIndex(0);
                    }
                    selectedMarker = m;
                    selectedMarker.setZIndex(1);

                    int tag = (int) selectedMarker.getTag();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(tag, true)));
                }
            }
        }

        return false;
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        this.huaweiMap = map;
        if (restaurants != null) {
            setupMap(restaurants);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    /**
     * Waits 2000 ms on the UI handler before fitting the camera to all marker points.
     */
    public final void scheduleBoundsFit() {

        uiHandler.postDelayed(() -> {
            fitBoundsToMarkers();
        }, 2000);
    }

    public final void setMarkerClickListener() {
        huaweiMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    public final void setMapClickListener() {
        huaweiMap.setOnMapClickListener(this::onMapClick);
    }

    public final void setCameraIdleListener() {
        huaweiMap.setOnCameraIdleListener(() -> {
            onCameraIdle();
        });
    }

    /**
     * Driven by pager swipes. The current marker is first redrawn plain. Then the marker at
     * position gets the highlighted icon with number position+1 and z-index 1, and the old one
     * drops to z-index 0. A null placeholder at position leaves no marker highlighted.
     */
    public final void selectMarker(int position) {

        if (markers != null && !markers.isEmpty()) {

            if (selectedMarker != null) {
                int tag = (int) selectedMarker.getTag();
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(tag, false)));
            }

            for (int i = 0; i < markers.size(); i++) {

                Marker m = markers.get(i);

                if (m != null) {
                    if (i == position) {
                        if (m != selectedMarker) {
                            int tag = i + 1;
                            m.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(tag, true)));
                            if (selectedMarker != null) {
                                selectedMarker.setZIndex(0);
                            }
                            selectedMarker = m;
                            m.setZIndex(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural wrap-content size, lays it out
     * at the origin and returns its drawing cache as the marker image.
     */
    public Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        return view.getDrawingCache();
    }

    /**
     * Inflates the highlighted or plain marker layout and writes the number into it; e.g. the
     * third result, highlighted, gives the highlighted layout showing 3.
     */
    public final Bitmap createMarkerBitmap(int number, boolean isCurrent) {

        View markerView;

        TextView markerNum;

        if (isCurrent) {
            markerView = View.inflate(getActivity(), R.layout.bizsearch_current_location_icon, null);
            markerNum = markerView.findViewById(R.id.current_restaurant_indicator_num);
        } else {
            markerView = View.inflate(getActivity(), R.layout.bizsearch_location_icon, null);
            markerNum = markerView.findViewById(R.id.restaurant_indicator_num);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markerView.setLayoutParams(params);

        markerNum.setText(NumberUtils.valueToString(number));

        return viewToBitmap(markerView);
    }

    public final void initViewPager() {

        viewPager = findViewById(R.id.map_restaurant_view_pager);

        MapRestaurantViewPagerAdapter adapter = new MapRestaurantViewPagerAdapter(getActivity(), restaurants);
        adapter.setBookingParams(startDate, adultCount, childCount);
        // With no start date passed (0), the cards run in check-availability mode instead of using
        // a booking date.
        adapter.setCheckAvailabilityMode(startDate == 0);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Ignore
            }

            @Override
            public void onPageSelected(int position) {

                // A swipe while the pager is hidden makes it visible again before the matching
                // marker is highlighted.
                if (!pagerVisible) {
                    viewPager.setVisibility(View.VISIBLE);
                }

                selectMarker(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Ignore
            }
        });
    }

    public final void readIntentExtras() {

        Intent intent = getIntent();

        if (intent != null) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                // Defaults when a key is absent: no start date (0), two adults, no children.
                startDate = bundle.getLong("aldano_selected_start_date", 0L);

                adultCount = bundle.getInt("aldano_selected_adult_number_of", 2);

                childCount = bundle.getInt("aldano_selected_child_number_of", 0);

                searchLatitude = bundle.getString("search_position_latitude");
                searchLongitude = bundle.getString("search_position_longitude");

                Serializable serializable = bundle.getSerializable("search_result_gaode_map_list_info");

                // The element type is not checked here. Every element is assumed to be a
                // AldanoSearchResultItemBean.
                if (serializable instanceof ArrayList) {
                    ArrayList<AldanoSearchResultItemBean> data = (ArrayList<AldanoSearchResultItemBean>) serializable;
                    addValidRestaurants(data);
                }
            }
        }
    }

    public final void addValidRestaurants(List<AldanoSearchResultItemBean> data) {

        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                AldanoSearchResultItemBean r = data.get(i);

                // Skip non-reservable restaurants without usable coordinates
                if (TextUtils.equals(r.getVendor_type(), "non-reservable")) {
                    // A coordinate string of "0" counts as missing, the same as an empty one.
                    if (TextUtils.isEmpty(r.getLatitude()) || TextUtils.isEmpty(r.getLongtitude()) || "0".equalsIgnoreCase(r.getLatitude()) || "0".equalsIgnoreCase(r.getLongtitude())) {
                        continue;
                    }
                }

                // Entries of other vendor types are kept even without coordinates; they later get
                // a null placeholder in markers and so no pin.
                restaurants.add(r);
            }
        }
    }

    public final void initMapFragment() {

        // The SDK is initialised before the fragment is created. commitNowAllowingStateLoss
        // attaches the fragment at once, so getMapAsync runs on an added fragment and onMapReady
        // on this activity receives the map.
        MapsInitializer.initialize(this);
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.search_result_map_layout, supportMapFragment, "search_result_huawei_map");
        fragmentTransaction.commitNowAllowingStateLoss();

        supportMapFragment.getMapAsync(this);
    }

    /**
     * Each point also widens the bounds used by the delayed camera fit. The first result gets the
     * highlighted icon and z-index 1 and becomes selectedMarker, matching the pager's initial page
     * 0. The others are drawn plain with number i+1. If the first result has no coordinate, no
     * marker starts selected.
     */
    public final void addMarkers(List<AldanoSearchResultItemBean> data) {

        for (int i = 0; i < data.size(); i++) {

            AldanoSearchResultItemBean r = data.get(i);

            // Create checkpoint
            LatLng checkpoint = toLatLng(r);

            if (checkpoint != null) {

                boundsBuilder.include(checkpoint);

                // Add marker
                MarkerOptions options = new MarkerOptions().position(checkpoint);

                if (i != 0) {
                    options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(i + 1, false)));
                } else {
                    options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(i + 1, true)));
                }

                Marker marker = null;

                if (huaweiMap != null) {
                    marker = huaweiMap.addMarker(options);
                    // Tag i+1 is the number shown on the icon and lets onMarkerClick map the
                    // marker back to index i.
                    marker.setTag(i + 1);
                    markers.add(marker);
                }

                if (i == 0 && marker != null) {
                    selectedMarker = marker;
                    marker.setZIndex(1f);
                }
            }
        }
    }

    @Nullable
    public final LatLng toLatLng(AldanoSearchResultItemBean restaurant) {

        if (restaurant == null) {
            markers.add(null);
            return null;
        }

        String lat = null;
        String lng = null;

        CoordinateBean coordinateBean = restaurant.getCoordinate();

        if (coordinateBean != null) {
            CoordinateBean.Coordinate google = coordinateBean.getGoogle();
            if (google != null) {
                lat = NumberUtils.valueToString(google.getLatitude());
                lng = NumberUtils.valueToString(google.getLongtitude());
            }
        }

        // A null placeholder keeps marker positions aligned with the view pager pages.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            markers.add(null);
            return null;
        }

        float latitude;
        float longitude;

        try {
            latitude = NumberUtils.parseFloat(lat);
            longitude = NumberUtils.parseFloat(lng);
        } catch (NumberFormatException e) {
            markers.add(null);
            LogUtils.logThrowable(e);
            return null;
        }

        return new LatLng(latitude, longitude);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (huaweiMap != null) {
            if (PermissionUtils.hasPermission(currentActivity)) {
                huaweiMap.setMyLocationEnabled(false);
            }
        }
    }
}
