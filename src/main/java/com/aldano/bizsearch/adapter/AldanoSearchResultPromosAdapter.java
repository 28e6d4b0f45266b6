/*
 * Shows delivery and voucher promotions as a list with one row layout per promotion. It registers
 * one holder for view type 0, and getDataItemViewType always returns 0. Each row picks its icon
 * and text from the bean's icon type.
 */
package com.aldano.bizsearch.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bizsearch.bean.AldanoPromosBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.config.R;
import app.util.AppUtils;

public class AldanoSearchResultPromosAdapter extends BaseRecycleAdapter<AldanoPromosBean> {

    public Activity activity;

    public AldanoSearchResultPromosAdapter(Activity activity) {
        this.activity = activity;
        // There is only one row kind, so type 0 here must match the constant that
        // getDataItemViewType returns.
        registerViewHolder(0, this, PromosViewHolder.class);

    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }


    public class PromosViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoPromosBean> {

        private ImageView promosIcon;
        private TextView promosDesc;

        private PromosViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_delivery_promos_item_layout;
        }

        @Override
        public void customInit(View root) {
            super.customInit(root);
            promosIcon = (ImageView) root.findViewById(R.id.delivery_promos_icon);
            promosDesc = (TextView) root.findViewById(R.id.delivery_promos_item_desc_text_view);
            // The description is made bold once when the view is created, not each time a row is
            // bound.
            AppUtils.setBold(true, promosDesc);
        }

        @Override
        public void showData(int position, AldanoPromosBean aldanoPromosBean) {
            // Only icon type 1 counts as delivery and uses a fixed localized string. Any other
            // value shows the voucher icon with the bean's own description.
            if (aldanoPromosBean.getIconType() == 1) {// delivery
                promosIcon.setImageResource(R.drawable.delivery_avaliable_icon);
                promosDesc.setText(activity.getString(R.string.delivery_avaliable_str));
            } else {
                promosIcon.setImageResource(R.drawable.new_search_result_voucher_icon);
                promosDesc.setText(aldanoPromosBean.getVoucherDesc());
            }
        }
    }

}
