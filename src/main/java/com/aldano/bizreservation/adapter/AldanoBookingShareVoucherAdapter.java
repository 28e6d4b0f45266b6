/*
 * Binds recommended vouchers into share rows, one layout for every row. The style passed to the
 * constructor is applied in customInit. Style 1 recolours the texts and swaps backgrounds once,
 * when the row's views are set up, rather than on every bind. showData builds the time line from
 * two options and builds the price texts from currency, amount and a symbol that comes from the
 * voucher's tax type. Compare-at price and discount are hidden together when a non-empty price
 * equals the compare-at price.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import com.aldano.bizreservation.bean.BookingShareRecommendVouchersBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


public class AldanoBookingShareVoucherAdapter extends BaseRecycleAdapter<BookingShareRecommendVouchersBean.RecommendVoucherBean>{
    /**
     * Fixed for the adapter's lifetime; customInit reads it, so changing it later does not affect
     * rows already created.
     */
    public int shareVoucherStyle;
    public AldanoBookingShareVoucherAdapter(int style) {
        this.shareVoucherStyle = style;
        registerViewHolder(0, this, VoucherViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int originalDataItemPosition) {

        return 0;
    }

    public class VoucherViewHolder extends BaseViewHolder<BookingShareRecommendVouchersBean.RecommendVoucherBean>{
        private TextView option1TextView;
        private TextView timeTextView;
        private TextView priceTextView;
        private TextView compareAtPriceTextView;
        private TextView discountTextView;

        private VoucherViewHolder() {}

        @Override
        public int createLayoutXml() {
            //引入你的item的layout
            return R.layout.bizreservation_activity_booking_share_voucher_item;
        }
        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            //findViewById等初始化
            Context context = parentView.getContext();
            // Kept local because it is needed only to change its background for style 1.
            RelativeLayout bagLayout = parentView.findViewById(R.id.booking_share_voucher_bg_relativelayout);
            option1TextView = parentView.findViewById(R.id.booking_share_voucher_option1_textview);
            timeTextView = parentView.findViewById(R.id.booking_share_voucher_time_textview);
            priceTextView = parentView.findViewById(R.id.booking_share_voucher_price_textview);
            compareAtPriceTextView = parentView.findViewById(R.id.booking_share_voucher_compare_at_price_textview);
            discountTextView = parentView.findViewById(R.id.booking_share_voucher_discount_textview);
            // The strike-through is set once per row. setFlags replaces all other paint flags on
            // this text view.
            compareAtPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Only style 1 changes colours and backgrounds; any other value keeps the layout's own
            // defaults.
            if(shareVoucherStyle == 1)
            {
                option1TextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoYellowb));
                timeTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlueyGrey));
                priceTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoWhite));
                compareAtPriceTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlueyGrey));
                discountTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoNightBlue));
                discountTextView.setBackgroundResource(R.drawable.around_bg_white_4r);
                bagLayout.setBackgroundResource(R.drawable.booking_confirm_share_voucher_bg);
            }
        }

        @Override
        public void showData(int position, BookingShareRecommendVouchersBean.RecommendVoucherBean dataItem) {
            //数据绑定
            option1TextView.setText(dataItem.getOption1());
            // Option 2 and option 3 are joined with one space, so "A" and "B" become "A B".
            timeTextView.setText(String.format("%s %s",dataItem.getOption2(),dataItem.getOption3()));

            String currency = dataItem.getCurrency();
            String price = dataItem.getPrice();
            String discountPrice = dataItem.getCompare_at_price();
            // The tax type is mapped to a suffix that is appended after both amounts.
            String symbol = AldanoCommonUtils.getStarRatingSymbol(dataItem.getTax_type());
            if(!TextUtils.isEmpty(price)) {
                // With currency "$" and price "20", the text is "$20" followed by the tax suffix;
                // an empty price leaves the text view unchanged.
                priceTextView.setText(String.format("%s%s%s", currency, price,symbol));
            }
            // The compare-at price and discount are hidden only when a non-empty price equals it;
            // in every other case, empty price included, the compare-at line is shown if it has a value.
            if(!TextUtils.isEmpty(price) && price.equals(discountPrice)){
                compareAtPriceTextView.setVisibility(View.GONE);
                discountTextView.setVisibility(View.GONE);
            }else{
                // The discount label is set and made visible only when its string is non-empty.
                if(!TextUtils.isEmpty(dataItem.getDiscount_str())){
                    discountTextView.setText(dataItem.getDiscount_str());
                    discountTextView.setVisibility(View.VISIBLE);
                }
                compareAtPriceTextView.setVisibility(TextUtils.isEmpty(discountPrice) ? View.GONE : View.VISIBLE);
                // An empty or null compare-at price leaves the struck-through line hidden.
                compareAtPriceTextView.setText(String.format("%s%s%s",currency,discountPrice,symbol));
            }
        }
    }
}
