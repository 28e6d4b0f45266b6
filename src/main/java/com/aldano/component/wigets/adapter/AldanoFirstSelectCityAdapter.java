/*
 * Shows a list of city beans as rows that display only the city name, all under a single view
 * type, 0.
 */
package com.aldano.component.wigets.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoFirstSelectCityAdapter extends BaseRecycleAdapter<AldanoCityBean> {

    public AldanoFirstSelectCityAdapter() {
        super();
        // The type registered here has to match what getDataItemViewType returns, which is always
        // 0, so every row is drawn by CityViewHolder.
        registerViewHolder(0, this, CityViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public static class CityViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoCityBean> {

        public TextView tvCityName;

        private CityViewHolder() {
        }

        @Override
        public void customInit(View root) {
            super.customInit(root);
            tvCityName = root.findViewById(R.id.tv_city_name);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.common_recycler_item_first_select_city;
        }

        @Override
        public void showData(int position, AldanoCityBean data) {
            // Reads the name straight from the bean, so data must not be null here.
            tvCityName.setText(data.getName());
        }
    }
}
