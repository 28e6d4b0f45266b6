/*
 * Lists a highlighted menu as rows of dish names and rows of description chips, choosing each
 * row's layout from the bean's own type value. Type 0 maps to a plain title row. Type 1 maps to a
 * flexbox row that hosts TextViews the bean already holds, rather than views the adapter inflates.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.bizreservation.bean.HighLightMenuTextBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.google.android.flexbox.FlexboxLayout;


import java.util.List;

public class HighLightMenuDesAdapter extends BaseRecycleAdapter<HighLightMenuTextBean> {

    public HighLightMenuDesAdapter() {
        registerViewHolder(0, this, MenuNameViewHolder.class);
        registerViewHolder(1, this, MenuDescViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // The bean decides its row: getType() is used directly as the view type, so it should be 0
        // or 1, the only registered types; a null item falls back to 0.
        HighLightMenuTextBean item = getItem(position);
        if (item != null) {
            return item.getType();
        }
        return 0;
    }

    public class MenuNameViewHolder extends BaseViewHolder<HighLightMenuTextBean> {

        private TextView tvDishesTitle;


        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_menu_name_layout;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            tvDishesTitle = itemView.findViewById(R.id.tv_dishes_title);
        }

        @Override
        public void showData(int position, HighLightMenuTextBean itemData) {
            tvDishesTitle.setText(itemData.getMenuName());
        }

        private MenuNameViewHolder() {}
    }

    public class MenuDescViewHolder extends BaseViewHolder<HighLightMenuTextBean>{

        private FlexboxLayout flexboxLayout;


        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_menu_desc_layout;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            flexboxLayout = itemView.findViewById(R.id.flex_container);
        }

        @Override
        public void showData(int position, HighLightMenuTextBean itemData) {
            // Clearing first stops chips from an earlier bind piling up when the holder is reused.
            flexboxLayout.removeAllViews();
            if (itemData != null && itemData.getDescTvs() != null) {
                List<TextView> descTvs = itemData.getDescTvs();
                // The bean owns ready-made TextViews. A view can have only one parent, so a chip
                // still held by another holder is detached from it first.
                for (TextView tv: descTvs) {
                    if (tv.getParent() instanceof ViewGroup) {
                        ((ViewGroup) tv.getParent()).removeView(tv);
                    }
                    flexboxLayout.addView(tv, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        private MenuDescViewHolder() {}
    }
}
