// Stand-in for Huawei Map Kit (com.huawei.hms:maps, not served by the registry here): the members
// the app calls; markers are kept by HuaweiMap and drawn by SupportMapFragment's plain renderer.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.hms.maps.HuaweiMap;

/** A placed marker; changing its icon or z-index redraws the map. */
public final class Marker {
    private final LatLng position;
    private final HuaweiMap map;
    private BitmapDescriptor icon;
    private Object tag;
    private float zIndex;

    public Marker(MarkerOptions options, HuaweiMap map) {
        this.position = options.position;
        this.icon = options.icon;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.invalidate();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.invalidate();
    }

    public float getZIndex() {
        return zIndex;
    }

    /** The icon as a bitmap; a resource icon is drawn from its drawable at its own size. */
    public Bitmap getIconBitmap(View view) {
        if (icon == null) return null;
        if (icon.bitmap != null || icon.resourceId == 0) return icon.bitmap;
        Drawable d = view.getContext().getDrawable(icon.resourceId);
        int w = Math.max(d.getIntrinsicWidth(), 24), h = Math.max(d.getIntrinsicHeight(), 24);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
