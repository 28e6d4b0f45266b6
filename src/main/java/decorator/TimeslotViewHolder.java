package decorator;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * The general party size, date and time page's calendar highlight: the selected day is drawn as a
 * filled red circle on every day of the calendar.
 */
public class TimeslotViewHolder implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(@NonNull CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(@NonNull DayViewFacade view) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#D0021B"));
        view.setSelectionDrawable(circle);
    }
}
