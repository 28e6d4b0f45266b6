// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz.common.model;

import com.iap.ac.android.biz.common.proxy.common.NetworkProxy;
import com.iap.ac.android.biz.common.proxy.common.ProxyScene;

import java.util.EnumMap;
import java.util.Map;

public class InitConfig {
    private final Map<ProxyScene, NetworkProxy> networkProxies = new EnumMap<>(ProxyScene.class);

    public void registerNetworkProxy(ProxyScene scene, NetworkProxy proxy) {
        networkProxies.put(scene, proxy);
    }

    public NetworkProxy getNetworkProxy(ProxyScene scene) {
        return networkProxies.get(scene);
    }
}
