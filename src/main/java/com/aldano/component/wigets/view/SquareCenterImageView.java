/*
 * Rounds only the top two corners of an image. draw renders the ImageView into an offscreen
 * bitmap, cuts a quarter-ellipse out of its top-left and top-right corners with DST_OUT, then
 * copies the result to the real canvas. roundWidth and roundHeight are the horizontal and vertical
 * corner radii in pixels; the bottom corners stay square.
 */
package com.aldano.component.wigets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldano.component.basiclib.R;

public class SquareCenterImageView extends ImageView {
    public Paint cornerPaint, maskPaint;
    /**
     * Without attributes these defaults are scaled by screen density, so 15 means 15dp. With
     * attributes present, a missing one keeps the raw 15 pixels.
     */
    public int roundWidth = 15;
    public int roundHeight = 15;

    public SquareCenterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SquareCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquareCenterImageView(Context context) {
        super(context);
        init(context, null);
    }

    public final void init(Context context, AttributeSet attrs) {
        // 如果有属性集，使用属性集初始化
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareCenterImageView);
            roundWidth = a.getDimensionPixelSize(R.styleable.SquareCenterImageView_round_Width, roundWidth);
            roundHeight = a.getDimensionPixelSize(R.styleable.SquareCenterImageView_round_Height, roundHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.parseColor("#EC0E0E"));
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setAntiAlias(true);
        // DST_OUT erases the destination wherever this opaque fill lands, so the corner shapes
        // turn transparent and the red colour itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#EC0E0E"));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A fresh full-size bitmap is allocated on every draw and recycled once it has been
        // copied.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(bitmap);
        super.draw(targetCanvas);
        drawTopLeftCorner(targetCanvas);
        drawTopRightCorner(targetCanvas);
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);
        bitmap.recycle();
    }

    public final void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        // Quarter arc from the top point (roundWidth, 0), sweeping 90 degrees counterclockwise to
        // the left point (0, roundHeight), which closes the region between the corner and the
        // curve.
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public final void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        // Mirror of the left corner: runs clockwise from (width - roundWidth, 0) to (width,
        // roundHeight).
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), 0 + roundHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

}
