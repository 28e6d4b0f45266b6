/*
 * Shows a dialog-styled activity built in code from the launch extras: a title, a message, a
 * button label, an action code and a dialog type. A button press always broadcasts a dismiss
 * intent and may broadcast a second intent that carries the action code. Depending on the action,
 * it then either finishes itself or closes the app's task through closeAll. For dialog types 2, 3
 * and 5 a Timer runs DismissTask after SdkSession.timeoutMillis, and onClick and onDestroy cancel
 * it. Intent actions, extra keys and names are rebuilt at run time by decode, and static helpers
 * let other classes read the action and class name or trigger closeAll.
 */
package com.caldefen.android.vguard;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.android.DismissTask;
import com.caldefen.android.SdkSession;
import com.caldefen.android.VosLogger;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.Timer;

/**
 * Implements OnClickListener so that the single button built in onCreate reports its presses to
 * onClick.
 */
public class VGDialogActivity extends Activity implements View.OnClickListener {

    // Seed from which some lookup arguments are derived
    private static int keyBase = 37;
    /**
     * Shared by decode as its source of step values and, through indexed reads at the call sites,
     * as a source of decode arguments; changing or reordering any entry changes every string whose
     * read window or arguments depend on it.
     */
    private static final byte[] encodedStrings = {114, -97, 114, -67, 30, 12, -14, -6, 16, 2, -16, 8, 0, -41, -24, -13, -1, 39, -6, 13, 5, -6, -36, 36, 19, -9, 15, -11, 13, 7, -41, 53, 1, 2, -3, 1, -24, 19, 21, -2, 22, 1, -3, -28, 38, -10, 13, -49, 49, 2, -78, 71, 15, 2, -1, 5, -80, 22, 1, -3, -28, 38, -10, 13, -9, 13, -6, -5, -41, -24, 4, 19, 3, -18, 13, -29, 36, -9, 3, 4, -9, 3, 4, 19, -9, 8, 1, -13, 6, 0, 13, 2, -8, 1, 4, 10, -10, 25, -13, -1, 7, -6, 13, 5, -6, 36, -9, 3, -41, -24, 1, -41, 43, -1, -4, 10, -47, -24, 47, 22, 15, 9, -18, 13, 2, 15, -87, 83, 6, -10, 13, 2, -9, 7, -5, -69, 86, -10, -1, -67, 35, 49, 2, -64, 38, -10, 13, -82, 54, 23, 6, -6, 15, -9, -4, 22, -73, 53, 15, -8, 16, -1, -4, -3, -52, 74, -13, 16, -18, 19, -12, -52, 26, 37, 7, -3, 12, -9, -9, 13, -6, -5, 7, -11, 19, -14, 7, -1, 1, 19, -7, -5, 15, -41, 53, 1, 2, -3, 1, -24, 19, 21, -2, -56, -24, -9, -4, 22, -73, 53, 15, -8, 16, -1, -4, -3, -52, 74, -13, 16, -18, 19, -12, -52, 36, 4, -1, -7, 5, 5, -5, 28, -9, -10, 12, -11, -2, 21, 13, -11, -11, 16, -1, 1, 1, 7, -12, -6, 16, 2, -16, 8, 0};
    /**
     * Read from the extras; onClick switches on it and also sends it in the threat intent. It
     * stays 0 without extras, and 0 matches no case in onClick.
     */
    private int action;
    /**
     * Only the values 2, 3 and 5 start the auto-dismiss timer in onCreate.
     */
    private int dialogType;
    /**
     * Non-null only for the auto-dismiss dialog types; onClick cancels it for actions 2, 3, 5 and
     * 6, and onDestroy cancels it in every case.
     */
    private Timer timer;
    private String title = "";
    private String message = "";
    /**
     * Bundle.getString returns null for a missing key, so these fields can become null after
     * onCreate; onClick checks buttonText for null for that reason.
     */
    private String buttonText = "";

    private final String className = getClass().getSimpleName();
    /**
     * Built once per instance from the same decode arguments that closeAll passes as VosLogger's
     * second argument.
     */
    private final String logTag = decode(encodedStrings[121], encodedStrings[95], encodedStrings[5]);

