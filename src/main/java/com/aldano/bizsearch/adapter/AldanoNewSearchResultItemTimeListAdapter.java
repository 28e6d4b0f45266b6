/*
 * Lists a restaurant's bookable time slots, capped at five and followed by one "more timings"
 * entry. updateTimeSlots builds that list, writes it back into the delivery bean and hands it to
 * the adapter. getDataItemViewType then sends the marker entry to MoreTimingViewHolder and every
 * other slot to TimeListViewHolder. Both holders inflate the same layout, with the marker reusing
 * the time text view for its label.
 */
package com.aldano.bizsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.cache.CityCache;
import app.config.R;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class AldanoNewSearchResultItemTimeListAdapter extends BaseRecycleAdapter<AldanoSearchResultItemBean.Timeslots> {

    public Context context;
    /**
     * Holds the bean last passed to updateTimeSlots, with its slot list already trimmed and ending
     * in the marker. It is null until the first call.
     */
    public AldanoDeliveryListBean.ResBean resBean;

    public AldanoNewSearchResultItemTimeListAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, TimeListViewHolder.class);
        registerViewHolder(1, this, MoreTimingViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        if (getItem(position).isMoreTimingType()) {
            return 1;
        }
        return 0;
    }

    /**
     * Needs a bean whose time_slots list is non-null and non-empty, since its last element is read
     * straight away.
     */
    public void updateTimeSlots(AldanoDeliveryListBean.ResBean resBean) {
        this.resBean = resBean;
        List<AldanoSearchResultItemBean.Timeslots> timeSlots = resBean.getTime_slots();
        // A list that already ends in the marker is shown as it is, so repeat calls on the same
        // bean add nothing. For example, 8 slots become the first 5 plus the marker, giving 6
        // rows, while 3 slots get the marker added to the same list, giving 4 rows.
        if (!timeSlots.get(timeSlots.size() - 1).isMoreTimingType()) {
            if (timeSlots.size() > 5) {
                // Copying the sublist keeps the marker added below out of the bean's original
                // list.
                timeSlots = new ArrayList<>(timeSlots.subList(0, 5));
            }
            AldanoSearchResultItemBean.Timeslots timingsMoreTimingSlots = new AldanoSearchResultItemBean.Timeslots();
            timingsMoreTimingSlots.setMoreTimingType(true);
            timeSlots.add(timingsMoreTimingSlots);

            this.resBean.setTime_slots(timeSlots);
        }

        setItems(timeSlots);
    }

    public class TimeListViewHolder extends BaseViewHolder<AldanoSearchResultItemBean.Timeslots> {
        private TextView timeTextView;
        private TextView discountTextView;

        private TimeListViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_new_search_rsult_avaliable_time_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            timeTextView = view.findViewById(R.id.datetime_time_textview);
            discountTextView = view.findViewById(R.id.datetime_discount_textview);
        }

        @Override
        public void showData(int position, AldanoSearchResultItemBean.Timeslots data) {
            setFormatedTimeTextView(data);
        }

        private void setFormatedTimeTextView(AldanoSearchResultItemBean.Timeslots data) {
            try {
                String timeZone = CityCache.getInstance().getTimezone();
                // The slot time is in epoch seconds. It is turned into milliseconds and formatted
                // as hour, minutes and AM/PM in the current city's time zone.
                String timeStr = DateUtils.formatTimestamp(NumberUtils.parseLong(data.getTime()) * 1000L, "h:mm a", timeZone);
                timeTextView.setText(timeStr);
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }
            AldanoSearchResultItemBean.DetailsInTimeSlot detailsInTimeSlot = data.getDetails();
            // The discount label shows only when the slot has details with a non-empty display
            // title.
            if (detailsInTimeSlot == null) {
                discountTextView.setVisibility(View.GONE);
            } else {
                String displayTitle = detailsInTimeSlot.getDisplay_title();
                if (!TextUtils.isEmpty(displayTitle)) {
                    discountTextView.setVisibility(View.VISIBLE);
                    discountTextView.setText(displayTitle);
                } else {
                    discountTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    public AldanoDeliveryListBean.ResBean getResBean() {
        return resBean;
    }

    public class MoreTimingViewHolder extends BaseViewHolder<AldanoSearchResultItemBean.Timeslots> {
        private TextView moreTimeBtn;

        private MoreTimingViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_new_search_rsult_avaliable_time_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            moreTimeBtn = view.findViewById(R.id.datetime_time_textview);
        }

        @Override
        public void showData(int position, AldanoSearchResultItemBean.Timeslots data) {
            // The marker carries no data. Its label comes from a string resource through the
            // adapter's context.
            moreTimeBtn.setText(context.getString(R.string.more_timings));
        }
    }
}
