/*
 * Feeds recommended collection products into a recycler list as voucher cards in two layouts,
 * chosen per item by its style value: style 0, or a null item, uses the vertical holder and style
 * 1 the horizontal one. Both holders bind the same way: image, title, restaurant name and location
 * first, then a branch by product type that decides title, price text, sold-out overlay and a
 * computed percentage discount. Prices flow from getUserVipPrice through setAldanoDollarsTypePrice
 * or setVipPrice into setDiscount, and each helper writes straight into the holder's views. Every
 * path sets price and discount visibility, so a reused card does not keep the previous item's
 * state.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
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
import app.util.NumberUtils;
import app.util.LogUtils;

public class DealsRecommendRecyclerAdapter extends BaseRecycleAdapter<AldanoCollectionProduct> {

    public DealsRecommendRecyclerAdapter() {
        // View type 0 maps to the vertical card and 1 to the horizontal card; getDataItemViewType
        // returns these numbers straight from the item's style.
        registerViewHolder(0, DealsRecommendRecyclerAdapter.this, VoucherViewHolderVertical.class);
        registerViewHolder(1, DealsRecommendRecyclerAdapter.this, VoucherViewHolderHorizontal.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // A null item falls back to type 0, the vertical card; a non-null item's style is returned
        // unchanged, and only styles 0 and 1 have a registered holder here.
        AldanoCollectionProduct voucherData = getItem(position);
        if (voucherData != null) {
            return voucherData.getStyle();
        } else
            return 0;
    }

    /**
     * Binds one product into the vertical card layout; the horizontal holder repeats this logic
     * against its own layout and view ids, so a change made here usually needs the same change
     * there.
     */
    public class VoucherViewHolderVertical extends BaseViewHolder<AldanoCollectionProduct> {

        private ImageView voucherImage;
        private TextView title;
        private TextView subtitle;
        private TextView tags;
        private TextView price;
        private TextView discount;
        private FrameLayout soldOutLayout;
        private TextView soldOutTv;

        private VoucherViewHolderVertical() {

        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_recommend_voucher_cards_vertical;
        }

        @Override
        public void customInit(View view) {
            // Each view is looked up once per holder, and the sold-out label gets the bold font;
            // showData relies on all of these fields being set.
            super.customInit(view);
            voucherImage = view.findViewById(R.id.recommend_voucher_card_image);
            title = view.findViewById(R.id.recommend_voucher_card_title);
            subtitle = view.findViewById(R.id.recommend_voucher_card_subtitle);
            tags = view.findViewById(R.id.recommend_voucher_card_tags);
            price = view.findViewById(R.id.recommend_voucher_card_price);
            discount = view.findViewById(R.id.recommend_voucher_card_discount);
            soldOutLayout = view.findViewById(R.id.recommend_voucher_card_sold_out_layout);
            soldOutTv = view.findViewById(R.id.recommend_voucher_card_sold_out_text);
            AppUtils.setTypefaceForViews(view.getContext(), AldanoConstant.opensansBoldFont, soldOutTv);

        }

        @Override
        public void showData(int position, AldanoCollectionProduct informationData) {
            Context context = title.getContext();
            AldanoCollectionProduct.ProductVariant productVariant = informationData.getVariant();

            ImageLoader.withContext(context).load(informationData.getImage()).placeholder(R.drawable.grid_placeholder).into(voucherImage);
            title.setText(informationData.getTitle());
            subtitle.setText(informationData.getRestaurant_name());
            tags.setText(informationData.getProduct_location());
            // The overlay is set from sold_out before the promo check, so non-promo items keep
            // this result; the promo branch below overrides it.
            setSoldOutViewVisible(informationData);

            // A promo code shows only its display title, with no price or discount. The item is
            // marked not sold out, the model is changed in place, and the overlay follows it.
            if (AldanoCommonUtils.isPromoCode(informationData.getProduct_type())) {
                informationData.setSold_out("0");
                setSoldOutViewVisible(informationData);
                title.setText(informationData.getDisplay_title());
                price.setVisibility(View.GONE);
                discount.setVisibility(View.INVISIBLE);
                return;
            }
            // Restored here because the promo branch hides the price and this holder may have been
            // used for a promo item before.
            price.setVisibility(View.VISIBLE);
            // Non-promo cards replace the product title with the variant's option1, and clear the
            // title when there is no variant.
            if (productVariant != null) {
                title.setText(productVariant.getOption1());
            } else {
                title.setText("");
            }

            // A first price text of currency plus raw variant price; setVipPrice overwrites it
            // only when the chosen price is numeric, so otherwise this text remains, while the
            // no-variant and Aldano Dollars paths replace it themselves.
            if (informationData.getVariant() != null) {
                price.setText(informationData.getVariant().getCurrency() + informationData.getVariant().getPrice());
            }

            // A payable value of exactly "0" picks the green label with the fully-redeemed string,
            // hides the discount and uses the optional price format; any other value, including
            // null, picks the red label, shows the discount and uses the regular format.
            boolean isSoldOut = TextUtils.equals(informationData.getPayable(), "0");
            DecimalFormat priceFormat;
            if (isSoldOut) {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_green_circle);
                soldOutTv.setText(context.getString(R.string.productitem_fullyredeemed));
                discount.setVisibility(View.GONE);
                // For reward-code products in this state, the tags line shows the product title in
                // place of its location.
                if (AldanoCommonUtils.isCdRewardCode(informationData.getProduct_type())) {
                    tags.setText(informationData.getTitle());
                }

                priceFormat = AldanoCommonUtils.priceFormatOptional;
            } else {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_red_circle);
                discount.setVisibility(View.VISIBLE);
                soldOutTv.setText(context.getString(R.string.productitem_soldout2));
                priceFormat = AldanoCommonUtils.priceFormat;
            }

            // Without a variant the price is cleared and the discount hidden; the label styling
            // chosen above is kept.
            if (productVariant == null) {
                price.setText("");
                discount.setVisibility(View.INVISIBLE);
                return;
            }
            float priceNumber;
            String currency = productVariant.getCurrency();
            // The default option's price, stripped of spaces and currency, is the preferred price
            // for the card.
            String userVipPrice = getUserVipPrice(productVariant, currency);
            // Aldano Dollars products show the default-option price with the currency after the
            // number. The display price and discount are skipped.
            if (setAldanoDollarsTypePrice(informationData, priceFormat, currency, userVipPrice)) return;
            // The display price is stripped the same way so it can be parsed; it is the reference
            // that the discount is measured against.
            String displayPriceStr = productVariant.getDisplay_price();
            if (!TextUtils.isEmpty(displayPriceStr)) {
                displayPriceStr = displayPriceStr.replace(" ", "").replace(currency, "");
            }
            // Falls back to the display price when the option price is empty or the literal "0"; a
            // value such as "0.00" is not equal to "0" and is kept.
            String priceStr = userVipPrice;
            if (TextUtils.isEmpty(priceStr) || TextUtils.equals("0", priceStr)) {
                priceStr = displayPriceStr;
            }

            // setVipPrice writes the formatted price and returns its numeric value, or 0 when it
            // could not parse it; setDiscount compares that number with the display price.
            priceNumber = setVipPrice(informationData, isSoldOut, priceFormat, currency, priceStr);
            setDiscount(displayPriceStr, priceNumber);
        }

        /**
         * Reads the default option price from the variant's available options and removes spaces
         * and the currency text, e.g. "$ 12.50" with currency "$" gives "12.50"; empty or null
         * results are returned as they are.
         */
        private String getUserVipPrice(AldanoCollectionProduct.ProductVariant productVariant, String currency) {
            String userVipPrice = AldanoCommonUtils.getDefaultOptionPrice(productVariant.getAvailable_option());
            if (!TextUtils.isEmpty(userVipPrice)) {
                userVipPrice = userVipPrice.replace(" ", "").replace(currency, "");
            }
            return userVipPrice;
        }

        /**
         * When the product type is Aldano Dollars, handles the price completely and returns true:
         * the number is formatted and followed by the currency, or the price is cleared if it is
         * not numeric, and the discount is hidden. For other types it returns false without
         * touching any view.
         */
        private boolean setAldanoDollarsTypePrice(AldanoCollectionProduct informationData, DecimalFormat priceFormat, String currency, String priceStr) {
            if (AldanoCommonUtils.isAldanoDollarsName(informationData.getProduct_type())) {
                if (AppUtils.isNumeric(priceStr)) {
                    float p = NumberUtils.parseFloat(priceStr);
                    price.setText(String.format("%s%s", priceFormat.format(p), currency));
                } else {
                    price.setText("");
                }
                discount.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }

        /**
         * Parses and formats the price only when priceStr is numeric; otherwise it leaves the
         * price text as it was and returns 0. With payable "0" the currency follows the number;
         * otherwise the currency leads and the tax type's star-rating symbol is appended.
         */
        private float setVipPrice(AldanoCollectionProduct informationData, boolean isSoldOut, DecimalFormat priceFormat, String currency, String priceStr) {
            float priceNumber = 0F;
            if (AppUtils.isNumeric(priceStr)) {
                priceNumber = NumberUtils.parseFloat(priceStr);
                priceStr = AldanoCommonUtils.formatPrice(priceFormat, currency, priceStr);
                if (isSoldOut) {
                    price.setText(String.format("%s%s", priceStr, currency));
                } else {
                    price.setText(String.format("%s%s%s", currency, priceStr, AldanoCommonUtils.getStarRatingSymbol(informationData.getTax_type())));
                }
            }
            return priceNumber;
        }

        /**
         * Shows a rounded percentage only when the display price is numeric and greater than the
         * card price, e.g. display 30 and price 20 give (30 - 20) / 30 * 100 = 33.3, shown as
         * "-33%"; in every other case, or if formatting throws, the discount is hidden.
         */
        private void setDiscount(String displayPriceStr, float priceNumber) {
            if (AppUtils.isNumeric(displayPriceStr)) {
                float displayPriceNumber = NumberUtils.parseFloat(displayPriceStr);
                if (priceNumber < displayPriceNumber) {
                    try {
                        // A display price of 0 reaches this division only if priceNumber is
                        // negative, because priceNumber < displayPriceNumber must hold first.
                        int discountPercent = Math.round((displayPriceNumber - priceNumber) / displayPriceNumber * 100f);
                        discount.setText(String.format(Locale.getDefault(), "-%d%%", discountPercent));
                        discount.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtils.logThrowable(e);
                        discount.setVisibility(View.INVISIBLE);
                    }
                } else {
                    discount.setVisibility(View.INVISIBLE);
                }
            } else {
                discount.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 设置售罄页面View的显示状态
         */
        private void setSoldOutViewVisible(AldanoCollectionProduct informationData) {
            // Only the exact string "1" shows the overlay; "0", null or any other value hides it.
            if ("1".equals(informationData.getSold_out())) {
                soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a product into the horizontal card with the same steps as the vertical holder, only
     * with the horizontal layout and view ids; every branch and helper below mirrors it.
     */
    public class VoucherViewHolderHorizontal extends BaseViewHolder<AldanoCollectionProduct> {

        private ImageView voucherImage;
        private TextView title;
        private TextView subtitle;
        private TextView tags;
        private TextView price;
        private TextView discount;
        private FrameLayout soldOutLayout;
        private TextView soldOutTv;

        private VoucherViewHolderHorizontal() {

        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_recommend_voucher_cards_horizontal;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            // These ids must exist in the horizontal layout, since findViewById returns null
            // otherwise and showData uses every field without a check.
            voucherImage = view.findViewById(R.id.recommend_voucher_card_image_horizontal);
            title = view.findViewById(R.id.recommend_voucher_card_title_horizontal);
            subtitle = view.findViewById(R.id.recommend_voucher_card_subtitle_horizontal);
            tags = view.findViewById(R.id.recommend_voucher_card_tags_horizontal);
            price = view.findViewById(R.id.recommend_voucher_card_price_horizontal);
            discount = view.findViewById(R.id.recommend_voucher_card_discount_horizontal);
            soldOutLayout = view.findViewById(R.id.recommend_voucher_card_sold_out_layout_horizontal);
            soldOutTv = view.findViewById(R.id.recommend_voucher_card_sold_out_text_horizontal);
            AppUtils.setTypefaceForViews(view.getContext(), AldanoConstant.opensansBoldFont, soldOutTv);

        }

        @Override
        public void showData(int position, AldanoCollectionProduct informationData) {
            Context context = title.getContext();
            AldanoCollectionProduct.ProductVariant productVariant = informationData.getVariant();

            ImageLoader.withContext(context).load(informationData.getImage()).placeholder(R.drawable.grid_placeholder).into(voucherImage);
            title.setText(informationData.getTitle());
            subtitle.setText(informationData.getRestaurant_name());
            tags.setText(informationData.getProduct_location());
            setSoldOutViewVisible(informationData);

            // Mirrors the vertical promo branch; setting sold_out to "0" changes the list item
            // itself, so any later bind of this item also sees it as not sold out.
            if (AldanoCommonUtils.isPromoCode(informationData.getProduct_type())) {
                informationData.setSold_out("0");
                setSoldOutViewVisible(informationData);
                title.setText(informationData.getDisplay_title());
                price.setVisibility(View.GONE);
                discount.setVisibility(View.INVISIBLE);
                return;
            }
            price.setVisibility(View.VISIBLE);
            if (productVariant != null) {
                title.setText(productVariant.getOption1());
            } else {
                title.setText("");
            }

            if (informationData.getVariant() != null) {
                price.setText(informationData.getVariant().getCurrency() + informationData.getVariant().getPrice());
            }

            // Same payable check as the vertical card: "0" picks the green label and the optional
            // format, anything else the red label and the regular format.
            boolean isSoldOut = TextUtils.equals(informationData.getPayable(), "0");
            DecimalFormat priceFormat;
            if (isSoldOut) {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_green_circle);
                soldOutTv.setText(context.getString(R.string.productitem_fullyredeemed));
                discount.setVisibility(View.GONE);
                if (AldanoCommonUtils.isCdRewardCode(informationData.getProduct_type())) {
                    tags.setText(informationData.getTitle());
                }

                priceFormat = AldanoCommonUtils.priceFormatOptional;
            } else {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_red_circle);
                discount.setVisibility(View.VISIBLE);
                soldOutTv.setText(context.getString(R.string.productitem_soldout2));
                priceFormat = AldanoCommonUtils.priceFormat;
            }

            if (productVariant == null) {
                price.setText("");
                discount.setVisibility(View.INVISIBLE);
                return;
            }
            float priceNumber;
            String currency = productVariant.getCurrency();
            String userVipPrice = getUserVipPrice(productVariant, currency);
            // Aldano Dollars pricing ends binding before any discount is computed.
            if (setAldanoDollarsTypePrice(informationData, priceFormat, currency, userVipPrice))
                return;
            String displayPriceStr = productVariant.getDisplay_price();
            if (!TextUtils.isEmpty(displayPriceStr)) {
                displayPriceStr = displayPriceStr.replace(" ", "").replace(currency, "");
            }
            // Option price first, display price when the option price is empty or "0".
            String priceStr = userVipPrice;
            if (TextUtils.isEmpty(priceStr) || TextUtils.equals("0", priceStr)) {
                priceStr = displayPriceStr;
            }

            priceNumber = setVipPrice(informationData, isSoldOut, priceFormat, currency, priceStr);
            setDiscount(displayPriceStr, priceNumber);
        }

        private String getUserVipPrice(AldanoCollectionProduct.ProductVariant productVariant, String currency) {
            String userVipPrice = AldanoCommonUtils.getDefaultOptionPrice(productVariant.getAvailable_option());
            if (!TextUtils.isEmpty(userVipPrice)) {
                userVipPrice = userVipPrice.replace(" ", "").replace(currency, "");
            }
            return userVipPrice;
        }

        private boolean setAldanoDollarsTypePrice(AldanoCollectionProduct informationData, DecimalFormat priceFormat, String currency, String priceStr) {
            if (AldanoCommonUtils.isAldanoDollarsName(informationData.getProduct_type())) {
                if (AppUtils.isNumeric(priceStr)) {
                    float p = NumberUtils.parseFloat(priceStr);
                    price.setText(String.format("%s%s", priceFormat.format(p), currency));
                } else {
                    price.setText("");
                }
                discount.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }

        /**
         * With payable "0" the currency follows the amount; otherwise it leads and the star-rating
         * symbol follows. A non-numeric price returns 0 and leaves the text alone.
         */
        private float setVipPrice(AldanoCollectionProduct informationData, boolean isSoldOut, DecimalFormat priceFormat, String currency, String priceStr) {
            float priceNumber = 0F;
            if (AppUtils.isNumeric(priceStr)) {
                priceNumber = NumberUtils.parseFloat(priceStr);
                priceStr = AldanoCommonUtils.formatPrice(priceFormat, currency, priceStr);
                if (isSoldOut) {
                    price.setText(String.format("%s%s", priceStr, currency));
                } else {
                    price.setText(String.format("%s%s%s", currency, priceStr, AldanoCommonUtils.getStarRatingSymbol(informationData.getTax_type())));
                }
            }
            return priceNumber;
        }

        private void setDiscount(String displayPriceStr, float priceNumber) {
            if (AppUtils.isNumeric(displayPriceStr)) {
                float displayPriceNumber = NumberUtils.parseFloat(displayPriceStr);
                // The discount appears only when the card price is below the display price, e.g.
                // 80 against 100 gives "-20%".
                if (priceNumber < displayPriceNumber) {
                    try {
                        int discountPercent = Math.round((displayPriceNumber - priceNumber) / displayPriceNumber * 100f);
                        discount.setText(String.format(Locale.getDefault(), "-%d%%", discountPercent));
                        discount.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtils.logThrowable(e);
                        discount.setVisibility(View.INVISIBLE);
                    }
                } else {
                    discount.setVisibility(View.INVISIBLE);
                }
            } else {
                discount.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 设置售罄页面View的显示状态
         */
        private void setSoldOutViewVisible(AldanoCollectionProduct informationData) {
            if ("1".equals(informationData.getSold_out())) {
                soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.GONE);
            }
        }
    }
}
