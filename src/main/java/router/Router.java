package router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.aldano.component.componentlib.router.ui.IComponentRouter;
import com.aldano.component.componentlib.router.ui.IUIRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UI router: each module registers its host, which loads the route table
 * com.luojilab.gen.router.&lt;Host&gt;UiRouter; openUri hands a "DDComp://host/Path" URI to the first
 * registered table, highest priority first, that knows it.
 */
public class Router implements IUIRouter {
    public static final String TABLE_PACKAGE = "com.luojilab.gen.router.";

    private static volatile Router instance;

    public final List<IComponentRouter> uiRouters = new ArrayList<>();
    public final Map<IComponentRouter, Integer> priorities = new HashMap<>();
    public final Map<String, IComponentRouter> routersByHost = new HashMap<>();

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * "bizreservation" gives "com.luojilab.gen.router.BizreservationUiRouter".
     */
    public static String tableClassName(String host) {
        return TABLE_PACKAGE + host.substring(0, 1).toUpperCase() + host.substring(1) + "UiRouter";
    }

    @Override
    public void registerUI(String routerName) {
        registerUI(routerName, PRIORITY_NORMAL);
    }

    @Override
    public synchronized void registerUI(String routerName, int priority) {
        if (TextUtils.isEmpty(routerName) || routersByHost.containsKey(routerName)) {
            return;
        }
        try {
            IComponentRouter router = (IComponentRouter) Class.forName(tableClassName(routerName)).newInstance();
            routersByHost.put(routerName, router);
            registerUI(router, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerUI(IComponentRouter router) {
        registerUI(router, PRIORITY_NORMAL);
    }

    @Override
    public synchronized void registerUI(IComponentRouter router, int priority) {
        if (router == null || uiRouters.contains(router)) {
            return;
        }
        int index = 0;
        while (index < uiRouters.size() && priorities.get(uiRouters.get(index)) >= priority) {
            index++;
        }
        uiRouters.add(index, router);
        priorities.put(router, priority);
    }

    @Override
    public synchronized void unregisterUI(String routerName) {
        IComponentRouter router = routersByHost.remove(routerName);
        if (router != null) {
            unregisterUI(router);
        }
    }

    @Override
    public synchronized void unregisterUI(IComponentRouter router) {
        uiRouters.remove(router);
        priorities.remove(router);
    }

    private synchronized IComponentRouter find(Uri uri) {
        for (IComponentRouter router : uiRouters) {
            if (router.verifyUri(uri)) {
                return router;
            }
        }
        return null;
    }

    private static Uri parse(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    @Override
    public boolean verifyUri(Uri uri) {
        return uri != null && find(uri) != null;
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        return openUri(context, uri, bundle, (Integer) null);
    }

    @Override
    public boolean openUri(Fragment fragment, Uri uri, Bundle bundle) {
        return openUri(fragment, uri, bundle, null);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode) {
        IComponentRouter router = uri == null ? null : find(uri);
        return router != null && router.openUri(context, uri, bundle, requestCode);
    }

    @Override
    public boolean openUri(Fragment fragment, Uri uri, Bundle bundle, Integer requestCode) {
        IComponentRouter router = uri == null ? null : find(uri);
        return router != null && router.openUri(fragment, uri, bundle, requestCode);
    }

    @Override
    public boolean openUri(Context context, String url, Bundle bundle) {
        return openUri(context, parse(url), bundle, (Integer) null);
    }

    @Override
    public boolean openUri(Fragment fragment, String url, Bundle bundle) {
        return openUri(fragment, parse(url), bundle, null);
    }

    @Override
    public boolean openUri(Context context, String url, Bundle bundle, Integer requestCode) {
        return openUri(context, parse(url), bundle, requestCode);
    }

    @Override
    public boolean openUri(Fragment fragment, String url, Bundle bundle, Integer requestCode) {
        return openUri(fragment, parse(url), bundle, requestCode);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle, String extra, Integer requestCode) {
        IComponentRouter router = uri == null ? null : find(uri);
        return router != null && router.openUri(context, uri, bundle, extra, requestCode);
    }
}
