// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl.base;

/** A service the app hands to the container through WalletServiceManager. */
public interface BaseService {

    class NoServiceMetaInfoException extends Exception {
        public NoServiceMetaInfoException(String message) {
            super(message);
        }
    }

    class ServiceRegisterException extends Exception {
        public ServiceRegisterException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
