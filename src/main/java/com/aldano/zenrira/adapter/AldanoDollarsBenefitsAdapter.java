/*
 * Lists a loyalty tier's benefit lines in a recycler, one String per row, using a single view
 * type. A row whose text starts with a bullet character gets a smaller first glyph and a hanging
 * indent. At most one row also shows a rate multiplier, taken from the tier set through
 * setLevelInfo. showData reads levelInfo on every bind, so setLevelInfo must be given a non-null
 * value before any row is bound.
 */
package com.aldano.zenrira.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import zenrira.R;

import app.util.DisplayUtils;
import app.util.NumberUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoPointsIndexResponseBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import text.span.TextSizeSpan;

public class AldanoDollarsBenefitsAdapter extends BaseRecycleAdapter<String> {

    public AldanoBaseActivity activity;
    public AldanoPointsIndexResponseBean.DATABean.LevelInfoBean levelInfo;

    public AldanoDollarsBenefitsAdapter(Context context) {
        // The context must be a AldanoBaseActivity, otherwise this cast throws.
        activity = (AldanoBaseActivity) context;
        registerViewHolder(0, this, BenefitsItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public void setLevelInfo(AldanoPointsIndexResponseBean.DATABean.LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    public class BenefitsItemViewHolder extends BaseViewHolder<String> {
        private TextView benefitsContent;
        private TextView benefitsRate;

        private BenefitsItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.zenrira_aldano_dollars_benefits_item_layout;
        }

        @Override
        public void customInit(View contentView) {
            super.customInit(contentView);
            benefitsContent = contentView.findViewById(R.id.aldano_dollars_benefits_item_content);
            benefitsRate = contentView.findViewById(R.id.aldano_dollars_benefits_item_rate);
        }

        @Override
        public void showData(int position, String string) {
            // Hidden first because holders are recycled; it is shown again only when every rate
            // check below passes.
            benefitsRate.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(string) && string.startsWith("\u25cf")) {
                SpannableString spannableString = new SpannableString(string);
                // Shrinks only the bullet glyph at index 0 to 7, given in dip units; TextSizeSpan
                // gets the same 7dp converted to pixels.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(7, true);
                // First line margin 0 and 10dp for the rest, so wrapped lines sit indented past
                // the bullet.
                LeadingMarginSpan.Standard marginSpan = new LeadingMarginSpan.Standard(0, DisplayUtils.dpToPx(activity, 10.0F));
                TextSizeSpan textSizeSpan = new TextSizeSpan(DisplayUtils.dpToPx(activity, 7.0F));
                spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(textSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Covers the whole text so the indent applies to every wrapped line of the
                // paragraph.
                spannableString.setSpan(marginSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                benefitsContent.setText(spannableString);
            } else {
                benefitsContent.setText(string);
            }
            String rate_index = levelInfo.getRate_index();
            if (TextUtils.isEmpty(rate_index)) {
                return;
            }
            // rate_index holds a row position as text, for example "2"; only the row whose
            // position converts to the same string shows the rate.
            if (!NumberUtils.valueToString(position).equals(rate_index)) {
                return;
            }
            if (TextUtils.isEmpty(levelInfo.getRate())) {
                return;
            }
            // A rate of "1.5" shows as "1.5X".
            benefitsRate.setText(String.format("%sX", levelInfo.getRate()));
            benefitsRate.setVisibility(View.VISIBLE);
        }
    }
}
