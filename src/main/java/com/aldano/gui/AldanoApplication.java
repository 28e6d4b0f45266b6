package com.aldano.gui;

import app.module.ServiceManager;
import app.share.FlutterChannelManager;
import branch.AnalyticsReporter;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.framework.utils.Utils;
import com.aldano.gui.initializer.BootTasks;

/**
 * The application: sets up the framework Utils and Branch, then loads each module's ApplicationLike, which
 * registers its UI host, services and notification handlers, starts the boot tasks (start-up
 * work, tracking, WebView clean-up) off the main thread, and sets up FlutterBoost.
 */
public class AldanoApplication extends AldanoBaseApplication {

    public static final String[] MODULES = {
            "app.lifecycle2.AppLifecycleDelegate",
            "app.reservation.ReservationApplicationLike",
            "app.deals.DealsApplicationLike",
            "app.profile.ProfileApplicationLike",
            "app.brarovio.BizToolsApplicationLike",
    };

    public static AldanoApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        Utils.init(this);
        AnalyticsReporter.getInstance().initSession(this);
        BootTasks.APP_INIT_BOOT.start();
        BootTasks.TRACKING_BOOT.start();
        BootTasks.WEBVIEW_PROCESS_BOOT.start();
        for (String module : MODULES) {
            ServiceManager.loadModule(module);
        }
        FlutterChannelManager.INSTANCE.initFlutterBoost(this);
    }
}
