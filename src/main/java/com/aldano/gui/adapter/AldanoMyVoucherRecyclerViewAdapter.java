/*
 * Displays a user's vouchers in one RecyclerView list whose rows are section headers, product rows
 * or a single empty-state row, all built from AldanoShopProduct items. getDataItemViewType picks
 * each row's kind, and the constructor maps those kinds to holder classes in the base adapter.
 * ProductViewHolder fills a product row and then nests one inflated view per order, and per
 * voucher inside each order, through setVoucherItemViewModel and setVoucherVarientItemViewModel.
 * Taps on terms, buy more, book now and the empty-state link go to the single listener set through
 * addMyVoucherListInnerViewClickListener. Redeem and order-detail taps open activities directly.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoShopProductTermsActivity;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoCityBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.bean.response.AldanoShopProduct;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;

import java.util.List;

/**
 * Adapter for the voucher list, which mixes three row kinds: section headers, voucher rows, and a
 * single "all empty" placeholder. The row kind is read from each AldanoShopProduct, not from a
 * separate list.
 */
public class AldanoMyVoucherRecyclerViewAdapter extends BaseRecycleAdapter<AldanoShopProduct> {

    /**
     * View-type keys; each value must match what getDataItemViewType returns and what the
     * constructor registers.
     */
    private final int SECTION_TYPE = 0;

    private final int VOUCHER_TYPE = 1;

    private final int EMPTY_TYPE = 2;

    /**
     * Supplies fonts, colors, strings, the layout inflater and the city cache, and starts the
     * redeem and terms activities; package-private so AldanoVoucherRedeemClickListener can reach
     * it.
     */
    AldanoBaseActivity activity;

    public AldanoMyVoucherRecyclerViewAdapter(AldanoBaseActivity activity) {
        super();
        this.activity = activity;
        // Registers one holder class per view type with the base adapter, so the three returned
        // type values each resolve to a layout and binder.
        setViewHolderClass(SECTION_TYPE,this,SectionViewHolder.class);
        setViewHolderClass(VOUCHER_TYPE,this,ProductViewHolder.class);
        setViewHolderClass(EMPTY_TYPE,this,EmptyViewHolder.class);
    }

    /**
     * Section items share the section flag, and a section whose title equals
     * "my_voucher_all_empty" is turned into the empty-state row instead of a header. Example:
     * isSection true with title "Expired" gives SECTION_TYPE (0), and isSection false gives
     * VOUCHER_TYPE (1).
     */
    @Override
    protected int getDataItemViewType(int position) {
        AldanoShopProduct aldanoShopProduct = getDataItem(position);
        if (aldanoShopProduct.isSection()){
            if (TextUtils.equals("my_voucher_all_empty",aldanoShopProduct.getSectionTitle())){
                return EMPTY_TYPE;
            }else{
                return SECTION_TYPE;
            }
        } else{
            return VOUCHER_TYPE;
        }
    }

    /**
     * Header row that shows the item's section title in bold.
     */
    public class SectionViewHolder extends BaseViewHolder<AldanoShopProduct> {

        TextView sectionView;

        @Override
        public int createLayoutXml() {
            return R.layout.activity_my_vouchers_recycle_view_section;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            sectionView = (TextView) view.findViewById(R.id.activity_my_vouchers_recycle_view_section_textview);
            AldanoUtils.applyFont(activity,sectionView,R.font.opensans_bold);
        }

        @Override
        public void showData(int position, AldanoShopProduct aldanoShopProduct) {
            String sectionTitleString = aldanoShopProduct.getSectionTitle();
            // An empty title leaves whatever text the reused view already holds.
            if (!TextUtils.isEmpty(sectionTitleString)) {
                sectionView.setText(sectionTitleString);
            }
        }
    }

    /**
     * Binds one product row and forwards its three button taps, resolving the product again from
     * the stored position at click time.
     */
    public class ProductViewHolder extends BaseViewHolder<AldanoShopProduct> implements View.OnClickListener {

        private TextView nameTv;

        private TextView valueTv;

        private TextView termsofuserTv;

        private Button buyMoreButton;

        private Button bookNowButton;

        private LinearLayout ordersLinearLayout;

        /**
         * Adapter position captured in showData so onClick can look the item up again.
         */
        private int position;

