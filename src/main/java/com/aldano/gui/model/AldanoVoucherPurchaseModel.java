/*
 * Holds two helpers for voucher purchase: one formats a discount percentage from two price
 * strings, and one decides from the cached login data whether the user has no orders. Both catch
 * NumberFormatException: the discount then falls back to "", and the order check returns true.
 */
package com.aldano.gui.model;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.cache.AldanoUserLoginCache;

import java.text.DecimalFormat;

public class AldanoVoucherPurchaseModel {
    private Context context;

    public AldanoVoucherPurchaseModel(Context context) {
        this.context = context;
    }

    public String calculateVoucherDiscount(String originalValue, String finalValue) {
        try {
            if (!TextUtils.isEmpty(originalValue) && !TextUtils.isEmpty(finalValue)) {
                Float voucherOriginalPrice = Float.valueOf(originalValue);
                Float voucherFinalPrice = Float.valueOf(finalValue);

                // Example: original "20" and final "15" give (1 − 0.75) × 100 = 25, formatted as
                // "-25%". The ###.## pattern keeps at most two decimals, so 33.333 becomes
                // "33.33".
                float voucherDiscount = (1 - voucherFinalPrice / voucherOriginalPrice) * 100;

                DecimalFormat df = new DecimalFormat("###.##");

                String discountString = df.format(voucherDiscount);

                return "-" + discountString + "%";
            } else {
                return "";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean isUserEmptyVoucher() {
        try {
            AldanoUserLoginCache loginCache = AldanoUserLoginCache.getInstance(context);
            // A null or non-numeric order count makes valueOf throw NumberFormatException, which
            // is treated as no orders.
            int orders = Integer.valueOf(loginCache.getTotalOrders());

            if (orders == 0){
                return true;
            }else {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return true;
        }
    }
}
