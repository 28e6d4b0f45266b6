/*
 * Draws a filled triangle in aldanoDarkerBlue that fills the view bounds. The arrowview attribute
 * at index 0 picks the direction: 2 draws the base along the top edge with the apex at the bottom
 * centre, and any other value (default 1) draws the apex at the top centre with the base along the
 * bottom edge.
 */
package com.aldano.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.gui.R;

/**
 * 三角形 向上   向下
 */
public class ArrowBlueView extends View {

    private Paint mPaint;
    private Path mpath;
    /**
     * Cached in onMeasure so onDraw can build the triangle from the measured size.
     */
    private int width=0;
    private int height=0;
    private int type = 1;
    private String TAG="ArrowView";

    public ArrowBlueView(Context context) {
        this(context,null);
    }

    public ArrowBlueView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which does all the setup.
        this(context, attrs,-1);
    }

    public ArrowBlueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttrs(context,attrs);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.aldanoDarkerBlue));
        mPaint.setAntiAlias(true);
        // FILL_AND_STROKE fills the triangle and adds the stroke outline.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mpath = new Path();
    }

    private void setAttrs(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arrowview);
        // Index 0 of the arrowview styleable; 1 is used when the attribute is absent.
        type=a.getInt(0,1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width=getMeasuredWidth();
        height=getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type==2){
            mpath.moveTo(0,0);
            mpath.lineTo(width,0);
            mpath.lineTo(width/2,height);
        }else {
            mpath.moveTo(width/2,0);
            mpath.lineTo(width,height);
            mpath.lineTo(0,height);
        }
        mpath.close();
        canvas.drawPath(mpath,mPaint);
    }
}
