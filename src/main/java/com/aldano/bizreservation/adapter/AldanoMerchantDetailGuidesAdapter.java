/*
 * Shows guide cards whose size is fixed once per holder from the screen width. Binding then sets
 * the deals tag visibility, the title, the subtitle and the image. All items use view type 0.
 */
package com.aldano.bizreservation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.aldano.bizreservation.bean.AldanoMerchantDetailDiscoverBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.ShadeImageView;

import resources.R;

/**
 * 品牌店 Discover
 */
public class AldanoMerchantDetailGuidesAdapter extends BaseRecycleAdapter<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean> {

    public AldanoMerchantDetailGuidesAdapter() {
        registerViewHolder(0, this, GuideViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * A static holder, since it needs nothing from the adapter instance.
     */
    public static class GuideViewHolder extends BaseViewHolder<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean> {
        private ShadeImageView ivPic;
        private TextView tvTag;
        private TextView tvTitle;
        private TextView tvDesc;

        private GuideViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_guides;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            ivPic = view.findViewById(R.id.iv_pic);
            tvTag = view.findViewById(R.id.tv_tag);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDesc = view.findViewById(R.id.tv_desc);

            // The cast requires the inflated item view to carry RecyclerView.LayoutParams, which
            // holds when it is inflated for a RecyclerView.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Width is half of the screen width minus 48dp. Height is width × 1.17, truncated.
            // Example: a 1080px screen at 3x density gives (1080 − 144) / 2 = 468px wide and 547px
            // high.
            int width = (DisplayUtils.getScreenWidth(view.getContext()) - DisplayUtils.dpToPx(view.getContext(), 48f)) / 2;
            float ratio = 1.17f;
            int height = (int) ((float) width * ratio);
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }

        @Override
        public void showData(int position, AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean guidesBean) {
            // The tag is set on both branches because holders are recycled. INVISIBLE keeps the
            // tag's space, so non-deal cards keep the same layout.
            if (guidesBean.isDeals_flag()) {
                tvTag.setVisibility(View.VISIBLE);
            } else {
                tvTag.setVisibility(View.INVISIBLE);
            }
            tvTitle.setText(guidesBean.getName());
            tvDesc.setText(guidesBean.getSub_title());
            ivPic.loadImage(guidesBean.getImage_url(), 4, null, R.drawable.grid_placeholder_greybg);
        }
    }
}
