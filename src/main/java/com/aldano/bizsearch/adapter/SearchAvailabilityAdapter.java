/*
 * Lists availability filter options in a single row type, and appends the selected time string to
 * one option's name depending on the vendor type in pdtBean.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoPDTBean;
import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import config.R;

public class SearchAvailabilityAdapter extends BaseRecycleAdapter<SearchFiltersBean.FilterBean.FilterItemBean> {

    public AldanoPDTBean pdtBean;

    {
        // Registered in an instance initializer, so every constructor gets the one view type.
        registerViewHolder(0, this, NormalViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Takes effect on rows bound after the call.
     */
    public void setPdtBean(AldanoPDTBean pdtBean) {
        this.pdtBean = pdtBean;
    }

    public class NormalViewHolder extends BaseViewHolder<SearchFiltersBean.FilterBean.FilterItemBean> {

        public TextView filterName;


        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            filterName = rootView.findViewById(R.id.filter_and_sort_title);
        }


        @Override
        public void showData(int position, SearchFiltersBean.FilterBean.FilterItemBean bean) {
            if (pdtBean != null) {
                if ("0".equals(pdtBean.getVendor_type()) && "1".equals(bean.getId())) {
                    filterName.setText(bean.getName() + " (" + pdtBean.getnSelectedTimeString() + ")");
                } else if ("1".equals(pdtBean.getVendor_type()) && "2".equals(bean.getId())) {
                    filterName.setText(bean.getName() + " (" + pdtBean.getnSelectedTimeString() + ")");
                } else {
                    filterName.setText(bean.getName());
                }
            } else if (bean != null) {
                filterName.setText(bean.getName());
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_filter_item_type_normal;
        }
    }
}
