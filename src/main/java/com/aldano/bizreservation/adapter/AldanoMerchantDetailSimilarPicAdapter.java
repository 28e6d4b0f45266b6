/*
 * Shows a merchant's banner pictures in a horizontal list of ShadeImageViews, sizing each picture
 * by how many pictures the list holds. PicViewHolder is inner so it can read the adapter's data
 * count on every bind. Width and right margin are rewritten each time, before the image loads with
 * a grey placeholder.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.ShadeImageView;


import app.util.DisplayUtils;

public class AldanoMerchantDetailSimilarPicAdapter extends BaseRecycleAdapter<String> {

    public AldanoMerchantDetailSimilarPicAdapter() {
        registerViewHolder(0, this, PicViewHolder.class);
    }
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class PicViewHolder extends BaseRecycleAdapter.BaseViewHolder<String> {

        private ShadeImageView ivPic;

        private PicViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_similar_pic;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);

            ivPic = view.findViewById(R.id.iv_pic);
            ivPic.setShadeRadius(8);
        }

        @Override
        public void showData(int position, String pic) {
            // Picture width depends on how many pictures are shown
            int dataCount = AldanoMerchantDetailSimilarPicAdapter.this.getDataCount();
            // The cast relies on ivPic being the item's root view, whose params come from the
            // RecyclerView.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ivPic.getLayoutParams();
            int screenWidth = DisplayUtils.getScreenWidth(ivPic.getContext());
            // One picture spans the screen minus 32dp, two share the screen minus 40dp, and three
            // or more get a fixed 120dp. Example: a 1080px screen at density 3 gives 984px for one
            // picture and 480px each for two.
            if (dataCount == 1) {
                layoutParams.width = (screenWidth - DisplayUtils.dpToPx(ivPic.getContext(), 32.0F));
            } else if (dataCount == 2) {
                layoutParams.width = (screenWidth - DisplayUtils.dpToPx(ivPic.getContext(), 40.0F)) / 2;
            } else {
                layoutParams.width = DisplayUtils.dpToPx(ivPic.getContext(), 120.0F);
            }

            if (position == dataCount) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = DisplayUtils.dpToPx(ivPic.getContext(), 8.0F);
            }
            ivPic.setLayoutParams(layoutParams);

            ivPic.loadImage(pic, 8, null, R.drawable.grid_placeholder_greybg);
        }


    }

}
