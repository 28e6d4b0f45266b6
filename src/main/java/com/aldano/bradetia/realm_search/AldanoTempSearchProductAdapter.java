/*
 * Shows one row type of search products for AldanoTempSearchResultDealsFragment, with title,
 * rounded image and subtitle per row, and reports each bound row back to that fragment for
 * exposure tracking. Stable ids come from the product id and the row position.
 */
package com.aldano.bradetia.realm_search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bradetia.BradetiaDrawables;
import com.aldano.bradetia.BradetiaIds;
import com.aldano.bradetia.BradetiaLayouts;
import com.aldano.bradetia.fragment.AldanoTempSearchResultDealsFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AldanoTempSearchProductAdapter extends BaseRecycleAdapter<AldanoSearchProductBean> {
    private BaseActivity activity;
    private BaseFragment fragment;

    public AldanoTempSearchProductAdapter(BaseActivity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // Stable ids depend on getItemId giving the same id for the same row.
        setHasStableIds(true);
        registerViewHolder(0, this, MyViewHolder.class);
    }

    @Override
    public long getItemId(int position) {
        AldanoSearchProductBean bean = getItem(position);
        // Row position is one of the hash inputs next to the product id, so the id also depends on
        // where the row sits.
        return Long.valueOf(ImageLoader.hashId(bean.getProduct_id(), String.valueOf(position)));
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses view type 0, the only holder registered.
        return 0;
    }

    class MyViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSearchProductBean> {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        private RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(15, 0);

        @Override
        public int createLayoutXml() {
            return BradetiaLayouts.save_productsearch_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            title = view.findViewById(BradetiaIds.fragment_chopeshope_itemtv);
            icon = view.findViewById(BradetiaIds.fragment_chopeshope_icon);
            subtitle = view.findViewById(BradetiaIds.fragment_chopeshope_itemsubtv);
            TextView tvAlphaLabel = view.findViewById(BradetiaIds.alpha);

            View fragment_chopeshope_itembottom = view.findViewById(BradetiaIds.fragment_chopeshope_itembottom);
            View fragment_chopeshope_itemtop = view.findViewById(BradetiaIds.fragment_chopeshope_itemtop);
            view.setBackgroundResource(BradetiaDrawables.save_search_product_item_selector);
            // Hides the header, alpha label and bottom parts of the shared row layout.
            fragment_chopeshope_itemtop.setVisibility(View.GONE);
            tvAlphaLabel.setVisibility(View.GONE);
            fragment_chopeshope_itembottom.setVisibility(View.GONE);
        }

        @Override
        public void showData(int position, AldanoSearchProductBean item) {
            // Image loading uses the grid placeholder both while loading and on error.
            title.setText(item.getTitle());

            app.glide.ImageLoader.with(activity).load(item.getImage()).transform(roundTransform).placeholder(BradetiaDrawables.grid_placeholder_small).error(BradetiaDrawables.grid_placeholder_small).into(icon);
            subtitle.setText(item.getShow_title());

            /** segment track **/
            if (fragment instanceof AldanoTempSearchResultDealsFragment) {
                ((AldanoTempSearchResultDealsFragment) fragment).trackVoucherExpose(item);
            }
        }
    }
}
