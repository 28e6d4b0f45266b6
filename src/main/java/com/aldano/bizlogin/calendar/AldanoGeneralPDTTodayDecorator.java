/*
 * Highlights the current date in a MaterialCalendarView with a dark foreground color and bold
 * text, but only while status equals "open", ignoring case. The date for today is captured once at
 * construction, in the cached city timezone and the configured locale language, so it does not
 * advance if the decorator outlives that day.
 */
package com.aldano.bizlogin.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.cache.CityCache;
import app.cache.ConfigurationCache;

public class AldanoGeneralPDTTodayDecorator implements DayViewDecorator {
    /**
     * Captured once, so a later call never moves it to a new day.
     */
    public final Calendar today;
    public ForegroundColorSpan todayColorSpan;
    public String status = "open";

    public AldanoGeneralPDTTodayDecorator(Context context) {
        today = Calendar.getInstance(TimeZone.getTimeZone(CityCache.getInstance().getTimezone()), new Locale(ConfigurationCache.getInstance().getLocaleLanguage()));
        todayColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,res.R.color.aldanoDark2));
    }

    @Override
    public boolean shouldDecorate(@NonNull CalendarDay day) {
        // Status must be non-null or this throws; any value other than "open" turns the highlight
        // off for every day.
        return status.equalsIgnoreCase("open") && day.getYear() == today.get(Calendar.YEAR) && day.getMonth() == today.get(Calendar.MONTH) && day.getDay() == today.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void decorate(@NonNull DayViewFacade view) {
        view.addSpan(todayColorSpan);
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
