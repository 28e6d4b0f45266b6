/*
 * Shows each filter choice as a row with its name and a check-box image that reflects its selected
 * flag. One holder type, registered under view type 0, serves every row, because the type lookup
 * returns 0 for every position.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.config.R;

public class SearchFilterChooseDialogAdapter extends BaseRecycleAdapter<SearchFiltersBean.FilterBean.FilterItemBean> {

    public SearchFilterChooseDialogAdapter() {
        // Registers the holder under view type 0, the only value getDataItemViewType returns.
        registerViewHolder(0, this, ViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int i) {
        return 0;
    }

    public class ViewHolder extends BaseViewHolder<SearchFiltersBean.FilterBean.FilterItemBean> {
        public TextView filterName;
        public ImageView checkBox;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            filterName = view.findViewById(R.id.item_filter_choose_filter_name);
            checkBox = view.findViewById(R.id.item_filter_choose_check_box);
        }

        @Override
        public void showData(int i, SearchFiltersBean.FilterBean.FilterItemBean itemData) {
            filterName.setText(itemData.getName());
            // Both branches set an image, so a recycled row never keeps the check state of the
            // item it showed before.
            if (itemData.isSelected()) {
                checkBox.setImageResource(R.drawable.checkbox_checked);
            } else {
                checkBox.setImageResource(R.drawable.checkbox_unchecked);
            }

        }

        private ViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_choose_layout;
        }
    }
}
