/*
 * Feeds a horizontal strip of booking-deal cards on the restaurant detail screen. setData replaces
 * the list and redraws it. Every item uses one view type, bound by SlideViewHolder: customInit
 * finds the views and sets fonts once per holder, and showData fills text and colours and sets the
 * margins for each position. The card's colour scheme follows the deal's type string, and only the
 * first and last cards get a 16dp outer margin, so the row is padded at its ends and not between
 * cards.
 */
package com.aldano.gui.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.BookingDealsBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.AutoResizeTextView;

import java.util.List;

/**
 * 顶部的可横向滑动的UI适配器
 */

public class AldanoRestaurantAldanoDollarsAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {
    private final AldanoRestaurantDetailActivity activity;

    public AldanoRestaurantAldanoDollarsAdapter(AldanoRestaurantDetailActivity activity) {
        this.activity = activity;
        // Ties view type 1 to SlideViewHolder and also hands over the activity, which matches the
        // holder's one-argument constructor.
        setViewHolderClass(1, this, SlideViewHolder.class, activity);
    }


    /**
     * Swaps in the whole list and calls notifyDataSetChanged, so every visible card is rebound. No
     * per-item diffing is done.
     */
    public void setData(List<BookingDealsBean.BookingDealsResult> slideData) {
        setList(slideData);
        notifyDataSetChanged();
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Always 1, the only type registered in the constructor.
        return 1;
    }

    public class SlideViewHolder extends BaseRecycleAdapter.BaseViewHolder<BookingDealsBean.BookingDealsResult> {
        TextView dayTextView;
        View browView;
        AutoResizeTextView titleTextView;
        AutoResizeTextView subTitleTextView;
        TextView termsTextView;
        TextView hours;
        AldanoRestaurantDetailActivity activity;

        public SlideViewHolder(AldanoRestaurantDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void customInit(View rootView) {
            titleTextView = rootView.findViewById(R.id.activity_restaurant_detail_dealslide_title);
            subTitleTextView = rootView.findViewById(R.id.activity_restaurant_detail_dealslide_subtitle);
            dayTextView = rootView.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            termsTextView = rootView.findViewById(R.id.activity_restaurant_detail_dealslide_terms);
            browView = rootView.findViewById(R.id.activity_restaurant_detail_dealslide_brow);
            hours = rootView.findViewById(R.id.activity_restaurant_detail_dealslide_hours);
            // The day/time line is always orange, whatever the deal type. Only the title colour
            // changes in showData.
            dayTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoTextOrange));

            // Sets the floors for auto-resizing: the title shrinks no smaller than 14sp and the
            // subtitle no smaller than 6sp, both converted to pixels for this activity.
            titleTextView.setMinTextSize(ViewUtils.sp2px(activity, 14));
            subTitleTextView.setMinTextSize(ViewUtils.sp2px(activity, 6));
            // termsTextView appears here and again in the regular-font call below. That later call
            // runs last.
            AldanoUtils.applyFont(activity, R.font.opensans_bold, titleTextView, termsTextView, dayTextView);
            AldanoUtils.applyFont(activity, R.font.opensans_semibold, subTitleTextView);
            AldanoUtils.applyFont(activity, R.font.opensans_regular, termsTextView);
            rootView.setTag("redeem");
        }

        @Override
        public void showData(final int position, final BookingDealsBean.BookingDealsResult bookingDealsResult) {
            // A null item returns early, so the recycled views keep whatever the previous item
            // bound.
            if (null == bookingDealsResult) {
                return;
            }

            // The hours view is hidden on every card, yet it keeps its space in the layout.
            hours.setVisibility(View.INVISIBLE);

            titleTextView.setText(bookingDealsResult.getTitle());
            subTitleTextView.setText(bookingDealsResult.getSub_title());
            // Joins day and timing with one space. For example, "Fri" and "6pm - 9pm" give "Fri
            // 6pm - 9pm".
            dayTextView.setText(String.format("%s %s", AldanoUtils.getString(bookingDealsResult.getDay()), AldanoUtils.getString(bookingDealsResult.getTiming())));
            // TextUtils.equals accepts null, so a missing type falls through to the yellow card
            // with black title.
            if (TextUtils.equals("promo_code", bookingDealsResult.getType())) {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_red);
                titleTextView.setTextColor(Color.parseColor("#DD0074"));
            } else if (TextUtils.equals("voucher", bookingDealsResult.getType())) {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_blue);
                titleTextView.setTextColor(Color.parseColor("#36C3D9"));
            } else {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_yellow);
                titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlack));
            }
            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // The MarginLayoutParams copy constructor takes only width and height from the base
            // params, so both margins start at zero before the branches below.
            ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(layoutParams);
            // For 3 items, position 0 gets a 16dp left margin, position 1 none, and position 2 a
            // 16dp right margin. With a single item, position 0 is also the last, but only the
            // left margin is set.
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
            return R.layout.activity_restaurant_detail_slidevoucher;
        }
    }

}
