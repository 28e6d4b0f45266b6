/*
 * Binds recommended items into a RecyclerView list with one view type, where each cell is either a
 * regular card or a see-more tile. customInit caches the title, description, main image, round
 * head image and see-more label, plus a 300 ms cross-fade shared by both image loads. showData
 * picks the mode from the item type. The see-more tile blanks the texts, shows a fixed background
 * and the label, and hides the head image. A regular card reverses those visibilities and loads
 * the title, description, picture and author head.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import app.glide.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoHomeRecommendFaceBookHorizontalAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    private Context context;

    public AldanoHomeRecommendFaceBookHorizontalAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, FaceBookHorizontalItemHolder.class);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    private class FaceBookHorizontalItemHolder extends BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private ImageView horizontalItemImageView;
        private TextView horizontalNameTextView;
        private TextView horizontalDescTextView;
        private ImageView horizontalHeadImageView;
        private TextView seeMoreText;

        /**
         * Built once per holder and reused for every bind.
         */
        private DrawableTransitionOptions drawableTransitionOptions;

        @Override
        public int createLayoutXml() {
            return R.layout.discover_fragment_home_facebook_horizontal_type_item_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            horizontalItemImageView = view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_pic_imageview);
            horizontalNameTextView = view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_title_textview);
            horizontalDescTextView = view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_content_textview);
            horizontalHeadImageView = view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_head_imageview);
            seeMoreText = view.findViewById(R.id.fragment_home_face_book_see_more_text);

            DrawableCrossFadeFactory crossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade(crossFadeFactory);
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsTypeContentItemBean collectionItem) {
            // Marks the bean with its 1-based place in the list before either branch, so see-more
            // tiles get numbered too.
            collectionItem.setPosition(position + 1);
            // Matched case-insensitively; every view toggled in one branch is reset in the other,
            // since holders are reused across both kinds of item.
            if ("see_more_action".equalsIgnoreCase(collectionItem.getItemType())) {
                horizontalNameTextView.setText("");
                horizontalDescTextView.setText("");
                // The see-more tile shows a fixed drawable and starts no image request; any pending
                // request from a previous binding is cleared first.
                Glide.with(context).clear(horizontalItemImageView);
                horizontalItemImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_edge_background_image));
                seeMoreText.setVisibility(View.VISIBLE);
                horizontalHeadImageView.setVisibility(View.GONE);
            } else {
                horizontalNameTextView.setText(collectionItem.getTitle());
                horizontalDescTextView.setText(collectionItem.getDescription());
                seeMoreText.setVisibility(View.GONE);
                horizontalHeadImageView.setVisibility(View.VISIBLE);
                // The main picture shows collection_placeholder while loading; the head image
                // below is circle-cropped and has no placeholder.
                ImageLoader.with(context).load(collectionItem.getImg_url()).transition(drawableTransitionOptions)
                        .placeholder(R.drawable.collection_placeholder).into(horizontalItemImageView);
                ImageLoader.with(context).load(collectionItem.getAldano_user_head()).apply(RequestOptions.circleCropTransform()).transition(drawableTransitionOptions).into(horizontalHeadImageView);
            }
        }
    }
}
