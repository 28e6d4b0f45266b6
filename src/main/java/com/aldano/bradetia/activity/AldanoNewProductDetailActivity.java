package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bradetia.adapter.ProductDetailVariantCardAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import router.Router;

/**
 * Product detail opened with "Product_ID": the product's options (its voucher items) and, as
 * cards, the variants of the chosen one (ProductDetailVariantCardAdapter reads the choice from
 * getCurrentItems). The option title opens AldanoNewPDPOptionListActivity, which answers 12121
 * with the "option_title" picked.
 */
@RouteNode(path = "/AldanoNewProductDetailActivity", desc = "product detail with options")
public class AldanoNewProductDetailActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener {
    public ArrayList<AldanoShopProductDetailBean.Items> options = new ArrayList<>();
    public ArrayList<AldanoShopProductDetailBean.ProductDetailBean> products = new ArrayList<>();
    public int currentOption;
    public TextView titleView;
    public TextView optionView;
    public ProductDetailVariantCardAdapter variantAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        optionView = new TextView(this);
        optionView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selecter_list", options);
            bundle.putSerializable("product", products);
            Router.getInstance().openUri(this, "DDComp://bradetia/AldanoNewPDPOptionListActivity", bundle, 12121);
        });
        RecyclerView variants = new RecyclerView(this);
        variants.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        variantAdapter = new ProductDetailVariantCardAdapter(this);
        variantAdapter.setOnItemClickListener((view, position) -> {
            getCurrentItems().setSelectedIndex(position);
            variantAdapter.notifyDataSetChanged();
        });
        variants.setAdapter(variantAdapter);
        root.addView(titleView);
        root.addView(optionView);
        root.addView(variants);
        setContentView(root);

        HashMap<String, String> params = RequestParams.getCommonParams(this);
        params.put("type", "0");
        params.put("id", getIntent().getStringExtra("Product_ID"));
        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_App_Vendors", params, this);
    }

    /** The option whose variants are shown, or null before the product has loaded. */
    public AldanoShopProductDetailBean.Items getCurrentItems() {
        return currentOption < options.size() ? options.get(currentOption) : null;
    }

    public final void showOption(int index) {
        currentOption = index;
        AldanoShopProductDetailBean.Items items = getCurrentItems();
        optionView.setText(items == null ? null : items.getTitle());
        List<AldanoShopProductDetailBean.Variant> list = items == null ? null : items.getVariants();
        variantAdapter.setVariants(list == null ? new ArrayList<>() : list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12121 && resultCode == 12121 && data != null) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getTitle() != null && options.get(i).getTitle().equals(data.getStringExtra("option_title"))) showOption(i);
            }
        }
    }

    @Override
    public void onSuccess(String requestName, String response) {
        AldanoShopProductDetailBean bean = JsonUtils.fromJson(response, AldanoShopProductDetailBean.class);
        AldanoShopProductDetailBean.Result result = bean == null ? null : bean.getResult();
        if (result == null || result.getDetails() == null) return;
        titleView.setText(result.getDetails().getTitle());
        if (result.getDetails().getVouchers() != null) options.addAll(result.getDetails().getVouchers());
        if (result.getProducts() != null && result.getProducts().getVouchers() != null) products.addAll(result.getProducts().getVouchers());
        showOption(0);
    }

    @Override
    public void onFailure(String requestName, AldanoNetworkError error) {
    }
}
