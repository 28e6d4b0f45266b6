/*
 * Backs a paged product list whose last row is a footer. setData replaces the items and appendData
 * extends them, and each appends an empty AldanoSearchProductBean as the footer placeholder.
 * getItemType maps the last position to the loading view holder, which reads loadState to hide
 * itself, show a spinner or show text. Product rows show title, rounded image and subtitle, and
 * report exposure when the host is an AldanoTempSearchNewDealsFragment.
 */
package com.aldano.bradetia.realm_search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldano.bradetia.BradetiaDrawables;
import com.aldano.bradetia.BradetiaIds;
import com.aldano.bradetia.BradetiaLayouts;
import com.aldano.bradetia.fragment.AldanoTempSearchNewDealsFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AldanoTempSearchNewProductAdapter extends BaseRecycleAdapter<AldanoSearchProductBean> {
    /**
     * Changed in place by setData and appendData rather than swapped out, so the list given to
     * setItems in the constructor is the one that changes.
     */
    private ArrayList<AldanoSearchProductBean> items = new ArrayList<>();
    // 0: 隐藏, 1: 加载中, 2: 显示文字
    private int loadState = 0;

    private BaseActivity activity;
    private BaseFragment fragment;

    public AldanoTempSearchNewProductAdapter(BaseActivity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        setItems(items);
        // View type 0 draws products and type 1 draws the footer, matching getItemType.
        registerViewHolder(0, this, MyViewHolder.class);
        registerViewHolder(1, this, LoadingViewHolder.class);
    }

    public void setData(List<AldanoSearchProductBean> items, boolean showLoading) {
        this.items.clear();
        // Non-empty input gets an empty bean as footer; null or empty input leaves the list empty
        // with no footer row.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            this.items.add(new AldanoSearchProductBean());
        }

        // 列表底部的加载loading
        if (showLoading) {
            // Passing true selects state 2, text, not state 1, spinner; setLoadState then redraws
            // the list.
            setLoadState(2);
        } else {
            setLoadState(0);
        }
    }

    public void appendData(List<AldanoSearchProductBean> items, boolean showLoading) {
        if (items != null && !items.isEmpty()) {
            // 先删除，后期再添加
            if (!this.items.isEmpty()) {
                ArrayList<AldanoSearchProductBean> sources = this.items;
                AldanoSearchProductBean lastItem = sources.get(sources.size() - 1);
                // The last item counts as the footer when its title is empty and is removed before
                // appending, so only one footer remains; for example [A, B, footer] plus [C] gives
                // [A, B, C, footer]. Null or empty input leaves the list alone and only updates
                // the load state.
                if (TextUtils.isEmpty(lastItem.getTitle())) {
                    sources.remove(sources.get(sources.size() - 1));
                }
            }

            this.items.addAll(items);
            this.items.add(new AldanoSearchProductBean());
        }

        // 列表底部的加载loading
        if (showLoading) {
            setLoadState(2);
        } else {
            setLoadState(0);
        }
    }

    /**
     * Any state change redraws every row, footer included.
     */
    public void setLoadState(int status) {
        this.loadState = status;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemType(int position) {
        int type = 0;
        // The last position is always the footer type; for example 3 products plus footer give
        // size 4, so position 3 is type 1.
        if (position == items.size() - 1) {
            type = 1;
        }

        return type;
    }

    public List<AldanoSearchProductBean> getItems() {
        return items;
    }

    public int getLoadState() {
        return loadState;
    }

    class MyViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoSearchProductBean> {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        /**
         * Rounds image corners with radius 15 and margin 0.
         */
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
            // Hides the header, alpha label and bottom parts of the shared row layout, which this
            // list does not use.
            fragment_chopeshope_itemtop.setVisibility(View.GONE);
            tvAlphaLabel.setVisibility(View.GONE);
            fragment_chopeshope_itembottom.setVisibility(View.GONE);
        }

        @Override
        public void showData(int position, AldanoSearchProductBean item) {
            this.title.setText(item.getTitle());

            app.glide.ImageLoader.with(activity).load(item.getImage()).transform(roundTransform).placeholder(BradetiaDrawables.grid_placeholder_small).error(BradetiaDrawables.grid_placeholder_small).into(icon);
            subtitle.setText(item.getShow_title());

            // Exposure is reported only to that fragment type; other hosts get none.
            if (fragment instanceof AldanoTempSearchNewDealsFragment) {
                ((AldanoTempSearchNewDealsFragment) fragment).trackAutocompleteExpose(item);
            }
        }
    }


    public class LoadingViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        ProgressBar progressBar;
        TextView textView;

        @Override
        public int createLayoutXml() {
            return BradetiaLayouts.loadmore;
        }

        @Override
        protected void customInit(View view) {
            progressBar = view.findViewById(BradetiaIds.load_more_progressbar);
            progressBar.setIndeterminate(true);
            textView = view.findViewById(BradetiaIds.load_more_textview);
            ImageLoader.setTypeface(view.getContext(), AldanoConstant.DEFAULT_FONT, textView);
            textView.setText(null);
        }

        @Override
        public void showData(int position, Object item) {
            // Made visible first because view holders are reused; state 0 then hides the footer
            // but keeps its space.
            mCurrentView.setVisibility(View.VISIBLE);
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
