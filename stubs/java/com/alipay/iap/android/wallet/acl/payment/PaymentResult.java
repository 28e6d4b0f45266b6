// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.payment;

import com.alipay.iap.android.wallet.acl.base.BaseResult;

public class PaymentResult extends BaseResult {
    public String resultCode;
    public String resultMessage;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
