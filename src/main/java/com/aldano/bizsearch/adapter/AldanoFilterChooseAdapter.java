/*
 * Binds filter options to list rows, with each item's own type picking the row: type 0 is a
 * checkbox row showing the option name and its selected state, and type 1 is a fixed "show more"
 * row that binds nothing. Selection is read from the item on every bind, so a changed flag shows
 * up once that row is bound again.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.R;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoFilterChooseAdapter extends BaseRecycleAdapter<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> {


    public BaseActivity activity;

    public AldanoFilterChooseAdapter(BaseActivity activity) {
        this.activity = activity;
        // Only types 0 and 1 have registered holders, so every item's getType must return one of
        // these two values.
        registerViewHolder(0, this, FilterChooseViewHolder.class);
        registerViewHolder(1, this, FilterShowMoreViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // The row kind comes from the data itself. For example, an item whose getType is 1 gets
        // the show-more row.
        return getItem(position).getType();
    }

    public class FilterChooseViewHolder extends BaseViewHolder<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> {
        private ImageView checkbox;
        private TextView filterName;

        private FilterChooseViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_choose_layout;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            checkbox = view.findViewById(R.id.item_filter_choose_check_box);
            filterName = view.findViewById(R.id.item_filter_choose_filter_name);

        }

        @Override
        public void showData(int position, AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean data) {
            // Both branches set the image, so a reused row never keeps the previous item's check
            // state.
            if(data.isSelected()){
                checkbox.setImageResource(R.drawable.checkbox_checked);
            }else{
                checkbox.setImageResource(R.drawable.checkbox_unchecked);
            }
            filterName.setText(data.getName());
        }
    }

    public class FilterShowMoreViewHolder extends BaseViewHolder<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> {

        private FilterShowMoreViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_show_more;
        }

        @Override
        public void customInit(View view) {
        }

        @Override
        public void showData(int position, AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean data) {

        }
    }
}
