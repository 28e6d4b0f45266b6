/*
 * Feeds redeemable vendor orders into a recycler list built on BaseRecycleAdapter, with two
 * registered view types: order rows and one trailing load-more footer. replaceItems and
 * appendItems edit the shared vendorItems list in place, put an empty placeholder bean at its end,
 * choose loadState from the list size and call notifyDataSetChanged. getDataItemViewType sends the
 * last position to LoadingViewHolder, which reads loadState at bind time, and every other position
 * to RedeemItemViewHolder. Order rows show a month header only when the month changes, one
 * inflated row per variant and one QR view per non-null merchant code.
 */
package com.aldano.bradetia.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldano.bradetia.view.VoucherRedeemQRCodeView;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import com.aldano.bradetia.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * Lists vendor orders for redemption, grouped by month, and ends with one load-more footer row.
 * The last entry in vendorItems is always an empty placeholder bean that stands for the footer.
 */
public class VoucherOrderRedeemAdapter extends BaseRecycleAdapter<OrderListResponseBean.VendorListBean> {

    /**
     * View type key for order rows; it must differ from loadingViewType, because the constructor
     * registers one holder class per key.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    /**
     * Context used to inflate variant rows, look up strings and create QR views; set once in the
     * constructor.
     */
    public AldanoBaseActivity activity;
    /**
     * Backing list handed to setItems; replaceItems and appendItems both change this same
     * instance, and showData reads the previous entry from it to decide the month header.
     */
    public List<OrderListResponseBean.VendorListBean> vendorItems = new ArrayList<>();
    /**
     * View type key for the footer row, registered with LoadingViewHolder in the constructor and
     * returned for the last position.
     */
    public int loadingViewType = 2;
    // 0: footer hidden, 1: loading, 2: no more data
    public int  loadState = 0;

