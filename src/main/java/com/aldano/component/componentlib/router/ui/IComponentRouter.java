/*
 * Routing contract that opens a destination given as a Uri or a String url, started from either a
 * Context or a Fragment, and reports through its boolean result whether it handled the request.
 * requestCode is a boxed Integer, so callers may pass null.
 */
package com.aldano.component.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IComponentRouter {
    boolean openUri(Context context, Uri uri, Bundle bundle);

    boolean openUri(Fragment fragment, Uri uri, Bundle bundle);

    boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode);

    boolean openUri(Fragment fragment, Uri uri, Bundle bundle, Integer requestCode);

    boolean openUri(Context context, String url, Bundle bundle);

    boolean openUri(Fragment fragment, String url, Bundle bundle);

    boolean openUri(Context context, String url, Bundle bundle, Integer requestCode);

    boolean openUri(Fragment fragment, String url, Bundle bundle, Integer requestCode);

    boolean openUri(Context context, Uri uri, Bundle bundle, String extra, Integer requestCode);

    /**
     * Checks a Uri without opening anything.
     */
    boolean verifyUri(Uri uri);
}
