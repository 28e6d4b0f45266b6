/*
 * Lets the month adapter report a picked day and learn its last year.
 */
package com.aldano.biztools.calendar;

public interface PartySizeDatePickerController {
    void onDayOfMonthSelected(PartySizeDateMonthAdapter.CalendarDay calendarDay, PartySizeDateMonthView partySizeDateMonthView);
    int getMaxYear();
}
