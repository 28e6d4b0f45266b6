package com.aldano.gui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldano.gui.R;

import app.cache.ConfigurationCache;
import router.Router;

/**
 * The first-run guide page: once the user goes on from it, it is marked as shown and the main
 * screen opens.
 */
public class AldanoGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_guide);
        findViewById(R.id.guide_start_button).setOnClickListener(v -> {
            ConfigurationCache.getInstance().setShowGuidePage(false);
            Router.getInstance().openUri(this, "DDComp://app/MainActivity", null);
            finish();
        });
    }
}
