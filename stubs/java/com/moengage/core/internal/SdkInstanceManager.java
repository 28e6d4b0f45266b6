// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
// The app never initialises the SDK itself, so the default instance is made on first use, with logging off.
package com.moengage.core.internal;

import config.LogConfig;
import config.SdkConfig;
import initialization.InitConfig;
import java.util.LinkedHashMap;
import java.util.Map;
import sdk.state.InstanceMeta;
import sdk.state.SdkInstance;

public final class SdkInstanceManager {
    private static final Map<String, SdkInstance> INSTANCES = new LinkedHashMap<>();
    private static final String DEFAULT_ID = "default";

    private SdkInstanceManager() {
    }

    public static synchronized SdkInstance getDefaultInstance() {
        SdkInstance instance = INSTANCES.get(DEFAULT_ID);
        if (instance == null) {
            LogConfig logConfig = new LogConfig(3, false);
            instance = new SdkInstance(new InstanceMeta(DEFAULT_ID, true), new InitConfig(logConfig), new SdkConfig(logConfig));
            INSTANCES.put(DEFAULT_ID, instance);
        }
        return instance;
    }

    public static synchronized SdkInstance getInstance(String appId) {
        return INSTANCES.get(appId);
    }

    public static synchronized Map<String, SdkInstance> getAllInstances() {
        return new LinkedHashMap<>(INSTANCES);
    }
}
