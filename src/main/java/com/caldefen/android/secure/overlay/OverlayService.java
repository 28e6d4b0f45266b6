/*
 * A started service that shields the current activity's window from other windows drawn over it.
 * On Android 12 and above, onCreate and onDestroy only toggle the activity window's hide-overlay
 * flag, and only when a permission check passes. On older versions, onCreate prepares a
 * full-screen transparent overlay and a 20-pixel bar at the bottom, which each start command adds
 * to the WindowManager and onDestroy removes. A touch reported at or before the origin while no
 * keyboard is shown is sent as a local broadcast and logged through SdkSession.databaseHandler.
 * Static helpers give other classes access to the activity, the keyboard state and attach or
 * detach of the views. onCreate must run before attachViews, because the views and params are made
 * there.
 */
package com.caldefen.android.secure.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.caldefen.android.SdkSession;
import com.caldefen.android.KeyboardVisibilityListener;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OverlayService extends Service implements View.OnTouchListener {

    public static final String TAG = "OverlayService";

    /**
     * Only ORed with constants to form decodeString arguments.
     */
    private static int mask = 25;

    /**
     * Taken from SdkSession in onCreate and may stay null; every use is guarded except
     * getActivity, which returns it as is.
     */
    private Activity activity;

    /**
     * Both stay null on Android 12 and above because onCreate returns before creating them;
     * attachViews checks for null.
     */
    private WindowManager.LayoutParams overlayParams, barParams;

    private View rootView;

    /**
     * Also never created on Android 12 and above; onDestroy only reaches removeViews below that
     * level.
     */
    private LinearLayout overlayLayout, barLayout;

    /**
     * Set only after the listener registration succeeds, so onDestroy unregisters only a listener
     * that was actually added.
     */
    private boolean layoutListenerAdded = false;

    private final KeyboardVisibilityListener layoutListener = new KeyboardVisibilityListener(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (SdkSession.activityReference != null) {
            // The reference may already be cleared, leaving activity null so the context fallback
            // below gets a chance.
            activity = (Activity) SdkSession.activityReference.get();
        }

        Context mContext = SdkSession.getContext();

        // Setup activity reference based on available context
        if (activity == null && mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        // Handle API level 31 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Returns early, so no layouts, params or layout listener exist on these versions.
            setHideOverlayWindows2(true);

            return;
        }

        int LAYOUT_FLAG;
        // Picks the overlay window type the running Android version accepts for application
        // overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // The overlay cannot take focus or receive touches directly and asks to be told about
        // touches outside it.
        int dim = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG, dim, PixelFormat.TRANSLUCENT);

        // The height of 20 is in pixels. Without FLAG_NOT_TOUCHABLE the bar, unlike the
        // full-screen overlay, can receive touches.
        barParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                20,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        barParams.gravity = Gravity.BOTTOM;

        // Check for keyboard states
        if (activity != null) {
            try {
                // Watches layout changes of the activity's whole view tree; any failure is logged
                // and leaves layoutListenerAdded false.
                rootView = activity.getWindow().getDecorView().getRootView();
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                layoutListenerAdded = true;
            } catch (Exception ex) {
                ex.getMessage();
                ex.printStackTrace();
            }
        }

        overlayLayout = new LinearLayout(this);
        overlayLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        barLayout = new LinearLayout(this);
        barLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onDestroy() {
        // Sent first and on every Android version, before any teardown.
        sendBroadcastAction(decodeString(45, encodedStrings[42], 160));
        // Android 12 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setHideOverlayWindows2(false);
        } else {
            // Clears the references only when a listener had been registered; otherwise rootView
            // and activity are kept.
            if (layoutListenerAdded && rootView != null) {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                rootView = null;
                activity = null;
            }
            removeViews();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android versions below 12
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Views are re-added on each start. START_STICKY asks the system to restart the
            // service after it is killed, which again calls onStartCommand.
            attachViews();
        }
        return Service.START_STICKY;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Coordinates are truncated to whole pixels before the test.
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Both coordinates must be at or below zero. For example, (0, 0) triggers the broadcast
        // but (0, 15) does not, and nothing is sent while a keyboard is shown.
        if (x <= 0 && y <= 0 && !isKeyboardShown()) {
            sendBroadcastAction(decodeString(encodedStrings[457], encodedStrings[42], 674));
        }
        // Every event is reported as consumed, whether or not a broadcast was sent.
        return true;
    }

    /**
     * Static accessors let code outside the service reach its private state and operations.
     */
    public static boolean isKeyboardVisible(OverlayService o) {
        return o.isKeyboardShown();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachViews() {
        // The listener is set before the view is added, so the overlay sees events as soon as it
        // is on screen.
        overlayLayout.setOnTouchListener(OverlayService.this);
        WindowManager windowManager = (WindowManager) getSystemService(
                decodeString(encodedStrings[14], encodedStrings[45], encodedStrings[5]));

        if (windowManager != null && overlayLayout != null && overlayParams != null) {
            try {
                // Removing first keeps repeated start commands from adding the same view twice;
                // the exception thrown when the view is not attached is swallowed.
                windowManager.removeView(overlayLayout);
            } catch (Exception ex) {
                ex.getMessage();
            }
            // addView sits outside the try, so a failure to add reaches onStartCommand.
            windowManager.addView(overlayLayout, overlayParams);
        }

        if (windowManager != null && barLayout != null && barParams != null) {
            try {
                windowManager.removeView(barLayout);
            } catch (Exception ex) {
                ex.getMessage();
            }
            windowManager.addView(barLayout, barParams);
        }
    }

    /**
     * isAcceptingText reports whether the current input connection accepts text, which is used
     * here as the sign that a keyboard is up.
     */
    private boolean isKeyboardShown() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                decodeString(encodedStrings[4], encodedStrings[17], encodedStrings[17] | 0x1c1));
        if (inputMethodManager != null) {
            return inputMethodManager.isAcceptingText();
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = 31)
    private void setHideOverlayWindows2(boolean status) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    decodeString(encodedStrings[0], encodedStrings[195], mask | 0xc2)) == PackageManager.PERMISSION_GRANTED;
        }

        if (hasPermission && activity != null) {
            activity.getWindow().setHideOverlayWindows(status);
        }
    }

    /**
     * Both removals share one try, so if removing the overlay throws, the bar is not removed.
     */
    private void removeViews() {
        overlayLayout.setOnTouchListener(null);
        WindowManager windowManager = (WindowManager) getSystemService(
                decodeString(encodedStrings[14], encodedStrings[45], encodedStrings[5]));
        if (windowManager != null) {
            try {
                if (overlayLayout != null) {
                    windowManager.removeView(overlayLayout);
                }
                if (barLayout != null) {
                    windowManager.removeView(barLayout);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    /**
     * LocalBroadcastManager delivers the intent only to receivers registered inside this process.
     */
    private void sendBroadcastAction(String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Record the broadcast action in the database
        if (SdkSession.databaseHandler != null) {
            // The log entry is the action behind a decoded prefix, written only when both the
            // handler and the host name are set.
            String hostname = SdkSession.hostName;
            String eventType = decodeString(encodedStrings[212], encodedStrings[15], mask | 0x220) + intent.getAction();

            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            if (databaseHandler != null &&
                    hostname != null && eventType != null) {
                databaseHandler.addLog(hostname, eventType, true);
            }
        }
    }

    public static Activity getActivity(OverlayService o) {
        return o.activity;
    }

    /**
     * The service argument is unused; the height comes from the activity's default display metrics
     * in pixels.
     */
    public static int getScreenHeight(OverlayService o, Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }


    /**
     * Public wrappers so other classes can remove or re-add the views without starting or stopping
     * the service.
     */
    public static void detachOverlays(OverlayService o) {
        o.removeViews();
    }

    public static void attachOverlays(OverlayService o) {
        o.attachViews();
    }

    /**
     * The encoded text read by decodeString; some entries are also passed to it as arguments.
     */
    private static final byte[] encodedStrings = {37, -66, 11, -84, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19,
            -18, 13, 53, -41, 14, -15, 19, -18, 13, -28, 15, -8, 16, -14, 5, 10, -25, -7, 26, -2, -16, 14, 1, -18, 14,
            0, -74, -6, 4, -12, 39, -22, -25, 9, -7, 0, 35, -18, -18, 16, -13, -26, 70, -12, -41, -28, -7, 17, -6, 71,
            -78, 7, 42, 25, -36, -1, 67, -77, 10, -25, 9, -7, 0, 0, 82, -84, -3, 17, -1, -3, -15, -1, -36, -1, 67, -77,
            10, -25, 9, -7, 0, 0, 82, -71, 4, -9, -4, 6, 0, -49, 2, 13, -4, 0, 1, -19, -2, 83, -83, 12, -9, -3, -8, 16,
            24, -22, -25, 9, -7, 0, 0, 82, -83, 12, -9, -3, -8, 16, 68, -85, 11, 2, 68, -85, 4, -2, 25, -20, -11, 9, 6,
            -11, 6, 35, -35, -18, 10, -14, 12, -12, -6, 62, -74, -6, 4, -12, 39, -22, -25, 9, -7, 0, 35, -18, -18, 16,
            -13, 76, -66, -4, -1, 67, -85, 11, 2, 68, -79, 12, -20, 10, -14, 16, 25, -27, -21, 22, -14, 13, -18, 13, 23,
            -22, -25, 9, -7, 0, 39, -30, -11, -2, 14, -10, 8, -14, 55, -6, -3, -6, 0, 20, -15, 7, -16, 11, -8, 10, -83,
            12, -9, -3, -8, 16, 24, -22, -25, 9, -7, 0, 0, -74, -6, 4, -12, 39, -22, -25, 9, -7, 0, 35, -18, -18, 16,
            -13, 76, -66, -4, -1, 67, -85, 11, 2, 68, -83, 2, -1, -6, 39, -22, -25, 9, -7, 0, 57, -20, -9, -3, -8, 16,
            68, -77, 10, -25, 9, -7, 0, 0, 82, -71, 4, -9, -4, 6, 0, 67, -38, -52, 20, -3, -12, -5, 10, -7, 0, 51, -83,
            12, -9, -3, -8, 16, 24, -22, -25, 9, -7, 0, 0, 82, -83, 12, -9, -3, -8, 16, 68, -85, 11, 2, 68, -79, 12,
            -20, 10, -14, 16, 25, -27, -21, 22, -14, 13, -18, 13, 23, -22, -25, 9, -7, 0, 39, -30, -11, -2, 14, -10, 8,
            -14, 55, -74, -6, 4, -12, 39, -22, -25, 9, -7, 0, 35, -18, -18, 16, -13, 76, -38, -52, 20, -3, -12, -5, 10,
            -7, 0, 51, -83, 12, -9, -3, -8, 16, 24, -22, -25, 9, -7, 0, 0, 82, -83, 12, -9, -3, -8, 16, 68, -85, 11, 2,
            68, -83, 2, -1, -6, 39, -22, -25, 9, -7, 0, 57, 12, -9, -3, -8, 16, 14, -20, 3, -19, 86, -77, 10, -25, 9,
            -7, 0, 0, 82, -80, -8, 16, -14, 5, 10, -25, 34, -20, 3, -19, 86, -71, 4, -9, -4, 6, 0, 41, 11, -14, 9, -15,
            2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -27, -2, 4, -2, -27, 15, -8, 16, -14, 5, 10, -25,
            -7, 7, 13, -6, 9, -12, -9, 3, -20, -9, -3, -8, 16, 68, -77, 10, -25, 9, -7, 0, 0, 82, -84, -3, 17, -1, -3,
            -15, -1, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 14, -15, 19, -18, 13, 53, -41, 14, -15, 19,
            -18, 13, -28, 11, -2, 4, -2, -16, 15, -8, 16, -14, 5, 10, -25, -7, 11, 13, -14, -5, 12, 5, -3, -74, -6, 4,
            -12, 39, -22, -25, 9, -7, 0, 35, -18, -18, 16, -13, 76, -66, -4, -1, 67, -85, 4, -2, 25, -20, -11, 9, 6,
            -11, 6, 35, -35, -18, 10, -14, 12, -12, -6, 62, -20, -9, -3, -8, 16, 68, -77, 10, -25, 9, -7, 0, 0, 82, -71,
            4, -9, -4, 6, 0, -15, -38, 14, -8, -21, 21, -6, -7, 51, -27, 12, -9, -3, -8, 16, 14, -20, 3, -19, 86, -77,
            10, -25, 9, -7, 0, 0, 82, -79, 12, -22, 12, 1, 5, -20, 10, -7, 0, 23, -20, 3, -19, 86, -71, 4, -9, -4, 6, 0,
            41, 13, -6, 9, -12, -9, -40, 16, -14, 5, 10, -25, 37, -19, -14, -5, 12, 5, -3};

    /**
     * Output has lengthBase + 2 bytes, so lengthBase must be at least -1, and the first byte is
     * 119 - keyBase. Each later byte is the previous one minus the next table entry minus 1.
     * Reading starts at 678 - offsetBase itself because index is incremented after use. For
     * example, a length of 3 uses the entries at start and start + 1.
     */
    private static String decodeString(int lengthBase, int keyBase, int offsetBase) {
        int index = 678 - offsetBase;
        int length = lengthBase + 2, key = 119 - keyBase;
        byte[] bytes = encodedStrings;
        byte[] result = new byte[length];
        for (int j = -1; ; ) {
            result[++j] = (byte) key;
            if (j == length - 1)
                break;
            key = key - bytes[index++];
            key = key - 1;
        }
        // Chars take the byte values 0 to 255, and interning makes equal results share one
        // instance.
        return new String(result, 0).intern();
    }

}
