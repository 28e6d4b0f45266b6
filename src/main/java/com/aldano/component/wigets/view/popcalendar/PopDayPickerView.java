package com.aldano.component.wigets.view.popcalendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

import java.util.TreeMap;

/**
 * A vertical list of month grids from this month on; days carry the status and note of the
 * calendar info keyed by the day's start (epoch seconds, in the city's time zone).
 */
public class PopDayPickerView extends RecyclerView {

    public PopDayPickerView(Context context) {
        this(context, null);
    }

    public PopDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(PopDatePickerController controller, TreeMap<Long, AldanoCalendarInfo> infos, String countryCode) {
        setControllerWithDate(controller, -1, infos, countryCode);
    }

    /** As setController, with the day of dateMillis marked selected and its month scrolled to. */
    public void setControllerWithDate(PopDatePickerController controller, long dateMillis, TreeMap<Long, AldanoCalendarInfo> infos, String countryCode) {
        PopSimpleMonthAdapter adapter = new PopSimpleMonthAdapter(controller, infos, dateMillis);
        setAdapter(adapter);
        if (dateMillis > 0) {
            scrollToPosition(adapter.monthOf(dateMillis));
        }
    }
}
