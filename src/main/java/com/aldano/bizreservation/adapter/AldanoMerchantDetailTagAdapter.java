/*
 * Binds TextBean items to tag chips, with one view type registered as 0 and returned for every
 * position; the static TagViewHolder casts the inflated root to a TextView once in customInit.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.bean.TextBean;


import app.font.ViewBinder;

/**
 * Adapter for tags built from TextBean. It shares the tag item layout with
 * AldanoMerchantDetailSimilarTagAdapter.
 */
public class AldanoMerchantDetailTagAdapter extends BaseRecycleAdapter<TextBean> {
    public AldanoMerchantDetailTagAdapter() {
        registerViewHolder(0, this, TagViewHolder.class);
    }
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public static class TagViewHolder extends BaseRecycleAdapter.BaseViewHolder<TextBean> {

        private TextView tvTag;

        private TagViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_tag;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            tvTag = (TextView) view;
        }

        @Override
        public void showData(int position, TextBean bean) {
            // Text binding is delegated to ViewBinder.bindTextSimple, which gets the bean and a
            // style resource, so how the bean's fields map to text and style is decided there.
            ViewBinder.bindTextSimple(tvTag, bean, R.style.textStyleGrey5_H4);
        }


    }
}
