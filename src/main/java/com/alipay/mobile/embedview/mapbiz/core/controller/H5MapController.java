/*
 * Base for map controllers: it stores the given map container, which subclasses reach through
 * mMapContainer or getMapContainer().
 */
package com.alipay.mobile.embedview.mapbiz.core.controller;

import com.alipay.mobile.embedview.mapbiz.ui.H5MapContainer;

public abstract class H5MapController {

    public H5MapContainer mMapContainer;

    public H5MapController(H5MapContainer mapContainer) {
        mMapContainer = mapContainer;
    }

    public H5MapContainer getMapContainer() {
        return mMapContainer;
    }
}
