/* Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members the app calls. */
package io.flutter.embedding.engine.systemchannels;

/** Records the last app state told to Dart. */
public class LifecycleChannel {
    public String state = "AppLifecycleState.detached";

    public void appIsInactive() {
        state = "AppLifecycleState.inactive";
    }

    public void appIsResumed() {
        state = "AppLifecycleState.resumed";
    }

    public void appIsPaused() {
        state = "AppLifecycleState.paused";
    }

    public void appIsDetached() {
        state = "AppLifecycleState.detached";
    }
}
