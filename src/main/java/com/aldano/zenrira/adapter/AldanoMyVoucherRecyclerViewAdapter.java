/*
 * Adapts a list of AldanoShopProduct items into a RecyclerView of voucher purchases, drawing each
 * item as a section header, an empty-state row or a product card. getItemType picks a view type
 * per item, and the constructor maps each type to its holder class through the base adapter. A
 * product card fills a LinearLayout with one inflated row per order, and each order row fills its
 * own LinearLayout with one row per voucher, so these nested rows are rebuilt from scratch on each
 * bind. A product's expired flag greys the voucher rows and hides the redemption controls. Clicks
 * go either to the listener set through setInnerViewClickListener or to a web view or terms screen
 * opened through UIRouter.
 */
package com.aldano.zenrira.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import resources.R;





import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoShopProduct;
import com.aldano.component.componentlib.router.ui.UIRouter;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.List;

public class AldanoMyVoucherRecyclerViewAdapter extends BaseRecycleAdapter<AldanoShopProduct> {

    /**
     * Receives button clicks from every holder; it may stay null, and each call site checks for
     * that before calling it.
     */
    private AldanoMyVoucherListInnerViewClick innerViewClickListener;
    /**
     * Used as the Context for inflating rows, reading strings and colors, reaching the city cache
     * for the redeem URL, and opening routes.
     */
    private AldanoBaseActivity activity;