    @Override
    public void onClick(View v) {
        // The dismiss broadcast goes out first for every action value, with its boolean extra set
        // to false.
        Intent dismissIntent = new Intent(decode(encodedStrings[38] - 1, 77, encodedStrings[38] - 1).intern());
        dismissIntent.putExtra(decode(encodedStrings[38] - 1, -encodedStrings[164], encodedStrings[70]), false);
        sendBroadcastIntent(
                VGDialogActivity.this,
                VGDialogActivity.this,
                dismissIntent
        );
        // One decoded string serves both as the intent action and as the extra key for the action
        // code; the intent is built for every action but sent only in the cases below.
        Intent threatDetectionIntent = new Intent(decode(-encodedStrings[13], 200, encodedStrings[17]).intern());
        threatDetectionIntent.putExtra(decode(-encodedStrings[13], 200, encodedStrings[17]).intern(), action);
        switch (action) {
            case 1:
                // A null label, or one equal to SdkSession.platformName ignoring case, suppresses
                // the action broadcast while the dialog still closes.
                if (
                    buttonText != null &&
                    !buttonText.equalsIgnoreCase(SdkSession.platformName)
                ) {
                    sendBroadcastIntent(VGDialogActivity.this, VGDialogActivity.this, threatDetectionIntent);
                }

                // Action 1 only finishes this activity; a running timer is left for onDestroy to
                // cancel.
                finish();
                break;
            // These actions cancel the timer and tear down the task through closeAll. Any other
            // value, including the default 0, sends only the dismiss broadcast and leaves the
            // dialog open.
            case 2:
            case 3:
            case 5:
            case 6:

                if (
                    buttonText != null &&
                    !buttonText.equalsIgnoreCase(SdkSession.platformName)
                ) {
                    sendBroadcastIntent(VGDialogActivity.this, VGDialogActivity.this, threatDetectionIntent);
                }

                // Cancelling first discards the pending DismissTask, so it does not fire against
                // an activity that closeAll is closing.
                if(timer != null) {
                    timer.cancel();
                }

                closeAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside tap does not close the window; onKeyDown also keeps Back from reaching the
        // default handling.
        setFinishOnTouchOutside(false);

        // Without extras every field keeps its default (empty strings, action 0, dialogType 0), so
        // no timer starts and no views are built.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Each key is decoded and interned at run time. A missing key leaves the field null,
            // which TextUtils.isEmpty treats the same as empty.
            title = bundle.getString(decode(encodedStrings[17], keyBase | 0x88, encodedStrings[32]).intern());
            message = bundle.getString(decode(keyBase - 5, (keyBase - 5) | 0xd2, encodedStrings[72]).intern());
            buttonText = bundle.getString(decode(keyBase - 5, encodedStrings[97], encodedStrings[29]).intern());
            action = bundle.getInt(decode(keyBase - 5, encodedStrings[165], encodedStrings[12]).intern());
            dialogType = bundle.getInt(decode(encodedStrings[38] - 1, 65, encodedStrings[88]).intern());
        }

        // Auto close the Dialog UI to inform threat notification.
        if(dialogType == 2 || dialogType == 3 || dialogType == 5) {
            // A non-positive shared timeout is overwritten in SdkSession itself with 5000 ms, so
            // later dialogs also see 5000.
            if(SdkSession.timeoutMillis <= 0) {
                SdkSession.timeoutMillis = 5000;
            }

            // The Timer thread gets a decoded name; schedule with a single delay runs DismissTask
            // once, on that thread, after the delay.
            timer = new Timer(decode(encodedStrings[70], 139, encodedStrings[88]));
            timer.schedule(new DismissTask(VGDialogActivity.this), SdkSession.timeoutMillis);
        }

        // Views are built only when both the message and the button label are non-empty; otherwise
        // no content view is set and there is no button to press.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(buttonText)) {
            LinearLayout layer = new LinearLayout(this);
            LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //  Controls the width and height layer level

            // END gravity on the vertical layout places the button at the end edge, while the two
            // text views set START in their own layout params.
            layer.setGravity(Gravity.END);
            layer.setPadding(30, 30, 30, 20);
            layer.setLayoutParams(layerParams);
            layer.setOrientation(LinearLayout.VERTICAL);

            TextView titleText = new TextView(this);
            LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleTextParams.gravity = Gravity.START;
            titleText.setLayoutParams(titleTextParams);
            titleText.setText(title);
            titleText.setTextSize(14);

            titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
            layer.addView(titleText);

            TextView messageText = new TextView(this);
            LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            messageTextParams.gravity = Gravity.START;
            messageText.setLayoutParams(messageTextParams);
            messageText.setText(message);

            layer.addView(messageText);

            Button button = new Button(this);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(10, 50, 20, 10);
            button.setLayoutParams(buttonParams);
            button.setText(buttonText);
            button.setTextSize(16);
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
            button.setPadding(20, 20, 20, 20);
            // The activity itself listens, so presses go to onClick above.
            button.setOnClickListener(this);

            layer.addView(button);
            setContentView(layer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops DismissTask from running after destruction, including on the action 1 path, which
        // finishes without cancelling the timer.
        if(timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Sets a cancelled result, sends the finish broadcast, cancels all of the app's JobScheduler
     * jobs, then finishes this activity and those below it in the same task. Any exception is
     * caught and logged, so neither onClick nor triggerClose propagates it.
     */
    private void closeAll() {
        try {
            setResult(Activity.RESULT_CANCELED);
            // Sent before finishAffinity so receivers registered by other activities in the task
            // still exist to receive it.
            sendFinishBroadcast(VGDialogActivity.this);

            ((JobScheduler) getApplicationContext().getSystemService(decode(-encodedStrings[75], 177, encodedStrings[11]))).cancelAll();

            finishAffinity();

        } catch (Exception e) {
            // String concatenation turns a null exception message into the text null, so
            // exceptionMessage itself is never null.
            String exceptionMessage = decode(encodedStrings[38] - 1, encodedStrings[140], -encodedStrings[6]).intern() + e.getMessage();
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;

            // The database entry is written only when the shared handler and host name are both
            // set; the debug log below is written in every case.
            if (
                databaseHandler != null &&
                SdkSession.hostName != null &&
                exceptionMessage != null
            ) {
                databaseHandler.addLog(
                    SdkSession.hostName,
                    exceptionMessage,
                    false
                );
            }

            VosLogger.logDebug(
                decode(encodedStrings[12], encodedStrings[16], encodedStrings[12]),
                decode(encodedStrings[121], encodedStrings[95], encodedStrings[5]),
                exceptionMessage,
                true
            );
        }

    }

    /**
     * Sends a local broadcast before the app's tasks are closed.
     *
     * @param dialogActivity Instance of VGDialogActivity
     */
    private void sendFinishBroadcast(VGDialogActivity dialogActivity) {
        // The action is decoded on each call, and the intent carries no extras.
        Intent intent = new Intent(decode(-encodedStrings[13], keyBase << 2, encodedStrings[40]).intern());
        LocalBroadcastManager.getInstance(dialogActivity).sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are returned as unhandled here instead of going to the default Activity
        // handling; all other keys go to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    // Rebuilds an encoded string from the byte table
    private static String decode(int charSeed, int keyIndex, int length) {
        byte[] bytes = encodedStrings;
        // The first byte is 77 plus charSeed, and each later byte adds the next table entry minus
        // 2. For example, charSeed 1 gives 78, and a next entry of 5 gives 78 + 5 - 2 = 81.
        int current = 77 + charSeed;
        // The output is length + 4 bytes long, and it reads length + 3 entries starting at
        // keyIndex + 5. A window past the table end throws ArrayIndexOutOfBoundsException.
        int size = length + 4;
        int index = keyIndex + 4;
        byte[] result = new byte[size];
        int pos = 0;
        while (true) {
            int next = pos + 1;
            result[pos] =  (byte)current;
            index++;
            if (next == size) {
                // The two-argument String constructor uses 0 as each char's high byte, so every
                // byte maps to one char from 0 to 255. Because the result is already interned, the
                // callers' extra intern calls return the same instance.
                return new String(result, 0).intern();
            }
            // The cast on store keeps only the low 8 bits, so current can leave the byte range
            // without affecting the output.
            current = current + bytes[index] - 2;
            pos = next;
        }
    }

    public static int getAction(VGDialogActivity dialogActivity) {
        // Reads the private field of the given instance; a null argument throws
        // NullPointerException.
        return dialogActivity.action;
    }

    // Sends the given intent as a local broadcast
    public static void sendBroadcastIntent(VGDialogActivity dialogActivity, Context context, Intent intent) {
        // Only context is used here; the dialogActivity argument has no effect.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static String getClassName(VGDialogActivity dialogActivity) {
        // Returns the simple class name captured when the instance was constructed.
        return dialogActivity.className;
    }

    public static void triggerClose(VGDialogActivity dialogActivity) {
        // Runs the private closeAll on the given instance; its own catch logs any failure instead
        // of throwing it.
        dialogActivity.closeAll();
    }
}
