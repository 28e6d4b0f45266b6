// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.member;

import com.alipay.iap.android.wallet.acl.base.BaseResult;

public class MemberInfoResult extends BaseResult {
    public final MemberInfo memberInfo;

    public MemberInfoResult(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }
}
