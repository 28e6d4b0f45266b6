/*
 * RecyclerView adapter that shows one PartySizeDateMonthView per month, from firstMonth of the
 * current year up to the controller's max year. A single selected day lives in SelectedDays. Month
 * view clicks, DateListener.send and the optional current-day auto-select all go through
 * selectDay, which refuses today from 23:00 on, notifies the controller, stores the day and
 * rebinds every month. onBindViewHolder maps a position to a year and month and hands them, with
 * the selected day, to the view as drawing params. CalendarDay holds a year, month and day, with
 * months 0-based as in Calendar.
 */
package com.aldano.bizlogin.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.biztools.calendar.PartySizeDateMonthView;
import com.aldano.biztools.calendar.PartySizeDatePickerController;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import com.aldano.component.wigets.view.calendar.DateListener;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import model.CalendarItem;
import app.util.DateUtils;

public class PartySizeDateMonthAdapter extends RecyclerView.Adapter<PartySizeDateMonthAdapter.MonthViewHolder> implements PartySizeDateMonthView.OnDayClickListener, DateListener {

    public static final int MONTHS_IN_YEAR = 12;

    public final Context context;
    public final PartySizeDatePickerController controller;
    public final TypedArray attributes;
    public final Calendar calendar;
    public final Integer firstMonth;
    public final Integer lastMonth;
    /**
     * Only handed to each newly created month view; the three-argument constructor leaves it and
     * title null.
     */
    public TreeMap<Long, AldanoCalendarInfo> calendarInfos;
    public String title;

    public final SelectedDays<CalendarDay> selectedDays;

    public PartySizeDateMonthAdapter(Context context, PartySizeDatePickerController controller,
            TypedArray attributes, TreeMap<Long, AldanoCalendarInfo> calendarInfos, String title) {
        this.calendarInfos = calendarInfos;
        this.attributes = attributes;
        this.title = title;

        calendar = Calendar.getInstance();
        firstMonth = attributes.getInt(R.styleable.DayPickerView_firstMonth, calendar.get(Calendar.MONTH));
        // The default is the month before the current one: in March (2) it is 1, but in January
        // (0) Java gives -1 % 12 = -1, which getItemCount treats as no end trim.
        lastMonth = attributes.getInt(R.styleable.DayPickerView_lastMonth, (calendar.get(Calendar.MONTH) - 1) % MONTHS_IN_YEAR);
        selectedDays = new SelectedDays<CalendarDay>();
        this.context = context;
        this.controller = controller;

        // Runs last because selectDay calls the controller, which must already be set.
        selectCurrentDayIfEnabled();
    }

    public PartySizeDateMonthAdapter(Context context, PartySizeDatePickerController controller,
            TypedArray attributes) {
        this.attributes = attributes;
        calendar = Calendar.getInstance();
        firstMonth = attributes.getInt(R.styleable.DayPickerView_firstMonth,
                calendar.get(Calendar.MONTH));
        lastMonth = attributes.getInt(R.styleable.DayPickerView_lastMonth, (calendar.get(Calendar.MONTH) - 1) % MONTHS_IN_YEAR);
        selectedDays = new SelectedDays<CalendarDay>();

        this.context = context;
        this.controller = controller;

        selectCurrentDayIfEnabled();
    }

