/*
 * Stand-in for com.wei.android.lib:fingerprintidentify, which no registry here serves. A sensor is
 * a device this host lacks: fingerprint is never enabled, and identifying fails at once.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    private BaseFingerprint.ExceptionListener exceptionListener;

    public FingerprintIdentify(Context context) {
    }

    public void setSupportAndroidL(boolean support) {
    }

    public void setExceptionListener(BaseFingerprint.ExceptionListener listener) {
        exceptionListener = listener;
    }

    public void init() {
    }

    public boolean isHardwareEnable() {
        return false;
    }

    public boolean isFingerprintEnable() {
        return false;
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (listener != null) listener.onFailed(false);
    }

    public void resumeIdentify() {
    }

    public void cancelIdentify() {
    }
}
