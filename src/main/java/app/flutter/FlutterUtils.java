/*
 * Static helpers for the Flutter embedding: converting an Android Bundle into a nested map,
 * searching a view tree for a FlutterView, fetching the FlutterBoost plugin from an engine, and
 * making unique names.
 */
package app.flutter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FlutterUtils {

    public static Map<Object, Object> bundleToMap(Bundle extras) {
        Map<Object,Object> map = new HashMap<>();

        // A null or empty bundle gives an empty mutable map rather than null.
        if(extras == null||extras.keySet().isEmpty()) return map;

        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Nested bundles are converted recursively, and keys with null values are left out of
            // the map.
            if(value instanceof Bundle) {
                map.put(key, bundleToMap(extras.getBundle(key)));
            }else if(value != null){
                map.put(key, value);
            }

        }
        return map;
    }

    /**
     * Searches depth-first in child order and returns the first FlutterView found, or null when
     * the tree has none.
     */
    public static FlutterView findFlutterView(View view) {
        if(view instanceof FlutterView){
            return (FlutterView) view;
        }else if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                FlutterView findView = findFlutterView(viewGroup.getChildAt(i));
                if(findView != null){
                    return findView;
                }
            }
        }

        return null;
    }

    public static com.idlefish.flutterboost.FlutterBoostPlugin getFlutterBoostPlugin(FlutterEngine flutterEngine){
        try {
            if(flutterEngine != null){
                // The plugin is looked up by class in the engine's plugin registry. Any throwable
                // is printed and yields null, as does a null engine.
                Class<?> pluginClz = Class.forName("com.idlefish.flutterboost.FlutterBoostPlugin");
                return (com.idlefish.flutterboost.FlutterBoostPlugin)flutterEngine.getPlugins().get(pluginClz);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String createUniqueName(String name) {
        // A random UUID prefix keeps repeated names distinct, e.g. "<uuid>_home".
        return UUID.randomUUID().toString() + "_" + name;
    }
}
