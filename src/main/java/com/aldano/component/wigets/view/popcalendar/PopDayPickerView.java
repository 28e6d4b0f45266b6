package com.aldano.component.wigets.view.popcalendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

import java.util.TreeMap;

import app.cache.CityCache;

/** A vertical list of months, from this month through the controller's last year, in the city's time zone. */
public class PopDayPickerView extends RecyclerView {
    public PopSimpleMonthAdapter monthAdapter;

    public PopDayPickerView(Context context) {
        this(context, null);
    }

    public PopDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(PopDatePickerController controller, TreeMap<Long, AldanoCalendarInfo> calendarInfos, String countryCode) {
        setControllerWithDate(controller, 0, calendarInfos, countryCode);
    }

    /** selectedMillis (0 for none) is shown as the selected day. */
    public void setControllerWithDate(PopDatePickerController controller, long selectedMillis,
                                      TreeMap<Long, AldanoCalendarInfo> calendarInfos, String countryCode) {
        String zone = countryCode == null ? "" : CityCache.getInstance().getTimezone(countryCode);
        monthAdapter = new PopSimpleMonthAdapter(controller, calendarInfos, zone, selectedMillis);
        setAdapter(monthAdapter);
    }
}
