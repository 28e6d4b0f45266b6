/*
 * Lists sort options as rows of a title and a radio image showing each option's selected flag,
 * using one holder type registered under view type 0.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.config.R;

public class SearchSortAdapter extends BaseRecycleAdapter<SearchFiltersBean.FilterBean.FilterItemBean> {


    public SearchSortAdapter() {
        // Registers the only holder under view type 0, matching getDataItemViewType.
        registerViewHolder(0, this, SortItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int i) {
        return 0;
    }

    public class SortItemViewHolder extends BaseViewHolder<SearchFiltersBean.FilterBean.FilterItemBean> {

        private TextView titleTextView;
        private ImageView selectedSortImageView;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            titleTextView = view.findViewById(R.id.search_result_sort_item_title_textview);
            selectedSortImageView = view.findViewById(R.id.search_result_sort_item_select_imageview);
        }

        @Override
        public void showData(int i, SearchFiltersBean.FilterBean.FilterItemBean itemData) {
            titleTextView.setText(itemData.getName());
            // The image is set on every bind, so a recycled row shows the current option's state.
            // Which option is selected is decided outside this adapter, which only reads the flag.
            selectedSortImageView.setImageResource(itemData.isSelected() ? R.drawable.sort_radio_checked : R.drawable.sort_raido_uncheck);
        }

        private SortItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_adapter_search_result_restaurant_sort_item;
        }

    }

}