    public void selectCurrentDayIfEnabled() {
        if (attributes.getBoolean(R.styleable.DayPickerView_currentDaySelected, false)) {
            selectDay(new CalendarDay(System.currentTimeMillis()),null,null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        PartySizeDateMonthView v = holder.view;
        HashMap<String, Integer> drawingParams = new HashMap<>();
        int month;
        int year;

        // With firstMonth 10 (November) and position 3, 10 + 3 = 13, so the month is 13 % 12 = 1
        // (February) and the year is current year + 0 + 13 / 12 = current year + 1.
        int careMonth = (firstMonth + (position % MONTHS_IN_YEAR)) % MONTHS_IN_YEAR;
        int careYear = (position / MONTHS_IN_YEAR) + calendar.get(Calendar.YEAR)
                + ((firstMonth + (position % MONTHS_IN_YEAR)) / MONTHS_IN_YEAR);

        month = careMonth;
        year = careYear;

        // -1 in all three params tells the view that no day is selected.
        int selectedBeginDay = -1;
        int selectedBeginMonth = -1;
        int selectedBeginYear = -1;

        if (selectedDays.getFirst() != null) {
            selectedBeginDay = selectedDays.getFirst().day;
            selectedBeginMonth = selectedDays.getFirst().month;
            selectedBeginYear = selectedDays.getFirst().year;
        }

        // Holders are reused across positions, so the view is reset before it gets the params for
        // its new month.
        v.reset();
        drawingParams.put("selected_begin_year", selectedBeginYear);
        drawingParams.put("selected_begin_month", selectedBeginMonth);
        drawingParams.put("selected_begin_day", selectedBeginDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", calendar.getFirstDayOfWeek());

        v.setMonthParams(drawingParams);
        v.invalidate();
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every month view gets the same attributes, calendarInfos and title; viewType is not
        // used.
        PartySizeDateMonthView v = new PartySizeDateMonthView(context, attributes, calendarInfos, title);
        return new MonthViewHolder(v, this);
    }

    @Override
    public void onDayClick(PartySizeDateMonthView view, CalendarDay day) {
        if (day != null) {
            selectDay(day, view.getItemObject(), view);
        }
    }

    @Override
    public void send(Long timeMillis) {
        // A null Long would throw on unboxing; the millis are read in the device's default
        // timezone.
        selectDay(new CalendarDay(timeMillis), null, null);
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public final PartySizeDateMonthView view;

        public MonthViewHolder(@NonNull View itemView, PartySizeDateMonthView.OnDayClickListener listener) {
            super(itemView);
            this.view = (PartySizeDateMonthView) itemView;
            this.view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            this.view.setClickable(true);
            this.view.setOnDayClickListener(listener);
        }
    }

    /**
     * Item and view are null when called from send or from the current-day auto-select.
     */
    public void selectDay(final CalendarDay day, final CalendarItem item, PartySizeDateMonthView view) {
        Calendar todayCalendar = Calendar.getInstance();
        int year = todayCalendar.get(Calendar.YEAR);
        int month = todayCalendar.get(Calendar.MONTH);
        int dayOfMonth = todayCalendar.get(Calendar.DAY_OF_MONTH);

        // Uses the device's default timezone and 0-based months, matching how CalendarDay fills
        // its fields.
        boolean isToday = (year == day.year && month == day.month
                && dayOfMonth == day.day);

        // Today can only be selected before 23:00.
        long todayAtFiveMillis = DateUtils.startOfDayMillisInZone(System.currentTimeMillis(),
                null) + 82800000L;
        long currentTimeMillis = System.currentTimeMillis();
        // At 22:30 today is accepted; from 23:00 on, picking today is silently dropped with no
        // controller call. Any other day, past or future, always passes.
        if (!isToday || currentTimeMillis < todayAtFiveMillis) {
            controller.onDayOfMonthSelected(day,view);
            setSelectedDay(day);
        }
    }

    /**
     * Replaces any earlier selection; notifyDataSetChanged rebinds all months so both the old and
     * the new day are redrawn.
     */
    public void setSelectedDay(CalendarDay day) {
        selectedDays.setFirst(day);
        notifyDataSetChanged();
    }

    public SelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    @Override
    public int getItemCount() {
        // With maxYear one above the current year Y, firstMonth 3 and lastMonth 5: (1 + 1) * 12 =
        // 24, minus 3 = 21, minus (12 - 5 - 1) = 6 gives 15, which covers April of Y through June
        // of Y + 1.
        int itemCount = ((controller.getMaxYear() - calendar.get(Calendar.YEAR)) + 1) * MONTHS_IN_YEAR;

        // Subtract the start and end offsets from the item count.
        if (firstMonth.intValue() != -1) {
            itemCount -= firstMonth.intValue();
        }

        if (lastMonth.intValue() != -1) {
            itemCount -= (MONTHS_IN_YEAR - lastMonth.intValue() - 1);
        }

        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since each position is always the same month.
        return position;
    }

    /**
     * Holds a single value, so each new selection overwrites the previous one.
     */
    public static class SelectedDays<K> implements Serializable {
        private static final long serialVersionUID = 3942549765282708376L;
        private K first;

        public K getFirst() {
            return first;
        }

        public void setFirst(K k) {
            first = k;
        }
    }

    /**
     * A single calendar date with an optional bounding rectangle.
     */
    public static class CalendarDay implements Serializable {
        private static final long serialVersionUID = -5456695978688356202L;
        /**
         * Created on first use by setTimeInMillis or getDate; the Calendar constructor does not
         * set it.
         */
        private Calendar calendar;

        public int year;
        public int month;
        public int day;
        public RectF rectF;

        public CalendarDay() {
            setTimeInMillis(System.currentTimeMillis());
        }

        public CalendarDay(int year, int month, int day, RectF rectF) {
            setDay(year, month, day,rectF);
        }

        public CalendarDay(long timeInMillis) {
            setTimeInMillis(timeInMillis);
        }

        /**
         * Copies the three fields and keeps no reference to the given calendar.
         */
        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * Final because the constructors call it.
         */
        public final void setTimeInMillis(long timeInMillis) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public Date getDate() {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            // Only the date changes, so the returned Date keeps the time of day already in
            // calendar, which is the current time when the instance is created here.
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        /**
         * rectF is not copied.
         */
        public void set(CalendarDay date) {
            this.year = date.year;
            this.month = date.month;
            this.day = date.day;
        }

        public void setDay(int year, int month, int day, RectF rectF) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.rectF = rectF;
        }

        @Override
        public String toString() {
            return "{ year: " + year + ", month: " + month
                    + ", day: " + day + " }";
        }
    }
}
