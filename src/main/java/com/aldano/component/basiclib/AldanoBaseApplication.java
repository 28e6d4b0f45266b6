package com.aldano.component.basiclib;

import android.app.Application;

import com.tencent.mmkv.MMKV;

public class AldanoBaseApplication extends Application {

    public static Application instance;



    @Override
    public void onCreate() {
        super.onCreate();

        // MMKV is set up before instance is published so storage is ready for anything that reads
        // instance.
        MMKV.initialize(this);
        instance = this;

    }
}
