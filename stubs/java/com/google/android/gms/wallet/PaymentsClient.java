/* Stand-in for Google Pay's wallet API (play-services-wallet, not served): the device's Google Pay wallet service, which is not served here, so it answers that this device has no Google Pay (a completed task holding false). */
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }
}
