// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.base;

import java.util.Map;

public class BaseResult {
    public boolean hasError;
    public ResultError resultError;
    public Map<String, String> extendedInfo;

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public void setResultError(ResultError resultError) {
        this.resultError = resultError;
        this.hasError = resultError != null;
    }

    public void setExtendedInfo(Map<String, String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }
}
