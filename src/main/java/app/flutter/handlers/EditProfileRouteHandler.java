/*
 * Handles method calls from Flutter screens for the edit-profile page. Each known method name
 * becomes a native navigation that starts from the activity FlutterBoost reports as current.
 */
package app.flutter.handlers;

import androidx.annotation.NonNull;

import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.router.AldanoNotificationModel;
import com.idlefish.flutterboost.FlutterBoost;

import router.Router;
import app.flutter.method.RoutedMethodCall;
import io.flutter.plugin.common.MethodChannel;

public class EditProfileRouteHandler implements IMethodHandler {
    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        // Only two method names do anything; any other name matches no case and the call has no
        // effect.
        switch (call.getMethod()) {
            case "editprofile_click":
                AldanoNotificationModel.dispatchIndex(FlutterBoost.instance().currentActivity(), "57");
                break;
            case "cuisine_preference_click":
                Router.getInstance().openUri(FlutterBoost.instance().currentActivity(), "DDComp://zenrira/AldanoCuisinePreferenceActivity", null);
                break;
        }
    }
}
