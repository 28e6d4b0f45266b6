package app.reservation;

import com.aldano.component.basiclib.interfaces.reservation.ReservationModuleService;
import com.aldano.component.componentlib.applicationlike.IApplicationLike;
import com.aldano.component.router.AldanoNotificationModel;

import app.router.Router;

import app.component.ServiceManager;

import app.notification3.BookingNotificationHandler;

import app.reservationservice.ReservationModuleServiceImpl;

import app.route.ComponentRouteRegistry;

import app.tags.TagBuilder;

/**
 * Registers the reservation module's UI, service, notification handler and route when it is
 * created, and unregisters them when it stops.
 */
public class ReservationApplicationLike implements IApplicationLike {
    public Router uiRegistry = Router.getInstance();

    @Override
    public void onCreate() {
        // The keys registered in onCreate must match those used in onStop, or stale registrations
        // remain.
        uiRegistry.registerUI("bizreservation");
        ServiceManager.getInstance().addService(ReservationModuleService.class.getName(), new ReservationModuleServiceImpl());
        AldanoNotificationModel.registerHandler(BookingNotificationHandler.class.getName(), new BookingNotificationHandler());
        ComponentRouteRegistry.register("reservation", new TagBuilder());
    }

    /**
     * Undoes every registration made in onCreate, using the same keys.
     */
    @Override
    public void onStop() {
        uiRegistry.unregisterUI("bizreservation");
        ServiceManager.getInstance().removeService(ReservationModuleService.class.getName());
        AldanoNotificationModel.unregisterHandler(BookingNotificationHandler.class.getName());
        ComponentRouteRegistry.unregister("reservation");
    }
}
