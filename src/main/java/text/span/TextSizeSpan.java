/*
 * A ReplacementSpan that draws its text range with the paint's size replaced by textSize. getSize
 * reports the width measured with that resized paint. draw shifts the baseline so the middle of
 * the text sits at the middle of the line's top-bottom box.
 */
package text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 自定义 设置SpannableString 的字体大小
 */
public class TextSizeSpan extends ReplacementSpan {
    public float textSize;

    public TextSizeSpan(float textSize) {
        this.textSize = textSize;
    }

    public final TextPaint createTextPaint(Paint paint) {
        // The span resizes a copy of the paint, so the paint passed in keeps its own text size.
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        text = text.subSequence(start, end);
        TextPaint p = createTextPaint(paint);
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // Vertically center the resized text within the line
        int transY = y - ((fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2);
        canvas.drawText(text.toString(), x, transY, p);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        text = text.subSequence(start, end);
        TextPaint p = createTextPaint(paint);
        // The width is truncated to an int, and fm is left unchanged.
        return (int) p.measureText(text.toString());
    }
}
