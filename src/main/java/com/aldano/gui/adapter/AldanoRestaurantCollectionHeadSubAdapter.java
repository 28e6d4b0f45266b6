/*
 * Feeds a list of category-name labels from the same restaurant-list items used by the collection
 * screen. It uses a single view type, and each row's layout root is itself the TextView that shows
 * the item's category_name.
 */
package com.aldano.gui.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.response.AldanoRestaurantCollectionBean;

public class AldanoRestaurantCollectionHeadSubAdapter extends BaseRecycleAdapter<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {


    public AldanoRestaurantCollectionHeadSubAdapter() {
        setViewHolderClass(0, this, SubItemHolder.class);
    }


    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * 分类名称小标题的ViewHolder
     */
    public static class SubItemHolder extends BaseViewHolder<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {

        private TextView subTextView;

        @Override
        protected void customInit(View rootView) {
            super.customInit(rootView);
            subTextView = (TextView) rootView;
        }

        @Override
        public void showData(int position, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean body) {
            subTextView.setText(body.getCategory_name());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_restaurant_collection_head_sub_item;
        }
    }
}
