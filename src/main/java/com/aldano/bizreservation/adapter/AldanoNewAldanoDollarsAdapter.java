/*
 * Shows booking deals as horizontally arranged cards. updateDeals swaps in a new list and redraws
 * every card. Each card shows the deal's title, subtitle, day and timing. Its accent strip and
 * title colour are chosen from the deal type, with promo codes first, then vouchers, then any
 * other type. The first and last cards get extra outer margins, and the activity passed to the
 * constructor supplies the colours and sp/dp conversions.
 */
package com.aldano.bizreservation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import app.util.AppUtils;
import app.util.DisplayUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.AutoResizeTextView;

import resources.R;

import java.util.List;

public class AldanoNewAldanoDollarsAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {
    @Override
    public int getDataItemViewType(int position) {
        // Always 1, the only view type the constructor registers.
        return 1;
    }

    /**
     * Used for colour lookups and unit conversions in every holder, so it is set in the
     * constructor before any holder is registered.
     */
    public final AldanoBaseActivity activity;

    public void updateDeals(List<BookingDealsBean.BookingDealsResult> deals) {
        // Replaces the whole list and then redraws all cards, since no finer change notification
        // is sent.
        setItems(deals);
        notifyDataSetChanged();
    }

    public class SlideViewHolder extends BaseViewHolder<BookingDealsBean.BookingDealsResult> {
        public AutoResizeTextView titleTextView;
        public AutoResizeTextView subTitleTextView;
        public TextView dayTextView;
        public TextView termsTextView;
        public View browView;
        public TextView hours;

        @Override
        public void customInit(View view) {
            titleTextView = view.findViewById(R.id.activity_restaurant_detail_dealslide_title);
            subTitleTextView = view.findViewById(R.id.activity_restaurant_detail_dealslide_subtitle);
            dayTextView = view.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            termsTextView = view.findViewById(R.id.activity_restaurant_detail_dealslide_terms);
            browView = view.findViewById(R.id.activity_restaurant_detail_dealslide_brow);
            hours = view.findViewById(R.id.activity_restaurant_detail_dealslide_hours);

            // These settings are fixed for the holder's lifetime. The day colour is set once here,
            // and the auto-resize text may shrink down to 14sp for the title and 6sp for the
            // subtitle.
            dayTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlack));
            titleTextView.setMinTextSize(DisplayUtils.spToPx(activity, 14.0F));
            subTitleTextView.setMinTextSize(DisplayUtils.spToPx(activity, 6.0F));
            view.setTag("redeem");
        }

        @Override
        public void showData(int position, BookingDealsBean.BookingDealsResult bookingDealsResult) {
            // A null deal leaves the card showing whatever it was last bound to.
            if (bookingDealsResult == null) {
                return;
            }
            hours.setVisibility(View.INVISIBLE);
            titleTextView.setText(bookingDealsResult.getTitle());
            subTitleTextView.setText(bookingDealsResult.getSub_title());
            // Day and timing are joined with one space, for example "Mon 18:00".
            dayTextView.setText(String.format("%s %s", AppUtils.nullToEmpty(bookingDealsResult.getDay()), AppUtils.nullToEmpty(bookingDealsResult.getTiming())));

            // The checks run in order, so a type counted as both a promo code and a voucher gets
            // the promo colours. Any other type falls through to the yellow strip.
            if (AldanoCommonUtils.isPromoCode(bookingDealsResult.getType())) {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_red);
                titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoDarkRed));
            } else if (AldanoCommonUtils.isVoucherType(bookingDealsResult.getType())) {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_blue);
                titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoDarkOrange));
            } else {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_yellow);
                titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoDarkBlue));
            }

            ViewGroup.LayoutParams lp = mCurrentView.getLayoutParams();
            // Built from the current params, this copy keeps only width and height and so starts
            // with zero margins. Each position then sets only the side it needs.
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(lp);
            // With three cards, card 0 gets a 16dp left margin, card 2 a 16dp right margin and
            // card 1 neither. With one card, the position 0 branch wins, so it gets only the left
            // margin.
            if (position == 0) {
                marginParams.leftMargin = DisplayUtils.dpToPx(activity, 16.0F);
            } else if (position == getItemCount() - 1) {
                marginParams.rightMargin = DisplayUtils.dpToPx(activity, 16.0F);
            } else {
                marginParams.rightMargin = 0;
                marginParams.leftMargin = 0;
            }
            mCurrentView.setLayoutParams(marginParams);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_rdp_card;
        }
    }

    public AldanoNewAldanoDollarsAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        registerViewHolder(1, this, SlideViewHolder.class);
    }
}
