// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.payment;

import com.alipay.iap.android.wallet.acl.base.APIContext;
import com.alipay.iap.android.wallet.acl.base.BaseService;
import com.alipay.iap.android.wallet.acl.base.Callback;

/** The app's payment service, called when a mini program asks to pay. */
public interface PaymentService extends BaseService {
    void pay(PaymentRequest paymentRequest, APIContext apiContext, Callback<PaymentResult> callback);
}
