package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.aldano.framework.utils.Utils;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last, e.g.
 * {@code SpannableBuilder.of("3X ").typeface(regular).append("Lunch").typeface(bold).build()}.
 */
public class SpannableBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    private SpannableBuilder(CharSequence text) {
        append(text);
    }

    public static SpannableBuilder of(CharSequence text) {
        return new SpannableBuilder(text);
    }

    public static SpannableBuilder create(CharSequence text) {
        return of(text);
    }

    public static SpannableBuilder from(CharSequence text) {
        return of(text);
    }

    public static SpannableBuilder text(CharSequence text) {
        return of(text);
    }

    public SpannableBuilder append(CharSequence text) {
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    /** The font resource on the last piece (the app's font resources, e.g. AldanoConstant.opensansBoldFont). */
    public SpannableBuilder typeface(int fontRes) {
        Typeface typeface = null;
        try {
            typeface = ResourcesCompat.getFont(Utils.getApp(), fontRes);
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
        if (typeface != null) {
            setSpan(new FontSpan(typeface));
        }
        return this;
    }

    public SpannableBuilder font(int fontRes) {
        return typeface(fontRes);
    }

    public SpannableBuilder setFont(int fontRes) {
        return typeface(fontRes);
    }

    public SpannableBuilder setBold() {
        setSpan(new StyleSpan(Typeface.BOLD));
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    private void setSpan(Object span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Draws text in a given typeface. */
    public static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        public FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    /** A drawable centred on the text line, e.g. the verified badge after a name. */
    public static class IconSpan extends ImageSpan {
        public IconSpan(Context context, int drawableRes) {
            super(context, drawableRes);
        }

        public IconSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public static class VerifiedIconSpan extends IconSpan {
        public VerifiedIconSpan(Context context, int drawableRes) {
            super(context, drawableRes);
        }
    }
}
