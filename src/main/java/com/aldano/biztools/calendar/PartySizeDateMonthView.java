/*
 * Draws one month as a header line over a grid of day numbers, and turns taps back into days.
 * setMonthParams must run before drawing: it fixes the month, year, selection, today's position,
 * the first-column offset and the row count that onMeasure uses. onDraw paints the title and then
 * the days. It picks each number's colour from today, the selection, the weekend columns, the
 * past-day rule and per-day status in calendarInfos, and records the highlighted cell for
 * getItemObject. onTouchEvent maps ACTION_UP coordinates to a CalendarDay through getDayAt and
 * passes it to the OnDayClickListener unless the past-day rule blocks it.
 */
package com.aldano.biztools.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import res.R;
import app.cache.CityCache;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.calendar.CalendarHelper;
import com.aldano.component.wigets.view.popcalendar.CalendarItem;

import java.security.InvalidParameterException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class PartySizeDateMonthView extends View {


    /**
     * These sizes are static, so each constructor call resets them for every instance of the view.
     */
    protected static int monthTextSize;
    protected static int dayNameTextSize ;
    protected static int dayTextTopOffset = 1;
    protected static int dayTextSize;
    protected static int headerMonthHeight ;
    protected static int selectedDayRadius;
    /**
     * Starting value for rowHeight; the constructor replaces it using the calendar height
     * attribute.
     */
    protected static int defaultRowHeight = 32;
    /**
     * Lower bound applied when a "height" param overrides rowHeight.
     */
    protected static int minCalendarHeight = 10;


    protected Paint monthPaint;
    protected Paint selectedTextPaint;
    protected Paint selectedPaint;
    protected Paint dayNamePaint;
    protected Paint dayPaint;

    private OnDayClickListener onDayClickListener;
    private OnMarginXYCallBackListener onMarginXYCallBackListener;

    /**
     * Left and right inset of the day grid; nothing in this class assigns it after the initial 0.
     */
    protected int padding = 0;
    /**
     * Centre of the last round-rect highlight, reported through getItemObject.
     */
    private int selectedX;
    private int selectedY;
    protected boolean hasToday = false;
    /**
     * -1 means no selection. The begin values come from the adapter; the last values keep -1
     * unless a params map supplies them.
     */
    protected int selectedBeginDay = -1;
    protected int selectedLastDay = -1;
    protected int selectedBeginMonth = -1;
    protected int selectedLastMonth = -1;
    protected int selectedBeginYear = -1;
    protected int selectedLastYear = -1;
    /**
     * Today's day within this month, meaningful only while hasToday is true.
     */
    protected int todayDay = -1;

    protected int month;
    protected int year;
    protected int viewWidth;
    /**
     * 1 equals Calendar.SUNDAY, so column 0 is Sunday. setMonthParams does not change this value.
     */
    protected int weekStart = 1;
    protected int daysInWeek = 7;
    /**
     * Replaced by the real month length in setMonthParams.
     */
    protected int daysInMonth = 7;

    /**
     * Calendar.DAY_OF_WEEK of the 1st (1 to 7), turned into a column by getFirstDayOffset.
     */
    private int firstDayOffset = 0;
    protected int rowHeight = PartySizeDateMonthView.defaultRowHeight;


    /**
     * Row count used by onMeasure; 6 is the most a month can need.
     */
    private int numRows = 6;
    private final String timeZoneId;


    /**
     * Day settings keyed by epoch seconds at midnight in timeZoneId. When the map is null, no day
     * is disabled.
     */
    private TreeMap<Long, AldanoCalendarInfo> calendarInfos;
    /**
     * The Calendar represented by this view
     */
    private final Calendar calendarInstance;
    /**
     * The Today represented by this view
     */
    final Time today;
    /**
     * The font family for the day names.
     * Default to sans-serif
     */
    private String regularFontFamily;
    /**
     * The font family for the month title.
     * Default to sans-serif
     */
    private String boldFontFamily;

    /**
     * The color for the background of the selected day when drawn as a round rect.
     * Default to black
     */
    protected int currentDayColor;

    /**
     * Color for the text of the month name. Default to black
     */
    protected int monthNameColor;
    protected int dayNameColor;
    /**
     * Color for the text of a day. Default to black
     */
    protected int normalDayColor;
    /**
     * Color used for weekend days
     */
    protected int weekendColor;
    /**
     * Color for the text of previous or unavailable days. Default to light grey
     */
    protected int previousDayColor;
    /**
     * Color for the background of the selected day.
     * Default to yellow
     */
    protected int selectedDayBackgroundColor;
    /**
     * Color for the text of the selected day. Default to black
     */
    protected int selectedDayTextColor;

    /**
     * True draws the selected day as a rounded rect; false draws a circle.
     */
    protected boolean drawRoundRect = true;
    private final StringBuilder monthYearBuilder;
    /**
     * When false, taps on earlier days of the current month are ignored and those numbers are
     * drawn in previousDayColor.
     */
    private final Boolean enablePreviousDay;
    /**
     * The same instance is returned by every getItemObject call, so all callers share it.
     */
    private final CalendarItem calendarItem;
    /**
     * Gap of 20dp between the header and the first day row.
     */
    private int headerPadding;

    public PartySizeDateMonthView(Context context, TypedArray typedArray, TreeMap<Long, AldanoCalendarInfo> calendarInfos, String timeZoneId) {
        super(context);

        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        // A given id is resolved through CityCache; without one, the cache's own zone id is used.
        if (timeZoneId != null)
            this.timeZoneId = CityCache.getInstance().getTimezone(timeZoneId);
        else
            this.timeZoneId = CityCache.getInstance().getTimeZoneId();
        this.calendarInfos = calendarInfos;
        final Resources res = context.getResources();
        final Calendar calendar = Calendar.getInstance();
        calendarInstance = Calendar.getInstance();
        // Uses the device zone, not timeZoneId, and is captured once, so today's date is fixed
        // when the view is built.
        today = new Time(Time.getCurrentTimezone());
        today.setToNow();

        regularFontFamily = res.getString(R.string.sans_serif);
        boldFontFamily = res.getString(R.string.sans_serif);
        currentDayColor = typedArray.getColor(R.styleable.DayPickerView_colorCurrentDay,
                res.getColor(R.color.aldanoBlack));
        monthNameColor = typedArray.getColor(R.styleable.DayPickerView_colorMonthName,
                res.getColor(R.color.aldanoBlack));
        dayNameColor = typedArray.getColor(R.styleable.DayPickerView_colorDayName,
                res.getColor(R.color.aldanoBlack));
        normalDayColor = typedArray.getColor(R.styleable.DayPickerView_colorNormalDay,
                res.getColor(R.color.aldanoBlack));
        weekendColor = typedArray.getColor(R.styleable.DayPickerView_colorNormalDay,
                res.getColor(R.color.aldanoBlack));
        previousDayColor = typedArray.getColor(R.styleable.DayPickerView_colorPreviousDay,
                res.getColor(R.color.aldanoLightGrey));
        selectedDayBackgroundColor = typedArray.getColor(
                R.styleable.DayPickerView_colorSelectedDayBackground, res.getColor(R.color.aldanoYellowb));
        selectedDayTextColor = typedArray.getColor(R.styleable.DayPickerView_colorSelectedDayText,
                res.getColor(R.color.aldanoBlack));
        drawRoundRect = typedArray.getBoolean(R.styleable.DayPickerView_drawRoundRect, true);

        monthYearBuilder = new StringBuilder(50);

        dayTextSize = typedArray.getDimensionPixelSize(R.styleable.DayPickerView_textSizeDay,
                res.getDimensionPixelSize(R.dimen.text_size_day));
        monthTextSize = typedArray.getDimensionPixelSize(R.styleable.DayPickerView_textSizeMonth,
                res.getDimensionPixelSize(R.dimen.text_size_month));
        dayNameTextSize = typedArray.getDimensionPixelSize(R.styleable.DayPickerView_textSizeDayName,
                res.getDimensionPixelSize(R.dimen.text_size_day_name));

        headerMonthHeight = typedArray.getDimensionPixelOffset(R.styleable.DayPickerView_headerMonthHeight,
                res.getDimensionPixelOffset(R.dimen.header_month_height));
        selectedDayRadius = typedArray.getDimensionPixelSize(R.styleable.DayPickerView_selectedDayRadius,
                res.getDimensionPixelOffset(R.dimen.selected_day_radius));
        // The configured calendar height minus the header is split into six rows. E.g. 300 px with
        // a 60 px header gives 40 px rows.
        rowHeight = (typedArray.getDimensionPixelSize(R.styleable.DayPickerView_calendarHeight,
                res.getDimensionPixelOffset(R.dimen.calendar_height)) - headerMonthHeight) / 6;
        headerPadding=DisplayUtils.dp2px(getContext(),20f);
        this.enablePreviousDay = typedArray.getBoolean(R.styleable.DayPickerView_enablePreviousDay, false);
        this.calendarItem = new CalendarItem();
        // Runs last because the paints read the colours and static text sizes set above.
        initPaints();
    }

    private int calculateRowCount() {
        // Cells used are the leading offset plus the days, rounded up to whole rows. E.g. offset 5
        // and 31 days give 36 / 7 = 5 rows with remainder 1, so 6 rows.
        return (getFirstDayOffset() + daysInMonth) / daysInWeek
                + ((getFirstDayOffset() + daysInMonth) % daysInWeek > 0 ? 1 : 0);
    }


    private int getDaysInYear(final int year) {
        // Gregorian leap rule: 2000 gives 366 days, 1900 gives 365.
        return (year % 4 == 0 && ((year % 100 != 0) || (year % 400 == 0))) ? 366 : 365;
    }

    /**
     * Redraw the header with the selected year and day of the month.
     */
    private void drawMonthTitle(Canvas canvas) {
        String dateStr = "";
        // The text is left aligned 16dp in, with its baseline on the bottom edge of the header
        // band.
        int x = DisplayUtils.dp2px(getContext(), 16f);
        int y = headerMonthHeight;
        dateStr = getMonthAndYearString();
        canvas.drawText(dateStr.toUpperCase(), x, y, monthPaint);
    }

    private int getFirstDayOffset() {
        // Shifts DAY_OF_WEEK so that weekStart lands in column 0. With weekStart 1, a month
        // starting on Wednesday (4) begins in column 3. With weekStart 2, a Sunday start (1) wraps
        // to 1 + 7 - 2 = 6.
        return firstDayOffset < weekStart ? firstDayOffset + daysInWeek
                - weekStart : firstDayOffset - weekStart;
    }

    /**
     * Gives midnight on the 1st of the current month in timeZoneId, or in the default zone when
     * that is empty. It adds 1 to the month because getDateInMillis takes 1-based months.
     */
    private long getDateStamp() {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(timeZoneId)) {

        } else {
            TimeZone timezone = TimeZone.getTimeZone(timeZoneId);
            calendar.setTimeZone(timezone);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        return getDateInMillis(year, month + 1, 1);
    }

    /**
     * @return A string representing the month and year
     */
    private String getMonthAndYearString() {
        monthYearBuilder.setLength(0);
        // Month and year come from calendarInstance as pinned by setMonthParams, formatted in
        // CityCache's zone id rather than timeZoneId.
        final long dateInMillis = calendarInstance.getTimeInMillis();
        final String zoneTimeId = CityCache.getInstance().getTimeZoneId();
        final String Month = DateUtils.getMonthName(getContext(), dateInMillis, zoneTimeId);
        final int Year = DateUtils.getYear(dateInMillis, zoneTimeId);


        // Uppercased using the default locale.
        return String.format(Locale.getDefault(), "%s %d", Month, Year).toUpperCase();
    }

    /**
     * @param day The day of the displayed month
     * @return True if calendar infos are set and the day has no info or is not open, false otherwise
     */
    private boolean isDisabled(int day, Time today) {

        boolean isDisable = false;

        Calendar calendar = Calendar.getInstance();
        int days, month;
        int last = 0;
        if (today.year == this.year) {
            calendar.set(this.year, this.month, day);
            days = calendar.get(Calendar.DAY_OF_YEAR);
            if (today.month == 0) {

            } else {
                month = today.month - 1;
                calendar.set(today.year, month, CalendarHelper.getDaysInMonth(month, today.year));
                days = days - calendar.get(Calendar.DAY_OF_YEAR);
            }

        } else {
            calendar.set(this.year, this.month, day);
            last = calendar.get(Calendar.DAY_OF_YEAR);
            if (today.month == 0) {
                days = last + getDaysInYear(today.year);

            } else {
                month = today.month - 1;
                calendar.set(today.year, month, CalendarHelper.getDaysInMonth(month, today.year));
                days = last + (getDaysInYear(today.year) - calendar.get(Calendar.DAY_OF_YEAR));
            }

        }
        // The returned value comes from this lookup. The key is the day's midnight in timeZoneId
        // in seconds: e.g. month index 2, day 5 becomes getDateInMillis(year, 3, 5) / 1000. If
        // parsing fails the key is 0. A missing key, or any status other than "open" in any letter
        // case, disables the day.
        if (calendarInfos != null) {
            long timestamp = getDateInMillis(this.year, this.month + 1, day) / 1000L;
            AldanoCalendarInfo bizSettingsInfo = calendarInfos.get(timestamp);
            if (bizSettingsInfo == null) {
                return true;
            }
            if ("open".equalsIgnoreCase(bizSettingsInfo.getStatus())) {
                return false;
            }
            isDisable = true;
        } else {
            return false;
        }
        return isDisable;
    }

    /**
     * With enablePreviousDay false, a tap on a day before today in today's month and year is
     * dropped. Every other day, including days in earlier months, goes to the listener.
     */
    private void onDayTapped(PartySizeDateMonthAdapter.CalendarDay calendarDay) {
        if (onDayClickListener != null) {

            if (enablePreviousDay){
                onDayClickListener.onDayClick(this, calendarDay);
            }
           else if (calendarDay.month == today.month && calendarDay.year == today.year && calendarDay.day < today.monthDay) {
                return;
            } else {
                onDayClickListener.onDayClick(this, calendarDay);
            }
        }
    }

    /**
     * True for an earlier year, for an earlier month of the same year, or for a smaller day when
     * the month index equals today's.
     */
    private boolean isBeforeToday(int day, Time today) {
        boolean isBefore = false;
        if (year < today.year) return true;
        if (year == today.year && month < today.month) return true;
        if (month == today.month && day < today.monthDay) isBefore = true;
        return isBefore;
    }

    private boolean isToday(int day, Time today) {
        if (year == today.year && month == today.month && day == today.monthDay)
            return true;
        else
            return false;
    }

    /**
     * Month is 1-based here. The date is built as an unpadded "Y-M-D" string, e.g. "Y-3-5", and
     * parsed with yyyy-MM-dd as midnight in timeZoneId, or in the default zone when that is empty.
     * A parse failure is logged and returns 0.
     */
    public long getDateInMillis(int Year, int Month, int Day) {
        try {
            String dateTest = Year + "-" + Month + "-" + Day;
            SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
            if (TextUtils.isEmpty(timeZoneId)) {
            } else {
                TimeZone timezone = TimeZone.getTimeZone(timeZoneId);
                tempDate.setTimeZone(timezone);
            }

            Date date = tempDate.parse(dateTest);
            return date.getTime();
        } catch (ParseException ex) {
            LogUtils.logException(ex);
            return 0;
        }


    }

    /**
     * Walks days 1 to daysInMonth across the columns, starting at the first-day offset and
     * wrapping to a new row after daysInWeek cells. Each day draws its highlight first and then
     * its number. Later colour rules overwrite earlier ones, so past-day and disabled grey win
     * over the today, selection and weekend colours.
     */
    protected void drawMonthDays(Canvas canvas) {
        int x;
        // Baseline of the first row: text centred in a row below the header and padding. E.g.
        // rowHeight 40 and dayTextSize 14 give 27 - 1 = 26 px, plus the header and 20dp.
        int y = (rowHeight + dayTextSize) / 2 - dayTextTopOffset + headerMonthHeight+ headerPadding;


        int col = getFirstDayOffset();
        // Half a column width. E.g. a 700 px view with no padding gives 700 / 14 = 50, so column 3
        // is centred at x = 7 * 50 = 350.
        int dayWidthHalf = (viewWidth - padding * 2) / (daysInWeek * 2);
        for (int day = 1; day <= daysInMonth; day++) {
            x = (2 * col + 1) * dayWidthHalf + padding;
            if ((month == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == year)
                    || (month == selectedLastMonth && selectedLastDay == day && selectedLastYear == year)) {
                if (drawRoundRect) {
                    // Saved for getItemObject; the same rect goes to the margin listener on every
                    // draw.
                    selectedX = x;
                    selectedY = y;
                    selectedPaint.setColor(currentDayColor);
                    selectedPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    RectF rectF = new RectF(x - selectedDayRadius, y - dayTextSize / 3 - selectedDayRadius, x + selectedDayRadius, y - dayTextSize / 3 + selectedDayRadius);
                    if (onMarginXYCallBackListener != null) {
                        onMarginXYCallBackListener.OnCallBack(rectF);
                    }
                    canvas.drawRoundRect(rectF, 10, 10, selectedPaint);

                } else {
                    // Circle mode fills with selectedPaint in whatever colour it currently holds.
                    canvas.drawCircle(x, y - dayTextSize / 3, selectedDayRadius, selectedPaint);
                }
            }
            if (hasToday && todayDay == day) {
                // With no selection, today gets a filled circle and the highlight text colour.
                if (selectedBeginDay == -1) {
                    dayPaint.setColor(getResources().getColor(R.color.aldanoNightBlue));
                    dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    canvas.drawCircle(x, y - dayTextSize / 3, selectedDayRadius, selectedPaint);
                } else {
                    if (month == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == year) {
                        dayPaint.setColor(getResources().getColor(R.color.aldanoNightBlue));
                        dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        dayPaint.setColor(normalDayColor);
                        dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }

            } else {
                if (month == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == year) {
                    dayPaint.setColor(getResources().getColor(R.color.aldanoNightBlue));
                    dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // Columns 0 and 6 are Sunday and Saturday while weekStart is 1.
                    if (col == 0 || col == 6)
                        dayPaint.setColor(weekendColor);
                    else
                        dayPaint.setColor(normalDayColor);
                    dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
            // The month and year checks limit this greying to today's month.
            if (!enablePreviousDay && isBeforeToday(day, today) && today.month == month && today.year == year) {
                dayPaint.setColor(previousDayColor);
                dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // Runs after every other colour rule, so a day that calendarInfos marks disabled is
            // always drawn grey.
            if (isDisabled(day, today)) {
                dayPaint.setColor(previousDayColor);
                dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            canvas.drawText(String.format("%d", day), x, y, dayPaint);
            col++;
            // After the last column, go back to column 0 and move down one row.
            if (col == daysInWeek) {
                col = 0;
                y += rowHeight;
            }
        }
    }


    /**
     * Reverses the drawing grid. The row comes from y below the header and padding, the column
     * from x scaled to seven equal cells, and day = column - offset + 1 + row * 7. E.g. offset 3,
     * row 2, column 4 gives 16; row 0, column 1 gives -1 and returns null. Days above the month
     * length also return null. The returned rect has the highlight's size around the recomputed
     * cell centre.
     */
    public PartySizeDateMonthAdapter.CalendarDay getDayAt(float x, float y) {
        if (x < padding || x > viewWidth - padding) {
            return null;
        }

        int row = (int) (y - headerMonthHeight- headerPadding) / rowHeight;
        int column = (int) ((x - padding) * daysInWeek / (viewWidth - padding - padding));
        int day = column - getFirstDayOffset() + 1;

        day += row * daysInWeek;
        if (month > 11 || month < 0 || CalendarHelper.getDaysInMonth(month, year) < day || day < 1) {
            return null;
        }

        int startY = (rowHeight + dayTextSize) / 2 - dayTextTopOffset + headerMonthHeight + row * rowHeight;
        int dayWidthHalf = (viewWidth - padding * 2) / (daysInWeek * 2);
        x = (2 * CalendarHelper.getDayOfWeek(year, month, day) + 1) * dayWidthHalf + padding;
        y = startY;
        RectF rectF = new RectF(x - selectedDayRadius, y - dayTextSize / 3 - selectedDayRadius, x + selectedDayRadius, y - dayTextSize / 3 + selectedDayRadius);

        return new PartySizeDateMonthAdapter.CalendarDay(year, month, day, rectF);
    }

    /**
     * Returns the shared item holding the last drawn highlight centre, not the tapped cell. Before
     * any highlight has been drawn it holds 0, 0.
     */
    public CalendarItem getItemObject() {
        calendarItem.setX(selectedX);
        calendarItem.setY(selectedY);
        return calendarItem;
    }

    protected void initPaints() {

        monthPaint = new Paint();
        monthPaint.setFakeBoldText(true);
        monthPaint.setAntiAlias(true);
        monthPaint.setTextSize(monthTextSize);
        monthPaint.setTypeface(Typeface.create(boldFontFamily, Typeface.BOLD));
        monthPaint.setColor(monthNameColor);
        monthPaint.setTextAlign(Paint.Align.LEFT);
        monthPaint.setStyle(Paint.Style.FILL);

        selectedTextPaint = new Paint();
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setColor(selectedDayTextColor);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedDayBackgroundColor);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setStyle(Paint.Style.FILL);

        dayNamePaint = new Paint();
        dayNamePaint.setAntiAlias(true);
        dayNamePaint.setTextSize(dayNameTextSize);
        dayNamePaint.setColor(dayNameColor);
        dayNamePaint.setTypeface(Typeface.create(regularFontFamily, Typeface.NORMAL));
        dayNamePaint.setStyle(Paint.Style.FILL);
        dayNamePaint.setTextAlign(Paint.Align.CENTER);
        dayNamePaint.setFakeBoldText(true);

        // Colour and typeface of dayPaint are set per day in drawMonthDays.
        dayPaint = new Paint();
        dayPaint.setFakeBoldText(false);
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns to the 6-row maximum and requests a new measure; setMonthParams later sets the real
     * count.
     */
    public void resetLayout() {
        numRows = 6;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMonthTitle(canvas);
        drawMonthDays(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows numRows, so months with fewer rows are shorter. E.g. 5 rows of 40 px give
        // 200 px plus the header and padding. Width takes whatever the parent offers.
        int preferredHeight = rowHeight * numRows + headerMonthHeight+headerPadding;
        int preferredWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(preferredWidth, preferredHeight);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // drawMonthDays and getDayAt both compute the grid from this width.
        viewWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture coming to this view; only
        // ACTION_UP resolves a day.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                PartySizeDateMonthAdapter.CalendarDay calendarDay = getDayAt(event.getX(), event.getY());
                if (calendarDay != null) {
                    onDayTapped(calendarDay);
                }
                break;

        }
        return true;
    }

    /**
     * Throws only when both month and year are absent. Selection keys overwrite the current values
     * only when present, so omitted keys keep earlier values. "height" overrides rowHeight with a
     * floor of minCalendarHeight. The map is also stored as the view's tag.
     */
    public void setMonthParams(HashMap<String, Integer> params) {
        if (!params.containsKey("year") && !params.containsKey("month")) {
            throw new InvalidParameterException("You must specify month and year for this view");
        }
        setTag(params);

        if (params.containsKey("height")) {
            rowHeight = params.get("height");
            if (rowHeight < minCalendarHeight) {
                rowHeight = minCalendarHeight;
            }
        }
        if (params.containsKey("selected_begin_day")) {
            selectedBeginDay = params.get("selected_begin_day");
        }
        if (params.containsKey("selected_last_day")) {
            selectedLastDay = params.get("selected_last_day");
        }
        if (params.containsKey("selected_begin_month")) {
            selectedBeginMonth = params.get("selected_begin_month");
        }
        if (params.containsKey("selected_last_month")) {
            selectedLastMonth = params.get("selected_last_month");
        }
        if (params.containsKey("selected_begin_year")) {
            selectedBeginYear = params.get("selected_begin_year");
        }
        if (params.containsKey("selected_last_year")) {
            selectedLastYear = params.get("selected_last_year");
        }

        month = params.get("month");
        year = params.get("year");
        // The today marker is recomputed for each month.
        hasToday = false;
        todayDay = -1;

        // Pins calendarInstance to the 1st, so DAY_OF_WEEK gives the month's first weekday and the
        // title shows this month.
        calendarInstance.set(Calendar.MONTH, month);
        calendarInstance.set(Calendar.YEAR, year);
        calendarInstance.set(Calendar.DAY_OF_MONTH, 1);
        this.firstDayOffset = calendarInstance.get(Calendar.DAY_OF_WEEK);

        daysInMonth = CalendarHelper.getDaysInMonth(month, year);
        // Scans every day to find today; hasToday stays false for other months.
        for (int i = 0; i < daysInMonth; i++) {
            int day = i + 1;
            if (isToday(day, today)) {
                hasToday = true;
                todayDay = day;
            }
            if (isBeforeToday(day, today)) {

            }
        }
        // Depends on the firstDayOffset and daysInMonth computed above.
        numRows = calculateRowCount();
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * The listener receives the highlight rect each time a round-rect selection is drawn.
     */
    public void setOnMarginXYListener(OnMarginXYCallBackListener onDayClickListener) {
        this.onMarginXYCallBackListener = onDayClickListener;
    }

    /**
     * The month adapter implements this; it is called only for taps that pass onDayTapped.
     */
    public interface OnDayClickListener {
        void onDayClick(PartySizeDateMonthView view, PartySizeDateMonthAdapter.CalendarDay calendarDay);
    }

    public interface OnMarginXYCallBackListener {
        void OnCallBack(RectF rectF);
    }


}
