/* Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members the app calls. */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.ArrayList;
import java.util.List;

/** An empty view: no Dart renders into it. Attaching it to an engine counts as its first frame. */
public class FlutterView extends FrameLayout {
    public final List<FlutterUiDisplayListener> listeners = new ArrayList<>();
    public FlutterEngine engine;

    public FlutterView(Context context) {
        super(context);
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        engine = flutterEngine;
        for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void detachFromFlutterEngine() {
        engine = null;
        for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
            listener.onFlutterUiNoLongerDisplayed();
        }
    }
}
