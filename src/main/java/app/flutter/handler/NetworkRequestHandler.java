/*
 * Performs HTTP GET or POST requests for Flutter and returns the outcome as a map. onMethodCall
 * puts the caller's param map over a set of common request parameters. When location is enabled it
 * also adds latitude and longitude from the configuration cache. It then hands the request, with a
 * listener, to the ApiRequestHelper instance. Success and failure both complete the channel result
 * through success with a map that holds apiName, a status of success or failure, and either data
 * or errorMsg. Cancellation goes to ErrorNotifier instead.
 */
package app.flutter.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.R;
import com.aldano.component.flutter.boost.method.handler.IMethodHandler;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.flutter.method.RoutedMethodCall;

import app.cache.ConfigurationCache;
import app.json.PermissionUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;

public class NetworkRequestHandler implements IMethodHandler {

    @Override
    public void onMethodCall(@NonNull @NotNull RoutedMethodCall call, @NonNull @NotNull MethodChannel.Result result) {
        String apiName = call.getArgument("apiName");
        HashMap<String, String> param = call.getArgument("param");
        HashMap<String, String> requestParam = buildRequestParams(param);
        // The whole merged parameter map, common parameters included, is written to the debug log.
        LogUtils.logDebug("NetHandler", apiName + " requestParam:" + requestParam.toString());
        // Only get and post are handled; any other method name sends no reply, though its
        // parameters are still built and logged.
        switch (call.getMethod()) {
            case "get":
                sendGet(apiName, requestParam, result);
                break;
            case "post":
                sendPost(apiName, requestParam, result);
                break;
        }
    }

    public final void cancelRequest(String tag) {
        ApiRequestHelper apiRequestHelper = ApiRequestHelper.getInstance();
        apiRequestHelper.cancelRequest(tag);
    }

    public final void sendGet(String apiName, HashMap<String, String> param, MethodChannel.Result result) {
        ApiRequestHelper apiRequestHelper = ApiRequestHelper.getInstance();
        apiRequestHelper.requestWithParams(null, apiName, param, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String apiName, String resultBean) {
                LogUtils.logDebug("NetHandler", apiName + " success~");
                // Callbacks go through the static notify helpers with the outer handler passed in,
                // because this inside the listener refers to the anonymous listener.
                notifySuccess(NetworkRequestHandler.this, apiName, resultBean, result);
            }

            @Override
            public void onFailure(String apiName, final AldanoNetworkError networkError) {
                LogUtils.logDebug("NetHandler", apiName + " failure " + networkError.getMessage());
                notifyFailure(NetworkRequestHandler.this, apiName, networkError, result);
            }

            @Override
            public void onCancel(String apiName, AldanoNetworkError networkError) {
                // Cancellation is passed to ErrorNotifier with the listener as its first argument,
                // and result is not completed on this path.
                ErrorNotifier.notifyError(this, apiName, networkError);
            }
        });
    }

    public final void sendPost(String apiName, HashMap<String, String> param, MethodChannel.Result result) {
        ApiRequestHelper apiRequestHelper = ApiRequestHelper.getInstance();
        apiRequestHelper.postRequest(null, apiName, param, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String apiName, String resultBean) {
                notifySuccess(NetworkRequestHandler.this, apiName, resultBean, result);
            }

            @Override
            public void onFailure(String apiName, AldanoNetworkError networkError) {
                notifyFailure(NetworkRequestHandler.this, apiName, networkError, result);
            }

            @Override
            public void onCancel(String apiName, AldanoNetworkError networkError) {
                ErrorNotifier.notifyError(this, apiName, networkError);
            }
        });
    }

    /**
     * The two static helpers let the anonymous listeners call the instance methods on a handler
     * passed in explicitly.
     */
    public static void notifyFailure(NetworkRequestHandler handler, String apiName, AldanoNetworkError networkError, MethodChannel.Result result) {
        handler.sendFailure(apiName, networkError, result);
    }

    public static void notifySuccess(NetworkRequestHandler handler, String apiName, String resultBean, MethodChannel.Result result) {
        handler.sendSuccess(apiName, resultBean, result);
    }

    public final void sendSuccess(String apiName, String resultBean, MethodChannel.Result result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("apiName", apiName);
        map.put("status", "success");
        map.put("data", resultBean);
        // Even the success map goes through result.success, so the Dart side tells outcomes apart
        // by the status field.
        result.success(map);
    }

    public final void sendFailure(String apiName, AldanoNetworkError networkError, MethodChannel.Result result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("apiName", apiName);
        map.put("status", "failure");
        map.put("errorMsg", getErrorMessage());
        // Failures are also sent through result.success. errorMsg comes from getErrorMessage,
        // which depends only on the current activity and on connectivity.
        result.success(map);
    }

    /**
     * Picks the message in three steps: an empty string when there is no current activity, the
     * network_error resource when AppUtils reports no connection, and network_timeout otherwise.
     */
    public final String getErrorMessage() {
        if (FlutterBoost.instance().currentActivity() == null) {
            return "";
        }
        if (!AppUtils.isNetworkConnected(null)) {
            return FlutterBoost.instance().currentActivity().getString(R.string.network_error);
        }
        return FlutterBoost.instance().currentActivity().getString(R.string.network_timeout);
    }

    /**
     * Starts from the common parameters, and caller entries overwrite common ones with the same
     * key; if both hold key "a", the caller's value wins.
     */
    public final HashMap<String, String> buildRequestParams(HashMap<String, String> param) {
        HashMap<String, String> requestParam = RequestParams.getCommonParams(AldanoBaseApplication.instance);
        // Location is added only when the caller supplied at least one parameter, so a null or
        // empty param map yields the common parameters alone.
        if (param != null && param.size() > 0) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                requestParam.put(entry.getKey(), entry.getValue());
            }
            // Location must be enabled and both cached coordinates non-empty; otherwise neither is
            // added, and any latitude or longitude the caller passed is kept.
            if (PermissionUtils.isLocationEnabled(AldanoBaseApplication.instance) && !TextUtils.isEmpty(ConfigurationCache.getInstance().getLatitude()) && !TextUtils.isEmpty(ConfigurationCache.getInstance().getLongitude())) {
                requestParam.put("latitude", ConfigurationCache.getInstance().getLatitude());
                requestParam.put("longitude", ConfigurationCache.getInstance().getLongitude());
            }
        }
        return requestParam;
    }
}
