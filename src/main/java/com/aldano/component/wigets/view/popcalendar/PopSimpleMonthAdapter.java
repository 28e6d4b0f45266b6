package com.aldano.component.wigets.view.popcalendar;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeMap;

/** One PopSimpleMonthView a month, from this month through December of the controller's last year. */
public class PopSimpleMonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final PopDatePickerController controller;
    final TreeMap<Long, AldanoCalendarInfo> calendarInfos;
    final TimeZone timeZone;
    final long selectedMillis;
    final Calendar first;

    public PopSimpleMonthAdapter(PopDatePickerController controller, TreeMap<Long, AldanoCalendarInfo> calendarInfos,
                                 String timeZoneId, long selectedMillis) {
        this.controller = controller;
        this.calendarInfos = calendarInfos;
        this.timeZone = TextUtils.isEmpty(timeZoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
        this.selectedMillis = selectedMillis;
        first = Calendar.getInstance(timeZone);
        first.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public int getItemCount() {
        return (controller.getMaxYear() - first.get(Calendar.YEAR)) * 12 + 12 - first.get(Calendar.MONTH);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PopSimpleMonthView view = new PopSimpleMonthView(parent.getContext(), this);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Calendar month = (Calendar) first.clone();
        month.add(Calendar.MONTH, position);
        ((PopSimpleMonthView) holder.itemView).setMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
    }

    /** The calendar info of a day, keyed by the start of the day in seconds; null when none. */
    AldanoCalendarInfo infoOf(int year, int month, int day) {
        return calendarInfos == null ? null : calendarInfos.get(dayStart(year, month, day).getTimeInMillis() / 1000L);
    }

    Calendar dayStart(int year, int month, int day) {
        Calendar c = Calendar.getInstance(timeZone);
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /** A day of a month (month from 0) and where it was drawn. */
    public static class CalendarDay implements Serializable {
        public int year;
        public int month;
        public int day;
        public RectF rectF;

        public CalendarDay(int year, int month, int day, RectF rectF) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.rectF = rectF;
        }
    }
}
