/*
 * Shows product search results as a list that ends in a load-more footer row. replaceData and
 * appendData both fill productItems, which the base adapter also reads, and each adds an empty
 * bean at the end that getDataItemViewType maps to type 1, so LoadingViewHolder draws it. The
 * footer's look comes from loadState: both fill methods set it to 2 when more pages exist and to 0
 * otherwise, and setLoadState redraws the list. Product rows bind a title, a rounded image and a
 * subtitle, and report each bind to the fragment when it is the new-deals search fragment.
 */
package com.aldano.bradetia.realm_search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldano.bradetia.fragment.AldanoSearchNewDealsFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.glide.ImageLoader;
import app.util.AppUtils;

public class AldanoSearchNewProductAdapter extends BaseRecycleAdapter<AldanoSearchProductBean> {
    public AldanoBaseActivity activity;
    public AldanoBaseFragment fragment;
    /**
     * Holds the products plus one trailing footer bean whenever it is non-empty; an empty list has
     * no footer row.
     */
    public ArrayList<AldanoSearchProductBean> productItems = new ArrayList<>();

    public AldanoSearchNewProductAdapter(AldanoBaseActivity activity, AldanoBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // The base adapter is handed this same list, so later changes to productItems are visible to it
        // without calling setItems again.
        setItems(this.productItems);
        registerViewHolder(0, this, MyViewHolder.class);
        registerViewHolder(1, this, LoadingViewHolder.class);
    }

    // 0: footer hidden, 1: progress shown, 2: footer text shown
    public int loadState = 0;

    /**
     * Replaces everything: three beans give four items, with position 3 as the footer. Null or
     * empty data leaves an empty list with no footer.
     */
    public void replaceData(List<AldanoSearchProductBean> data, boolean hasMore) {
        this.productItems.clear();
        if (data != null && !data.isEmpty()) {
            this.productItems.addAll(data);
            // an empty bean at the end acts as the load-more footer
            this.productItems.add(new AldanoSearchProductBean());

        }
        if (hasMore) {
            setLoadState(2);
        } else {
            setLoadState(0);
        }

    }

    /**
     * Each call redraws the whole list so the footer holder picks up the new state; neither fill
     * method picks state 1, so showing the spinner is up to callers of this method.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * When data is null or empty the list is left as it is and only the load state changes, so an
     * existing footer stays.
     */
    public void appendData(List<AldanoSearchProductBean> data, boolean hasMore) {
        if (data != null && !data.isEmpty()) {
            // The old footer is recognized by its empty title and dropped before the new page goes
            // in, so only one footer stays at the end: with three products plus a footer and two
            // new beans, the list goes from 4 to 3, then to 5, then to 6, with the footer at
            // position 5.
            if (!productItems.isEmpty() && TextUtils.isEmpty(productItems.get(productItems.size() - 1).getTitle())) {
                productItems.remove(productItems.get(productItems.size() - 1));
            }
            this.productItems.addAll(data);
            this.productItems.add(new AldanoSearchProductBean());
        }
        if (hasMore) {
            setLoadState(2);
        } else {
            setLoadState(0);
        }
    }

    /**
     * Returns the live list itself, footer included, so changes made through it alter what the
     * adapter shows.
     */
    public List<AldanoSearchProductBean> getItems() {
        return productItems;
    }

    public int getLoadState() {
        return loadState;
    }

    @Override
    public int getDataItemViewType(int position) {
        // With a non-empty list filled by either fill method, the last position holds the empty
        // footer bean.
        if (position == productItems.size() - 1) {
            return 1;
        }
        return 0;
    }

    public class MyViewHolder extends BaseViewHolder<AldanoSearchProductBean> {


        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        /**
         * Rounds the image corners with radius 15 and margin 0; one instance per holder is reused
         * for every bind.
         */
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
            ImageLoader.with(activity)
                    .load(data.getImage())
                    .transform(roundTransform)
                    .placeholder(R.drawable.grid_placeholder_small)
                    .error(R.drawable.grid_placeholder_small)
                    .into(icon);
            subtitle.setText(data.getShow_title());
            // Tracking runs on every bind, so a row that is bound again, for example after
            // setLoadState, is reported again.
            if (fragment instanceof AldanoSearchNewDealsFragment) {
                ((AldanoSearchNewDealsFragment) fragment).trackAutocompleteExpose(data);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_productsearch_item;
        }
    }

    public class LoadingViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;
        public TextView textView;

        @Override
        public int createLayoutXml() {
            return R.layout.loadmore;
        }

        @Override
        public void customInit(View view) {
            progressBar = (ProgressBar) view.findViewById(R.id.load_more_progressbar);
            progressBar.setIndeterminate(true);
            textView = (TextView) view.findViewById(R.id.load_more_textview);
            textView.setText(null);
            AppUtils.setTypefaceForViews(view.getContext(), AldanoConstant.opensansRegularFont, textView);
        }


        @Override
        public void showData(int position, Object item) {
            // State 0 hides the row with INVISIBLE, so it still keeps its height. The other states
            // show the row again.
            mCurrentView.setVisibility(View.VISIBLE);
            // State 0 leaves the progress bar and text visibility as they were, since the whole
            // row is hidden anyway.
            if (loadState == 0) {
                mCurrentView.setVisibility(View.INVISIBLE);
            } else if (loadState == 1) {
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else if (loadState == 2) {
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

}
