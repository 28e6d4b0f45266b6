/*
 * Binds recommended-restaurant items into a single-type RecyclerView list, each row showing a
 * title and a rounded-corner image that cross-fades in over 300 ms. The adapter registers one
 * holder class under view type 0, and getViewType always returns 0. The holder caches its views
 * and transition options in customInit and binds data in showData.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import app.glide.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AldanoHomeDiscoverRecommendHorizontalAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    private Context context;

    public AldanoHomeDiscoverRecommendHorizontalAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, HorizontalItemHolder.class);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    private class HorizontalItemHolder extends BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private ImageView horizontalItemImageView;
        private TextView horizontalNameTextView;
        /**
         * Most lines any title bound to this holder has needed so far; starts at 1 and only grows.
         */
        private int maxLine = 1;
        private DrawableTransitionOptions drawableTransitionOptions;

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_discover_horzontal_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            horizontalItemImageView = view.findViewById(R.id.discover_home_horizontal_item_image);
            horizontalNameTextView = view.findViewById(R.id.discover_home_horizontal_item_name);
            DrawableCrossFadeFactory crossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade(crossFadeFactory);
        }

        /**
         * Relayouts only when a title wraps past the previous maximum: a title taking 2 lines with
         * maxLine 1 triggers requestLayout and raises maxLine to 2, so later 2-line titles skip
         * it.
         */
        private void relayoutIfLinesIncreased() {
            if (horizontalNameTextView.getLineCount() > maxLine) {
                horizontalNameTextView.requestLayout();
                maxLine = horizontalNameTextView.getLineCount();
            }
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsTypeContentItemBean collectionItem) {
            horizontalNameTextView.setText(collectionItem.getTitle());
            // Stores a 1-based position on the bean itself, so item 0 is marked 1.
            collectionItem.setPosition(position + 1);
            ImageLoader.with(context).load(collectionItem.getImg_url()).transition(drawableTransitionOptions)
                    .transform(new RoundedCornersTransformation(20, 0))
                    .placeholder(R.drawable.grid_home_horizontal_placeholder).into(horizontalItemImageView);

            // Posted so the check runs after the new text has been laid out; before that,
            // getLineCount does not reflect the new title.
            horizontalNameTextView.post(() -> relayoutIfLinesIncreased());
        }
    }
}
