/*
 * Renders voucher sub-items using one view type for the whole list, chosen by the viewType field
 * rather than per item. Both holders inflate the same row layout. The Aldano Dollars holder hides
 * the discount badge and shows option2 and option3 in a darker price colour. The voucher holder
 * shows option2, option3 and a rounded discount badge. getDataItemViewType reads the field when
 * rows are bound, so setViewType must be called before the list is shown or be followed by a
 * refresh.
 */
package com.aldano.bizreservation.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

public class AldanoMerchantDealsItemAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {

    /**
     * One view type applies to every item; 0 renders the Aldano Dollars layout and 1 the voucher
     * layout, both built from the same XML.
     */
    public int viewType;

    public AldanoMerchantDealsItemAdapter() {
        viewType = 0;
        // viewType is 0 at this point, so this registers the Aldano Dollars holder under type 0.
        registerViewHolder(viewType, AldanoMerchantDealsItemAdapter.this, AldanoDollarsViewHolder.class);
        registerViewHolder(1, AldanoMerchantDealsItemAdapter.this, VoucherViewHolder.class);
    }


    @Override
    public int getDataItemViewType(int position) {
        return viewType;
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public static class AldanoDollarsViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {

        private TextView tvAldanoDollarsName;
        private TextView tvAldanoDollarsPrice;

        private AldanoDollarsViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_deals_voucher_sub_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            // The Aldano Dollars layout reuses the voucher row with the discount badge hidden.
            view.findViewById(R.id.tv_discount).setVisibility(View.GONE);
            tvAldanoDollarsName = view.findViewById(R.id.tv_week);
            tvAldanoDollarsPrice = view.findViewById(R.id.tv_time);
            // The price colour is set once here, because every holder of this type shows the price
            // in the same colour.
            tvAldanoDollarsPrice.setTextColor(view.getContext().getResources().getColor(R.color.color_grey5_ff101125));
        }


        @Override
        public void showData(int pos, AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean data) {
            // option2 fills the name slot and option3 the price slot of the shared layout.
            tvAldanoDollarsName.setText(data.getOption2());
            tvAldanoDollarsPrice.setText(data.getOption3());
        }
    }

    public static class VoucherViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {


        private TextView tvDiscount;
        private TextView tvWeek;
        private TextView tvTime;

        private VoucherViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_deals_voucher_sub_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            tvDiscount = view.findViewById(R.id.tv_discount);
            tvWeek = view.findViewById(R.id.tv_week);
            tvTime = view.findViewById(R.id.tv_time);
        }


        @Override
        public void showData(int pos, AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean data) {
            tvWeek.setText(data.getOption2());
            tvTime.setText(data.getOption3());
            // A zero discount hides the badge; a non-zero one is rounded, e.g. 15.6 shows as
            // "-16%". The badge is made visible again here, so a recycled hidden view shows it
            // again.
            if (0 == data.getDiscount()) {
                tvDiscount.setVisibility(View.GONE);
            } else {
                try {
                    // %% prints a literal percent sign. Any exception from formatting hides the
                    // badge instead of showing partial text.
                    tvDiscount.setText(String.format("-%d%%", Math.round(data.getDiscount())));
                    tvDiscount.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    tvDiscount.setVisibility(View.GONE);
                }

            }

        }
    }

}
