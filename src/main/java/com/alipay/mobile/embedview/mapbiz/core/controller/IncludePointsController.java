/*
 * Moves or animates the map camera so a list of points is in view, then notifies the container's
 * render controller. A single point only recenters the camera. Several points are fitted into
 * bounds, with padding given in dp and converted to pixels by the container's metrics controller.
 */
package com.alipay.mobile.embedview.mapbiz.core.controller;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.AdapterCameraUpdate;
import com.alipay.mobile.apmap.AdapterCameraUpdateFactory;
import com.alipay.mobile.apmap.model.AdapterLatLngBounds;
import com.alipay.mobile.embedview.mapbiz.data.IncludePadding;
import com.alipay.mobile.embedview.mapbiz.data.Point;
import com.alipay.mobile.embedview.mapbiz.ui.H5MapContainer;

import java.util.List;

public class IncludePointsController  extends H5MapController {

    public IncludePointsController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Returns without touching the camera or notifying the render controller when the list is null
     * or empty or the map is not available.
     */
    public void setIncludePoints(List<Point> includePoints, IncludePadding padding, boolean isAnimate) {
        if (includePoints == null || includePoints.size() == 0) {
            return;
        }

        AdapterAMap map = mMapContainer.getMap();
        if (map == null) {
            return;
        }

        AdapterCameraUpdate update;
        // One point has no area to fit, so it becomes a plain center change and the padding
        // argument is ignored.
        if (includePoints.size() == 1) {
            update = AdapterCameraUpdateFactory.changeLatLng(includePoints.get(0).getLatLng(map));
        } else {
            AdapterLatLngBounds builder = new AdapterLatLngBounds(map);
            for (Point includePoint : includePoints) {
                builder.include(includePoint.getLatLng(map));
            }
            AdapterLatLngBounds bounds = builder.build();

            if (padding == null) {
                // Without explicit padding, all four sides get 48 dp; the (int) cast truncates, so
                // a converted 143.9 becomes 143.
                int defaultPadding = (int) mMapContainer.metricsController.convertDp(48);
                update = AdapterCameraUpdateFactory.newLatLngBounds(bounds, defaultPadding);
            } else {
                int l = (int) mMapContainer.metricsController.convertDp(padding.left);
                int r = (int) mMapContainer.metricsController.convertDp(padding.right);
                int t = (int) mMapContainer.metricsController.convertDp(padding.top);
                int b = (int) mMapContainer.metricsController.convertDp(padding.bottom);
                update = AdapterCameraUpdateFactory.newLatLngBoundsRect(bounds, l, r, t, b);
            }
        }

        if (update != null) {
            if (isAnimate) {
                map.animateCamera(update);
            } else {
                map.moveCamera(update);
            }
        } else {
            RVLogger.e("H5EmbedMapView", "no camera update for include points");
        }

        // Runs after the camera update is issued, and also when no update was produced.
        mMapContainer.renderController.onIncludePointsChange();
    }
}
