/*
 * Shows a list of TermsDetailsBean options, rendering each option's description as HTML. After
 * setting the text, it passes the TextView to AldanoWebViewClient.interceptTextLinksFrom with a
 * fixed page label.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;

import res.R;

public class DealsTermsConditionDialogAdapter extends BaseRecycleAdapter<TermsDetailsBean.OptionBean> {

    /**
     * Passed to AldanoWebViewClient on each bind for link interception.
     */
    private Context context;

    public DealsTermsConditionDialogAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, ProtocolItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class ProtocolItemViewHolder extends BaseViewHolder<TermsDetailsBean.OptionBean> {

        private TextView protocolTv;

        private ProtocolItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_terms_condition_dialog_option_item;
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            protocolTv = (TextView) parentView.findViewById(R.id.terms_conditions_option_item_content);
        }

        @Override
        public void showData(int position, TermsDetailsBean.OptionBean itemData) {
            // The HTML is parsed into styled text first, so link interception on the next line
            // works on the links this description produced.
            protocolTv.setText(Html.fromHtml(itemData.getDescription()));
            // Runs on every bind because setText above replaces the text, and the interception is
            // applied after that replacement.
            AldanoWebViewClient.interceptTextLinksFrom(context, protocolTv, "ProductDetail Page");
        }
    }

}
