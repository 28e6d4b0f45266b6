package com.iap.safemode.api;

import android.app.Application;

/**
 * Base for recovery handlers, which are named in the assets, created by reflection through a
 * public no-argument constructor and asked to recover the application.
 */
public abstract class IAPSafeHandler {
    /**
     * Called when safe mode is triggered to restore the application.
     */
    public abstract void recover(Application application);


}
