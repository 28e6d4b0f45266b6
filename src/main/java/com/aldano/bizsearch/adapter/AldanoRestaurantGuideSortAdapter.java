/*
 * Lists sort options, each with a title and a radio-style icon that is checked only for the option
 * whose id equals selectedSortId. The selection lives in the adapter rather than in the beans, so
 * every holder reads the same value at bind time.
 */
package com.aldano.bizsearch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.R;

import com.aldano.bizsearch.bean.AldanoRestaurantGuideSortBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoRestaurantGuideSortAdapter extends BaseRecycleAdapter<AldanoRestaurantGuideSortBean.SortBean> {

    /**
     * Compared against each SortBean's sort_id; null selects no row unless an item's id is also
     * null, since TextUtils.equals treats two nulls as equal.
     */
    public String selectedSortId;

    public AldanoRestaurantGuideSortAdapter() {
        registerViewHolder(0, this, SortItemViewHolder.class);
    }

    public class SortItemViewHolder extends BaseViewHolder<AldanoRestaurantGuideSortBean.SortBean> {

        private TextView titleTextView;
        private ImageView selectedSortImageView;

        private SortItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_fragment_restaurant_guide_sort_item_layout;
        }

        @Override
        public void customInit(View containerView) {
            super.customInit(containerView);
            titleTextView = (TextView) containerView.findViewById(R.id.restaurant_guide_sort_item_title_textview);

            selectedSortImageView = (ImageView) containerView.findViewById(R.id.restaurant_guide_sort_item_select_imageview);
        }

        @Override
        public void showData(int position, AldanoRestaurantGuideSortBean.SortBean item) {
            titleTextView.setText(item.getSort_name());

            String sortId = item.getSort_id();
            boolean isSelected = TextUtils.equals(selectedSortId, sortId);

            //更新图标
            selectedSortImageView.setImageResource(isSelected ? R.drawable.sort_radio_checked : R.drawable.sort_raido_uncheck);
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Only stores the id; rows already drawn keep their icon until they are bound again, so the
     * caller has to refresh the list for the change to show.
     */
    public void setSelectedSortId(String sortId){
        this.selectedSortId = sortId;
    }
}
