/*
 * Binds each TagListBean of a similar merchant to one tag chip in a horizontal list, with a single
 * view type, 0, registered in the constructor and returned for every position.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.TextView;

import com.aldano.bizreservation.bean.AldanoMerchantDetailDiscoverBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.framework.utils.Utils;


/**
 * Adapter for the tag chips under each similar merchant. It uses the same item layout as
 * AldanoMerchantDetailTagAdapter but styles it differently.
 */
public class AldanoMerchantDetailSimilarTagAdapter extends BaseRecycleAdapter<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.TagListBean> {
    public AldanoMerchantDetailSimilarTagAdapter() {
        registerViewHolder(0, this, TagViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public static class TagViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.TagListBean> {

        private TextView tvTag;

        private TagViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_tag;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            // The tag layout's root is the TextView itself, so the inflated view is cast directly.
            tvTag = (TextView) view;
        }

        @Override
        public void showData(int position, AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.TagListBean bean) {
            tvTag.setText(bean.getText());
            // The background drawable is fetched through Utils.getApp() and set again on every
            // bind, replacing whatever background the shared layout defines.
            tvTag.setBackground(Utils.getApp().getDrawable(R.drawable.around_bg_yellowb_4r));
        }


    }

}
