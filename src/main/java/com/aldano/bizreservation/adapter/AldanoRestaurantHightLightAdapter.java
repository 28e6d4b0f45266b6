/*
 * Shows highlight deal records as slide cards with an image and a bold title, through one holder
 * registered under view type 1 and used for every position. updateDeals replaces the list and
 * redraws all cards. Fonts are applied once, when a holder is created. Each bind loads the image
 * only while the activity passes ActivityUtils.isActivityValid, sets the title and gives the first
 * and last cards a 16dp outer margin.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.framework.utils.ActivityUtils;


import java.util.List;

import app.glide.ImageLoader;

import app.util.AppUtils;
import app.util.DisplayUtils;

public class AldanoRestaurantHightLightAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {

    public AldanoBaseActivity activity;

    public AldanoRestaurantHightLightAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        // Pairs view type 1 with SlideViewHolder, matching the constant returned by
        // getDataItemViewType.
        registerViewHolder(1, this, SlideViewHolder.class);
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, so every visible card rebinds.
     */
    public void updateDeals(List<BookingDealsBean.BookingDealsResult> mdealDatas) {
        setItems(mdealDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int position) {

        return 1;
    }

    public class SlideViewHolder extends BaseRecycleAdapter.BaseViewHolder<BookingDealsBean.BookingDealsResult> {
        public ImageView imageView;
        public TextView title;
        public TextView desp;

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_activity_restaurant_hightlight_slidevoucher;
        }


        @Override
        public void customInit(View itemView) {
            imageView = itemView.findViewById(R.id.activity_restaurant_detail_hightlight_imageview);
            title = itemView.findViewById(R.id.activity_restaurant_detail_hightlight_texttitle);
            desp = itemView.findViewById(R.id.activity_restaurant_detail_hightlight_textdesp);
            // Typefaces are set once per holder, since binding changes only text and images, not
            // styling.
            AppUtils.setTypeface(activity, title, AldanoConstant.opensansBoldFont);
            AppUtils.setTypeface(activity, desp, AldanoConstant.opensansSemiboldFont);
            itemView.setTag("hightlight");
        }

        @Override
        public void showData(int position, BookingDealsBean.BookingDealsResult itemData) {
            // When the activity check fails, no load starts, so a recycled holder keeps the image
            // it showed before.
            if (ActivityUtils.isActivityValid(activity)) {
                ImageLoader.with(activity)
                        .load(itemData.getImage())
                        .placeholder(R.drawable.collection_placeholder)
                        .into(imageView);
            }
            title.setText(itemData.getTitle());
            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // The copy keeps width and height with zero margins. Position 0 gets a 16dp left
            // margin, the last position gets a 16dp right margin, and middle cards get none; a
            // lone card gets only the left margin.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            if (position == 0) {
                int left = DisplayUtils.dpToPx(activity, 16);
                marginLayoutParams.leftMargin = left;
            } else if (position == getItemCount() - 1) {
                int right = DisplayUtils.dpToPx(activity, 16);
                marginLayoutParams.rightMargin = right;
            } else {
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.leftMargin = 0;
            }
            mCurrentView.setLayoutParams(marginLayoutParams);
        }
    }
}
