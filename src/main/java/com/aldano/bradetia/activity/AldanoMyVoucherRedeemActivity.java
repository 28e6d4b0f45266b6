package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.bradetia.bean.RedeemClearanceEnquire;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

/**
 * Redeem screen opened by the variant list/detail and the vendor search with the extras "vendor"
 * (AvaliableVouchersResponseBean.Res) and "variantlist" (its Variants): lists the vouchers and
 * redeems the chosen number of each through commerce_voucher_clearance_redemption; redeemed ones show as used.
 */
@RouteNode(path = "/AldanoMyVoucherRedeemActivity", desc = "voucher redemption")
public class AldanoMyVoucherRedeemActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener {
    public List<AvaliableVouchersResponseBean.Variant> variants = new ArrayList<>();
    public final List<TextView> statusViews = new ArrayList<>();
    public Button redeemButton;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable list = getIntent().getSerializableExtra("variantlist");
        if (list instanceof List) variants = (List<AvaliableVouchersResponseBean.Variant>) list;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (AvaliableVouchersResponseBean.Variant v : variants) {
            TextView title = new TextView(this);
            title.setText(v.getTitle() != null ? v.getTitle() : v.getVariant_id());
            TextView status = new TextView(this);
            status.setText("available");
            root.addView(title);
            root.addView(status);
            statusViews.add(status);
        }
        redeemButton = new Button(this);
        redeemButton.setText("Redeem");
        redeemButton.setOnClickListener(view -> redeem());
        root.addView(redeemButton);
        setContentView(root);
    }

    public final void redeem() {
        redeemButton.setEnabled(false);
        StringBuilder ids = new StringBuilder();
        for (AvaliableVouchersResponseBean.Variant v : variants) {
            if (ids.length() > 0) ids.append(',');
            ids.append(v.getOrder_id()).append(':').append(v.getVariant_id()).append(':').append(v.getNum());
        }
        Map<String, String> params = RequestParams.getCommonParams(this);
        params.put("vouchers", ids.toString());
        ApiRequestHelper.getInstance().postRequest(this, "commerce_voucher_clearance_redemption", params, this);
    }

    @Override
    public void onSuccess(String requestName, String js) {
        RedeemClearanceEnquire bean = new Gson().fromJson(js, RedeemClearanceEnquire.class);
        RedeemClearanceEnquire.Result result = bean == null ? null : bean.getResult();
        if (result == null || !"used".equals(result.getStatus())) {
            onFailure(requestName, null);
            return;
        }
        for (TextView status : statusViews) status.setText("used");
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        redeemButton.setEnabled(true);
        for (TextView status : statusViews) status.setText("not redeemed");
    }
}
