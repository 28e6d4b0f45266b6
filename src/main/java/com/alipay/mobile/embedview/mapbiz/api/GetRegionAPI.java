/*
 * Answers the getRegion call with the map's currently visible bounds. The bounds are returned as
 * southwest and northeast corner points, read from the projection's visible region.
 */
package com.alipay.mobile.embedview.mapbiz.api;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.model.AdapterLatLng;
import com.alipay.mobile.apmap.model.AdapterLatLngBounds;
import com.alipay.mobile.embedview.callback.H5JsCallback;
import com.alipay.mobile.embedview.mapbiz.data.Point;
import com.alipay.mobile.embedview.mapbiz.ui.H5MapContainer;

public class GetRegionAPI extends H5MapAPI {

    @Override
    public void call(H5MapContainer container, JSONObject data, H5JsCallback callback) {
        try {
            AdapterAMap map = container.getMap();
            // A missing map is answered with error 3 but is only logged. Unlike a thrown error, it
            // is not sent to the report controller.
            if (map == null) {
                callback.sendError(3, "unknown");
                RVLogger.e("H5EmbedMapView", "map is null");
                return;
            }
            // A null anywhere along this call chain throws and lands in the catch below.
            AdapterLatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds();
            AdapterLatLng southwest = bounds.southwest();
            AdapterLatLng northeast = bounds.northeast();
            JSONObject result = new JSONObject();
            // Only latitude and longitude are copied from each corner, into the module's own Point
            // type.
            result.put("southwest", new Point(southwest.getLatitude(), southwest.getLongitude()));
            result.put("northeast", new Point(northeast.getLatitude(), northeast.getLongitude()));
            callback.sendBridgeResult(result);
        } catch (Throwable th) {
            callback.sendError(3, "unknown");
            RVLogger.e("H5EmbedMapView", th);
            container.reportController.reportJsApiError("getRegion", -1, th.getMessage());
        }
    }
}
