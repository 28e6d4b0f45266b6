/*
 * Shows a horizontal row of deal cards, one per product variant, with day, hours and a rounded
 * discount percentage. setVariants replaces the items and refreshes the whole list. Each bind also
 * sets outer margins so the first card gets a 16dp left margin and the last a 16dp right margin.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


import java.util.List;

import app.util.DisplayUtils;
import app.util.NumberUtils;

public class SavingSlideAdapter extends BaseRecycleAdapter<AldanoShopProductDetailBean.Variant> {

    private AldanoBaseActivity activity;
    /**
     * Set from outside through setCurrentPosition and written as a tag on every bound card, so all
     * cards carry this same value rather than their own position.
     */
    private int currentPosition;

    public SavingSlideAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        // Registered as type 1, which getDataItemViewType returns for every position.
        registerViewHolder(1, this, SlideViewHolder.class);

    }

    @Override
    public int getDataItemViewType(int position) {
        return 1;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public class SlideViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoShopProductDetailBean.Variant> {

        public TextView dayTextView;
        public TextView hoursTextView;
        public TextView percent;
        public View space;

        @Override
        public void customInit(View itemView) {
            dayTextView = (TextView) itemView.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            hoursTextView = (TextView) itemView.findViewById(R.id.activity_restaurant_detail_dealslide_hours);
            percent = itemView.findViewById(com.aldano.bizreservation.R.id.activity_restaurdpant_detail_dealslide_title);
            space = itemView.findViewById(com.aldano.bizreservation.R.id.activity_pdp_inventory);
            // The inventory view is hidden once when the holder is set up, so it stays hidden
            // across binds.
            space.setVisibility(View.GONE);

        }

        @Override
        public int createLayoutXml() {
            return com.aldano.bizreservation.R.layout.reservation_activity_savingcard;
        }

        @Override
        public void showData(int position, AldanoShopProductDetailBean.Variant variant) {
            if (variant == null) return;

            dayTextView.setText(variant.getOption2());
            hoursTextView.setText(variant.getOption3());
            String p = "00";
            try {
                // The discount is rounded to a whole percent, e.g. "12.6" shows "-13%"; if parsing
                // throws, the text falls back to "00%" with no minus sign.
                float f = NumberUtils.parseFloat(variant.getDiscount());

                p = String.valueOf(Math.round(f));
                percent.setText("-" + p + "%");
            } catch (Exception ex) {
                percent.setText("00%");
            }

            mCurrentView.setTag(currentPosition);

            ViewGroup.LayoutParams _vlp = mCurrentView.getLayoutParams();
            // A fresh MarginLayoutParams built from the current params; position 0 gets the left
            // margin, the last position (getItemCount() - 1) the right one, and middle cards zero
            // on both sides. With one item only the left margin is set, since the first check
            // wins.
            ViewGroup.MarginLayoutParams vlp = new ViewGroup.MarginLayoutParams(_vlp);
            if (position == 0) {
                vlp.leftMargin = DisplayUtils.dpToPx(activity, 16);
            } else if (position == (getItemCount()) - 1) {
                vlp.rightMargin = DisplayUtils.dpToPx(activity, 16);
            } else {
                vlp.rightMargin = 0;
                vlp.leftMargin = 0;
            }
            mCurrentView.setLayoutParams(vlp);
        }
    }

    public void setVariants(List<AldanoShopProductDetailBean.Variant> variants) {
        this.setItems(variants);
        notifyDataSetChanged();
    }


}
