package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon tone. Dark icons are for light bars, light icons for dark ones.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setDarkIcons(window, darkIcons, false);
    }

    /**
     * A transparent bar with the content drawn below it; a given view is padded down by the bar's
     * height so it stays clear of it.
     */
    public static void setTranslucentStatusBar(Activity activity, View fitView, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setDarkIcons(window, darkIcons, true);
        if (fitView != null) {
            fitView.setPadding(fitView.getPaddingLeft(), getStatusBarHeight(activity), fitView.getPaddingRight(), fitView.getPaddingBottom());
        }
    }

    public static void setStatusBarStyle(Activity activity, View fitView, boolean darkIcons) {
        setTranslucentStatusBar(activity, fitView, darkIcons);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static void setDarkIcons(Window window, boolean darkIcons, boolean layoutBehind) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (layoutBehind) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
