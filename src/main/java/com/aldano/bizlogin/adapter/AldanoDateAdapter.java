package com.aldano.bizlogin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.Locale;

import app.cache.CityCache;
import app.util.DateUtils;
import res.R;

/**
 * The row of bookable days in the party size, date and time selectors: week day over day of month,
 * the selected day highlighted and closed days greyed. While availability loads ("shimmer") the
 * rows show blank placeholders.
 */
public class AldanoDateAdapter extends BaseRecycleAdapter<AldanoBookingDateBean> {

    public int selectedPosition = -1;
    public boolean shimmering;

    public AldanoDateAdapter(Context context) {
        registerViewHolder(0, this, DateViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void startShimmer() {
        shimmering = true;
        notifyDataSetChanged();
    }

    public void stopShimmer() {
        shimmering = false;
        notifyDataSetChanged();
    }

    public boolean isShimmering() {
        return shimmering;
    }

    public boolean isShowingPlaceholder() {
        return shimmering;
    }

    public class DateViewHolder extends BaseViewHolder<AldanoBookingDateBean> {
        private TextView weekTextView;
        private TextView dayTextView;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            weekTextView = view.findViewById(R.id.date_item_week_textview);
            dayTextView = view.findViewById(R.id.date_item_day_textview);
        }

        @Override
        public void showData(int position, AldanoBookingDateBean date) {
            // The selectors set only each day's start (timeStamp): week day and day of month are
            // read from it in the city's time zone. Placeholder days (timestamp 0) stay blank; an
            // open day with timestamp 0 is the calendar entry, until a day is picked there.
            String timeZone = CityCache.getInstance().getTimezone();
            boolean calendar = !shimmering && date.getTimeStamp() == 0 && date.isOpen(), blank = date.getTimeStamp() == 0 && !calendar;
            weekTextView.setText(blank ? "" : calendar ? weekTextView.getContext().getString(R.string.login_date_item_calendar_week) : DateUtils.formatDateWithLocale(date.getTimeStamp(), "EEE", Locale.ENGLISH, timeZone));
            dayTextView.setText(blank ? "" : calendar ? "+" : DateUtils.formatDateWithLocale(date.getTimeStamp(), "d", Locale.ENGLISH, timeZone));
            dayTextView.setActivated(position == selectedPosition);
            dayTextView.setEnabled(shimmering || date.isOpen());
        }

        @Override
        public int createLayoutXml() {
            return R.layout.login_date_item;
        }
    }
}
