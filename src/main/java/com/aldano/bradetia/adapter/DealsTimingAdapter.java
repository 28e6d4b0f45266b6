/*
 * Binds voucher timing rows, each with a date, a time, a price or sold-out tag, an optional
 * discount, and a radio-style check image. showData picks one of two display states from the
 * sold-out flag, then sets the check image from the bean's selected flag. The adapter only
 * reflects those flags and never changes them. All colours and drawables come from the application
 * instance returned by Utils.getApp().
 */
package com.aldano.bradetia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.framework.utils.Utils;

import res.R;

public class DealsTimingAdapter extends BaseRecycleAdapter<DealsProductDetailBean.VoucherBean> {

    public DealsTimingAdapter() {
        registerViewHolder(0, this, TimingViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class TimingViewHolder extends BaseViewHolder<DealsProductDetailBean.VoucherBean> {

        private TextView date, time, discount, price, soldOutTag;
        private ImageView checkBox;

        private TimingViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_product_detail_timings_item;
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            checkBox = (ImageView) parentView.findViewById(R.id.product_detail_timing_check_box);
            date = (TextView) parentView.findViewById(R.id.product_detail_timing_item_date);
            time = (TextView) parentView.findViewById(R.id.product_detail_timing_item_time);
            discount = (TextView) parentView.findViewById(R.id.product_detail_timing_item_discount);
            price = (TextView) parentView.findViewById(R.id.product_detail_timing_item_price);
            soldOutTag = (TextView) parentView.findViewById(R.id.product_detail_timing_item_sold_out_tag);
        }

        @Override
        public void showData(int position, DealsProductDetailBean.VoucherBean bean) {
            // A null bean returns early, leaving the views with whatever a previous bind put in
            // them.
            if (bean == null) {
                return;
            }

            // Option2 and option3 hold the date and time text for the slot.
            date.setText(bean.getOption2());
            time.setText(bean.getOption3());

            // A sold-out slot hides both price and discount, shows the tag, and greys the date and
            // time. The other branch restores every one of these views, so a recycled row never
            // keeps the sold-out look.
            if (bean.isIs_sold_out()) {
                price.setVisibility(View.GONE);
                discount.setVisibility(View.GONE);
                soldOutTag.setVisibility(View.VISIBLE);
                date.setTextColor(Utils.getApp().getResources().getColor(R.color.aldanoPaleGreyTwo));
                time.setTextColor(Utils.getApp().getResources().getColor(R.color.aldanoPaleGreyTwo));
            } else {
                // Only the exact string "0" hides the discount; for example "15" is shown as
                // "-15%".
                if ("0".equals(bean.getDiscount())) {
                    discount.setVisibility(View.GONE);
                } else {
                    discount.setVisibility(View.VISIBLE);
                    discount.setText("-" + bean.getDiscount() + "%");
                }
                price.setVisibility(View.VISIBLE);
                // Currency and price are concatenated with no separator, so the currency text must
                // carry any spacing it needs.
                price.setText(bean.getCurrency() + bean.getPrice());
                soldOutTag.setVisibility(View.GONE);
                date.setTextColor(Utils.getApp().getResources().getColor(R.color.color_grey5_ff101125));
                time.setTextColor(Utils.getApp().getResources().getColor(R.color.color_grey5_ff101125));
            }

            // The check image follows the bean's is_selected flag on every bind, so selection
            // changes show only after that row is rebound.
            if (bean.isIs_selected()) {
                checkBox.setImageDrawable(ContextCompat.getDrawable(Utils.getApp(), R.drawable.radio_button_checked));
            } else {
                checkBox.setImageDrawable(ContextCompat.getDrawable(Utils.getApp(), R.drawable.radio_button_uncheck));
            }
        }
    }

}
