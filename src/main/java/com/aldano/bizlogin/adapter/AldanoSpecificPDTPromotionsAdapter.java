/*
 * Lists promotions as radio rows with one line of text each, and a single selected index chooses
 * which radio image is filled. A row whose data id is "-1" stands for choosing no promotion and
 * shows a fixed string; every other row builds its line from title, optional subtitle, day and
 * timing. setSelectedIndex stores the index and rebinds every row.
 */
package com.aldano.bizlogin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

public class AldanoSpecificPDTPromotionsAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {

    private int selectedIndex = -1;

    private Activity activity;

    public AldanoSpecificPDTPromotionsAdapter(Activity activity) {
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

    public class PromotionViewHolder extends BaseViewHolder<BookingDealsBean.BookingDealsResult> {

        private TextView promotionTitleTv;
        private ImageView promotionSelectionIv;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            promotionTitleTv = view.findViewById(R.id.specific_dpt_promotion_textview);
            promotionSelectionIv = view.findViewById(R.id.specific_dpt_promotion_selection_imageview);
        }

        @Override
        public void showData(final int position, final BookingDealsBean.BookingDealsResult data) {
            String data_id = data.getData_id();
            // The "-1" row shows only the resource text, so any title or times it carries are
            // ignored.
            if("-1".equals(data_id)){
                promotionTitleTv.setText(activity.getString(R.string.bizlogin_specific_pdt_no_promotion_selected));
            } else {
                // Builds "title (subtitle): day, timing", so title "10% off", subtitle "Dinner",
                // day "Mon" and timing "6-9pm" give "10% off (Dinner): Mon, 6-9pm". Without a
                // subtitle the parentheses are dropped. The ": " is always added, so a row with no
                // day or timing ends in ": ".
                StringBuilder promotionTitleBuilder = new StringBuilder();

                String title = data.getTitle();

                promotionTitleBuilder.append(title);
                String subTitle = data.getSub_title();
                if(!TextUtils.isEmpty(subTitle)){
                    promotionTitleBuilder.append(" (").append(subTitle).append(")");
                }

                promotionTitleBuilder.append(": ");

                String branch_promotion_line1 = data.getDay();
                String branch_promotion_line2 = data.getTiming();
                if(!TextUtils.isEmpty(branch_promotion_line1)){
                    promotionTitleBuilder.append(branch_promotion_line1);
                    promotionTitleBuilder.append(", ");
                }
                if(!TextUtils.isEmpty(branch_promotion_line2)){
                    promotionTitleBuilder.append(branch_promotion_line2);
                }

                promotionTitleTv .setText(promotionTitleBuilder.toString());
            }

            // The image is set on every bind, both ways, so a recycled row never keeps the filled
            // radio of another position.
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
