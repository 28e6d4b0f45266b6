/*
 * Shows bookable times as a list with at most one highlighted choice. The city time zone is read
 * once when the adapter is built and used to format every slot. selectedIndex marks the
 * highlighted position, and changing it redraws all rows so the old highlight clears. Slots that
 * fall on the next day show an extra label.
 */
package com.aldano.bizlogin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.bizlogin.bean.AldanoBookingTimeBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.cache.CityCache;

import app.util.DateUtils;

import app.res.R;

public class AldanoSpecificPDTTimeAdapter extends BaseRecycleAdapter<AldanoBookingTimeBean> {

    public Activity activity;

    /**
     * Captured at construction, so a later change to the cached city time zone only shows in an
     * adapter created afterwards.
     */
    public final String timeZoneId;

    /**
     * -1 means no slot is highlighted, since no position equals it.
     */
    public int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public AldanoSpecificPDTTimeAdapter(Activity activity) {
        this.activity = activity;
        registerViewHolder(0, this, RecommendTimeViewHolder.class);
        timeZoneId = CityCache.getInstance().getTimezone();
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class RecommendTimeViewHolder extends BaseViewHolder<AldanoBookingTimeBean> {

        private LinearLayout timeLayout;
        private TextView timeTextView;
        private TextView addOneDayTextView;

        private RecommendTimeViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_specific_pdt_time_adapter_item;
        }

        @Override
        public void customInit(View parentView) {
            super.customInit(parentView);
            timeLayout = (LinearLayout) parentView.findViewById(R.id.specific_dpt_time_layout);
            timeTextView = (TextView) parentView.findViewById(R.id.specific_dpt_time_textview);
            addOneDayTextView = (TextView) parentView.findViewById(R.id.specific_dpt_add_one_day_textview);
        }

        @Override
        public void showData(int position, AldanoBookingTimeBean resItemBean) {
            // Activated is set on both the text and its container, true only at selectedIndex, so
            // a recycled row loses an earlier highlight.
            timeTextView.setActivated(position == selectedIndex);
            timeLayout.setActivated(position == selectedIndex);

            // Formats the slot in the captured zone and lowercases it, for example "8:00 pm"; an
            // empty result is shown as empty text.
            String optTime = DateUtils.formatDate(resItemBean.getTimeStamp(), "h:mm a", timeZoneId).toLowerCase();
            if (TextUtils.isEmpty(optTime)) {
                optTime = "";
            }

            // The next-day label's visibility is set on every bind so a recycled row doesn't keep
            // it.
            if (resItemBean.isTomorrow()) {
                addOneDayTextView.setVisibility(View.VISIBLE);
            } else {
                addOneDayTextView.setVisibility(View.GONE);
            }

            timeTextView.setText(optTime);
        }
    }

}
