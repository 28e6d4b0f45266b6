/*
 * Binds a list of deal records into slide cards, using one holder registered under view type 1 for
 * every position. The activity passed to the constructor supplies colours, resources and unit
 * conversion to the holder. Callers push new data through updateDeals, which replaces the items
 * and redraws every card. Each bind fills the title and subtitle, builds one day-and-timing line,
 * tints the card by deal type and sets margins from the item's position.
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

import app.util.AppUtils;
import app.util.DisplayUtils;

public class AldanoRestaurantAldanoDollarsAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {

    public final AldanoBaseActivity activity;

    public AldanoRestaurantAldanoDollarsAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        // Pairs view type 1 with SlideViewHolder, and getDataItemViewType returns the same 1 for
        // every position, so each item uses this holder.
        registerViewHolder(1, this, SlideViewHolder.class);
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible card rebinds at
     * once.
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
        public View browView;
        public TextView termsTextView;
        public TextView dayTextView;
        public TextView hours;

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_activity_restaurant_detail_slidevoucher;
        }


        @Override
        public void customInit(View itemView) {
            titleTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_title);
            subTitleTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_subtitle);
            dayTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            termsTextView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_terms);
            browView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_brow);
            hours = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_hours);
            // The day line's colour is set once per holder, because showData never changes it.
            dayTextView.setTextColor(ContextCompat.getColor(activity,R.color.aldanoTextOrange));

            // Lets the auto-resizing title shrink down to 14sp and the subtitle down to 6sp, both
            // converted to pixels for the current display.
            titleTextView.setMinTextSize(DisplayUtils.spToPx(activity, 14));
            subTitleTextView.setMinTextSize(DisplayUtils.spToPx(activity, 6));
            itemView.setTag("redeem");
        }

        @Override
        public void showData(int position, BookingDealsBean.BookingDealsResult itemData) {

            if (itemData == null){
                return;
            }
            // INVISIBLE rather than GONE hides the hours view but keeps its space in the layout,
            // since the timing appears in the day line instead.
            hours.setVisibility(View.INVISIBLE);
            titleTextView.setText(itemData.getTitle());
            subTitleTextView.setText(itemData.getSub_title());
            // Example: day "Mon" and timing "6pm" give "Mon 6pm"; each part goes through
            // AppUtils.nullToEmpty before it is formatted.
            dayTextView.setText(String.format("%s %s", AppUtils.nullToEmpty(itemData.getDay()), AppUtils.nullToEmpty(itemData.getTiming())));

            // The promo-code check runs before the voucher check, so a type that both accept gets
            // the red styling. Every branch sets both the brow and the title colour, so a recycled
            // holder never keeps the previous item's tint.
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

            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // This copy is built from plain LayoutParams, so it keeps width and height with all
            // margins at zero. Example with three items: position 0 gets a 16dp left margin,
            // position 1 gets none, position 2 gets a 16dp right margin. A single item gets only
            // the left margin, because the first branch wins.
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
