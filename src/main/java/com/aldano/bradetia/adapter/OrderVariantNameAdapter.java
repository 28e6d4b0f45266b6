/*
 * Lists an order's variants, one row each with the variant name and its quantity, all using the
 * single view type 0 registered in the constructor.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

public class OrderVariantNameAdapter extends BaseRecycleAdapter<OrderListResponseBean.VariantListBean> {

    public Context context;

    public OrderVariantNameAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, VariantNameViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class VariantNameViewHolder extends BaseViewHolder<OrderListResponseBean.VariantListBean> {
        private TextView variantName;
        private TextView variantCount;

        private VariantNameViewHolder() {}

        @Override
        public void customInit(View v) {
            variantName = v.findViewById(R.id.order_variant_name_tv);
            variantCount = v.findViewById(R.id.order_variant_count_tv);
            super.customInit(v);
        }

        @Override
        public void showData(int position, OrderListResponseBean.VariantListBean data) {
            // Both texts are replaced on each bind, so a recycled row never keeps another
            // variant's name or count.
            variantName.setText(data.getVariant_name());
            variantCount.setText(data.getVariant_quantity());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_order_variant_item;
        }


    }
}
