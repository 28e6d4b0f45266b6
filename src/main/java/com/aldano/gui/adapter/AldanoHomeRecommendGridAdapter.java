/*
 * Shows recommended restaurant items as square tiles in a two-column grid. The constructor
 * registers one holder class under view type 0, and getDataItemViewType returns 0 for every
 * position, so every item uses that holder. Each holder's customInit runs once per inflated view:
 * it looks up the views, applies the font and fixes the tile size. showData then runs for each
 * bound item, setting the title and loading the image with a cross-fade and a placeholder. The
 * holder is a non-static inner class, so it reads the adapter's stored context.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;

public class AldanoHomeRecommendGridAdapter extends BaseRecycleAdapter<AldanoRecommendRestaurantsTypeContentItemBean> {

    private Context context;

    public AldanoHomeRecommendGridAdapter(Context context) {
        this.context = context;
        // The type 0 registered here must match the value returned by getDataItemViewType, or
        // items would have no holder.
        setViewHolderClass(0, this, GirdItemHolder.class);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    private class GirdItemHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoRecommendRestaurantsTypeContentItemBean> {

        private RelativeLayout gridItemLayout;
        private ImageView gridItemImageView;
        private TextView gridItemTextView;
        private DrawableTransitionOptions drawableTransitionOptions;

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);

            gridItemLayout = (RelativeLayout) itemView.findViewById(R.id.fragment_home_grid_item_layout);
            gridItemImageView = (ImageView) itemView.findViewById(R.id.fragment_home_grid_item_imageview);
            gridItemTextView = (TextView) itemView.findViewById(R.id.fragment_home_grid_item_textview);
            AldanoUtils.applyFont(context, gridItemTextView, R.font.montserrat_semibold);

            // Two square cells per row, minus the horizontal spacing
            int itemWidth = (ViewUtils.getScreenWidth(context) - ViewUtils.dp2Px(context, 25)) / 2;

            // Width and height are both itemWidth, so each tile is square. For example, on a 1080
            // px wide screen where 25 dp is 75 px, integer division gives (1080 - 75) / 2 = 502 px
            // per side.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemWidth);
            gridItemLayout.setLayoutParams(params);

            // Built once per holder and reused on every bind.
            drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
        }

        @Override
        public void showData(int position, AldanoRecommendRestaurantsTypeContentItemBean dataBean) {

            gridItemTextView.setText(dataBean.getTitle());

            // The placeholder is visible until the image at getImg_url() finishes loading.
            ImageLoader.with(context)
                    .load(dataBean.getImg_url())
                    .transition(drawableTransitionOptions)
                    .placeholder(R.drawable.grid_placeholder)
                    .into(gridItemImageView);

        }

        @Override
        public int createLayoutXml() {
            return R.layout.fragment_home_grid_type_item_item;
        }
    }
}
