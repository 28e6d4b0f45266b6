/*
 * Shows a single-view-type list in which each bean's category name fills a plain text row; the
 * item layout's root must itself be a TextView, since customInit casts the container directly.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.TextView;

import app.config.R;

import com.aldano.bizsearch.bean.AldanoRestaurantCollectionBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoRestaurantCollectionHeadSubAdapter extends BaseRecycleAdapter<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {

    public AldanoRestaurantCollectionHeadSubAdapter() {
        super();
        registerViewHolder(0, this, SubItemHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every row uses type 0, the only holder registered in the constructor.
        return 0;
    }


    public static class SubItemHolder extends BaseViewHolder<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {
        private TextView subTextView;

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_activity_restaurant_collection_head_sub_item;
        }

        @Override
        public void customInit(View containerView) {
            super.customInit(containerView);
            subTextView = (TextView) containerView;
        }

        @Override
        public void showData(int position, final AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean item) {
            // There is no empty check here: a null or empty category name leaves the row blank
            // rather than hiding it.
            subTextView.setText(item.getCategory_name());
        }

    }

}
