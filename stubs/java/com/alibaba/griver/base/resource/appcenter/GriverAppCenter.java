// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.griver.base.resource.appcenter;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.HashMap;
import java.util.Map;

/** The container's store of installed mini programs; the stand-in holds what was put into it. */
public class GriverAppCenter {

    private static final Map<String, AppModel> APPS = new HashMap<>();

    public static synchronized void putAppInfo(String appId, AppModel appModel) {
        APPS.put(appId, appModel);
    }

    public static synchronized AppModel queryHighestAppInfo(String appId) {
        return APPS.get(appId);
    }
}
