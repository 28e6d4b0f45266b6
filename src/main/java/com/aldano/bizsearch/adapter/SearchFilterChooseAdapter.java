/*
 * Lists filter choices as checkbox rows plus a show-more row, choosing the row type from each
 * item's type. Row type 0 shows a checked or unchecked box and the name, and row type 1 is a fixed
 * layout with no data. paddingVisible can make the padding views around choice rows visible.
 */
package com.aldano.bizsearch.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import config.R;

/**
 * Both constructors register the same two view types; only the second stores the activity.
 */
public class SearchFilterChooseAdapter extends BaseRecycleAdapter<SearchFiltersBean.FilterBean.FilterItemBean> {
    public boolean paddingVisible;

    public Activity activity = null;

    {
        paddingVisible = false;
    }

    public SearchFilterChooseAdapter(){
        registerViewHolder(0, this, FilterChooseViewHolder.class);
        registerViewHolder(1, this, FilterShowMoreViewHolder.class);
    }

    public SearchFilterChooseAdapter(Activity activity) {
        this.activity = activity;
        registerViewHolder(0, this, FilterChooseViewHolder.class);
        registerViewHolder(1, this, FilterShowMoreViewHolder.class);
    }
    /**
     * Read in showData, so it affects rows bound after the call.
     */
    public void setPaddingVisible(boolean paddingVisible) {
        this.paddingVisible = paddingVisible;
    }

    @Override
    public int getDataItemViewType(int position) {
        // Item type selects the holder: 0 is a choice row, 1 the show-more row.
        return getItem(position).getType();
    }

    public class FilterChooseViewHolder extends BaseViewHolder<SearchFiltersBean.FilterBean.FilterItemBean> {

        private ImageView checkbox;
        private TextView filterName;
        private View paddingView1, paddingView2;

        private FilterChooseViewHolder() {
        }

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            checkbox = rootView.findViewById(R.id.item_filter_choose_check_box);
            filterName = rootView.findViewById(R.id.item_filter_choose_filter_name);

            paddingView1 = rootView.findViewById(R.id.padding_view_1);
            paddingView2 = rootView.findViewById(R.id.padding_view_2);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_choose_layout;
        }


        @Override
        public void showData(int position, SearchFiltersBean.FilterBean.FilterItemBean bean) {

            if (bean.isSelected()) {
                checkbox.setImageResource(R.drawable.checkbox_checked);
            } else {
                checkbox.setImageResource(R.drawable.checkbox_unchecked);
            }
            filterName.setText(bean.getName());

            // Padding views are only ever made visible here, never hidden by this code, so a false
            // flag leaves them as the layout sets them.
            if (paddingVisible){
                paddingView1.setVisibility(View.VISIBLE);
                paddingView2.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Static row: nothing is looked up in customInit and showData binds nothing.
     */
    public class FilterShowMoreViewHolder extends BaseViewHolder<SearchFiltersBean.FilterBean.FilterItemBean> {

        private FilterShowMoreViewHolder() {
        }

        @Override
        public void customInit(View rootView) {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_show_more;
        }

        @Override
        public void showData(int position, SearchFiltersBean.FilterBean.FilterItemBean bean) {

        }
    }

}
