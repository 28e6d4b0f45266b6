/*
 * Hosts a FlutterBoost page whose theme and status-bar style come from a Bundle stored in the
 * launching Intent under ACTIVITY_BUNDLE_KEY. onCreate sets the theme, lets the base class build
 * the page, then reads the translucency flag into statusBarTranslucent and applies it.
 * onPostResume applies it again each time the page comes back to the front.
 */
package com.aldano.component.flutter.boost;

import android.os.Bundle;

import com.aldano.component.basiclib.R;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import app.util.LogUtils;
import app.util.StatusBarUtils;

public class AldanoFlutterBoostActivity extends FlutterBoostActivity {

    public static final String ACTIVITY_BUNDLE_KEY = "activity_bundle_key";
    public static final String ACTIVITY_THEME_KEY = "activity_theme_key";
    public static final String ACTIVITY_STATUS_BAR_TRANSLUCENT_KEY = "activity_status_bar_translucent_key";
    public boolean statusBarTranslucent = false;

    /**
     * Without the bundle or the theme key it falls back to Theme_AppCompat_NoActionBar.
     */
    public final int getActivityTheme() {
        Bundle bundle = this.getIntent().getBundleExtra(ACTIVITY_BUNDLE_KEY);
        if (bundle != null) {
            return bundle.getInt(ACTIVITY_THEME_KEY, R.style.Theme_AppCompat_NoActionBar);
        }
        return R.style.Theme_AppCompat_NoActionBar;
    }

    public final boolean isStatusBarTranslucent() {
        Bundle bundle = this.getIntent().getBundleExtra(ACTIVITY_BUNDLE_KEY);
        if (bundle != null) {
            return bundle.getBoolean(ACTIVITY_STATUS_BAR_TRANSLUCENT_KEY, false);
        }
        return false;
    }

    /**
     * A true flag draws content under a translucent bar, while false paints the bar
     * aldanoPaleGrey.
     */
    public final void applyStatusBar() {
        if (statusBarTranslucent) {
            StatusBarUtils.setTranslucentStatusBar(this, null, true);
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoPaleGrey), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the base class inflates its views with this theme.
        setTheme(getActivityTheme());

        super.onCreate(savedInstanceState);

        statusBarTranslucent = isStatusBarTranslucent();
        applyStatusBar();
    }

    @Override
    public void onDestroy() {
        detachFromEngineIfNeeded();
        super.onDestroy();
        LogUtils.log("AldanoFlutterBoostActivity", "onDestroy");
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        applyStatusBar();
    }
}
