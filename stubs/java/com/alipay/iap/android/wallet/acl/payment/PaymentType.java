// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.payment;

public enum PaymentType {
    ORDER_STRING
}
