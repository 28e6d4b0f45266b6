package com.aldano.component.wigets.view.popcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.aldano.component.basiclib.bean.AldanoCalendarInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * One month: its title, then its days in seven columns from Sunday. Open days are dark, the others
 * grey, the selected day on a blue disc. A tap on a day with calendar info reports it.
 */
public class PopSimpleMonthView extends View {
    final PopSimpleMonthAdapter adapter;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float cell;
    int year;
    int month;

    public PopSimpleMonthView(Context context, PopSimpleMonthAdapter adapter) {
        super(context);
        this.adapter = adapter;
        cell = 40 * context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cell / 3);
    }

    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    int firstColumn() {
        return adapter.dayStart(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    int days() {
        return adapter.dayStart(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    RectF rectOf(int day) {
        int index = firstColumn() + day - 1;
        float w = getWidth() / 7f;
        float top = cell * (1 + index / 7);
        return new RectF(w * (index % 7), top, w * (index % 7 + 1), top + cell);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (firstColumn() + days() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (cell * (rows + 1)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar c = adapter.dayStart(year, month, 1);
        paint.setColor(Color.BLACK);
        canvas.drawText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + year, getWidth() / 2f, cell * 0.6f, paint);
        for (int day = 1; day <= days(); day++) {
            RectF r = rectOf(day);
            if (adapter.selectedMillis != 0 && adapter.dayStart(year, month, day).getTimeInMillis() <= adapter.selectedMillis
                    && adapter.selectedMillis < adapter.dayStart(year, month, day + 1).getTimeInMillis()) {
                paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
                canvas.drawCircle(r.centerX(), r.centerY(), cell / 2.5f, paint);
                paint.setColor(Color.WHITE);
            } else {
                AldanoCalendarInfo info = adapter.infoOf(year, month, day);
                paint.setColor(info != null && "open".equalsIgnoreCase(info.getStatus()) ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xBB, 0xBB, 0xBB));
            }
            canvas.drawText(String.valueOf(day), r.centerX(), r.centerY() + cell / 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int day = 1; day <= days(); day++) {
                RectF r = rectOf(day);
                AldanoCalendarInfo info = adapter.infoOf(year, month, day);
                if (r.contains(event.getX(), event.getY()) && info != null) {
                    selectDay(day, info);
                    break;
                }
            }
        }
        return true;
    }

    /** Reports the day to the controller, as a tap on it does. */
    public void selectDay(int day, AldanoCalendarInfo info) {
        Calendar today = Calendar.getInstance(adapter.timeZone);
        boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) == day;
        adapter.controller.onDayOfMonthSelected(new PopSimpleMonthAdapter.CalendarDay(year, month, day, rectOf(day)), this, isToday, info);
    }
}
