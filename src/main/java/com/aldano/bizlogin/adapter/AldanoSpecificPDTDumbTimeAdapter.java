/*
 * Lists bookable times as selectable chips, each formatted as a short clock time in the city's
 * time zone, with an extra label for slots that fall on the next day. The zone is read once when
 * the adapter is built, and setSelectedIndex rebinds all rows to move the activated highlight.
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

import res.R;

import app.util.DateUtils;

public class AldanoSpecificPDTDumbTimeAdapter extends BaseRecycleAdapter<AldanoBookingTimeBean> {

    /**
     * -1 means no chip is activated.
     */
    private int selectedIndex = -1;
    private Activity activity;

    /**
     * Captured at construction from CityCache, so a later city change does not reach an existing
     * adapter; a new adapter is needed to pick up the new zone.
     */
    private final String timeZoneId;

    public AldanoSpecificPDTDumbTimeAdapter(Activity activity) {
        this.activity = activity;
        registerViewHolder(0, this, RecommendTimeViewHolder.class);

        timeZoneId = CityCache.getInstance().getTimezone();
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

    public class RecommendTimeViewHolder extends BaseViewHolder<AldanoBookingTimeBean> {

        private LinearLayout timeLayout;
        private TextView timeTextView;
        private TextView addOneDayTextView;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            timeLayout = view.findViewById(R.id.specific_dpt_time_layout);
            timeTextView = view.findViewById(R.id.specific_dpt_time_textview);
            addOneDayTextView = view.findViewById(R.id.specific_dpt_add_one_day_textview);
        }

        @Override
        public void showData(final int position, final AldanoBookingTimeBean data) {
            timeTextView.setActivated(position == selectedIndex);
            timeLayout.setActivated(position == selectedIndex);

            String formatHHMMA = "h:mm a";
            // Formats the timestamp in the stored zone and lowercases it, so a slot at 19:30 in
            // that zone reads "7:30 pm".
            String formatTimeResult = DateUtils.formatTime(data.getTimeStamp(), formatHHMMA, timeZoneId).toLowerCase();
            if(TextUtils.isEmpty(formatTimeResult)) {
                formatTimeResult = "";
            }
            // Both branches set visibility, because a recycled holder may still show the label
            // from a next-day row.
            if(data.isTomorrow()){
                addOneDayTextView.setVisibility(View.VISIBLE);
            } else {
                addOneDayTextView.setVisibility(View.GONE);
            }

            timeTextView.setText(formatTimeResult);
        }

        private RecommendTimeViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_specific_pdt_time_adapter_item;
        }


    }
}
