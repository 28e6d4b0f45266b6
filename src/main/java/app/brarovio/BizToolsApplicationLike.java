/*
 * Sets up this module's app-wide hooks when it starts and takes them down when it stops. onCreate
 * reads the current user's lock settings into the global AldanoBaseApplication.lockRequired flag,
 * then registers two router UI names, a ToolsModuleService implementation and two notification
 * handlers. onStop removes each of these registrations by the same key.
 */
package app.brarovio;

import com.aldano.component.componentlib.applicationlike.IApplicationLike;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.UserLockDataBean;

import app.cache.UserCache;

import app.module.ServiceManager;

import router.Router;

import app.notification.NotificationHandler;
import app.notification.route.SocialNotificationHandler;

public class BizToolsApplicationLike implements IApplicationLike {
    /**
     * Taken once from the Router singleton in the constructor, so both lifecycle methods register
     * and unregister on the same router.
     */
    public Router router;

    public BizToolsApplicationLike() {
        router = Router.getInstance();
    }

    @Override
    public void onCreate() {
        // An app lock set in the lock settings is asked for once the app starts.
        UserLockDataBean lock = UserCache.getInstance().loadLockData(UserCache.getInstance().getUid());
        // True when either the gesture lock or the touch lock is on; onStop does not reset it.
        AldanoBaseApplication.lockRequired = lock.isGestureLockOpen() || lock.isTouchLockOpen();
        router.registerUI("biztools");
        router.registerUI("bizlogin");
        // Services and notification modules are keyed by class name, so onStop can remove them
        // with the same strings.
        ServiceManager.getInstance().addService(ToolsModuleService.class.getName(), new ToolsModuleServiceImpl());
        AldanoNotificationModel.registerModule(NotificationHandler.class.getName(), new NotificationHandler());
        AldanoNotificationModel.registerModule(SocialNotificationHandler.class.getName(), new SocialNotificationHandler());
    }

    @Override
    public void onStop() {
        router.unregisterUI("biztools");
        router.unregisterUI("bizlogin");
        ServiceManager.getInstance().removeService(ToolsModuleService.class.getName());
        AldanoNotificationModel.unregisterModule(NotificationHandler.class.getName());
        AldanoNotificationModel.unregisterModule(SocialNotificationHandler.class.getName());
    }

}
