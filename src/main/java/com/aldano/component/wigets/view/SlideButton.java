/*
 * Draws a pill-shaped track with centred hint text and hosts a 42dp knob Button that the user
 * drags to the right. Reaching the far end turns the status on, and releasing anywhere short of it
 * animates the knob back to the start. The knob's touch listener moves offset and translationX
 * together. Every change goes through updateState, which fires OnSlideListender when status flips
 * and fades the hint text. onMeasure builds the track path once and onDraw paints it, so measuring
 * must come before drawing.
 */
package com.aldano.component.wigets.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.aldano.component.basiclib.R;

import app.util.DisplayUtils;

public class SlideButton extends RelativeLayout {
    public Button button;
    public Paint textPaint, bgPaint;
    public Path path;
    public float downX;
    public float touchX;
    public float viewWidth;
    /**
     * Rightmost allowed translation of the knob; it is recomputed on each ACTION_DOWN and raised
     * to at least 1 by updateState.
     */
    public float maxOffset;
    public String tipsText = "";
    /**
     * Current knob translation in pixels, kept within 0..maxOffset by the move handler; only 0 and
     * exactly maxOffset change status.
     */
    public float offset;
    /**
     * Baseline cached lazily by onDraw; 0 means it has not been computed yet.
     */
    public float textBaselineY;
    public boolean status = false;            // status
    public ValueAnimator animator;

    public int tipsColor = Color.BLACK;
    public int tipsDisableColor = Color.GRAY;
    public int bgDisableColor = Color.GRAY;
    public int bgColor = Color.YELLOW;

    /**
     * -1 marks the size as unset; it stays -1 when no attributes are given.
     */
    public float tipsTextSize = -1;            // TextSize
    public float buttonPadding = 0;            // button padding
    /**
     * Both -1 and 0 make init fall back to the swipe_slidebtn drawable.
     */
    public int buttonRes = -1;                // button background

    public OnSlideListender slideListener;

    public interface OnSlideListender {
        void onStatusChange(boolean status);
    }

    public SlideButton(Context context) {
        super(context);
        init(context, null);
    }

