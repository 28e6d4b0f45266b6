/*
 * Shows search product rows with no footer: every position uses view type 0 and binds a title, a
 * rounded image and a subtitle from AldanoSearchProductBean. The class keeps no list of its own,
 * so rows come from whatever items the base adapter holds. After each bind it reports the product
 * to the fragment when that fragment is a deals or rewards search result fragment.
 */
package com.aldano.bradetia.realm_search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bradetia.fragment.AldanoSearchResultDealsFragment;
import com.aldano.bradetia.fragment.AldanoSearchResultRewardsFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.glide.ImageLoader;
public class AldanoSearchProductAdapter extends BaseRecycleAdapter<AldanoSearchProductBean> {
    public AldanoBaseActivity activity;
    public AldanoBaseFragment fragment;

    public AldanoSearchProductAdapter(AldanoBaseActivity activity, AldanoBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        registerViewHolder(0, this,
                MyViewHolder.class);
    }

    /**
     * Always 0, so every item, even one with an empty title, is drawn as a product row.
     */
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class MyViewHolder extends BaseViewHolder<AldanoSearchProductBean> {


        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(15, 0);

        @Override
        public void customInit(final View view) {
            super.customInit(view);
            title = (TextView) view.findViewById(R.id.fragment_chopeshope_itemtv);
            icon = (ImageView) view.findViewById(R.id.fragment_chopeshope_icon);
            subtitle = (TextView) view.findViewById(R.id.fragment_chopeshope_itemsubtv);
            TextView alpha = view.findViewById(R.id.alpha);
            View bottom = view.findViewById(R.id.fragment_chopeshope_itembottom);
            View top = view.findViewById(R.id.fragment_chopeshope_itemtop);
            // Hides the layout's top, alpha and bottom parts so only the icon, title and subtitle
            // show, on a selector background.
            view.setBackgroundResource(R.drawable.save_search_product_item_selector);
            top.setVisibility(View.GONE);
            alpha.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);

        }

        @Override
        public void showData(int position, AldanoSearchProductBean data) {

            title.setText(data.getTitle());
            // The image loader is tied to the activity; the small grid placeholder shows while
            // loading and also when loading fails.
            ImageLoader.with(activity)
                    .load(data.getImage())
                    .transform(roundTransform)
                    .placeholder(R.drawable.grid_placeholder_small)
                    .error(R.drawable.grid_placeholder_small)
                    .into(icon);
            subtitle.setText(data.getShow_title());
            // Both fragment types get the same call; any other fragment gets no tracking, and the
            // call repeats whenever the row is bound again.
            if (fragment instanceof AldanoSearchResultDealsFragment) {
                ((AldanoSearchResultDealsFragment) fragment).trackAutocompleteExpose(data);
            } else if (fragment instanceof AldanoSearchResultRewardsFragment) {
                ((AldanoSearchResultRewardsFragment) fragment).trackAutocompleteExpose(data);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_productsearch_item;
        }
    }


}
