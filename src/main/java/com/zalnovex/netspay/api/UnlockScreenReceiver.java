package com.zalnovex.netspay.api;

import android.content.BroadcastReceiver;

/**
 * Receiver whose start activity class is supplied before registration, as
 * MAPService.setUpUnlockListener does.
 */
public abstract class UnlockScreenReceiver extends BroadcastReceiver {

    public static final String LOGTAG = UnlockScreenReceiver.class.getName();

    /**
     * setActivityClass needs to be called before registering the receiver.
     */
    public void setActivityClass(Class<?> startActivityClass) {
        this.mStartActivityClass = startActivityClass;
    }

    private Class<?> mStartActivityClass;

}
