/*
 * Shows a list of discount codes, one row each, and lets the user apply one. Each row shows the
 * masking code in bold, followed by the HTML-rendered description. If the code has a minimum
 * spend, the row hides the apply button and shows how much must be spent. Otherwise it shows the
 * apply button and a qualified notice. An apply click passes only the row position to the callback
 * given at construction, so the owner of the callback must map that position back to its own
 * discount list.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.bradetia.bean.AldanoShoppingCartAnalycisBean;
import com.aldano.bradetia.callbacks.ApplyDiscountCodeCallBack;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import com.aldano.bradetia.R;

import app.util.SpannableBuilder;

public class DealsInputDiscountAdapter extends BaseRecycleAdapter<AldanoShoppingCartAnalycisBean.DiscountListBean> {

    /**
     * Receives the bound row position from apply clicks, never the bean itself.
     */
    public ApplyDiscountCodeCallBack discountCallBack;
    public Context context;

    public DealsInputDiscountAdapter(Context context, ApplyDiscountCodeCallBack discountCallBack) {
        this.context = context;
        this.discountCallBack = discountCallBack;
        // Registers view type 0 with ViewHolder. getDataItemViewType returns 0 for every position,
        // so every row uses this holder.
        registerViewHolder(0, this, ViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class ViewHolder extends BaseViewHolder<AldanoShoppingCartAnalycisBean.DiscountListBean> {

        private TextView discountDesc;
        private TextView applyBtn;
        private TextView discountNotice;

        private ViewHolder() {}

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            discountDesc = rootView.findViewById(R.id.discount_code_description);
            applyBtn = rootView.findViewById(R.id.discount_item_apply_button);
            discountNotice = rootView.findViewById(R.id.discount_code_notice);
        }

        @Override
        public void showData(final int position, AldanoShoppingCartAnalycisBean.DiscountListBean info) {
            CharSequence description = Html.fromHtml(info.getDescription());
            // The masking code and colon are bold and the description follows with no space
            // between them. For example, code "SAVE10" gives a bold "SAVE10:" followed by the
            // description text.
            SpannableStringBuilder builder = SpannableBuilder.from(info.getMasking_code() + ":").setBold()
                    .append(description)
                    .build();
            discountDesc.setText(builder);
            // A new listener is set on every bind, so the captured position is the one passed to
            // this showData call.
            applyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discountCallBack.onDiscountItemApplyClick(position);
                }
            });
            // The minimum spend is a string. "0", empty and null all mean there is no threshold,
            // and TextUtils.isEmpty covers null. For example, currency "$" with spend "50" hides
            // the button and passes "$50" into the not-qualified message.
            if (!"0".equals(info.getNeed_minimum_spend()) && !TextUtils.isEmpty(info.getNeed_minimum_spend())) {
                applyBtn.setVisibility(View.GONE);
                discountNotice.setText(context.getString(R.string.bradetia_not_qualified_for_this_promotion, info.getCurrency() + info.getNeed_minimum_spend()));
            } else {
                applyBtn.setVisibility(View.VISIBLE);
                discountNotice.setText(context.getString(R.string.bradetia_qualified_for_this_promotion));
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_recommend_discount_item;
        }
    }
}
