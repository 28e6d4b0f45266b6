package com.aldano.component.wigets.view.popcalendar;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

/** The screen behind a {@link PopDayPickerView}: told of each tapped day that has calendar info. */
public interface PopDatePickerController {

    void onDayOfMonthSelected(PopSimpleMonthAdapter.CalendarDay day, PopSimpleMonthView monthView, boolean isTodaySelect, AldanoCalendarInfo info);

    /** The last year the picker pages into (never more than twelve months from now). */
    int getMaxYear();
}
