/*
 * A prioritised, cloneable dialog entry. It shows itself as a non-cancelable alert and shows again
 * every 3500 ms until its button is pressed. DialogManager queues these items, dedupes them
 * through equals, orders them through compareTo and works on clones. The handler and dismissTask
 * fields tie the repeat loop in showDialog to the button handler, which stops it.
 */
package com.caldefen.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DialogItem implements Cloneable, Comparable {
    private static final byte[] stringData = {65, -36, 110, 68, 78, 7, -11, -44, 78, 3, -10, 2, -42, -14, -2, 38, -7, 12, 4, -7, -25, 25, 15, 1, -17, 7, -1, 67, 19, -5, -51, 1, -12, 69, 6, -7, 12, 4, -7, -56, 70, -10, 8, 9, -78, 2, 4, -11};
    public String buttonText;
    public Runnable dismissTask;
    public Handler handler;
    public String message;
    /**
     * Keeps the value given at construction, because DialogManager can overwrite priority on a
     * clone, for example setting it to 1 when several items are pending.
     */
    public final int originalPriority;
    public int priority;
    public String title;
    private final Context context;
    /**
     * Stays -1 here, so the alternate test in equals matches only when this item's priority is -1.
     */
    private int alternateId = -1;

    public DialogItem(Context context, int priority, String title, String value, String buttonText) {
        this.context = context;
        this.priority = priority;
        originalPriority = priority;
        this.title = title;
        if (value != null) {
            // Markup is reduced to plain text; a null value leaves message null.
            this.message = Html.fromHtml(value).toString();
        }
        this.buttonText = buttonText;
        // Bound to the main looper, so the repeated showDialog runs on the UI thread whatever
        // thread built the item.
        this.handler = new Handler(context.getMainLooper());
        // The same Runnable instance must be kept, because onButtonClick removes pending runs by
        // identity through removeCallbacks.
        this.dismissTask = () -> this.showDialog();

    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the clone shares the Handler and the dismissTask lambda, and that lambda
        // still calls showDialog on the original item.
        return super.clone();
    }

    @Override
    public int compareTo(Object other) {
        DialogItem item;
        // Never returns 0. A lower priority sorts first; equal priorities or a null argument give
        // 1. For example, priority 2 against 5 gives -1, and 5 against 5 gives 1.
        if ((item = (DialogItem) other) != null && this.priority < item.priority) {
            return -1;
        } else {
            return 1;
        }
    }

    private void showDialog() {
        if (this.context != null) {
            // Each run builds and shows a fresh dialog, then schedules the next run.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setPositiveButton(this.buttonText, (dialogInterface, which) -> this.onButtonClick(dialogInterface, which));
            final AlertDialog dialog = builder.setTitle(this.title).setMessage(this.message).create();
            // Back and outside taps cannot close the dialog, so only the button ends the repeat
            // cycle.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // Uses an overlay window type so the dialog can appear without an Activity context;
                // the toast type is refused for apps from Android 8 on.
                window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST);
            }

            try {
                dialog.show();
            } catch (Exception e) {
                e.getMessage();
            }

            // Shows the dialog again after a delay until the button is pressed
            if (this.handler != null) {
                this.handler.postDelayed(this.dismissTask, 3500L);
            }

        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof DialogItem) {
            try {
                DialogItem item = (DialogItem) other;
                // Buttons are ignored. A null title or message on the other item throws inside the
                // try, and the result is false.
                boolean samePriority = item.priority == this.priority || item.alternateId == this.priority;
                if (samePriority && item.title.equals(this.title) && item.message.equals(this.message)) {
                    return true;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds buttonText, message, priority and title into one value with multiplier 31; a null
        // field adds 0.
        int hash = this.buttonText == null ? 0 : this.buttonText.hashCode();
        hash = (hash + 31) * 31 + (this.message == null ? 0 : this.message.hashCode());
        hash = (hash * 31 + this.priority) * 31;
        String title = this.title;
        return hash + (title == null ? 0 : title.hashCode());
    }

    private void onButtonClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }

        if (this.handler != null) {
            this.handler.removeCallbacks(this.dismissTask);
        }

        // Nulling the handler also makes any showDialog already running skip its repost.
        this.dismissTask = null;
        this.handler = null;
    }

    @Override
    @NonNull
    public String toString() {
        // Joins title, message, priority and buttonText with decoded separators between them.
        return this.title + decodeString(stringData[17] + 1, 27, 54) + this.message + decodeString(stringData[17], 23, 54) + this.priority + decodeString(stringData[17] + 1, stringData[18], (50 | stringData[18])) + this.buttonText;
    }

    // Decodes an obfuscated string from the table
    private static String decodeString(int lengthSeed, int offsetSeed, int startSeed) {
        // Builds length = 18 - lengthSeed bytes. The first byte is 86 - startSeed, and each later
        // byte adds stringData[index] - 1, with index starting at 31 - offsetSeed.
        int length = 18 - lengthSeed;
        int index = 31 - offsetSeed;
        int value = 86 - startSeed;
        byte[] chars = new byte[length];
        int last = length - 1;
        int position = 0;

        while (true) {
            chars[position] = (byte) value;
            if (position == last) {
                return new String(chars, 0).intern();
            }
            position++;
            value = value + stringData[index] - 1;
            index++;
        }
    }
}
