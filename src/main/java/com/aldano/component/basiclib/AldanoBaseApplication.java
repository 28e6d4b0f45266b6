package com.aldano.component.basiclib;

import android.app.Application;

import com.tencent.mmkv.MMKV;

public class AldanoBaseApplication extends Application {

    public static Application instance;

    /** True while the app lock still has to be passed; the lock screen clears it once passed. */
    public static boolean lockRequired;



    @Override
    public void onCreate() {
        super.onCreate();

        // MMKV is set up before instance is published so storage is ready for anything that reads
        // instance.
        MMKV.initialize(this);
        instance = this;

    }
}
