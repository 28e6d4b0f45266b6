/*
 * Screen registered under the router path /AldanoDiscoverActivity that shows the discover layout
 * and sets the app's country code to "SG" and its language to "en_US" before building the title
 * bar.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.os.Bundle;


import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.storeage.settings.AppSettingsManager;
import com.aldano.component.storeage.settings.AppSettingsStore;
import com.aldano.router.facade.annotation.RouteNode;

@RouteNode(desc = "测试页面", path = "/AldanoDiscoverActivity")
public class AldanoDiscoverActivity extends AldanoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_discover);

        AppSettingsStore settingsStore = AppSettingsStore.getInstance();
        // These settings are written on every creation, so any earlier country or language choice
        // is replaced each time this screen opens.
        AppSettingsManager.getInstance().setCountryCode("SG");
        settingsStore.setLanguage("en_US");
        initTitleBar(null);

    }

}