        @Override
        public int createLayoutXml() {
            return R.layout.activity_my_vouchers_recycle_view_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            nameTv = (TextView) view.findViewById(R.id.activity_my_vouchers_available_item_name_textview);
            valueTv = (TextView) view.findViewById(R.id.activity_my_vouchers_available_item_total_value_textview);
            termsofuserTv = (TextView) view.findViewById(R.id.activity_my_vouchers_available_item_terms_of_use_textview);
            // Sets the paint's flags to the underline flag alone, replacing any flags the paint
            // already had.
            termsofuserTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            AldanoUtils.applyFont(activity,termsofuserTv,R.font.opensans_regular);
            termsofuserTv.setOnClickListener(this);
            ordersLinearLayout = (LinearLayout) view.findViewById(R.id.activity_my_vouchers_available_item_orders_linearlayout);
            buyMoreButton = (Button)view.findViewById(R.id.activity_my_vouchers_available_item_buy_more_button);
            buyMoreButton.setOnClickListener(this);
            bookNowButton = (Button)view.findViewById(R.id.activity_my_vouchers_available_item_book_now_button);

            AldanoUtils.applyFont(activity,R.font.opensans_bold,nameTv,valueTv);
            AldanoUtils.applyFont(activity,R.font.opensans_semibold,buyMoreButton,bookNowButton);

            bookNowButton.setOnClickListener(this);
        }

