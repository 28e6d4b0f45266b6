package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldano.framework.utils.Utils;

/**
 * Toasts from any thread, on the application context. An empty message shows nothing; a new toast
 * replaces the one still showing.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void showToast(Context context, CharSequence message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final Context appContext = (context != null ? context : Utils.getApp()).getApplicationContext();
        Runnable show = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(appContext, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showToast(CharSequence message, int duration) {
        showToast(null, message, duration);
    }

    public static void showToast(CharSequence message) {
        showToast(null, message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(CharSequence message) {
        showToast(null, message, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence message) {
        showToast(null, message, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence message, int duration) {
        showToast(null, message, duration);
    }

    public static void showMessageToast(CharSequence message, int duration) {
        showToast(null, message, duration);
    }

    public static void showToastWithDuration(CharSequence message, int duration) {
        showToast(null, message, duration);
    }

    public static void showMessage(CharSequence message) {
        showToast(null, message, Toast.LENGTH_SHORT);
    }

    public static void showText(CharSequence message) {
        showToast(null, message, Toast.LENGTH_SHORT);
    }
}
