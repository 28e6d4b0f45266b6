/*
 * Supplies the banner carousel pages from a list of image URL strings. The loop pager base class
 * gets the data, the click listener and a true flag, then calls createItemView for each page,
 * which reuses or inflates the common banner item view and loads the URL into its shaded image.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.component.wigets.view.ShadeImageView;
import com.aldano.component.wigets.view.loopview.LoopPagerAdapter;

import java.util.List;

public class AldanoMerchantDetailBannerAdapter extends LoopPagerAdapter<String> {

    public AldanoMerchantDetailBannerAdapter(List<String> data, LoopPagerAdapter.OnPageClickListener<String> onPageClickListener) {
        super(data, onPageClickListener, true);
    }

    @Override
    public View createItemView(String bannerData, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_banner_item_view, null);
        }

        // A null entry leaves the view untouched, so a recycled view keeps the image it last
        // showed.
        if (null != bannerData) {
            ShadeImageView imgView = convertView.findViewById(R.id.iv_banner_item);
            //set image
            imgView.loadImage(bannerData, null);
        }

        return convertView;
    }


}
