// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz.common.proxy.common;

public enum ProxyScene {
    PROXY_SCENE_MINI_PROGRAM
}
