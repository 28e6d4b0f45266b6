/*
 * Wires reservation and search features into the app when the component starts, and removes them
 * when it stops. onCreate registers two UI hosts with the router, two module services keyed by
 * their interface class names, two notification handlers keyed by their own class names, and three
 * method handlers under route names. onStop undoes each of those registrations with the same keys.
 * The keys in both methods must stay identical, or onStop will not remove what onCreate added.
 */
package app.reservation;

import com.aldano.component.basiclib.interfaces.reservation.ReservationModuleService;
import com.aldano.component.basiclib.interfaces.search.SearchModuleService;
import com.aldano.component.componentlib.applicationlike.IApplicationLike;
import com.aldano.component.router.AldanoNotificationModel;

import router.Router;

import app.module.ServiceManager;

import app.notification3.BookingNotificationHandler;

import app.reservationservice.ReservationModuleServiceImpl;

import app.search.SearchNotificationHandler;
import app.search2.SearchModuleProvider;

import app.routing.ComponentRouteRegistry;

import app.tags.ReservationMethodHandler;

import app.favourite.FavouriteMethodHandler;
import calretra.BookingDetailsMethodHandler;

public class ReservationApplicationLike implements IApplicationLike {
    /**
     * The router is fetched once, when this object is created, and used for both registering and
     * unregistering.
     */
    public Router uiRegistry = Router.getInstance();

    @Override
    public void onCreate() {
        uiRegistry.registerUI("bizreservation");
        uiRegistry.registerUI("bizsearch");
        // Services are stored under the interface's fully qualified name, so lookups elsewhere
        // must use that same key.
        ServiceManager.getInstance().addService(ReservationModuleService.class.getName(), new ReservationModuleServiceImpl());
        ServiceManager.getInstance().addService(SearchModuleService.class.getName(), new SearchModuleProvider());
        AldanoNotificationModel.registerModule(BookingNotificationHandler.class.getName(), new BookingNotificationHandler());
        AldanoNotificationModel.registerModule(SearchNotificationHandler.class.getName(), new SearchNotificationHandler());
        // These route names are the lookup keys for the method handlers and are repeated word for
        // word in onStop.
        ComponentRouteRegistry.register("reservation", new ReservationMethodHandler());
        ComponentRouteRegistry.register("favourite", new FavouriteMethodHandler());
        ComponentRouteRegistry.register("bookingDetails", new BookingDetailsMethodHandler());
    }

    @Override
    public void onStop() {
        uiRegistry.unregisterUI("bizreservation");
        uiRegistry.unregisterUI("bizsearch");
        ServiceManager.getInstance().removeService(ReservationModuleService.class.getName());
        ServiceManager.getInstance().removeService(SearchModuleService.class.getName());
        AldanoNotificationModel.unregisterModule(BookingNotificationHandler.class.getName());
        AldanoNotificationModel.unregisterModule(SearchNotificationHandler.class.getName());
        ComponentRouteRegistry.unregister("reservation");
        ComponentRouteRegistry.unregister("favourite");
        ComponentRouteRegistry.unregister("bookingDetails");
    }
}
