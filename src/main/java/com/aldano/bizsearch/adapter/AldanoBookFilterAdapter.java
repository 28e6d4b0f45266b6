/*
 * Binds search filter categories into rows that show an icon, the category name and a comma-joined
 * list of the options selected in that category. One view holder type is registered. Each bind
 * picks the icon from the category's type name, sets the name, then rebuilds the selected-options
 * label from the item's option list.
 */
package com.aldano.bizsearch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.List;

import app.config.R;

public class AldanoBookFilterAdapter extends BaseRecycleAdapter<AldanoSearchResultFilterBean> {


    public AldanoBookFilterAdapter() {
        // Type 0 is the only value getDataItemViewType returns, so this holder serves every row.
        registerViewHolder(0, this, ViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class ViewHolder extends BaseViewHolder<AldanoSearchResultFilterBean> {

        private ImageView filterIcon;
        private TextView filterName;
        private TextView filterSelectedName;

        private ViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_fragment_filter_item_layout;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            filterName = (TextView) itemView.findViewById(R.id.filter_name);
            filterSelectedName = itemView.findViewById(R.id.filter_selected_names);
            filterIcon = (ImageView) itemView.findViewById(R.id.filter_icon_imageview);
        }

        @Override
        public void showData(final int position, AldanoSearchResultFilterBean data) {
            setItemIcon(filterIcon, data);
            filterName.setText(data.getName());
            setSelectedFilters(data);
        }

        private void setItemIcon(ImageView icon, AldanoSearchResultFilterBean data) {
            String type_name = data.getType_name();

            // Type names are compared case-insensitively, and AREA and Location share the location
            // pin icon.
            if ("AREA".equalsIgnoreCase(type_name) || "Location".equalsIgnoreCase(type_name)) {
                icon.setImageResource(R.drawable.activity_search_result_filter_locationpin_black);
            } else if ("CUISINE".equalsIgnoreCase(type_name)) {
                icon.setImageResource(R.drawable.activity_search_result_filter_meals_black);
            } else if ("PROMOTIONS".equalsIgnoreCase(type_name)) {
                icon.setImageResource(R.drawable.flash_icon_black);
            } else if ("PRICE".equalsIgnoreCase(type_name)) {
                icon.setImageResource(R.drawable.price_icon_black);
            } else {
                icon.setImageResource(R.drawable.restaurant_icon_black);
            }
        }

        private void setSelectedFilters(AldanoSearchResultFilterBean data) {
            if (data != null) {
                StringBuilder sb = new StringBuilder();

                List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = data.getList();
                if(list == null || list.isEmpty())return;
                // Each selected option name is appended with a comma after it, so selecting A and
                // B produces "A,B," before trimming.
                for(int i = 0, size = list.size(); i < size; ++i){
                    AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean aBean = list.get(i);
                    if(aBean.isSelected()){
                        sb.append(aBean.getName());
                        sb.append(",");
                    }
                }

                if (!TextUtils.isEmpty(sb)) {
                    // Only the final comma is removed, turning "A,B," into "A,B". Commas inside
                    // names stay, because the trailing comma is always the last one.
                    sb.deleteCharAt(sb.lastIndexOf(","));
                    filterSelectedName.setText(sb.toString());
                    filterSelectedName.setVisibility(View.VISIBLE);
                } else {
                    //没有选择过任何过滤条件
                    filterSelectedName.setText("");
                    // GONE rather than INVISIBLE, so the empty label takes no space and the row
                    // collapses to the icon and name.
                    filterSelectedName.setVisibility(View.GONE);
                }
            }
        }
    }
}
