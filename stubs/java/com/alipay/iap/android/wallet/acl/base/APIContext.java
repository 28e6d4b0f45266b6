// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.base;

/** Tells a service which mini program made the call. */
public class APIContext {
    private final MiniProgramMetaData miniProgramInfo;

    public APIContext(MiniProgramMetaData miniProgramInfo) {
        this.miniProgramInfo = miniProgramInfo;
    }

    public MiniProgramMetaData getMiniProgramInfo() {
        return miniProgramInfo;
    }
}
