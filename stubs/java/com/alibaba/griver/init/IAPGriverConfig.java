// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.griver.init;

public class IAPGriverConfig {

    private static final IAPGriverConfig INSTANCE = new IAPGriverConfig();

    private String appId;
    private String workSpaceId;
    private String verifyPackagePublicKey;

    public static IAPGriverConfig getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWorkSpaceId(String workSpaceId) {
        this.workSpaceId = workSpaceId;
    }

    public void setVerifyPackagePublicKey(String verifyPackagePublicKey) {
        this.verifyPackagePublicKey = verifyPackagePublicKey;
    }
}
