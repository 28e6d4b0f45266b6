/*
 * Click handler for an order's redeem action that records a tracking event and then opens a web
 * view. The redeem address comes from the current city's cached voucher_redeem_url with
 * "?voucherCode=" and the order id appended, or a fixed fallback when the cache has no info or an
 * empty base. It reads the adapter's package-private activity for the city cache, strings and
 * activity start.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.bean.AldanoCityBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.utils.JsonUtils;

class AldanoVoucherRedeemClickListener implements View.OnClickListener {


    /**
     * Only the adapter's activity is used; the order id is fixed when the listener is created.
     */
    final AldanoMyVoucherRecyclerViewAdapter adapter;
    final String orderId;

    AldanoVoucherRedeemClickListener(final AldanoMyVoucherRecyclerViewAdapter adapter,
                                    final String orderId) {
        super();
        this.adapter = adapter;
        this.orderId = orderId;
    }


    @Override
    public void onClick(View v) {
        String redeemUrl;
        // The event is reported before the URL is resolved, so it is counted on every tap.
        Tracking.report("My_Voucher_Redeem_Button_Click");
        String cityCodeOfCache = adapter.activity.getAldanoCityCache().getCityCode();
        String cityInfoOfCache = adapter.activity.getAldanoCityCache().getCityInfoWithCityCode(cityCodeOfCache);

        if (cityInfoOfCache != null) {
            AldanoCityBean cityBean = JsonUtils.fromJson(cityInfoOfCache, AldanoCityBean.class);
            String redeemBaseUrl = cityBean.getVoucher_redeem_url();

            if (!(TextUtils.isEmpty(redeemBaseUrl))) {
                redeemUrl = redeemBaseUrl + String.format("?voucherCode=%s", orderId);
            } else {
                redeemUrl = String.format("https://redeem.example/?voucherCode=%s", orderId);
            }

        } else {
            redeemUrl = String.format("https://redeem.example/?voucherCode=%s", orderId);
        }

        Intent intent = new Intent(adapter.activity, AldanoWebViewActivity.class);
        AldanoShareBean bean = new AldanoShareBean();
        bean.setShareURLString(redeemUrl);
        bean.setShareContentTitleString(adapter.activity.getString(R.string.my_vouchers_redeem));
        intent.putExtra("share_bean", bean);
        intent.putExtra("source", "my_vouchers");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.activity.startActivity(intent);
    }
}
