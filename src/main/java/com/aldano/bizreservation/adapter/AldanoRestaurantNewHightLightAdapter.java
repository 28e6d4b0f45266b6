/*
 * Shows highlight deal records as slim cards, each with an image and a title, using one holder
 * under view type 1 for every position and no custom fonts. updateDeals swaps the list and redraws
 * everything. Each bind loads the image with a placeholder when the activity is valid, then sets
 * edge margins by position.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.framework.utils.ActivityUtils;


import java.util.List;

import app.glide.ImageLoader;

import app.util.DisplayUtils;

public class AldanoRestaurantNewHightLightAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {

    public AldanoBaseActivity activity;

    public AldanoRestaurantNewHightLightAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        // Pairs view type 1 with SlideViewHolder, and getDataItemViewType returns 1 for every
        // position.
        registerViewHolder(1, this, SlideViewHolder.class);
    }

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

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_new_hightlight_slidevoucher;
        }


        @Override
        public void customInit(View itemView) {
            imageView = itemView.findViewById(R.id.activity_restaurant_detail_hightlight_imageview);
            title = itemView.findViewById(R.id.activity_restaurant_detail_hightlight_texttitle);
            itemView.setTag("hightlight");
        }

        @Override
        public void showData(int position, BookingDealsBean.BookingDealsResult itemData) {
            // A failed activity check skips the load entirely, leaving whatever image the reused
            // holder last showed.
            if (ActivityUtils.isActivityValid(activity)) {
                ImageLoader.with(activity)
                        .load(itemData.getImage())
                        .placeholder(R.drawable.collection_placeholder)
                        .into(imageView);
            }
            title.setText(itemData.getTitle());
            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // Margins start at zero in this copy. For three cards, position 0 gets 16dp on the
            // left, position 2 gets 16dp on the right, and position 1 stays flush.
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
