/*
 * Shows a vertically scrolling list of calendar months backed by a PartySizeDateMonthAdapter, with
 * the date-picker controller and a map of per-day availability supplied from outside. The styled
 * attributes read in the constructor are passed to each adapter built later. initWithSelection and
 * setController both build or reuse the adapter and then attach it. When a selected date is given,
 * the adapter receives it and the list scrolls to that date's month. getSelectedDays and
 * getMonthAdapter need one of those two calls to have created an adapter first.
 */
package com.aldano.biztools.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.R;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

import java.util.Calendar;
import java.util.TreeMap;

public class PartySizeDayPickerView extends RecyclerView {

    protected PartySizeDateMonthAdapter    monthAdapter;
    protected int          currentMonthOffset = 0;
    protected int          lastMonthOffset;
    protected long         scrollOffset;
    private   PartySizeDatePickerController controller;
    private   OnScrollListener scrollListener;
    private   TypedArray       styledAttributes;


    public PartySizeDayPickerView(final Context context) {
        this(context, null);
    }

    public PartySizeDayPickerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartySizeDayPickerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor the constructor stops here, so no attributes are read and no layout
        // manager or adapter is set up.
        if (isInEditMode()) {
            return;
        }
        // Kept for the lifetime of the view because each adapter built later receives this same
        // TypedArray.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init(context);
    }

    public void init(final Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        configureRecyclerView();
        scrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView view, final int dx, final int dy) {
                super.onScrolled(view, dx, dy);
                final PartySizeDateMonthView child = (PartySizeDateMonthView) view.getChildAt(0);
                // With no child laid out, the callback returns without touching the offsets.
                if (child == null) {
                    return;
                }
                scrollOffset = dy;
                lastMonthOffset = currentMonthOffset;
            }
        };
    }

    /**
     * Positions count months forward from the current month and wrap into the next year. With the
     * current month 10 and a target month 1, 1 - 10 = -9 becomes 3, so position 3 is shown. A
     * target equal to the current month gives position 0.
     */
    public void scrollToMonth(final int month) {
        int offset = month - Calendar.getInstance().get(Calendar.MONTH);
        if (offset < 0) {
            offset += 12;
        }
        scrollToPosition(offset);
    }

    /**
     * 页面初始化
     */
    public void initWithSelection(PartySizeDatePickerController controller, Long selectedDay, TreeMap<Long, AldanoCalendarInfo> avaDateList, String timeZone) {
        this.controller = controller;
        rebuildAdapter(selectedDay, avaDateList,timeZone);
        setAdapter(monthAdapter);
    }

    /**
     * Always builds a new adapter around avaDateList and timeZone and discards any earlier one,
     * unlike setUpAdapter, which keeps an existing adapter.
     */
    protected void rebuildAdapter(Long date, TreeMap<Long, AldanoCalendarInfo> avaDateList, String timeZone) {
        this.monthAdapter = new PartySizeDateMonthAdapter(getContext(), controller, styledAttributes, avaDateList,timeZone);
        // With a null date, no day is handed to the adapter and the scroll position is left as it
        // is.
        if (date != null) {
            final PartySizeDateMonthAdapter.CalendarDay day = new PartySizeDateMonthAdapter.CalendarDay(date);
            monthAdapter.send(date);
            scrollToMonth(day.month);
        }
        monthAdapter.notifyDataSetChanged();
    }

    protected void configureRecyclerView() {
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(scrollListener);
        setFadingEdgeLength(0);
    }

    protected PartySizeDatePickerController getController() {
        return controller;
    }

    public PartySizeDateMonthAdapter getMonthAdapter() {
        return this.monthAdapter;
    }

    /**
     * Requires an adapter from initWithSelection or setController, because before that
     * monthAdapter is null.
     */
    public PartySizeDateMonthAdapter.SelectedDays<PartySizeDateMonthAdapter.CalendarDay> getSelectedDays() {
        return monthAdapter.getSelectedDays();
    }

    protected TypedArray getTypedArray() {
        return styledAttributes;
    }

    /**
     * A non-null availability map forces a fresh adapter. With null, the existing adapter, if any,
     * is reused with the new controller. Either way the result is attached with setAdapter.
     */
    public void setController(PartySizeDatePickerController controller, TreeMap<Long, AldanoCalendarInfo> avaDateList, String timeZone) {
        this.controller = controller;
        if (avaDateList != null) {
            rebuildAdapter(null, avaDateList,timeZone);
        } else {
            setUpAdapter(null);
        }
        setAdapter(monthAdapter);
    }


    protected void setUpAdapter(Long date) {
        // An adapter is only created when none exists, so one built earlier with availability data
        // is kept, and handed the current controller.
        if (monthAdapter == null) {
            monthAdapter = new PartySizeDateMonthAdapter(getContext(), controller, styledAttributes);
        } else {
            monthAdapter.setController(controller);
        }
        if (date != null) {
            final PartySizeDateMonthAdapter.CalendarDay day = new PartySizeDateMonthAdapter.CalendarDay(date);
            monthAdapter.send(date);
            scrollToMonth(day.month);
        }
        monthAdapter.notifyDataSetChanged();
    }
}
