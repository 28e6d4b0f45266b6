/*
 * Binds home product items into cards showing an image, restaurant name, location, a current
 * price, a struck-through compare price and a discount badge. The adapter registers a single
 * holder type, and showData picks one price path per item. Promo codes show a fixed details text,
 * items without a variant get blank prices, and Aldano Dollars types get a single amount. Every
 * other item goes through setVipPrice, whose returned float setComparePrice compares against the
 * display price. Holders reach the adapter's context and currentPosition through static accessors,
 * and applyEdgeMargins pads only the first and last cards.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.bean.AldanoShopeHomeBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import com.aldano.bradetia.R;

import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.glide.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class AldanoShopHomeSlideAdapter extends BaseRecycleAdapter<AldanoShopeHomeBean.HomeItemContentItem> {

    /**
     * Changed only through setCurrentPosition; showData copies this one adapter-wide value into
     * every bound card's tag, so it is not each card's own index.
     */
    public int currentPosition = 0;
    public Context context;

    public AldanoShopHomeSlideAdapter(Context context) {
        this.context = context;
        // View type 0 is the only type getDataItemViewType returns, so every row uses
        // SlideViewHolder.
        registerViewHolder(0, this, SlideViewHolder.class);
    }

    /**
     * Replaces the whole item list and refreshes every row, with no per-item change notifications.
     */
    public void setData(List<AldanoShopeHomeBean.HomeItemContentItem> list) {
        this.setItems(list);
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int itemPosition) {
        return 0;
    }

    public class SlideViewHolder extends BaseViewHolder<AldanoShopeHomeBean.HomeItemContentItem> {
        public TextView title, content0, content1, tag, soldOutTv, locationTextView, quickButton;
        public TextView restaurantNameTextView;
        public ImageView image;
        public FrameLayout soldOutLayout;
        public View itemView; // 缓存 itemView 以便在 showData 时使用

        @Override
        public void customInit(View mCurrentView) {
            super.customInit(mCurrentView);
            itemView = mCurrentView; // 保存 itemView 引用
            title = mCurrentView.findViewById(R.id.shopcard_title_textview);
            restaurantNameTextView = mCurrentView.findViewById(R.id.shopcard_restaurant_name_textview);
            locationTextView = mCurrentView.findViewById(R.id.shopcard_location_textview);
            image = mCurrentView.findViewById(R.id.shopcard_image_imageview);
            content0 = mCurrentView.findViewById(R.id.shopcard_subcontent0_textview);
            content1 = mCurrentView.findViewById(R.id.shopcard_subcontent1_textview);
            tag = mCurrentView.findViewById(R.id.shopecard_tag_textview);
            soldOutLayout = mCurrentView.findViewById(R.id.shopcard_imagecover_soldout_flamelayout);
            soldOutTv = mCurrentView.findViewById(R.id.shopcard_imagecover_soldout);
            // The bold font is set once when the holder is created, not on each bind, so it stays
            // for every reuse of the view.
            AppUtils.setTypefaceForViews(getContext(AldanoShopHomeSlideAdapter.this), AldanoConstant.opensansBoldFont, soldOutTv);
            quickButton = mCurrentView.findViewById(R.id.deals_card_quick_button);

        }

        @Override
        public void showData(int position, AldanoShopeHomeBean.HomeItemContentItem itemData) {
            if (itemData == null) {
                return;
            }

            // Hidden on every bind; no path in this class makes the quick button visible again.
            quickButton.setVisibility(View.GONE);
            AldanoShopeHomeBean.Variant variant = itemData.getVariant();

            ImageLoader.with(getContext(AldanoShopHomeSlideAdapter.this)).load(itemData.getImage()).placeholder(R.drawable.grid_placeholder).into(image);
            restaurantNameTextView.setText(itemData.getRestaurant_name());
            locationTextView.setText(itemData.getProduct_location());

            // Tags the card with the shared currentPosition rather than the bound position.
            itemView.setTag(getCurrentPosition(AldanoShopHomeSlideAdapter.this));
            // Margins are recomputed on each bind because a recycled view may have been the first
            // or last card before.
            applyEdgeMarginsTo(AldanoShopHomeSlideAdapter.this, mCurrentView, position);
            // The overlay is set from sold_out before any branch so the promo path can override it
            // afterwards.
            setSoldOutViewVisible(itemData);

            if (AldanoCommonUtils.isPromoCode(itemData.getProduct_type())) {
                // This writes into the bound item itself, and the overlay is then refreshed from
                // the new value.
                itemData.setSold_out("0");
                setSoldOutViewVisible(itemData);
                title.setText(itemData.getDisplay_title());
                content0.setText("");
                // Clearing the paint flags removes the strikethrough that the regular path sets on
                // content1, which a recycled view may still carry.
                content1.setPaintFlags(0);
                content1.setText(getContext(AldanoShopHomeSlideAdapter.this).getString(R.string.view_details_inside));
                tag.setVisibility(View.INVISIBLE);
                return;
            }
            if (null != variant) {
                title.setText(variant.getOption1());
            } else {
                title.setText("");
            }

            //划线价格
            content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

            // With no variant, both price lines are blanked and the badge hidden; the title was
            // already blanked just above.
            if (null == variant) {
                content0.setText("");
                content1.setText("");
                tag.setVisibility(View.INVISIBLE);
                return;
            }

            DecimalFormat df;
            String currency = variant.getCurrency();
            // A payable value of exactly "0" counts as fully redeemed. It switches the overlay
            // colour and label, hides the badge, picks the optional price format, and later puts
            // the currency after the amount instead of before it.
            boolean isOfferRedeemed = TextUtils.equals(itemData.getPayable(), "0");
            if (isOfferRedeemed) {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_green_circle);
                soldOutTv.setText(getContext(AldanoShopHomeSlideAdapter.this).getString(R.string.productitem_fullyredeemed));
                tag.setVisibility(View.GONE);

                // For reward-code items in the redeemed state, the location line shows the item
                // title instead.
                if (AldanoCommonUtils.isCdRewardCode(itemData.getProduct_type())) {
                    locationTextView.setText(itemData.getTitle());
                }
                df = AldanoCommonUtils.priceFormatOptional;
            } else {
                soldOutTv.setBackgroundResource(R.drawable.cardcover_red_circle);
                tag.setVisibility(View.VISIBLE);
                soldOutTv.setText(getContext(AldanoShopHomeSlideAdapter.this).getString(R.string.productitem_soldout2));
                df = AldanoCommonUtils.priceFormat;
            }

            // priceGot is the default option price with spaces and the currency removed; it may be
            // empty when the helper returns nothing.
            String priceGot = getUserVipPrice(variant, currency);
            // Aldano Dollars cards show only their own amount, with no compare price or discount.
            if (setAldanoDollarsTypePrice(itemData, df, currency, priceGot))
                return;

            // When priceGot is empty or "0", the display price is also passed as the current
            // price. setComparePrice then sees equal values (not less) and blanks the compare line
            // and badge.
            String price = variant.getDisplay_price();
            if (!TextUtils.isEmpty(price)) {
                price = price.replace(" ", "").replace(currency, "");
            }

            //开始覆盖价格
            setComparePrice(itemData, isOfferRedeemed, df, currency, price, setVipPrice(itemData, isOfferRedeemed, df, currency, TextUtils.isEmpty(priceGot) || TextUtils.equals("0", priceGot) ? price : priceGot));
        }

        /**
         * Strips spaces first and then the currency text, e.g. "USD 12.50" with currency "USD"
         * becomes "12.50", so isNumeric can accept it.
         */
        private String getUserVipPrice(AldanoShopeHomeBean.Variant variant, String currency) {
            String rt = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
            if (!TextUtils.isEmpty(rt)) {
                rt = rt.replace(" ", "").replace(currency, "");
            }
            return rt;
        }

        /**
         * Writes the current price into content0 and returns it as a float for setComparePrice; a
         * non-numeric input blanks content0 and returns 0. Redeemed cards read amount then
         * currency; others read currency, amount, then the tax-type symbol.
         */
        private float setVipPrice(AldanoShopeHomeBean.HomeItemContentItem itemData, boolean isOfferRedeemed, DecimalFormat df, String currency, String priceGot) {
            float priceF;

            if (AppUtils.isNumeric(priceGot)) {
                priceF = NumberUtils.parseFloat(priceGot);

                String price2 = AldanoCommonUtils.formatPrice(df, currency, priceGot);
                if (isOfferRedeemed) {
                    content0.setText(String.format("%s%s", price2, currency));
                } else {
                    content0.setText(String.format("%s%s%s", currency, price2, AldanoCommonUtils.getStarRatingSymbol(itemData.getTax_type())));
                }
            } else {
                content0.setText("");
                priceF = 0;
            }

            return priceF;
        }

        /**
         * The compare price is shown only when it is strictly above priceF. For example, price
         * "20" with priceF 15 gives dis = (20 - 15) / 20 * 100 = 25, shown as "-25%". If priceF is
         * 0 because the current price was not numeric, a price of 20 gives 100 and "-100%".
         */
        private void setComparePrice(AldanoShopeHomeBean.HomeItemContentItem itemData, boolean isOfferRedeemed, DecimalFormat df, String currency, String price, float priceF) {
            if (AppUtils.isNumeric(price)) {
                float priceOld = NumberUtils.parseFloat(price);

                if (priceF < priceOld) {
                    String price2 = AldanoCommonUtils.formatPrice(df, currency, price);
                    // Redeemed cards show the old price without computing a badge; the tag keeps
                    // the GONE state set earlier in showData.
                    if (isOfferRedeemed) {
                        content1.setText(String.format("%s%s", price2, currency));
                    } else {
                        content1.setText(String.format("%s%s%s", currency, price2, AldanoCommonUtils.getStarRatingSymbol(itemData.getTax_type())));

                        //折扣比例
                        float dis;
                        dis = ((priceOld - priceF) / priceOld) * 100;
                        // Any exception while rounding or formatting is logged and the badge is
                        // hidden instead of showing a partial value.
                        try {
                            dis = Math.round(dis);
                            // Rounding happens before the int cast, so 24.6 shows as "-25%" rather
                            // than "-24%".
                            tag.setText(String.format(Locale.getDefault(), "-%d%%", (int) dis));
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
         * Returns true when it has fully rendered the card, which makes showData stop. The amount
         * goes straight through df with the currency after it and no tax symbol, rather than
         * through formatPrice.
         */
        private boolean setAldanoDollarsTypePrice(AldanoShopeHomeBean.HomeItemContentItem itemData, DecimalFormat df, String currency, String priceGot) {
            if (AldanoCommonUtils.isAldanoDollarsName(itemData.getProduct_type())) {
                if (AppUtils.isNumeric(priceGot)) {
                    float priceF = NumberUtils.parseFloat(priceGot);

                    String price2 = String.format("%s%s", df.format(priceF), currency);
                    content0.setText(price2);
                } else {
                    content0.setText("");
                }
                content1.setText("");
                // The tag is changed only when it is VISIBLE, so a GONE state set by the redeemed
                // path is kept as GONE.
                if (tag.getVisibility() == View.VISIBLE) {
                    tag.setVisibility(View.INVISIBLE);
                }
                return true;
            }
            return false;
        }

        /**
         * Only the exact string "1" shows the overlay; null, "0" or any other value hides it.
         */
        private void setSoldOutViewVisible(AldanoShopeHomeBean.HomeItemContentItem itemData) {
            if ("1".equals(itemData.getSold_out())) {
                soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.shopehome_slidecard;
        }
    }

    /**
     * Static bridge the inner holder uses to reach the adapter's margin logic.
     */
    public static void applyEdgeMarginsTo(AldanoShopHomeSlideAdapter adapter, View view, int position) {
        adapter.applyEdgeMargins(view, position);
    }

    /**
     * The declared type is ViewGroup.LayoutParams, so the copy constructor keeps only width and
     * height, and every margin starts at 0. The first card gets only a 16dp left margin and the
     * last only a 16dp right margin. A single-item list matches position 0 first, so it gets just
     * the left margin.
     */
    public final void applyEdgeMargins(View view, int position) {
        ViewGroup.LayoutParams originalParams = view.getLayoutParams();

        ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(originalParams);

        if (position == 0) {
            // 第一项只有左边距
            newParams.leftMargin = DisplayUtils.dpToPx(context, 16f);
        } else if (position == getItemCount() - 1) {
            // 最后一项只有右边距
            newParams.rightMargin = DisplayUtils.dpToPx(context, 16f);
        } else {
            // 中间项都为0
            newParams.rightMargin = 0;
            newParams.leftMargin = 0;
        }
        view.setLayoutParams(newParams);
    }

    /**
     * Static accessor the inner holders use for the context given to the constructor.
     */
    public static Context getContext(AldanoShopHomeSlideAdapter adapter) {
        return adapter.context;
    }

    public static int getCurrentPosition(AldanoShopHomeSlideAdapter adapter) {
        return adapter.currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Wraps the AdapterView-style listener so the base adapter's click callback can drive it.
     */
    public void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(new AldanoShopHomeSlideAdapter.ItemClickListenerAdapter(listener));
    }

    public static class ItemClickListenerAdapter implements CubeRecyclerViewAdapter.OnItemClickListener {
        public AdapterView.OnItemClickListener listener;

        public ItemClickListenerAdapter(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v, int position) {
            // No AdapterView exists here, so parent is passed as null and the row id is simply the
            // position.
            listener.onItemClick(null, v, position, position);
        }
    }
}
