/*
 * Binds a paginated grid of deal products to a RecyclerView with three row kinds: a redeem card
 * for products whose payable flag is "0" and that are not promo codes, a regular shop card for the
 * rest, and a load-more footer in the last slot. The constructor registers each view type with its
 * holder class, getDataItemViewType picks the type for each position, and the span lookup
 * stretches the footer across the grid. Callers feed pages through appendProducts or
 * replaceProducts, which update the shared products list and the loadState that the footer reads.
 * On the shop card, the quick button opens a terms dialog. Its confirmation leads to login or
 * checkout, a server cart sync, or a write into a locally cached guest cart, and analytics records
 * the action.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import app.abtest.RemoteConfigManager;
import app.analytics2.AnalyticsTracker;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.glide.ImageLoader;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import resources.R;
import router.Router;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.bradetia.bean.DealsCollectionBean;
import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.bradetia.callbacks.TermsConditionsCallBack;
import com.aldano.bradetia.fragment.DealsProductTermsConditionsDialog;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import tracking.TrackingEvents;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Grid adapter whose row count is one more than the product count, so the final position is
 * reserved for the load-more footer. Row holders are inner classes, so they read the enclosing
 * activity, loadState and displayMode directly.
 */
public class DealsCollectionAdapter extends BaseRecycleAdapter<DealsCollectionBean.ResultBean.ProductsBean> {

    /**
     * Used as the context for image loading, pixel conversion, strings, starting checkout, showing
     * dialogs and making network calls from the shop card.
     */
    public AldanoBaseActivity activity;
    /**
     * Backing list handed to the base adapter through setItems. Both paging methods mutate this
     * same list, and getProducts returns it without copying.
     */
    public List<DealsCollectionBean.ResultBean.ProductsBean> products = new ArrayList<>();

    /**
     * The three view-type ids are registered in the constructor with their holder classes. They
     * must stay distinct so the base adapter can map each type back to one holder.
     */
    public int loadingViewType = 1000;
    public int shopeViewType = 999;
    public int redeemViewType = 998;
    // 0 shows the footer text, 1 shows the progress bar, 2 shows neither
    public int loadState = 0;
    /**
     * Read only by the redeem card. Zero means the sold-out cover appears only when the product's
     * sold_out flag is "1". Any other value also shows the cover when the variant's reward cost
     * parses above zero.
     */
    public int displayMode;

    /**
     * The holders are registered here, before any binding, so every type returned by
     * getDataItemViewType already has a class to inflate.
     */
    public DealsCollectionAdapter(AldanoBaseActivity activity) {
        super();
        this.activity = activity;
        registerViewHolder(loadingViewType, this, LoadingViewHolder.class);
        registerViewHolder(shopeViewType, this, ShopeCollectionViewHolder.class);
        registerViewHolder(redeemViewType, this, RedeemViewHolder.class);

    }

