// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.griver.core;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.griver.api.callback.GriverDecodeUrlCallback;

/** Tells mini-program links (those naming an app by _ariver_appid) from plain web links. */
public class GriverDecodeUrl {

    public static boolean canDecodeUrl(String url) {
        return !TextUtils.isEmpty(appIdOf(url));
    }

    public static void decodeUrlContent(String url, GriverDecodeUrlCallback callback) {
        if (canDecodeUrl(url)) {
            callback.onDecodeSuccess(url);
        } else {
            callback.onDecodeFailed(1, "Not a mini program link");
        }
    }

    static String appIdOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter("_ariver_appid") : null;
    }
}
