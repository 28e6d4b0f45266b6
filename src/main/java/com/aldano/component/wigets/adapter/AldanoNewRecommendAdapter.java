/*
 * Binds recommendation items into a horizontal card list built on BaseRecycleAdapter, with one
 * view type whose holder is registered in the constructor. A bind does one of two things. A normal
 * item has its image, title and description loaded. A see-more entry has its texts blanked, shows
 * a fixed drawable and reveals the see-more label. The Context given to the constructor is used by
 * the holders for image loading and resources.
 */
package com.aldano.component.wigets.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.glide.ImageLoader;
public class AldanoNewRecommendAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    public Context context;

    public AldanoNewRecommendAdapter(Context context) {
        this.context = context;
        // Type 0 is the only type registered, and getDataItemViewType returns 0 for every
        // position, so HorizontalItemHolder binds every item.
        registerViewHolder(0, this, HorizontalItemHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class HorizontalItemHolder extends BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private ImageView horizontalItemImageView;
        private TextView horizontalNameTextView;
        private TextView horizontalDescTextView;
        /**
         * Built once per holder in customInit and reused for each image load this holder makes.
         */
        private DrawableTransitionOptions drawableTransitionOptions;
        private TextView seeMoreItemText;

        private HorizontalItemHolder() {}

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            horizontalItemImageView = itemView.findViewById(R.id.fragment_home_horizontal_type_item_restaurant_imageview);
            horizontalNameTextView = itemView.findViewById(R.id.fragment_home_horizontal_type_item_restaurant_name_textview);
            horizontalDescTextView = itemView.findViewById(R.id.fragment_home_horizontal_type_item_description_textview);
            seeMoreItemText = itemView.findViewById(R.id.fragment_home_see_more_text);

            // A 300 ms cross-fade with cross-fading enabled, so the placeholder fades out while
            // the loaded image fades in.
            DrawableCrossFadeFactory drawableCrossFadeFactory =
                    new DrawableCrossFadeFactory.Builder(300)
                            .setCrossFadeEnabled(true)
                            .build();
            drawableTransitionOptions = DrawableTransitionOptions.with(drawableCrossFadeFactory);
        }

        @Override
        public void showData(final int position, final AldanoRecommendRestaurantsTypeContentItemBean data) {
            // Stores a one-based position on the item, so adapter position 0 is saved as 1.
            data.setPosition(position + 1);
            // Matched ignoring case, so "SEE_MORE_ACTION" also takes this branch.
            if ("see_more_action".equalsIgnoreCase(data.getItemType())) {
                horizontalNameTextView.setText("");
                horizontalDescTextView.setText("");
                // Cancels any image request still aimed at this recycled view, so an earlier load
                // cannot replace the static drawable set next.
                ImageLoader.with(context).clear(horizontalItemImageView);
                horizontalItemImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_edge_background_image));
                seeMoreItemText.setVisibility(View.VISIBLE);
            } else {
                horizontalNameTextView.setText(data.getTitle());
                horizontalDescTextView.setText(data.getDescription());
                // Hidden because a recycled holder may have shown the see-more label for an
                // earlier item.
                seeMoreItemText.setVisibility(View.GONE);
                ImageLoader
                        .with(context)
                        .load(data.getImg_url())
                        .transition(drawableTransitionOptions)
                        .placeholder(R.drawable.collection_placeholder)
                        .into(horizontalItemImageView);
            }

        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_rdp_recommand_item;
        }
    }

}
