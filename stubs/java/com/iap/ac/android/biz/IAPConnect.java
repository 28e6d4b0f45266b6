// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz;

import android.app.Application;

import com.alibaba.griver.base.common.env.GriverEnv;
import com.iap.ac.android.biz.common.callback.InitCallback;
import com.iap.ac.android.biz.common.model.InitConfig;
import com.iap.ac.android.biz.common.model.InitErrorCode;
import com.iap.ac.android.biz.common.proxy.common.HttpProxyRequestInfo;
import com.iap.ac.android.biz.common.proxy.common.HttpProxyResponseInfo;
import com.iap.ac.android.biz.common.proxy.common.NetworkProxy;
import com.iap.ac.android.biz.common.proxy.common.ProxyScene;

/** Starts the container: it learns the host Application (and so its top activity) and the app's network proxies. */
public class IAPConnect {

    private static InitConfig initConfig;

    public static void init(Application application, InitConfig config, InitCallback callback) {
        if (application == null || config == null) {
            callback.onFailure(InitErrorCode.PARAM_ILLEGAL, "application and config are required");
            return;
        }
        GriverEnv.init(application);
        initConfig = config;
        callback.onSuccess();
    }

    /** How the container sends its server calls: through the proxy the app registered for the scene (blocking). */
    public static HttpProxyResponseInfo sendHttpRequest(ProxyScene scene, HttpProxyRequestInfo request) {
        NetworkProxy proxy = initConfig == null ? null : initConfig.getNetworkProxy(scene);
        if (proxy == null) {
            HttpProxyResponseInfo failure = new HttpProxyResponseInfo();
            failure.errorCode = "NO_PROXY";
            return failure;
        }
        return proxy.sendHttpRequest(request);
    }
}
