/*
 * Fills a horizontal list with restaurant tiles plus a "see more" tile, all under the single view
 * type 0. showData picks a branch from the item's type string. Because holders are recycled
 * between the two kinds of tile, each branch sets every view the other branch changes: the name
 * and description text, the visibility of the see-more label, and the image. Views are looked up
 * once in customInit, and the holder reads the adapter's context as a non-static inner class.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;

public class AldanoHomeRecommendHorizontalAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    private Context context;

    public AldanoHomeRecommendHorizontalAdapter(Context context) {
        this.context = context;
        // The type 0 registered here must equal the value getDataItemViewType returns.
        registerViewHolder(0, this, HorizontalItemHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    private class HorizontalItemHolder extends BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private ImageView horizontalItemImageView;
        private TextView horizontalNameTextView;
        private TextView horizontalDescTextView;
        private TextView seeMoreItemText;

        private DrawableTransitionOptions drawableTransitionOptions;

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);

            horizontalItemImageView = (ImageView) itemView.findViewById(R.id.fragment_home_horizontal_type_item_restaurant_imageview);
            horizontalNameTextView = (TextView) itemView.findViewById(R.id.fragment_home_horizontal_type_item_restaurant_name_textview);
            horizontalDescTextView = (TextView) itemView.findViewById(R.id.fragment_home_horizontal_type_item_description_textview);
            seeMoreItemText = (TextView) itemView.findViewById(R.id.fragment_home_see_more_text);

            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsTypeContentItemBean dataBean) {

            // The comparison ignores case, so "SEE_MORE_ACTION" also matches. A null item type
            // fails the comparison, and the item is then shown as a restaurant.
            if("see_more_action".equalsIgnoreCase(dataBean.getItemType())) {

                // Clearing both texts stops a recycled view from showing the name and description
                // of an earlier restaurant.
                horizontalNameTextView.setText("");
                horizontalDescTextView.setText("");

                // This sets the image directly without Glide, after clearing a Glide load still
                // pending from an earlier restaurant on this view.
                ImageLoader.with(context).clear(horizontalItemImageView);
                horizontalItemImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_edge_background_image));

                // The label is shown only in this branch; the other branch hides it again.
                seeMoreItemText.setVisibility(View.VISIBLE);

            } else {
                horizontalNameTextView.setText(dataBean.getTitle());
                horizontalDescTextView.setText(dataBean.getDescription());

                // Hidden here because this view may last have been bound as a see-more tile.
                seeMoreItemText.setVisibility(View.GONE);

                // The placeholder is visible until the restaurant image finishes loading.
                ImageLoader.with(context)
                        .load(dataBean.getImg_url())
                        .transition(drawableTransitionOptions)
                        .placeholder(R.drawable.restaurant_placeholder)
                        .into(horizontalItemImageView);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_horizontal_type_item_item;
        }
    }
}
