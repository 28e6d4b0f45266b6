/*
 * Lists filter groups as single-line titles, using one holder type registered under view type 0.
 * Each row prefers the group's spliced name and falls back to its plain name.
 */
package com.aldano.bizsearch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.config.R;

public class SearchFiltersAdapter extends BaseRecycleAdapter<SearchFiltersBean.FilterBean> {

    public SearchFiltersAdapter() {
        registerViewHolder(0, this, NormalViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int i) {
        return 0;
    }

    public class NormalViewHolder extends BaseViewHolder<SearchFiltersBean.FilterBean> {
        public TextView filterName;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            filterName = view.findViewById(R.id.filter_and_sort_title);
        }

        @Override
        public void showData(int i, SearchFiltersBean.FilterBean itemData) {
            // A null item leaves the row untouched, so a recycled row keeps whatever title it
            // showed before.
            if (itemData != null) {
                // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to
                // getName().
                if (TextUtils.isEmpty(itemData.getSplice_name())) {
                    filterName.setText(itemData.getName());
                } else {
                    filterName.setText(itemData.getSplice_name());
                }
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_filter_item_type_normal;
        }
    }
}
