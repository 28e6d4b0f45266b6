/*
 * A small custom view that fills its measured bounds with a triangle. onMeasure caches the size,
 * and onDraw rebuilds the path from it on each draw.
 */
package com.aldano.component.wigets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.component.basiclib.R;

/**
 * Filled triangle in aldanoDarkerBlue that fills the view bounds. The direction attribute 2 points
 * it down, and any other value points it up.
 */
public class ArrowBlueView extends View {
    public Paint paint;

    public Path path;

    /**
     * Cached in onMeasure so onDraw can place the vertices; both stay 0 before the first measure.
     */
    public int viewWidth = 0;//控件宽
    public int viewHeight = 0;//控件高

    /**
     * Only 2 changes the shape; 1 and any other value draw the upward triangle.
     */
    public int direction = 1;//方向
    public ArrowBlueView(Context context) {
        this(context, null);
    }

    public ArrowBlueView(Context context, AttributeSet attrs) {
        // -1 is passed as the default style.
        this(context, attrs, -1);
    }

    public ArrowBlueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.aldanoDarkerBlue));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        path=new Path();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Reads direction from the arrowview styleable with 1 as the default. The TypedArray is
        // recycled once the value is copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arrowview);
        direction = a.getInt(R.styleable.arrowview_direction, 1);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared Path is reset so the previous frame's vertices do not pile up.
        path.reset();
        // Example for a 40x20 view: direction 2 gives (0,0),(40,0),(20,20); otherwise it gives
        // (20,0),(40,20),(0,20).
        if(direction==2){//倒三角
            path.moveTo(0f, 0f);
            path.lineTo(viewWidth, 0f);
            path.lineTo(viewWidth/2f, viewHeight);
        }else {//正三角
            path.moveTo(viewWidth/2f, 0f);
            path.lineTo(viewWidth, viewHeight);
            path.lineTo(0f, viewHeight);
        }
        path.close();
        // Draw the triangle.
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure has set the measured size.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
    }
}
