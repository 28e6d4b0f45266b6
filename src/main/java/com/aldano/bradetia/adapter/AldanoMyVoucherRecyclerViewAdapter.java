/*
 * Renders a user's vouchers as one flat list in which each AldanoShopProduct becomes a section
 * header, a product card or an empty-state row, chosen by getDataItemViewType. A product card is
 * built in ProductViewHolder.showData, which inflates one child view per order through
 * addOrderView, which in turn inflates one child per voucher through addVoucherView. Whether the
 * product is expired decides what every nested view shows and whether click handlers are attached.
 * Redeem and detail taps open routed screens directly, while the other actions go to the listener
 * set with setListener; while it is null those taps are ignored.
 */
package com.aldano.bradetia.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoShopProduct;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import router.Router;

import java.util.List;

import app.glide.ImageLoader;
import app.util.AppUtils;

/**
 * Voucher list that mixes section headers, product rows and a single empty-state row. All three
 * come from the same AldanoShopProduct list.
 */
public class AldanoMyVoucherRecyclerViewAdapter extends BaseRecycleAdapter<AldanoShopProduct> {
    
    /**
     * View-type keys passed to registerViewHolder in the constructor and returned by
     * getDataItemViewType.
     */
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_EMPTY = 2;
    
    /**
     * Serves as the Context for inflation, colours, strings and image loading, and as the origin
     * for Router navigation; the constructor sets it.
     */
    public AldanoBaseActivity activity;
    
    /**
     * Builds the redeem URL by appending a voucherCode query to the current city's
     * voucher_redeem_url, e.g. a base ending in /redeem and code AB12 give
     * .../redeem?voucherCode=AB12. When the city URL is empty a fixed address is used instead. The
     * URL is wrapped in an AldanoShareBean under "share_bean" with the redeem title and opened
     * through the web view route.
     */
    private void openRedeemPage(String code, View v) {
        String url;
        String baseUrl = activity.getCityCache().getCurrentCity().getVoucher_redeem_url();
        if (!TextUtils.isEmpty(baseUrl)) {
            url = baseUrl + String.format("?voucherCode=%s", code);
        } else {
            url = String.format("http://redeem.example/?voucherCode=%s", code);
        }
        Bundle bundle = new Bundle();
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareURLString(url);
        shareBean.setShareContentTitleString(activity.getString(R.string.my_vouchers_redeem));
        bundle.putSerializable("share_bean", shareBean);
        bundle.putString("source", "my_vouchers");
        Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
    }
    
    /**
     * Opens the terms screen route, handing the product body under the "extran_content" key with
     * the localized description title; it is reached only from the detail button, which is only
     * shown when the body is non-empty.
     */
    private void openProductTerms(String content, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("extran_content", content);
        bundle.putString("title", activity.getString(R.string.description));
        Router.getInstance().openUri(activity, "DDComp://biztools/AldanoShopProductTermsActivity", bundle);
    }
    
    /**
     * Terms-of-use taps are not handled here; they are passed to the listener with the whole
     * product, and dropped when no listener is set.
     */
    private void notifyTermsOfUseClick(AldanoShopProduct product, View v) {
        if (listener != null) {
            listener.onTermsOfUseClick(product);
        }
    }
    
    /**
     * Callbacks the hosting screen implements for actions this adapter does not perform itself;
     * each receives the product bound to the row, except the empty-state tap, which has no
     * product.
     */
    public interface AldanoMyVoucherListInnerViewClick {
        void onTermsOfUseClick(AldanoShopProduct product);
        
        void onBookNowButtonClick(AldanoShopProduct product);
        
        void onBuyMoreButtonClick(AldanoShopProduct product);
        
        void onEmptyGoShopActivityClick();
    }
    
    public AldanoMyVoucherListInnerViewClick listener;
    
    public void setListener(AldanoMyVoucherListInnerViewClick listener) {
        this.listener = listener;
    }
    
