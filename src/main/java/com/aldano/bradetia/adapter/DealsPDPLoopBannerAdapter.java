/*
 * Builds the pages of a looping banner from a list of image URL strings. A page view is inflated
 * only when none is handed in for reuse. Each image is loaded with rounded corners of radius 8 and
 * a placeholder drawable, and page clicks go to the listener passed to the parent adapter.
 */
package com.aldano.bradetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.component.wigets.view.ShadeImageView;
import com.aldano.component.wigets.view.loopview.LoopPagerAdapter;

import com.aldano.bradetia.R;

import java.util.List;

public class DealsPDPLoopBannerAdapter extends LoopPagerAdapter<String> {

    public DealsPDPLoopBannerAdapter(List<String> dataList, OnPageClickListener<String> onPageClickListener) {
        super(dataList, onPageClickListener, true);
    }

    @Override
    public View createItemView(String item, int position, View convertView, ViewGroup parentView) {
        // A recycled page view is reused, and a new one is inflated only when none is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.bradetia_product_detail_banner_item_view, null);
        }
        // A null URL skips loading, so a recycled view keeps the image it showed before.
        if (item != null) {
            ShadeImageView shadeImageView = convertView.findViewById(R.id.iv_banner_item);
            shadeImageView.setShadeRadius(8);
            shadeImageView.loadImage(item, 8, null, R.drawable.collection_placeholder);
        }
        return convertView;
    }
}
