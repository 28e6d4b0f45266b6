/*
 * Stand-in for com.wei.android.lib:fingerprintidentify's listener types (see FingerprintIdentify).
 */
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }
}
