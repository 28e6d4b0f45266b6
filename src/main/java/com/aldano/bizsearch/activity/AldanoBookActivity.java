/*
 * A routed activity that shows the book layout and, on each create, writes a fixed country code
 * and language code into the app settings before setting up the title bar.
 */
package com.aldano.bizsearch.activity;

import android.os.Bundle;

import res.app.search.BookLayoutResources;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.storeage.settings.AppSettingsManager;
import com.aldano.component.storeage.settings.AppSettingsStore;
import com.aldano.router.facade.annotation.RouteNode;

@RouteNode(path = "/AldanoBookActivity", desc = "测试页面")
public class AldanoBookActivity extends AldanoBaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BookLayoutResources.book_activity_book);
        // Country and language go to two different singletons: the country code to the manager and
        // the language code to the store.
        AppSettingsStore settingsStore = AppSettingsStore.getInstance();
        AppSettingsManager.getInstance().setCountryCode("SG");
        settingsStore.setLanguageCode("en_US");
        initTitleBar(null);
    }
}
