package app.json;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.aldano.framework.utils.Utils;

public class ScreenUtil {

    /**
     * Return the width of screen, in pixel.
     *
     * @return the width of screen, in pixel
     */
    public static int getScreenWidth() {
        // Returns -1 when no window manager is available. getSize may leave out areas taken by
        // system decorations, while getRealScreenWidth reports the full display.
        WindowManager wm = getWindowManager();
        if (wm == null) return -1;
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * Return the height of screen, in pixel.
     *
     * @return the height of screen, in pixel
     */
    public static int getScreenHeight() {
        WindowManager wm = getWindowManager();
        if (wm == null) return -1;
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    /**
     * Return the real width of screen, in pixel.
     *
     * @return the real width of screen, in pixel
     */
    public static int getRealScreenWidth() {
        WindowManager wm = getWindowManager();
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    /**
     * Return the real height of screen, in pixel.
     *
     * @return the real height of screen, in pixel
     */
    public static int getRealScreenHeight() {
        WindowManager wm = getWindowManager();
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Returns the density of screen.
     *
     * @return the density of screen
     */
    public static float getDensity() {
        Resources resources = Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    /**
     * Returns the density dpi of screen.
     *
     * @return the density dpi of screen
     */
    public static int getDensityDpi() {
        Resources resources = Resources.getSystem();
        return resources.getDisplayMetrics().densityDpi;
    }

    /**
     * Both isPortrait and isLandscape return false when the orientation is undefined.
     */
    public static boolean isPortrait() {
        Configuration newConfig = Utils.getApp().getResources().getConfiguration();
        return newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape() {
        Configuration newConfig = Utils.getApp().getResources().getConfiguration();
        return newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getRotationDegrees(@NonNull Activity activity) {
        // Maps the Surface rotation constants to degrees. An unknown value counts as 0.
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    /**
     * Return the bitmap of Activity content.
     *
     * @param activity    The Activity.
     * @param withStatusBar True to crop the status bar off the top, false otherwise.
     * @return the bitmap of Activity content
     */
    public static Bitmap captureActivityContent(@NonNull Activity activity, boolean withStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and allowed before getDrawingCache can render the
        // decor view. Without that it can return null, for example before layout.
        decorView.setDrawingCacheEnabled(true);
        decorView.setWillNotCacheDrawing(false);
        Bitmap bmp = decorView.getDrawingCache();
        if (bmp == null) return null;
        Bitmap screenshot;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (withStatusBar) {
            Resources res = activity.getResources();
            // The status bar height comes from the framework dimen resource. With a 1920 px
            // display and a 63 px bar, the crop keeps 1857 rows starting at row 63.
            int statusBarHeight = res.getDimensionPixelSize(
                    res.getIdentifier("status_bar_height",
                            "dimen",
                            "android"));
            screenshot = Bitmap.createBitmap(bmp, 0, statusBarHeight,
                    dm.widthPixels, dm.heightPixels - statusBarHeight);
        } else {
            screenshot = Bitmap.createBitmap(bmp, 0, 0, dm.widthPixels, dm.heightPixels);
        }
        // The cache is released after copying, so the returned bitmap does not hold on to it.
        decorView.destroyDrawingCache();
        return screenshot;
    }

    /**
     * Returns Activity Bitmap (draw current Activity to Bitmap).
     *
     * @param activity The Activity.
     * @return Activity Bitmap
     */
    public static Bitmap captureActivityFull(@NonNull Activity activity) {
        return captureActivityContent(activity, false);
    }

    /**
     * Return whether the screen is locked.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    @SuppressWarnings("deprecation")
    public static boolean isKeyguardLocked() {
        KeyguardManager km = (KeyguardManager) Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) return false;
        // Returns false when the keyguard service is unavailable.
        return km.inKeyguardRestrictedInputMode();
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    }

    public static boolean isFullScreen(@NonNull final Activity activity) {
        // True only while the window's FLAG_FULLSCREEN bit is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void setPortrait(@NonNull final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(@NonNull final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setFullScreenFlag(@NonNull Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setFullScreen(@NonNull final Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void toggleFullScreen(@NonNull final Activity activity) {
        boolean isFullScreen = isFullScreen(activity);
        Window window = activity.getWindow();
        if (isFullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Throws so the class is used only through its static methods.
     */
    public ScreenUtil() {
        throw new UnsupportedOperationException("ScreenUtils:u can't instantiate me");
    }
}
