/*
 * Reports failures to load a script in the V8 worker to the monitor as an error event. The owning
 * App reaches this extension through setNode and is held weakly, so errors arriving before setNode
 * or after the App is collected are not reported.
 */
package com.alibaba.griver.v8.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.v8worker.extension.V8ImportScriptErrorPoint;
import com.alibaba.griver.base.common.monitor.GriverMonitor;
import com.alibaba.griver.base.common.monitor.MonitorMap;

import java.lang.ref.WeakReference;

public class GriverV8ImportJSErrorExtension implements V8ImportScriptErrorPoint, NodeAware<App> {

    public WeakReference<App> weakReference;

    @Override
    public void onLoadScriptError(Throwable e) {
        if (weakReference != null && weakReference.get() != null) {
            App app = weakReference.get();
            AppModel appModel = app.getData(AppModel.class);
            // The event carries the app id, the version taken from the app's AppModel, the
            // throwable and a fixed worker type and message.
            GriverMonitor.error("mini_js_execute_exception", "GriverAppContainer", new MonitorMap.Builder()
                    .appId(app.getAppId()).version(appModel).needAsynAppType(true).exception(e).workerType("v8Worker").message("worker load script error").build());
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void setNode(WeakReference<App> weakReference) {
        // Only the weak reference is stored here.
        this.weakReference = weakReference;
    }
}
