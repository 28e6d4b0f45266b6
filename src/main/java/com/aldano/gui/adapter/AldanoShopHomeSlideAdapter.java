/*
 * Fills the horizontal strip of product cards inside a slide row of the shop home list, using
 * BaseRecycleAdapter with a single view type. Each card shows a title, an image, and a current and
 * an original price. Payable products also get a discount tag and a struck-through original price,
 * while other products show whole-number amounts followed by the currency. A sold-out cover
 * appears when a non-promo item's variant has no stock. The parent adapter calls setData,
 * setFirstIndex and setOnViewClickListener on each bind, and card clicks are reshaped into the
 * AdapterView.OnItemClickListener the home list uses.
 */
package com.aldano.gui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.adapter.baseRecycleAdapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.AldanoShopeHomeBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.fragment.AldanoShopHomeFragment;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.List;

public class AldanoShopHomeSlideAdapter extends BaseRecycleAdapter<AldanoShopeHomeBean.HomeItemContentItem> {
    private AldanoBaseActivity context;
    private AldanoShopHomeFragment fragment;
    /**
     * Position of the home list row that owns this strip, copied into each card's tag.
     */
    private int firstIndex = 0;
    /**
     * Whole-number format for non-payable amounts: 1234.6 becomes 1,235 where commas group digits.
     */
    private java.text.DecimalFormat cddf = new java.text.DecimalFormat(",###,###,##0");
    /**
     * Two-decimal format for payable amounts: 1234.5 becomes 1,234.50.
     */
    private DecimalFormat moneyDf = new DecimalFormat(",###,###,##0.00");

    public AldanoShopHomeSlideAdapter(AldanoShopHomeFragment fragment) {
        context = fragment.getAldanoBaseContext();
        this.fragment = fragment;
        // Registers SlideViewHolder for type 5, the same value getDataItemViewType returns for
        // every position.
        setViewHolderClass(5, this, SlideViewHolder.class);
    }

    public void setData(List<AldanoShopeHomeBean.HomeItemContentItem> data) {
        setList(data);
        notifyDataSetChanged();
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 5;
    }

    public class SlideViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoShopeHomeBean.HomeItemContentItem> {
        TextView title;
        ImageView image;
        TextView content0;
        TextView content1;
        TextView tag;
        View itemView;
        FrameLayout layout;
        TextView soldOutTv;

        @Override
        public int createLayoutXml() {
            return R.layout.shopehome_slidecard;
        }

        @Override
        protected void customInit(View itemView) {
            super.customInit(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.shopcard_title_textview);
            image = itemView.findViewById(R.id.shopcard_image_imageview);
            content0 = itemView.findViewById(R.id.shopcard_subcontent0_textview);
            content1 = itemView.findViewById(R.id.shopcard_subcontent1_textview);
            tag = itemView.findViewById(R.id.shopecard_tag_textview);
            layout = itemView.findViewById(R.id.shopcard_imagecover_soldout_flamelayout);
            soldOutTv = itemView.findViewById(R.id.shopcard_imagecover_soldout);
            AldanoUtils.applyFont(context, R.font.opensans_regular, content1);
            AldanoUtils.applyFont(context, R.font.opensans_semibold, title);
            AldanoUtils.applyFont(context, R.font.opensans_bold, content0, tag);
        }

