/*
 * Fills a single-type recycler list with recommended vouchers. Each row shows an image, a title, a
 * restaurant name, the current price, a struck-through compare-at price and a discount label. The
 * constructor registers one holder class, and getDataItemViewType always returns that type.
 * customInit looks up the row's views once, and showData fills them for each position. Price,
 * compare-at price and discount are each shown or hidden per item, depending on whether they are
 * empty and whether the two prices are equal.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bizreservation.bean.BookConfirmRecommendVoucherBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


import app.glide.ImageViewLoader;
public class AldanoBookingConfirmRecommendVoucherAdapter extends BaseRecycleAdapter<BookConfirmRecommendVoucherBean.VoucherBean> {
    /**
     * Set once in the constructor and used only as the context for image loading in showData.
     */
    public Context recommendVoucherContext;

    public AldanoBookingConfirmRecommendVoucherAdapter(Context context) {
        recommendVoucherContext = context;
        // View type 0 is the only type getDataItemViewType returns, so every row uses this holder.
        registerViewHolder(0, this, RecommendDealsItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int originalDataItemPosition) {
        return 0;
    }

    /**
     * Non-static so it can read the enclosing adapter's context and call getItemCount.
     */
    public class RecommendDealsItemViewHolder extends BaseViewHolder<BookConfirmRecommendVoucherBean.VoucherBean> {
        private ImageView voucherLogo;
        private TextView voucherTitle;
        private TextView voucherDesc;
        private TextView originPrice;
        private TextView currentPrice;
        private TextView discountText;
        private View dividerLine;

        private RecommendDealsItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            //引入你的item的layout
            return R.layout.bizreservation_booking_confirm_deals_item;
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            // These fields must be filled before showData runs, since showData uses each one
            // without a null check.
            voucherLogo = parentView.findViewById(R.id.deals_item_varient_logo);
            voucherTitle = parentView.findViewById(R.id.deals_item_varient_name);
            voucherDesc = parentView.findViewById(R.id.deals_item_desc);
            currentPrice = parentView.findViewById(R.id.deals_item_current_price);
            originPrice = parentView.findViewById(R.id.deals_item_original_price);
            dividerLine = parentView.findViewById(R.id.deals_item_divider_line);
            discountText = parentView.findViewById(R.id.deals_item_discount);
        }

        @Override
        public void showData(int position, BookConfirmRecommendVoucherBean.VoucherBean dataItem) {
            // Rows are recycled and nothing here sets the divider back to VISIBLE, so a divider
            // hidden for one item stays hidden when its holder later shows another.
            if(position==getItemCount()-1){
                // Only the final position loses its divider; with 3 items, that is position 2.
                dividerLine.setVisibility(View.GONE);
            }
            int []cornersRadius = new int[]{4,4,4,4};
            // The same radius of 4 is given for all four corners, with a small grid placeholder
            // drawable.
            ImageViewLoader.loadImage(recommendVoucherContext,dataItem.getImage_url(),voucherLogo, cornersRadius,R.drawable.grid_placeholder_small);
            voucherTitle.setText(dataItem.getTitle());
            voucherDesc.setText(dataItem.getRestaurant_name());

            String price = dataItem.getPrice();
            String compareAtPrice = dataItem.getCompare_at_price();
            // A null or empty price hides the current price completely instead of showing blank
            // text.
            if(TextUtils.isEmpty(price)){
                currentPrice.setVisibility(View.GONE);
            }else{
                currentPrice.setVisibility(View.VISIBLE);
                currentPrice.setText(dataItem.getPrice());
            }
            // The compare-at price appears only when it is present and differs from the price:
            // "20" with "25" shows both, while "20" with "20" hides the second.
            if(TextUtils.isEmpty(compareAtPrice) || TextUtils.equals(price,compareAtPrice)) {
                originPrice.setVisibility(View.GONE);
            }else{
                originPrice.setVisibility(View.VISIBLE);
                originPrice.setText(compareAtPrice);
                // setFlags replaces every existing paint flag, so anti-aliasing is set here again
                // together with the strike-through.
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // The discount label follows the same equal-price rule, so a non-empty discount string
            // is still hidden when price equals the compare-at price.
            if(TextUtils.isEmpty(dataItem.getDiscount_str()) || TextUtils.equals(price,compareAtPrice)){
                discountText.setVisibility(View.GONE);
            }else{
                discountText.setVisibility(View.VISIBLE);
                discountText.setText(dataItem.getDiscount_str());
            }
        }

    }
}
