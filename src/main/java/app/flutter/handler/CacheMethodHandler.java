/*
 * Serves cache reads and writes that arrive over a Flutter method channel. onMethodCall chooses
 * one of four cache stores by the method name. Each handle method then reads the operateType
 * argument to decide between two actions: storing the key/value pair and replying null, or looking
 * up the key and replying with the stored string. The set and get helpers take key and value from
 * the call's arguments and pass them to the matching store, obtained through its getInstance
 * method.
 */
package app.flutter.handler;

import androidx.annotation.NonNull;

import com.aldano.component.flutter.boost.method.handler.IMethodHandler;

import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;

public class CacheMethodHandler implements IMethodHandler {

    // Define method names
    public static final String OPERATE_SET = "set";
    /**
     * Both constants are compared case-insensitively against operateType, so "SET" or "Get" also
     * select their branches.
     */
    public static final String OPERATE_GET = "get";

    @Override
    public void onMethodCall(@NonNull RoutedMethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Handle method call based on the cache type and operation type
        switch (methodCall.getMethod()) {
            case "configuration_cache":
                handleConfigurationCache(methodCall, result);
                break;
            case "city_cache":
                handleCityCache(methodCall, result);
                break;
            case "response_cache":
                handleResponseCache(methodCall, result);
                break;
            case "user_cache":
                handleUserCache(methodCall, result);
                break;
            // An unknown cache name ends here without calling result, so this handler sends the
            // Dart caller no reply.
            default:
                break;
        }
    }

    // Handle configuration cache operations
    public final void handleConfigurationCache(@NonNull RoutedMethodCall methodCall, @NonNull MethodChannel.Result result) {
        // A missing operateType argument comes back as null, which equalsIgnoreCase treats as no
        // match; neither branch runs and no result is sent.
        String operateType = (String) methodCall.getMethodCall().argument("operateType");
        if (OPERATE_SET.equalsIgnoreCase(operateType)) {
            setConfigurationCache(methodCall);
            // A write replies with null only after the store call has returned, so the Dart side
            // can await the end of the save.
            result.success(null);
        } else if (OPERATE_GET.equalsIgnoreCase(operateType)) {
            result.success(getConfigurationCache(methodCall));
        }
    }

    // Handle city cache operations
    public final void handleCityCache(@NonNull RoutedMethodCall methodCall, @NonNull MethodChannel.Result result) {
        String operateType = (String) methodCall.getMethodCall().argument("operateType");
        if (OPERATE_SET.equalsIgnoreCase(operateType)) {
            setCityCache(methodCall);
            result.success(null);
        } else if (OPERATE_GET.equalsIgnoreCase(operateType)) {
            result.success(getCityCache(methodCall));
        }
    }

    // Handle response cache operations
    public final void handleResponseCache(@NonNull RoutedMethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Uses the same set/get dispatch as the configuration branch, backed by the response
        // store's saveResponse/getResponse pair.
        String operateType = (String) methodCall.getMethodCall().argument("operateType");
        if (OPERATE_SET.equalsIgnoreCase(operateType)) {
            setResponseCache(methodCall);
            result.success(null);
        } else if (OPERATE_GET.equalsIgnoreCase(operateType)) {
            result.success(getResponseCache(methodCall));
        }
    }

    // Handle user cache operations
    public final void handleUserCache(@NonNull RoutedMethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Uses the same dispatch again; the user store writes through putValue instead of
        // saveValue.
        String operateType = (String) methodCall.getMethodCall().argument("operateType");
        if (OPERATE_SET.equalsIgnoreCase(operateType)) {
            setUserCache(methodCall);
            result.success(null);
        } else if (OPERATE_GET.equalsIgnoreCase(operateType)) {
            result.success(getUserCache(methodCall));
        }
    }

    // Set city cache
    public final void setCityCache(@NonNull RoutedMethodCall methodCall) {
        // Both arguments are cast to String, so a non-string value sent from Dart throws
        // ClassCastException here.
        String key = (String) methodCall.getMethodCall().argument("key");
        String value = (String) methodCall.getMethodCall().argument("value");
        CityCache.getInstance().saveValue(key, value);
    }

    // Set configuration cache
    public final void setConfigurationCache(@NonNull RoutedMethodCall methodCall) {
        String key = (String) methodCall.getMethodCall().argument("key");
        String value = (String) methodCall.getMethodCall().argument("value");
        ConfigurationCache.getInstance().saveValue(key, value);
    }

    // Set response cache
    public final void setResponseCache(@NonNull RoutedMethodCall methodCall) {
        String key = (String) methodCall.getMethodCall().argument("key");
        String value = (String) methodCall.getMethodCall().argument("value");
        // Response entries are written through saveResponse, the response store's own write
        // method.
        ApiResponseCache.getInstance().saveResponse(key, value);
    }

    // Set user cache
    public final void setUserCache(@NonNull RoutedMethodCall methodCall) {
        String key = (String) methodCall.getMethodCall().argument("key");
        String value = (String) methodCall.getMethodCall().argument("value");
        // User entries are written through putValue.
        UserCache.getInstance().putValue(key, value);
    }

    // Get city cache
    public final String getCityCache(@NonNull RoutedMethodCall methodCall) {
        String key = (String) methodCall.getMethodCall().argument("key");
        // The city store is read through getStringByKey.
        return CityCache.getInstance().getStringByKey(key);
    }

    // Get configuration cache
    public final String getConfigurationCache(@NonNull RoutedMethodCall methodCall) {
        String key = (String) methodCall.getMethodCall().argument("key");
        // The configuration store is read through getStringValue.
        return ConfigurationCache.getInstance().getStringValue(key);
    }

    // Get response cache
    public final String getResponseCache(@NonNull RoutedMethodCall methodCall) {
        String key = (String) methodCall.getMethodCall().argument("key");
        // The response store is read through getResponse.
        return ApiResponseCache.getInstance().getResponse(key);
    }

    // Get user cache
    public final String getUserCache(@NonNull RoutedMethodCall methodCall) {
        String key = (String) methodCall.getMethodCall().argument("key");
        // The user store is read through getValue.
        return UserCache.getInstance().getValue(key);
    }
}
