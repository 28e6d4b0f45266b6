/*
 * Routes a wishlist item tap from Flutter into the native booking details flow. The call's
 * restaurant UID is wrapped in a booking details bean and dispatched with extras from the current
 * FlutterBoost activity.
 */
package app.flutter.handlers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.router.AldanoNotificationModel;
import com.idlefish.flutterboost.FlutterBoost;

import app.flutter.method.RoutedMethodCall;
import io.flutter.plugin.common.MethodChannel;

public class WishlistRouteHandler implements IMethodHandler {

    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        // Other method names are ignored; the argument is cast to String, so a missing
        // restaurantUID reaches the bean as null.
        if ("item_click".equals(call.getMethod())) {
            openBookingDetails((String) call.getCall().argument("restaurantUID"));
        }
    }

    public final void openBookingDetails(String uid) {
        AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
        aldanoBookingDetailsBean.setRestaurantUID(uid);

        Bundle bundle = new Bundle();
        // Tags the extras with the source Wishlist, alongside the serialized bean under its own
        // key.
        bundle.putString("source", "Wishlist");
        bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
        AldanoNotificationModel.dispatchIndexWithExtras(FlutterBoost.instance().currentActivity(), "4", bundle);    }
}
