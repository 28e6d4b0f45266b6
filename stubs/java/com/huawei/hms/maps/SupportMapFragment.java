// Stand-in for Huawei Map Kit (com.huawei.hms:maps, not served by the registry here): the members
// the app calls; markers are kept by HuaweiMap and drawn by SupportMapFragment's plain renderer.
package com.huawei.hms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view: a plain background with each marker's icon drawn at its place inside the shown
 * bounds (or all markers' bounds), in marker z-order. Tapping a marker or the map calls the
 * map's listeners. getMapAsync answers once the view is created.
 */
public class SupportMapFragment extends Fragment {
    private final HuaweiMap map = new HuaweiMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map.view != null) callback.onMapReady(map);
        else pending.add(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapView(inflater.getContext());
        return map.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
        pending.clear();
    }

    final class MapView extends View {
        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
        }

        float[] place(LatLng p, LatLngBounds b) {
            double h = Math.max(b.northeast.latitude - b.southwest.latitude, 1e-6);
            double w = Math.max(b.northeast.longitude - b.southwest.longitude, 1e-6);
            float pad = 0.1f;
            float x = (float) ((p.longitude - b.southwest.longitude) / w * (1 - 2 * pad) + pad) * getWidth();
            float y = (float) ((b.northeast.latitude - p.latitude) / h * (1 - 2 * pad) + pad) * getHeight();
            return new float[]{x, y};
        }

        LatLngBounds bounds() {
            if (map.shownBounds != null) return map.shownBounds;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker m : map.markers) builder.include(m.getPosition());
            return map.markers.isEmpty() ? null : builder.build();
        }

        List<Marker> inZOrder() {
            List<Marker> sorted = new ArrayList<>(map.markers);
            sorted.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
            return sorted;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            LatLngBounds b = bounds();
            if (b == null) return;
            for (Marker m : inZOrder()) {
                Bitmap icon = m.getIconBitmap(this);
                if (icon == null) continue;
                float[] xy = place(m.getPosition(), b);
                canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            LatLngBounds b = bounds();
            List<Marker> sorted = inZOrder();
            for (int i = sorted.size() - 1; b != null && i >= 0; i--) {
                Marker m = sorted.get(i);
                Bitmap icon = m.getIconBitmap(this);
                float[] xy = place(m.getPosition(), b);
                int half = icon == null ? 24 : icon.getWidth() / 2;
                int height = icon == null ? 48 : icon.getHeight();
                if (Math.abs(event.getX() - xy[0]) <= half && event.getY() <= xy[1] && event.getY() >= xy[1] - height) {
                    if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(m);
                    return true;
                }
            }
            if (map.mapClickListener != null && b != null) {
                double lat = b.northeast.latitude - event.getY() / Math.max(getHeight(), 1) * (b.northeast.latitude - b.southwest.latitude);
                double lng = b.southwest.longitude + event.getX() / Math.max(getWidth(), 1) * (b.northeast.longitude - b.southwest.longitude);
                map.mapClickListener.onMapClick(new LatLng(lat, lng));
            }
            return true;
        }
    }
}
