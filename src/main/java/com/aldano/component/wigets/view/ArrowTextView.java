package com.aldano.component.wigets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.json.DensityUtil;

/**
 * A tooltip text on a rounded bubble with an arrow: direction 0 left, 1 top, 2 right, 3 bottom;
 * the arrow sits at a relative position (0..1) along that side.
 */
public class ArrowTextView extends AppCompatTextView {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int arrow = DensityUtil.dp2px(6);
    private int direction = TOP;
    private float relativePosition = 0.5f;
    private boolean circularTriangle;

    public ArrowTextView(Context context) {
        this(context, null);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E2432);
        setWillNotDraw(false);
        applyPadding();
    }

    public void setArrowDirection(int direction) {
        this.direction = direction;
        applyPadding();
        invalidate();
    }

    public void setRelativePosition(float relativePosition) {
        this.relativePosition = Math.max(0f, Math.min(1f, relativePosition));
        invalidate();
    }

    public void setBackroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCircularTriangle(boolean circularTriangle) {
        this.circularTriangle = circularTriangle;
        invalidate();
    }

    private void applyPadding() {
        int p = DensityUtil.dp2px(8);
        setPadding(p + (direction == LEFT ? arrow : 0), p + (direction == TOP ? arrow : 0),
                p + (direction == RIGHT ? arrow : 0), p + (direction == BOTTOM ? arrow : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(direction == LEFT ? arrow : 0, direction == TOP ? arrow : 0,
                w - (direction == RIGHT ? arrow : 0), h - (direction == BOTTOM ? arrow : 0));
        float radius = DensityUtil.dp2px(4);
        canvas.drawRoundRect(body, radius, radius, paint);
        Path path = new Path();
        float x = body.left + body.width() * relativePosition;
        float y = body.top + body.height() * relativePosition;
        switch (direction) {
            case LEFT:
                path.moveTo(0, y); path.lineTo(arrow, y - arrow); path.lineTo(arrow, y + arrow);
                break;
            case RIGHT:
                path.moveTo(w, y); path.lineTo(w - arrow, y - arrow); path.lineTo(w - arrow, y + arrow);
                break;
            case BOTTOM:
                path.moveTo(x, h); path.lineTo(x - arrow, h - arrow); path.lineTo(x + arrow, h - arrow);
                break;
            default:
                path.moveTo(x, 0); path.lineTo(x - arrow, arrow); path.lineTo(x + arrow, arrow);
                break;
        }
        path.close();
        if (circularTriangle) {
            paint.setPathEffect(new android.graphics.CornerPathEffect(arrow / 3f));
        }
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        super.onDraw(canvas);
    }
}
