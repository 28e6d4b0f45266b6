package com.aldano.component.wigets.view.popcalendar;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeMap;

import app.cache.CityCache;

/** One {@link PopSimpleMonthView} a month, from the current month to the controller's last year. */
public class PopSimpleMonthAdapter extends RecyclerView.Adapter<PopSimpleMonthAdapter.MonthHolder> {

    /** A tapped day: month is 0-based; rectF is its cell in the month view. */
    public static class CalendarDay {
        public final int year;
        public final int month;
        public final int day;
        public final RectF rectF;

        public CalendarDay(int year, int month, int day, RectF rectF) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.rectF = rectF;
        }
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        MonthHolder(PopSimpleMonthView view) {
            super(view);
        }
    }

    final PopDatePickerController controller;
    final TreeMap<Long, AldanoCalendarInfo> infos;
    final TimeZone zone;
    final Calendar today;
    Calendar selected;

    PopSimpleMonthAdapter(PopDatePickerController controller, TreeMap<Long, AldanoCalendarInfo> infos, long selectedMillis) {
        this.controller = controller;
        this.infos = infos;
        String timezone = CityCache.getInstance().getTimezone();
        zone = TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
        today = Calendar.getInstance(zone);
        selected = selectedMillis > 0 ? Calendar.getInstance(zone) : null;
        if (selected != null) selected.setTimeInMillis(selectedMillis);
    }

    @Override
    public int getItemCount() {
        int months = (controller.getMaxYear() - today.get(Calendar.YEAR)) * 12 + 12 - today.get(Calendar.MONTH);
        return Math.max(1, Math.min(12, months));
    }

    int monthOf(long millis) {
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(millis);
        int index = (c.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        return Math.max(0, Math.min(getItemCount() - 1, index));
    }

    /** The calendar info of a day, looked up by the day's start in epoch seconds. */
    AldanoCalendarInfo infoOf(int year, int month, int day) {
        if (infos == null) return null;
        Calendar c = Calendar.getInstance(zone);
        c.clear();
        c.set(year, month, day);
        return infos.get(c.getTimeInMillis() / 1000L);
    }

    /** Marks a tapped open day as the selection. */
    void select(int year, int month, int day) {
        selected = Calendar.getInstance(zone);
        selected.clear();
        selected.set(year, month, day);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PopSimpleMonthView view = new PopSimpleMonthView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
        Calendar month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, position);
        ((PopSimpleMonthView) holder.itemView).setMonth(this, month.get(Calendar.YEAR), month.get(Calendar.MONTH));
    }
}
