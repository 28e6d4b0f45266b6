// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.base;

public interface Callback<T> {
    void result(T result);
}
