// Stand-in for the mini-program container SDK; not served by any registry.
package com.alibaba.ariver.ariverexthub.api.instance;

import com.alibaba.ariver.ariverexthub.api.model.RVEApp;

import java.util.concurrent.ConcurrentHashMap;

/** The apps whose handlers the hub holds; an app that ended is dropped with its handlers. */
public class RVEHandlerCenter {

    private static final RVEHandlerCenter INSTANCE = new RVEHandlerCenter();

    private final ConcurrentHashMap<String, RVEApp> apps = new ConcurrentHashMap<>();

    public static RVEHandlerCenter getInstance() {
        return INSTANCE;
    }

    public void appDidDestory(String appId) {
        apps.remove(appId);
    }
}
