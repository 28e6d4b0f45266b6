/*
 * Forwards analytics events from Flutter to one of two tracking back ends, chosen by the platform
 * argument. A call without eventName is ignored. On one distribution channel, two exposure events
 * are dropped before anything is tracked.
 */
package app.flutter.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.flutter.method.RoutedMethodCall;

import app.analytics2.AnalyticsTracker;
import app.util.AppUtils;

public class TrackingHandler implements IMethodHandler {

    @Override
    public void onMethodCall(@NonNull @NotNull RoutedMethodCall call, @NonNull @NotNull MethodChannel.Result result) {
        if ("track".equals(call.getMethod())) {
            if (call.getArgument("eventName") == null) {
                return;
            }
            String eventName = call.getArgument("eventName");
            // On that one channel, the two named exposure events are matched case-insensitively
            // and dropped.
            if (TextUtils.equals(AppUtils.getChannel(FlutterBoost.instance().currentActivity()), "huawei") && !TextUtils.isEmpty(eventName) && (eventName.equalsIgnoreCase("Autocomplete_Expose_Fnb") || eventName.equalsIgnoreCase("Presearch_Expose_Fnb"))) {
                return;
            }
            Map<String, Object> map = call.getArgument("param");
            String platform = call.getArgument("platform");
            // For this platform each param entry is also registered as a super property before the
            // event is tracked. param must be present, or forEach throws NullPointerException.
            if (TextUtils.equals("mixpanel", platform)) {
                map.forEach(AnalyticsTracker::addSuperProperty);
                AnalyticsTracker.trackEvent(eventName, map);
            } else if (TextUtils.equals("moEngage", platform)) {
                // The second platform gets the event and map as they are; any other platform value
                // tracks nothing.
                AnalyticsTracker.trackMoEngageEvent(eventName, map);
            }
        }
    }
}
