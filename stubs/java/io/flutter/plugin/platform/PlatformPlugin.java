/* Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members the app calls. */
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    public Activity activity;
    public final PlatformChannel platformChannel;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
        this.platformChannel = platformChannel;
    }

    public void destroy() {
        activity = null;
    }
}
