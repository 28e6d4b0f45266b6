/*
 * Binds benefit strings into rows, turning a leading bullet into a small, vertically centred dot
 * with a hanging indent, and shows a multiplier badge on at most one row. The constructor
 * registers BenefitsItemViewHolder for view type 0, and getDataItemViewType always returns 0, so
 * every row uses that holder. The level bean passed to setCurrentBean is shared by all rows and
 * decides which position shows the badge and what it says.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.response.AldanoPointsIndexResponseBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.CustomVerticalCenterSpan;

public class AldanoDollarsBenefitsAdapter extends BaseRecycleAdapter<String> {
    private AldanoBaseActivity context;
    /**
     * Supplies rate_index and rate to showData; it must be set before rows are bound, because
     * showData reads it without a null check.
     */
    private AldanoPointsIndexResponseBean.DATABean.LevelInfoBean levelInfoBean;

    public AldanoDollarsBenefitsAdapter(Context context) {
        // The cast means the context passed in must be a AldanoBaseActivity, or this throws
        // ClassCastException.
        this.context = (AldanoBaseActivity) context;
        // Maps view type 0 to the holder class; the base adapter builds holders from this mapping.
        setViewHolderClass(0, this, BenefitsItemViewHolder.class);
    }

    public void setCurrentBean(AldanoPointsIndexResponseBean.DATABean.LevelInfoBean levelInfoBean) {
        this.levelInfoBean = levelInfoBean;
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Inner, non-static class, so it reads the adapter's context and levelInfoBean directly.
     */
    private class BenefitsItemViewHolder extends BaseViewHolder<String> {

        private TextView benefitsContent;
        private TextView benefitsRate;

        @Override
        protected void customInit(View view) {
            super.customInit(view);

            benefitsContent = (TextView) view.findViewById(R.id.aldano_dollars_benefits_item_content);
            benefitsRate = (TextView) view.findViewById(R.id.aldano_dollars_benefits_item_rate);

            AldanoUtils.applyFont(context, benefitsContent, R.font.opensans_regular);
            AldanoUtils.applyFont(context, benefitsRate, R.font.opensans_bold);
        }

        @Override
        public void showData(int position, String data) {

            // Hidden first so that a recycled holder that showed the badge for an earlier position
            // drops it unless this position matches below.
            benefitsRate.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(data) && data.startsWith("●")) {
                SpannableString ss= new SpannableString(data);

                // 圆点字号设为 7dp 并垂直居中
                ss.setSpan(new AbsoluteSizeSpan(7,true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                CustomVerticalCenterSpan verticalCenterSpan = new CustomVerticalCenterSpan(ViewUtils.dp2Px(context, 7f));
                ss.setSpan(verticalCenterSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // First-line margin 0 and 10dp for the following lines, so wrapped lines of a
                // bullet entry start past the dot instead of under it.
                LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(0,ViewUtils.dp2Px(context, 10));
                ss.setSpan(leadingMarginSpan,0,ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                benefitsContent.setText(ss);
            } else {
                benefitsContent.setText(data);
            }

            String rateIndex = levelInfoBean.getRate_index();
            // rate_index is compared as text with the position, e.g. "2" matches only the third
            // row; an empty or null rate_index matches none.
            if(!TextUtils.isEmpty(rateIndex) && String.valueOf(position).equals(rateIndex)) {
                if(!TextUtils.isEmpty(levelInfoBean.getRate())) {
                    // For example, a rate of "1.5" shows "1.5X"; an empty rate leaves the badge
                    // hidden even on the matching row.
                    benefitsRate.setText(levelInfoBean.getRate() + "X");
                    benefitsRate.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.aldano_dollars_benefits_item_layout;
        }
    }
}
