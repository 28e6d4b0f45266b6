/* Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members the app calls. */
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
