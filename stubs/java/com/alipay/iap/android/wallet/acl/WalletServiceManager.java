// Stand-in for the mini-program container SDK (wallet ACL); not served by any registry.
package com.alipay.iap.android.wallet.acl;

import com.alipay.iap.android.wallet.acl.base.BaseService;

import java.util.HashMap;
import java.util.Map;

/** Holds the services the app registers; the container looks them up by their service interface. */
public class WalletServiceManager {

    private static final WalletServiceManager INSTANCE = new WalletServiceManager();

    private final Map<Class<?>, BaseService> services = new HashMap<>();

    public static WalletServiceManager getInstance() {
        return INSTANCE;
    }

    /** Creates one instance of each class and files it under every service interface it implements. */
    public synchronized void registerServices(Class<?>... classes)
            throws BaseService.NoServiceMetaInfoException, BaseService.ServiceRegisterException {
        for (Class<?> type : classes) {
            if (!BaseService.class.isAssignableFrom(type)) {
                throw new BaseService.NoServiceMetaInfoException(type.getName() + " is no service");
            }
            BaseService service;
            try {
                service = (BaseService) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new BaseService.ServiceRegisterException(type.getName(), e);
            }
            for (Class<?> api : type.getInterfaces()) {
                if (BaseService.class.isAssignableFrom(api)) {
                    services.put(api, service);
                }
            }
        }
    }

    public synchronized <T extends BaseService> T getService(Class<T> api) {
        return api.cast(services.get(api));
    }
}