        @Override
        public void showData(int position, AldanoShopProduct aldanoShopProduct) {
            this.position = position;
            String title = aldanoShopProduct.getTitle();
            boolean isExpired = aldanoShopProduct.isExpired();
            boolean isEmptyTitle = TextUtils.isEmpty(title);

            // Expired products are drawn in middle gray. Otherwise the name is black and the price
            // blue.
            int nameValueColor = ContextCompat.getColor(activity,isExpired?R.color.aldanoMiddleGray:R.color.aldanoBlack);
            nameTv.setText(title);
            nameTv.setVisibility(isEmptyTitle?View.GONE:View.VISIBLE);
            nameTv.setTextColor(nameValueColor);

            String currencyString = aldanoShopProduct.getCurrency();
            String priceString = aldanoShopProduct.getTotal_value();
            boolean isEmptyCurrency = TextUtils.isEmpty(currencyString);
            // The price shows only when both currency and title are present, as currency followed
            // directly by total value, e.g. "$" and "25" give "$25". INVISIBLE rather than GONE
            // keeps its space in the layout.
            if (!isEmptyCurrency&&!isEmptyTitle){
                valueTv.setVisibility(View.VISIBLE);
                valueTv.setText(currencyString+priceString);
                int priceColor = ContextCompat.getColor(activity,isExpired?R.color.aldanoMiddleGray:R.color.aldanoBlue);
                valueTv.setTextColor(priceColor);
            }else{
                valueTv.setVisibility(View.INVISIBLE);
            }
            buyMoreButton.setVisibility(isExpired?View.GONE:View.VISIBLE);
            String restaurantIdString = aldanoShopProduct.getRestaurant_uid();
            boolean isEmptyRestaurantId = TextUtils.isEmpty(restaurantIdString);
            // Book now also needs a restaurant id, so it hides when the product is expired or has
            // no restaurant id.
            bookNowButton.setVisibility(isExpired||isEmptyRestaurantId?View.GONE:View.VISIBLE);
            // Holders are reused, so the nested order views from the previous bind must be cleared
            // before new ones are appended.
            ordersLinearLayout.removeAllViews();
            List<AldanoShopProduct.AldanoShopOrder> aldanoShopOrderList = aldanoShopProduct.getOrders();
            if (aldanoShopOrderList != null && aldanoShopOrderList.size() > 0) {
                for (AldanoShopProduct.AldanoShopOrder aldanoShopOrder:aldanoShopOrderList) {
                    // Inflated without a parent; setVoucherItemViewModel fills it and appends it
                    // to ordersLinearLayout.
                    View VoucherItemView = activity.getAldanoBaseLayoutInflater().inflate(R.layout.activity_my_vouchers_recycle_view_order_item,null);
                    setVoucherItemViewModel(ordersLinearLayout,VoucherItemView,aldanoShopOrder,aldanoShopProduct,isExpired);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Guards against a stored position that no longer exists because the data shrank after
            // binding.
            if (getDataItemCount() > position) {
                AldanoShopProduct aldanoShopProduct = getDataItem(position);
                final int resId = view.getId();

                switch (resId) {
                    case R.id.activity_my_vouchers_available_item_terms_of_use_textview:

                        // Each callback is skipped when no listener has been set.
                        if (itemClick != null) {
                            itemClick.onTermsOfUseClick(aldanoShopProduct);
                        }
                        break;
                    case R.id.activity_my_vouchers_available_item_buy_more_button:
                        if (itemClick != null) {
                            itemClick.onBuyMoreButtonClick(aldanoShopProduct);
                        }
                        break;
                    case R.id.activity_my_vouchers_available_item_book_now_button:
                        if (itemClick != null) {
                            itemClick.onBookNowButtonClick(aldanoShopProduct);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }


    /**
     * Empty-state row; its "go shop" text reports a tap to the listener and it binds no item data.
     */
    public class EmptyViewHolder extends BaseViewHolder<AldanoShopProduct> implements View.OnClickListener {

        @Override
        public int createLayoutXml() {
            return R.layout.activity_my_vouchers_recycle_view_empty_item;
        }

        @Override
        protected void customInit(View view) {
            super.customInit(view);
            TextView emptytextView = (TextView) view.findViewById(R.id.activity_my_vouchers_recycle_view_empty_tip_textview);
            TextView goShoptextView = (TextView) view.findViewById(R.id.activity_my_vouchers_recycle_view_empty_go_shop_textview);
            AldanoUtils.applyFont(activity,emptytextView,R.font.opensans_semibold);
            AldanoUtils.applyFont(activity,goShoptextView,R.font.opensans_semibold);
            goShoptextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClick != null){
                itemClick.onEmptyGoShopActivityClick();
            }
        }

        @Override
        public void showData(int position, AldanoShopProduct data) {
        }
    }

    /**
     * Callbacks the hosting screen implements for row taps; redeem and order-detail taps are
     * handled inside the adapter instead.
     */
    public interface AldanoMyVoucherListInnerViewClick {
        void onTermsOfUseClick(AldanoShopProduct aldanoShopProduct);

        void onBuyMoreButtonClick(AldanoShopProduct aldanoShopProduct);

        void onBookNowButtonClick(AldanoShopProduct aldanoShopProduct);

        void onEmptyGoShopActivityClick();
    }

    /**
     * One listener at a time; a later call to the setter replaces it, and null disables all four
     * callbacks.
     */
    private AldanoMyVoucherListInnerViewClick itemClick;


    public void addMyVoucherListInnerViewClickListener(AldanoMyVoucherListInnerViewClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Fills one freshly inflated order view with its voucher code, redeem button, terms button, QR
     * image and nested voucher lines, then appends it to the container. The expired flag hides the
     * redeem button and QR image and grays the code text.
     */
    private void setVoucherItemViewModel(LinearLayout contanerLinearLayout,  View voucherItemView, AldanoShopProduct.AldanoShopOrder aldanoShopOrder, AldanoShopProduct aldanoShopProduct, boolean isExpired) {

        TextView voucherCodeTextView = (TextView) voucherItemView.findViewById(R.id.activity_my_vouchers_item_voucher_code_textview);

        final String orderIdString = aldanoShopOrder.getOrder_id();
        // The code label is only written when an order id exists, so the view keeps its layout
        // text otherwise.
        if (!TextUtils.isEmpty(orderIdString)) {
            voucherCodeTextView.setText(activity.getString(R.string.voucher_details_voucher_code) + orderIdString);
            int idExpiredColor = ContextCompat.getColor(activity,isExpired?R.color.aldanoMiddleGray:R.color.aldanoBlack);
            voucherCodeTextView.setTextColor(idExpiredColor);
        }

        Button voucherRedeemButton = (Button) voucherItemView.findViewById(R.id.activity_my_vouchers_item_redeem_button);
        voucherRedeemButton.setVisibility(isExpired?View.GONE:View.VISIBLE);
        AldanoUtils.applyFont(activity,voucherRedeemButton,R.font.opensans_semibold);
        voucherRedeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redeem URL is built at tap time from the cached current city. Its
                // voucher_redeem_url plus "?voucherCode=" and the order id is used, e.g. order
                // "A17" gives that base followed by "?voucherCode=A17". With no cached city info,
                // or an empty base URL, a fixed fallback address takes the same query.
                String redeemUrl;
                String cityCodeOfCache = activity.getAldanoCityCache().getCityCode();
                String cityInfoOfCache = activity.getAldanoCityCache().getCityInfoWithCityCode(cityCodeOfCache);

                if (cityInfoOfCache != null) {
                    AldanoCityBean cityBean = JsonUtils.fromJson(cityInfoOfCache, AldanoCityBean.class);
                    String redeemBaseUrl = cityBean.getVoucher_redeem_url();

                    if (!TextUtils.isEmpty(redeemBaseUrl)) {
                        redeemUrl = redeemBaseUrl + String.format("?voucherCode=%s", orderIdString);
                    } else {
                        redeemUrl = String.format("https://redeem.example/?voucherCode=%s", orderIdString);
                    }

                } else {
                    redeemUrl = String.format("https://redeem.example/?voucherCode=%s", orderIdString);
                }

                Intent intent = new Intent(activity, AldanoWebViewActivity.class);
                AldanoShareBean bean = new AldanoShareBean();
                bean.setShareURLString(redeemUrl);
                bean.setShareContentTitleString(activity.getString(R.string.my_vouchers_redeem));
                intent.putExtra("share_bean", bean);
                intent.putExtra("source", "my_vouchers");
                // NEW_TASK is added to the intent even though the activity itself starts it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        View termsOfButton = voucherItemView.findViewById(R.id.activity_my_vouchers_item_detail_button);
        // The terms button is shown only when the product has a body, and that body is handed to
        // the terms screen under "extran_content".
        final String bodyString = aldanoShopProduct.getBody();
        termsOfButton.setVisibility(TextUtils.isEmpty(bodyString)?View.GONE:View.VISIBLE);
        termsOfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AldanoShopProductTermsActivity.class);
                intent.putExtra("extran_content",bodyString);
                activity.startActivity(intent);
            }
        });

        ImageView qrcodeImageView = (ImageView) voucherItemView.findViewById(R.id.activity_my_vouchers_item_qc_code_imageview);
        // When not expired but lacking a QR string, the image stays visible with nothing loaded;
        // otherwise the placeholder shows until the image arrives.
        if (isExpired){
            qrcodeImageView.setVisibility(View.GONE);
        }else{
            qrcodeImageView.setVisibility(View.VISIBLE);
            String qrcodeString = aldanoShopOrder.getQrcode();
            if (!TextUtils.isEmpty(qrcodeString)){
                ImageLoader.with(activity).load(qrcodeString).placeholder(R.drawable.grid_placeholder).into(qrcodeImageView);
            }
        }

        LinearLayout vouchersLinearLayout = (LinearLayout) voucherItemView.findViewById(R.id.activity_my_vouchers_item_vouchers_linearlayout);
        List<AldanoShopProduct.AldanoShopOrder.AldanoVoucher> vouchers = aldanoShopOrder.getVouchers();
        if (vouchers != null && vouchers.size() > 0) {
            for (AldanoShopProduct.AldanoShopOrder.AldanoVoucher voucher : vouchers) {
                // Each voucher line is inflated without a parent and appended to the order's
                // vouchers layout by setVoucherVarientItemViewModel.
                View voucherVarientItemView = activity.getAldanoBaseLayoutInflater().inflate(R.layout.activity_my_vouchers_recycle_view_voucher_item, null);
                setVoucherVarientItemViewModel(vouchersLinearLayout,voucherVarientItemView, voucher, isExpired);
            }
        }

        // Appended only after all nested voucher lines are added, so the order view is complete
        // when it enters the row.
        contanerLinearLayout.addView(voucherItemView);
    }

    /**
     * Fills one voucher line and appends it to the container. The detail text is quantity, " x "
     * and variant title, e.g. "2" and "Lunch" give "2 x Lunch", drawn gray when expired and blue
     * otherwise.
     */
    private void setVoucherVarientItemViewModel(LinearLayout contanerLinearLayout,View voucherVarientItemView, AldanoShopProduct.AldanoShopOrder.AldanoVoucher aldanoVoucher,boolean isExpired) {
        TextView voucherDetailsTextView = (TextView) voucherVarientItemView.findViewById(R.id.activity_my_vouchers_item_voucher_details_textview);
        AldanoUtils.applyFont(activity,voucherDetailsTextView,R.font.opensans_bold);

        String quntity = aldanoVoucher.getQuantity();
        String varientTitle = aldanoVoucher.getVariant_title();
        boolean isEmptyQuntity = TextUtils.isEmpty(quntity);
        boolean isEmptyVarientTitle = TextUtils.isEmpty(varientTitle);

        if (!isEmptyQuntity && !isEmptyVarientTitle) {
            String voucherDetailString = quntity + " x " + varientTitle;
            int voucherDetailColor = ContextCompat.getColor(activity,isExpired?R.color.aldanoMiddleGray:R.color.aldanoBlue);
            voucherDetailsTextView.setText(voucherDetailString);
            voucherDetailsTextView.setTextColor(voucherDetailColor);
        }

        TextView voucherExpiredDateTextView = (TextView) voucherVarientItemView.findViewById(R.id.activity_my_vouchers_item_voucher_expire_date_textview);
        AldanoUtils.applyFont(activity,voucherExpiredDateTextView,R.font.opensans_regular);

        String expirtedDateString = aldanoVoucher.getDate();
        String statusString = aldanoVoucher.getStatus();
        boolean isEmptyDate = TextUtils.isEmpty(expirtedDateString);
        boolean isEmptyStatus = TextUtils.isEmpty(statusString);
        // Status and date are joined with no separator and shown only when both are non-empty.
        // Otherwise the layout's own text stays.
        if (!isEmptyDate && !isEmptyStatus) {
            String expiredDateValue = statusString + expirtedDateString;
            voucherExpiredDateTextView.setText(expiredDateValue);
        }

        contanerLinearLayout.addView(voucherVarientItemView);
    }
}
