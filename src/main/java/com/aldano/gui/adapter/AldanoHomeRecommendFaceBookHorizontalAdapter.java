/*
 * Shows recommended posts in a horizontal list of cards, each with a picture, title, description
 * and circular author avatar, plus a special trailing "see more" tile. The constructor registers
 * one holder for view type 0, which every position uses. The holder picks the card kind from the
 * item's type string and flips the visibility of the see-more text and the avatar in both
 * branches, because a recycled holder may switch between the two kinds.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoRecommendRestaurantsTypeContentItemBean;

public class AldanoHomeRecommendFaceBookHorizontalAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    private Context context;

    public AldanoHomeRecommendFaceBookHorizontalAdapter(Context context) {
        this.context = context;
        setViewHolderClass(0, this, FaceBookHorizontalItemHolder.class);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    private class FaceBookHorizontalItemHolder extends BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private ImageView horizontalItemImageView;
        private TextView horizontalNameTextView;
        private TextView horizontalDescTextView;
        private ImageView horizontalHeadImageView;
        /**
         * One cross-fade options object, created in customInit and passed to both image requests
         * of a bind.
         */
        private DrawableTransitionOptions drawableTransitionOptions;
        private TextView seeMoreText;

        @Override
        protected void customInit(View view) {
            super.customInit(view);

            horizontalItemImageView = (ImageView) view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_pic_imageview);
            horizontalNameTextView = (TextView) view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_title_textview);
            horizontalDescTextView = (TextView) view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_content_textview);
            horizontalHeadImageView = (ImageView) view.findViewById(R.id.fragment_home_facebook_horizontal_type_item_head_imageview);
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
            seeMoreText = (TextView)view.findViewById(R.id.fragment_home_face_book_see_more_text);
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsTypeContentItemBean data) {
           String dataType = data.getItemType();
           // The match ignores case, so "SEE_MORE_ACTION" also counts; a null type gives false and
           // falls through to a normal card.
           if ("see_more_action".equalsIgnoreCase(dataType)) {
               /**如果是see more类型的数据*/
               horizontalNameTextView.setText("");
               // Both texts are emptied so a holder reused from a normal card doesn't keep its
               // title or description.
               horizontalDescTextView.setText("");
               // The fixed drawable replaces any image from a reused holder, and no Glide load
               // runs for this tile; a pending load from a previous binding is cleared first.
               ImageLoader.with(context).clear(horizontalItemImageView);
               Drawable drawable = context.getResources().getDrawable(R.drawable.blue_edge_background_image);
               horizontalItemImageView.setImageDrawable(drawable);
               // The see-more text is shown and the avatar hidden; the else branch reverses both.
               seeMoreText.setVisibility(View.VISIBLE);
               horizontalHeadImageView.setVisibility(View.GONE);
           } else {
               horizontalNameTextView.setText(data.getTitle());
               horizontalDescTextView.setText(data.getDescription());
               // These resets mirror the see-more branch, so a holder that last showed the tile
               // becomes a normal card again.
               seeMoreText.setVisibility(View.GONE);
               horizontalHeadImageView.setVisibility(View.VISIBLE);
               // The main picture uses the restaurant placeholder while loading.
               ImageLoader.with(context)
                       .load(data.getImg_url())
                       .transition(drawableTransitionOptions)
                       .placeholder(R.drawable.restaurant_placeholder)
                       .into(horizontalItemImageView);


               // circleCropTransform crops the avatar to a circle; this request has no
               // placeholder.
               ImageLoader.with(context)
                       .load(data.getAldano_user_head())
                       .apply(RequestOptions.circleCropTransform())
                       .transition(drawableTransitionOptions)
                       .into(horizontalHeadImageView);
           }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_facebook_horizontal_type_item_item;
        }
    }
}
