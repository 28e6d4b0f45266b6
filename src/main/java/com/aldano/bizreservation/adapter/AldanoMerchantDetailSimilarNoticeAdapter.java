/*
 * Fills the vertical notice list inside each similar-merchant card. Each DynamicMessageBean
 * becomes one row with an icon loaded from its image URL and its text. A single view type, 0, is
 * registered in the constructor and returned for every position, and MessageViewHolder finds its
 * two views once in customInit.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bizreservation.bean.AldanoMerchantDetailDiscoverBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


import app.glide.ImageViewLoader;
public class AldanoMerchantDetailSimilarNoticeAdapter extends BaseRecycleAdapter<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean> {
    public AldanoMerchantDetailSimilarNoticeAdapter() {
        registerViewHolder(0, this, MessageViewHolder.class);
    }
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Static, so it needs nothing from the adapter instance.
     */
    public static class MessageViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean> {

        private ImageView ivIcon;
        private TextView tvNotice;

        private MessageViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_similar_notice;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);

            ivIcon = view.findViewById(R.id.iv_icon);
            tvNotice = view.findViewById(R.id.tv_notice);
        }

        @Override
        public void showData(int position, AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean bean) {
            // The icon URL goes straight to ImageViewLoader. Placeholder and error behaviour depend
            // on that loader.
            ImageViewLoader.loadImage(ivIcon.getContext(), bean.getImg(), ivIcon);
            // The text is set on every bind, so a recycled row never keeps the previous notice's
            // text.
            tvNotice.setText(bean.getText());
        }


    }

}
