/*
 * Binds menu entries into rows with a rounded thumbnail and a title. After each bind it checks how
 * many lines the title actually rendered on and requests a new layout when a title wraps to more
 * lines than this holder has shown before.
 */
package com.aldano.bizreservation.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.ShadeImageView;

import resources.R;

public class AldanoMerchantDetailMenusAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.MerchantItemMenuBean> {

    public AldanoMerchantDetailMenusAdapter() {
        registerViewHolder(0, this, MenuViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public static class MenuViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.MerchantItemMenuBean> {
        private ShadeImageView ivMenu;
        private TextView tvMenuName;
        /**
         * Per-holder high-water mark of title line count. It starts at 1 and only grows.
         */
        private int nameMaxLine = 1;

        private MenuViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_menus;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            ivMenu = view.findViewById(R.id.iv_menu);
            tvMenuName = view.findViewById(R.id.tv_menu_name);

            // Set once at inflation, since it does not depend on the bound item.
            ivMenu.setShadeRadius(8);
        }

        @Override
        public void showData(int position, AldanoMerchantDetailBean.MerchantItemMenuBean menuBean) {
            tvMenuName.setText(menuBean.getTitle());
            ivMenu.loadImage(menuBean.getThumbnail_url(), 8, null, R.drawable.grid_placeholder_greybg);
            // 名称行数变多时重新布局
            tvMenuName.post(() -> {
                if (tvMenuName.getLineCount() > nameMaxLine) {
                    tvMenuName.requestLayout();
                    nameMaxLine = tvMenuName.getLineCount();
                }
            });
        }
    }
}
