// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import sdk.state.SdkInstance;

public final class SdkInstanceManager {
    private static final Map<String, SdkInstance> INSTANCES = Collections.synchronizedMap(new LinkedHashMap<>());

    private SdkInstanceManager() {
    }

    public static Map<String, SdkInstance> getAllInstances() {
        return new LinkedHashMap<>(INSTANCES);
    }
}
