/*
 * Binds product cards, each with an image, title, restaurant, location, a price line, a
 * struck-through compare price and a discount tag. showData first sets the shared fields and the
 * sold-out overlay, then takes one of three paths. Promo codes get a details prompt instead of
 * prices. The Aldano Dollars type shows a single price with the currency after it. All other
 * products show a current price, with an optional compare price and percent-off tag. The price
 * helpers write into content0, content1 and tag directly, and setVipPrice returns the parsed price
 * that setComparePrice compares against.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import java.text.DecimalFormat;
import java.util.Locale;

import app.glide.ImageLoader;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

/**
 * AldanoVoucherRecommendAdapter
 * 这里的是首页轮播图区域的代金券列表
 */
public class AldanoVoucherRecommendAdapter extends BaseRecycleAdapter<AldanoCollectionProduct> {

    /**
     * Registers holder type 0, the only type getDataItemViewType returns.
     */
    public AldanoVoucherRecommendAdapter() {
        registerViewHolder(0, this, ViewHolder.class);
    }


    @Override
    public int getDataItemViewType(int dataItemPosition) {
        return 0;
    }

    public class ViewHolder extends BaseViewHolder<AldanoCollectionProduct> {

        private ViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.shopehome_slidecard;
        }
        public TextView title;
        public TextView restaurantNameTextView;
        public TextView locationTextView;
        public ImageView image;
        public TextView content0;
        public TextView content1;
        public TextView tag;
        public FrameLayout soldOutLayout;
        public TextView soldOutTv;

        @Override
        public void customInit(View view) {
            title = (TextView) view.findViewById(R.id.shopcard_title_textview);
            restaurantNameTextView = (TextView) view.findViewById(R.id.shopcard_restaurant_name_textview);
            locationTextView = (TextView) view.findViewById(R.id.shopcard_location_textview);
            image = (ImageView) view.findViewById(R.id.shopcard_image_imageview);
            content0 = (TextView) view.findViewById(R.id.shopcard_subcontent0_textview);
            content1 = (TextView) view.findViewById(R.id.shopcard_subcontent1_textview);
            tag = (TextView) view.findViewById(R.id.shopecard_tag_textview);
            soldOutLayout = (FrameLayout) view.findViewById(R.id.shopcard_imagecover_soldout_flamelayout);
            soldOutTv = (TextView) view.findViewById(R.id.shopcard_imagecover_soldout);
            // Applies the bold font to the sold-out label once, when the holder's views are first
            // looked up.
            AppUtils.setTypefaceForViews(view.getContext(), AldanoConstant.opensansBoldFont, soldOutTv);
        }

        @Override
        public void showData(int position, AldanoCollectionProduct entry) {
            // entry must not be null, because its getters are called with no check.
            Context context = title.getContext();
            final AldanoCollectionProduct.ProductVariant variant = entry.getVariant();
            ImageLoader.withContext(context).load(entry.getImage())
                    .placeholder(R.drawable.grid_placeholder)
                    .into(image);
            restaurantNameTextView.setText(entry.getRestaurant_name());
            locationTextView.setText(entry.getProduct_location());
            // The overlay follows the sold_out flag before any type-specific handling.
            setSoldOutViewVisible(entry);
            // Promo codes are forced to not sold out, and the overlay is then refreshed from the
            // new value.
            if (AldanoCommonUtils.isPromoCode(entry.getProduct_type())) {
                // This changes the entry object itself, so the flag stays "0" for later binds of
                // the same item.
                entry.setSold_out("0");
                setSoldOutViewVisible(entry);
                title.setText(entry.getDisplay_title());//获取显示标题
                content0.setText("");
                // Clearing all paint flags removes the strike-through that the other branch sets
                // on content1 when a holder is reused.
                content1.setPaintFlags(0);
                content1.setText(context.getString(R.string.view_details_inside));
                tag.setVisibility(View.INVISIBLE);
            } else {
                if(variant!=null){
                    title.setText(variant.getOption1());
                }else{
                    title.setText("");
                }
                // setFlags replaces the paint's flags with strike-through alone.
                content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置划线
                DecimalFormat format;
                boolean isSoldOut = TextUtils.equals(entry.getPayable(), "0");//是否是已兑完:0=已兑完
                // payable "0" selects the green fully-redeemed label and the optional format.
                // Prices on these cards put the currency after the number and show no tag. Other
                // cards get the red sold-out label and the standard format. In both cases the
                // overlay's visibility still comes from sold_out.
                if (isSoldOut) {
                    soldOutTv.setBackgroundResource(R.drawable.cardcover_green_circle);
                    soldOutTv.setText(context.getString(R.string.productitem_fullyredeemed));
                    tag.setVisibility(View.GONE);
                    if (AldanoCommonUtils.isCdRewardCode(entry.getProduct_type())) {
                        locationTextView.setText(entry.getTitle());
                    }
                    format = AldanoCommonUtils.priceFormatOptional;
                } else {
                    soldOutTv.setBackgroundResource(R.drawable.cardcover_red_circle);
                    tag.setVisibility(View.VISIBLE);
                    soldOutTv.setText(context.getString(R.string.productitem_soldout2));
                    format = AldanoCommonUtils.priceFormat;
                }
                // Without a variant there is no price to show, so both price lines are cleared and
                // the tag hidden before returning.
                if (variant == null) {
                    content0.setText("");
                    content1.setText("");
                    tag.setVisibility(View.INVISIBLE);
                    return;
                }
                String currency = variant.getCurrency();
                String priceVip = getUserVipPrice(variant, currency);

                // Aldano Dollars products show only their own price with the currency after it and
                // stop here, with no compare price or discount tag.
                if (setAldanoDollarsTypePrice(entry, format, currency, priceVip)) {
                    return;
                }

                // Stripped the same way as the option price, so both can be parsed as plain
                // numbers.
                String compareAtPrice = variant.getDisplay_price();
                if (!TextUtils.isEmpty(compareAtPrice)) {
                    compareAtPrice = compareAtPrice.replace(" ", "").replace(currency, "");
                }
                // The option price is used when it is present and not "0". Otherwise the compare
                // price is shown as the price; the two are then equal, so setComparePrice shows no
                // compare line or tag.
                float price = setVipPrice(entry, isSoldOut, format, currency, TextUtils.isEmpty(priceVip) || TextUtils.equals("0", priceVip) ? compareAtPrice : priceVip);
                setComparePrice(entry, isSoldOut, format, currency, compareAtPrice, price);
            }
        }

