/*
 * Binds discount time slots to the rows of a wheel picker. getItemView inflates a row once, keeps
 * its views in a holder stored as the view's tag, and reuses it for recycled views. Each row shows
 * the time, a top-right one-day label and a bottom-right discount label. The discount label's
 * background is colored by whether the slot's details carry a promo code or a discount.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.aldano.bizreservation.bean.AldanoModifyDiscountTimebean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.view.wheelview.adapter.BaseWheelAdapter;

public class MyWheelAdapter extends BaseWheelAdapter<AldanoModifyDiscountTimebean> {
    private Context context;

    public MyWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        WheelItemHolder holder;
        if (convertView == null) {
            holder = new WheelItemHolder();
            // Inflated without a parent, so the inflater applies no layout params from the row's
            // root attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.reservation_activity_wheelview_item_layout, null);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.wheelview_item_name);
            holder.topRightTextView = (TextView) convertView.findViewById(R.id.activity_modify_wheelview_right_top_textview);
            holder.bottomRightTextView = (TextView) convertView.findViewById(R.id.activity_modify_wheelview_right_bottom_textview);

            // Fonts are set only at inflation; recycled rows keep them.
            ImageLoader.applyFont(context, AldanoConstant.PRIMARY_FONT,
                    holder.nameTextView, holder.topRightTextView);
            ImageLoader.applyFont(context, AldanoConstant.SECONDARY_FONT, holder.bottomRightTextView);
            convertView.setTag(holder);
        } else {
            holder = (WheelItemHolder) convertView.getTag();
        }


        // A null item leaves all three strings null, so both right labels are hidden and the name
        // is blank.
        AldanoModifyDiscountTimebean data = items.get(position);
        String timeString = null;
        String oneDayString = null;
        String discountString = null;
        if (data != null) {
            timeString = data.getTimeString();
            oneDayString = data.getOneDayString();
            discountString = data.getDiscountString();
        }
        boolean oneDayEmpty = TextUtils.isEmpty(oneDayString);
        boolean discountEmpty = TextUtils.isEmpty(discountString);

        holder.nameTextView.setText(timeString);

        // INVISIBLE rather than GONE keeps the labels' space, so rows stay aligned whether or not
        // a label is shown.
        holder.topRightTextView.setVisibility(oneDayEmpty ? View.INVISIBLE : View.VISIBLE);
        holder.bottomRightTextView.setVisibility(discountEmpty ? View.INVISIBLE : View.VISIBLE);

        holder.topRightTextView.setText(oneDayString);
        holder.bottomRightTextView.setText(discountString);

        // A promo code takes precedence over a discount, giving red over blue. A null item or any
        // null in the details chain throws, and the catch clears the background.
        try {
            if (!TextUtils.isEmpty(data.getDetails().getDetails().getPromo_code())) {
                holder.bottomRightTextView.setBackgroundResource(R.drawable.resdetail_card_red);
            } else if (!TextUtils.isEmpty(data.getDetails().getDetails().getDiscount())) {
                holder.bottomRightTextView.setBackgroundResource(R.drawable.resdetail_card_blue);
            } else {
                holder.bottomRightTextView.setBackground(null);
            }
        } catch (Exception ignored) {
            holder.bottomRightTextView.setBackground(null);
        }

        return convertView;
    }

    /**
     * Holds a row's views so recycled rows skip the view lookups.
     */
    static class WheelItemHolder {
        TextView nameTextView;
        TextView topRightTextView;
        TextView bottomRightTextView;
    }
}
