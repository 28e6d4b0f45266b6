/*
 * Turns a list of product highlight beans into recycler rows that all share one layout. Each row
 * shows a description rendered from HTML and an icon chosen by a string code. The constructor
 * stores the context and registers the row holder under view type 0. The holder looks up its two
 * views once in customInit. showData then fills them for each position, using the adapter's
 * context for resources and link handling.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;

import resources.R;

public class TermsConditionsAdapter extends BaseRecycleAdapter<AldanoShopProductDetailBean.HighLights> {

    public TermsConditionsAdapter(Context context) {
        this.context = context;
        // Type 0 is the same value getDataItemViewType returns for every position, so this holder
        // serves all rows.
        registerViewHolder(0, this, TermsConditionsViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public Context context;

    public class TermsConditionsViewHolder extends BaseViewHolder<AldanoShopProductDetailBean.HighLights> {

        private TextView content;
        private ImageView icon;

        private TermsConditionsViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_special_product_terms_conditions_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            content = view.findViewById(R.id.special_product_terms_condition_item_content);
            icon = view.findViewById(R.id.special_product_terms_condition_item_image);
        }

        @Override
        public void showData(int position,AldanoShopProductDetailBean.HighLights itemDatas) {
            String desc = itemDatas.getDescription();
            // An empty or null description clears the recycled TextView's previous text.
            if (!TextUtils.isEmpty(desc)) {
                // The styled string replaces desc before parsing, so any markup it adds is read by
                // Html.fromHtml.
                desc = AldanoCommonUtils.applyParagraphStyle(content,desc);
                content.setText(Html.fromHtml(desc));
                // Called after setText so link handling acts on the text just bound rather than on
                // a recycled row's old text.
                AldanoWebViewClient.interceptTextLinks(context, content);
            } else {
                content.setText("");
            }
            // Starts from the attention icon, so a null code or any code outside "1" to "4" (for
            // example "5") keeps this default; code "4" selects the same drawable explicitly.
            Drawable drawable = context.getResources().getDrawable(R.drawable.attention_steel_icon);
            if (TextUtils.equals(itemDatas.getIcon(), "1")) { //日历
                drawable = context.getResources().getDrawable(R.drawable.canlendar_steel_icon);
            } else if (TextUtils.equals(itemDatas.getIcon(), "2")) {
                drawable = context.getResources().getDrawable(R.drawable.terms_conditions_icon5);
            } else if (TextUtils.equals(itemDatas.getIcon(), "3")) {
                drawable = context.getResources().getDrawable(R.drawable.meal_steel_icon);
            } else if (TextUtils.equals(itemDatas.getIcon(), "4")) {//注意警示
                drawable = context.getResources().getDrawable(R.drawable.attention_steel_icon);
            }
            // The icon is set on every bind, so a recycled row never keeps the icon from an
            // earlier item.
            icon.setImageDrawable(drawable);
        }
    }

}
