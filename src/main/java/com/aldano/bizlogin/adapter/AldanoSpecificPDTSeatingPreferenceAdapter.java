/*
 * Lists seating sections as radio rows built on the promotion row layout, where each section's
 * status decides whether it looks choosable. A status of 1 gives dark text and a visible radio;
 * any other status greys the name and hides the radio. The selected index, set through
 * setSelectedIndex, then picks the filled or empty radio image, and every row is rebound on each
 * change.
 */
package com.aldano.bizlogin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.bizlogin.bean.AldanoChooseSeatBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

public class AldanoSpecificPDTSeatingPreferenceAdapter extends BaseRecycleAdapter<AldanoChooseSeatBean.DATABean.ResultBean> {

    private int selectedIndex = -1;

    private Activity activity;

    public AldanoSpecificPDTSeatingPreferenceAdapter(Activity activity) {
        this.activity = activity;
        registerViewHolder(0, this, PromotionViewHolder.class);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Named like the promotion holder and reads the same view ids, because it inflates the same
     * item layout.
     */
    public class PromotionViewHolder extends BaseViewHolder<AldanoChooseSeatBean.DATABean.ResultBean> {

        private TextView promotionTitleTv;
        private ImageView promotionSelectionIv;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            promotionTitleTv = view.findViewById(R.id.specific_dpt_promotion_textview);
            promotionSelectionIv = view.findViewById(R.id.specific_dpt_promotion_selection_imageview);
        }

        @Override
        public void showData(final int position, final AldanoChooseSeatBean.DATABean.ResultBean data) {

            String sectionNameStr = data.getSection_name();
            // A missing or empty section name leaves the row text blank.
            if(TextUtils.isEmpty(sectionNameStr)) {
                sectionNameStr = "";
            }
            promotionTitleTv.setText(sectionNameStr);

            // Text colour and radio visibility are both reset on each bind, since the holder may
            // be reused for a row with the other status.
            if(data.getStatus() == 1) {
                promotionTitleTv.setTextColor(ContextCompat.getColor(activity, R.color.aldanoDark2));
                promotionSelectionIv.setVisibility(View.VISIBLE);
            } else {
                promotionTitleTv.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                promotionSelectionIv.setVisibility(View.GONE);
            }

            // Runs for hidden radios too, so the index alone decides which image is set, and the
            // status only decides whether it is seen.
            if(position == selectedIndex){
                promotionSelectionIv.setImageResource(R.drawable.specific_pdt_promotion_radio_selected);
            } else {
                promotionSelectionIv.setImageResource(R.drawable.specific_pdt_promotion_radio_no_selected);
            }
        }

        private PromotionViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_specific_pdt_promotion_adapter_item;
        }


    }
}
