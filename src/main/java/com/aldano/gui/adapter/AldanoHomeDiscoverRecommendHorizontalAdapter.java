/*
 * Shows recommended items in a horizontal list as a title over a rounded image. The constructor
 * registers HorizontalItemHolder for view type 0, which getDataItemViewType always returns. Each
 * bind sets the title and starts a Glide load that uses the adapter's context, a shared
 * cross-fade, GlideRoundTransform and a grid placeholder.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.gui.view.GlideRoundTransform;

public class AldanoHomeDiscoverRecommendHorizontalAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    /**
     * Used for the image loads in showData; the non-static holder reads it from the enclosing
     * adapter.
     */
    private Context context;

    public AldanoHomeDiscoverRecommendHorizontalAdapter(Context context){
        this.context = context;
        setViewHolderClass(0, this, HorizontalItemHolder.class);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    private class HorizontalItemHolder extends BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private ImageView horizontalItemImageView;
        private TextView horizontalNameTextView;
        private DrawableTransitionOptions drawableTransitionOptions;
        private RequestOptions options;

        @Override
        protected void customInit(View view) {
            super.customInit(view);

            horizontalItemImageView = (ImageView) view.findViewById(R.id.discover_home_horizontal_item_image);
            horizontalNameTextView = (TextView) view.findViewById(R.id.discover_home_horizontal_item_name);
            // Built once per holder and reused on every bind, so it isn't recreated per row.
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
            options = RequestOptions.bitmapTransform(new RoundedCorners(70)).override(300, 300);
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsTypeContentItemBean data) {
            horizontalNameTextView.setText(data.getTitle());

            // Loading into the same ImageView makes Glide replace any request left from the
            // holder's previous item; the placeholder shows until the image loads, and the
            // rounding comes from GlideRoundTransform applied through transform.
            ImageLoader.with(context)
                    .load(data.getImg_url())
                    .transition(drawableTransitionOptions)
                    .transform(new GlideRoundTransform(20, 0))
                    .placeholder(R.drawable.grid_placeholder)
                    .into(horizontalItemImageView);

        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_discover_horzontal_item;
        }
    }
}
