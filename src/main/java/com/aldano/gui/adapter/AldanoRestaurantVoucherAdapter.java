/*
 * Lists a restaurant's promotion entries, one row per entry showing its discount, subtitle and
 * title. setData copies entries into the adapter's own list and triggers a redraw; until it is
 * called the list is empty.
 */
package com.aldano.gui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.ArrayList;
import java.util.List;

public class AldanoRestaurantVoucherAdapter extends BaseAdapter {
    private AldanoRestaurantDetailActivity context;
    /**
     * Owned by the adapter: setData copies elements in, so later edits to the caller's list do not
     * show here.
     */
    private List<RestaurantDetailBean.PromotionChildInfo> mData = new ArrayList<>();

    public AldanoRestaurantVoucherAdapter(AldanoRestaurantDetailActivity context) {
        this.context = context;
    }

    public void setData(List<RestaurantDetailBean.PromotionChildInfo> promotion) {
        // Clearing first makes repeated calls replace rather than append; a null argument makes
        // addAll throw after the clear, leaving the list empty.
        mData.clear();
        mData.addAll(promotion);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RestaurantDetailBean.PromotionChildInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.activity_restaurantdetail_item_voucher_inresdetal, null);
            ViewHold viewHold = new ViewHold();
            viewHold.drawableIndexTextView = (TextView) convertView.findViewById(R.id.itemvoucher_vtype_textview);
            viewHold.dayTimeRangeTextView = (TextView) convertView.findViewById(R.id.itemvoucher_daytimerange_textview);
            viewHold.timeRangeTextView = (TextView) convertView.findViewById(R.id.itemvoucher_timerange_textview);
            // Fonts go only on the two time texts, once per inflated row.
            AldanoUtils.applyFont(context, "OpenSans-Semibold.ttf", viewHold.dayTimeRangeTextView, viewHold.timeRangeTextView);
            convertView.setTag(viewHold);

        } else {
            ViewHold viewHold = (ViewHold) convertView.getTag();
        }
        // Read from the tag for new and recycled rows alike, so the binding below follows one
        // path.
        ViewHold viewHold = (ViewHold) convertView.getTag();
        // All three texts are set on every bind, so a recycled row never shows an earlier entry's
        // values.
        viewHold.drawableIndexTextView.setText(getItem(position).getDiscount());
        viewHold.dayTimeRangeTextView.setText(getItem(position).getSub_title());
        viewHold.timeRangeTextView.setText(getItem(position).getTitle());
        return convertView;
    }


    class ViewHold {
        public TextView drawableIndexTextView;
        public TextView dayTimeRangeTextView;
        public TextView timeRangeTextView;
    }

}
