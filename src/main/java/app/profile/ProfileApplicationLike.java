/*
 * Registers the profile module's pieces with shared registries when the host starts it, and
 * removes them again when it stops. onCreate adds a UI name to the router, a profile service
 * provider, a notification handler and two route handlers. onStop removes each entry under the
 * same key it was added with, so the keys in both methods must stay in step.
 */
package app.profile;

import com.aldano.component.basiclib.interfaces.profile.ProfileModuleService;
import com.aldano.component.componentlib.applicationlike.IApplicationLike;
import com.aldano.component.router.AldanoNotificationModel;

import app.notification.NotificationHandler;
import app.flutter.handlers.EditProfileRouteHandler;
import app.flutter.handlers.WishlistRouteHandler;
import profile.module.ProfileModuleProvider;
import router.Router;
import app.routing.ComponentRouteRegistry;
import app.module.ServiceManager;

public class ProfileApplicationLike implements IApplicationLike {
    /**
     * Both fields hold the process-wide singletons, so anything registered here is visible to
     * every other module using them.
     */
    public Router uiManager = Router.getInstance();
    public ServiceManager serviceRegistry = ServiceManager.getInstance();

    @Override
    public void onCreate() {
        uiManager.registerUI("zenrira");

        // The service is keyed by the interface's simple name, so lookups must use getSimpleName
        // rather than getName.
        serviceRegistry.addService(ProfileModuleService.class.getSimpleName(), new ProfileModuleProvider());
        AldanoNotificationModel.registerModule(NotificationHandler.class.getName(), new NotificationHandler());
        ComponentRouteRegistry.register("wishlist", new WishlistRouteHandler());
        ComponentRouteRegistry.register("EditProfilePage", new EditProfileRouteHandler());

    }

    @Override
    public void onStop() {
        // Each removal mirrors a registration in onCreate; a key changed in only one method would
        // leave a stale entry behind.
        uiManager.unregisterUI("zenrira");
        serviceRegistry.removeService(ProfileModuleService.class.getSimpleName());

        AldanoNotificationModel.unregisterModule(NotificationHandler.class.getName());
        ComponentRouteRegistry.unregister("wishlist");
        ComponentRouteRegistry.unregister("EditProfilePage");

    }

}
