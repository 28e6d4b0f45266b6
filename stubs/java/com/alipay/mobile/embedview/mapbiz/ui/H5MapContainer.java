// Stand-in for the mini-program container SDK; not served by any registry.
package com.alipay.mobile.embedview.mapbiz.ui;

/** The map view embedded in a mini-program page. */
public class H5MapContainer {
}
