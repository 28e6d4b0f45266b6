/*
 * Fills the horizontal row of image-and-title cells inside one grid section of the home feed. The
 * owning holder builds it once, and each bind supplies new content through setItemsAndNotify, the
 * section's row index through setPosition, and the click listener through addClickListener. Every
 * cell uses view type 0 and the single HorizontalItemHolder registered in the constructor.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bradetia.bean.AldanoShopeHomeBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.glide.ImageLoader;
public class AldanoShopHomeGridAdapter extends BaseRecycleAdapter<AldanoShopeHomeBean.HomeItemContentItem> {

    public Context context;
    /**
     * This is the outer feed's row index for the section, not a chosen cell. showData writes it
     * into every cell's tag.
     */
    public int selectedPosition = 0;

    public AldanoShopHomeGridAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, HorizontalItemHolder.class);
    }

    @Override
    public int getDataItemViewType(int i) {
        // Always 0, matching the only holder type registered in the constructor.
        return 0;
    }

    public void setPosition(int position){
        selectedPosition = position;
    }

    public void setItemsAndNotify(List<AldanoShopeHomeBean.HomeItemContentItem> list){
        setItems(list);
        notifyDataSetChanged();
    }

    public void addClickListener(AdapterView.OnItemClickListener itemClickListener){
        setOnItemClickListener(new AldanoShopHomeSlideAdapter.ItemClickListenerAdapter(itemClickListener));
    }


    public class HorizontalItemHolder extends BaseViewHolder<AldanoShopeHomeBean.HomeItemContentItem> {

        private ImageView horizontalItemImageView;
        private TextView horizontalNameTextView;
        private DrawableTransitionOptions drawableTransitionOptions;

        private HorizontalItemHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_fragment_home_discover_horzontal_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            horizontalItemImageView = (ImageView)view.findViewById(R.id.discover_home_horizontal_item_image);
            horizontalNameTextView = (TextView)view.findViewById(R.id.discover_home_horizontal_item_name);
            // The 300 ms cross-fade is built once per holder and reused for each image it loads.
            drawableTransitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());
        }

        @Override
        public void showData(int position, AldanoShopeHomeBean.HomeItemContentItem item) {
            // Every cell in a row gets the same tag, the section's row index, rather than its own
            // index within the row.
            mCurrentView.setTag(selectedPosition);
            horizontalNameTextView.setText(item.getTitle());
            // Loads with the cross-fade, corners of radius 20 with margin 0, and the grid
            // placeholder until the image arrives.
            ImageLoader.with(AldanoShopHomeGridAdapter.this.context)
                    .load(item.getImg_url())
                    .transition(drawableTransitionOptions)
                    .transform(new RoundedCornersTransformation(20, 0))
                    .placeholder(R.drawable.grid_placeholder).into(horizontalItemImageView);
        }
    }
    public static Context getContext(AldanoShopHomeGridAdapter adapter){
        return adapter.context;
    }
    public static int getPosition(AldanoShopHomeGridAdapter adapter){
        return adapter.selectedPosition;
    }
}
