/*
 * Popup built from the reservation modify-time layout that exposes its ArrowTextView for the
 * caller to configure. Like the other arrow popup, it wraps its content, uses a transparent
 * background, closes on outside touches and does not take focus.
 */
package com.aldano.gui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.aldano.component.wigets.view.ArrowTextView;
import com.aldano.gui.R;

public class CalendarPopWindow extends PopupWindow {

    private Activity context;
    private ArrowTextView arrowTextView;

    public CalendarPopWindow(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View popView = View.inflate(context, R.layout.reservation_fragment_modify_time_arrow_layout, null);
        arrowTextView = popView.findViewById(R.id.arrow_textView);
        setContentView(popView);
        setOutsideTouchable(true);
        // Kept non-focusable so the host activity still receives key events while the popup is
        // shown.
        setFocusable(false);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        popBackground(context, this);
    }

    private void popBackground(Activity activity, PopupWindow pop) {
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Callback stored by setOnMenuClickCallBack; the abstract class below declares only onReplace.
     */
    private OnMenuClickCallBack callBack;

    public void setOnMenuClickCallBack(OnMenuClickCallBack callBack) {
        this.callBack = callBack;
    }

    public static abstract class OnMenuClickCallBack {
        public abstract void onReplace();
    }


    public ArrowTextView getArrowTextView() {
        return arrowTextView;
    }

}
