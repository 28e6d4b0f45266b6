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
 * Shows a non-focusable, wrap-content popup around an ArrowTextView and lets callers aim its arrow
 * at an anchor view. The constructor inflates the layout at once, so the text view exists before
 * the popup is shown. positionArrowAt registers a one-shot layout listener, so the arrow is placed
 * on the text view's next layout pass using both views' on-screen positions.
 */
public class ArrowPopupWindow extends PopupWindow {

    public Activity activity;

    public ArrowTextView arrowTextView;

    public ArrowPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        initView();
    }


    public final void initView() {

        View inflate = View.inflate(activity, R.layout.popwindow_arrow_textview, null);

        arrowTextView = inflate.findViewById(R.id.arrow_textView);

        setContentView(inflate);

        // Outside touches dismiss this popup, which on Android needs the background drawable set
        // below; not being focusable leaves key input with the activity underneath.
        setOutsideTouchable(true);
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
                textViewOf(ArrowPopupWindow.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Get anchor location on screen
                int[] anchorLocation = new int[2];
                anchor.getLocationOnScreen(anchorLocation);
                int anchorLeft = anchorLocation[0];
                // Example: anchor at x=100, width 80, xOffset 0 gives targetX 140; text view at
                // x=60, width 200 gives relPos (140-60)/200 = 0.4. A non-zero offset counts from
                // the anchor's left edge and skips centering, so 0 can never mean the left edge
                // itself.
                int targetX = anchorLeft + xOffset;
                if (xOffset == 0) {
                    // no offset given, put the arrow in the center of the anchor
                    targetX += anchor.getWidth() / 2;
                }

                // Get this textview location on screen
                int[] locationOnScreen = new int[2];
                textViewOf(ArrowPopupWindow.this).getLocationOnScreen(locationOnScreen);

                float arrowWidth = textViewOf(ArrowPopupWindow.this).getWidth();
                float relPos = (targetX - locationOnScreen[0]) / arrowWidth;

                textViewOf(ArrowPopupWindow.this).setRelativePosition(relPos);
            }
        });
    }


    public void setArrowBackgroundColor(@ColorInt int color) {
        arrowTextView.setBackroundColor(color);

    }



    /**
     * Static accessor used by the anonymous listener to reach the text view of the enclosing
     * popup.
     */
    public static ArrowTextView textViewOf(ArrowPopupWindow definitionPopup) {
        return definitionPopup.arrowTextView;
    }




}
