/*
 * Handles share calls from Flutter. It reads a map argument named content and parses that map's
 * own content entry as JSON into a share bean. It then passes the bean to ShareHelper with the
 * current activity.
 */
package app.flutter.handler;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.flutter.method.RoutedMethodCall;

import app.json.JsonUtils;

import share.ShareHelper;
public class ShareHandler implements IMethodHandler {

    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        if ("share".equals(call.getMethod())) {
            HashMap<String, Object> map = call.getArgument("content");
            // The outer map and its inner content entry must both be non-null, or nothing is
            // shared. No reply is sent in either case, and a non-string inner value fails the
            // String cast.
            if (map != null && map.containsKey("content") && map.get("content") != null) {
                AldanoShareBean shareBean =
                        JsonUtils.fromJson((String) map.get("content"), AldanoShareBean.class);
                ShareHelper.share(shareBean, FlutterBoost.instance().currentActivity());
            }
        }
    }
}
