/* Stand-in for Google Pay's wallet API (play-services-wallet, not served): the ready-to-pay question Stripe's GooglePayLauncher puts to the device's Google Pay wallet service, which is not served here. */
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private IsReadyToPayRequest() {
    }

    public static IsReadyToPayRequest fromJson(String isReadyToPayRequestJson) {
        return new IsReadyToPayRequest();
    }
}
