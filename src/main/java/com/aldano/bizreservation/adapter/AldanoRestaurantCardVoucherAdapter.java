/*
 * Renders deal records as slide cards from the shared card layout, using one holder registered
 * under view type 1 for every position. updateDeals swaps in a new list and redraws all cards.
 * Each bind first tints the card by deal type, then fills title, subtitle, day and timing into
 * separate views. Last, it sets margins so the first and last cards sit 16dp from the edges.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.AutoResizeTextView;


import java.util.List;

import app.util.DisplayUtils;

public class AldanoRestaurantCardVoucherAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {

    public AldanoBaseActivity activity;

    public AldanoRestaurantCardVoucherAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        // Pairs view type 1 with SlideViewHolder, and getDataItemViewType returns 1 for every
        // position.
        registerViewHolder(1, this, SlideViewHolder.class);
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so all visible cards rebind.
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
        public AutoResizeTextView titleTextView;
        public AutoResizeTextView subTitleTextView;
        public TextView termsTextView;
        public TextView dayTextView;
        public TextView hoursTextView;
        public View browView;


        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_activity_restaurant_detail_slidevoucher;
        }


        @Override
        public void customInit(View itemView) {
            titleTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_title);
            subTitleTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_subtitle);
            dayTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            hoursTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_hours);
            termsTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_terms);
            browView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_brow);

            // The title may shrink no lower than 20sp and the subtitle no lower than 6sp,
            // converted to pixels.
            titleTextView.setMinTextSize(DisplayUtils.spToPx(activity, 20));
            subTitleTextView.setMinTextSize(DisplayUtils.spToPx(activity, 6));
            // Marks item views from this adapter with the tag "saving"; nothing in this file reads
            // it.
            itemView.setTag("saving");

        }

        @Override
        public void showData(int position, BookingDealsBean.BookingDealsResult itemData) {
            if (itemData == null) {
                return;
            }
            // Promo code takes precedence over voucher, and the fallback covers every other type.
            // Because each branch resets both colours, reused holders never carry over an earlier
            // tint.
            if (AldanoCommonUtils.isPromoCode(itemData.getType())) {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_red);
                titleTextView.setTextColor(ContextCompat.getColor(activity,R.color.aldanoDarkRed));
            } else if (AldanoCommonUtils.isVoucherType(itemData.getType())) {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_blue);
                titleTextView.setTextColor(ContextCompat.getColor(activity,R.color.aldanoDarkOrange));
            } else {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_yellow);
                titleTextView.setTextColor(ContextCompat.getColor(activity,R.color.aldanoLoyaltyBlue));
            }

            titleTextView.setText(itemData.getTitle());
            subTitleTextView.setText(itemData.getSub_title());
            // Day and timing go into their own views exactly as the bean returns them, with no
            // formatting.
            dayTextView.setText(itemData.getDay());
            hoursTextView.setText(itemData.getTiming());
            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // The copied params keep width and height with zero margins. Only the first position
            // gets a 16dp left margin and only the last gets a 16dp right margin; with one item,
            // only the left margin applies.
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