        /**
         * Takes the default option's price and strips spaces and the currency text. Example: "USD
         * 120" with currency "USD" gives "120". An empty result is returned unchanged.
         */
        private String getUserVipPrice(AldanoCollectionProduct.ProductVariant variant, String currency){
            String vipPrice = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
            if (!TextUtils.isEmpty(vipPrice)) {
                vipPrice = vipPrice.replace(" ", "").replace(currency, "");
            }
            return vipPrice;
        }

        /**
         * Returns true only for the Aldano Dollars product type. Before returning, it fills
         * content0 with the formatted amount followed by the currency, or leaves content0 empty
         * when the price is not numeric. It also clears the compare line and hides the tag.
         * Callers stop on true.
         */
        private boolean setAldanoDollarsTypePrice(AldanoCollectionProduct entry, DecimalFormat format, String currency, String priceVip){
            if (AldanoCommonUtils.isAldanoDollarsName(entry.getProduct_type())){//如果是虚拟币种
                if (AppUtils.isNumeric(priceVip)){
                    float price = NumberUtils.parseFloat(priceVip);
                    content0.setText(String.format("%s%s", format.format(price), currency));
                } else {
                    content0.setText("");
                }
                content1.setText("");
                tag.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }

        /**
         * Formats the chosen price into content0 and returns the parsed value. A non-numeric price
         * clears content0 and returns 0. Redeemed cards put the currency after the amount; other
         * cards put it before and add the tax-type symbol.
         */
        private float setVipPrice(AldanoCollectionProduct entry, boolean isSoldOut, DecimalFormat format, String currency, String priceVip){
            float price;
            if (AppUtils.isNumeric(priceVip)) {
                price = NumberUtils.parseFloat(priceVip);
                priceVip = AldanoCommonUtils.formatPrice(format, currency, priceVip);
                if (isSoldOut) {
                    content0.setText(String.format("%s%s", priceVip, currency));
                } else {
                    content0.setText(String.format("%s%s%s", currency, priceVip, AldanoCommonUtils.getStarRatingSymbol(entry.getTax_type())));
                }
            } else {
                price = 0;
                content0.setText("");
            }
            return price;
        }

        /**
         * Shows the compare price only when it is numeric and greater than the shown price.
         * Otherwise content1 is cleared and the tag hidden. Redeemed cards never get a percent tag
         * here.
         */
        private void setComparePrice(AldanoCollectionProduct entry, boolean isSoldOut, DecimalFormat format, String currency, String compareAtPrice, float price){
            if (AppUtils.isNumeric(compareAtPrice)) {
                float compare = NumberUtils.parseFloat(compareAtPrice);
                if (price < compare) {
                    compareAtPrice = AldanoCommonUtils.formatPrice(format, currency, compareAtPrice);
                    if (isSoldOut) {
                        content1.setText(String.format("%s%s", compareAtPrice, currency));
                    } else {
                        content1.setText(String.format("%s%s%s", currency, compareAtPrice, AldanoCommonUtils.getStarRatingSymbol(entry.getTax_type())));
                        // Example: price 80 and compare 100 give (100 - 80) / 100 * 100 = 20,
                        // which is rounded and shown as "-20%".
                        float percent = (compare - price) / compare * 100;
                        try {
                            int p = Math.round(percent);
                            tag.setText(String.format(Locale.getDefault(), "-%d%%", p));
                            tag.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            LogUtils.logThrowable(e);
                            tag.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    content1.setText("");
                    tag.setVisibility(View.INVISIBLE);
                }
            } else {
                content1.setText("");
                tag.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * sold_out "1" shows the overlay; any other value, null included, hides it.
         */
        private void setSoldOutViewVisible(AldanoCollectionProduct entry){
            if ("1".equals(entry.getSold_out())) {
                soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.GONE);
            }
        }

    }
}
