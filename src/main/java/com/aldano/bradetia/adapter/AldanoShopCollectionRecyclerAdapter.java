/*
 * Shows collection products as a grid two cards wide, followed by one footer row that shows a
 * load-more text, a progress bar, or nothing. The adapter holds the product list: setProducts
 * replaces it and appendProducts extends it, and both go through setLoadState, which triggers the
 * full refresh. The card row at position p binds products 2p and 2p+1. bindProduct picks the
 * title, sold-out cover and price texts from the product type, the payable value and the variant
 * prices. A tapped card reports its product index, not its row, to the item click listener.
 */
package com.aldano.bradetia.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.RecyclerViewItemClickListener;

import resources.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.ClickGuard;

import app.glide.ImageLoader;
public class AldanoShopCollectionRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public AldanoBaseActivity activity;
    /**
     * Flat list of products in display order. Row r of the grid shows entries 2r and 2r+1, so
     * click callbacks receive the list index, not the adapter position.
     */
    public List<AldanoCollectionProduct> products = new ArrayList<>();
    /**
     * The two view-type values only need to differ from each other. getItemViewType returns
     * loadMoreViewType for the last position and cardViewType for every other position.
     */
    public int loadMoreViewType = 1000;
    public int cardViewType = 999;
    /**
     * May stay null, in which case onClick ignores taps.
     */
    public RecyclerViewItemClickListener itemClickListener;
    // footer state: 0 shows the footer text, 1 shows the progress bar, 2 shows neither
    public int loadState = 0;

    public AldanoShopCollectionRecyclerAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the list contents in place by copying from the given list. No notify call is made
     * here; the refresh comes from setLoadState, which every branch calls. Empty with more data
     * sets state 0, more data otherwise sets state 2, and no more data sets state 1, with the
     * meanings given on loadState.
     */
    public void setProducts(List<AldanoCollectionProduct> products, boolean hasMoreData) {
        this.products.clear();
        this.products.addAll(products);
        if (hasMoreData && products.isEmpty()) {
            setLoadState(0);
        } else if (hasMoreData) {
            setLoadState(2);
        } else {
            setLoadState(1);
        }
    }

    /**
     * Adds to the end of the current list. setLoadState already refreshes the whole adapter, and
     * the call below repeats that refresh after the append.
     */
    public void appendProducts(List<AldanoCollectionProduct> products, boolean hasMoreData) {
        this.products.addAll(products);
        if (hasMoreData) {
            setLoadState(2);
        } else {
            setLoadState(1);
        }
        notifyDataSetChanged();
    }


    /**
     * Stores the footer state and rebinds every row, because notifyDataSetChanged is not limited
     * to the footer.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer uses a plain inflater from the activity, while card rows go through the
        // activity's own getInflater.
        if (viewType == loadMoreViewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.loadmore, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = activity.getInflater().inflate(R.layout.bradetia_shopehome_carditem_row, parent, false);
        return new CollectionCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CollectionCardViewHolder) {
            // Each row holds two products, so row 2 maps to list indices 4 and 5. With an odd list
            // length the last row has no right product; it stays null and its cell is hidden.
            int index = 2 * position;
            AldanoCollectionProduct leftProduct = null;
            AldanoCollectionProduct rightProduct = null;
            try {
                int productsSize = products.size();
                if (productsSize > index) {
                    leftProduct = products.get(index);
                }
                if (productsSize > index + 1) {
                    rightProduct = products.get(index + 1);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }

            // Both cells are rebound every time because holders are recycled. A null product makes
            // its cell INVISIBLE rather than GONE, so the cell keeps its space in the row.
            bindLeftCell(leftProduct, index, ((CollectionCardViewHolder) holder));
            bindRightCell(rightProduct, index, ((CollectionCardViewHolder) holder));
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Only state 0 shows the text and only state 1 shows the progress bar. State 2, or any
            // other value, hides both.
            loadingViewHolder.loadMoreText.setVisibility(loadState == 0 ? View.VISIBLE : View.GONE);
            loadingViewHolder.progressBar.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The tag is the product's list index, which onClick reads back; this adapter is the shared
     * click listener for every cell.
     */
    public final void bindLeftCell(AldanoCollectionProduct product, int index, CollectionCardViewHolder cardViewHolder) {
        if (product != null) {
            cardViewHolder.leftCard.itemView.setVisibility(View.VISIBLE);
            bindProduct(product, cardViewHolder.leftCard);
            cardViewHolder.leftCard.itemView.setTag(index/*position 0, 2, 4, etc*/);
            cardViewHolder.leftCard.itemView.setOnClickListener(this);
        } else {
            cardViewHolder.leftCard.itemView.setVisibility(View.INVISIBLE);
        }
    }

    public final void bindRightCell(AldanoCollectionProduct product, int index, CollectionCardViewHolder cardViewHolder) {
        if (product != null) {
            cardViewHolder.rightCard.itemView.setVisibility(View.VISIBLE);
            bindProduct(product, cardViewHolder.rightCard);
            cardViewHolder.rightCard.itemView.setTag(index + 1/*position 1, 3, 5, etc*/);
            cardViewHolder.rightCard.itemView.setOnClickListener(this);
        } else {
            cardViewHolder.rightCard.itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The row count is the product count divided by two and rounded up, plus one footer row. For
     * example, 5 products give 3 card rows and a total of 4, and 0 products give the footer alone.
     */
    @Override
    public int getItemCount() {
        int productCount = products.size();
        int rowCount = 0;
        if (productCount % 2 == 0) {
            rowCount = productCount / 2;
        } else {
            rowCount = productCount / 2 + 1;
        }
        return rowCount + 1;//footer
    }


    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position; with 4 products there are 2 card rows, so
        // position 2 is the footer.
        if (position == getItemCount() - 1/*footer*/) {
            return loadMoreViewType;
        }
        return cardViewType;
    }

    /**
     * Every field is set on each bind, including texts cleared to empty, so a recycled card keeps
     * nothing from its previous product. Promo-code products return early with a fixed details
     * label. All other products go through the sold-out cover text, then the special Aldano
     * Dollars case, and finally the option and display prices.
     */
    public final void bindProduct(AldanoCollectionProduct product, CollectionCardViewHolder.ProductCardViews cardViews) {
        AldanoCollectionProduct.ProductVariant variant = product.getVariant();
        ImageLoader.with(activity)
                .load(product.getImage())
                .placeholder(R.drawable.grid_placeholder)
                .into(cardViews.productImage);
        cardViews.restaurantName.setText(product.getRestaurant_name());
        cardViews.locationText.setText(product.getProduct_location());
        bindSoldOutCover(product, cardViews);

        //bind the product name, price, etc..
        boolean isPromoCode = AldanoCommonUtils.isPromoCode(product.getProduct_type());
        if (isPromoCode) {
            // This changes the product object itself, not just the view, and the cover is then
            // refreshed from the new value.
            product.setSold_out("0");
            bindSoldOutCover(product, cardViews);
            // The promo branch shows the display title in place of the variant option and leaves
            // the price text empty.
            cardViews.titleText.setText(product.getDisplay_title());
            cardViews.priceText.setText("");
            // Clearing the paint flags removes the strike-through that an earlier non-promo bind
            // may have set on this reused view.
            cardViews.originalPriceText.setPaintFlags(0);
            cardViews.originalPriceText.setText(activity.getString(R.string.view_details_inside));
            cardViews.discountTag.setVisibility(View.INVISIBLE);
            return;
        } else {
            if (variant != null) {
                cardViews.titleText.setText(variant.getOption1());
            } else {
                cardViews.titleText.setText("");
            }
        }

        // setFlags replaces all paint flags with strike-through alone; this styles the text later
        // shown as the higher, earlier price.
        cardViews.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        DecimalFormat priceFormat;
        // Only a payable value of exactly "0" counts as fully redeemed. Null or any other text
        // takes the red sold-out branch.
        boolean fullyRedeemed = TextUtils.equals(product.getPayable(), "0");
        if (fullyRedeemed) {
            cardViews.soldOutText.setBackgroundResource(R.drawable.cardcover_green_circle);
            cardViews.soldOutText.setText(activity.getString(R.string.productitem_fullyredeemed));
            cardViews.discountTag.setVisibility(View.GONE);
            // Fully redeemed prices use a different format object, and later lines put the
            // currency after the amount instead of before it.
            priceFormat = AldanoCommonUtils.priceFormatOptional;
            boolean isCdRewardCode = AldanoCommonUtils.isCdRewardCode(product.getProduct_type());
            if (isCdRewardCode) {
                cardViews.locationText.setText(product.getTitle()); //cd reward codes show their title in place of the location
            }
        } else {
            cardViews.soldOutText.setBackgroundResource(R.drawable.cardcover_red_circle);
            cardViews.discountTag.setVisibility(View.VISIBLE);
            cardViews.soldOutText.setText(activity.getString(R.string.productitem_soldout2));
            priceFormat = AldanoCommonUtils.priceFormat;
        }

        // Without a variant no price can be shown, so both price texts are cleared and the tag is
        // hidden.
        if (variant == null) {
            cardViews.priceText.setText("");
            cardViews.originalPriceText.setText("");
            cardViews.discountTag.setVisibility(View.INVISIBLE);
            return;
        }

        String currency = variant.getCurrency();
        // Spaces and the currency text are stripped so the numeric check can pass. For example,
        // "HK$ 80" with currency "HK$" becomes "80".
        String defaultOptionPrice = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
        if (!TextUtils.isEmpty(defaultOptionPrice)) {
            defaultOptionPrice = defaultOptionPrice.replace(" ", "");
            defaultOptionPrice = defaultOptionPrice.replace(currency, "");
        }

        // Aldano Dollars products show only their option price, with no strike-through price and no
        // discount tag, so the normal price path is skipped.
        boolean isAldanoDollars = bindSpecialTypePrice(product, cardViews, priceFormat, currency, defaultOptionPrice);
        if (isAldanoDollars) {
            return;
        }

        String displayPrice = variant.getDisplay_price();
        if (!TextUtils.isEmpty(displayPrice)) {
            displayPrice = displayPrice.replace(" ", "");
            displayPrice = displayPrice.replace(currency, "");
        }

        // An empty or "0" option price falls back to the display price. Both prices are then
        // equal, so bindDiscountPrice shows no strike-through and no tag.
        if (TextUtils.isEmpty(defaultOptionPrice) || TextUtils.equals("0", defaultOptionPrice)) {
            defaultOptionPrice = displayPrice;
        }

        // The order matters: bindOriginalPrice returns the parsed option price (0 if it is not
        // numeric), and bindDiscountPrice compares against that value.
        float originalPrice = bindOriginalPrice(product, cardViews, fullyRedeemed, priceFormat, currency, defaultOptionPrice);
        bindDiscountPrice(product, cardViews, fullyRedeemed, priceFormat, currency, displayPrice, originalPrice);
    }

    /**
     * Shows the display price as the struck-out price only when it is above the option price. For
     * example, option 80 and display 100 give (100 - 80) / 100 * 100 = 20, shown as "-20%". Fully
     * redeemed products show the struck-out price but no percentage, and their tag stays GONE as
     * bindProduct set it. Equal, lower or non-numeric display prices clear the text and hide the
     * tag.
     */
    public final void bindDiscountPrice(AldanoCollectionProduct product, CollectionCardViewHolder.ProductCardViews cardViews, boolean fullyRedeemed, DecimalFormat priceFormat, String currency, String displayPrice, float originalPrice) {
        if (AppUtils.isNumeric(displayPrice)) {
            float displayPriceFloat = NumberUtils.parseFloat(displayPrice);
            if (originalPrice < displayPriceFloat) {
                displayPrice = AldanoCommonUtils.formatPrice(priceFormat, currency, displayPrice);
                if (fullyRedeemed) {
                    cardViews.originalPriceText.setText(String.format("%s%s", displayPrice, currency));
                } else {
                    // When not fully redeemed, the format is currency first, then the amount, then
                    // the symbol chosen from the tax type, matching priceText.
                    cardViews.originalPriceText.setText(String.format("%s%s%s", currency, displayPrice, AldanoCommonUtils.getStarRatingSymbol(product.getTax_type())));
                    float value = (displayPriceFloat - originalPrice) / displayPriceFloat * 100;
                    try {
                        // Math.round on a float yields an int, which matches the %d format; the
                        // literal %% prints the percent sign.
                        int roundVal = Math.round(value);
                        cardViews.discountTag.setText(String.format(Locale.getDefault(), "-%d%%", roundVal));
                        cardViews.discountTag.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtils.logThrowable(e);
                        cardViews.discountTag.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                cardViews.originalPriceText.setText("");
                cardViews.discountTag.setVisibility(View.INVISIBLE);
            }
        } else {
            cardViews.originalPriceText.setText("");
            cardViews.discountTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the option price into priceText and returns it as a number. A non-numeric value
     * clears the text and returns 0.
     */
    public final float bindOriginalPrice(AldanoCollectionProduct product, CollectionCardViewHolder.ProductCardViews cardViews, boolean fullyRedeemed, DecimalFormat priceFormat, String currency, String defaultOptionPrice) {
        float originalPrice;
        if (AppUtils.isNumeric(defaultOptionPrice)) {
            originalPrice = NumberUtils.parseFloat(defaultOptionPrice);
            defaultOptionPrice = AldanoCommonUtils.formatPrice(priceFormat, currency, defaultOptionPrice);
            if (fullyRedeemed) {
                // Fully redeemed prices put the amount first and the currency after it, with no
                // tax-type symbol.
                cardViews.priceText.setText(String.format("%s%s", defaultOptionPrice, currency));
            } else {
                cardViews.priceText.setText(String.format("%s%s%s", currency, defaultOptionPrice, AldanoCommonUtils.getStarRatingSymbol(product.getTax_type())));
            }
        } else {
            cardViews.priceText.setText("");
            originalPrice = 0;
        }
        return originalPrice;
    }

    /**
     * Only the exact string "1" shows the cover. Null or any other value hides it with GONE, so
     * the cover takes no space.
     */
    public final void bindSoldOutCover(AldanoCollectionProduct product, CollectionCardViewHolder.ProductCardViews cardViews) {
        boolean isSoldOut = "1".equals(product.getSold_out());
        if (isSoldOut) {
            cardViews.soldOutCover.setVisibility(View.VISIBLE);
        } else {
            cardViews.soldOutCover.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for Aldano Dollars products, after binding them, which tells bindProduct
     * to stop. For every other type it touches no view and returns false.
     */
    public final boolean bindSpecialTypePrice(AldanoCollectionProduct product, CollectionCardViewHolder.ProductCardViews cardViews, DecimalFormat priceFormat, String currency, String defaultOptionPrice) {
        boolean isAldanoDollars = AldanoCommonUtils.isAldanoDollarsName(product.getProduct_type());
        if (isAldanoDollars) {
            if (AppUtils.isNumeric(defaultOptionPrice)) {
                float originalPriceAldanoDollars = NumberUtils.parseFloat(defaultOptionPrice);
                // The Aldano Dollars amount is formatted directly with priceFormat and the currency
                // follows it, unlike formatPrice used for other products.
                cardViews.priceText.setText(String.format("%s%s", priceFormat.format(originalPriceAldanoDollars), currency));
            } else {
                cardViews.priceText.setText("");
            }
            cardViews.originalPriceText.setText("");
            cardViews.discountTag.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * The tag is the product list index set in bindLeftCell or bindRightCell, and a view with no
     * tag is ignored. The fast-click check runs only when a listener is set, and any click it
     * flags is dropped.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        int position = (int) v.getTag();
        if (itemClickListener != null) {
            if (ClickGuard.isFastClick(v)) return; //click guard
            itemClickListener.onRecyclerViewItemClickListener(v, position);
        }
    }

    /**
     * Static accessor that the inner holder uses to reach the activity for dp conversion.
     */
    public static AldanoBaseActivity getActivity(AldanoShopCollectionRecyclerAdapter adapter) {
        return adapter.activity;
    }

    public void setItemClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class CollectionCardViewHolder extends RecyclerView.ViewHolder {
        public ProductCardViews leftCard;
        public ProductCardViews rightCard;

        public CollectionCardViewHolder(View itemView) {
            super(itemView);
            // Each row layout holds two card views, and both go through the same child lookups and
            // sizing.
            View leftItemView = itemView.findViewById(R.id.shopehome_carditem_rowleft);
            View rightItemView = itemView.findViewById(R.id.shopehome_carditem_rowright);
            this.leftCard = createCardViews(leftItemView);
            this.rightCard = createCardViews(rightItemView);
        }

        /**
         * Collects the child views of one card and sizes its card layout to the cell minus 9dp in
         * width and 14dp in height. A freshly inflated view has usually not been laid out, so its
         * size reads 0; in that case the sizing is posted to run after layout, and otherwise it is
         * applied at once.
         */
        public final ProductCardViews createCardViews(View itemView) {
            ProductCardViews productCardViews = new ProductCardViews();
            productCardViews.itemView = itemView;
            productCardViews.cardLayout = itemView.findViewById(R.id.shopcard_layout);
            productCardViews.titleText = itemView.findViewById(R.id.shopcard_title_textview);
            productCardViews.restaurantName = itemView.findViewById(R.id.shopcard_restaurant_name_textview);
            productCardViews.locationText = itemView.findViewById(R.id.shopcard_location_textview);
            productCardViews.productImage = itemView.findViewById(R.id.shopcard_image_imageview);
            productCardViews.priceText = itemView.findViewById(R.id.shopcard_subcontent0_textview);
            productCardViews.originalPriceText = itemView.findViewById(R.id.shopcard_subcontent1_textview);
            productCardViews.discountTag = itemView.findViewById(R.id.shopecard_tag_textview);
            productCardViews.soldOutCover = itemView.findViewById(R.id.shopcard_imagecover_soldout_flamelayout);
            productCardViews.soldOutText = itemView.findViewById(R.id.shopcard_imagecover_soldout);
            AppUtils.setTypefaceForViews(itemView.getContext(), AldanoConstant.TYPEFACE_SOLD_OUT, productCardViews.soldOutText);
            int itemViewWidth = productCardViews.itemView.getWidth();
            int itemViewHeight = productCardViews.itemView.getHeight();
            int WidthExclude = DisplayUtils.dpToPx(getActivity(AldanoShopCollectionRecyclerAdapter.this), 9);
            int HeightExclude = DisplayUtils.dpToPx(getActivity(AldanoShopCollectionRecyclerAdapter.this), 14);
            if (itemViewWidth == 0 || itemViewHeight == 0) {
                productCardViews.itemView.post(() -> {
                    setCardSize(productCardViews, WidthExclude, HeightExclude);
                });
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemViewWidth - WidthExclude, itemViewHeight - HeightExclude);
                productCardViews.cardLayout.setLayoutParams(layoutParams);
            }
            return productCardViews;
        }

        /**
         * Reads the cell size at run time and subtracts the two pixel margins computed in
         * createCardViews. For example, a 500 by 700 cell with margins of 27 and 42 gives a 473 by
         * 658 card.
         */
        public static void setCardSize(ProductCardViews productCardViews, int WidthExclude, int HeightExclude) {
            int width = productCardViews.itemView.getWidth();
            int height = productCardViews.itemView.getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width - WidthExclude, height - HeightExclude);
            productCardViews.cardLayout.setLayoutParams(layoutParams);
        }

        /**
         * Plain holder for one card's views, filled by createCardViews and read by the bind
         * methods; it has no logic of its own.
         */
        public class ProductCardViews {
            public View itemView;
            public View cardLayout;
            public TextView titleText;
            public TextView restaurantName;
            public TextView locationText;
            public ImageView productImage;
            public TextView priceText;
            public TextView originalPriceText;
            public TextView discountTag;
            public FrameLayout soldOutCover;
            public TextView soldOutText;
        }
    }

    /**
     * Static because it needs nothing from the adapter instance. The progress bar is set to
     * indeterminate because no load progress is reported to it.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView loadMoreText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.load_more_progressbar);
            progressBar.setIndeterminate(true);
            loadMoreText = itemView.findViewById(R.id.load_more_textview);
            AppUtils.setTypefaceForViews(itemView.getContext(), AldanoConstant.TYPEFACE_LOAD_MORE, loadMoreText);
        }
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it appear only after the
     * next notify.
     */
    public List<AldanoCollectionProduct> getProducts() {
        return products;
    }
}
