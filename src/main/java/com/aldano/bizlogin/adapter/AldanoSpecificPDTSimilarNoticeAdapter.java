/*
 * Lists a restaurant's notice messages inside a similar-restaurant row, using one row type that
 * shows an icon and a line of text. The outer row sets the items and redraws the list; each bind
 * loads the icon from the message's image value and sets the text.
 */
package com.aldano.bizlogin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bizlogin.bean.AldanoSpecificPDTSimilarRestaurantBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.glide.ImageViewLoader;
import app.res.R;

public class AldanoSpecificPDTSimilarNoticeAdapter
        extends BaseRecycleAdapter<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean> {

    public AldanoSpecificPDTSimilarNoticeAdapter() {
        registerViewHolder(0,this, MessageViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Static because it needs nothing from the adapter; its views are found once in customInit and
     * reused on every bind.
     */
    public static class MessageViewHolder extends BaseViewHolder<AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean> {

        private ImageView ivIcon;
        private TextView tvNotice;

        private MessageViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizlogin_item_special_pdt_similar_res_notice;
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            ivIcon = parentView.findViewById(R.id.iv_icon);
            tvNotice = parentView.findViewById(R.id.tv_notice);
        }

        @Override
        public void showData(int position, AldanoSpecificPDTSimilarRestaurantBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean bean) {
            ImageViewLoader.loadImage(ivIcon.getContext(), bean.getImg(), ivIcon);
            tvNotice.setText(bean.getText());
        }
    }
}
