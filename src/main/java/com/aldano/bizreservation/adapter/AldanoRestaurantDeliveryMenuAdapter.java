/*
 * Shows featured menu entries as cards with a name, description, price and rounded thumbnail,
 * using one holder under view type 0 for every position. The currency string is stored on the
 * adapter through setCurrency and added before each price at bind time, so set it before items are
 * shown. Images load through the app's ImageLoader with a rounded-corner transform.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.aldano.bizreservation.bean.AldanoDeliveryMenuBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


import app.glide.ImageLoader;

import app.json.DensityUtil;

public class AldanoRestaurantDeliveryMenuAdapter extends BaseRecycleAdapter<AldanoDeliveryMenuBean.DATABean.FeaturedMenuBean> {

    public AldanoBaseActivity activity;
    public String currency;
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public AldanoRestaurantDeliveryMenuAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        // Registers the single holder under view type 0, which matches the value
        // getDataItemViewType always returns.
        registerViewHolder(0, this, DeliveryMenuViewHolder.class);
    }


    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }


    public class DeliveryMenuViewHolder extends BaseViewHolder<AldanoDeliveryMenuBean.DATABean.FeaturedMenuBean>{

        private TextView menuName;
        private TextView menuDesc;
        private TextView menuPrice;
        private ImageView menuImage;


        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_delivery_menu_item;
        }

        @Override
        public void customInit(View itemView) {
            menuName = itemView.findViewById(R.id.delivery_menu_name);
            menuDesc = itemView.findViewById(R.id.delivery_menu_desc);
            menuPrice = itemView.findViewById(R.id.delivery_menu_price);
            menuImage = itemView.findViewById(R.id.delivery_menu_image);
        }


        @Override
        public void showData(int position, AldanoDeliveryMenuBean.DATABean.FeaturedMenuBean itemData) {
            StringBuilder builder = new StringBuilder();
            builder.append(itemData.getName());
            // Any serving size other than "1" (compared ignoring case) adds the size and the
            // pre_oreder_pax string in brackets. For example, size "4" turns "Platter" into
            // "Platter (4 X)", where X is that string; size "1" leaves plain "Platter".
            if (!"1".equalsIgnoreCase(itemData.getServing_size())){
                builder.append(" ");
                builder.append("(");
                builder.append(itemData.getServing_size());
                builder.append(" ");
                builder.append(activity.getResources().getString(R.string.pre_oreder_pax));
                builder.append(")");
            }

            menuName.setText(builder.toString());
            menuDesc.setText(itemData.getDescription());
            // No separator is added: currency "$" and price "12.50" print as "$12.50".
            menuPrice.setText(currency + itemData.getMenu_price());
            // RoundedCorners takes pixels, so the 5dp radius is converted first; the options are
            // rebuilt on every bind.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(5)));
            ImageLoader.with(activity)
                    .load(itemData.getThumbnail_url())
                    .apply(requestOptions)
                    .into(menuImage);
        }

        private DeliveryMenuViewHolder() {}
    }
}
