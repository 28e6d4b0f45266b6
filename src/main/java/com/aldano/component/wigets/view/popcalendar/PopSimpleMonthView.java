package com.aldano.component.wigets.view.popcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One month as a title and a seven-column grid. Open days are dark, other days grey, the selected
 * day sits on a filled circle; a tap on a day with calendar info goes to the controller.
 */
public class PopSimpleMonthView extends View {

    private static final int OPEN = Color.parseColor("#1F2A44");
    private static final int GREY = Color.parseColor("#B0B5BF");
    private static final int MARK = Color.parseColor("#F36C21");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private PopSimpleMonthAdapter adapter;
    private int year;
    private int month;
    private int firstColumn;
    private int days;

    public PopSimpleMonthView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setMonth(PopSimpleMonthAdapter adapter, int year, int month) {
        this.adapter = adapter;
        this.year = year;
        this.month = month;
        Calendar c = Calendar.getInstance(adapter.zone);
        c.clear();
        c.set(year, month, 1);
        firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        requestLayout();
        invalidate();
    }

    private float titleHeight() {
        return 48 * density;
    }

    private float rowHeight() {
        return 44 * density;
    }

    private int rows() {
        return (firstColumn + days + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (titleHeight() + rows() * rowHeight()));
    }

    private RectF cellOf(int day) {
        int index = firstColumn + day - 1;
        float width = getWidth() / 7f;
        float left = index % 7 * width;
        float top = titleHeight() + index / 7 * rowHeight();
        return new RectF(left, top, left + width, top + rowHeight());
    }

    private boolean isDay(Calendar c, int day) {
        return c != null && c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month && c.get(Calendar.DAY_OF_MONTH) == day;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        paint.setTextSize(16 * density);
        paint.setFakeBoldText(true);
        paint.setColor(OPEN);
        canvas.drawText(new DateFormatSymbols().getMonths()[month] + " " + year, getWidth() / 2f, titleHeight() * 0.65f, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(14 * density);
        for (int day = 1; day <= days; day++) {
            RectF cell = cellOf(day);
            AldanoCalendarInfo info = adapter.infoOf(year, month, day);
            if (isDay(adapter.selected, day)) {
                paint.setColor(MARK);
                canvas.drawCircle(cell.centerX(), cell.centerY(), Math.min(cell.width(), cell.height()) / 2.5f, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(info != null && "open".equalsIgnoreCase(info.getStatus()) ? OPEN : GREY);
            }
            canvas.drawText(String.valueOf(day), cell.centerX(), cell.centerY() + 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || event.getAction() != MotionEvent.ACTION_UP) return true;
        for (int day = 1; day <= days; day++) {
            RectF cell = cellOf(day);
            AldanoCalendarInfo info = adapter.infoOf(year, month, day);
            if (cell.contains(event.getX(), event.getY()) && info != null) {
                adapter.controller.onDayOfMonthSelected(new PopSimpleMonthAdapter.CalendarDay(year, month, day, cell), this,
                        isDay(adapter.today, day), info);
                if ("open".equalsIgnoreCase(info.getStatus())) adapter.select(year, month, day);
            }
        }
        return true;
    }
}
