/*
 * Supplies the view shown for a map marker's callout. getInfoWindow reads the Marker data attached
 * to the marker and picks one of three paths. With no custom callout it uses the default
 * title/snippet window. When the callout defines a layout, the view comes from the container's
 * layout controller. Otherwise it inflates one of three layouts chosen by callout type and fills
 * them with rich text from RichTextInfo. getInfoContents always returns null, so the whole window
 * comes from getInfoWindow.
 */
package com.alipay.mobile.embedview.mapbiz.core.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.griver.map.R;
import com.alibaba.griver.ui.ant.text.AUIconView;
import com.alipay.mobile.apmap.AdapterAMap;
import com.alipay.mobile.apmap.model.AdapterMarker;
import com.alipay.mobile.embedview.mapbiz.data.CustomCallout;
import com.alipay.mobile.embedview.mapbiz.data.Marker;
import com.alipay.mobile.embedview.mapbiz.data.RichTextInfo;
import com.alipay.mobile.embedview.mapbiz.ui.H5MapContainer;

import java.util.List;

@SuppressLint("DeprecatedSdkApiDetector")
public class InfoWindowAdapter extends H5MapController implements AdapterAMap.AdapterInfoWindowAdapter {

    public InfoWindowAdapter(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Returns null when the 2D SDK is in use and the config asks for a null window.
     */
    public final View getDefaultInfoWindow(AdapterMarker marker) {
        if (mMapContainer.is2dMapSdk() && mMapContainer.configController.isMapInfoWindow2DUseNull()) {
            return null;
        }
        View infoWindow = null;
        try{
            Context context = mMapContainer.getContext();
            // The layout root is cast to LinearLayout below and set vertical, so the title sits
            // above the snippet.
            infoWindow = LayoutInflater.from(context).inflate(R.layout.griver_map_default_callout_layout, null);
            TextView title = new TextView(context);
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            TextView snippet = new TextView(context);
            snippet.setTextColor(Color.BLACK);
            snippet.setText(marker.getSnippet());
            ((LinearLayout)infoWindow).setOrientation(LinearLayout.VERTICAL);
            // When there is neither a title nor a snippet, null is returned and no window shows.
            if (TextUtils.isEmpty(marker.getTitle()) && TextUtils.isEmpty(marker.getSnippet())) {
                return null;
            }
            if (!TextUtils.isEmpty(marker.getTitle())) {
                ((LinearLayout)infoWindow).addView(title);
            }
            if (!TextUtils.isEmpty(marker.getSnippet())) {
                ((LinearLayout)infoWindow).addView(snippet);
            }
        }catch (Throwable t){
            // Reports the failure message. The view inflated so far is still returned; it may be
            // partly filled, or null if inflation itself failed.
            mMapContainer.reportController.reportException("InfoWindowAdapter#getDefaultWindow", t.getMessage());
        }

        return infoWindow;
    }

    @Override
    public View getInfoContents(AdapterMarker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(AdapterMarker marker) {
        Context context = mMapContainer.getContext();
        if (context == null) {
            return null;
        }
        // Markers with no attached object get the default title/snippet window.
        if (marker.getObject() == null) {
            return getDefaultInfoWindow(marker);
        }

        // The attached object is cast to Marker, so any other type here throws ClassCastException.
        Marker point = (Marker) marker.getObject();
        CustomCallout customCallout = point.customCallout;
        if (customCallout == null) {
            return getDefaultInfoWindow(marker);     // no custom callout show default callout
        }

        // A callout layout takes priority over the type. If the layout controller returns null,
        // the type-based layouts below are used instead.
        if (customCallout.layout != null) {
            View customLayout = mMapContainer.layoutController.layoutCustomCallout(context, marker, customCallout);
            if (customLayout != null) {
                return customLayout;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        // Type 3 uses the title style, and types 0 and 1 share the time layout. Every other value,
        // for example 2 or -1, gets the white style layout with only a description.
        int type = customCallout.type;
        if (type == 3) {
            View contentView = inflater.inflate(R.layout.griver_map_custom_callout_title_style_layout, null);
            TextView descTV = contentView.findViewById(R.id.custom_callout_desc);
            SpannableStringBuilder desc = RichTextInfo.getRichTextInfoString(customCallout.descList);
            // An empty description hides its view, while the sub-description is always set, even
            // when empty.
            if (TextUtils.isEmpty(desc)) {
                descTV.setVisibility(View.GONE);
            } else {
                descTV.setText(desc);
            }
            TextView subDescTV = contentView.findViewById(R.id.custom_callout_sub_desc);
            subDescTV.setText(RichTextInfo.getRichTextInfoString(customCallout.subDescList));
            return contentView;
        } else if (type != 0 && type != 1) {
            View contentView = inflater.inflate(R.layout.griver_map_custom_callout_white_style_layout, null);
            TextView descTV = contentView.findViewById(R.id.custom_callout_desc);
            descTV.setText(RichTextInfo.getRichTextInfoString(customCallout.descList));
            return contentView;
        } else {
            View contentView = inflater.inflate(R.layout.griver_map_custom_callout_layout, null);
            // Type 1 restyles the shared layout white; type 0 keeps the look it was inflated with.
            if (type == 1) {
                bindWhiteStyleCallout(context, contentView, customCallout.time, customCallout.descList);
            } else {
                bindTimeCallout(contentView, customCallout.time, customCallout.descList);
            }
            return contentView;
        }
    }

    /**
     * Fills in the time and the rich-text description. The time column and its split line are
     * shown only when time is non-empty, and both branches set visibility explicitly.
     */
    public final void bindTimeCallout(View contentView, String time, List<RichTextInfo> desc) {
        View leftLayout = contentView.findViewById(R.id.custom_callout_left_layout);
        View splitLine = contentView.findViewById(R.id.custom_callout_split_line);
        TextView timeTV = contentView.findViewById(R.id.custom_callout_left_value);
        TextView descTV = contentView.findViewById(R.id.custom_callout_right_desc);
        timeTV.setText(time);
        descTV.setText(RichTextInfo.getRichTextInfoString(desc));
        if (TextUtils.isEmpty(time)) {
            leftLayout.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same binding as bindTimeCallout, but first swaps the container background to the
     * white drawable. It then recolors the arrow, time, unit and split line from color resources,
     * which needs the Context for getResources().
     */
    public final void bindWhiteStyleCallout(Context context, View contentView, String time, List<RichTextInfo> desc) {
        contentView.findViewById(R.id.custom_callout_container).setBackgroundResource(R.drawable.griver_map_white_bg);
        TextView timeTV = contentView.findViewById(R.id.custom_callout_left_value);
        TextView descTV = contentView.findViewById(R.id.custom_callout_right_desc);
        TextView unitTV = contentView.findViewById(R.id.custom_callout_left_value_unit);
        AUIconView arrowTV = contentView.findViewById(R.id.custom_callout_right_arrow);
        arrowTV.setIconfontColor(context.getResources().getColor(R.color.griver_map_custom_callout_white_style_arrow_color));
        timeTV.setTextColor(context.getResources().getColor(R.color.griver_map_custom_callout_white_style_time_color));
        unitTV.setTextColor(context.getResources().getColor(R.color.griver_map_custom_callout_white_style_time_unit_color));
        timeTV.setText(time);
        descTV.setText(RichTextInfo.getRichTextInfoString(desc));

        View leftLayout = contentView.findViewById(R.id.custom_callout_left_layout);
        View splitLine = contentView.findViewById(R.id.custom_callout_split_line);
        splitLine.setBackgroundColor(context.getResources().getColor(R.color.griver_map_custom_callout_white_style_split_color));
        // An empty time hides the left column and split line, leaving only the description.
        if (TextUtils.isEmpty(time)) {
            leftLayout.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        }
    }
}
