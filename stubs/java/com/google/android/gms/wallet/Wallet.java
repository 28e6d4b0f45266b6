/* Stand-in for Google Pay's wallet API (com.google.android.gms:play-services-wallet, refused by the registry at 19.1.0 and 18.1.3): the device's Google Pay wallet service, which is not served here. Stripe's GooglePayLauncher asks it for a payments client. */
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {
    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {
        private WalletOptions() {
        }

        public static final class Builder {
            public Builder setEnvironment(int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
