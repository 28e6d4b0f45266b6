package com.aldano.bizlogin.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldano.gui.R;

/**
 * Debug tip: tells the tester that the app started in safe mode (after repeated start-up
 * crashes); the button closes it.
 */
public class DebugSafeModeTipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_debug_safe_mode_tip);
        findViewById(R.id.debug_safe_mode_tip_ok_button).setOnClickListener(v -> finish());
    }
}
