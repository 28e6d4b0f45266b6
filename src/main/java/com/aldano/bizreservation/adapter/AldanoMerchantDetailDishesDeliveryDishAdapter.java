/*
 * Binds featured delivery menu items into rows showing an image, a title, an optional description
 * and a price prefixed by the currency symbol given to the constructor. Tapping the image opens a
 * zoom-image screen for that single picture. The click listener is set once in customInit and
 * reads mPosition, which showData updates on each bind, so it always resolves the item the holder
 * currently shows.
 */
package com.aldano.bizreservation.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.ShadeImageView;

import router.Router;

import resources.R;

import java.util.ArrayList;

/**
 * 品牌店-Dishes-外卖
 */
public class AldanoMerchantDetailDishesDeliveryDishAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.MerchantDeliveryDataBean.FeaturedMenuBean> {

    /**
     * Prepended to every price in the list. It is read at bind time, so a new value shows on rows
     * bound afterwards.
     */
    public String currencySymbol;

    public AldanoMerchantDetailDishesDeliveryDishAdapter(String currencySymbol) {
        this.currencySymbol = currencySymbol;
        registerViewHolder(0, this, DishesViewHolder.class);
    }

    public static String getCurrencySymbol(AldanoMerchantDetailDishesDeliveryDishAdapter adapter) {
        return adapter.currencySymbol;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class DishesViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.MerchantDeliveryDataBean.FeaturedMenuBean> {

        private ShadeImageView ivDish;
        private TextView tvDishTitle;
        private TextView tvDishDesc;

        private DishesViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_dishes_delievery_sub_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            ivDish = view.findViewById(R.id.iv_dish);
            tvDishTitle = view.findViewById(R.id.tv_dish_title);
            tvDishDesc = view.findViewById(R.id.tv_dish_desc);
            tvDishPrice = view.findViewById(R.id.tv_dish_price);
            ivDish.setShadeRadius(8);
            // The position is read when tapped rather than captured here, so a recycled holder
            // opens the image of its current item.
            ivDish.setOnClickListener(clickedView -> {
                // A one-element list with selected index 0, so the zoom screen opens on this
                // picture alone.
                ArrayList<String> urls = new ArrayList<>(1);
                urls.add(AldanoMerchantDetailDishesDeliveryDishAdapter.this.getItem(mPosition).getUrl());
                Bundle bundle = new Bundle();
                bundle.putInt("zoom_select_index_key", 0);
                bundle.putStringArrayList("zoom_pic_url_list_key", urls);
                // Routes to the zoom screen, then swaps in an alpha fade transition. The cast
                // requires the item view's context to be an Activity.
                Router.getInstance().openUri(ivDish.getContext(), "DDComp://bizlogin/AldanoZoomImageViewActivity", bundle);
                ((Activity) ivDish.getContext()).overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            });
        }

        /**
         * Declared after customInit but assigned inside it, before any showData call.
         */
        private TextView tvDishPrice;

        @Override
        public void showData(int position, AldanoMerchantDetailBean.MerchantDeliveryDataBean.FeaturedMenuBean featuredMenuBean) {
            // Stored first so the image click listener resolves this item.
            mPosition = position;
            tvDishTitle.setText(featuredMenuBean.getDisplay_name());
            String desc = featuredMenuBean.getDescription();
            if (TextUtils.isEmpty(desc)) {
                // INVISIBLE, not GONE, so an empty description still keeps its layout space.
                tvDishDesc.setVisibility(View.INVISIBLE);
            } else {
                tvDishDesc.setVisibility(View.VISIBLE);
                tvDishDesc.setText(desc);
            }
            ivDish.loadImage(featuredMenuBean.getUrl(), 8, null, R.drawable.grid_placeholder_greybg);
            // Example: symbol "$" and price "12.50" give "$12.50". A null symbol or price is
            // printed by %s as "null".
            tvDishPrice.setText(String.format("%s%s", getCurrencySymbol(AldanoMerchantDetailDishesDeliveryDishAdapter.this), featuredMenuBean.getMenu_price()));
        }
    }
}
