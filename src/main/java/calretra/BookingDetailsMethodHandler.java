/*
 * Receives Flutter method calls for booking details. An "item_click" call carrying a restaurantUID
 * opens the native booking details screen through the notification dispatcher with index "4",
 * using FlutterBoost's current activity.
 */
package calretra;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.util.LogUtils;

import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.router.AldanoNotificationModel;
import com.idlefish.flutterboost.FlutterBoost;

import app.flutter.method.RoutedMethodCall;

import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;

public class BookingDetailsMethodHandler implements IMethodHandler {

    @Override
    public void onMethodCall(@NonNull @NotNull RoutedMethodCall call, @NonNull @NotNull MethodChannel.Result result) {
        // Other method names fall through silently, and no case replies on result.
        switch (call.getMethod()) {
            case "item_click":
                String restaurantUID = call.getCall().argument("restaurantUID");
                openBookingDetails(restaurantUID);
                break;
        }
    }

    /**
     * 打开预订详情页
     *
     * @param restaurantUID 餐厅UID
     */
    public final void openBookingDetails(String restaurantUID) {
        try {
            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
            aldanoBookingDetailsBean.setRestaurantUID(restaurantUID);

            Bundle bundle = new Bundle();
            bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);

            // Any exception thrown while building the bundle or dispatching is logged and not
            // passed back over the channel.
            AldanoNotificationModel.dispatchIndexWithExtras(FlutterBoost.instance().currentActivity(), "4", bundle);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }


}
