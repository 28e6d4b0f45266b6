/*
 * Feeds a horizontal strip of highlight cards on the restaurant detail screen from booking-deal
 * items. setData replaces the list and redraws it, and SlideViewHolder binds every item as one
 * view type. Each card loads the item's image with a placeholder and sets its title. Like the
 * deals strip, only the first and last cards get a 16dp outer margin.
 */
package com.aldano.gui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.BookingDealsBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.List;

/**
 * 顶部的可横向滑动的UI适配器
 */

public class AldanoRestaurantHightLightAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {
    private AldanoRestaurantDetailActivity activity;

    public AldanoRestaurantHightLightAdapter(AldanoRestaurantDetailActivity activity) {
        this.activity = activity;
        // Registers SlideViewHolder as view type 1 and passes the activity, which the holder's
        // constructor takes.
        setViewHolderClass(1, this, SlideViewHolder.class, activity);
    }


    public void setData(List<BookingDealsBean.BookingDealsResult> slideData) {
        setList(slideData);
        notifyDataSetChanged();
    }


    @Override
    protected int getDataItemViewType(int position) {
        return 1;
    }

    public class SlideViewHolder extends BaseRecycleAdapter.BaseViewHolder<BookingDealsBean.BookingDealsResult> {
        ImageView iv;
        TextView title;
        TextView desp;

        AldanoRestaurantDetailActivity activity;

        public SlideViewHolder(AldanoRestaurantDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void customInit(View rootView) {
            iv = rootView.findViewById(R.id.activity_restaurant_detail_hightlight_imageview);
            title = rootView.findViewById(R.id.activity_restaurant_detail_hightlight_texttitle);
            desp = rootView.findViewById(R.id.activity_restaurant_detail_hightlight_textdesp);
            AldanoUtils.applyFont(activity, title, R.font.opensans_bold);
            AldanoUtils.applyFont(activity, desp, R.font.opensans_semibold);
            // The root view is tagged "hightlight" for each card this holder creates.
            rootView.setTag("hightlight");
        }

        @Override
        public void showData(final int position, final BookingDealsBean.BookingDealsResult bookingDealsResult) {
            // Image loading is skipped when DialogUtils.isActivityIllegal reports the activity.
            // The title and margins are still set.
            if (!DialogUtils.isActivityIllegal(activity)) {
                ImageLoader.with(activity)
                        .load(bookingDealsResult.getImage())
                        .placeholder(R.drawable.restaurant_placeholder)
                        .into(iv);
            }

            title.setText(bookingDealsResult.getTitle());
            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // The copy takes only width and height, so margins start at zero. For 4 cards,
            // position 0 gets a 16dp left margin, position 3 a 16dp right margin, and positions 1
            // and 2 none.
            ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(layoutParams);
            if (position == 0) {
                layoutParams1.leftMargin = ViewUtils.dp2Px(activity, 16);
            } else if (position == getItemCount() - 1) {
                layoutParams1.rightMargin = ViewUtils.dp2Px(activity, 16);
            } else {
                layoutParams1.rightMargin = 0;
                layoutParams1.leftMargin = 0;
            }
            mCurrentView.setLayoutParams(layoutParams1);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_restaurant_hightlight_slidevoucher;
        }
    }

}
