/*
 * Draws a separator made of a dashed line with a filled half circle notched into each end. Colors,
 * circle diameter, dash length, gap and orientation come from XML attributes, with dp defaults.
 * Orientation 1 draws a horizontal line with circles on the left and right edges; any other value
 * draws a vertical line with circles on the top and bottom edges. When wrapping content, both
 * dimensions measure to the circle diameter plus padding. onDraw reuses one Paint, switching
 * between fill for the circles and a dashed stroke for the line.
 */
package com.aldano.bizreservation.view;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;


public class TicketDivideLine extends View {

    // 两侧半圆直径
    public int portShapeDiameter;

    // 两侧半圆半径
    public int portShapeRadius;

    // 画笔
    public Paint paint;

    // 虚线一个实线长度
    public int divideLineLength;

    // 虚线间隔长度
    public int divideLineInterval;

    // 虚线颜色
    public int divideLineColor;

    // 两侧半圆颜色
    public int portShapeColor;

    // 虚线方向
    public int lineOrientation;

    // 虚线颜色默认值
    public int defaultLineColor = 0xff999999;

    // 两侧半圆的默认颜色
    public int defaultPortShapeColor = 0xffe6e6e6;

    // 两侧半圆默认直径
    public int defaultPortShapeDiameter = dpToPx(16);

    // 虚线默认长度
    public int defaultDivideLineLength = dpToPx(3);

    // 虚线默认间隔
    public int defaultDivideLineInterval = dpToPx(3);

    // 虚线默认方向
    public int defaultLineOrientation = 1;
    

    public TicketDivideLine(Context context) {
        this(context,null);
    }

