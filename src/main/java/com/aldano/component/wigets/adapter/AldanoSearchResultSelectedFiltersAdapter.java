/*
 * Lists the selected search filters as removable entries with bold names. Each holder keeps the
 * position it last bound. Its remove icon uses that position to unselect the matching filter item,
 * then notifies the AldanoContentReceiver with a fixed code and no payload.
 */
package com.aldano.component.wigets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean;
import com.aldano.component.basiclib.interfaces.AldanoContentReceiver;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.util.AppUtils;

public class AldanoSearchResultSelectedFiltersAdapter extends BaseRecycleAdapter<AldanoSearchResultFilterItemBean> {

    public AldanoContentReceiver receiver;

    public AldanoSearchResultSelectedFiltersAdapter(AldanoContentReceiver receiver) {
        this.receiver = receiver;
        registerViewHolder(0, this, SelectedFilterViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int i) {
        return 0;
    }

    public class SelectedFilterViewHolder extends BaseViewHolder<AldanoSearchResultFilterItemBean> {

        private TextView selectedFilterNameTextview;
        /**
         * Updated on every bind, so the listener attached once in customInit acts on whichever
         * item the recycled holder shows now.
         */
        private int currentPosition;

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            selectedFilterNameTextview = itemView.findViewById(R.id.selected_filter_name_textview);
            ImageView selectedFilterRemoveImageView = itemView.findViewById(R.id.selected_filter_remove_imageview);
            AppUtils.setBold(true, selectedFilterNameTextview);
            selectedFilterRemoveImageView.setOnClickListener(v -> {
                // With no receiver a tap does nothing, not even unselecting the filter.
                if (receiver != null) {
                    getItem(currentPosition).setSelected(false);
                    // The item stays in the list here; only its selected flag changes before the
                    // receiver is told.
                    receiver.onDataReceive(1148, null);
                }
            });
        }

        @Override
        public void showData(int position, AldanoSearchResultFilterItemBean data) {
            currentPosition = position;
            String filterName = data.getName();
            selectedFilterNameTextview.setText(filterName);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.book_fragment_search_result_selected_filter_item;
        }
    }
}
