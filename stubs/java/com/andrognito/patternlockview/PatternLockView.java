/*
 * Stand-in for com.andrognito:patternlockview (PatternLockView), which no registry here serves:
 * a 3x3 grid of dots in a square; a touch gesture across them is reported to the listeners as the drawn pattern.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public static final int DOT_COUNT = 3;

    public enum PatternViewMode { CORRECT, AUTO_DRAW, WRONG }

    /** One dot of the grid, by row and column. */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternViewMode viewMode = PatternViewMode.CORRECT;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(300);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setViewMode(PatternViewMode mode) {
        viewMode = mode;
        invalidate();
    }

    public PatternViewMode getViewMode() {
        return viewMode;
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : listeners) l.onCleared();
    }

    private Dot dotAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) return null;
        int column = (int) (x * DOT_COUNT / getWidth());
        int row = (int) (y * DOT_COUNT / getHeight());
        if (row < 0 || column < 0 || row >= DOT_COUNT || column >= DOT_COUNT) return null;
        return new Dot(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Dot dot = dotAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                for (PatternLockViewListener l : listeners) l.onStarted();
                // fall through: the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                if (dot != null && !contains(dot)) {
                    pattern.add(dot);
                    for (PatternLockViewListener l : listeners) l.onProgress(getPattern());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener l : listeners) l.onComplete(getPattern());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean contains(Dot dot) {
        for (Dot d : pattern) if (d.getId() == dot.getId()) return true;
        return false;
    }

    /** Square, as large as the width and the height it is given both allow (the grid's dots stay round). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        side = side == Integer.MAX_VALUE ? getSuggestedMinimumHeight() : side;
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / (float) DOT_COUNT;
        float ch = getHeight() / (float) DOT_COUNT;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                boolean on = contains(new Dot(r, c));
                paint.setColor(!on ? Color.GRAY : viewMode == PatternViewMode.WRONG ? Color.RED : Color.BLUE);
                canvas.drawCircle(cw * (c + 0.5f), ch * (r + 0.5f), Math.min(cw, ch) / 8, paint);
            }
        }
    }
}
