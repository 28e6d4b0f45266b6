/*
 * Feeds a RecyclerView with one PartySizeDateMonthView per month, starting at a configured first
 * month of the current year and running to the controller's last year. Each bind turns the adapter
 * position into a month and year and hands the view a parameter map that also carries the single
 * selected day. Taps from a month view, and millis pushed in through send, go through selectDay.
 * selectDay drops today after 23:00, tells the controller, stores the day in the shared
 * SelectedDays holder and rebinds all months so only one highlight remains. CalendarDay is the
 * year, month and day value passed between the adapter, the views and the controller.
 */
package com.aldano.biztools.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import res.R;
import app.util.DateUtils;
import com.aldano.component.wigets.view.calendar.DateListener;
import com.aldano.component.wigets.view.popcalendar.CalendarItem;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

public class PartySizeDateMonthAdapter extends RecyclerView.Adapter<PartySizeDateMonthAdapter.MonthViewHolder> implements
        PartySizeDateMonthView.OnDayClickListener, DateListener {
    /**
     * Receives selected days and supplies the last year. getItemCount and selectDay read it,
     * including the selectDay call made from the constructors, so it must be assigned before that
     * call.
     */
    private PartySizeDatePickerController controller;
    private final Context context;
    /**
     * Captured at construction. Its year is the base year for position 0 and for getItemCount, and
     * its first day of week goes into each bind's params.
     */
    private final Calendar calendar;
    private final TypedArray styleAttributes;
    /**
     * 0-based month index shown at position 0; it defaults to the current month.
     */
    private final Integer firstMonth;
    /**
     * 0-based index of the last month shown in the final year. The default (current month - 1) %
     * 12 is -1 in January, and getItemCount treats -1 as no trimming.
     */
    private final Integer lastMonth;
    /**
     * Holds the one selected day. It is read on every bind, so a change shows only after a rebind.
     */
    private final SelectedDays<CalendarDay> selectedDays;

    /**
     * Day settings keyed by epoch seconds at local midnight, passed to each new month view. It
     * stays null with the three-argument constructor, and views then disable no day.
     */
    private TreeMap<Long, AldanoCalendarInfo> calendarInfos;

    /**
     * Zone id handed to new month views. When it is null, as with the shorter constructor, each
     * view falls back to CityCache's own zone id.
     */
    private String timeZoneId;

    public PartySizeDateMonthAdapter(Context context, PartySizeDatePickerController controller, TypedArray typedArray,
                                     TreeMap<Long, AldanoCalendarInfo> treeMap, String timeZoneId) {
        this.calendarInfos = treeMap;
        this.styleAttributes = typedArray;
        this.timeZoneId = timeZoneId;
        calendar = Calendar.getInstance();
        firstMonth = typedArray.getInt(R.styleable.DayPickerView_firstMonth, calendar.get(Calendar.MONTH));
        lastMonth = typedArray.getInt(R.styleable.DayPickerView_lastMonth, (calendar.get(Calendar.MONTH) - 1) % 12);
        selectedDays = new SelectedDays<>();
        this.context = context;
        this.controller = controller;
        // Runs last, after controller is assigned, because selecting today calls into the
        // controller.
        selectTodayIfEnabled();
    }

    public PartySizeDateMonthAdapter(Context context, PartySizeDatePickerController controller, TypedArray typedArray) {
        this.styleAttributes = typedArray;
        calendar = Calendar.getInstance();
        firstMonth = typedArray.getInt(R.styleable.DayPickerView_firstMonth, calendar.get(Calendar.MONTH));
        lastMonth = typedArray.getInt(R.styleable.DayPickerView_lastMonth, (calendar.get(Calendar.MONTH) - 1) % 12);
        selectedDays = new SelectedDays<>();
        this.context = context;
        this.controller = controller;
        selectTodayIfEnabled();
    }

    public SelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    public void setController(PartySizeDatePickerController controller) {
        this.controller = controller;
    }

    /**
     * Reads the currentDaySelected style flag (default false). When it is set, today is selected
     * through the same path as a tap, so the 23:00 cutoff and the controller callback still apply.
     */
    protected void selectTodayIfEnabled() {
        boolean isCurrentDaySelected = styleAttributes.getBoolean(R.styleable.DayPickerView_currentDaySelected, false);
        if (isCurrentDaySelected) {
            selectDay(new CalendarDay(System.currentTimeMillis()), null, null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        final PartySizeDateMonthView monthView = holder.view;
        final HashMap<String, Integer> drawingParams = new HashMap<>();
        // Positions count months from firstMonth of the base year. E.g. firstMonth 3 and position
        // 10 give month (10 + 3) % 12 = 1 and year base + 0 + 13 / 12 = base + 1.
        int month = (position % 12 + firstMonth) % 12;
        int year = position / 12 + calendar.get(Calendar.YEAR) + (position % 12 + firstMonth) / 12;

        // -1 stands for no selection; it never equals a real day, month or year in the view's
        // comparisons.
        int selectedFirstDay = -1;
        int selectedFirstMonth = -1;
        int selectedFirstYear = -1;

        if (selectedDays.getFirst() != null) {
            selectedFirstDay = selectedDays.getFirst().day;
            selectedFirstMonth = selectedDays.getFirst().month;
            selectedFirstYear = selectedDays.getFirst().year;
        }

        // Puts the row count back to 6 before the new params recompute it for this month.
        monthView.resetLayout();
        drawingParams.put("selected_begin_year", selectedFirstYear);
        drawingParams.put("selected_begin_month", selectedFirstMonth);
        drawingParams.put("selected_begin_day", selectedFirstDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", calendar.getFirstDayOfWeek());
        monthView.setMonthParams(drawingParams);
        monthView.invalidate();

    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each view gets the shared style attributes, day settings and zone id. The holder wires
        // this adapter in as its click listener.
        PartySizeDateMonthView monthView = new PartySizeDateMonthView(context, styleAttributes, calendarInfos, timeZoneId);


        return new MonthViewHolder(monthView, this);
    }

    /**
     * Compares the day with today's date in the default zone. If it is today and the clock is
     * already past start of day plus 82800000 ms (23 hours), nothing happens. Otherwise the
     * controller is told first, then the day becomes the selection and every month rebinds.
     */
    protected void selectDay(final CalendarDay calendarDay, CalendarItem dayPicker, PartySizeDateMonthView dayPickerView) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        boolean isToday = false;
        if (year == calendarDay.year && month == calendarDay.month && day == calendarDay.day)
            isToday = true;
        // Today can only be selected until 23:00
        long selected = DateUtils.getStartOfDay(System.currentTimeMillis(), null) + 82800000L;
        long now = System.currentTimeMillis();
        // Only today's late hours are blocked here. Earlier days of the current month are filtered
        // by the month view before a tap arrives.
        if (!(isToday && now >= selected)) {
            controller.onDayOfMonthSelected(calendarDay, dayPickerView);
            setSelectedDay(calendarDay);
        }
    }

    /**
     * Replaces the single stored day and rebinds every month, since the previous highlight may sit
     * in any month.
     */
    public void setSelectedDay(CalendarDay calendarDay) {
        selectedDays.setFirst(calendarDay);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the months from the base year through getMaxYear, minus those before firstMonth
        // and after lastMonth. E.g. maxYear one above base, firstMonth 3 and lastMonth 11 give 24
        // - 3 - 0 = 21. A bound of -1 removes nothing.
        return (controller.getMaxYear() - calendar.get(Calendar.YEAR) + 1) * 12 + (firstMonth == -1 ? 0 : -firstMonth) + (lastMonth == -1 ? 0 : -(12 - lastMonth - 1));
    }

    @Override
    public void onDayClick(PartySizeDateMonthView view, CalendarDay day) {
        // Null guard. The view passes the day it resolved from touch coordinates, and
        // getItemObject supplies its last highlight position.
        if (day != null) {
            selectDay(day, view.getItemObject(), view);
        }
    }


    @Override
    public void send(Long aLong) {
        selectDay(new CalendarDay(aLong), null, null);
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {

        final PartySizeDateMonthView view;

        public MonthViewHolder(View itemView, PartySizeDateMonthView.OnDayClickListener onDayClickListener) {
            super(itemView);
            // itemView must be a PartySizeDateMonthView or this cast throws ClassCastException.
            view = (PartySizeDateMonthView) itemView;
            PartySizeDateMonthView v = view;
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            v.setClickable(true);
            v.setOnDayClickListener(onDayClickListener);


        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    /**
     * Single-slot holder for the selected value. Only first exists, so a range cannot be stored.
     */
    public static class SelectedDays<K> implements Serializable {
        private K first;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        private static final long serialVersionUID = 3942549765282708376L;
    }

    /**
     * Mutable day value with a 0-based month. calendar is a scratch instance created on demand for
     * conversions, and rectF holds the cell bounds when the day was built from a tap.
     */
    public static class CalendarDay implements Serializable {
        private static final long serialVersionUID = -5456695978688356202L;
        private Calendar calendar;

        // A day on the calendar, in the form (year, month, day-in-month)
        // Note that month is 0-based, just like Calendar, so 0 = January
        // and 11 = December
        public RectF rectF;
        public int year;
        public int month;
        public int day;

        /**
         * Set to current date
         */
        public CalendarDay() {
            setFromMillis(System.currentTimeMillis());
        }


        /**
         * Creates the scratch calendar on first use, then splits the millis into fields in the
         * default zone.
         */
        private void setFromMillis(long timeInMillis) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * Only year, month and day are set, so the returned Date keeps whatever time of day the
         * scratch calendar last held. For CalendarDay(long) that is the original millis; otherwise
         * it is the moment the calendar is first created here.
         */
        public Date getDate() {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        /**
         * Copies the date fields only; rectF and the scratch calendar stay as they were.
         */
        public void set(CalendarDay calendarDay) {
            this.year = calendarDay.year;
            this.month = calendarDay.month;
            this.day = calendarDay.day;
        }

        /**
         * @param year  The calendar year (e.g. 2012)
         * @param month The month (between 0 and 11 inclusive, as
         *              required by
         *              {@link Calendar#set(int, int, int)}
         * @param day   The day index, starting at 1 (e.g. the 1st day of the month
         *              has index 1).
         */

        public void setDay(int year, int month, int day, RectF rectF) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.rectF = rectF;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{ ");
            builder.append("year: ").append(year);
            builder.append(", month: ").append(month);
            builder.append(", day: ").append(day);
            builder.append(" }");
            return builder.toString();
        }

        /**
         * @param year  The calendar year (e.g. 2012)
         * @param month The month (between 0 and 11 inclusive, as
         *              required by
         *              {@link Calendar#set(int, int, int)}
         * @param day   The day index, starting at 1 (e.g. the 1st day of the month
         *              has index 1).
         */
        public CalendarDay(int year, int month, int day, RectF rectF) {
            setDay(year, month, day, rectF);
        }

        /**
         * Set time from milliseconds
         *
         * @param timeInMillis time in ms
         */
        public CalendarDay(long timeInMillis) {
            setFromMillis(timeInMillis);
        }

        /**
         * Copies fields from the given calendar without keeping it, so getDate later creates its
         * own.
         */
        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

    }
}
