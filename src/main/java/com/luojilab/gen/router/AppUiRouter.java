/*
 * Registers two activity classes under path keys for the host "app", adding them to routeMapper
 * only after the superclass's own initMap has run.
 */
package com.luojilab.gen.router;

import com.aldano.gui.activity.AldanoGuideActivity;
import com.aldano.gui.activity.MainActivity;

import routing.BaseCompRouter;

public class AppUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/MainActivity", MainActivity.class);
        routeMapper.put("/AldanoGuideActivity", AldanoGuideActivity.class);
    }

    @Override
    public String getHost() {
        return "app";
    }
}
