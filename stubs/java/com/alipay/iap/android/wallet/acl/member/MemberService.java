// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.member;

import com.alipay.iap.android.wallet.acl.base.APIContext;
import com.alipay.iap.android.wallet.acl.base.BaseService;
import com.alipay.iap.android.wallet.acl.base.Callback;

public interface MemberService extends BaseService {

    enum MemberInfoFetchStrategy {
        LOCAL_USER_ID_ONLY
    }

    void getMemberInfo(MemberInfoFetchStrategy strategy, MemberInfoScope scope, APIContext apiContext, Callback<MemberInfoResult> callback);
}
