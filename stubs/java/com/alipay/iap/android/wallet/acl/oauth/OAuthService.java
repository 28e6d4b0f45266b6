// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.oauth;

import com.alipay.iap.android.wallet.acl.base.APIContext;
import com.alipay.iap.android.wallet.acl.base.BaseResult;
import com.alipay.iap.android.wallet.acl.base.BaseService;
import com.alipay.iap.android.wallet.acl.base.Callback;

import java.util.Map;
import java.util.Set;

/** The app's authorization service, called when a mini program asks for an auth code. */
public interface OAuthService extends BaseService {

    void getAuthCode(String clientId, Set<String> scopes, OAuthCodeFlowType flowType, Map<String, String> extendedInfo, APIContext apiContext, Callback<OAuthResult> callback);

    void getAuthCode(String clientId, OAuthCodeFlowType flowType, Map<String, String> extendedInfo, APIContext apiContext, Callback<OAuthResult> callback);

    void getAuthorizedScopes(String clientId, Map<String, String> extendedInfo, APIContext apiContext, Callback<OAuthScopeQueryResult> callback);

    void consultAuthPage(String clientId, Map<String, String> extendedInfo, APIContext apiContext, Callback<OAuthConsultResult> callback);

    void consultAuthPage(String clientId, Set<String> scopes, Map<String, String> extendedInfo, APIContext apiContext, Callback<OAuthConsultResult> callback);

    void revokeAuthorizedScopes(String clientId, Set<String> scopes, Map<String, String> extendedInfo, APIContext apiContext, Callback<BaseResult> callback);

    void showAuthPage(String clientId, String authClientName, String authClientLogo, Set<String> scopes, Map<String, String> extendedInfo, APIContext apiContext, Callback<OAuthPageConfirmResult> callback);
}
