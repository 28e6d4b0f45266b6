/* Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members the app calls. */
package io.flutter.plugin.common;

/**
 * The link to Dart. The stand-in keeps the handler set on each channel name; the Dart side's calls
 * are delivered to it through DartExecutor.
 */
public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
