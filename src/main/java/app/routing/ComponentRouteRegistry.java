package app.routing;

import com.aldano.component.flutter.boost.method.handler.IMethodHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Handlers of the Flutter native channel, by the key that a call names (see RoutedMethodCall); modules
 * register theirs when loaded. Registering a key again replaces its handler.
 */
public class ComponentRouteRegistry {
    public static final Map<String, IMethodHandler> handlers = new HashMap<>();

    public static synchronized void register(String key, IMethodHandler handler) {
        if (key != null && handler != null) {
            handlers.put(key, handler);
        }
    }

    public static synchronized void unregister(String key) {
        if (key != null) {
            handlers.remove(key);
        }
    }

    public static synchronized IMethodHandler getHandler(String key) {
        return key == null ? null : handlers.get(key);
    }
}