    public TicketDivideLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TicketDivideLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TicketDivideLine);
        // The default fields are computed with dpToPx after the View superclass constructor has
        // run, so resources are available. They are ready before these reads fall back to them.
        divideLineColor = typedArray.getColor(R.styleable.TicketDivideLine_divid_line_color, defaultLineColor);
        portShapeColor = typedArray.getColor(R.styleable.TicketDivideLine_port_shape_color, defaultPortShapeColor);
        portShapeDiameter = (int) typedArray.getDimension(R.styleable.TicketDivideLine_port_shape_diameter, defaultPortShapeDiameter);
        divideLineLength = (int) typedArray.getDimension(R.styleable.TicketDivideLine_divide_line_length, defaultDivideLineLength);
        divideLineInterval = (int) typedArray.getDimension(R.styleable.TicketDivideLine_divide_line_interval, defaultDivideLineInterval);
        // A stored value of 1 selects the horizontal drawing in onDraw; any other value selects
        // the vertical one.
        lineOrientation = typedArray.getInt(R.styleable.TicketDivideLine_line_orientation, defaultLineOrientation);

        // Uses integer halving: a 48 px diameter gives a 24 px radius, and an odd 47 px gives 23.
        portShapeRadius = portShapeDiameter / 2;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置画笔宽度，也是虚线的高度
        paint.setStrokeWidth(dpToPx(1.5f));
        // Recycled only after every attribute has been read, since the array cannot be used
        // afterwards.
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

    }

    public final int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY keeps the given size. AT_MOST (wrap_content) uses top and bottom padding plus
        // the diameter, e.g. 0 + 48 + 0 = 48 px, without clamping to the spec size. UNSPECIFIED
        // yields 0.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                height = getPaddingTop() + portShapeDiameter + getPaddingBottom();
                break;
            case MeasureSpec.UNSPECIFIED:
                height = 0;
                break;
            default:
                break;
        }
        return height;
    }

    public final int measureWidth(int widthMeasureSpec) {
        // Applies the same rules as measureHeight to the width, using left and right padding.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                width = getPaddingLeft() + portShapeDiameter + getPaddingRight();
                break;
            case MeasureSpec.UNSPECIFIED:
                width = 0;
                break;
            default:
                break;
        }
        return width;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制两边的半圆
        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(portShapeColor);
        if (lineOrientation == 1) {
            // 左侧半圆
            RectF rectF = new RectF(0, 0, portShapeDiameter, portShapeDiameter);
            // The circle's box starts at the origin, so shifting it left by the radius and down to
            // the vertical middle centers it on the left edge. The arc from 270° sweeping 180°
            // covers its right half, the part inside the view.
            canvas.translate(-portShapeRadius, getMeasuredHeight() / 2 - portShapeRadius);
            // 画弧
            canvas.drawArc(rectF, 270, 180, true, paint);
            // 恢复状态
            canvas.restore();

            // 绘制虚线
            // 画笔描边
            paint.setStyle(Paint.Style.STROKE);
            // 虚线颜色
            paint.setColor(divideLineColor);
            // 虚线效果，第一个参数为第一个实线的长度，第二个参数为第一个空白的长度
            PathEffect pathEffect = new DashPathEffect(new float[] {divideLineLength, divideLineInterval}, 0);
            // The dash pattern is in pixels, e.g. 9 px on and 9 px off for 3 dp at 3× density. The
            // line runs along the vertical middle from radius + 3 px to width − radius − 3 px,
            // leaving a 3 px gap before each circle.
            paint.setPathEffect(pathEffect);

            // 画笔待画的路径，线性路径
            Path path = new Path();
            // 起始位置
            path.moveTo(portShapeRadius + 3, getMeasuredHeight() / 2);
            // 虚线终点位置
            path.lineTo(getMeasuredWidth() - portShapeRadius - 3, getMeasuredHeight() / 2);
            // 画线
            canvas.drawPath(path, paint);


            paint.setStyle(Paint.Style.FILL);
            paint.setColor(portShapeColor);
            // 右侧半圆
            RectF rightRectF = new RectF(getMeasuredWidth() - portShapeDiameter, 0, getMeasuredWidth(), portShapeDiameter);
            // The box already sits at the right edge, so shifting it right by the radius and down
            // to the middle centers the circle on that edge. Starting at 90° and sweeping 180°
            // draws its left half.
            canvas.translate(portShapeRadius, getMeasuredHeight() / 2 - portShapeRadius);
            // 画弧
            canvas.drawArc(rightRectF, 90, 180, true, paint);

        } else {

            RectF rectF = new RectF(0, 0, portShapeDiameter, portShapeDiameter);
            // In the vertical case, the top circle is centered on the top edge at the horizontal
            // middle, and the arc from 0° sweeping 180° draws its lower half.
            canvas.translate(getMeasuredWidth() / 2 - portShapeRadius, -portShapeRadius);
            // 画弧
            canvas.drawArc(rectF, 0, 180, true, paint);
            // 恢复状态
            canvas.restore();

            // 绘制虚线
            // 画笔描边
            paint.setStyle(Paint.Style.STROKE);
            // 虚线颜色
            paint.setColor(divideLineColor);
            // 虚线效果，第一个参数为第一个实线的长度，第二个参数为第一个空白的长度
            PathEffect pathEffect = new DashPathEffect(new float[] {divideLineLength, divideLineInterval}, 0);
            paint.setPathEffect(pathEffect);

            // 画笔待画的路径，线性路径
            Path path = new Path();
            // The dashed line runs down the horizontal middle and stops 3 px short of each circle.
            path.moveTo(getMeasuredWidth() / 2, portShapeRadius + 3);
            path.lineTo(getMeasuredWidth() / 2, getMeasuredHeight() - portShapeRadius - 3);
            // 画线
            canvas.drawPath(path, paint);


            paint.setStyle(Paint.Style.FILL);
            paint.setColor(portShapeColor);

            RectF rightRectF = new RectF(0, 0, portShapeDiameter, portShapeDiameter);
            // This translation starts from the restored origin and centers the bottom circle on
            // the bottom edge. The arc from 180° sweeping 180° draws its upper half.
            canvas.translate(getMeasuredWidth() / 2 - portShapeRadius, getMeasuredHeight() - portShapeRadius);
            // 画弧
            canvas.drawArc(rightRectF, 180, 180, true, paint);
        }
    }

    public final int dpToPx(float dp) {
        // Converts dp to whole pixels by truncating, using the display density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setmDivideLineColor(int color){
        // The new color is used on the next onDraw pass.
        divideLineColor = color;
    }

    public void setmPortShapeColor(int color){
        portShapeColor = color;
    }
}