    /**
     * Registers one holder class per view type; getDataItemViewType returns only these three keys.
     */
    public AldanoMyVoucherRecyclerViewAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        registerViewHolder(TYPE_SECTION, this, SectionViewHolder.class);
        registerViewHolder(TYPE_PRODUCT, this, ProductViewHolder.class);
        registerViewHolder(TYPE_EMPTY, this, EmptyViewHolder.class);
    }
    
    /**
     * Section items double as the empty state: a section whose title is exactly
     * "my_voucher_all_empty" renders EmptyViewHolder, any other section renders its title, and
     * every non-section item is a product card. For example, a section titled "Expired" gives
     * TYPE_SECTION.
     */
    @Override
    public int getDataItemViewType(int position) {
        AldanoShopProduct product = getItem(position);
        if (product.isSection()) {
            if (TextUtils.equals("my_voucher_all_empty", product.getSectionTitle())) {
                return TYPE_EMPTY;
            } else {
                return TYPE_SECTION;
            }
        } else {
            return TYPE_PRODUCT;
        }
    }
    
    public class SectionViewHolder extends BaseViewHolder<AldanoShopProduct> {
        public TextView sectionView;
        
        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            sectionView = convertView.findViewById(R.id.activity_my_vouchers_recycle_view_section_textview);
        }
        
        @Override
        public void showData(int position, AldanoShopProduct data) {
            sectionView.setText(data.getSectionTitle());
        }
        
        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_activity_my_vouchers_recycle_view_section;
        }
    }
    
    /**
     * Binds no data; its only behaviour is the go-shop tap, which is forwarded to the listener.
     */
    public class EmptyViewHolder extends BaseViewHolder<AldanoShopProduct> implements View.OnClickListener {
        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            TextView goShopTextView = convertView.findViewById(R.id.activity_my_vouchers_recycle_view_empty_go_shop_textview);
            goShopTextView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onEmptyGoShopActivityClick();
            }
        }
        
        @Override
        public void showData(int position, AldanoShopProduct data) {
        }
        
        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_activity_my_vouchers_recycle_view_empty_item;
        }
    }
    
    /**
     * Displays one product with its orders; the button listeners are attached once in customInit,
     * so they read the position saved by the latest showData call.
     */
    public class ProductViewHolder extends BaseViewHolder<AldanoShopProduct> implements View.OnClickListener {
        private TextView nameTv;
        private LinearLayout ordersLinearLayout;
        private Button buyMoreButton;
        private Button bookNowButton;
        private Space space;
        
        private int position;
        
        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            nameTv = convertView.findViewById(R.id.activity_my_vouchers_available_item_name_textview);
            ordersLinearLayout = convertView.findViewById(R.id.activity_my_vouchers_available_item_orders_linearlayout);
            buyMoreButton = convertView.findViewById(R.id.activity_my_vouchers_available_item_buy_more_button);
            buyMoreButton.setOnClickListener(this);
            bookNowButton = convertView.findViewById(R.id.activity_my_vouchers_available_item_book_now_button);
            bookNowButton.setOnClickListener(this);
            space = convertView.findViewById(R.id.activity_my_vouchers_available_item_space);
        }
        
        @Override
        public void onClick(View v) {
            // The position is cached from the last bind; if the list has since shrunk so that this
            // index is no longer valid, getItem would be out of range, so the tap is ignored.
            if (AldanoMyVoucherRecyclerViewAdapter.this.getDataCount() <= position) {
                return;
            }
            AldanoShopProduct data = AldanoMyVoucherRecyclerViewAdapter.this.getItem(position);
            int id = v.getId();
            if (id == R.id.activity_my_vouchers_available_item_buy_more_button) {
                if (listener != null) {
                    listener.onBuyMoreButtonClick(data);
                }
            } else if (id == R.id.activity_my_vouchers_available_item_book_now_button) {
                if (listener != null) {
                    listener.onBookNowButtonClick(data);
                }
            }
        }
        
        @Override
        public void showData(int position, AldanoShopProduct data) {
            // Saved for onClick, which looks the product up again by index instead of holding the
            // bound object.
            this.position = position;
            String title = data.getTitle();
            boolean isExpired = data.isExpired();
            nameTv.setText(title);
            nameTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            String restaurantUid = data.getRestaurant_uid();
            // Buy more is hidden for expired products; Book now and its spacer need both an
            // unexpired product and a restaurant uid, so an unexpired product with an empty uid
            // shows only Buy more.
            buyMoreButton.setVisibility(isExpired ? View.GONE : View.VISIBLE);
            boolean showBookNowButton = !isExpired && !TextUtils.isEmpty(restaurantUid);
            bookNowButton.setVisibility(showBookNowButton ? View.VISIBLE : View.GONE);
            space.setVisibility(showBookNowButton ? View.VISIBLE : View.GONE);
            // Holders are recycled, so orders from a previously bound product are removed before
            // this product's orders are added; without this, the list would grow on every rebind.
            ordersLinearLayout.removeAllViews();
            List<AldanoShopProduct.AldanoShopOrder> orders = data.getOrders();
            if (orders != null) {
                for (int i = 0; i < orders.size(); i++) {
                    addOrderView(ordersLinearLayout, data, isExpired, i);
                }
            }
        }
        
        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_activity_my_vouchers_recycle_view_item;
        }
    }
    
    /**
     * Inflates and appends the view for order i of the product; i must be a valid index into
     * product.getOrders(), which the caller's loop ensures. The view is freshly inflated, so any
     * field left unset keeps its layout default.
     */
    public final void addOrderView(LinearLayout layout, AldanoShopProduct product, boolean isExpired, int i) {
        View orderView = View.inflate(activity, R.layout.bradetia_activity_my_vouchers_recycle_view_order_item, null);
        List<AldanoShopProduct.AldanoShopOrder> orders = product.getOrders();
        AldanoShopProduct.AldanoShopOrder aldanoShopOrder = orders.get(i);
        TextView voucherCodeTextView = orderView.findViewById(R.id.activity_my_vouchers_item_voucher_code_textview);
        View detailButton = orderView.findViewById(R.id.activity_my_vouchers_item_detail_button);
        TextView redeemButton = orderView.findViewById(R.id.activity_my_vouchers_item_redeem_button);
        ImageView qcCodeImageView = orderView.findViewById(R.id.activity_my_vouchers_item_qc_code_imageview);
        TextView termsOfUseTextView = orderView.findViewById(R.id.activity_my_vouchers_available_item_terms_of_use_textview);
        LinearLayout vouchersLinearLayout = orderView.findViewById(R.id.activity_my_vouchers_item_vouchers_linearlayout);
        LinearLayout codeContentLayout = orderView.findViewById(R.id.activity_my_vouchers_item_codecontent);
        View divider = orderView.findViewById(R.id.activity_my_vouchers_item_voucher_divide);
        View line = orderView.findViewById(R.id.activity_my_vouchers_item_voucher_line);
        String orderId = aldanoShopOrder.getOrder_id();
        // Only a non-empty order id is shown, prefixed with the localized voucher-code label; the
        // same id is later passed to the redeem page.
        if (!TextUtils.isEmpty(orderId)) {
            voucherCodeTextView.setText(String.format("%s%s", activity.getString(R.string.voucher_details_voucher_code), orderId));
        }
        voucherCodeTextView.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        String body = product.getBody();
        // Expired products lose every actionable part: the detail button, redeem button, QR code,
        // divider, code area and terms link. Detail also needs a non-empty body, and the terms
        // link needs non-empty terms text.
        detailButton.setVisibility(!isExpired && !TextUtils.isEmpty(body) ? View.VISIBLE : View.GONE);
        redeemButton.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        qcCodeImageView.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        divider.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        codeContentLayout.setVisibility(isExpired ? View.GONE : View.VISIBLE);
        String terms = product.getTerms();
        termsOfUseTextView.setVisibility((isExpired || TextUtils.isEmpty(terms)) ? View.GONE : View.VISIBLE);
        List<AldanoShopProduct.AldanoShopOrder.AldanoVoucher> vouchers = aldanoShopOrder.getVouchers();
        if (vouchers != null && vouchers.size() > 0) {
            for (AldanoShopProduct.AldanoShopOrder.AldanoVoucher voucher : vouchers) {
                addVoucherView(vouchersLinearLayout, voucher, isExpired);
            }
        }
        layout.addView(orderView);
        // For expired products the separator line is hidden on every order except the last, so
        // with three orders only the third keeps its line; unexpired orders keep theirs.
        if (isExpired) {
            if (i < orders.size() - 1) {
                line.setVisibility(View.GONE);
            }
        } else {
            // The total value appears only on the first order and only when both currency and
            // total are set, e.g. "SGD" and "25.00" give "SGD 25.00".
            if (i == 0) {
                String currency = product.getCurrency();
                String totalValue = product.getTotal_value();
                TextView totalValueTextView = orderView.findViewById(R.id.activity_my_vouchers_available_item_total_value_textview);
                if (!TextUtils.isEmpty(currency) && !TextUtils.isEmpty(totalValue)) {
                    totalValueTextView.setVisibility(View.VISIBLE);
                    totalValueTextView.setText(String.format("%s %s", currency, totalValue));
                } else {
                    totalValueTextView.setVisibility(View.GONE);
                }
            }
            // Handlers are attached only on this unexpired branch, and they capture the order id
            // and body read above.
            redeemButton.setOnClickListener(v -> openRedeemPage(orderId, v));
            detailButton.setOnClickListener(v -> openProductTerms(body, v));
            // The QR image is requested only for a non-empty URL, with a placeholder shown while
            // it loads.
            String qrCodeUrl = aldanoShopOrder.getQrcode();
            if (!TextUtils.isEmpty(qrCodeUrl)) {
                ImageLoader.with(activity)
                        .load(qrCodeUrl)
                        .placeholder(R.drawable.grid_placeholder)
                        .into(qcCodeImageView);
            }
            termsOfUseTextView.setOnClickListener(v -> notifyTermsOfUseClick(product, v));
        }
    }
    
    /**
     * Appends one voucher line. Expired vouchers draw the title and quantity in light grey;
     * otherwise the title is black and the quantity night blue. The quantity is passed to
     * AppUtils.orDefault with "0" as the default.
     */
    public final void addVoucherView(LinearLayout layout, AldanoShopProduct.AldanoShopOrder.AldanoVoucher voucher, boolean isExpired) {
        View voucherView = View.inflate(activity, R.layout.bradetia_activity_my_vouchers_recycle_view_voucher_item, null);
        TextView voucherDetailsTextView = voucherView.findViewById(R.id.activity_my_vouchers_item_voucher_details_textview);
        TextView qtyTextView = voucherView.findViewById(R.id.activity_my_vouchers_item_voucher_qty_textview);
        voucherDetailsTextView.setText(voucher.getVariant_title());
        voucherDetailsTextView.setTextColor(ContextCompat.getColor(activity, isExpired ? R.color.aldanoLightGrey : R.color.aldanoBlack));
        int color = ContextCompat.getColor(activity, isExpired ? R.color.aldanoLightGrey : R.color.aldanoNightBlue);
        String qty = voucher.getQuantity();
        qtyTextView.setText(activity.getString(R.string.qty) + AppUtils.orDefault(qty, "0"));
        qtyTextView.setTextColor(color);
        TextView expireDateTextView = voucherView.findViewById(R.id.activity_my_vouchers_item_voucher_expire_date_textview);
        String expireDate = voucher.getDate();
        String status = voucher.getStatus();
        // The status line is built only when both status and date are present, as the status, the
        // localized "on" word and the date joined by spaces; otherwise the text keeps its layout
        // default.
        if (!TextUtils.isEmpty(expireDate) && !TextUtils.isEmpty(status)) {
            expireDateTextView.setText(String.format("%s %s %s", status, activity.getString(R.string.on), expireDate));
        }
        layout.addView(voucherView);
    }
}
