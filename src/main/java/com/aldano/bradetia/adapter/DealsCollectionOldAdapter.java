/*
 * Shows a grid of collection products followed by one footer cell, choosing for each row between a
 * priced deal card, a reward card and the footer. Callers load rows through setData or appendData,
 * which fill the products list, pass it to the base adapter and set loadState, which the footer
 * holder reads when it is bound. getDataCount adds one to the base count so the last position is
 * always the footer, and on a grid the span lookup makes that footer fill a whole row. Both card
 * holders strip the currency from price strings, parse them, and fill a main price line plus a
 * struck-through compare-price line; RedeemViewHolder also reads redeemMode to decide its cover.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.glide.ImageLoader;
public class DealsCollectionOldAdapter extends BaseRecycleAdapter<AldanoCollectionProduct> {

    /**
     * Used by the deal card holder for image loading, dp conversion and string lookups.
     */
    public AldanoBaseActivity activity;
    /**
     * getProducts returns this live list, not a copy, so callers that edit it change the data
     * behind the rows.
     */
    public List<AldanoCollectionProduct> products = new ArrayList<>();
    /**
     * Footer state: 0 shows the footer text, 1 shows the spinner, and any other value, such as 2,
     * hides both.
     */
    public int loadState;
    /**
     * Read only when a reward card is bound; any non-zero value shows the cover on rewards whose
     * cost parses above 0.
     */
    public int redeemMode;

    /**
     * The three type ids must stay distinct; the constructor registers the footer with the literal
     * 1000, so it must stay equal to this field.
     */
    public int loadingViewType = 1000;
    public int shopeViewType = 999;
    public int redeemViewType = 998;

    public DealsCollectionOldAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        this.loadState = 0;
        // getDataItemViewType returns only these three ids, so every row resolves to one of these
        // holders.
        this.registerViewHolder(1000, this, LoadingViewHolder.class);
        this.registerViewHolder(shopeViewType, this, ShopeCollectionViewHolder.class);
        this.registerViewHolder(redeemViewType, this, RedeemViewHolder.class);

    }

    /**
     * Keeps the existing rows and adds the new page; the state becomes 2 when more pages may
     * follow and 1 when this was the last.
     */
    public void appendData(List<AldanoCollectionProduct> data, boolean hasMoreData) {
        products.addAll(data);
        setItems(products);
        if (hasMoreData) {
            setLoadState(2);
        } else {
            setLoadState(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows. For example, (empty, true) gives 0 so the footer shows its text, (items,
     * true) gives 2 and (any, false) gives 1; the refresh comes from setLoadState.
     */
    public void setData(List<AldanoCollectionProduct> data, boolean hasMoreData) {
        products.clear();
        products.addAll(data);
        setItems(products);
        if (hasMoreData && data.isEmpty()) {
            setLoadState(0);
        } else if (hasMoreData) {
            setLoadState(2);
        } else {
            setLoadState(1);
        }

    }

    /**
     * Each state change triggers a full rebind so the footer picks up the new value.
     */
    public void setLoadState(int state) {
        this.loadState = state;
        notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    public List<AldanoCollectionProduct> getProducts() {
        return products;
    }

    @Override
    public int getDataItemViewType(int position) {
        // With 5 products getDataCount is 6, so positions 0 to 4 are cards and 5 is the footer.
        // Non-promo products whose payable is exactly "0" get the reward card; all others,
        // including free promo codes, get the deal card.
        if (position == getDataCount() - 1) {
            return loadingViewType;
        } else if (!AldanoCommonUtils.isPromoCode(getItem(position).getProduct_type())
            && TextUtils.equals(getItem(position).getPayable(), "0")) {
            return redeemViewType;
        }

        return shopeViewType;
    }

    @Override
    public int getDataCount() {
        // The extra slot is the footer, so an empty list still has one row.
        return super.getDataCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup; other layout managers are left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getDataItemViewType(position);
                    // The footer takes the full span count so it sits alone on its row; every card
                    // takes one column.
                    if (type == loadingViewType) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * Deal card for paid products and promo codes, with a sold-out cover, a main price line, a
     * struck-through compare price and a discount tag.
     */
    public class ShopeCollectionViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoCollectionProduct> {

        public View itemView;
        public View layoutView;
        public TextView title;
        public TextView restaurantNameTextView;
        public TextView locationTextView;
        public TextView content0;
        public TextView content1;
        public ImageView image;
        public TextView soldOutTv;
        public TextView tag;
        public FrameLayout soldOutLayout;

        private ShopeCollectionViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.shopehome_slidecard;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            this.itemView = itemView;
            layoutView = itemView.findViewById(R.id.shopcard_layout);
            title = itemView.findViewById(R.id.shopcard_title_textview);
            restaurantNameTextView = itemView.findViewById(R.id.shopcard_restaurant_name_textview);
            locationTextView = itemView.findViewById(R.id.shopcard_location_textview);
            image = itemView.findViewById(R.id.shopcard_image_imageview);
            content0 = itemView.findViewById(R.id.shopcard_subcontent0_textview);
            content1 = itemView.findViewById(R.id.shopcard_subcontent1_textview);
            tag = itemView.findViewById(R.id.shopecard_tag_textview);
            soldOutLayout = itemView.findViewById(R.id.shopcard_imagecover_soldout_flamelayout);
            soldOutTv = itemView.findViewById(R.id.shopcard_imagecover_soldout);
            AppUtils.setTypefaceForViews(itemView.getContext(), AldanoConstant.opensansBoldFont, soldOutTv);

            // Two cards per row. For example, a 1080px screen at density 3 loses 90px to the 30dp
            // gap, giving cards (1080-90)/2 = 495px wide and 816px tall.
            int itemWidth = (DisplayUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dpToPx(activity, 30)) / 2;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                itemWidth,
                DisplayUtils.dpToPx(activity, 272)
            );
            layoutView.setLayoutParams(layoutParams);
        }

        @Override
        public void showData(int position, AldanoCollectionProduct data) {
            AldanoCollectionProduct.ProductVariant variant = data.getVariant();

            ImageLoader.with(activity).load(data.getImage()).placeholder(R.drawable.grid_placeholder).into(image);

            restaurantNameTextView.setText(data.getRestaurant_name());
            locationTextView.setText(data.getProduct_location());


            // Runs before the promo branch so every bind resets a cover a recycled view may still
            // be showing.
            setSoldOutVisible(data);

            if (AldanoCommonUtils.isPromoCode( data.getProduct_type())) {
                // Promo codes are never shown as sold out; the flag is changed on the bean itself,
                // so later binds of the same object also see "0".
                data.setSold_out("0");
                setSoldOutVisible(data);

                title.setText(data.getDisplay_title());
                content0.setText("");
                // Clears the strike-through the priced branch sets on content1, since this view
                // may have shown a price before.
                content1.setPaintFlags(0);
                content1.setText(activity.getString(R.string.view_details_inside));
                tag.setVisibility(View.INVISIBLE);
                return;
            }

            title.setText(data.getTitle());
            // setFlags replaces all paint flags with strike-through only; the promo branch resets
            // them to 0.
            content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            boolean isFree = TextUtils.equals(data.getPayable(), "0");
            DecimalFormat priceFormat;
            if (isFree) {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_green_circle);
                soldOutTv.setText(activity.getString(R.string.productitem_fullyredeemed));
                tag.setVisibility(View.GONE);

                // For reward codes, the location line shows the title instead.
                if (AldanoCommonUtils.isCdRewardCode(data.getProduct_type())) {
                    locationTextView.setText(data.getTitle());
                }
                priceFormat = AldanoCommonUtils.priceFormatOptional;
            } else {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_red_circle);
                tag.setVisibility(View.VISIBLE);
                soldOutTv.setText(activity.getString(R.string.productitem_soldout2));
                priceFormat = AldanoCommonUtils.priceFormat;
            }
            // Without a variant there is no price, so both lines are cleared and the discount tag
            // is hidden.
            if (variant == null) {
                content0.setText("");
                content1.setText("");
                tag.setVisibility(View.INVISIBLE);
            } else {
                String currency = variant.getCurrency();

                // Spaces and the currency are removed so the string can be tested as a number; for
                // example, "$ 12.50" with currency "$" becomes "12.50".
                String amount = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
                if (!TextUtils.isEmpty(amount)) {
                    amount = amount.replace(" ", "").replace(currency, "");
                }

                // Dollar-type products fill both lines themselves, so the VIP and compare steps
                // must not run after them.
                if (setAldanoDollarsTypePrice(data, priceFormat, currency, amount)) {
                    return;

                }

                String displayPriceStr = variant.getDisplay_price();
                if (!TextUtils.isEmpty(displayPriceStr)) {
                    displayPriceStr = displayPriceStr.replace(" ", "").replace(currency, "");
                }

                // The default option price is used unless it is empty or "0". For example, with
                // amount "0" and display "25", vipPrice is 25, the compare step then sees 25 < 25
                // as false, and no tag shows.
                float vipPrice = setVipPrice(data, isFree, priceFormat, currency, TextUtils.isEmpty(amount) ||
                    TextUtils.equals("0", amount) ? displayPriceStr : amount);

                setComparePrice(data, isFree, priceFormat, currency, displayPriceStr, vipPrice);
            }
        }

        /**
         * Returns true when this is a AldanoDollars product, and it has then filled in both price
         * lines. The caller must stop there so the compare price does not overwrite content1.
         */
        private boolean setAldanoDollarsTypePrice(AldanoCollectionProduct data, DecimalFormat priceFormat, String currency, String amount) {
            if (AldanoCommonUtils.isAldanoDollarsName(data.getProduct_type())) {
                //如果为chopeDollars,只需要显示chopedollars，不需要compare feature as null
                if (AppUtils.isNumeric(amount)) {
                    float value = NumberUtils.parseFloat(amount);
                    // Here the currency follows the number, unlike the currency-first layout of
                    // paid deals.
                    String price = String.format("%s%s", priceFormat.format(value), currency);
                    content0.setText(price);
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
         * Shows the original price only when it is numeric and higher than vipPrice; in every
         * other case content1 is cleared and the tag hidden.
         */
        private void setComparePrice(AldanoCollectionProduct data, boolean isFree, DecimalFormat priceFormat, String currency, String displayPriceStr, float vipPrice) {
            //3 查对比价格
            if (AppUtils.isNumeric(displayPriceStr)) {
                float displayPriceValue = NumberUtils.parseFloat(displayPriceStr);
                if (vipPrice < displayPriceValue) {
                    displayPriceStr = AldanoCommonUtils.formatPrice(priceFormat, currency, displayPriceStr);
                    if (isFree) {
                        content1.setText(String.format("%s%s", displayPriceStr, currency));
                    } else {
                        content1.setText(String.format("%s%s%s", currency, displayPriceStr, AldanoCommonUtils.getStarRatingSymbol(data.getTax_type())));
                        // For example, display 50 and vip 40 give (50-40)/50*100 = 20, shown as
                        // "-20%". A vipPrice of 0 gives 100.
                        float offValue = (displayPriceValue - vipPrice) / displayPriceValue * 100.0F;
                        try {
                            int roundedOff = Math.round(offValue);
                            tag.setText(String.format(Locale.getDefault(), "-%d%%", roundedOff));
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
         * Fills content0 and returns the parsed price. A non-numeric string returns 0, and
         * setComparePrice then compares against that 0.
         */
        private float setVipPrice(AldanoCollectionProduct data, boolean isFree, DecimalFormat priceFormat, String currency, String displayPriceStr) {
            //2 设vip价格
            float vipPrice;
            if (AppUtils.isNumeric(displayPriceStr)) {
                vipPrice = NumberUtils.parseFloat(displayPriceStr);
                displayPriceStr = AldanoCommonUtils.formatPrice(priceFormat, currency, displayPriceStr);
                if (isFree) {
                    // Free items show number then currency; paid items show currency, number, then
                    // the star-rating symbol for the tax type.
                    content0.setText(String.format("%s%s", displayPriceStr, currency));
                } else {
                    content0.setText(String.format("%s%s%s", currency, displayPriceStr, AldanoCommonUtils.getStarRatingSymbol(data.getTax_type())));
                }
            } else {
                vipPrice = 0f;
                content0.setText("");
            }
            return vipPrice;
        }

        /**
         * Only the exact string "1" shows the cover; null or any other value hides it.
         */
        private void setSoldOutVisible(AldanoCollectionProduct data) {
            if ("1".equals(data.getSold_out())) {
                soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reward card for non-promo products whose payable is "0". It adds variant name, tier and
     * campaign labels, and a fully-redeemed cover.
     */
    public class RedeemViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoCollectionProduct> {

        public TextView restaurantNameTextView;
        public TextView variantNameTextView;
        public TextView locationTextView;
        public ImageView image;
        public TextView content0;
        public TextView content1;
        public TextView soldOutTv;
        /**
         * Built once in customInit and reused on every bind of this holder.
         */
        private MultiTransformation multiTransformation;
        public TextView tierTextView;
        public TextView campaignTextView;

        @Override
        public int createLayoutXml() {
            return R.layout.shop_reward_slidecard;
        }

        @Override
        public void customInit(View itemView) {
            RelativeLayout layoutView = itemView.findViewById(R.id.shopcard_layout);
            tierTextView = itemView.findViewById(R.id.shopcard_tier_textview);
            campaignTextView = itemView.findViewById(R.id.shopcard_campaign_textview);
            restaurantNameTextView = itemView.findViewById(R.id.shopcard_restaurant_name_textview);
            variantNameTextView = itemView.findViewById(R.id.shopcard_variant_name_textview);
            locationTextView = itemView.findViewById(R.id.shopcard_location_textview);
            image = itemView.findViewById(R.id.shopcard_image_imageview);
            content0 = itemView.findViewById(R.id.shopcard_subcontent0_textview);
            content1 = itemView.findViewById(R.id.shopcard_subcontent1_textview);
            soldOutTv = itemView.findViewById(R.id.shopcard_imagecover_soldout);

            AppUtils.setBold(true, restaurantNameTextView);

            int marginPx = DisplayUtils.dpToPx(AldanoBaseApplication.instance, 28);
            // For example, a 1080px screen at density 3 loses 84px to 28dp, giving cards 498px
            // wide and 774px tall. The image is 74% of that width, 368px once the int cast drops
            // the .52.
            int cardWidthPx = (DisplayUtils.getScreenWidth(itemView.getContext()) - marginPx) / 2;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(cardWidthPx, DisplayUtils.dpToPx(AldanoBaseApplication.instance, 258));
            layoutParams.setMargins(DisplayUtils.dpToPx(AldanoBaseApplication.instance, 4),
                DisplayUtils.dpToPx(AldanoBaseApplication.instance, 8), 0, 0);
            layoutView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (cardWidthPx * 0.74));
            image.setLayoutParams(imageParams);

            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.TOP);
            // Center-crop runs first so the image fills its box, then only the top corners are
            // rounded, with radius 8 and no margin.
            multiTransformation = new MultiTransformation<>(new CenterCrop(), roundedCornersTransformation);
        }

        @Override
        public void showData(int position, AldanoCollectionProduct data) {
            Context context = restaurantNameTextView.getContext();
            AldanoCollectionProduct.ProductVariant variant = data.getVariant();

            ImageLoader.with(context).load(data.getImage()).transform(multiTransformation).placeholder(R.drawable.grid_placeholder).into(image);
            restaurantNameTextView.setText(data.getRestaurant_name());
            locationTextView.setText(data.getProduct_location());

            content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The cover text never changes; only its visibility is decided below.
            soldOutTv.setText(context.getString(R.string.productitem_fullyredeemed));

            if (variant == null) {
                content0.setText("");
                content1.setText("");
            } else {
                variantNameTextView.setText(variant.getOption1());
                // Tier and campaign labels show only when their text is non-empty and are hidden
                // otherwise, so recycled cards don't keep old tags.
                if (TextUtils.isEmpty(variant.getTier_level_tag())) {
                    tierTextView.setVisibility(View.GONE);
                } else {
                    tierTextView.setVisibility(View.VISIBLE);
                    tierTextView.setText(variant.getTier_level_tag());
                }

                if (TextUtils.isEmpty(variant.getPromotion_tag())) {
                    campaignTextView.setVisibility(View.GONE);
                } else {
                    campaignTextView.setVisibility(View.VISIBLE);
                    campaignTextView.setText(variant.getPromotion_tag());
                }

                // setPriceData runs before sold_out is read, so a promo item it resets to "0" is
                // not treated as sold out.
                setPriceData(data);

                String soldOut = data.getSold_out();
                double rewardCost;
                try {
                    // A cost that fails to parse is logged and treated as 0, which never triggers
                    // the redeem-mode cover.
                    rewardCost = NumberUtils.parseDouble(variant.getReward_cost());
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                    rewardCost = 0.0;

                }
                // For example, with redeemMode 1 and a reward cost of "500", the cover shows even
                // when sold_out is "0".
                if ("1".equals(soldOut) || (redeemMode != 0 && rewardCost > 0.0)) {
                    soldOutTv.setVisibility(View.VISIBLE);
                } else {
                    soldOutTv.setVisibility(View.GONE);

                }
            }
        }

        /**
         * Needs a non-null variant; showData calls it only in that branch. Unlike the deal card,
         * only the currency is stripped, not spaces, and a space separates number and currency.
         */
        private void setPriceData(AldanoCollectionProduct data) {
            Context context = restaurantNameTextView.getContext();
            AldanoCollectionProduct.ProductVariant variant = data.getVariant();
            String currency = variant.getCurrency();
            if (AldanoCommonUtils.isPromoCode(data.getProduct_type())) {
                data.setSold_out("0");

                content0.setText("");
                content1.setPaintFlags(0);
                content1.setText(context.getString(R.string.view_details_inside));
                return;
            }
            content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            DecimalFormat priceFormat;

            if (TextUtils.equals(data.getPayable(), "0")) {
                priceFormat = AldanoCommonUtils.priceFormatOptional;
            } else {
                priceFormat = AldanoCommonUtils.priceFormat;
            }

            //设置售价
            {
                String amount = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
                if (!TextUtils.isEmpty(amount)) {
                    amount = amount.replace(currency, "");
                }

                if (AldanoCommonUtils.isAldanoDollarsName(data.getProduct_type())) {
                    if (AppUtils.isNumeric(amount)) {
                        float amountValue = NumberUtils.parseFloat(amount);
                        String display = String.format("%s %s", priceFormat.format(amountValue), currency);
                        content0.setText(display);
                    } else {
                        content0.setText("");
                    }
                    content1.setText("");
                    return;
                }

                String displayPrice = variant.getDisplay_price();
                if (!TextUtils.isEmpty(displayPrice)) {
                    displayPrice = displayPrice.replace(currency, "");
                }

                // For example, with amount "" and display "20", amount becomes "20", so the sale
                // and compare prices match and content1 ends up cleared.
                amount = TextUtils.isEmpty(amount) || TextUtils.equals("0", amount) ? displayPrice : amount;
                // Stays 0 when the price is not numeric, so any positive numeric display price
                // then shows as a compare price.
                float finalAmount = 0;

                if (AppUtils.isNumeric(amount)) {
                    finalAmount = NumberUtils.parseFloat(amount);
                    String display = String.format("%s %s", priceFormat.format(finalAmount), currency);
                    content0.setText(display);
                } else {
                    content0.setText("");
                }

                //找到对比价格
                if (AppUtils.isNumeric(displayPrice)) {
                    float originAmount = NumberUtils.parseFloat(displayPrice);
                    // The original price is shown only when it is above the sale price; for
                    // example, 30 against 45 shows 45 struck through.
                    if (finalAmount < originAmount) {
                        displayPrice = String.format("%s %s", priceFormat.format(originAmount), currency);
                        content1.setText(displayPrice);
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
     * Footer row whose text or spinner follows the adapter's loadState.
     */
    public class LoadingViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        public ProgressBar progressBar;
        public TextView textView;

        @Override
        public int createLayoutXml() {
            return R.layout.loadmore;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            progressBar = itemView.findViewById(R.id.load_more_progressbar);
            progressBar.setIndeterminate(true);
            textView = itemView.findViewById(R.id.load_more_textview);
            AppUtils.setTypefaceForViews(itemView.getContext(), AldanoConstant.opensansRegularFont, textView);
        }

        @Override
        public void showData(int position, Object data) {
            // Reads the adapter's current loadState at bind time, which is why setLoadState
            // triggers a full refresh.
            textView.setVisibility(loadState == 0 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Triggers no refresh, so cards already bound keep their cover until they are bound again.
     */
    public void setRedeemMode(int redeemMode) {
        this.redeemMode = redeemMode;
    }
}
