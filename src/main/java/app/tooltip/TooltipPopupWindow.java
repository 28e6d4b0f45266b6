package app.tooltip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.view.ArrowTextView;

/**
 * Shows a tooltip popup built from an ArrowTextView and points its arrow at an anchor view. The
 * constructor inflates the layout, so the text view can be styled before showing. positionArrowAt
 * waits for the text view's next layout pass through a one-shot listener, then converts the
 * anchor's on-screen x into a fraction of the text view's width.
 */
public class TooltipPopupWindow extends PopupWindow {

    public Activity activity;

    public ArrowTextView arrowTextView;

    public TooltipPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        initView();
    }


    public final void initView() {

        View inflate = View.inflate(activity, R.layout.aldano_tooltips_layout, null);

        arrowTextView = inflate.findViewById(R.id.aldano_tooltips_text);

        setContentView(inflate);

        // Outside touches are not taken, so tapping elsewhere leaves the tooltip open, and being
        // non-focusable keeps key input with the activity; the transparent background lets only
        // the inflated layout show.
        setOutsideTouchable(false);
        setFocusable(false);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setTransparentBackground(this);
    }

    public final void setTransparentBackground(PopupWindow popupWindow) {
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
    }


    public ArrowTextView getArrowTextView() {
        return arrowTextView;
    }

    public void positionArrowAt(@NonNull View anchor, int xOffset) {

        arrowTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only position the arrow once, after the first layout pass
                textViewOf(TooltipPopupWindow.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Get anchor location on screen
                int[] anchorLocation = new int[2];
                anchor.getLocationOnScreen(anchorLocation);
                int anchorLeft = anchorLocation[0];
                // Example: anchor at x=300, width 40, xOffset 0 gives targetX 320; text view at
                // x=200, width 160 gives relPos (320-200)/160 = 0.75. A non-zero offset is
                // measured from the anchor's left edge with no centering added.
                int targetX = anchorLeft + xOffset;
                if (xOffset == 0) {
                    // no offset given, put the arrow in the center of the anchor
                    targetX += anchor.getWidth() / 2;
                }

                // Get this textview location on screen
                int[] locationOnScreen = new int[2];
                textViewOf(TooltipPopupWindow.this).getLocationOnScreen(locationOnScreen);

                float arrowWidth = textViewOf(TooltipPopupWindow.this).getWidth();
                // The division is done in floating point because arrowWidth is a float, so the
                // fraction is not truncated to 0.
                float relPos = (targetX - locationOnScreen[0]) / arrowWidth;

                textViewOf(TooltipPopupWindow.this).setRelativePosition(relPos);
            }
        });
    }


    public void setArrowBackgroundColor(@ColorInt int color) {
        arrowTextView.setBackroundColor(color);

    }



    /**
     * Static accessor that lets the anonymous listener reach this popup's text view.
     */
    public static ArrowTextView textViewOf(TooltipPopupWindow definitionPopup) {
        return definitionPopup.arrowTextView;
    }




}
