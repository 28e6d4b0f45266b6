/*
 * Popup that holds an ArrowTextView inside a ShadowLayout and points the text view's arrow at a
 * chosen spot on another view. It sizes itself to wrap its content, has a transparent background,
 * closes on outside touches and does not take focus. setArrowRelativePosition waits for the next
 * layout pass, then turns a screen x coordinate on the reference view into a fraction of the arrow
 * view's width.
 */
package com.aldano.gui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.aldano.component.wigets.view.ArrowTextView;
import com.aldano.gui.R;

public class ArrowTextViewPopWindow extends PopupWindow {

    private Activity context;
    private ArrowTextView arrowTextView;
    private ShadowLayout shadowLayout;

    public ArrowTextViewPopWindow(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View popView = View.inflate(context, R.layout.popwindow_arrow_textview, null);
        arrowTextView = popView.findViewById(R.id.arrow_textView);
        shadowLayout = popView.findViewById(R.id.arrow_shadowlayout);
        setContentView(popView);
        setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps key input while the popup is open.
        setFocusable(false);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        popBackground(context,this);
    }

    private void popBackground(Activity activity, PopupWindow pop) {
        // A transparent background drawable is set so only the inflated layout and its shadow are
        // visible.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public ArrowTextView getArrowTextView() {
        return arrowTextView;
    }

    /**
     *
     * @param referView
     * @param arrowMiddleAlignmentOffset 0：居中对齐； 非0：偏移offset
     */
    public void setArrowRelativePosition(@NonNull final View referView, final int arrowMiddleAlignmentOffset) {
        // Position measurements need a completed layout, so the work runs in a global layout
        // listener that removes itself after it first fires.
        arrowTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取到了arrowTextView的相关参数之后移除监听 并设置 箭头的位置
                arrowTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //上方对齐的view(refView)的左上XY
                int[] refViewLocation = new int[2];
                referView.getLocationOnScreen(refViewLocation);
                // A non-zero offset is measured from the reference view's left edge; zero means
                // aim at its horizontal centre.
                int cursorOnRefView = refViewLocation[0] + arrowMiddleAlignmentOffset;
                if (arrowMiddleAlignmentOffset==0){
                    cursorOnRefView += referView.getWidth() / 2;
                }
                //arrowTextView左上的XY

                int[] arrowTextViewLocation = new int[2];
                arrowTextView.getLocationOnScreen(arrowTextViewLocation);
                float wholepercent = arrowTextView.getWidth();
                int cursorOffset = cursorOnRefView - arrowTextViewLocation[0];
                // Float division gives a fraction of the arrow view's width. For example, a
                // reference at x=100, width 80 and offset 0 gives cursor 140; an arrow view at
                // x=40, width 200 gives (140-40)/200 = 0.5.
                float relativePercent = cursorOffset / wholepercent;

                arrowTextView.setRelativePosition(relativePercent);
            }
        });
    }
}
