/*
 * Binds recommended items into a grid of fixed-size cells, each holding a title in the title font
 * and a picture that cross-fades in over 300 ms. One holder class is registered under view type 0.
 * customInit sizes the cell, applies the font and builds the transition once, and showData only
 * sets the text and starts the image load.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.DisplayUtils;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoHomeRecommendGridAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    private Context context;

    public AldanoHomeRecommendGridAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, GirdItemHolder.class);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    private class GirdItemHolder extends BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private ImageView gridItemImageView;
        private TextView gridItemTextView;

        private DrawableTransitionOptions drawableTransitionOptions;

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_grid_type_item_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            RelativeLayout gridLayout = view.findViewById(R.id.fragment_home_grid_item_layout);
            gridItemImageView = view.findViewById(R.id.fragment_home_grid_item_imageview);
            gridItemTextView = view.findViewById(R.id.fragment_home_grid_item_textview);

            // This ImageLoader is the imported tools utility, used here only for the font; image
            // loading in showData goes through app.glide.ImageLoader, written out in full because
            // the simple name is already taken.
            ImageLoader.applyFont(context, gridItemTextView, AldanoConstant.TITLE_FONT);

            // Square cells, two per row
            int gridItemWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 25.0F)) / 2;
            // Width and height both equal the computed width. For example, a 1080 px screen at
            // density 3 gives 25 dp = 75 px, so each cell is (1080 - 75) / 2 = 502 px. The size is
            // set once per holder in customInit, not on each bind.
            RecyclerView.LayoutParams relativeLayout = new RecyclerView.LayoutParams(gridItemWidth, gridItemWidth);
            gridLayout.setLayoutParams(relativeLayout);

            DrawableCrossFadeFactory crossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade(crossFadeFactory);
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsTypeContentItemBean collectionItem) {
            gridItemTextView.setText(collectionItem.getTitle());
            app.glide.ImageLoader.with(context).load(collectionItem.getImg_url()).transition(drawableTransitionOptions).placeholder(R.drawable.grid_placeholder).into(gridItemImageView);
        }
    }
}
