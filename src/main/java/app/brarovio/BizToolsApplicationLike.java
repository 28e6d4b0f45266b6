package app.brarovio;

import com.aldano.component.componentlib.applicationlike.IApplicationLike;
import com.aldano.component.router.AldanoNotificationModel;

import router.Router;

import notification.NotificationHandler;

/**
 * Registers and unregisters this component's "biztools" UI route and its notification handler.
 */
public class BizToolsApplicationLike implements IApplicationLike {
    public Router router;

    public BizToolsApplicationLike() {
        router = Router.getInstance();
    }

    @Override
    public void onCreate() {
        router.registerUI("biztools");
        AldanoNotificationModel.registerModule(NotificationHandler.class.getName(), new NotificationHandler());
    }

    @Override
    public void onStop() {
        router.unregisterUI("biztools");
        // The handler is removed by the same class-name key used to register it in onCreate.
        AldanoNotificationModel.unregisterModule(NotificationHandler.class.getName());
    }

}
