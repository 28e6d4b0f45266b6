package widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rounded rectangle of the given corner radius (dp).
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {
    private final float radiusDp;

    public RoundedOutlineProvider(float radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
