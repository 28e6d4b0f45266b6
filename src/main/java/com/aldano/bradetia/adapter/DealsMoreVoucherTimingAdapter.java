/*
 * Draws one timing row of a voucher group: date, time, an optional percentage discount badge and a
 * price with its currency in front. The holder reads only the bean it is given and keeps no state
 * between binds, apart from the divider visibility it sets.
 */
package com.aldano.bradetia.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import com.aldano.bradetia.R;

public class DealsMoreVoucherTimingAdapter extends BaseRecycleAdapter<DealsProductDetailBean.VoucherBean> {
    public DealsMoreVoucherTimingAdapter() {
        registerViewHolder(0, this, TimingViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class TimingViewHolder extends BaseViewHolder<DealsProductDetailBean.VoucherBean> {

        private View dividerLine;
        private TextView date;
        private TextView time;
        private TextView discount;
        private TextView price;

        private TimingViewHolder() {}

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            dividerLine = rootView.findViewById(R.id.product_detail_more_voucher_timing_divider_line);
            date = rootView.findViewById(R.id.product_detail_more_voucher_timing_item_date);
            time = rootView.findViewById(R.id.product_detail_more_voucher_timing_item_time);
            discount = rootView.findViewById(R.id.product_detail_more_voucher_timing_item_discount);
            price = rootView.findViewById(R.id.product_detail_more_voucher_timing_item_price);
        }

        @Override
        public void showData(int position, DealsProductDetailBean.VoucherBean info) {
            // A null entry returns before any view is touched, so the row keeps whatever an
            // earlier bind left in it.
            if (info == null) {
                return;
            }
            // Only the first row has its divider hidden. This method never sets the divider back
            // to visible.
            if (position == 0) {
                dividerLine.setVisibility(View.GONE);
            }
            // option2 fills the date view and option3 fills the time view.
            date.setText(info.getOption2());
            time.setText(info.getOption3());
            // A discount of exactly "0" hides the badge. Any other value is shown as a negative
            // percentage, so "15" becomes "-15%".
            if ("0".equals(info.getDiscount())) {
                discount.setVisibility(View.GONE);
            } else {
                discount.setVisibility(View.VISIBLE);
                discount.setText("-" + info.getDiscount() + "%");
            }
            // Currency and amount are joined with no separator, so "S$" and "12.00" become
            // "S$12.00".
            price.setText(info.getCurrency() + info.getPrice());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_product_detail_more_vouchers_timings_item;
        }
    }
}
