/*
 * Answers location requests from Flutter, using the activity that FlutterBoost reports as current.
 * check_permission replies true when permission is already held. Otherwise it shows a prompt
 * dialog and sends back the user's choice as a string. start_location asks for a location fix and
 * replies with a fixed success or failure string rather than coordinates. Each reply is sent from
 * a callback, either the dialog's choice callback or the location listener.
 */
package app.flutter.handler;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.wigets.view.dialog.PermissionPromptDialog;
import com.aldano.framework.utils.Utils;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

import app.util.DialogUtils;
import app.util.LogUtils;

import location.LocationHelper;

public class LocationPermissionHandler implements IMethodHandler {

    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.getMethod()) {
            case "check_permission":
                checkPermission(result);
                break;
            case "start_location":
                startLocation(result);
                break;
        }
    }

    public final void checkPermission(MethodChannel.Result rst) {
        LocationHelper locMgr = new LocationHelper();
        // Permission is checked through the static hasPermission call on the current activity.
        boolean permitted = LocationHelper.hasPermission(FlutterBoost.instance().currentActivity());
        if (!permitted) {
            showPermissionDialog(rst);
        } else {
            // Replies with Boolean true here, while the dialog path replies with a string, so the
            // Dart side must accept both types.
            rst.success(permitted);
        }
    }

    public final void showPermissionDialog(MethodChannel.Result rst) {
        PermissionPromptDialog dialog =
                new PermissionPromptDialog(FlutterBoost.instance().currentActivity());
        // The icon and four strings come from app resources; the lambda receives the user's choice
        // as enable and forwards it together with the dialog.
        dialog.setContent(
                R.drawable.common_location_permission_icon,
                Utils.getApp().getString(R.string.allow_location_permission_title),
                Utils.getApp().getString(R.string.allow_location_permission_msg),
                Utils.getApp().getString(R.string.allow_location_permission_allow),
                Utils.getApp().getString(R.string.allow_permission_denied),
                (enable) -> handlePermissionResult(rst, dialog, enable));

        // show is wrapped so that any exception it throws is logged instead of reaching the
        // channel call.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * Sends "enable permission" or "reject permission" first, then closes the dialog through
     * DialogUtils.
     */
    public static void handlePermissionResult(MethodChannel.Result rst, PermissionPromptDialog dialog, boolean enable) {
        if (enable) {
            rst.success("enable permission");
        } else {
            rst.success("reject permission");
        }
        DialogUtils.dismissDialog(dialog);
    }

    public final void startLocation(MethodChannel.Result rst) {
        LocationHelper locMgr = new LocationHelper();
        // The two true flags, the request code and the listener are passed to requestLocation as
        // they are. Each callback replies only with a fixed string; country, city and address are
        // not forwarded.
        locMgr.requestLocation(FlutterBoost.instance().currentActivity(), true, true,
                1003, new AldanoLocationResultListener() {
                    @Override
                    public void locationResultError(boolean isNetwork, int errorCode, int type) {
                        rst.success("location fail");
                    }

                    @Override
                    public void locationResultSuccess(String country, boolean isCallBack, String city, String address, int productTypeDefault) {
                        rst.success("location success");
                    }
                });
    }
}
