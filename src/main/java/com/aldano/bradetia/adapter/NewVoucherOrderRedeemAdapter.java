/*
 * Binds a paged list of redeemed voucher orders to a recycler list, with a load-more footer as the
 * last row. setVendorList replaces the data and appendVendorList adds a page. Both append a blank
 * VendorListBean as the footer placeholder and set loadState from the new size.
 * getDataItemViewType sends the last position to the footer holder, which reads loadState on every
 * bind. All other positions go to the voucher row holder, which reads the previous entry through
 * getVendorList to decide whether to repeat the month header.
 */
package com.aldano.bradetia.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldano.bradetia.view.VoucherRedeemQRCodeView;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class NewVoucherOrderRedeemAdapter extends BaseRecycleAdapter<OrderListResponseBean.VendorListBean> {

    public static final int ITEM_VIEW_TYPE = 1;
    // 0: footer hidden, 1: loading more, 2: no more data
    public int loadState = 0;
    public BaseActivity activity;
    public List<OrderListResponseBean.VendorListBean> vendorList = new ArrayList<>();

    /**
     * Footer view type; it must differ from ITEM_VIEW_TYPE so the two registered holders stay
     * apart.
     */
    public int loadingViewType = 2;

    public NewVoucherOrderRedeemAdapter(BaseActivity activity) {
        this.activity = activity;
        registerViewHolder(ITEM_VIEW_TYPE, this, RedeemItemViewHolder.class);
        registerViewHolder(loadingViewType, this, LoadingViewHolder.class);
        setItems(vendorList);
    }

    /**
     * A non-empty list gets a blank VendorListBean appended, which changes the caller's list too,
     * and that entry becomes the footer row. The size check counts it: 9 orders plus the
     * placeholder make 10, giving state 0, while 4 orders make 5, giving state 2. A null or empty
     * list leaves no rows and state 0.
     */
    public void setVendorList(List<OrderListResponseBean.VendorListBean> list) {
        vendorList.clear();
        if (list != null && !list.isEmpty()) {
            list.add(new OrderListResponseBean.VendorListBean());
            vendorList.addAll(list);
            if (vendorList.size() >= 10) {
                this.loadState = 0;
            } else {
                this.loadState = 2;
            }
        } else {
            this.loadState = 0;
        }
        setItems(vendorList);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the footer shows the new state, for example 1 while a page loads.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public class LoadingViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        public TextView textView;
        public ProgressBar progressBar;

        @Override
        public void customInit(View v) {
            progressBar = v.findViewById(R.id.load_more_progressbar);
            progressBar.setIndeterminate(true);
            textView = v.findViewById(R.id.load_more_textview);
            AppUtils.setTypefaceForViews(v.getContext(), AldanoConstant.opensansRegularFont, textView);
        }

        @Override
        public void showData(int position, Object data) {
            // State 0 hides the footer with INVISIBLE. It still takes up space, and later states
            // make mCurrentView visible again.
            mCurrentView.setVisibility(View.VISIBLE);
            if (loadState == 0) {
                mCurrentView.setVisibility(View.INVISIBLE);
            } else if (loadState == 1) {
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else if (loadState == 2) {
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.loadmore;
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        // The final position holds the placeholder added by setVendorList or appendVendorList.
        if (position == getItemCount() - 1) {
            return loadingViewType;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    public class RedeemItemViewHolder extends BaseViewHolder<OrderListResponseBean.VendorListBean> {

        private TextView month;
        private TextView date;
        private TextView time;
        private TextView name;
        private TextView locaiton;

        private LinearLayout parent;
        private LinearLayout qrCodeLl;


        @Override
        public void customInit(View v) {
            month = v.findViewById(R.id.voucherorder_month);
            date = v.findViewById(R.id.rderdetail_date);
            time = v.findViewById(R.id.rderdetail_time);
            name = v.findViewById(R.id.orderdetail_item_name);
            locaiton = v.findViewById(R.id.orderdetail_item_location);
            // The shared order-detail layout is reused, so its code, bottom line, total and
            // buy-again views are hidden here.
            v.findViewById(R.id.orderdetail_item_code).setVisibility(View.GONE);
            v.findViewById(R.id.orderdetail_item_btmline).setVisibility(View.GONE);
            v.findViewById(R.id.orderdetail_item_total).setVisibility(View.GONE);
            parent = v.findViewById(R.id.orderdetail_item_vparent);
            qrCodeLl = v.findViewById(R.id.orderdetail_item_qrcode_ll);
            v.findViewById(R.id.order_detail_buy_again).setVisibility(View.GONE);


        }

        @Override
        public void showData(int position, OrderListResponseBean.VendorListBean item) {
            String curMonth = item.getDisplay_month();
            // The month header shows only when it differs from the previous entry's month: months
            // Jan, Jan, Feb at positions 0 to 2 show it at 0 and 2 and hide it at 1.
            // TextUtils.equals treats two null months as equal, so the header stays hidden.
            if (position != 0) {
                String preMonth = getVendorList().get(position - 1).getDisplay_month();
                if (TextUtils.equals(preMonth, curMonth)) {
                    month.setVisibility(View.GONE);
                } else {
                    month.setVisibility(View.VISIBLE);
                }
            } else {
                month.setVisibility(View.VISIBLE);
            }

            month.setText(curMonth);
            date.setText(item.getDisplay_date());
            time.setText(item.getDisplay_time());
            name.setText(item.getProduct_title());
            locaiton.setText(item.getProduct_location());

            //var list
            parent.removeAllViewsInLayout();
            // parent was just emptied, so a recycled row shows only this item's variant lines; a
            // null variant list leaves it empty.
            List<OrderListResponseBean.VariantListBean> variantListBeans = item.getVariant_list();
            if (variantListBeans != null) {
                for (OrderListResponseBean.VariantListBean variantListBean : variantListBeans) {
                    View variantView = View.inflate(activity, R.layout.bradetia_orderdetail_vendorlist_variantitem, null);
                    TextView variantTitle = variantView.findViewById(R.id.orderdetail_item_vendoritem_title);
                    TextView variantPrice = variantView.findViewById(R.id.orderdetail_item_vendoritem_price);
                    TextView variantCode = variantView.findViewById(R.id.orderdetail_item_vendoritem_code);
                    TextView variantQty = variantView.findViewById(R.id.orderdetail_item_vendoritem_qty);
                    variantTitle.setText(variantListBean.getVariant_name());
                    // Price is hidden; the code line reads as the voucher_code label, a colon and
                    // the voucher code.
                    variantPrice.setVisibility(View.GONE);
                    variantCode.setVisibility(View.VISIBLE);
                    String codeString = activity.getString(R.string.voucher_code) + ": " + variantListBean.getVoucher_code();
                    variantCode.setText(codeString);
                    variantQty.setText(variantListBean.getVariant_quantity());

                    parent.addView(variantView);
                }
            }
            List<OrderListResponseBean.MerchantCode> merchantCodes = item.getMerchant_code_list();
            // qrCodeLl is cleared and hidden when there are no codes, so a recycled row does not keep
            // codes from an earlier item.
            if (merchantCodes != null && !merchantCodes.isEmpty()) {
                renderMerchantCodes(qrCodeLl, merchantCodes);
            } else {
                qrCodeLl.removeAllViews();
                qrCodeLl.setVisibility(View.GONE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_voucherorderredeem_item;
        }
    }

    /**
     * Makes qrCodeLl visible and empty, then builds a VoucherRedeemQRCodeView for each non-null
     * code. showQRCode gets the merchant_code label plus the code, and the container; text size
     * and typeface are set afterwards. A list of only nulls leaves the container visible but
     * empty. A null or empty list changes nothing, which is why showData hides the container
     * itself.
     */
    public final void renderMerchantCodes(LinearLayout qrCodeLl, List<OrderListResponseBean.MerchantCode> codeList) {
        if (codeList != null && !codeList.isEmpty()) {
            qrCodeLl.setVisibility(View.VISIBLE);
            qrCodeLl.removeAllViews();
            for (OrderListResponseBean.MerchantCode code : codeList) {
                if (code != null) {
                    final VoucherRedeemQRCodeView voucherRedeemQRCodeView = new VoucherRedeemQRCodeView(activity);
                    voucherRedeemQRCodeView.showQRCode(String.format("%s: %s", activity.getString(R.string.merchant_code), code.getCode()), code.getQr_code_url(), qrCodeLl);
                    voucherRedeemQRCodeView.setQRTvTextSize(11);
                    voucherRedeemQRCodeView.setQRTvTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    /**
     * Expects vendorList to end with a placeholder from an earlier non-empty load. That entry is
     * removed, then the page and a fresh placeholder are appended, which changes the caller's
     * list. The state follows the whole size as in setVendorList, so 10 rows plus the placeholder
     * give state 0; a null or empty page only sets state 0 and keeps the rows.
     */
    public void appendVendorList(List<OrderListResponseBean.VendorListBean> list) {
        if (list == null || list.isEmpty()) {
            this.loadState = 0;
        } else {
            // drop the old footer placeholder before appending
            vendorList.remove(vendorList.get(vendorList.size() - 1));
            list.add(new OrderListResponseBean.VendorListBean());
            vendorList.addAll(list);
            if (vendorList.size() >= 10) {
                this.loadState = 0;
            } else {
                this.loadState = 2;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, not a copy, so callers see and can change the adapter's rows.
     */
    public List<OrderListResponseBean.VendorListBean> getVendorList() {
        return vendorList;
    }


    public int getLoadState() {
        return loadState;
    }
}
