/*
 * Shows filter options as a single kind of row holding the option name and a checked or unchecked
 * image taken from the item's selected flag. It uses the same row layout and view ids as the
 * checkbox row in AldanoFilterChooseAdapter.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.R;

import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoFilterChooseV2DialogAdapter extends BaseRecycleAdapter<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> {


    public AldanoFilterChooseV2DialogAdapter() {
        // Only view type 0 is registered, which matches the constant returned by
        // getDataItemViewType.
        registerViewHolder(0, this, ViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Always 0, so item types are ignored here, unlike AldanoFilterChooseAdapter.
        return 0;
    }

    public class ViewHolder extends BaseViewHolder<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> {

        public TextView filterName;
        /**
         * Both fields are public, so code holding the holder can reach the two views once
         * customInit has run.
         */
        public ImageView checkBox;

        private ViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_filter_choose_layout;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            filterName = view.findViewById(R.id.item_filter_choose_filter_name);
            checkBox = view.findViewById(R.id.item_filter_choose_check_box);
        }

        @Override
        public void showData(int position, AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean data) {
            filterName.setText(data.getName());
            // Setting the image in both branches keeps a reused row from showing the last item's
            // state.
            if(data.isSelected()){
                checkBox.setImageResource(R.drawable.checkbox_checked);
            }else{
                checkBox.setImageResource(R.drawable.checkbox_unchecked);
            }
        }
    }
}
