/*
 * Hosts the Flutter "AZList" page and feeds it over an event channel with two cached JSON strings:
 * the device location and the restaurant list. These come from a one-shot AMap fix and an
 * api_Restaurants_List request, which onRegisterEvents starts together. The pair is pushed,
 * location first, only when both strings are non-empty and a sink exists, so whichever of
 * onListen, onLocationChanged or onSuccess completes the set does the send. Flutter calls back
 * through the method channel to open a restaurant, to report its item count or to close the
 * screen. A shake, debounced to 400 ms and with its sensor active only between onStart and onStop,
 * sends a random index below that count and vibrates.
 */
package com.aldano.bizsearch.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.flutter.MethodChannelCallBack;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.manager.ShakeManager;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.config.R;

import app.util.ToastUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

@RouteNode(path = "/AldanoFlutterAZActivity", desc = "Flutter az界面")
public class AldanoFlutterAZActivity extends AldanoFlutterBaseActivity implements AldanoHTTPRequestListener,
        AMapLocationListener, ShakeManager.ShakeListener,
        EventChannelCallBack, MethodChannelCallBack {
    /**
     * Created on each startLocation call and stopped and released in onDestroy.
     */
    public AMapLocationClient locationClient = null;
    /**
     * Stored in onListen and used by every push; while it is null, pushes are skipped and the
     * cached strings wait for onListen to replay them.
     */
    public EventChannel.EventSink eventSink;
    public String locationJson;
    public String restaurantsJson;
    public ShakeManager shakeManager;
    public Random random = new Random();
    public static final int SHAKE_INTERVAL_MS = 400;
    public long lastShakeTime;
    /**
     * Item count reported by Flutter through data_size; it bounds the shake's random index, and
     * while it is zero shakes send nothing.
     */
    public int itemCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFlutterPage("AZList");

        initMethodChannel();
        initEventChannel();

        shakeManager = new ShakeManager(this);
        shakeManager.setShakeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocation ran, so it is checked before being stopped and
        // released.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        if (shakeManager != null) {
            shakeManager.unregisterSensor();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Replays the cached pair to a new listener, because both results may have arrived before
        // Flutter subscribed; the sink is stored afterwards so later arrivals push directly.
        if (!TextUtils.isEmpty(locationJson) && !TextUtils.isEmpty(restaurantsJson)) {
            events.success(locationJson);
            events.success(restaurantsJson);
        }
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A nonzero error code means no fix: only a toast is shown, and locationJson keeps its
            // previous value.
            if (aMapLocation.getErrorCode() == 0) {
                double latitude, longitude;
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();

                Map<String, Object> map = new HashMap<>();
                map.put("latitude", latitude);
                map.put("longitude", longitude);

                Map<String, Object> locationMessage = new HashMap<>();
                locationMessage.put("location", map);

                // Builds {"location":{"latitude":..,"longitude":..}} and overwrites the cache, so
                // a later replay in onListen sends the newest fix.
                locationJson = JsonUtils.toJson(locationMessage);
                // Pushes only if the restaurant list has already arrived; otherwise onSuccess
                // sends the pair when it does.
                if (eventSink != null && !TextUtils.isEmpty(restaurantsJson)) {
                    eventSink.success(locationJson);
                    eventSink.success(restaurantsJson);
                }

                // Also records the fix in the configuration cache.
                getConfigurationCache().setLatitude(aMapLocation.getLatitude());
                getConfigurationCache().setLongitude(aMapLocation.getLongitude());

            } else {
                ToastUtils.showShortToast(getString(R.string.loselocationservice));
            }
        }
    }

    @Override
    public void onViewClicked(int viewId) {
        // The back icon closes the screen; the sort icon sends the bare string "sort", not JSON,
        // over the same event stream as the data.
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (viewId == R.id.app_bar_simple_menu_imageview) {
            if (eventSink != null) {
                eventSink.success("sort");
            }
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            // Method names other than these three are ignored.
            case "ClickedRestaurantItem":
                String restaurantUID = (String) call.argument("restaurantUID");
                openRestaurantDetail(restaurantUID);
                break;
            case "data_size":
                Object dataSize = call.arguments;
                // A null argument leaves the previous count in place.
                if (dataSize != null) {
                    itemCount = (int) dataSize;
                }

                break;
            case "finish":
                finish();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shake sensor listens only while the screen is started; onStop unregisters it, and
        // onDestroy unregisters it again.
        if (shakeManager != null) {
            shakeManager.registerSensor();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shakeManager != null) {
            shakeManager.unregisterSensor();
        }
    }

    @Override
    public void initView() {
        TextView textView = findViewById(R.id.app_bar_simple_title_textview);
        textView.setText(R.string.activity_a_z);

        ImageView menuImageView = findViewById(R.id.app_bar_simple_menu_imageview);
        menuImageView.setImageResource(R.drawable.activity_az_sort_icon);
        menuImageView.setVisibility(View.VISIBLE);

        ImageView backImageView = findViewById(R.id.app_bar_simple_navigation_imageview);

        bindClickViews(menuImageView, backImageView);
    }

    @Override
    public void onSuccess(String apiName, String jsonResult) {
        // A response that arrives after the activity is gone is dropped.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        if (apiName.equalsIgnoreCase("api_Restaurants_List")) {
            // An empty body keeps any earlier list and sends nothing.
            if (!TextUtils.isEmpty(jsonResult)) {
                restaurantsJson = jsonResult;
                if (eventSink != null && !TextUtils.isEmpty(locationJson)) {
                    eventSink.success(locationJson);
                    eventSink.success(restaurantsJson);
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError networkError) {
        handleNetworkError(networkError);
    }

    public final void startLocation() {
        try {
            // The AMap location client constructor throws unless privacy display and consent have
            // been recorded, so both calls must come before it; any exception is only logged, and
            // no location then arrives.
            MapsInitializer.updatePrivacyShow(this, true, true);
            MapsInitializer.updatePrivacyAgree(this, true);
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);

            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            // One-shot mode: a single fix is expected per start.
            option.setOnceLocation(true);
            option.setWifiScan(true);
            option.setMockEnable(false);
            option.setInterval(2000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void requestRestaurantList() {
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
        requestHelper.requestWithParams(activity, "api_Restaurants_List", params, this);
    }

    @Override
    public void onRegisterEvents() {
        // Both requests start at once, and their results may arrive in either order; the
        // both-present checks make the order irrelevant.
        requestRestaurantList();
        startLocation();
    }

    @Override
    public void onShake() {
        long now = System.currentTimeMillis();
        // Example: a shake accepted at 1000 ms means one at 1300 ms is dropped (300 < 400) and one
        // at 1450 ms is accepted; dropped shakes do not move lastShakeTime.
        if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
            return;
        }
        lastShakeTime = now;

        // nextInt needs a positive bound
        if (!TextUtils.isEmpty(restaurantsJson) && itemCount > 0) {
            // With itemCount 5 the index is 0 to 4, and it is sent as {"random_index":n}.
            int index = random.nextInt(itemCount);
            if (index < itemCount && eventSink != null) {
                Map<String, Object> randomIndexMessage = new HashMap<>();
                randomIndexMessage.put("random_index", index);
                final String json = JsonUtils.toJson(randomIndexMessage);
                eventSink.success(json);
                vibrate();
            }
        }
    }

    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A 500 ms vibration confirms that the shake produced a pick.
            vibrator.vibrate(500);
        }
    }

    public final void openRestaurantDetail(String restaurantUID) {
        AldanoBookingDetailsBean bookingDetails = new AldanoBookingDetailsBean();
        bookingDetails.setRestaurantUID(restaurantUID);

        Bundle bundle = new Bundle();
        // The detail screen receives source "A-Z" and a booking bean carrying only the restaurant
        // UID, dispatched with index "4".
        bundle.putString("source", "A-Z");
        bundle.putSerializable("aldanoBookingDetailsBean", bookingDetails);
        AldanoNotificationModel.dispatchIndexWithExtras(activity, "4", bundle);
    }
}
