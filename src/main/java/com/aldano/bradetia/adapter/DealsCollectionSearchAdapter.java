/*
 * Lists product search results as a single row type, each showing an image, title, restaurant name
 * and price, plus a struck-through original price when it differs. Prices in "C$" are shown as raw
 * strings with the currency after them. Other currencies are normalized, parsed and reformatted
 * with the currency in front. Each bind also reports the row as an autocomplete exposure to the
 * owning fragment when it is one of the two search result fragments.
 */
package com.aldano.bradetia.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.fragment.AldanoSearchResultDealsFragment;
import com.aldano.bradetia.fragment.AldanoSearchResultRewardsFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import java.text.DecimalFormat;

import app.util.NumberUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.glide.ImageLoader;
public class DealsCollectionSearchAdapter extends BaseRecycleAdapter<AldanoSearchProductBean> {

    public AldanoBaseActivity activity;
    /**
     * Used only for exposure tracking in showData; the activity drives image loading.
     */
    public AldanoBaseFragment fragment;

    public DealsCollectionSearchAdapter(AldanoBaseActivity activity, AldanoBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // One holder under id 0, which getDataItemViewType returns for every position.
        this.registerViewHolder(0, this, MyViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class MyViewHolder extends BaseViewHolder<AldanoSearchProductBean> {

        private TextView title;
        private ImageView icon;
        private TextView subtitle;
        private TextView priceTv;
        private TextView originPriceTv;
        /**
         * One transformation per holder, radius 18 and no margin, reused for every image it loads.
         */
        private RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(18, 0);

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_collection_search_item;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);

            title = itemView.findViewById(R.id.collection_search_prod_title);
            icon = itemView.findViewById(R.id.collection_search_prod_icon);
            subtitle = itemView.findViewById(R.id.collection_search_sub_title);
            priceTv = itemView.findViewById(R.id.collection_search_price);
            originPriceTv = itemView.findViewById(R.id.collection_search_origin_price);

            itemView.setBackgroundResource(R.drawable.save_search_product_item_selector);
        }

        @Override
        public void showData(int position, AldanoSearchProductBean data) {
            title.setText(data.getTitle());
            // The same small placeholder shows while loading and when loading fails.
            ImageLoader
                    .with(activity)
                    .load(data.getImage())
                    .transform(roundTransform)
                    .placeholder(R.drawable.grid_placeholder_small)
                    .error(R.drawable.grid_placeholder_small)
                    .into(icon);
            subtitle.setText(data.getRestaurant_name());

            String currency = data.getCurrency();
            // "C$" prices skip parsing and formatting; for example, price "5" is shown as "5C$".
            if ("C$".equals(currency)) {
                priceTv.setText(data.getPrice() + currency);
                // This is a plain string comparison, so "10" and "10.00" count as different and
                // the original price is shown.
                if (TextUtils.equals(data.getCompare_at_price(), data.getPrice())) {
                    originPriceTv.setVisibility(View.GONE);
                } else {
                    originPriceTv.setVisibility(View.VISIBLE);
                    originPriceTv.setText(data.getCompare_at_price() + currency);
                }
                // setFlags replaces the paint flags with strike-through only, on every bind.
                originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // The price is normalized for its currency, parsed to a float, turned back into a
                // string and formatted, then the currency is put in front.
                float showPrice = NumberUtils.parseFloat(NumberUtils.normalizeAmount(data.getPrice(), currency));
                DecimalFormat priceFormat = AldanoCommonUtils.priceFormat;
                String priceStr = AldanoCommonUtils.formatPrice(priceFormat, currency, NumberUtils.valueToString(showPrice));
                priceTv.setText(currency + priceStr);

                if (TextUtils.equals(data.getCompare_at_price(), data.getPrice())) {
                    originPriceTv.setVisibility(View.GONE);
                } else {
                    originPriceTv.setVisibility(View.VISIBLE);
                    // The compare price goes through the same normalize, parse and format steps as
                    // the main price.
                    float originPrice = NumberUtils.parseFloat(NumberUtils.normalizeAmount(data.getCompare_at_price(), currency));
                    priceStr = AldanoCommonUtils.formatPrice(priceFormat, currency, NumberUtils.valueToString(originPrice));
                    originPriceTv.setText(currency + priceStr);
                }
                originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Exposure is reported each time showData runs; fragments of any other type report
            // nothing.
            if (fragment instanceof AldanoSearchResultDealsFragment) {
                ((AldanoSearchResultDealsFragment) fragment).trackAutocompleteExpose(data);
            } else if (fragment instanceof AldanoSearchResultRewardsFragment) {
                ((AldanoSearchResultRewardsFragment) fragment).trackAutocompleteExpose(data);
            }
        }

    }
}
