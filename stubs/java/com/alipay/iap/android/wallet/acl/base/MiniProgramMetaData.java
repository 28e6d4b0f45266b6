// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.base;

public class MiniProgramMetaData {
    private final String appId;

    public MiniProgramMetaData(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