    public SlideButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideButton);
            tipsTextSize = typedArray.getDimension(R.styleable.SlideButton_SlideButton_tipsTextSize, -1);
            buttonPadding = typedArray.getDimension(R.styleable.SlideButton_SlideButton_buttonPadding, 0);
            buttonRes = typedArray.getResourceId(R.styleable.SlideButton_SlideButton_button, R.drawable.swipe_slidebtn);

            tipsColor = typedArray.getColor(R.styleable.SlideButton_SlideButton_tipsColor, tipsColor);
            tipsDisableColor = typedArray.getColor(R.styleable.SlideButton_SlideButton_tipsDisbleColor, tipsDisableColor);
            bgColor = typedArray.getColor(R.styleable.SlideButton_SlideButton_bgColor, bgColor);
            bgDisableColor = typedArray.getColor(R.styleable.SlideButton_SlideButton_bgDisbleColor, bgDisableColor);
            // getString returns null for a missing attribute, so it falls back to an empty string
            // and drawText always has a value.
            tipsText = typedArray.getString(R.styleable.SlideButton_SlideButton_tipsText);
            if (tipsText == null) {
                tipsText = "";
            }
        }
        button = new Button(context);
        int size = DisplayUtils.dpToPx(context, 42.0F);
        // Clearing the Button's minimum sizes lets the 42dp square layout params take effect
        // instead of the theme's minimum button size.
        button.setMinHeight(0);
        button.setMinWidth(0);
        LayoutParams params = new LayoutParams(size, size);
        button.setLayoutParams(params);
        if (buttonRes != 0 && buttonRes != -1) {
            button.setBackgroundResource(buttonRes);
        } else {
            button.setBackgroundResource(R.drawable.swipe_slidebtn);
        }
        addView(button);
        int padding = (int) buttonPadding;
        // The padding is added on all four sides so the knob sits inset in the track; the same
        // amount, doubled, is subtracted when maxOffset is computed.
        if (buttonPadding > 0) {
            setPadding(
                    getPaddingLeft() + padding,
                    getPaddingTop() + padding,
                    getPaddingRight() + padding,
                    getPaddingBottom() + padding);
        }
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(tipsColor);
        textPaint.setStrokeWidth(tipsTextSize);
        textPaint.setTextSize(tipsTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setFakeBoldText(true);
        textPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);

        bindTouchListener();
        // ViewGroups skip onDraw by default; this enables drawing of the track and the hint text.
        setWillNotDraw(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchListener() {
        // Returning false from every branch lets the Button's own touch handling run after this
        // listener; a disabled SlideButton ignores touches here.
        button.setOnTouchListener((v, event) -> {
            if (!isEnabled())
                return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    // Example: width 400, knob 84 and padding 8 give maxOffset 400 - 84 - 16 =
                    // 300.
                    maxOffset = getWidth() - button.getWidth() - buttonPadding * 2;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getX is relative to the knob, which moves with offset, so touchX - downX is
                    // how far the finger has moved past the grab point; adding it keeps that point
                    // under the finger. Example: grabbed at x 20, the finger moves 5px right, getX
                    // reads 25, offset grows by 5 and the knob follows.
                    touchX = event.getX();
                    float distance = touchX - downX;
                    offset = offset + distance;
                    // Clamping to exactly maxOffset lets updateState detect the end with an
                    // equality test.
                    if (offset <= 0f) {
                        offset = 0f;
                    } else if (offset >= maxOffset) {
                        offset = maxOffset;
                    }
                    button.setTranslationX(offset);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Released at the far right end, the knob stays there and status stays true.
                    if (offset < maxOffset) {                               // not at the right end
                        resetSlide();
                    }
                    break;
            }
            // Runs for every event, down and up included, so status and text alpha follow each
            // change.
            updateState();
            return false;
        });
    }

    /**
     * offset to 0
     */
    public final void resetSlide() {
        // The animator is built once and reused; each call only updates its start and end values.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(button, "translationX", 0f);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Animator also calls onAnimationEnd after a cancel, so offset is zeroed in
                    // both cases.
                    offset = 0;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animentOffset = (float) animation.getAnimatedValue();
                    // The expression reduces to the negated animated value; status and text alpha
                    // are then refreshed on every frame.
                    offset = offset - (offset + animentOffset);
                    updateState();
                }
            });
            // A null interpolator makes the animation linear.
            animator.setInterpolator(null);
            animator.setDuration(500);
        }
        // Starting from the current offset makes the knob slide back from wherever it was
        // released.
        animator.setFloatValues(offset, 0);
        animator.start();
    }

    /**
     * update  UI State
     */
    public final void updateState() {
        // Callbacks fire only on a change: returning to 0 clears status and reaching maxOffset
        // sets it. Neither happens while no listener is set.
        if (offset == 0) {
            if (slideListener != null && status) {
                status = false;
                slideListener.onStatusChange(status);
            }
        } else if (offset == maxOffset) {
            if (slideListener != null && !status) {
                status = true;
                slideListener.onStatusChange(status);
            }
        }

        // Alpha falls linearly with offset. Example: maxOffset 300 and offset 150 give 38250 / 300
        // = 127, so alpha is 128; at offset 300 the text is fully transparent.
        int floatStatus = (int) (offset * 255);
        // Before the first touch maxOffset is still 0, so it is raised to 1 to keep the integer
        // division defined.
        if (maxOffset < 1) {
            maxOffset = 1;
        }
        int alphaOffset = Math.abs(floatStatus) / (int) (maxOffset);
        textPaint.setAlpha(255 - alphaOffset);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Centres the text vertically. Example: height 100 with font top -30 and bottom 10 gives
        // text height 40 and baseline 100 - 30 - 10 = 60, so the glyphs span 30 to 70.
        if (textBaselineY == 0) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            textBaselineY = getMeasuredHeight() - (getMeasuredHeight() - textHeight) / 2 - fontMetrics.bottom;
        }
        // Track and text are painted before the child knob, which the ViewGroup draws afterwards,
        // so the knob sits on top.
        canvas.drawPath(path, bgPaint);
        canvas.drawText(tipsText, viewWidth / 2, textBaselineY, textPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The full measured height serves as the diameter of each rounded end.
        float radiu = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // The path is built only once, from the first measured size; later size changes do not
        // rebuild it.
        if (path == null) {
            path = new Path();
            path.reset();
            path.moveTo(radiu, 0);
            RectF rightF = new RectF(viewWidth - radiu, 0, viewWidth, radiu);        // 创建矩形
            // Right cap: starts at the top (-90 degrees) and sweeps 180 degrees clockwise to the
            // bottom.
            path.arcTo(rightF, -90, 180);                 // 绘制right半圆弧
            path.lineTo(radiu, radiu);                       // bottom lineTo

            RectF leftF = new RectF(0, 0, radiu, radiu);
            // Left cap: runs from the bottom (90 degrees) round to the top; filling closes the
            // shape back to the start point.
            path.arcTo(leftF, 90, 180);
        }
    }

    /**
     * recover
     */
    public void setBeginning() {
        if (animator != null) {
            animator.cancel();
        }
        offset = 0;
        // setEnabled(true) also cancels the animator and resets offset and status.
        setEnabled(true);
        button.setTranslationX(offset);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Any change of enabled state stops the return animation and snaps the button back to the
        // start. The status field is reset to false as well.
        if (animator != null) {
            animator.cancel();
        }
        offset = 0;
        status = false;
        button.setTranslationX(offset);
        if (enabled) {
            bgPaint.setColor(bgColor);
            textPaint.setColor(tipsColor);
        } else {
            bgPaint.setColor(bgDisableColor);
            textPaint.setColor(tipsDisableColor);
        }
        super.setEnabled(enabled);
    }

    public boolean getStatus() {
        return status;
    }

    public void setOnSlideListender(OnSlideListender listender) {
        this.slideListener = listender;
    }
}
