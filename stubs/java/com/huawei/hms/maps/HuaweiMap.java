// Stand-in for Huawei Map Kit (com.huawei.hms:maps, not served by the registry here): the members
// the app calls; markers are kept by HuaweiMap and drawn by SupportMapFragment's plain renderer.
package com.huawei.hms.maps;

import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The map's state: its markers, the shown bounds and zoom, and the listeners the app sets. */
public class HuaweiMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public final List<Marker> markers = new ArrayList<>();
    public LatLngBounds shownBounds;
    public boolean myLocationEnabled;
    public OnMarkerClickListener markerClickListener;
    public OnMapClickListener mapClickListener;
    public OnCameraIdleListener cameraIdleListener;
    private final UiSettings uiSettings = new UiSettings();
    private float zoom = 10f;
    View view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Shows the update's bounds at once; the zoom grows as the bounds narrow. */
    public void animateCamera(CameraUpdate update) {
        shownBounds = update.bounds;
        double span = Math.max(update.bounds.northeast.latitude - update.bounds.southwest.latitude,
                update.bounds.northeast.longitude - update.bounds.southwest.longitude);
        zoom = (float) Math.max(2, Math.min(20, Math.log(360 / Math.max(span, 1e-6)) / Math.log(2)));
        invalidate();
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    public CameraPosition getCameraPosition() {
        LatLng target = shownBounds == null ? new LatLng(0, 0) : shownBounds.getCenter();
        return new CameraPosition(target, zoom);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void invalidate() {
        if (view != null) view.invalidate();
    }
}
