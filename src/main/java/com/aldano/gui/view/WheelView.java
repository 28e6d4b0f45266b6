package com.aldano.gui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aldano.gui.adapter.AldanoSelectTimeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The old start/end time wheel over the foundation's wheel, with AldanoSelectTimeAdapter rows.
 * A position set in code (setInitPosition + setDataList) is not reported; a scroll to another row is.
 */
public class WheelView extends com.aldano.component.wigets.view.wheelview.widget.WheelView<String> {

    public interface WheelViewListener {
        void onItemSelect(int item);
    }

    private int initPosition;
    private int quietPosition = -1;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWheelAdapter(new AldanoSelectTimeAdapter(context));
    }

    public void setInitPosition(int position) {
        initPosition = position;
    }

    public void setCanLoop(boolean canLoop) {
        setLoop(canLoop);
    }

    public void setTextSize(float size) {
        WheelViewStyle style = new WheelViewStyle();
        style.textSize = size;
        style.selectedTextSize = size;
        setStyle(style);
    }

    public void setDataList(List<String> list) {
        if (!list.isEmpty()) {
            quietPosition = Math.max(0, Math.min(initPosition, list.size() - 1));
        }
        setWheelData(new ArrayList<>(list));
        setSelection(initPosition);
    }

    public void setLoopListener(final WheelViewListener listener) {
        setOnWheelItemSelectedListener((position, item) -> {
            boolean quiet = position == quietPosition;
            quietPosition = -1;
            if (!quiet) {
                listener.onItemSelect(position);
            }
        });
    }
}
