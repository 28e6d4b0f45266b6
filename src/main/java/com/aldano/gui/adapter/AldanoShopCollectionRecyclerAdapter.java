/*
 * Backs a product grid that shows two products per row, followed by one footer row at the end.
 * setData replaces the product list and addData appends to it; both also set the footer state,
 * which decides whether the footer shows its text. onBindViewHolder maps each row to the product
 * pair at indices 2*row and 2*row+1, fills each half through setDataInViewHolder, and tags the
 * half with its product index. onClick reads that tag back and passes it to the registered
 * listener.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.bean.AldanoCollectionProduct;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AldanoShopCollectionRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * A flat list of products; rows are derived from it in pairs, so click listeners receive its
     * indices, not row positions.
     */
    private List<AldanoCollectionProduct> productList = new ArrayList<>();

    /**
     * Only the footer gets VIEW_TYPE_LOADING; every other row is a two-product item.
     */
    private int VIEW_TYPE_LOADING = 1000;
    private int VIEW_TYPE_ITEM = 999;
    /**
     * Footer state: 0 shows the footer's text, while 1 and 2 hide it.
     */
    private int noMoreData = 0;//0没有数据  1啟用上拉加载  2不啟用上拉加载

    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * Whole-number format with thousands grouping: 1234567 becomes 1,234,567. Used for non-payable
     * products.
     */
    private DecimalFormat cddf = new DecimalFormat(",###,###,##0");
    /**
     * Two-decimal format with grouping: 1234.5 becomes 1,234.50. Used for payable products.
     */
    private DecimalFormat df = new DecimalFormat(",###,###,##0.00");

    public void setNoMoreData(int noMoreData) {
        // Notifies on every change, so setData and addData refresh the list through this call.
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    public int isNoMoreData() {
        return noMoreData;
    }

    public void setData(List<AldanoCollectionProduct> datas, boolean isEnd) {
        productList.clear();
        productList.addAll(datas);
        // An ended, empty result gives state 0; an ended, non-empty one gives 2; anything not
        // ended gives 1.
        if (isEnd && datas.size() == 0) {
            setNoMoreData(0);
        } else if (isEnd) {
            setNoMoreData(2);
        } else {
            setNoMoreData(1);
        }
    }

    public void addData(List<AldanoCollectionProduct> datas, boolean isEnd) {
        // Appends after the products already held, so the indices of existing products do not
        // change.
        productList.addAll(datas);
        if (isEnd) {
            setNoMoreData(2);
        } else {
            setNoMoreData(1);
        }
        notifyDataSetChanged();
    }

    public List<AldanoCollectionProduct> getProductList() {
        // Returns the live list, so index tags reported by onClick can be looked up in it
        // directly.
        return productList;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the footer, even when the product list is empty and the footer is
        // the only row.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // The footer is inflated from the activity context, while product rows use the
            // activity's own base inflater.
            View view = LayoutInflater.from(baseActivity).inflate(R.layout.loadmore, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = baseActivity.getAldanoBaseLayoutInflater().inflate(R.layout.shopehome_carditem_row, parent, false);
        return new ShopeCollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShopeCollectionViewHolder) {
            // Row p holds products 2p and 2p+1. With five products, row 2 gets product 4 on the
            // left and no right product, since index 5 is past the end.
            int lastItemIndex = position * 2;
            AldanoCollectionProduct leftProduct = null;
            AldanoCollectionProduct rightProduct = null;

            // Both lookups are bounded by the size check; any exception here is only logged, and
            // the halves stay null.
            try {
                int itemTotalSize = productList.size();
                if (itemTotalSize > lastItemIndex) {
                    leftProduct = productList.get(lastItemIndex);
                }
                lastItemIndex += 1;
                if (itemTotalSize > lastItemIndex) {
                    rightProduct = productList.get(lastItemIndex);
                }
            } catch (Exception e) {
                LogUtils.exception(e);
            }

            ShopeCollectionViewHolder shopeCollectionViewHolder = (ShopeCollectionViewHolder) holder;
            if (leftProduct != null) {
                shopeCollectionViewHolder.leftItem.itemView.setVisibility(View.VISIBLE);
                setDataInViewHolder(leftProduct, shopeCollectionViewHolder.leftItem);
                // lastItemIndex has already moved to the right slot, so the left index is one
                // less. These tags are what onClick reports.
                shopeCollectionViewHolder.leftItem.itemView.setTag(lastItemIndex - 1);
                shopeCollectionViewHolder.leftItem.itemView.setOnClickListener(this);
            } else {
                // INVISIBLE keeps the empty half's space in the row, unlike GONE.
                shopeCollectionViewHolder.leftItem.itemView.setVisibility(View.INVISIBLE);
            }

            if (rightProduct != null) {
                shopeCollectionViewHolder.rightItem.itemView.setVisibility(View.VISIBLE);
                setDataInViewHolder(rightProduct, shopeCollectionViewHolder.rightItem);
                shopeCollectionViewHolder.rightItem.itemView.setTag(lastItemIndex);
                shopeCollectionViewHolder.rightItem.itemView.setOnClickListener(this);
            } else {
                shopeCollectionViewHolder.rightItem.itemView.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The footer's spinner is always hidden here; its text shows only in state 0.
            loadingViewHolder.textView.setVisibility(noMoreData == 0 ? View.VISIBLE : View.GONE);
            loadingViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per pair, plus one for an odd leftover, plus the footer. For example, 4 products
        // give 4/2+1 = 3 rows, 5 products give 5/2+1+1 = 4 rows, and 0 products give 1 row, the
        // footer alone.
        int totoalSize = productList.size();
        if (totoalSize % 2 == 0) {
            return totoalSize / 2 + 1;
        } else {
            return totoalSize / 2 + 1 + 1;
        }
    }

    /**
     * Used to inflate rows, load images, read strings and the cached language, and convert dp to
     * pixels.
     */
    private AldanoBaseActivity baseActivity;

    public AldanoShopCollectionRecyclerAdapter(AldanoBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void addRecyclerViewItemClickListener(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * The footer row holds a yellow-tinted indeterminate spinner and a text line; onBindViewHolder
     * decides which of them shows.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView textView;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_progressbar);
            progressBar.getIndeterminateDrawable().setColorFilter(itemView.getResources().getColor(R.color.aldanoYellow),
                    PorterDuff.Mode.SRC_IN);
            progressBar.setIndeterminate(true);
            textView = (TextView) itemView.findViewById(R.id.load_more_textview);
            AldanoUtils.applyFont(itemView.getContext(), R.font.opensans_regular, textView);
        }
    }


    /**
     * A product row with two halves, each wrapped in its own ChildViewHolder so
     * setDataInViewHolder can fill either side the same way.
     */
    private class ShopeCollectionViewHolder extends RecyclerView.ViewHolder {
        ChildViewHolder leftItem;
        ChildViewHolder rightItem;

        public ShopeCollectionViewHolder(View v) {
            super(v);

            View leftItemRowV = v.findViewById(R.id.shopehome_carditem_rowleft);
            View rightItemRowV = v.findViewById(R.id.shopehome_carditem_rowright);
            leftItem = findViewToVH(leftItemRowV);
            rightItem = findViewToVH(rightItemRowV);
        }

        /**
         * Looks up one half's views. The strike-through flag set here is set again or cleared for
         * each product in setDataInViewHolder.
         */
        private ChildViewHolder findViewToVH(View v) {
            ChildViewHolder childViewHolder = new ChildViewHolder();
            Context context = v.getContext();

            childViewHolder.productNameTextView = v.findViewById(R.id.shopcard_title_textview);
            childViewHolder.productImageView = v.findViewById(R.id.shopcard_image_imageview);
            childViewHolder.productImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            childViewHolder.productPriceTextView = v.findViewById(R.id.shopcard_subcontent0_textview);
            childViewHolder.productComparePriceTextView = v.findViewById(R.id.shopcard_subcontent1_textview);
            childViewHolder.soldout = v.findViewById(R.id.shopcard_imagecover_soldout);
            childViewHolder.soldout_layout = v.findViewById(R.id.shopcard_imagecover_soldout_flamelayout);
            childViewHolder.productComparePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            childViewHolder.tag = v.findViewById(R.id.shopecard_tag_textview);

            AldanoUtils.applyFont(context, R.font.opensans_regular, childViewHolder.productComparePriceTextView);
            AldanoUtils.applyFont(context, R.font.opensans_semibold, childViewHolder.productNameTextView);
            AldanoUtils.applyFont(context, R.font.opensans_bold, childViewHolder.productPriceTextView,
                    childViewHolder.tag, childViewHolder.soldout);
            // The half's root view is kept so its visibility, tag, click listener and width can be
            // handled as one unit.
            childViewHolder.itemView = v;
            return childViewHolder;
        }

        public class ChildViewHolder {
            TextView productNameTextView;
            ImageView productImageView;
            View itemView;
            TextView productPriceTextView;
            TextView productComparePriceTextView;
            TextView soldout;
            FrameLayout soldout_layout;
            TextView tag;
        }
    }

    private void setDataInViewHolder(AldanoCollectionProduct aldanoCollectionProduct, final ShopeCollectionViewHolder.ChildViewHolder vh) {
        // An empty title is set to null so a reused half does not keep the previous product's
        // name.
        String nameString = aldanoCollectionProduct.getTitle();
        if (!TextUtils.isEmpty(nameString)) {
            vh.productNameTextView.setText(nameString);
        } else {
            vh.productNameTextView.setText(null);
        }

        String imgUrlString = aldanoCollectionProduct.getImage();
        if (!TextUtils.isEmpty(imgUrlString)) {
            ImageLoader.with(baseActivity)
                    .load(imgUrlString)
                    .placeholder(R.drawable.grid_placeholder).into(vh.productImageView);
        } else {
            // Clears any image tied to this view before showing the placeholder.
            ImageLoader.with(baseActivity).clear(vh.productImageView);
            vh.productImageView.setImageResource(R.drawable.grid_placeholder);
        }

        AldanoCollectionProduct.ProductVariant productVariant = aldanoCollectionProduct.getVariant();
        // Prices default to "0" when there is no variant, and empty variant prices also become
        // "0", so both parse to zero.
        String presentPriceString = "0";
        String strikethroughPriceString = "0";
        String currency = "";
        if (productVariant != null) {
            presentPriceString = productVariant.getPrice();
            strikethroughPriceString = productVariant.getCompare_at_price();
            currency = productVariant.getCurrency();
            if (TextUtils.isEmpty(presentPriceString)) {
                presentPriceString = "0";
            }

            if (TextUtils.isEmpty(strikethroughPriceString)) { // 划线价格为空
                strikethroughPriceString = "0";
            }
        }

        String product_type = aldanoCollectionProduct.getProduct_type();

        float presentPrice = 0, compareAtPrice = 0;
        // A price that does not parse is shown as its raw text and marked -1, which skips the
        // formatted text below.
        try {
            presentPrice = Float.parseFloat(presentPriceString);
        } catch (NumberFormatException e) {
            vh.productPriceTextView.setText(presentPriceString);
            presentPrice = -1;
        }

        try {
            compareAtPrice = Float.parseFloat(strikethroughPriceString);
        } catch (NumberFormatException e) {
            vh.productComparePriceTextView.setText(strikethroughPriceString);
            compareAtPrice = -1;
        }

        // The tax suffix is appended to both payable prices.
        String taxString = AldanoProductShoppingModel.getProductTaxSuffix(aldanoCollectionProduct.getTax_type());

        // Payable products use the two-decimal format, a red sold-out badge and the currency
        // before the amount. Other products use whole numbers, a green fully-redeemed badge, the
        // currency after the amount, and no strike-through or discount tag.
        if (AldanoProductShoppingModel.isPayableProduct(product_type)) {
            DecimalFormat df = this.df;
            vh.soldout.setBackgroundResource(R.drawable.cardcover_red_circle);
            vh.soldout.setText(baseActivity.getString(R.string.productitem_soldout));
            String blankStr = "";
            String currentLanguage = AldanoCache.getInstance(baseActivity).getI18Language();
            // For languages whose code starts with "id", a space separates the currency from the
            // amount.
            if (currentLanguage != null && currentLanguage.startsWith("id")) {
                blankStr = " ";
            }

            if (compareAtPrice != -1) {
                vh.productComparePriceTextView.setText(currency + blankStr + df.format(compareAtPrice) + taxString);
            }
            if (presentPrice != -1) {
                vh.productPriceTextView.setText(currency + blankStr + df.format(presentPrice) + taxString);
            }
            vh.productComparePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            vh.tag.setVisibility(View.VISIBLE);
            // The discount is rounded from the two prices: a compare price of 100 and a present
            // price of 80 give (100-80)/100*100 = 20, shown as -20%. With no compare price both
            // prices are 0, the condition fails and the tag is hidden.
            if (compareAtPrice >= 0 && presentPrice < compareAtPrice) {
                int percentage = Math.round((compareAtPrice - presentPrice) / compareAtPrice * 100);
                vh.tag.setText("-" + Integer.toString(percentage) + "%");
            } else {
                vh.tag.setText(null);
                vh.tag.setVisibility(View.GONE);
            }
        } else {
            vh.soldout.setBackgroundResource(R.drawable.cardcover_green_circle);
            vh.soldout.setText(baseActivity.getString(R.string.productitem_fullyredeemed));
            DecimalFormat df = this.cddf;

            if (compareAtPrice != -1) {
                vh.productComparePriceTextView.setText(df.format(compareAtPrice) + " " + currency);
            }
            if (presentPrice != -1) {
                vh.productPriceTextView.setText(df.format(presentPrice) + " " + currency);
            }
            // setFlags replaces all paint flags, so this removes any strike-through a reused half
            // may have had.
            vh.productComparePriceTextView.getPaint().setFlags(0);
            vh.tag.setVisibility(View.GONE);
        }


        String soldout = aldanoCollectionProduct.getSold_out();
        // Only the string "1" marks a product as sold out.
        if ("1".equals(soldout)) {
            vh.soldout_layout.setVisibility(View.VISIBLE);
            // The overlay is sized to the half's width minus 9dp, and 256dp high. A width of 0
            // means the view is not laid out yet, so the sizing is posted to run after layout.
            int itemWidth = vh.itemView.getWidth();
            if (itemWidth == 0) {
                vh.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int listRealWidth = vh.itemView.getWidth() - ViewUtils.dp2Px(baseActivity, 9);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(listRealWidth, ViewUtils.dp2Px(baseActivity, 256));
                        vh.soldout_layout.setLayoutParams(layoutParams);
                    }
                });
            } else {
                int listRealWidth = vh.itemView.getWidth() - ViewUtils.dp2Px(baseActivity, 9);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(listRealWidth, ViewUtils.dp2Px(baseActivity, 256));
                vh.soldout_layout.setLayoutParams(layoutParams);
            }
        } else {
            vh.soldout_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the product index set in onBindViewHolder; views without one are ignored.
        Object objView = v.getTag();

        if (objView == null) {
            return;
        }
        int positionView = (int) objView;

        // Clicks made before a listener is registered are dropped.
        if (recyclerViewItemClickListener != null) {
            recyclerViewItemClickListener.onRecyclerViewItemClickListener(v, positionView);
        }
    }
}
