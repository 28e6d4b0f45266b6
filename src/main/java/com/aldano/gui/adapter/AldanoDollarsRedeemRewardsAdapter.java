/*
 * Shows redeemable reward products as cards: a cover image loaded with a cross-fade, a title, a
 * price with currency, a compare-at price and, for sold-out items, an overlay label. Every
 * position uses view type 0 and the single ViewHolder registered in the constructor. The overlay's
 * text and background depend on whether the product type is payable. Its size is taken from the
 * item view's width, and that step is deferred with post when the view has not been laid out yet.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoCollectionProduct;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;

/**
 * Aldano Dollars 兑换奖励列表适配器
 */
public class AldanoDollarsRedeemRewardsAdapter extends BaseRecycleAdapter<AldanoCollectionProduct> {

    public AldanoDollarsRedeemRewardsAdapter() {
        setViewHolderClass(0, this, ViewHolder.class);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    private class ViewHolder extends BaseViewHolder<AldanoCollectionProduct> {

        private TextView redeemRewardTitleTextView;
        private ImageView redeemRewardCoverImageView;
        private TextView redeemRewardPayAldanoDollarsTextView;
        private TextView redeemRewardWorthTextView;
        private FrameLayout soldoutLayout;
        private TextView soldoutTextView;

        @Override
        protected void customInit(View view) {
            redeemRewardTitleTextView = view.findViewById(R.id.redeem_reward_title_textview);
            redeemRewardCoverImageView = view.findViewById(R.id.redeem_reward_cover_imageview);
            redeemRewardPayAldanoDollarsTextView = view.findViewById(R.id.redeem_reward_pay_aldano_dollars_textview);
            redeemRewardWorthTextView = view.findViewById(R.id.redeem_reward_worth_textview);

            soldoutLayout = view.findViewById(R.id.redeem_reward_imagecover_soldout_flamelayout);
            soldoutTextView = view.findViewById(R.id.redeem_reward_imagecover_soldout);

            // Fonts are applied once per holder here rather than on every bind.
            AldanoUtils.applyFont(view.getContext(), R.font.opensans_semibold, redeemRewardTitleTextView, redeemRewardWorthTextView);
            AldanoUtils.applyFont(view.getContext(), R.font.opensans_bold, redeemRewardPayAldanoDollarsTextView, soldoutTextView);
        }

        @Override
        public void showData(int position, AldanoCollectionProduct data) {
            final Context context = redeemRewardCoverImageView.getContext();
            // Loading into the same ImageView lets Glide replace the request a recycled holder
            // made for an earlier product; the placeholder shows until the new image arrives.
            ImageLoader.with(context)
                    .load(data.getImage())
                    .placeholder(R.drawable.grid_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(redeemRewardCoverImageView);

            redeemRewardTitleTextView.setText(data.getTitle());

            AldanoCollectionProduct.ProductVariant variant = data.getVariant();
            // Both price fields are cleared when there is no variant, so a recycled card doesn't
            // keep the previous product's values.
            if(variant == null) {
                redeemRewardPayAldanoDollarsTextView.setText("");
                redeemRewardWorthTextView.setText("");
            } else {
                // For example, price "500" and currency "USD" give "500 USD".
                redeemRewardPayAldanoDollarsTextView.setText(String.format("%s %s", variant.getPrice(), variant.getCurrency()));
                redeemRewardWorthTextView.setText(variant.getCompare_at_price());
            }

            // The label is set on every bind, whether or not the item is sold out, so it is
            // already right whenever the overlay becomes visible.
            boolean payableType = AldanoProductShoppingModel.isPayableProduct(data.getProduct_type());
            if(payableType) {
                soldoutTextView.setBackgroundResource(R.drawable.cardcover_red_circle);
                soldoutTextView.setText(context.getString(R.string.productitem_soldout));
            } else {
                soldoutTextView.setBackgroundResource(R.drawable.cardcover_green_circle);
                soldoutTextView.setText(context.getString(R.string.productitem_fullyredeemed));
            }

            // Only the exact string "1" counts as sold out; null, "0" or any other value hides the
            // overlay.
            if("1".equals(data.getSold_out())) {
                soldoutLayout.setVisibility(View.VISIBLE);
                // A view reports width 0 before its first layout, as on the first bind of a new
                // holder, so the size is then computed in a Runnable posted to run after layout.
                int currentWidth = mCurrentView.getWidth();
                if(currentWidth == 0) {
                    mCurrentView.post(new Runnable() {
                        @Override
                        public void run() {
                            int layoutWidth = mCurrentView.getWidth() - ViewUtils.dp2Px(context, 9);
                            // The overlay is 9dp narrower than the card and 256dp tall; e.g. a
                            // 360px card at density 2 gives 360 - 18 = 342px by 512px.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutWidth, ViewUtils.dp2Px(context, 256));
                            soldoutLayout.setLayoutParams(params);
                        }
                    });
                } else {
                    int layoutWidth = currentWidth - ViewUtils.dp2Px(context, 9);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutWidth, ViewUtils.dp2Px(context, 256));
                    soldoutLayout.setLayoutParams(params);
                }
            } else {
                // Hidden for items that are not sold out; layout params left from an earlier
                // sold-out bind don't matter while it is GONE.
                soldoutLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_aldano_dollars_redeem_rewards_item;
        }
    }
}
