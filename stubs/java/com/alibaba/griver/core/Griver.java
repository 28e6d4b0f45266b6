// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.griver.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.griver.api.common.GriverExtensionManifest;
import com.alibaba.griver.core.ui.GriverPageActivity;

import java.util.HashMap;
import java.util.Map;

/** The container's entry: extensions from the app, and opening mini programs in a page. */
public class Griver {

    public interface RegisterExtensionCallback {
        void onError(int errorCode, String msg);
    }

    private static final Map<Class<?>, Object> EXTENSIONS = new HashMap<>();

    public static synchronized void registerExtension(GriverExtensionManifest manifest, RegisterExtensionCallback callback) {
        if (manifest == null || manifest.extensionType == null || !manifest.extensionType.isInstance(manifest.extension)) {
            if (callback != null) {
                callback.onError(1, "extension does not implement its declared type");
            }
            return;
        }
        EXTENSIONS.put(manifest.extensionType, manifest.extension);
    }

    public static synchronized <T> T getExtension(Class<T> type) {
        return type.cast(EXTENSIONS.get(type));
    }

    public static void openApp(Context context, String appId, Bundle params) {
        start(context, appId, null, params);
    }

    public static void openUrl(Context context, String url, Bundle params) {
        start(context, GriverDecodeUrl.appIdOf(url), url, params);
    }

    private static void start(Context context, String appId, String url, Bundle params) {
        Intent intent = new Intent(context, GriverPageActivity.class);
        intent.putExtra(GriverPageActivity.EXTRA_APP_ID, appId);
        intent.putExtra(GriverPageActivity.EXTRA_URL, url);
        if (params != null) {
            intent.putExtra(GriverPageActivity.EXTRA_PARAMS, params);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
