/*
 * Binds redeemable reward products into fixed-size cards in a recycler that uses a single view
 * type. customInit sizes each card from the screen width, and showData fills in the name,
 * location, tag labels, price lines and sold-out cover from the product and its variant.
 * setPriceData picks one of three price displays by product type. selectedPosition, set through
 * setSelectedPosition, is read by every holder: when it is nonzero, any card whose variant has a
 * reward cost above zero shows the cover.
 */
package com.aldano.zenrira.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenrira.R;

import app.booking.AldanoCommonUtils;

import app.glide.ImageLoader;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AldanoDollarsRedeemRewardsAdapter extends BaseRecycleAdapter<AldanoCollectionProduct> {
    /**
     * Zero leaves the cover to the sold-out flag; any other value also covers rewards that cost
     * more than zero. It is read only at bind time, so rows must be rebound after it changes.
     */
    public int selectedPosition;

    public AldanoDollarsRedeemRewardsAdapter() {
        registerViewHolder(0, this, ViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class ViewHolder extends BaseViewHolder<AldanoCollectionProduct> {
        public TextView restaurantNameTextView; //餐廳名稱
        public TextView tierTextView;//会员等级
        public TextView campaignTextView;//活动名称
        public TextView variantNameTextView;
        public TextView locationTextView;
        public ImageView image;

        public TextView soldOutTv;

        public TextView content0;
        public TextView content1;


        /**
         * Built once per holder and reused for every image load: center crop, then round the top
         * corners by 8.
         */
        private MultiTransformation multiTransformation;

        @Override
        public int createLayoutXml() {
            return R.layout.shop_reward_slidecard;
        }

        @Override
        public void customInit(View contentView) {
            RelativeLayout slideCard = contentView.findViewById(R.id.shopcard_layout);

            restaurantNameTextView = contentView.findViewById(R.id.shopcard_restaurant_name_textview);
            tierTextView = contentView.findViewById(R.id.shopcard_tier_textview);
            campaignTextView = contentView.findViewById(R.id.shopcard_campaign_textview);
            variantNameTextView = contentView.findViewById(R.id.shopcard_variant_name_textview);
            locationTextView = contentView.findViewById(R.id.shopcard_location_textview);
            image = contentView.findViewById(R.id.shopcard_image_imageview);

            content0 = contentView.findViewById(R.id.shopcard_subcontent0_textview);
            content1 = contentView.findViewById(R.id.shopcard_subcontent1_textview);

            soldOutTv = contentView.findViewById(R.id.shopcard_imagecover_soldout);

            AppUtils.setBold(true, restaurantNameTextView);

            // Example: a screen 1080px wide at density 3 gives (1080 - 114) / 2 = 483px wide and
            // (int)(483 * 1.55) = 748px tall; the image gets (int)(483 * 0.74) = 357px.
            int realWidth = (DisplayUtils.getScreenWidth(AldanoBaseApplication.instance) - DisplayUtils.dpToPx(AldanoBaseApplication.instance, 38.0F)) / 2;
            int realHeight = (int) (realWidth * 1.55);
            slideCard.setLayoutParams(new RecyclerView.LayoutParams(realWidth, realHeight));

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (realWidth * 0.74));
            image.setLayoutParams(lp);

            multiTransformation = new MultiTransformation<>(new CenterCrop(),
                    new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.TOP));

        }

        @Override
        public void showData(int position, AldanoCollectionProduct cardItem) {
            Context mContext = restaurantNameTextView.getContext();

            final AldanoCollectionProduct.ProductVariant productVariant = cardItem.getVariant();

            ImageLoader.with(mContext).load(cardItem.getImage()).transform(multiTransformation).placeholder(R.drawable.grid_placeholder).into(image);
            restaurantNameTextView.setText(cardItem.getRestaurant_name());
            locationTextView.setText(cardItem.getProduct_location());
            // The cover text is always the fully redeemed string; only its visibility changes
            // below.
            soldOutTv.setText(mContext.getString(R.string.productitem_fullyredeemed));

            // Without a variant there is no price, tag or cost to show, so only the two price
            // lines are cleared before returning.
            if (null == productVariant) {
                content0.setText("");
                content1.setText("");
                return;
            }
            variantNameTextView.setText(productVariant.getOption1());

            if (TextUtils.isEmpty(productVariant.getTier_level_tag())) {
                tierTextView.setVisibility(View.GONE);
            } else {
                tierTextView.setVisibility(View.VISIBLE);
                tierTextView.setText(productVariant.getTier_level_tag());
            }
            if (TextUtils.isEmpty(productVariant.getPromotion_tag())) {
                campaignTextView.setVisibility(View.GONE);
            } else {
                campaignTextView.setVisibility(View.VISIBLE);
                campaignTextView.setText(productVariant.getPromotion_tag());
            }

            // Runs before the sold-out flag is read because setPriceData writes "0" into it for
            // promo-code products, so for those the flag never shows the cover.
            setPriceData(cardItem);

            String soldOut = cardItem.getSold_out();

            double rewardCost = 0;

            // If parsing throws, the error is logged and rewardCost stays 0, which keeps the
            // selection rule from covering the card.
            try {
                rewardCost = NumberUtils.parseDouble(productVariant.getReward_cost());
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            // Example: selectedPosition 1 with a cost of "200" shows the cover; selectedPosition 0
            // with the same cost does not, unless the flag is "1".
            if ("1".equals(soldOut) || ( (selectedPosition != 0 )&& rewardCost > 0 )) {
                soldOutTv.setVisibility(View.VISIBLE);
            } else {
                soldOutTv.setVisibility(View.GONE);


            }
        }


        /**
         * Fills content0 with the price to pay and content1 with a struck-through original price
         * or a hint. It expects a non-null variant, which showData checks first. Promo codes show
         * only a details hint. Aldano Dollars products show just the option price. Other products
         * show the option price, falling back to the display price, and strike through the display
         * price when it is higher.
         */
        private void setPriceData(AldanoCollectionProduct shopItem) {
            Context context = restaurantNameTextView.getContext();
            final AldanoCollectionProduct.ProductVariant variant = shopItem.getVariant();
            final String currency = variant.getCurrency();

            if (AldanoCommonUtils.isPromoCode(shopItem.getProduct_type())) {
                shopItem.setSold_out("0");
                content0.setText("");

                // Clears the strike-through that other products set, since holders are reused
                // across product types.
                content1.setPaintFlags(0);
                content1.setText(context.getString(R.string.view_details_inside));
                return;
            }

            // Set for every card that is not a promo code; content1 stays empty when there is no
            // higher original price to strike.
            content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            DecimalFormat df;
            // Only a payable value of exactly "0" selects priceFormatOptional; any other value,
            // null included, uses priceFormat.
            if (TextUtils.equals(shopItem.getPayable(), "0")) {
                df = AldanoCommonUtils.priceFormatOptional;
            } else {
                df = AldanoCommonUtils.priceFormat;
            }
            String promotionPrice = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
            // Currency text is stripped so the rest can pass the numeric check before parsing.
            if (!TextUtils.isEmpty(promotionPrice)) {
                //去除货币符号
                promotionPrice = promotionPrice.replace(currency, "");
            }
            if (AldanoCommonUtils.isAldanoDollarsName(shopItem.getProduct_type())) {
                //Aldano Dollars
                if (AppUtils.isNumeric(promotionPrice)) {
                    final float pValue = NumberUtils.parseFloat(promotionPrice);
                    content0.setText(String.format("%s %s", df.format(pValue), currency));
                } else {
                    content0.setText("");
                }

                content1.setText("");
            } else {
                String nPrice = variant.getDisplay_price();
                if (!TextUtils.isEmpty(nPrice)) {
                    //去除货币符号
                    nPrice = nPrice.replace(currency, "");
                }
                // An empty or "0" option price falls back to the display price, so content0 shows
                // the normal price and content1 stays empty because the two are equal.
                if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0", promotionPrice)) {
                    promotionPrice = nPrice;
                }

                // Stays 0 when the price is not numeric, so any positive original price then
                // counts as higher and is shown struck through.
                float promotionPriceValue = 0;
                if (AppUtils.isNumeric(promotionPrice)) {
                    promotionPriceValue = NumberUtils.parseFloat(promotionPrice);
                    content0.setText(String.format("%s %s", df.format(promotionPriceValue), currency));
                } else {
                    content0.setText("");
                }
                if (AppUtils.isNumeric(nPrice)) {
                    float originalPriceValue = NumberUtils.parseFloat(nPrice);
                    // Only a strictly lower promotion price shows the original; 80 against 100
                    // shows 100 struck through, while 100 against 100 shows nothing.
                    if (promotionPriceValue < originalPriceValue) {
                        content1.setText(String.format("%s %s", df.format(originalPriceValue), currency));
                    } else {
                        content1.setText("");
                    }
                } else {
                    content1.setText("");
                }
            }

        }


    }

    /**
     * Takes effect on the next bind of each card; nothing here refreshes the rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
