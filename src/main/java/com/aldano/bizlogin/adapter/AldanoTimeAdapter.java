/*
 * Binds booking time slots to list rows. Each row shows the slot's timestamp in the current city's
 * time zone, plus a next-day marker when the slot is flagged. setSelectedTime stores the chosen
 * timestamp and redraws all rows. showData then activates the row whose timestamp equals it
 * exactly. showShades and hideShades switch a shared shade effect over each row's time text, which
 * every holder registers when it is created, and record that state in shadeShowing.
 */
package com.aldano.bizlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.bizlogin.bean.AldanoBookingTimeBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.fiftyshadesof.FiftyShadesOf;

import app.cache.CityCache;

import app.util.AppUtils;
import app.util.DateUtils;

import res.R;

public class AldanoTimeAdapter extends BaseRecycleAdapter<AldanoBookingTimeBean> {

    /**
     * -1 marks no selection, so no row is activated until a real slot timestamp is stored.
     */
    public long selectedTime = -1;
    /**
     * Read once here, so every row formats in whatever zone the city cache held when this adapter
     * was built.
     */
    public final String timeZone;

    public FiftyShadesOf shades;
    public boolean shadeShowing = false;

    public AldanoTimeAdapter(Context mContext) {
        shades = FiftyShadesOf.with(mContext);
        // Only view type 0 is registered, which matches getDataItemViewType always returning 0.
        // The holder is an inner class, so it reads selectedTime, timeZone and shades from this
        // adapter.
        registerViewHolder(0, this, TimeViewHolder.class);
        timeZone = CityCache.getInstance().getTimezone();
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }


    // 0 means no selection
    public void setSelectedTime(long selectedTime) {
        // Example: setSelectedTime(0) stores -1 and setSelectedTime(t) stores t. The full redraw
        // also clears the row that was activated before.
        this.selectedTime = selectedTime == 0 ? -1 : selectedTime;
        notifyDataSetChanged();
    }

    public void showShades() {
        shadeShowing = true;
        shades.apply();
    }

    public void hideShades() {
        shadeShowing = false;
        shades.reset();
    }

    public boolean isShadeShowing() {
        return shadeShowing;
    }

    public class TimeViewHolder extends BaseViewHolder<AldanoBookingTimeBean> {

        private RelativeLayout timeLayout;
        private TextView timeTextView;
        private TextView addOneDayTextView;

        @Override
        public void customInit(View convertView) {
            super.customInit(convertView);
            timeLayout = convertView.findViewById(R.id.datatime_time_layout);
            timeTextView = convertView.findViewById(R.id.datetime_time_textview);
            addOneDayTextView = convertView.findViewById(R.id.datetime_add_one_day_textview);
            // The cast requires timeLayout's parent to be a RelativeLayout. The width is forced to
            // fill that parent whatever the row XML sets.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            timeLayout.setLayoutParams(layoutParams);


            // Each new holder adds its text view to the adapter-wide shades, so apply and reset
            // reach every row built so far.
            shades.include(timeTextView);

            AppUtils.setBold(true, timeTextView);
        }

        @Override
        public void showData(int position, AldanoBookingTimeBean data) {
            long time = data.getTimeStamp();
            // The h:mma pattern gives the hour without a leading zero, then the minutes and the
            // day marker, as in 7:30PM.
            String timeString = DateUtils.formatTime(time, "h:mma", timeZone);
            // Exact long equality: the text and its layout are activated only for the slot equal
            // to selectedTime.
            timeTextView.setActivated(selectedTime == time);
            timeLayout.setActivated(selectedTime == time);

            if (TextUtils.isEmpty(timeString)) {
                // Falls back to spaces so the text view still holds some text when formatting
                // yields nothing.
                timeString = "       ";
            }

            timeTextView.setText(timeString);

            if (data.isTomorrow()) {
                addOneDayTextView.setVisibility(View.VISIBLE);
            } else {
                addOneDayTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_partysize_datetime_time_item;
        }
    }
}
