/*
 * Lists voucher variants whose quantities the user can raise or lower, plus notice rows. The view
 * type of each row comes from the variant's own getType: type 0 draws a CardViewHolder and type 1
 * draws an EmptyViewHolder. setData replaces the shared list and stores the res object. The
 * holders read res for analytics parameters and to decide whether the QR button appears. Plus and
 * minus taps change num directly on the bound variant object, refresh the button and card
 * backgrounds, and post a refresh event, so getVariants always gives callers the counts as the
 * user last changed them.
 */
package com.aldano.bradetia.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.VoucherRedeemQrDialog;

import resources.R;

import app.analytics2.AnalyticsTracker;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ProductVariantsListAdapter extends BaseRecycleAdapter<AvaliableVouchersResponseBean.Variant> {

    /**
     * One list object, created in the constructor and given to the base adapter; setData only
     * clears and refills it.
     */
    public List<AvaliableVouchersResponseBean.Variant> variants;
    public AldanoBaseActivity activity;
    public int greyColor = Color.parseColor("#CBCDDA");
    public int orangeColor;
    /**
     * Set by setData and may be null. When it is null, the analytics parameters are empty strings
     * and the QR button is hidden.
     */
    public AvaliableVouchersResponseBean.Res res;

    public ProductVariantsListAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        variants = new ArrayList<>();
        setItems(variants);
        registerViewHolder(0, this, CardViewHolder.class);
        registerViewHolder(1, this, EmptyViewHolder.class);
        orangeColor = ContextCompat.getColor(activity, R.color.aldanoDarkOrange);
    }

    @Override
    public int getDataItemViewType(int position) {
        // The type returned here must be one of the two types registered in the constructor for
        // the row to get a holder.
        AvaliableVouchersResponseBean.Variant variant = getItem(position);
        return variant.getType();
    }

    /**
     * A null or empty data list leaves the adapter empty. res is stored even when it is null.
     */
    public void setData(List<AvaliableVouchersResponseBean.Variant> data, AvaliableVouchersResponseBean.Res res) {
        variants.clear();
        if (data != null && !data.isEmpty()) {
            variants.addAll(data);
        }
        this.res = res;
        setItems(variants);
        notifyDataSetChanged();
    }

    public class CardViewHolder extends BaseRecycleAdapter.BaseViewHolder<AvaliableVouchersResponseBean.Variant>
            implements View.OnClickListener {

        /**
         * The variant currently bound. Plus and minus change it in place, so the new count is kept
         * in the adapter's list.
         */
        private AvaliableVouchersResponseBean.Variant item;
        private TextView title;
        private TextView subtime;
        private TextView count;
        private TextView sum;
        private TextView expireTime;
        private TextView code;
        private View minus;
        private View plus;
        private View sunmi;
        private View bg;
        private View dot;
        /**
         * The highest count plus can reach, taken from the variant's quantity on each bind.
         */
        private int max;

        private CardViewHolder() {}

        @Override
        public void customInit(View view) {

            bg = view.findViewById(R.id.variantlist_itembg);
            title = view.findViewById(R.id.variantslist_title);
            subtime = view.findViewById(R.id.variantslist_subtime);
            expireTime = view.findViewById(R.id.variantslist_expire);
            count = view.findViewById(R.id.variantslist_count);
            sum = view.findViewById(R.id.variantslist_sum);
            minus = view.findViewById(R.id.variantslist_minus);
            plus = view.findViewById(R.id.variantslist_pluse);
            code = view.findViewById(R.id.variantslist_code);
            View icon = view.findViewById(R.id.variantslist_icon);
            sunmi = view.findViewById(R.id.variantslist_qr);
            dot = view.findViewById(R.id.variantslist_skudot);

            minus.setOnClickListener(this);
            plus.setOnClickListener(this);
            title.setOnClickListener(this);
            subtime.setOnClickListener(this);
            expireTime.setOnClickListener(this);
            sunmi.setOnClickListener(this);
            icon.setOnClickListener(this);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_dine_variantslist_item;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, Object> params = new HashMap<>();
            // The parameters are built on every tap, but only a QR tap adds "module", and only a
            // map with that key is sent to analytics.
            params.put("restaurantuid", res == null ? "" : res.getRestaurant_uid());
            params.put("vendor_code", res == null ? "" : res.getVendor());
            int id = v.getId();
            if (id == R.id.variantslist_minus) {
                // A minus tap at 0 or a plus tap at max leaves the count alone, but notifyState
                // still runs and posts the refresh event.
                if (item.getNum() > 0) {
                    item.setNum(item.getNum() - 1);
                    count.setText(NumberUtils.valueToString(item.getNum()));
                }
                notifyState();
            } else if (id == R.id.variantslist_pluse) {
                if (item.getNum() < max) {
                    item.setNum(item.getNum() + 1);
                    count.setText(NumberUtils.valueToString(item.getNum()));
                }
                notifyState();
            } else if (id == R.id.variantslist_qr) {
                if (res != null) {
                    // The dialog opens only when res allows order QR codes ("1") and the variant
                    // has a non-empty QR string. Any exception while showing it is logged and the
                    // tap carries on.
                    if ("1".equals(res.getShow_order_qr())) {

                        //生成qr
                        try {
                            String s = item.getQr_code();

                            if (!TextUtils.isEmpty(s)) {
                                VoucherRedeemQrDialog qrDialog = new VoucherRedeemQrDialog(getActivity());
                                qrDialog.showQrCode(s, item.getOrder_id());
                            }
                        } catch (Exception e) {
                            LogUtils.logThrowable(e);
                        }
                    }
                }

                // The analytics event is recorded for every QR tap, even when no dialog is shown.
                params.put("module", "View QR");

            } else {
                // Taps on the title, validity, expiry and icon views are passed on to the row
                // view's own click handling.
                if (mCurrentView != null) {
                    mCurrentView.performClick();
                }
            }

            if (params.containsKey("module")) {
                AnalyticsTracker.trackEvent("My_Vouchers_Variant_List_Page_Click", params);
            }
        }


        /**
         * With max 3: a count of 0 shows the disabled minus and the unchecked card, and a count of
         * 3 shows the disabled plus.
         */
        private void notifyState() {
            minus.setBackgroundResource(item.getNum() > 0 ? R.drawable.minus_circle : R.drawable.minus_circle_un);
            plus.setBackgroundResource(item.getNum() < max ? R.drawable.plus_circle : R.drawable.plus_circle_un);
            bg.setBackgroundResource(item.getNum() > 0 ? R.drawable.variantcard_checked : R.drawable.variantcard);

            // Posted on the default EventBus after every change and every bind, so subscribers
            // hear about it even when the count did not change.
            EventBus.getDefault().post(new EventBusMessageEvent("VariantListRefresh"));
        }

        @Override
        public void showData(int position, AvaliableVouchersResponseBean.Variant itemData) {
            // item is stored before the null check, so after a null bind the holder keeps a null
            // item.
            this.item = itemData;
            if (item == null) {
                return;
            }
            try {
                // If reading the quantity throws, max falls back to 0, which blocks every plus
                // tap.
                max = itemData.getQuantity();
            } catch (Exception e) {
                max = 0;
                LogUtils.logThrowable(e);
            }
            if (TextUtils.isEmpty(itemData.getVariant_name_suffix())) {
                title.setText(itemData.getVariant_name());

            } else {
                // A non-empty suffix is added in brackets, for example "Lunch [A]".
                title.setText(itemData.getVariant_name() + " [" + itemData.getVariant_name_suffix() + "]");
            }
            // The validity line is hidden only when both option2 and option3 are empty. Otherwise
            // it shows the localized valid label followed by both values.
            if (TextUtils.isEmpty(itemData.getOption3()) && TextUtils.isEmpty(itemData.getOption2())) {
                subtime.setVisibility(View.GONE);
            } else {
                subtime.setVisibility(View.VISIBLE);
                subtime.setText(String.format("%s: %s %s", getActivity().getString(R.string.valid),
                        itemData.getOption2(), itemData.getOption3()));
            }

            // Shows the total after a slash, so a quantity of 3 reads "/3" next to the current
            // count.
            sum.setText(String.format(Locale.getDefault(), "/%d", itemData.getQuantity()));
            count.setText(NumberUtils.valueToString(itemData.getNum()));
            expireTime.setText(getActivity().getString(R.string.eexpires_on, itemData.getDate_display()));
            // Expired vouchers show the expiry date in grey and others in dark orange.
            expireTime.setTextColor(itemData.isIs_Expiry() ? greyColor : orangeColor);
            code.setText(String.format("%s: %s", getActivity().getString(R.string.voucher_code), AppUtils.orDefault(itemData.getOrder_id(), "")));
            if (res != null) {
                sunmi.setVisibility("1".equals(res.getShow_order_qr()) ? View.VISIBLE : View.GONE);
            } else {
                sunmi.setVisibility(View.GONE);
            }

            String sku = this.item.getSku();

            if (TextUtils.isEmpty(sku)) {
                dot.setVisibility(View.GONE);
            } else {
                // The dot is shown only for a non-empty SKU that contains this fixed marker; every
                // other SKU hides it.
                if (sku.contains("tCV-OPV")) {
                    dot.setVisibility(View.VISIBLE);
                } else {
                    dot.setVisibility(View.GONE);
                }
            }

            // Runs at the end of each bind so the plus, minus and card backgrounds match the bound
            // count and max.
            notifyState();
        }
    }

    public class EmptyViewHolder extends BaseRecycleAdapter.BaseViewHolder<AvaliableVouchersResponseBean.Variant> {
        private TextView noticeTv;

        private EmptyViewHolder() {}

        @Override
        public void customInit(View view) {
            super.customInit(view);
            noticeTv = view.findViewById(R.id.varient_list_notice_text);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_dine_activity_variantlist_listtitle;
        }

        @Override
        public void showData(int position, AvaliableVouchersResponseBean.Variant itemData) {
            // Only the notice row at position 0 shows its text. Notice rows elsewhere use
            // INVISIBLE, so they keep their height but show nothing.
            if (position != 0) {
                noticeTv.setVisibility(View.INVISIBLE);
            } else {
                noticeTv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Returns the live list, including the counts changed by plus and minus, not a copy.
     */
    public List<AvaliableVouchersResponseBean.Variant> getVariants() {
        return variants;
    }

    private AldanoBaseActivity getActivity() {
        return activity;
    }
}
