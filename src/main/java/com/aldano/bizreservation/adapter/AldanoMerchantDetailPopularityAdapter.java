/*
 * Binds popularity entries into rows with an optional icon loaded from a URL and a title text.
 * Binding hides the icon entirely when the entry has no image URL. All items use view type 0.
 */
package com.aldano.bizreservation.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import app.glide.ImageViewLoader;
public class AldanoMerchantDetailPopularityAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.MerchantPopularityBean> {

    public AldanoMerchantDetailPopularityAdapter() {
        registerViewHolder(0, this, PopularityViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * A static holder, since it reads nothing from the adapter.
     */
    public static class PopularityViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.MerchantPopularityBean> {
        private ImageView tvPopularityIcon;
        private TextView tvPopularityContent;

        private PopularityViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_recycle_item_mdp_popularity;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            tvPopularityIcon = view.findViewById(R.id.tv_popularity_icon);
            tvPopularityContent = view.findViewById(R.id.tv_popularity_content);
        }

        @Override
        public void showData(int position, AldanoMerchantDetailBean.MerchantPopularityBean popularityBean) {
            String imageUrl = popularityBean.getImage();
            // Visibility is set on both branches because holders are recycled. A row without a URL
            // must not show an icon left from an earlier bind. GONE also removes the icon's space,
            // so the title shifts into it.
            if (TextUtils.isEmpty(imageUrl)) {
                tvPopularityIcon.setVisibility(View.GONE);
            } else {
                tvPopularityIcon.setVisibility(View.VISIBLE);
                ImageViewLoader.load(tvPopularityIcon.getContext(), imageUrl, tvPopularityIcon);
            }
            // The title is set whether or not an icon is shown.
            tvPopularityContent.setText(popularityBean.getTitle());
        }
    }
}
