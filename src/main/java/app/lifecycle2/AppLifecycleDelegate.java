/*
 * Application lifecycle hook for the app module. onCreate registers the "app" UI with the Router
 * and a NotificationHandler with the notification model, and onStop removes both under the same
 * keys.
 */
package app.lifecycle2;

import com.aldano.component.componentlib.applicationlike.IApplicationLike;
import com.aldano.component.router.AldanoNotificationModel;

import app.notification.NotificationHandler;
import router.Router;

public class AppLifecycleDelegate implements IApplicationLike {
    public         Router     uiRegistry;

    {
        // The instance initializer captures the Router singleton at construction, before either
        // callback can run.
        uiRegistry = Router.getInstance();
    }

    @Override
    public void onCreate() {
        uiRegistry.registerUI("app");
        AldanoNotificationModel.registerModule(NotificationHandler.class.getName(), new NotificationHandler());
    }

    @Override
    public void onStop() {
        uiRegistry.unregisterUI("app");
        // Unregistration uses the same class-name key as registration; a different key would leave
        // the handler registered.
        AldanoNotificationModel.unregisterModule(NotificationHandler.class.getName());
    }
}