    @Override
    public int getDataItemViewType(int position) {
        // Because getDataCount adds one footer slot, the footer index equals the product count.
        // For example, 10 products give a count of 11, so position 10 is the footer.
        int dataCount = getDataCount() - 1;
        if (position == dataCount) {
            return loadingViewType;
        }

        // Payable "0" together with a type that is not a promo code selects the redeem card. Every
        // other product, including any promo code, falls through to the shop card.
        if (!AldanoCommonUtils.isPromoCode(getItem(position).getProduct_type()) && TextUtils.equals(getItem(position).getPayable(), "0")) {
            return redeemViewType;
        }

        return shopeViewType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The span lookup is installed only for a GridLayoutManager. With other layout managers,
        // the footer takes its ordinary single slot.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer fills a whole row. For example, with 2 spans, a product takes 1
                    // span and the footer takes 2, so the footer never sits beside a card.
                    return getDataItemViewType(position) == loadingViewType
                            ? gridLayoutManager.getSpanCount()
                            : 1;
                }
            });
        }
    }

    /**
     * Adds a page to the end of the existing list. When another page exists, state 2 hides both
     * footer views. When no page follows, state 1 shows the progress bar. setLoadState already
     * triggers a full refresh before the one on the last line.
     */
    public void appendProducts(List<DealsCollectionBean.ResultBean.ProductsBean> products, boolean hasNextPage) {
        this.products.addAll(products);
        setItems(this.products);
        if (hasNextPage) {
            setLoadState(2);
        } else {
            setLoadState(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list and fills it with the new page. A next page with an empty result selects
     * state 0, which shows the footer text. A next page with items selects state 2, and no next
     * page selects state 1. The refresh comes from setLoadState, since this method does not notify
     * on its own.
     */
    public void replaceProducts(List<DealsCollectionBean.ResultBean.ProductsBean> products, boolean hasNextPage) {
        this.products.clear();
        this.products.addAll(products);
        setItems(this.products);
        if (hasNextPage && products.isEmpty()) {
            setLoadState(0);
        } else if (hasNextPage) {
            setLoadState(2);
        } else {
            setLoadState(1);
        }
    }

    /**
     * Card for rows with payable "0". It shows image, names, tier and campaign tags, a price pair
     * and a "fully redeemed" cover. Its visibility depends on sold_out and on displayMode combined
     * with the reward cost.
     */
    public class RedeemViewHolder extends BaseViewHolder<DealsCollectionBean.ResultBean.ProductsBean> {

        public ImageView image;
        public TextView restaurantNameTextView;
        public TextView tierTextView;
        public TextView campaignTextView;
        public TextView variantNameTextView;
        public TextView locationTextView;
        public TextView content0;
        public TextView content1;
        public TextView soldOutTv;
        /**
         * Built once per holder in customInit and reused for every image this holder loads.
         */
        private MultiTransformation multiTransformation;

        @Override
        public void customInit(View itemView) {
            RelativeLayout layout = itemView.findViewById(R.id.shopcard_layout);
            restaurantNameTextView = itemView.findViewById(R.id.shopcard_restaurant_name_textview);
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
            // Holds 28 dp in pixels. Two cards share the screen width after subtracting it. For
            // example, a 1080 px screen at density 3 gives (1080 − 84) / 2 = 498 px per card.
            int dp12 = DisplayUtils.dpToPx(AldanoBaseApplication.instance, 28);
            int width = (DisplayUtils.getScreenWidth(itemView.getContext()) - dp12) / 2;
            // Fixed card height of 258 dp, with 4 dp left and 8 dp top margins. The params are
            // RecyclerView.LayoutParams because the card layout is the item root.
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(width, DisplayUtils.dpToPx(AldanoBaseApplication.instance, 258));
            layoutParams.setMargins(DisplayUtils.dpToPx(AldanoBaseApplication.instance, 4), DisplayUtils.dpToPx(AldanoBaseApplication.instance, 8), 0, 0);
            layout.setLayoutParams(layoutParams);
            // The image fills the card width and takes 74% of it as height. For example, a 498 px
            // width gives (int) 368.52 = 368 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, (int) (width * 0.74));
            image.setLayoutParams(lp);
            // Center-crops the image into its box and then rounds only the top corners with radius
            // 8, so the image meets the text area below with square edges.
            multiTransformation = new MultiTransformation(new CenterCrop(),
                    new RoundedCornersTransformation(8, 0,
                            RoundedCornersTransformation.CornerType.TOP));
        }

        @Override
        public int createLayoutXml() {
            return R.layout.shop_reward_slidecard;
        }

        @Override
        public void showData(int position, DealsCollectionBean.ResultBean.ProductsBean data) {
            // The context comes from a bound view, because this holder keeps no reference to the
            // itemView itself.
            Context context = restaurantNameTextView.getContext();
            DealsCollectionBean.ResultBean.ProductsBean.VariantBean variant = data.getVariant();
            ImageLoader.with(context)
                    .load(data.getImage())
                    .transform(multiTransformation)
                    .placeholder(R.drawable.grid_placeholder)
                    .into(image);
            restaurantNameTextView.setText(data.getRestaurant_name());
            locationTextView.setText(data.getProduct_location());
            // The compare price in content1 is drawn struck through by default. setPriceData may
            // clear these flags for promo codes.
            content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            soldOutTv.setText(context.getString(R.string.productitem_fullyredeemed));
            // Without a variant there is no price data, so both price lines are cleared. The tier,
            // campaign and cover updates below are skipped.
            if (variant == null) {
                content0.setText("");
                content1.setText("");
                return;
            }
            variantNameTextView.setText(variant.getOption1());
            // Tier and campaign badges are hidden when their tag text is null or empty. Otherwise
            // the badge is shown with the server text.
            if(TextUtils.isEmpty(variant.getTier_level_tag())){
                tierTextView.setVisibility(View.GONE);
            }else{
                tierTextView.setVisibility(View.VISIBLE);
                tierTextView.setText(variant.getTier_level_tag());
            }
            if(TextUtils.isEmpty(variant.getPromotion_tag())){
                campaignTextView.setVisibility(View.GONE);
            }else{
                campaignTextView.setVisibility(View.VISIBLE);
                campaignTextView.setText(variant.getPromotion_tag());
            }
            setPriceData(data);
            String sold_out = data.getSold_out();
            double parseDouble;
            // An unparseable reward cost is logged and treated as 0. That keeps the cover decided
            // by sold_out alone.
            try {
                parseDouble = NumberUtils.parseDouble(variant.getReward_cost());
            } catch (Exception e) {
                LogUtils.logThrowable(e);
                parseDouble = 0;
            }
            // Example: with sold_out "0", displayMode 1 and reward cost "50", the cover is shown.
            // With displayMode 0, it is hidden.
            if ("1".equals(sold_out)
                    || (displayMode != 0 && parseDouble > 0)) {
                soldOutTv.setVisibility(View.VISIBLE);
            } else {
                soldOutTv.setVisibility(View.GONE);
            }
        }


        /**
         * Fills content0 with the selling price and content1 with a struck compare price. It
         * assumes a non-null variant, which showData checks before calling. It formats with the
         * optional or regular price format depending on payable.
         */
        private void setPriceData(DealsCollectionBean.ResultBean.ProductsBean productsBean) {
            Context context = restaurantNameTextView.getContext();
            DealsCollectionBean.ResultBean.ProductsBean.VariantBean variant = productsBean.getVariant();
            String currency = variant.getCurrency();
            // Promo codes show no price. The bean is marked not sold out, strike-through is
            // removed, and a "view details inside" hint is shown instead.
            if (AldanoCommonUtils.isPromoCode(productsBean.getProduct_type())) {
                productsBean.setSold_out("0");
                content0.setText("");
                content1.setPaintFlags(0);
                content1.setText(context.getString(R.string.view_details_inside));
                return;
            }
            content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            DecimalFormat df = null;
            if (TextUtils.equals(productsBean.getPayable(), "0")) {
                df = AldanoCommonUtils.priceFormatOptional;
            } else {
                df = AldanoCommonUtils.priceFormat;
            }
            // The currency text is stripped from the option price so it can be tested as a number.
            // For example, "120USD" with currency "USD" becomes "120".
            String availablePrice = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
            if (!TextUtils.isEmpty(availablePrice)) {
                availablePrice = availablePrice.replace(currency, "");
            }

            //50Aldano$_Code只显示sell_price
            if (AldanoCommonUtils.isAldanoDollarsName(productsBean.getProduct_type())) {
                // Only a numeric remainder is formatted. Anything else leaves the price line empty
                // rather than showing raw server text.
                if (AppUtils.isNumeric(availablePrice)) {
                    float parseFloat = NumberUtils.parseFloat(availablePrice);
                    content0.setText(String.format("%s %s", df.format(parseFloat), currency));
                } else {
                    content0.setText("");
                }
                content1.setText("");
            } else {
                //普通类型
                String displayPrice = variant.getDisplay_price();
                if (!TextUtils.isEmpty(displayPrice)) {
                    displayPrice = displayPrice.replace(currency, "");
                }

                float parseSellPrice = 0;
                // An empty or "0" option price falls back to the display price. The selling price
                // then equals the compare price, so no strike line appears below.
                if (TextUtils.isEmpty(availablePrice) || TextUtils.equals("0", availablePrice)) {
                    availablePrice = displayPrice;
                }

                if (AppUtils.isNumeric(availablePrice)) {
                    parseSellPrice = NumberUtils.parseFloat(availablePrice);
                    content0.setText(String.format("%s %s", df.format(parseSellPrice), currency));
                } else {
                    content0.setText("");
                }

                if (AppUtils.isNumeric(displayPrice)) {
                    float displayPriceFloat = NumberUtils.parseFloat(displayPrice);
                    // The compare price appears only when it is strictly higher. For example, sell
                    // "80" and display "100" give content0 "80 USD" and a struck content1 "100
                    // USD". Equal prices leave content1 empty.
                    if (parseSellPrice < displayPriceFloat) {
                        content1.setText(String.format("%s %s", df.format(displayPriceFloat), currency));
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
     * Regular deal card. Besides price and sold-out rendering, it carries a quick button. That
     * button drives the terms dialog and then checkout, the server cart or the guest cart, using
     * the product captured in itemData at bind time.
     */
    public class ShopeCollectionViewHolder extends BaseViewHolder<DealsCollectionBean.ResultBean.ProductsBean> implements View.OnClickListener, TermsConditionsCallBack {
        public View itemView;
        public View layoutView;
        public ImageView image;
        public TextView restaurantNameTextView;
        public TextView locationTextView;
        public TextView title;
        public TextView content0;
        public TextView content1;
        public TextView tag;
        public TextView soldOutTv;
        public TextView quickButton;
        /**
         * Set on each showData call. Every click, dialog and cart method reads the product through
         * it, so they act on the row currently bound to this holder.
         */
        private DealsCollectionBean.ResultBean.ProductsBean itemData;
        public FrameLayout soldOutLayout;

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


            quickButton = itemView.findViewById(R.id.deals_card_quick_button);
            quickButton.setOnClickListener(this);
            // Holds 30 dp in pixels. The card width is half the remaining screen width, and the
            // height is fixed at 272 dp.
            int dp12 = DisplayUtils.dpToPx(activity, 30);
            int width = (DisplayUtils.getScreenWidth(itemView.getContext()) - dp12) / 2;

            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, DisplayUtils.dpToPx(activity, 272));
            layoutView.setLayoutParams(layoutParams);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.shopehome_slidecard;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.deals_card_quick_button) {
                // The button stays hidden unless setQuickButton allows it, so clicks arrive only
                // for items that passed those checks.
                showTermsConditionDialog();
            }
        }

        /**
         * Nothing happens before a product is bound. The product's details object is read without
         * a null check, so it is expected from the server for items that show the button.
         */
        private void showTermsConditionDialog() {
            if (itemData == null) {
                return;
            }
            DealsProductTermsConditionsDialog dialog = new DealsProductTermsConditionsDialog();
            Bundle bundle = new Bundle();
            TermsDetailsBean detailsBean = itemData.getDetails();
            List<TermsDetailsBean.OptionBean> options = detailsBean.getOptions();
            DealsProductDetailBean.VoucherBean voucherBean = getVoucherBean();
            if (itemData.getVariant() != null) {
                // Button type "1" (add to bag) passes buy_now false, and "2" (buy now) passes
                // true. Any other value leaves the key out of the bundle.
                if ("1".equals(itemData.getVariant().getDisplay_btn_type())) {
                    bundle.putBoolean("buy_now", false);
                } else if ("2".equals(itemData.getVariant().getDisplay_btn_type())) {
                    bundle.putBoolean("buy_now", true);
                }
            }
            // The option list is cast to Serializable for the bundle. The voucher passed here is a
            // fresh copy, so the dialog's edits to it reach this holder only through the confirm
            // callback.
            bundle.putSerializable("options_data", (Serializable) options);
            bundle.putSerializable("voucher_bean", voucherBean);
            bundle.putSerializable("terms_detail_data", detailsBean);
            dialog.setCallBack(this);
            dialog.setArguments(bundle);
            // Any exception from showing the fragment is logged, so a failed display does not
            // crash the list.
            try {
                dialog.show(activity.getSupportFragmentManager(), "reservationsFilter");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }

        @Override
        public void onGroupBuyClick(String action, Bundle bundle) {
            //不处理
        }

        /**
         * The dialog returns its edited voucher. Its quantity is written back onto the variant
         * first, because getVoucherBean and trackQuickButton read the quantity from the variant.
         * The checkout, cart and tracking calls below then use the chosen amount.
         */
        @Override
        public void onTermsConditionConfirmClick(String action, Bundle bundle) {
            DealsProductDetailBean.VoucherBean voucherBean = (DealsProductDetailBean.VoucherBean) bundle.getSerializable("voucher_bean");
            int quantity = voucherBean.getQuantity();
            if (itemData != null && itemData.getVariant() != null) {
                itemData.getVariant().setQuantity(quantity);
            }
            // Only the actions "buy_now" and "add_to_cart" trigger work. The quick-button event is
            // tracked for any action string.
            if ("buy_now".equals(action)) {
                startCheckout(quantity);
            } else if ("add_to_cart".equals(action)) {
                addToBag(quantity);
            }
            trackQuickButton(action);
        }

        /**
         * Signed-out users are routed to the login screen, and nothing else happens. Signed-in
         * users get a checkout screen carrying a JSON list with this single line item.
         */
        private void startCheckout(int quantity) {
            if (!UserCache.getInstance().isLoggedIn()) {
                Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null);
                return;
            }
            DealsCollectionBean.ResultBean.ProductsBean.VariantBean variant = itemData.getVariant();
            Intent intent = new Intent(activity, NewCheckoutActivity.class);
            intent.putExtra("shopping_cart_products", getSelectedVoucherInfo());
            intent.putExtra("source", "orders_page");
            // Gift-card variants add extra origin and type flags to the checkout intent.
            if ("1".equals(variant.getIs_gift_card())) {
                intent.putExtra("origin_src", "4");
                intent.putExtra("is_gift_voucher_type", true);
            }
            activity.startActivity(intent);
        }


        /**
         * Stops when no voucher can be built, that is, when there is no bound product or variant.
         * Signed-in users sync to the server. Otherwise, the item is stored in the local guest
         * cart and an "action_add_to_bag" event is posted so other screens can react.
         */
        private void addToBag(int quantity) {
            DealsProductDetailBean.VoucherBean voucherBean = getVoucherBean();
            if (voucherBean == null) {
                return;
            }
            if (UserCache.getInstance().isLoggedIn()) {
                requestAddToBag();
            } else {
                newPutBillCache();
                EventBus.getDefault().post(new EventBusMessageEvent("action_add_to_bag"));
            }

            trackAddToBag();

        }

        /**
         * Shows a blocking loading dialog while the cart sync request runs. The request sends the
         * common parameters plus the JSON line item and act "add".
         */
        private void requestAddToBag() {
            LoadingDialogs.showLoading(activity);
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            params.put("line_items", getSelectedVoucherInfo());
            params.put("act", "add");
            // The answer, or its failure, dismisses the loading dialog shown above.
            ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_cart_sync", params, new AldanoHTTPRequestListener() {
                @Override
                public void onSuccess(String apiName, String resultData) {
                    LoadingDialogs.dismissLoading(activity);
                }

                @Override
                public void onFailure(String apiName, AldanoNetworkError error) {
                    LoadingDialogs.dismissLoading(activity);
                }
            });
        }

        /**
         * Merges the current voucher into the cached guest cart, using the variant id as the key.
         * An existing line is overwritten in place, so its quantity is replaced rather than added.
         * A new line goes to the front. For example, adding a new variant C to [A, B] gives [C, A,
         * B]. The whole list is then saved back.
         */
        private void newPutBillCache() {
            List<LineItems> noLoginCart = ShopSettingsCache.getInstance().getNoLoginCart();
            DealsProductDetailBean.VoucherBean voucherBean = getVoucherBean();
            if (voucherBean == null) {
                return;
            }
            String variant_id = voucherBean.getVariant_id();
            // The scan takes the first line whose variant id matches. TextUtils.equals treats two
            // null ids as equal.
            LineItems checkItem = null;
            if (noLoginCart != null) {
                for (LineItems item : noLoginCart) {
                    String item_variant_id = item.getVariant_id();
                    if (TextUtils.equals(item_variant_id, variant_id)) {
                        checkItem = item;
                        break;
                    }
                }
            } else {
                noLoginCart = new ArrayList<>();
            }
            if (checkItem == null) {
                LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
                checkItem = new LineItems();
                checkItem.setDetails(detailsBean);
                noLoginCart.add(0, checkItem);
            }
            transformDataModel(checkItem, voucherBean);
            ShopSettingsCache.getInstance().setNoLoginCart(noLoginCart);
        }

        /**
         * Copies the voucher, and for a bound row also the product, into a cart line. Variant
         * title joins options 1 to 3 with no separator. For example, "Large" + "Red" + "" gives
         * "LargeRed". The variant description joins options 2 and 3.
         */
        public void transformDataModel(LineItems item, DealsProductDetailBean.VoucherBean voucherBean) {
            if (voucherBean == null) {
                return;
            }
            if (item == null) {
                item = new LineItems();
                LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
                item.setDetails(detailsBean);
            }
            // A line that arrives without a details object gets one here, so the setters below
            // always have a target.
            if (item.getDetails() == null) {
                LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
                item.setDetails(detailsBean);
            }
            LineItems.DetailsBean detailsBean = item.getDetails();
            detailsBean.setProduct_id(voucherBean.getProduct_id());
            detailsBean.setProduct_title(voucherBean.getProduct_title());
            detailsBean.setVariant_title(voucherBean.getOption1() + voucherBean.getOption2() + voucherBean.getOption3());
            detailsBean.setVariant_name(voucherBean.getOption1());
            detailsBean.setVariant_desc(voucherBean.getOption2() + voucherBean.getOption3());
            detailsBean.setProduct_type(voucherBean.getProduct_type());
            detailsBean.setPrice(voucherBean.getPrice());
            detailsBean.setCompare_at_price(voucherBean.getCompare_at_price());
            detailsBean.setVariant_currency(voucherBean.getCurrency());
            detailsBean.setTax_type(voucherBean.getTax_type());
            detailsBean.setMin_quantity(voucherBean.getMin_quantity());
            if (itemData != null) {
                detailsBean.setRestaurant_uid(itemData.getRestaurant_uid());
                detailsBean.setVendor(itemData.getVendor());
                detailsBean.setRestaurant_name(itemData.getRestaurant_name());
                detailsBean.setProduct_image(itemData.getImage());
                // The terms text is read through details and terms without null checks, so both
                // are expected on any bound product.
                detailsBean.setTerms(itemData.getDetails().getTerms().getDescription());
            }
            item.setVariant_id(voucherBean.getVariant_id());
            item.setQuantity(voucherBean.getQuantity());
            // Marks the line as checked so it counts as selected in the cart.
            item.setWhether_checked("1");
            detailsBean.setIs_group_buy(voucherBean.getIs_group_buy());
            detailsBean.setGroup_buy_num(voucherBean.getGroup_buy_num());
            detailsBean.setGroup_buy_code(voucherBean.getGroup_buy_code());
            detailsBean.setGroup_buy_price(voucherBean.getGroup_buy_price());
        }

        /**
         * Reports an add-to-bag through two analytics calls with separate maps: eventParams as
         * "Add_to_Bag" and mixPanelEvent as "Add To Cart". Optional fields such as vendor,
         * restaurant uid and image are added only when non-empty.
         */
        private void trackAddToBag() {
            DealsProductDetailBean.VoucherBean voucherBean = getVoucherBean();
            if (voucherBean == null) {
                return;
            }

            Map<String, Object> mixPanelEvent = new HashMap<>();
            Map<String, Object> afMap = new HashMap<>();
            Map<String, Object> eventParams = new HashMap<>();
            afMap.put("af_content_type", "product_group");
            afMap.put("af_content_id", voucherBean.getProduct_id());
            // An unparseable unit price is logged and counted as 0.
            float floatPrice = 0f;
            try {
                floatPrice = NumberUtils.parseFloat(voucherBean.getPrice());
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            // Revenue is quantity times unit price. For example, quantity 2 at "12.5" gives 25.
            // The same total is sent as the event's "price".
            String revenue = NumberUtils.valueToString(voucherBean.getQuantity() * floatPrice);
            afMap.put("af_revenue", revenue);
            afMap.put("af_price", revenue);
            afMap.put("af_currency", voucherBean.getCurrency());
            mixPanelEvent.put("currency", voucherBean.getCurrency());
            afMap.put("af_content_source", "commerce");
            if (itemData != null) {
                String restaurant_uid = itemData.getRestaurant_uid();
                if (!TextUtils.isEmpty(restaurant_uid)) {
                    eventParams.put("restaurantuid", restaurant_uid);
                }
                String vendor = itemData.getVendor();
                if (!TextUtils.isEmpty(vendor)) {
                    eventParams.put("vendor_code", vendor);
                }
                mixPanelEvent.put("Vendor name", itemData.getRestaurant_name());
                String image = itemData.getImage();
                if (!TextUtils.isEmpty(image)) {
                    mixPanelEvent.put("Image URL", image);
                    eventParams.put(TrackingEvents.AldanoEvents.productUrlParam, image);
                    mixPanelEvent.put(TrackingEvents.AldanoEvents.productUrlParam, image);
                }
            }
            String product_id = voucherBean.getProduct_id();
            if (!TextUtils.isEmpty(product_id)) {
                eventParams.put("product_id", product_id);
                mixPanelEvent.put("Product ID", product_id);
            }
            mixPanelEvent.put("ProductType", voucherBean.getProduct_type());
            eventParams.put("price", revenue);
            mixPanelEvent.put("Product Price", voucherBean.getPrice());
            eventParams.put("quantity", voucherBean.getQuantity());
            mixPanelEvent.put("Quantity", voucherBean.getQuantity());
            // The product_name parameter carries the whole voucher serialized to JSON, not just a
            // title.
            eventParams.put("product_name", JsonUtils.toJson(voucherBean));
            mixPanelEvent.put("Product Title", voucherBean.getProduct_title());
            mixPanelEvent.put("Source", "Shopify");
            mixPanelEvent.put("Variation ID", voucherBean.getVariant_id());
            mixPanelEvent.put("Variation Title", voucherBean.getOption1());
            String option1 = voucherBean.getOption1();
            if (!TextUtils.isEmpty(option1)) {
                eventParams.put("variant_name", option1);
            }
            eventParams.put("variant_id", voucherBean.getVariant_id());
            eventParams.put(TrackingEvents.AldanoEvents.addSourceParam, TrackingEvents.AldanoEvents.collectionCardEvent);

            AnalyticsTracker.trackEvent("Add_to_Bag", eventParams);
            AnalyticsTracker.trackMoEngageEvent("Add To Cart", mixPanelEvent);
        }

        /**
         * Records which dialog action was confirmed. It runs after the quantity write-back, so
         * "quantity" reflects the dialog's choice.
         */
        private void trackQuickButton(String action) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("action", action);
            if (itemData != null) {
                param.put("restaurantuid", itemData.getRestaurant_uid());
                param.put("restaurant_name", itemData.getRestaurant_name());
                param.put("vendor_code", itemData.getVendor());
                param.put("product_id", itemData.getProduct_id());
                if (itemData.getVariant() != null) {
                    param.put("price", itemData.getVariant().getPrice());
                    param.put("quantity", itemData.getVariant().getQuantity());
                    param.put("variant_name", itemData.getVariant().getOption1());
                    param.put("variant_id", itemData.getVariant().getVariant_id());
                }
            }
            param.put(TrackingEvents.AldanoEvents.addSourceParam, TrackingEvents.AldanoEvents.collectionCardEvent);
            AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.collectionQuickButtonClickEvent, param);
        }

        /**
         * Builds a one-element JSON list of line items from the current voucher. Both the server
         * cart request and the checkout intent use this same shape.
         */
        private String getSelectedVoucherInfo() {
            LineItems item = new LineItems();
            LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
            item.setDetails(detailsBean);
            transformDataModel(item, getVoucherBean());
            List<LineItems> carts = new ArrayList<>();
            carts.add(item);
            return JsonUtils.toJson(carts);
        }

        /**
         * Builds a new voucher from the bound product and its variant on each call, so edits to a
         * returned voucher do not persist. The result is null when there is no product or variant,
         * and callers treat null as "nothing to buy".
         */
        private DealsProductDetailBean.VoucherBean getVoucherBean() {
            if (itemData != null && itemData.getVariant() != null) {
                DealsCollectionBean.ResultBean.ProductsBean.VariantBean variant = itemData.getVariant();
                DealsProductDetailBean.VoucherBean voucherBean = new DealsProductDetailBean.VoucherBean();
                voucherBean.setOption1(variant.getOption1());
                voucherBean.setOption2(variant.getOption2());
                voucherBean.setOption3(variant.getOption3());
                voucherBean.setPrice(variant.getPrice());
                voucherBean.setCompare_at_price(variant.getCompare_at_price());
                voucherBean.setCurrency(variant.getCurrency());
                voucherBean.setVariant_id(variant.getVariant_id());
                voucherBean.setProduct_id(variant.getProduct_id());
                voucherBean.setIs_selected(true);
                voucherBean.setProduct_title(itemData.getTitle());
                voucherBean.setProduct_type(itemData.getProduct_type());
                voucherBean.setTax_type(itemData.getTax_type());
                // Minimum quantity is fixed at 1 for items bought from a collection card.
                voucherBean.setMin_quantity(1);
                // Inventory is set only for a numeric string. Any other value leaves the voucher's
                // inventory unset.
                if (!TextUtils.isEmpty(variant.getInventory_quantity()) && AppUtils.isNumeric(variant.getInventory_quantity())) {
                    voucherBean.setInventory_quantity(Integer.parseInt(variant.getInventory_quantity()));
                }

                // Quantity comes from the variant, which onTermsConditionConfirmClick updates
                // after the dialog closes.
                voucherBean.setQuantity(variant.getQuantity());

                return voucherBean;
            }
            return null;
        }

        @Override
        public void showData(int position, DealsCollectionBean.ResultBean.ProductsBean data) {
            // Storing the bound product here is what lets the quick button and its dialog work on
            // the right row after recycling.
            itemData = data;
            DealsCollectionBean.ResultBean.ProductsBean.VariantBean variant = data.getVariant();
            // The button is hidden first and then re-evaluated, so a recycled holder never keeps a
            // previous row's button.
            quickButton.setVisibility(View.GONE);
            ImageLoader.with(activity)
                    .load(data.getImage())
                    .placeholder(R.drawable.grid_placeholder)
                    .into(image);
            restaurantNameTextView.setText(data.getRestaurant_name());
            locationTextView.setText(data.getProduct_location());
            setSoldOutVisible(data);
            setQuickButton();

            if (AldanoCommonUtils.isPromoCode(data.getProduct_type())) {
                // Promo codes are marked as not sold out in the bean, and because setSoldOutVisible
                // has already run above, the cover is hidden here as well.
                data.setSold_out("0");
                soldOutLayout.setVisibility(View.GONE);
                title.setText(data.getTitle());
                content0.setText("");
                content1.setPaintFlags(0);
                content1.setText(activity.getString(R.string.view_details_inside));
                tag.setVisibility(View.INVISIBLE);
            } else {
                title.setText(data.getTitle());
                content1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Payable "0" selects the green "fully redeemed" cover, no discount tag and the
                // optional price format. Any other value selects the red sold-out cover, a visible
                // tag and the regular format.
                boolean isPayableZero = TextUtils.equals(data.getPayable(), "0");
                DecimalFormat priceFormat = null;
                if (isPayableZero) {
                    soldOutTv.setBackgroundResource(R.drawable.cardcover_green_circle);
                    soldOutTv.setText(activity.getString(R.string.productitem_fullyredeemed));
                    tag.setVisibility(View.GONE);
                    // For these reward codes, the location line is replaced by the product title.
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
                // With no variant, there is nothing to price, so both lines are cleared and the
                // tag slot keeps its space but is hidden.
                if (variant == null) {
                    content0.setText("");
                    content1.setText("");
                    tag.setVisibility(View.INVISIBLE);
                } else {
                    String currency = variant.getCurrency();
                    String availablePrice = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
                    if (!TextUtils.isEmpty(availablePrice)) {
                        // Spaces are removed before the currency, so "USD 80" becomes "80" and can
                        // pass the numeric check.
                        availablePrice = availablePrice.replace(" ", "")
                                .replace(currency, "");
                    }
                    // Aldano-dollar products show only the selling price and return early. The
                    // compare price and discount tag are skipped for them.
                    if (setAldanoDollarsTypePrice(data, priceFormat, currency, availablePrice)) {
                        return;
                    }

                    String displayPrice = variant.getDisplay_price();
                    if (!TextUtils.isEmpty(displayPrice)) {
                        displayPrice = displayPrice.replace(" ", "")
                                .replace(currency, "");
                    }

                    // An empty or "0" option price falls back to the display price. This makes the
                    // two prices equal, so setComparePrice hides the strike line and the tag.
                    if (TextUtils.isEmpty(availablePrice) || TextUtils.equals("0", availablePrice)) {
                        availablePrice = displayPrice;
                    }

                    // setVipPrice returns the parsed selling price, or 0 when it is not numeric.
                    // setComparePrice then uses it to decide whether a higher compare price and
                    // discount apply.
                    float parseSellPrice = setVipPrice(data, isPayableZero, priceFormat, currency, availablePrice);
                    setComparePrice(data, isPayableZero, priceFormat, currency, displayPrice, parseSellPrice);
                }
            }

        }

        /**
         * The button is shown only when all of these hold: the product and variant exist, the
         * remote flag "show_collection_quick_button" is "1", button type is "1" or "2", the
         * variant is neither a gift card nor a group buy, and payable is "1". Any failed check
         * hides it.
         */
        private void setQuickButton() {
            if (itemData == null || itemData.getVariant() == null) {
                quickButton.setVisibility(View.GONE);
                return;
            }
            String showQuickButton = RemoteConfigManager.getInstance().getConfigValue("show_collection_quick_button");
            if (!"1".equals(showQuickButton)) {
                quickButton.setVisibility(View.GONE);
                return;
            }
            DealsCollectionBean.ResultBean.ProductsBean.VariantBean variant = itemData.getVariant();
            if (!"1".equals(variant.getDisplay_btn_type()) && !"2".equals(variant.getDisplay_btn_type())) {
                quickButton.setVisibility(View.GONE);
                return;
            }
            if ("1".equals(variant.getIs_gift_card())
                    || "1".equals(variant.getIs_group_buy())) {
                quickButton.setVisibility(View.GONE);
                return;
            }
            if (!"1".equals(itemData.getPayable())) {
                quickButton.setVisibility(View.GONE);
                return;
            }
            quickButton.setVisibility(View.VISIBLE);
            // The label matches the dialog flag: "1" reads add-to-bag and "2" reads buy-now.
            if ("1".equals(variant.getDisplay_btn_type())) {
                quickButton.setText(R.string.activity_productdetail_add_to_bag);
            } else if ("2".equals(variant.getDisplay_btn_type())) {
                quickButton.setText(R.string.deals_buy_now_text);
            }

        }

        /**
         * Only a sold_out value of exactly "1" shows the cover. Null or any other value hides it.
         */
        private void setSoldOutVisible(DealsCollectionBean.ResultBean.ProductsBean data) {
            if ("1".equals(data.getSold_out())) {
                soldOutLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Returns true when it has rendered an Aldano-dollar product, so showData stops before the
         * compare price. Here the price and currency are joined with no space. For example, "50"
         * gives the formatted 50 followed directly by the currency.
         */
        private boolean setAldanoDollarsTypePrice(DealsCollectionBean.ResultBean.ProductsBean productsBean, DecimalFormat priceFormat, String currency, String availablePrice) {
            //50Aldano$_Code只显示sell_price
            if (AldanoCommonUtils.isAldanoDollarsName(productsBean.getProduct_type())) {
                if (AppUtils.isNumeric(availablePrice)) {
                    float parseFloat = NumberUtils.parseFloat(availablePrice);
                    content0.setText(String.format("%s%s", priceFormat.format(parseFloat), currency));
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
         * Writes the selling price to content0 and returns it as a float. A non-numeric value
         * clears the line and returns 0.
         */
        private float setVipPrice(DealsCollectionBean.ResultBean.ProductsBean productsBean,
                                  boolean isPayableZero, DecimalFormat priceFormat,
                                  String currency, String availablePrice) {
            float parseSellPrice = 0;
            if (AppUtils.isNumeric(availablePrice)) {
                parseSellPrice = NumberUtils.parseFloat(availablePrice);
                String formatPrice = AldanoCommonUtils.formatPrice(priceFormat, currency, availablePrice);
                // Redeemable rows put the currency after the price. Paid rows put the currency
                // first and append the tax-type symbol.
                if (isPayableZero) {
                    content0.setText(String.format("%s%s", formatPrice, currency));
                } else {
                    content0.setText(String.format("%s%s%s", currency, formatPrice, AldanoCommonUtils.getStarRatingSymbol(productsBean.getTax_type())));
                }
            } else {
                content0.setText("");
            }
            return parseSellPrice;
        }

        /**
         * Shows the struck compare price only when it is numeric and strictly above the selling
         * price. Otherwise, it clears the line and hides the tag. On payable-zero rows, the tag
         * keeps the GONE state set in showData.
         */
        private void setComparePrice(DealsCollectionBean.ResultBean.ProductsBean productsBean,
                                     boolean isPayableZero, DecimalFormat priceFormat,
                                     String currency, String displayPrice,
                                     float parseSellPrice) {
            if (AppUtils.isNumeric(displayPrice)) {
                float parseDisplayPrice = NumberUtils.parseFloat(displayPrice);
                if (parseSellPrice < parseDisplayPrice) {
                    String formatDisplayPrice = AldanoCommonUtils.formatPrice(priceFormat, currency, displayPrice);
                    if (isPayableZero) {
                        content1.setText(String.format("%s%s", formatDisplayPrice, currency));
                    } else {
                        content1.setText(String.format("%s%s%s", currency, formatDisplayPrice, AldanoCommonUtils.getStarRatingSymbol(productsBean.getTax_type())));
                        // percentage off the display price
                        float asFloat = (parseDisplayPrice - parseSellPrice) / parseDisplayPrice * 100;
                        try {
                            int discount = Math.round(asFloat);
                            tag.setText(String.format(Locale.getDefault(), "-%d%%", discount));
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
    }

    /**
     * Footer row. It has no product of its own and renders only from the adapter's loadState.
     */
    public class LoadingViewHolder extends BaseViewHolder<DealsCollectionBean.ResultBean.ProductsBean> {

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
        public void showData(int position, DealsCollectionBean.ResultBean.ProductsBean data) {
            // State 0 shows only the text, state 1 shows only the progress bar, and any other
            // value (such as 2) hides both.
            textView.setVisibility(loadState == 0 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every change triggers a full refresh, which rebinds the footer and all cards.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Returns the live backing list, so changes to it show up in the adapter at the next refresh.
     */
    public List<DealsCollectionBean.ResultBean.ProductsBean> getProducts() {
        return products;
    }

    /**
     * Does not refresh by itself. Only redeem cards bound after the change use the new mode.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    // one extra slot for the load-more footer
    @Override
    public int getDataCount() {
        // With no products this returns 1, so position 0 is the footer and the list shows only the
        // load state.
        return super.getDataCount() + 1;
    }
}
