/*
 * Forwards an index_content call from Flutter to AldanoNotificationModel. It passes the index and
 * content string arguments along with the current FlutterBoost activity, and sends no reply on the
 * channel.
 */
package app.flutter.handler;

import androidx.annotation.NonNull;

import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.router.AldanoNotificationModel;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

public class NotificationIndexHandler implements IMethodHandler {
    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.getMethod()) {
            case "index_content":
                String index = call.getArgument("index");
                String content = call.getArgument("content");
                indexContent(index, content);
        }
    }

    /**
     * The index argument arrives as notificationId and the content argument as channel.
     */
    public final void indexContent(String notificationId, String channel) {
        AldanoNotificationModel.dispatchIndexWithContent(FlutterBoost.instance().currentActivity(), notificationId, channel);
    }
}
