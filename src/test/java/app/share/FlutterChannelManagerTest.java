package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.aldano.component.flutter.boost.AldanoFlutterBoostActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.routing.ComponentRouteRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelManagerTest {

    @Test
    public void aChannelCallReachesTheHandlerItsKeyNamesAndAPageRequestOpensTheContainer() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterChannelManager.INSTANCE.initFlutterBoost(app);
        List<Object> seen = new ArrayList<>();
        ComponentRouteRegistry.register("sample", (call, result) -> {
            seen.add(call.getMethod() + ":" + call.getArgument("id"));
            result.success("done");
        });
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object answer) {
                seen.add(answer);
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        };
        Map<String, Object> args = new HashMap<>();
        args.put("id", "7");
        String channel = FlutterChannelManager.INSTANCE.channelName;
        assertTrue(FlutterBoost.instance().getEngine().getDartExecutor()
                .invokeFromDart(channel, new MethodCall("sample/item_click", args), result));
        assertEquals("item_click:7", seen.get(0));
        assertEquals("done", seen.get(1));
        FlutterBoost.instance().getEngine().getDartExecutor()
                .invokeFromDart(channel, new MethodCall("unknown/item_click", args), result);
        assertEquals(2, seen.size());
        ComponentRouteRegistry.unregister("sample");

        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterBoost.instance().open(new FlutterBoostRouteOptions.Builder()
                .pageName("Wishlist").arguments(new HashMap<>(args)).uniqueId("u1").build());
        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(AldanoFlutterBoostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Wishlist", started.getStringExtra("url"));
        assertFalse(started.getBooleanExtra("destroy_engine_with_activity", true));
    }
}
