/*
 * Fills the horizontal voucher strip inside one restaurant search row. The row's holder calls bind
 * with its position and restaurant; each voucher view reads them back when it renders so it can
 * report an exposure, and the row's click handler reads them through getRestaurant and
 * getPosition. Each voucher shows its name, a date line and the current price. When the compare-at
 * price is higher, it also shows a struck-through original price and a percent discount.
 */
package com.aldano.bizsearch.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import app.booking.AldanoCommonUtils;

import com.aldano.bizsearch.fragment.AldanoNewSearchResultDealsFragment;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.config.R;

import app.util.NumberUtils;
import app.util.LogUtils;

@SuppressWarnings("all")
public class AldanoDealsSearchResultVoucherAdapter
        extends BaseRecycleAdapter<AldanoDeliveryListBean.ResBean.VouchersBean> {

    /**
     * Row position and restaurant from the last bind; every voucher in the strip shares them, and
     * they are overwritten when the holder shows another row.
     */
    public int position;
    public AldanoDeliveryListBean.ResBean restaurant;

    public AldanoNewSearchResultDealsFragment fragment;

    public AldanoDealsSearchResultVoucherAdapter(AldanoNewSearchResultDealsFragment fragment) {
        this.fragment = fragment;
        // Single view type 0, matching getDataItemViewType.
        registerViewHolder(0, this, VoucherViewHolder.class);
    }

    public void bind(int position, AldanoDeliveryListBean.ResBean restaurant) {
        this.position = position;
        this.restaurant = restaurant;
    }

    public static AldanoNewSearchResultDealsFragment getFragment(AldanoDealsSearchResultVoucherAdapter adapter) {
        return adapter.fragment;
    }

    public static AldanoDeliveryListBean.ResBean getRestaurantOf(AldanoDealsSearchResultVoucherAdapter adapter) {
        return adapter.restaurant;
    }

    public static int getPositionOf(AldanoDealsSearchResultVoucherAdapter adapter) {
        return adapter.position;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class VoucherViewHolder extends BaseViewHolder<AldanoDeliveryListBean.ResBean.VouchersBean> {

        private TextView voucherName;
        private TextView voucherDiscount;
        private TextView voucherDate;
        private TextView currentPrice;
        private TextView originalPrice;

        private VoucherViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_search_result_deals_voucher_item_layout;
        }

        @Override
        public void customInit(View baseLayout) {
            super.customInit(baseLayout);
            voucherName = baseLayout.findViewById(R.id.deals_search_result_voucher_name);
            voucherDiscount = baseLayout.findViewById(R.id.deals_search_result_voucher_discount);
            voucherDate = baseLayout.findViewById(R.id.deals_search_result_voucher_date);
            currentPrice = baseLayout.findViewById(R.id.deals_search_result_voucher_current_price);
            originalPrice = baseLayout.findViewById(R.id.deals_search_result_voucher_original_price);
        }

        @Override
        public void showData(int position, AldanoDeliveryListBean.ResBean.VouchersBean vouchersBean) {
            voucherName.setText(vouchersBean.getVariant_option_1());
            // The date line joins option 2 and option 3 with a single space.
            voucherDate.setText(String.format("%s %s",
                    vouchersBean.getVariant_option_2(), vouchersBean.getVariant_option_3()));
            String type = vouchersBean.getProduct_type();
            // Aldano Dollars and CD vouchers show only the amount plus the currency code, such as
            // "50 SGD", with no symbol and no discount.
            if (!"Aldano Dollars".equalsIgnoreCase(type) && !"CDVoucher".equalsIgnoreCase(type)) {
                // Unknown currency codes give an empty symbol, so the price is shown without one.
                String cur = getCurrencySymbol(vouchersBean);
                try {
                    // Prices are given in cents
                    float cp = NumberUtils.parseFloat(vouchersBean.getCompare_at_price()) / 100F;
                    float p = NumberUtils.parseFloat(vouchersBean.getPrice()) / 100F;
                    String pStr = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat,
                            cur, NumberUtils.valueToString(p));
                    currentPrice.setText(String.format("%s%s", cur, pStr));
                    // Discount and original price appear only when the compare-at price exceeds
                    // the price; INVISIBLE rather than GONE keeps their layout space.
                    if (cp > p) {
                        voucherDiscount.setVisibility(View.VISIBLE);
                        originalPrice.setVisibility(View.VISIBLE);
                        // The discount is truncated to a whole percent: compare-at 2000 and price
                        // 1500 cents become 20.0 and 15.0, so 100 - 75 = 25 and the text is
                        // "-25%".
                        voucherDiscount.setText(String.format("-%d%%", (int) (100F - p / cp * 100F)));
                        String cpStr = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat,
                                cur, NumberUtils.valueToString(cp));
                        originalPrice.setText(String.format("%s%s", cur, cpStr));
                        originalPrice.getPaint()
                                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        voucherDiscount.setVisibility(View.INVISIBLE);
                        originalPrice.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // Any failure while parsing or formatting blanks the price and hides the
                    // discount views instead of aborting the bind.
                    LogUtils.logThrowable(e);
                    currentPrice.setText("");
                    voucherDiscount.setVisibility(View.INVISIBLE);
                    originalPrice.setVisibility(View.INVISIBLE);
                }
            } else {
                // These types never show a discount or an original price.
                voucherDiscount.setVisibility(View.INVISIBLE);
                originalPrice.setVisibility(View.INVISIBLE);

                try {
                    float p = NumberUtils.parseFloat(vouchersBean.getPrice()) / 100F;
                    currentPrice.setText(String.format("%s %s",
                            AldanoCommonUtils.priceFormatOptional.format(p),
                            vouchersBean.getLocal_currency()));
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
            // Reported once for each voucher view bound, with the row's 1-based position, this
            // voucher's index and false.
            fragment.trackSearchEvent("Search_Expose",
                    getRestaurantOf(AldanoDealsSearchResultVoucherAdapter.this),
                    getPositionOf(AldanoDealsSearchResultVoucherAdapter.this) + 1,
                    position, false);
        }

        /**
         * SGD and HKD share "$"; codes are compared in any letter case.
         */
        private String getCurrencySymbol(AldanoDeliveryListBean.ResBean.VouchersBean vouchersBean) {
            String curCode = vouchersBean.getLocal_currency();
            String cur = "";
            if ("SGD".equalsIgnoreCase(curCode) || "HKD".equalsIgnoreCase(curCode)) {
                cur = "$";
            } else if ("IDR".equalsIgnoreCase(curCode)) {
                cur = "Rp";
            } else if ("THB".equalsIgnoreCase(curCode)) {
                cur = "฿";
            }else if ("CNY".equalsIgnoreCase(curCode)) {
                cur = "￥";
            }
            return cur;
        }
    }

    /**
     * Instance getters used by the row's click handler; they return the same fields as the static
     * accessors above.
     */
    public AldanoDeliveryListBean.ResBean getRestaurant() {
        return restaurant;
    }

    public int getPosition() {
        return position;
    }
}
