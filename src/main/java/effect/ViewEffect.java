package effect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A loading placeholder over one view: {@link #prepare} keeps the view's look, {@link #setState}
 * covers it with a grey block that fades in and out while enabled, {@link #restore} puts the look
 * back.
 */
public class ViewEffect {

    protected final View view;
    private Drawable background;
    private boolean prepared;
    private ObjectAnimator pulse;

    public ViewEffect(View view) {
        this.view = view;
    }

    public void prepare() {
        background = view.getBackground();
        prepared = true;
    }

    /** intensity (0..1) darkens the grey; 0 gives the light placeholder grey. */
    public void setState(boolean enabled, float intensity) {
        GradientDrawable block = new GradientDrawable();
        int grey = (int) (0xE0 - 0x40 * Math.max(0f, Math.min(1f, intensity)));
        block.setColor(Color.rgb(grey, grey, grey));
        block.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
        view.setBackground(block);
        if (enabled) {
            pulse = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.4f);
            pulse.setDuration(700);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.start();
        }
    }

    public void restore() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        view.setAlpha(1f);
        if (prepared) {
            view.setBackground(background);
        }
    }
}
