package app.flutter.method;

import io.flutter.plugin.common.MethodCall;

/**
 * A call on the native channel, named "handlerKey/method": the key picks the handler registered in
 * ComponentRouteRegistry, the rest is the method that handler switches on. A name without "/" has
 * no key.
 */
public class RoutedMethodCall {
    public final MethodCall methodCall;
    public final String handlerKey;
    public final String method;

    public RoutedMethodCall(MethodCall methodCall) {
        this.methodCall = methodCall;
        String name = methodCall.method == null ? "" : methodCall.method;
        int slash = name.indexOf('/');
        this.handlerKey = slash < 0 ? null : name.substring(0, slash);
        this.method = name.substring(slash + 1);
    }

    public String getHandlerKey() {
        return handlerKey;
    }

    public String getMethod() {
        return method;
    }

    public MethodCall getMethodCall() {
        return methodCall;
    }

    public MethodCall getCall() {
        return methodCall;
    }

    public <T> T getArgument(String key) {
        return methodCall.argument(key);
    }
}
