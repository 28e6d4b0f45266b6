/*
 * Answers the wallet SDK's member-info query from the local user cache, synchronously and before
 * getMemberInfo returns. Only the LOCAL_USER_ID_ONLY strategy fills in the cached user id. Other
 * strategies, and a missing id, still get a MemberInfoResult, but with an empty MemberInfo. scope
 * and clientContext do not affect the answer.
 */
package net.rallaro;

import android.text.TextUtils;

import com.alipay.iap.android.wallet.acl.base.APIContext;
import com.alipay.iap.android.wallet.acl.base.Callback;
import com.alipay.iap.android.wallet.acl.member.MemberInfo;
import com.alipay.iap.android.wallet.acl.member.MemberInfoResult;
import com.alipay.iap.android.wallet.acl.member.MemberInfoScope;
import com.alipay.iap.android.wallet.acl.member.MemberService;

import app.cache.UserCache;

public class MemberServiceImpl implements MemberService {

    @Override
    public void getMemberInfo(final MemberInfoFetchStrategy strategy, final MemberInfoScope scope, final APIContext clientContext, final Callback<MemberInfoResult> callback) {
        MemberInfo memberInfo = new MemberInfo();
        if (strategy == MemberService.MemberInfoFetchStrategy.LOCAL_USER_ID_ONLY) {
            String userId = UserCache.getInstance().getUid();
            if (!TextUtils.isEmpty(userId)) {
                memberInfo.userId = userId;
            }
        }
        callback.result(new MemberInfoResult(memberInfo));
    }
}
