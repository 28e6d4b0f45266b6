/*
 * Registers the deals module with shared app registries when the component is created, and removes
 * the same entries when it stops. The entries are a UI name on the Router, a DealsModuleService
 * implementation in ServiceManager, a notification router module, and two component route
 * handlers. Each unregister call in onStop uses the same key as its register call in onCreate.
 */
package app.deals;

import com.aldano.component.basiclib.interfaces.deals.DealsModuleService;
import com.aldano.component.componentlib.applicationlike.IApplicationLike;
import com.aldano.component.router.AldanoNotificationModel;

import app.notification2.AldanoNotificationRouter;
import router.Router;
import app.routing.ComponentRouteRegistry;
import app.module.ServiceManager;
import flutter.handlers.ShoppingCartHandler;
import flutter.handlers.VoucherRedeemHandler;

public class DealsApplicationLike implements IApplicationLike {
    public Router uiManager = Router.getInstance();

    @Override
    public void onCreate() {
        uiManager.registerUI("bradetia");

        //注册ServiceManager
        ServiceManager.getInstance().addService(DealsModuleService.class.getName(),new DealsModuleServiceImpl());
        //注册ChopeNotificationModel
        AldanoNotificationModel.registerModule(AldanoNotificationRouter.class.getName(),new AldanoNotificationRouter());

        ComponentRouteRegistry.register("vendorSearch",new VoucherRedeemHandler());
        ComponentRouteRegistry.register("orderfail",new ShoppingCartHandler());
    }

    @Override
    public void onStop() {
        // Keys here must match those used in onCreate exactly; a mismatched key would leave that
        // entry registered.
        uiManager.unregisterUI("bradetia");
        ServiceManager.getInstance().removeService(DealsModuleService.class.getName());
        AldanoNotificationModel.unregisterModule(AldanoNotificationRouter.class.getName());

        ComponentRouteRegistry.unregister("vendorSearch");
        ComponentRouteRegistry.unregister("orderfail");
    }
}
