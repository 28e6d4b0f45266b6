/*
 * Router that manages other routers: it adds registration and removal of child IComponentRouters,
 * by instance or by name, optionally with an int priority.
 */
package com.aldano.component.componentlib.router.ui;

public interface IUIRouter extends IComponentRouter {

    /**
     * Preset values for the priority argument, spaced 1000 apart around zero.
     */
    int PRIORITY_LOW = -1000;
    int PRIORITY_NORMAL = 0;
    int PRIORITY_HIGH = 1000;

    void registerUI(String routerName);

    void registerUI(String routerName, int priority);

    void registerUI(IComponentRouter router);

    void registerUI(IComponentRouter router, int priority);

    void unregisterUI(String routerName);

    void unregisterUI(IComponentRouter router);
}
