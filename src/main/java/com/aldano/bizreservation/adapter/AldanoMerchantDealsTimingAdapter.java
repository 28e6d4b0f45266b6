/*
 * Builds the timing rows nested inside each deal. The view type is chosen per item by comparing
 * product_type, ignoring case, against a fixed list of reward, dollar and redeem names. A match
 * uses the redeem layout, which shows option1 to option3 and the Aldano Dollars amount. Any other
 * value uses the voucher layout, which shows date, a rounded discount badge, time, and currency
 * joined to price. Both holders hide the divider on the first row.
 */
package com.aldano.bizreservation.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

public class AldanoMerchantDealsTimingAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {

    public AldanoMerchantDealsTimingAdapter() {
        // Type 0 maps to the voucher holder and type 1 to the redeem holder, matching the values
        // getDataItemViewType returns.
        registerViewHolder(0, AldanoMerchantDealsTimingAdapter.this, VoucherViewHolder.class);
        registerViewHolder(1, AldanoMerchantDealsTimingAdapter.this, RedeemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean itemBean = getItem(position);
        // equalsIgnoreCase returns false for null, so a missing product_type takes the voucher
        // layout. For example, "Aldano Dollars" or "REDEEM" returns 1, while "dining" returns 0.
        if (!"cdreward".equalsIgnoreCase(itemBean.getProduct_type())
                && !"cdcode".equalsIgnoreCase(itemBean.getProduct_type())
                && !"chopedollars".equalsIgnoreCase(itemBean.getProduct_type())
                && !"cd-reward".equalsIgnoreCase(itemBean.getProduct_type())
                && !"aldano dollars".equalsIgnoreCase(itemBean.getProduct_type())
                && !"cdrewards".equalsIgnoreCase(itemBean.getProduct_type())
                && !"aldano_dollars".equalsIgnoreCase(itemBean.getProduct_type())
                && !"reward".equalsIgnoreCase(itemBean.getProduct_type())
                && !"redeem".equalsIgnoreCase(itemBean.getProduct_type())
                && !"CDVoucher".equalsIgnoreCase(itemBean.getProduct_type())) {
            return 0;
        } else {
            return 1;
        }
    }

    public static class RedeemViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {

        private TextView title;
        private TextView date;
        private TextView time;
        private TextView price;
        private View divideView;

        private RedeemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_new_deals_redeem_timing_item;
        }


        @Override
        public void customInit(View view) {
            super.customInit(view);
            title = view.findViewById(R.id.redeem_timing_item_name);
            date = view.findViewById(R.id.redeem_timing_item_date);
            time = view.findViewById(R.id.redeem_timing_item_time);
            price = view.findViewById(R.id.redeem_timing_item_price);
            divideView = view.findViewById(R.id.redeem_timing_divider_line);
        }

        @Override
        public void showData(int pos, AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean data) {
            // GONE removes the divider's space above the first row, while the voucher holder uses
            // INVISIBLE and keeps that space.
            if (pos == 0) {
                divideView.setVisibility(View.GONE);
            }
            title.setText(data.getOption1());
            date.setText(data.getOption2());
            time.setText(data.getOption3());
            // The redeem row's price slot shows the Aldano Dollars amount, not getPrice.
            price.setText(data.getAldano_dollars());
        }
    }

    public static class VoucherViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {

        private TextView date;
        private TextView discount;
        private TextView time;
        private TextView price;
        private View divideView;

        private VoucherViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_new_deals_timing_item;
        }


        @Override
        public void customInit(View view) {
            super.customInit(view);
            date = view.findViewById(R.id.deals_timing_item_date);
            discount = view.findViewById(R.id.deals_timing_item_discount);
            time = view.findViewById(R.id.deals_timing_item_time);
            price = view.findViewById(R.id.deals_timing_item_price);
            divideView = view.findViewById(R.id.deals_timing_divider_line);
        }

        @Override
        public void showData(int pos, AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean data) {
            date.setText(data.getOption2());
            // A zero discount hides the badge. Otherwise it is rounded, so 20.4 shows as "-20%"
            // and 19.5 as "-20%".
            if (0 == data.getDiscount()) {
                discount.setVisibility(View.GONE);
            } else {
                discount.setVisibility(View.VISIBLE);
                discount.setText("-" + Math.round(data.getDiscount()) + "%");
            }
            time.setText(data.getOption3());
            // Currency and price are joined with no separator, so "$" and "25" show as "$25".
            price.setText(data.getCurrency() + data.getPrice());

            // INVISIBLE hides the first row's divider while keeping its height, so the first row
            // lines up with the rows below it.
            if (pos == 0) {
                divideView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
