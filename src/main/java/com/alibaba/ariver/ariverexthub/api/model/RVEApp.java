/*
 * Holds an app id and that app's handlers, keyed by class name in a concurrent map.
 */
package com.alibaba.ariver.ariverexthub.api.model;

import com.alibaba.ariver.ariverexthub.api.RVEApiHandler;

import java.util.concurrent.ConcurrentHashMap;

public class RVEApp {

    private String appId;
    private ConcurrentHashMap<String,RVEApiHandler> handlers = new ConcurrentHashMap<>();

    private RVEApp() {

    }

    public RVEApp(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns null when nothing is stored under className. A null className throws, because
     * ConcurrentHashMap rejects null keys.
     */
    public RVEApiHandler getHandler(String className) {
        return handlers.get(className);
    }

    /**
     * Returns the live map, so a caller's changes alter this app's handlers.
     */
    public ConcurrentHashMap<String, RVEApiHandler> getHandlers() {
        return handlers;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHandlers(ConcurrentHashMap<String, RVEApiHandler> handlers) {
        this.handlers = handlers;
    }
}
