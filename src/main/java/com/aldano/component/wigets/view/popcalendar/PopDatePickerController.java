package com.aldano.component.wigets.view.popcalendar;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

/** What a PopDayPickerView tells its screen: a tapped day with its calendar info, and how far it runs. */
public interface PopDatePickerController {
    void onDayOfMonthSelected(PopSimpleMonthAdapter.CalendarDay day, PopSimpleMonthView monthView, boolean isTodaySelect, AldanoCalendarInfo info);

    /** Last calendar year shown (through its December). */
    int getMaxYear();
}
