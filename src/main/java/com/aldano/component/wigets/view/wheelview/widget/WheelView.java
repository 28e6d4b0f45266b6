package com.aldano.component.wigets.view.wheelview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.component.wigets.view.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A vertical picker wheel: shows wheelSize rows, snaps the row nearest the middle into the middle
 * when scrolling stops and reports it as the selection. With loop on, the rows repeat endlessly.
 */
public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    /** Colours (-1 = keep the row's own) and text sizes in sp (-1 = keep) of the rows. */
    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int holoBorderColor = -1;
        public float textSize = -1;
        public float selectedTextSize = -1;
        public float textAlpha = -1;
    }

    public static class WheelStyle extends WheelViewStyle {
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final int LOOP_COUNT = 100000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BaseWheelAdapter<T> wheelAdapter;
    private int wheelSize = 3;
    private boolean loop;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private int itemHeight;
    private int current = -1;
    private int reported = -1;

    private final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            int size = dataSize();
            if (size == 0) return 0;
            return loop ? LOOP_COUNT : size + wheelSize / 2 * 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = dataIndex(position);
            View row = wheelAdapter.getRowView(Math.max(index, 0), convertView, parent);
            row.setVisibility(index < 0 ? View.INVISIBLE : View.VISIBLE);
            return row;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) snap();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                refreshStyle();
            }
        });
    }

    private int dataSize() {
        return wheelAdapter == null ? 0 : wheelAdapter.getCount();
    }

    /** The data index shown at a list row, or -1 for the blank rows above and below the data. */
    private int dataIndex(int row) {
        int size = dataSize();
        if (loop) return row % size;
        int index = row - wheelSize / 2;
        return index >= 0 && index < size ? index : -1;
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(rows);
    }

    public void setWheelSize(int size) {
        wheelSize = size % 2 == 0 ? size + 1 : size;
        rows.notifyDataSetChanged();
        requestLayout();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        rows.notifyDataSetChanged();
    }

    public void setSkin(Skin skin) {
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        if (style.backgroundColor != -1) setBackgroundColor(style.backgroundColor);
    }

    public void setWheelClickable(boolean clickable) {
        setClickable(clickable);
    }

    public void setWheelData(List<T> list) {
        if (wheelAdapter == null) return;
        wheelAdapter.setData(list);
        reported = -1;
        rows.notifyDataSetChanged();
        setSelection(current < 0 || current >= dataSize() ? 0 : current);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Puts the data row at position in the middle of the wheel and reports it, once per change. */
    @Override
    public void setSelection(int position) {
        int size = dataSize();
        if (size == 0) return;
        position = Math.max(0, Math.min(position, size - 1));
        int top = loop ? LOOP_COUNT / 2 / size * size + position - wheelSize / 2 : position;
        super.setSelection(top);
        current = position;
        // Reported after the caller's setup (a listener set next still hears it), attached or not.
        MAIN.post(this::fireSelection);
    }

    public int getCurrentPosition() {
        return current;
    }

    public T getSelectionItem() {
        return current >= 0 && current < dataSize() ? wheelAdapter.getItem(current) : null;
    }

    private void fireSelection() {
        refreshStyle();
        if (listener != null && current >= 0 && current < dataSize() && current != reported) {
            reported = current;
            listener.onItemSelected(current, wheelAdapter.getItem(current));
        }
    }

    private void snap() {
        View first = getChildAt(0);
        if (first == null || itemHeight == 0) return;
        int row = getFirstVisiblePosition();
        if (-first.getTop() > itemHeight / 2) row++;
        super.setSelection(row);
        int index = dataIndex(row + wheelSize / 2);
        if (index >= 0 && index != current) {
            current = index;
            fireSelection();
        } else {
            refreshStyle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) itemHeight = getChildAt(0).getHeight();
        if (itemHeight == 0 && rows.getCount() > 0) {
            View row = rows.getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The middle row gets the selected text colour and size, the others the plain ones. */
    private void refreshStyle() {
        int middle = getChildCount() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            TextView text = findText(getChildAt(i));
            if (text == null) continue;
            boolean selected = i == middle;
            int color = selected ? style.selectedTextColor : style.textColor;
            float size = selected ? style.selectedTextSize : style.textSize;
            if (color != -1) text.setTextColor(color);
            if (size != -1) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            if (style.textAlpha != -1) text.setAlpha(selected ? 1f : style.textAlpha);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
