package com.aldano.gui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.aldano.gui.adapter.AldanoSelectTimeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The old single time wheel (offset rows above and below, items, selection) over the foundation's
 * wheel, with AldanoSelectTimeAdapter rows; every selection is reported.
 */
public class WheelView extends com.aldano.component.wigets.view.wheelview.widget.WheelView<String> {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private int selection;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWheelAdapter(new AldanoSelectTimeAdapter(context));
    }

    public void setOffset(int offset) {
        setWheelSize(offset * 2 + 1);
    }

    public void setItems(List<String> items) {
        setWheelData(new ArrayList<>(items));
        setSelection(selection);
    }

    public void setSeletion(int position) {
        selection = position;
        setSelection(position);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        setOnWheelItemSelectedListener(listener::onSelected);
    }
}
