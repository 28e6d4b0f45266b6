/*
 * Image span that keeps an inline drawable vertically centred within its line of text. getSize
 * sets font metrics so the line's height matches the drawable's height around the text's baseline.
 * draw then translates the canvas to centre the drawable between the line's top and bottom.
 */
package com.aldano.gui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 使ImageSpan在TextView内垂直居中对齐
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {//获取ImageSpan对应文字每个字符占用的横向尺寸范围和上下文尺寸范围
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();//获取Drawable实际显示占用的尺寸
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = fontHeight / 4;

            int top = drHeight / 2 - centerY;
            int bottom = drHeight / 2 + centerY;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // Width is the drawable's right bound, which equals its width only when its bounds start
        // at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {//将Drawable对象绘制到canvas上
        Drawable drawable = getDrawable();  //获取Drawable对象
        canvas.save();
        // Centres the drawable in the line: with top 0, bottom 80 and a drawable 60 tall, transY
        // is (80-60)/2 = 10.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;  //调整每个字符绘制的纵向位置使得居中显示
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
