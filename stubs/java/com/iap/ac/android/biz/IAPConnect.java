// Stand-in for the mini-program container SDK (IAP Connect); not served by any registry.
package com.iap.ac.android.biz;

import android.app.Application;

import com.alibaba.griver.base.common.env.GriverEnv;
import com.iap.ac.android.biz.common.callback.InitCallback;
import com.iap.ac.android.biz.common.model.InitConfig;
import com.iap.ac.android.biz.common.model.InitErrorCode;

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
}