    /**
     * The numbers returned here must match the keys registered in the constructor: a section
     * titled "my_voucher_all_empty" gives 2, any other section gives 0, and a non-section product
     * gives 1.
     */
    @Override
    protected int getItemType(int position) {
        AldanoShopProduct product = getItem(position);
        if (product.isSection()) {

            if (TextUtils.equals("my_voucher_all_empty", product.getSectionTitle())) {
                return 2;
            }

            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Registers one holder class per view type returned by getItemType; the base adapter builds
     * holders from these classes.
     */
    public AldanoMyVoucherRecyclerViewAdapter(AldanoBaseActivity activity) {
        this.activity = activity;

        // 0 is AldanoMyVoucherList, is section
        addViewHolder(0, this, SectionViewHolder.class);
        // 1 is AldanoMyVoucherList,not section
        addViewHolder(1, this, ProductViewHolder.class);
        // 2 is empty section
        addViewHolder(2, this, EmptyViewHolder.class);
    }

    /**
     * Shows the empty-state layout; it binds no item data and only forwards its go-shop tap.
     */
    public class EmptyViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoShopProduct> implements View.OnClickListener {

        @Override
        public int createLayoutXml() {
            return R.layout.dine_activity_my_vouchers_recycle_view_empty_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            TextView goShop = view.findViewById(R.id.activity_my_vouchers_recycle_view_empty_go_shop_textview);
            goShop.setOnClickListener(this);
        }

        /**
         * Left empty because the empty-state layout shows fixed content.
         */
        @Override
        public void showData(int position, AldanoShopProduct data) {

        }

        @Override
        public void onClick(View v) {

            if (innerViewClickListener != null) {
                innerViewClickListener.onEmptyGoShopActivityClick();
            }
        }
    }

    /**
     * Shows the product's section title as a header row.
     */
    public class SectionViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoShopProduct> {
        TextView sectionView;

        @Override
        public int createLayoutXml() {
            return R.layout.dine_activity_my_vouchers_recycle_view_section;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            sectionView = view.findViewById(R.id.activity_my_vouchers_recycle_view_section_textview);
        }

        @Override
        public void showData(int position, AldanoShopProduct data) {
            sectionView.setText(data.getSectionTitle());

        }
    }

    /**
     * Shows one product with its orders, buy-more and book-now buttons; it keeps the bound
     * position so that onClick can look the item up again.
     */
    public class ProductViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoShopProduct> implements View.OnClickListener {

        /**
         * Set in showData and read in onClick to fetch the current item from the adapter.
         */
        private int position;
        private TextView nameTv;
        private LinearLayout ordersLinearLayout;
        private Button buyMoreButton;
        private Button bookNowButton;
        private Space space;

        @Override
        public int createLayoutXml() {
            return R.layout.dine_activity_my_vouchers_recycle_view_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);

            nameTv = view.findViewById(R.id.activity_my_vouchers_available_item_name_textview);
            ordersLinearLayout = view.findViewById(R.id.activity_my_vouchers_available_item_orders_linearlayout);
            buyMoreButton = view.findViewById(R.id.activity_my_vouchers_available_item_buy_more_button);
            buyMoreButton.setOnClickListener(this);
            bookNowButton = view.findViewById(R.id.activity_my_vouchers_available_item_book_now_button);
            bookNowButton.setOnClickListener(this);
            space = view.findViewById(R.id.activity_my_vouchers_available_item_space);
        }

        @Override
        public void showData(int position, AldanoShopProduct data) {

            this.position = position;
            String name = data.getTitle();

            // 用于检查是否是过期的购买单
            boolean expiredOrder = data.isExpired();

            nameTv.setText(name);
            nameTv.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
            buyMoreButton.setVisibility(expiredOrder ? View.GONE : View.VISIBLE);

            String restaurantUid = data.getRestaurant_uid();// 有值才展示，订座按钮
            // The flag holds true when the uid is empty, so book-now and its spacer show only when
            // the product is not expired and the uid has text.
            boolean hasRestaurantUid = TextUtils.isEmpty(restaurantUid);

            bookNowButton.setVisibility(expiredOrder ||  hasRestaurantUid ? View.GONE : View.VISIBLE);
            space.setVisibility(expiredOrder ||  hasRestaurantUid ? View.GONE : View.VISIBLE);

            // Clears the order rows left from a previous bind, because recycled holders would
            // otherwise keep stacking rows.
            ordersLinearLayout.removeAllViews();

            // A null order list leaves the card with no order rows; each index is passed on, and
            // bindOrderItem reads the order at it.
            List<AldanoShopProduct.AldanoShopOrder> orders = data.getOrders();
            if (orders != null) {
                for (int i = 0; i < orders.size(); i++) {
                    bindOrderItem(ordersLinearLayout, data, expiredOrder, i);
                }
            }
        }

        @Override
        public void onClick(View v) {

            // Reads the item only while the stored position is still below the data count, so a
            // click that arrives after the data shrank does nothing.
            int adapterCount = getDataCount();

            if (adapterCount > position) {
                AldanoShopProduct data = getItem(position);

                int id = v.getId();

                if (id == R.id.activity_my_vouchers_available_item_buy_more_button) {
                    if (innerViewClickListener != null) {
                        innerViewClickListener.onBuyMoreButtonClick(data);
                    }
                } else if (id == R.id.activity_my_vouchers_available_item_book_now_button) {

                    if (innerViewClickListener != null) {
                        innerViewClickListener.onBookNowButtonClick(data);
                    }
                }
            }
        }
    }

    /**
     * Called from the terms-of-use text in an order row and passes the whole product, not the
     * order, to the listener.
     */
    private void notifyTermsOfUseClick(final AldanoShopProduct product, View v) {

        if (innerViewClickListener != null) {
            innerViewClickListener.onTermsOfUseClick(product);
        }
    }

    /**
     * Inflates one order row, fills its voucher sub-rows and appends it to the product card. For
     * an expired product it stops after adding the row, so the total value, QR code and all click
     * listeners are set up only for products that are not expired.
     */
    private void bindOrderItem(final LinearLayout linearLayout, AldanoShopProduct productData, final boolean expired, int position) {
        View orderItemView = View.inflate(activity, R.layout.dine_activity_my_vouchers_recycle_view_order_item, null);

        List<AldanoShopProduct.AldanoShopOrder> orders = productData.getOrders();

        AldanoShopProduct.AldanoShopOrder order = orders.get(position);

        TextView voucherCodeTextView = orderItemView.findViewById(R.id.activity_my_vouchers_item_voucher_code_textview);
        View voucherDetailsButton = orderItemView.findViewById(R.id.activity_my_vouchers_item_detail_button);
        TextView voucherRedeemButton = orderItemView.findViewById(R.id.activity_my_vouchers_item_redeem_button);
        ImageView voucherQrCodeImageView = orderItemView.findViewById(R.id.activity_my_vouchers_item_qc_code_imageview);
        TextView termsOfUse = orderItemView.findViewById(R.id.activity_my_vouchers_available_item_terms_of_use_textview);
        LinearLayout vouchersLinearLayout = orderItemView.findViewById(R.id.activity_my_vouchers_item_vouchers_linearlayout);
        LinearLayout codecontentLinearLayout = orderItemView.findViewById(R.id.activity_my_vouchers_item_codecontent);

        View divide = orderItemView.findViewById(R.id.activity_my_vouchers_item_voucher_divide);
        View lineView = orderItemView.findViewById(R.id.activity_my_vouchers_item_voucher_line);

        String order_id = order.getOrder_id();

        // An empty order id leaves the code text as the layout sets it, though the redeem button
        // below still uses that id.
        if (!TextUtils.isEmpty(order_id)) {

            voucherCodeTextView.setText(String.format("%s%s", activity.getString(R.string.voucher_details_voucher_code), order_id));
        }

        voucherCodeTextView.setVisibility(expired ? View.GONE : View.VISIBLE);

        String body = productData.getBody();
        // The details button needs both a non-expired product and a non-empty body, since it opens
        // the body text.
        voucherDetailsButton.setVisibility(expired || TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);

        voucherRedeemButton.setVisibility(expired ? View.GONE : View.VISIBLE);
        voucherQrCodeImageView.setVisibility(expired ? View.GONE : View.VISIBLE);
        divide.setVisibility(expired ? View.GONE : View.VISIBLE);
        codecontentLinearLayout.setVisibility(expired ? View.GONE : View.VISIBLE);

        String terms = productData.getTerms();

        // Like the details button, the terms link shows only when the product is not expired and
        // has non-empty terms.
        termsOfUse.setVisibility(expired || TextUtils.isEmpty(terms) ? View.GONE : View.VISIBLE);

        List<AldanoShopProduct.AldanoShopOrder.AldanoVoucher> vouchers = order.getVouchers();
        if (vouchers != null && vouchers.size() > 0) {
            for (AldanoShopProduct.AldanoShopOrder.AldanoVoucher voucher : vouchers) {
                bindVoucherItem(vouchersLinearLayout, voucher, expired);
            }
        }

        // The row is added before the expired check so that expired orders are still listed, only
        // without their controls.
        linearLayout.addView(orderItemView);

        if (expired) {
            // For expired products every row but the last hides its line view; the last one keeps
            // it.
            if (position < orders.size() - 1) {
                lineView.setVisibility(View.GONE);
            }
            return;
        }

        // Only the first order row shows the product total; e.g. currency "SGD" with total "20"
        // reads "SGD 20", and an empty value in either hides the view.
        if (position == 0) {
            String currency = productData.getCurrency();
            String total_value = productData.getTotal_value();
            TextView totalValueView = orderItemView.findViewById(R.id.activity_my_vouchers_available_item_total_value_textview);

            if (TextUtils.isEmpty(currency) || TextUtils.isEmpty(total_value)) {
                totalValueView.setVisibility(View.GONE);
            } else {
                totalValueView.setVisibility(View.VISIBLE);
                totalValueView.setText(String.format("%s %s", currency, total_value));
            }
        }

        // The lambda captures this copy of the order id to pass it to redeemVoucher.
        String finalOrder_id = order_id;
        voucherRedeemButton.setOnClickListener(v -> redeemVoucher(finalOrder_id, v));

        voucherDetailsButton.setOnClickListener(v -> openTermsOfUse(body, v));

        String qrcode = order.getQrcode();
        // The QR image loads only when a URL is present; otherwise the view keeps its layout
        // content.
        if (!TextUtils.isEmpty(qrcode)) {
            app.glide.ImageLoader.with(activity).load(qrcode).placeholder(R.drawable.grid_placeholder).into(voucherQrCodeImageView);
        }
        termsOfUse.setOnClickListener(v -> notifyTermsOfUseClick(productData, v));
    }

    /**
     * Inflates one voucher line and appends it to the order's voucher list; the invalid flag is
     * the product's expired state and switches both texts to light grey.
     */
    private void bindVoucherItem(LinearLayout linearLayout, AldanoShopProduct.AldanoShopOrder.AldanoVoucher voucher, boolean invalid) {
        View voucherItemView = View.inflate(activity, R.layout.dine_activity_my_vouchers_recycle_view_voucher_item, null);

        TextView voucherDetailsTextView = voucherItemView.findViewById(R.id.activity_my_vouchers_item_voucher_details_textview);
        TextView voucherQtyTextView = voucherItemView.findViewById(R.id.activity_my_vouchers_item_voucher_qty_textview);

        voucherDetailsTextView.setText(voucher.getVariant_title());
        int voucherDetailsColor = ContextCompat.getColor(activity, invalid ? R.color.aldanoLightGrey : R.color.aldanoBlack);
        voucherDetailsTextView.setTextColor(voucherDetailsColor);

        int voucherQtyColor = ContextCompat.getColor(activity, invalid ? R.color.aldanoLightGrey : R.color.aldanoNightBlue);
        String quantity = voucher.getQuantity();
        // The quantity text is the qty string followed by the quantity, with "0" passed as the
        // default when none is given.
        voucherQtyTextView.setText(activity.getString(R.string.qty) + ImageLoader.valueOrDefault(quantity, "0"));
        voucherQtyTextView.setTextColor(voucherQtyColor);

        TextView voucherExpireDate = voucherItemView.findViewById(R.id.activity_my_vouchers_item_voucher_expire_date_textview);
        String date = voucher.getDate();
        String status = voucher.getStatus();
        // The status line is written only when both date and status have text, as status, the "on"
        // string and date joined by spaces; otherwise the layout text stays.
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(status)) {
            String statusText = String.format("%s %s %s", status, activity.getString(R.string.on), date);
            voucherExpireDate.setText(statusText);
        }
        linearLayout.addView(voucherItemView);
    }

