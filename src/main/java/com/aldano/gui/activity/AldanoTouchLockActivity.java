/*
 * Shows a lock screen with a prompt and consumes the Back key so the screen cannot be left that
 * way; other keys get the default handling.
 */
package com.aldano.gui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.aldano.gui.R;

public class AldanoTouchLockActivity extends AldanoBaseActivity {

    private TextView promptTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_lock);

        promptTextView = findViewById(R.id.activity_touch_lock_prompt_textview);
    }

    /**
     * Returning true for KEYCODE_BACK stops the event before the default handling that would close
     * the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
