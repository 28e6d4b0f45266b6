package com.aldano.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.aldano.component.componentlib.router.ui.IComponentRouter;
import com.aldano.gui.initializer.BootTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.cache.ConfigurationCache;
import app.module.ServiceManager;
import router.Router;
import routing.BaseCompRouter;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theApplicationLoadsItsModulesAndEachHostOpensItsScreens() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AldanoApplication);
        for (String module : AldanoApplication.MODULES) {
            if (compiled(module)) {
                assertTrue(module, ServiceManager.applicationLikes.containsKey(module));
            }
        }
        // The start-up boot task ran off the main thread and chose the language.
        BootTasks.APP_INIT_BOOT.awaitTask();
        assertEquals("en_US", ConfigurationCache.getInstance().getLanguageCode());
        Map<String, IComponentRouter> hosts = Router.getInstance().routersByHost;
        for (Map.Entry<String, IComponentRouter> host : hosts.entrySet()) {
            for (Map.Entry<String, Class> route : ((BaseCompRouter) host.getValue()).routeMapper.entrySet()) {
                assertTrue(Router.getInstance().openUri(app, "DDComp://" + host.getKey() + route.getKey(), null));
                assertEquals(route.getValue().getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    static boolean compiled(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
