/*
 * Shows sort options as radio-style rows, with a checked icon on the option whose id equals
 * selectedSortKey. The selection is kept in the adapter, not in the items, and each row reads it
 * at bind time.
 */
package com.aldano.bizsearch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.config.R;

public class AldanoSearchResultRestaurantSortAdapter extends BaseRecycleAdapter<AldanoSearchResultSortItemBean> {

    /**
     * Compared with each item's sort order id. It stays null until setSelectedSortKey is called,
     * and while it is null only items whose id is also null appear checked.
     */
    public String selectedSortKey;

    public AldanoSearchResultRestaurantSortAdapter() {
        registerViewHolder(0, this, SortItemViewHolder.class);
    }


    public class SortItemViewHolder extends BaseViewHolder<AldanoSearchResultSortItemBean> {

        private TextView titleTextView;
        private ImageView selectedSortImageView;

        private SortItemViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_adapter_search_result_restaurant_sort_item;
        }


        @Override
        public void customInit(View root) {
            super.customInit(root);
            titleTextView = (TextView) root.findViewById(R.id.search_result_sort_item_title_textview);
            selectedSortImageView = (ImageView) root.findViewById(R.id.search_result_sort_item_select_imageview);
        }


        @Override
        public void showData(int position, AldanoSearchResultSortItemBean aldanoSearchResultSortItemBean) {
            titleTextView.setText(aldanoSearchResultSortItemBean.getTitle());
            // TextUtils.equals is null-safe, so a null key and a null item id count as a match.
            selectedSortImageView.setImageResource(TextUtils.equals(AldanoSearchResultRestaurantSortAdapter.this.selectedSortKey, aldanoSearchResultSortItemBean.getSortOrderId())
                    ? R.drawable.sort_radio_checked : R.drawable.sort_raido_uncheck);
        }

    }

    /**
     * Only rows bound after this call show the new selection. Nothing here refreshes rows that are
     * already on screen.
     */
    public void setSelectedSortKey(String selectedSortKey) {
        this.selectedSortKey = selectedSortKey;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }
}
