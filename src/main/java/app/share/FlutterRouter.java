/*
 * Opens Flutter pages in AldanoFlutterBoostActivity from native code. The open,
 * openPageWithParams, openPageForResult and openPageWithBundle overloads fill in defaults and end
 * in openPage. openPageFromFragment does the same work for a Fragment, and openPageFromUri turns a
 * URI plus a JSON bundle entry into a page name and params. Every path adds the current language
 * code as the "lang" param and attaches an optional Bundle under "activity_bundle_key".
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.cache.ConfigurationCache;
import app.json.JsonUtils;
import app.util.LogUtils;

import com.aldano.component.flutter.boost.AldanoFlutterBoostActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;

/**
 * flutter跳转类
 */
public class FlutterRouter {

    public static void open(Context context, String page) {
        openPageWithParams(context, page, null);
    }


    public static void openPageWithParams(Context context, String page, Map<String, Object> params) {
        openPageWithBundle(context, page, null, params);
    }

    public static void openPageForResult(Context context, String page, int requestCode, Map<String, Object> params) {
        openPage(context, page, requestCode, null, params);
    }

    public static void openPageWithBundle(Context context, String page, Bundle bundle, Map<String, Object> params) {
        // A requestCode of 0 is used when the caller gives none; it only reaches
        // startActivityForResult when context is an Activity.
        openPage(context, page, 0, bundle, params);
    }

    public static void openPage(Context context, String page, int requestCode, Bundle bundle, Map<String, Object> params) {
        Intent intent = null;
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            // Written into the caller's own map, so a caller-supplied "lang" is replaced. A map
            // that rejects put throws here, which is logged, and the page is not opened.
            params.put("lang", ConfigurationCache.getInstance().getLanguageCode());
            // The opaque background makes the page cover what is beneath it, and
            // destroyEngineWithActivity(false) lets the cached engine outlive the page.
            intent = new FlutterBoostActivity
                    .CachedEngineIntentBuilder(AldanoFlutterBoostActivity.class)
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                    .destroyEngineWithActivity(false)
                    .url(page)
                    .urlParams(params)
                    .build(context);
            if (bundle != null) {
                intent.putExtra("activity_bundle_key", bundle);
            }

        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return;
        }

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK and cannot get results, so
        // requestCode is ignored. If the intent failed to build, nothing is started.
        if (!(context instanceof Activity) && intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The intent is built against the fragment's context, and the result comes back to the
     * fragment's onActivityResult with requestCode.
     */
    public static void openPageFromFragment(Fragment fragment, String page, int requestCode, Bundle bundle, Map<String, Object> params) {
        Intent intent = null;
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            // Same "lang" rule as in openPage: it overwrites any value the caller put in the map.
            params.put("lang", ConfigurationCache.getInstance().getLanguageCode());
            intent = new FlutterBoostActivity
                    .CachedEngineIntentBuilder(AldanoFlutterBoostActivity.class)
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                    .destroyEngineWithActivity(false)
                    .url(page)
                    .urlParams(params)
                    .build(fragment.getContext());
            if (bundle != null) {
                intent.putExtra("activity_bundle_key", bundle);
            }

        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return;
        }

        // If building the intent failed, nothing is started.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openPageFromUri(Activity context, String uri, Bundle bundle) {
        try {
            // A null bundle means the page is opened without params.
            String flutter_page_param = bundle != null ? bundle.getString("flutter_page_param_key") : null;
            HashMap<String, Object> params = null;
            if (flutter_page_param != null) {
                // The JSON must be an object; it becomes the Flutter params, and "lang" is added
                // later. A failed parse is caught below, and nothing opens.
                params = JsonUtils.fromJson(flutter_page_param, HashMap.class);
            }
            String flutter_page_url = Uri.parse(uri).getHost();
            openPageWithParams(context, flutter_page_url, params);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
}
