package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;

import com.aldano.component.flutter.boost.AldanoFlutterBoostActivity;
import com.facebook.internal.FacebookInitProvider;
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
import java.util.function.BooleanSupplier;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import app.routing.ComponentRouteRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import stubserver.StubServer;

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

    @Test
    public void aFlutterPagesNetworkAndIndexCallsReachTheHandlersTheAppRegistered() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> server.apiUrl("api_Restaurants_Hot_words").equals(CityCache.getInstance().getApiUrl("api_Restaurants_Hot_words")));
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterBoost.instance().open(new FlutterBoostRouteOptions.Builder().pageName("NotificationPage").uniqueId("u2").build());
        Activity page = Robolectric.buildActivity(AldanoFlutterBoostActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();

        List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object answer) { answers.add(answer); }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        };
        Map<String, Object> args = new HashMap<>();
        args.put("apiName", "api_Restaurants_Hot_words");
        args.put("param", new HashMap<String, String>());
        String channel = FlutterChannelManager.INSTANCE.channelName;
        FlutterBoost.instance().getEngine().getDartExecutor().invokeFromDart(channel, new MethodCall("network/get", args), result);
        waitFor(() -> !answers.isEmpty());
        Map<?, ?> answer = (Map<?, ?>) answers.get(0);
        assertEquals("success", answer.get("status"));
        assertTrue(((String) answer.get("data")).contains("Luce Trattoria"));

        args.put("index", "4"); // a restaurant's detail
        args.put("content", "R101");
        FlutterBoost.instance().getEngine().getDartExecutor().invokeFromDart(channel, new MethodCall("notificationIndex/index_content", args), result);
        assertEquals(AldanoMerchantDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    /** A Flutter page's cache write is answered, so the page's awaited call completes, and a read gives the value back. */
    @Test
    public void aFlutterPagesCacheWriteIsAnsweredAndReadBack() {
        FlutterChannelManager.INSTANCE.initFlutterBoost(RuntimeEnvironment.getApplication());
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object answer) { answers.add(answer); }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        };
        Map<String, Object> args = new HashMap<>();
        args.put("operateType", "set");
        args.put("key", "last_search");
        args.put("value", "pasta");
        String channel = FlutterChannelManager.INSTANCE.channelName;
        FlutterBoost.instance().getEngine().getDartExecutor().invokeFromDart(channel, new MethodCall("cache/city_cache", args), result);
        assertEquals(1, answers.size());
        args.put("operateType", "get");
        FlutterBoost.instance().getEngine().getDartExecutor().invokeFromDart(channel, new MethodCall("cache/city_cache", args), result);
        assertEquals("pasta", answers.get(1));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
