/*
 * Shows product option descriptions as rows of HTML-rendered text. After the text of each row is
 * set, the links in it are passed to AldanoWebViewClient along with the label "ProductDetail
 * Page". The context given at construction is used for that link handling.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;

import com.aldano.bradetia.R;

public class DealsProtocolAdapter extends BaseRecycleAdapter<AldanoShopProductDetailBean.Options> {

    /**
     * Passed to AldanoWebViewClient on every bind for handling the links in each row.
     */
    public Context context;

    public DealsProtocolAdapter(Context context) {
        this.context = context;
        // Registers view type 0, which getDataItemViewType returns for every position, so every
        // row uses ProtocolItemViewHolder.
        registerViewHolder(0, this, ProtocolItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class ProtocolItemViewHolder extends BaseViewHolder<AldanoShopProductDetailBean.Options> {

        private TextView protocolTv;

        private ProtocolItemViewHolder() {}

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            protocolTv = rootView.findViewById(R.id.activity_shope_productdetail_protocalw_textview);

        }

        @Override
        public void showData(int position, AldanoShopProductDetailBean.Options info) {
            // The description is parsed as HTML into styled text. Link interception then runs on
            // every bind, after the new text has been set.
            protocolTv.setText(Html.fromHtml(info.getDescription()));
            AldanoWebViewClient.interceptTextLinksFrom(context, protocolTv, "ProductDetail Page");
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_newpdp_protocol_item;
        }
    }
}
