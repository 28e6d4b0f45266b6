package com.aldano.component.wigets.view.calendar;

/** Receives a date picked outside the month grid, in epoch milliseconds. */
public interface DateListener {
    void send(Long date);
}
