/*
 * Replaces a text range with the same characters at a fixed pixel size and centres them vertically
 * in the line. getSize measures their width with the resized paint but leaves the font metrics
 * alone, so the line height still comes from the surrounding text. draw moves the baseline so the
 * glyph centre matches the line centre.
 */
package com.aldano.gui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class CustomVerticalCenterSpan extends ReplacementSpan {
    private float fontSizePx;

    public CustomVerticalCenterSpan(float fontSizePx) {
        this.fontSizePx = fontSizePx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        return (int) textPaint.measureText(charSequence.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        Paint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();

        // The baseline moves by the gap between the text centre (y plus the average of ascent and
        // descent) and the line centre: with top 0, bottom 60, y 45, ascent -20 and descent 6,
        // that is 38 minus 30, so the text is drawn at 37.
        int transY = y - ((fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2);
        canvas.drawText(charSequence.toString(), x, transY, textPaint);
    }

    private TextPaint getCustomTextPaint(Paint paint) {
        // A new TextPaint copied from the given paint, so resizing never changes the paint shared
        // with the rest of the text.
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(fontSizePx);
        return textPaint;
    }
}
