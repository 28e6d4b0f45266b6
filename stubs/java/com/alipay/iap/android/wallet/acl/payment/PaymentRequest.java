// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.payment;

public class PaymentRequest {
    public PaymentType type;
    public String paymentString;

    public PaymentRequest(PaymentType type, String paymentString) {
        this.type = type;
        this.paymentString = paymentString;
    }
}
