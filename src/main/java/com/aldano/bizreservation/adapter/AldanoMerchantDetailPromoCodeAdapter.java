/*
 * Binds merchant voucher entries into rows with a picture and a title. All items share one holder
 * type registered under view type 0.
 */
package com.aldano.bizreservation.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.ShadeImageView;

import resources.R;

/**
 * 品牌店 promo code
 */
public class AldanoMerchantDetailPromoCodeAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {

    public AldanoMerchantDetailPromoCodeAdapter() {
        // Registered under type 0 to match getDataItemViewType for every position.
        registerViewHolder(0, this, PromoCodeViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * A static holder, since binding uses only the voucher entry itself.
     */
    public static class PromoCodeViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> {

        private ShadeImageView ivPromoCodePic;
        private TextView tvPromoCodeTitle;

        private PromoCodeViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_deals_promo_code;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            ivPromoCodePic = view.findViewById(R.id.iv_promo_code_pic);
            tvPromoCodeTitle = view.findViewById(R.id.tv_promo_code_title);
        }

        @Override
        public void showData(int position, AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean vouchersBean) {
            // The title is set before the image load starts, so text shows while the picture is
            // still loading.
            tvPromoCodeTitle.setText(vouchersBean.getTitle());
            // Unlike the other holders here, which pass a number as the second argument, this call
            // passes null for the second and third arguments and uses the rectangle grey
            // placeholder.
            ivPromoCodePic.loadImage(vouchersBean.getImage()
                    , null, null, R.drawable.glide_placeholder_rectangle_greybg);
        }
    }
}
