package decorator;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * The general party size, date and time page's calendar highlight, on every day of the calendar:
 * a day drawn checked (the selected one) gets a filled red circle.
 */
public class SelectedDayDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(@NonNull CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(@NonNull DayViewFacade view) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#D0021B"));
        StateListDrawable selection = new StateListDrawable();
        selection.addState(new int[]{android.R.attr.state_checked}, circle);
        view.setSelectionDrawable(selection);
    }
}