        @Override
        public void showData(int position, AldanoShopeHomeBean.HomeItemContentItem slideShopItem) {
            title.setText(slideShopItem.getTitle());
            // Prices default to 0 and the currency to empty when the item has no variant; null
            // prices from a variant are also set to 0.
            String priceStr = "0";
            String originalPriceStr = "0";
            String currencyStr = "";
            AldanoShopeHomeBean.Variant variant = slideShopItem.getVariant();
            if (variant != null) {
                originalPriceStr = variant.getCompare_at_price();
                priceStr = variant.getPrice();
                currencyStr = variant.getCurrency();
                if (originalPriceStr == null) {
                    originalPriceStr = "0";
                }
                if (priceStr == null) {
                    priceStr = "0";
                }
            }

            // An empty currency falls back to the currency in the city cache.
            if (TextUtils.isEmpty(currencyStr)) {
                currencyStr = context.getAldanoCityCache().getCityCurrency();
            }
            String product_type = slideShopItem.getProduct_type();
            // -1 marks a price that failed to parse; the raw string is then shown as it is, and
            // the formatting below skips that price.
            float p1 = -1;
            try {
                p1 = Float.parseFloat(priceStr);
            } catch (NumberFormatException e) {
                content0.setText(priceStr);
            }
            float op1 = -1;
            try {
                op1 = Float.parseFloat(originalPriceStr);
            } catch (NumberFormatException e) {
                content1.setText(originalPriceStr);
            }
            String suffix = AldanoProductShoppingModel.getProductTaxSuffix(slideShopItem.getTax_type());
            boolean isPayableProductType = AldanoProductShoppingModel.isPayableProduct(product_type);
            if (isPayableProductType) {
                DecimalFormat df = moneyDf;
                String lang = AldanoCache.getInstance(context).getI18Language();
                String blank = "";
                // For a language code starting with id, a space goes between currency and amount:
                // currency Rp and price 15000 give Rp 15,000.00 followed by the tax suffix.
                if (lang != null && lang.startsWith("id")) {
                    blank = " ";
                }
                if (p1 != -1) {
                    String outStr = df.format(p1);
                    content0.setText(currencyStr + blank + outStr + suffix);
                }
                if (op1 != -1) {
                    String outStr = df.format(op1);
                    content1.setText(currencyStr + blank + outStr + suffix);
                }
                tag.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so the other branch sets 0 to clear the
                // strike-through left on a recycled payable card.
                content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                if (op1 > 0) {
                    // The discount is the rounded percent drop from the original price: original
                    // 100 and price 80 give round(20) = 20, shown as -20%. An original of zero or
                    // less gives an empty tag.
                    int discount = Math.round(((op1 - p1) / op1) * 100f);
                    tag.setText("-" + Integer.toString(discount) + "%");
                } else {
                    tag.setText("");
                }
            } else {
                DecimalFormat df = cddf;
                if (p1 != -1) {
                    String outStr = df.format(p1);
                    content0.setText(outStr + " " + currencyStr);
                }
                if (op1 != -1) {
                    String outStr = df.format(op1);
                    content1.setText(outStr + " " + currencyStr);
                }
                // Tag visibility is set in both branches because cards are reused across product
                // types.
                tag.setVisibility(View.GONE);
                content1.getPaint().setFlags(0);
            }

            ImageLoader.with(context)
                    .load(slideShopItem.getImage())
                    .placeholder(R.drawable.grid_placeholder)
                    .into(image);
            boolean isPromoCode = "promo_code".equalsIgnoreCase(product_type);
            boolean shouldLaftWord = false;
            // Promo codes never get the cover; other items get it only when a variant exists and
            // its inventory is zero or less.
            if (!isPromoCode && variant != null && variant.getInventory_quantity() <= 0) {
                shouldLaftWord = true;
            }
            if (shouldLaftWord) {//图像上显示文：立刻售罄
                layout.setVisibility(View.VISIBLE);
                // Payable items get the red cover with the sold-out text, others the green one
                // with the fully-redeemed text.
                int bgResId = isPayableProductType ? R.drawable.cardcover_red_circle : R.drawable.cardcover_green_circle;
                soldOutTv.setBackgroundResource(bgResId);
                String redeemedText = context.getString(R.string.productitem_soldout);
                String limimitedText = context.getString(R.string.productitem_fullyredeemed);
                soldOutTv.setText(isPayableProductType ? redeemedText : limimitedText);
            } else {//无文字
                layout.setVisibility(View.GONE);
            }
            if (isPromoCode) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // The card's tag holds the owning home row from setFirstIndex, not the card's own
            // position.
            itemView.setTag(firstIndex);
            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // The new params keep the old width and height but start with zero margins, so only
            // the margin set below applies. A strip with one card gets just the left margin, since
            // position 0 is checked first.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            if (position == 0) {//第一个
                marginLayoutParams.leftMargin = ViewUtils.dp2Px(context, 16);
            } else if (position == getItemCount() - 1) {//最后一个
                marginLayoutParams.rightMargin = ViewUtils.dp2Px(context, 16);
            } else {
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.leftMargin = 0;
            }
            mCurrentView.setLayoutParams(marginLayoutParams);
        }
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setOnViewClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Wraps the listener so clicks from the base adapter arrive as onItemClick calls.
        setOnItemClickListener(new ClickTransformer(onItemClickListener));
    }

    public class ClickTransformer implements CubeRecyclerViewAdapter.OnItemClickListener {
        private AdapterView.OnItemClickListener listener;

        public ClickTransformer(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view, int position) {
            // The card position is passed as both position and id, with a null AdapterView.
            listener.onItemClick(null, view, position, position);
        }
    }

}
