/*
 * Routes a notification, identified by a numeric index string, to whichever registered sub-module
 * accepts it. Modules register under a name in a static map; dispatchNotification tracks
 * push-campaign opens, parses the index and offers the bean to modules until one returns true. The
 * dispatchIndex, dispatchJson and dispatchBean variants only build or pass a
 * SocialNotificationBean and delegate there. openUriWithLoginCheck opens a route directly for
 * logged-in users or sends others to the login route with the target URL attached.
 */
package com.aldano.component.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldano.component.basiclib.bean.SocialNotificationBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.cache.UserCache;

import app.util.LogUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import router.Router;

public class AldanoNotificationModel {

    /**
     * Process-wide registry keyed by module name; being a HashMap, its iteration order during
     * dispatch does not follow registration order.
     */
    public static Map<String, SubNotificationModuleInterface> subNotificationModules = new HashMap<>();

    public interface SubNotificationModuleInterface {
        /**
         * Returns true when the module consumed the notification, which ends the dispatch loop.
         */
        public boolean handleNotification(Context context, int index, SocialNotificationBean bean, Bundle extras);
    }

    public static void registerModule(String name, SubNotificationModuleInterface module) {
        if (name == null || module == null) {
            return;
        }
        // Registering a name that already exists replaces the earlier module.
        subNotificationModules.put(name, module);
    }

    public static void unregisterModule(String name) {
        if (name == null) {
            return;
        }
        subNotificationModules.remove(name);
    }

    public static boolean dispatchNotification(Context context, SocialNotificationBean bean, Bundle extras) {
        if (bean == null) {
            return false;
        }
        // Simple post notification tracker
        if (TextUtils.equals(bean.getSourceFrom(), "pushMessage")) {
            AnalyticsTracker.trackCampaignOpen(bean.getMixpanelMessageId(), bean.getMixpanelCampaignId());
            // Clearing sourceFrom after tracking means dispatching the same bean again does not
            // record a second campaign open.
            bean.setSourceFrom(null);
        }
        String indexString = bean.getIndex();
        // Without an index nothing can be routed, so the call fails before any module is asked.
        if (TextUtils.isEmpty(indexString)) {
            return false;
        }
        int index = NumberUtils.parseInt(indexString);
        boolean handled = true;
        Iterator iterator = subNotificationModules.keySet().iterator();
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            SubNotificationModuleInterface module = subNotificationModules.get(key);
            // The first module returning true stops the loop; if every module declines, the last
            // answer, false, is returned.
            if (module != null && module.handleNotification(context, index, bean, extras)) {
                handled = true;
            } else {
                handled = false;
            }
            if (handled) {
                break;
            }
        }
        return handled;
    }

    /**
     * 根据index自动路由到小组件
     */
    public static boolean dispatchIndex(Context context, String indexString) {
        SocialNotificationBean bean = new SocialNotificationBean(indexString, null);
        return AldanoNotificationModel.dispatchNotification(context, bean, null);
    }

    /**
     * 根据index自动路由到小组件
     */
    public static boolean dispatchIndexWithExtras(Context context, String indexString, Bundle extras) {
        SocialNotificationBean bean = new SocialNotificationBean(indexString, null);
        return AldanoNotificationModel.dispatchNotification(context, bean, extras);
    }

    /**
     * 根据 index 和 content 参数自动路由到小组件
     */
    public static boolean dispatchIndexWithContent(Context context, String indexString, String contentString) {
        SocialNotificationBean bean = new SocialNotificationBean(indexString, contentString);
        return AldanoNotificationModel.dispatchNotification(context, bean, null);
    }

    /**
     * 根据index和content参数自动路由到小组件
     * jsonData 为包含 index 和 content 字段的 json
     */
    public static boolean dispatchJson(Context context, String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // optString yields an empty string for absent keys, so JSON without index reaches
            // dispatchNotification and returns false there.
            String index = jsonObject.optString("index");
            String contentJson = jsonObject.optString("content");

            SocialNotificationBean bean = new SocialNotificationBean(index, contentJson);
            // Optional fields are copied only when present and non-empty; otherwise they are left
            // unset on the bean.
            if (!TextUtils.isEmpty(jsonObject.optString("source_type"))) {
                bean.setSource_type(jsonObject.optString("source_type"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("reviewId"))) {
                bean.setReviewId(jsonObject.optString("reviewId"));
            }
            return AldanoNotificationModel.dispatchNotification(context, bean, null);
        } catch (Exception e) {
            // Malformed JSON is logged and reported as not handled.
            LogUtils.logErrorMessage(e);
        }
        return false;
    }

    /**
     * 根据index自动路由到小组件
     */
    public static boolean dispatchBean(Context context, SocialNotificationBean bean) {
        return AldanoNotificationModel.dispatchNotification(context, bean, null);
    }

    /**
     * 打开链接，登录后打开，效果同跳转登录
     */
    public static void openUriWithLoginCheck(Context context, String redirectUrl, Bundle extras /* 为空也需要传入 */) {
        // Logged-in users go straight to redirectUrl with the given extras.
        if (UserCache.getInstance().isLoggedIn()) {
            Router.getInstance().openUri(context, redirectUrl, extras);
        } else {
            // A non-null extras bundle is reused, so the caller's bundle gains the
            // activity_open_url key carrying the target URL to the login route.
            Bundle loginExtras = extras != null ? extras : new Bundle();
            loginExtras.putString("activity_open_url", redirectUrl);
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoLoginActivity", loginExtras);
        }
    }
}