    /**
     * Registers each holder class under its type key, then binds the still empty vendorItems list.
     */
    public VoucherOrderRedeemAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        registerViewHolder(VIEW_TYPE_ITEM, this, RedeemItemViewHolder.class);
        registerViewHolder(loadingViewType, this, LoadingViewHolder.class);
        setItems(vendorItems);
    }

    /**
     * Replaces all rows with one page. The placeholder is added to the caller's list before
     * copying, so that list must be mutable and keeps the extra entry afterwards. Null or empty
     * input leaves vendorItems empty with loadState 0.
     */
    public void replaceItems(List<OrderListResponseBean.VendorListBean> items) {
        vendorItems.clear();
        if(items != null && !items.isEmpty()){
            // empty placeholder item for the load-more footer
            items.add(new OrderListResponseBean.VendorListBean());
            vendorItems.addAll(items);
            // The size counts the placeholder: 9 orders make 10 entries and keep the footer hidden
            // (0), while 8 orders make 9 entries and show the no-more-data text (2).
            if(vendorItems.size() >= 10){
                loadState = 0;
            }else {
                loadState = 2;
            }
        }else {
            loadState = 0;
        }
        setItems(vendorItems);
        notifyDataSetChanged();
    }

    /**
     * Stores the state and rebinds every row so the footer holder picks it up.
     */
    public void setLoadState(int newState) {
        loadState = newState;
        notifyDataSetChanged();
    }

    /**
     * The last position is always treated as the footer, so a real item must never sit last in
     * vendorItems. Otherwise it would be bound by LoadingViewHolder and never shown.
     */
    @Override
    public int getDataItemViewType(int position) {
        if(position == getItemCount() -1){
            return loadingViewType;
        }
        return VIEW_TYPE_ITEM;
    }

    public class RedeemItemViewHolder extends BaseViewHolder<OrderListResponseBean.VendorListBean> {
        private TextView date;
        private TextView month;
        private TextView name;
        private TextView locaiton;
        private LinearLayout parent;
        private TextView time;
        private LinearLayout qrCodeLl;

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_voucherorderredeem_item;
        }

        /**
         * Finds views once per holder. The code, bottom line, total and buy-again views are hidden
         * here and showData never shows them again, so they stay hidden whenever the holder is
         * reused.
         */
        @Override
        public void customInit(View itemView) {
            month = itemView.findViewById(R.id.voucherorder_month);
            date = itemView.findViewById(R.id.rderdetail_date);
            time = itemView.findViewById(R.id.rderdetail_time);
            name = itemView.findViewById(R.id.orderdetail_item_name);
            locaiton = itemView.findViewById(R.id.orderdetail_item_location);
            itemView.findViewById(R.id.orderdetail_item_code).setVisibility(View.GONE);
            itemView.findViewById(R.id.orderdetail_item_btmline).setVisibility(View.GONE);
            itemView.findViewById(R.id.orderdetail_item_total).setVisibility(View.GONE);
            parent = itemView.findViewById(R.id.orderdetail_item_vparent);
            qrCodeLl = itemView.findViewById(R.id.orderdetail_item_qrcode_ll);
            itemView.findViewById(R.id.order_detail_buy_again).setVisibility(View.GONE);

        }

        @Override
        public void showData(int position, OrderListResponseBean.VendorListBean item) {
            String mon = item.getDisplay_month();
            // The header shows at position 0 and wherever the month differs from the previous
            // entry, so months A, A, B give visible, hidden, visible. This relies on same-month
            // orders being adjacent; TextUtils.equals also counts two null months as equal.
            if (position != 0) {
                String lastMon = getVendorItems().get(position - 1).getDisplay_month();
                month.setVisibility(TextUtils.equals(lastMon,mon) ? View.GONE : View.VISIBLE);
            } else {
                month.setVisibility(View.VISIBLE);
            }
            month.setText(mon);
            date.setText(item.getDisplay_date());
            time.setText(item.getDisplay_time());
            name.setText(item.getProduct_title());
            locaiton.setText(item.getProduct_location());

            // Clears variant rows left from an earlier binding of this recycled holder; without it
            // each rebind would append another set.
            parent.removeAllViewsInLayout();
            List<OrderListResponseBean.VariantListBean> list  = item.getVariant_list();
            if(list != null){
                for(OrderListResponseBean.VariantListBean childItem : list){
                    // Inflated without a parent, then attached by parent.addView below.
                    View view = View.inflate(activity, R.layout.bradetia_orderdetail_vendorlist_variantitem, null);
                    TextView title = view.findViewById(R.id.orderdetail_item_vendoritem_title);
                    TextView price = view.findViewById(R.id.orderdetail_item_vendoritem_price);
                    TextView code = view.findViewById(R.id.orderdetail_item_vendoritem_code);
                    TextView qty = view.findViewById(R.id.orderdetail_item_vendoritem_qty);
                    title.setText(childItem.getVariant_name());
                    price.setVisibility(View.GONE);
                    code.setVisibility(View.VISIBLE);
                    // Shows the localized voucher code label, a colon and the code.
                    code.setText(activity.getString(R.string.voucher_code)+ ": " + childItem.getVoucher_code());
                    qty.setText(childItem.getVariant_quantity());
                    parent.addView(view);
                }
            }

            // When the list is null or empty, the QR container is cleared and hidden, so nothing
            // from an earlier binding of this holder remains.
            List<OrderListResponseBean.MerchantCode> codeList = item.getMerchant_code_list();
            if(codeList != null && !codeList.isEmpty()){
                showQrCodes(qrCodeLl,codeList);
            } else {
                qrCodeLl.removeAllViews();
                qrCodeLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one QR view per non-null code. On null or empty input it returns without touching ll,
     * so callers must hide the container themselves, as showData does.
     */
    public final void showQrCodes(LinearLayout ll, List<OrderListResponseBean.MerchantCode> list){
        if(list == null || list.isEmpty()){
            return;
        }
        ll.setVisibility(View.VISIBLE);
        // Clears QR views from a previous binding before adding the new set.
        ll.removeAllViews();
        for(OrderListResponseBean.MerchantCode code : list){
            // Null entries are skipped, so fewer QR views than list entries can appear.
            if(code != null){
                VoucherRedeemQRCodeView qrCodeView = new VoucherRedeemQRCodeView(activity);
                // The container is passed to showQRCode; this method adds no view itself. The
                // label is the localized merchant code text, a colon and the code.
                qrCodeView.showQRCode(String.format("%s: %s",activity.getString(R.string.merchant_code),code.getCode()),code.getQr_code_url(),ll);
                // Text size and typeface are applied after showQRCode has run.
                qrCodeView.setQRTvTextSize(11);
                qrCodeView.setQRTvTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Raw BaseViewHolder: the bound item is the empty placeholder bean and is ignored.
     */
    public class LoadingViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;
        public TextView textView;

        @Override
        public void customInit(View itemView) {
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_progressbar);
            // Indeterminate, since no loading progress value is tracked.
            progressBar.setIndeterminate(true);

            textView = (TextView) itemView.findViewById(R.id.load_more_textview);
            AppUtils.setTypefaceForViews(itemView.getContext(), AldanoConstant.DEFAULT_FONT, textView);
        }

        /**
         * State 0 makes the whole footer invisible but keeps its space. States 1 and 2 switch
         * between the spinner and the text. They restore visibility to a footer hidden by
         * state 0.
         */
        @Override
        public void showData(int position, Object data) {
            // Values other than 0, 1 and 2 change nothing, leaving the footer as its last binding
            // set it.
            if (loadState == 0) {
                mCurrentView.setVisibility(View.INVISIBLE);

            } else if (loadState == 1) {
                mCurrentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else if (loadState == 2) {
                mCurrentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.loadmore;
        }
    }


    /**
     * Adds a page after existing rows. Null or empty input only sets loadState 0 and keeps the
     * current placeholder. Otherwise vendorItems must not be empty, since get(size - 1) on an
     * empty list throws IndexOutOfBoundsException.
     */
    public void appendItems(List<OrderListResponseBean.VendorListBean> items) {
        if (null == items || items.isEmpty()) {
            loadState = 0;
        } else {
            // replace the old footer placeholder with the new page plus a new placeholder
            vendorItems.remove(vendorItems.get(vendorItems.size() - 1));
            // As in replaceItems, the caller's list gains the placeholder. Example: 10 entries (9
            // orders and a placeholder) plus 5 new orders become 9 + 5 + 1 = 15 entries, so
            // loadState becomes 0.
            items.add(new OrderListResponseBean.VendorListBean());
            vendorItems.addAll(items);
            // This is the same size rule as replaceItems, but it counts the whole accumulated list.
            // So after the first full page it effectively always hides the footer rather than
            // showing "no more data".
            if(vendorItems.size() >= 10){
                loadState = 0;
            }else {
                loadState = 2;
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Returns the live list, placeholder included, not a copy.
     */
    public List<OrderListResponseBean.VendorListBean> getVendorItems() {
        return vendorItems;
    }

    public int getLoadStateValue(){
        return loadState;
    }
}
