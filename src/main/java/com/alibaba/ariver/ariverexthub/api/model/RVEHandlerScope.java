/*
 * Sets how handler instances are shared: one for all, one per app, or Service.
 */
package com.alibaba.ariver.ariverexthub.api.model;

public enum RVEHandlerScope {
    /**
     * 单例模式,多个小程序共享同一个RVEHandler实例
     */
    Singal,
    /**
     * 每个小程序拥有自己的独立的RVEHandler实例
     */
    App,
    Service
}