    /**
     * Builds the redeem page URL from the app config and opens it in the web view route, passing
     * it as a share bean under "share_bean".
     */
    private void redeemVoucher(String orderId, View view) {

        String voucherRedeemUrl = activity.getCityCache().getAppConfig().getVoucher_redeem_url();

        String url;
        // A configured base URL U with order id "A1" gives "U?voucherCode=A1"; an empty config
        // falls back to the fixed host with the same query.
        if (!TextUtils.isEmpty(voucherRedeemUrl)) {
            url = voucherRedeemUrl + String.format("?voucherCode=%s", orderId);
        } else {
            url = String.format("https://redeem.voucher.example/?voucherCode=%s", orderId);
        }

        Bundle bundle = new Bundle();
        AldanoShareBean aldanoShareBean = new AldanoShareBean();
        aldanoShareBean.setShareURLString(url);
        aldanoShareBean.setShareContentTitleString(activity.getString(R.string.my_vouchers_redeem));
        bundle.putSerializable("share_bean", aldanoShareBean);
        bundle.putString("source", "my_vouchers");
        UIRouter.getInstance().openUri(activity, "DDComp://biztools/AldanoWebViewActivity", bundle);
    }

    /**
     * Opens the product terms route with the body as content under the "extran_content" key; it is
     * wired to the details button of each order row.
     */
    private void openTermsOfUse(String body, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("extran_content", body);
        bundle.putString("title", activity.getString(R.string.description));
        UIRouter.getInstance().openUri(activity, "DDComp://biztools/AldanoShopProductTermsActivity", bundle);
    }

    /**
     * Callbacks for clicks the adapter does not handle itself; the host screen implements them.
     */
    public interface AldanoMyVoucherListInnerViewClick {

        void onBuyMoreButtonClick(AldanoShopProduct data);

        void onBookNowButtonClick(AldanoShopProduct data);

        void onEmptyGoShopActivityClick();

        void onTermsOfUseClick(AldanoShopProduct data);
    }

    public void setInnerViewClickListener(AldanoMyVoucherListInnerViewClick innerViewClickListener) {
        this.innerViewClickListener = innerViewClickListener;
    }
}
