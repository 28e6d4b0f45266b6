/*
 * Opens mini programs through Griver, either from a direct URL or from a notification JSON
 * payload, and then reports where each open came from. Both open paths end in reportOpenSource. It
 * names the mini program through getMiniProgramName and sends an open-source analytics event. When
 * a banner-click parameter is pending in ConfigurationCache, it sends and clears that too.
 * getMiniProgramName picks its id table from EntryApiConfig's production flag, so the same id can
 * resolve differently between modes.
 */
package com.aldano.component.tools.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.griver.core.Griver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.network.EntryApiConfig;

import app.cache.UserCache;

import branch.AnalyticsReporter;

import app.util.LogUtils;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

import app.cache.ConfigurationCache;

public final class AldanoMiniProgramHelper {

    public static String getMiniProgramName(String clintId){
        String miniProgramName = "Unknow Id";
        // The empty check also keeps null out of the switch below, since switching on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(clintId)) {
            miniProgramName = "ClientIdEmpty";
        } else {
            boolean isProductionMode = EntryApiConfig.getInstance().isProductionMode();
            if (isProductionMode) {
                // A String switch matches with equals, so ids are case sensitive. Two entries
                // differ between the production and non-production tables, and an id found only in
                // the other table falls to "Unknow Id".
                switch (clintId) {
                    case "YOUR_DINE_PORTAL_APP_ID":
                        miniProgramName = "Dine Portal";
                        break;
                    case "YOUR_BEAN_HOUSE_APP_ID":
                        miniProgramName = "Bean House";
                        break;
                    case "YOUR_GRILL_CORNER_APP_ID":
                        miniProgramName = "Grill Corner";
                        break;
                    case "YOUR_PATTY_SHACK_APP_ID_1":
                        miniProgramName = "Patty Shack";
                        break;
                    case "YOUR_HAWKER_HALL_APP_ID_1":
                        miniProgramName = "Hawker Hall";
                        break;
                    default:
                        miniProgramName = "Unknow Id";
                        break;
                }
            } else {
                switch (clintId) {
                    case "YOUR_DINE_PORTAL_APP_ID":
                        miniProgramName = "Dine Portal";
                        break;
                    case "YOUR_BEAN_HOUSE_APP_ID":
                        miniProgramName = "Bean House";
                        break;
                    case "YOUR_PATTY_SHACK_APP_ID_2":
                        miniProgramName = "Patty Shack";
                        break;
                    case "YOUR_HAWKER_HALL_APP_ID_2":
                        miniProgramName = "Hawker Hall";
                        break;
                    case "YOUR_GRILL_CORNER_APP_ID":
                        miniProgramName = "Grill Corner";
                        break;
                    default:
                        miniProgramName = "Unknow Id";
                        break;
                }
            }
        }
        return miniProgramName;
    }
    
    public static void openMiniProgramUrl(Context context, String miniAppUrl,Bundle bundle,String source, String internalSource) {
        if(context == null || miniAppUrl == null){
            return;
        }
        // The app opens before reporting starts, so a failure in the reporting block below never
        // stops the open.
        Griver.openUrl(context, miniAppUrl, bundle);

        try {
            // getQueryParameter throws UnsupportedOperationException for an opaque URI, and the
            // catch then skips the report. With no app id parameter, the whole URL is passed on as
            // the id.
            String appId = Uri.parse(miniAppUrl).getQueryParameter("_ariver_appid");
            reportOpenSource(TextUtils.isEmpty(appId) ? miniAppUrl : appId, source, internalSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从JSON中获取小程序信息并打开
     * @param source 外部来源
     * @param internalSource 内部来源
     */
    public static void openMiniProgramFromJson(Context context, String jsonStr, Bundle bundle, String source, String internalSource) {
        if(context == null || TextUtils.isEmpty(jsonStr)){
            return;
        }
        JsonObject jsonObject = null;
        try {
            // A parse failure is only printed; jsonObject stays null, and nothing opens or is
            // reported.
            jsonObject = JsonUtils.fromJson(jsonStr, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get("en-US");
            if (jsonElement != null) {
                // The "en-US" member must be a JSON string that itself holds JSON with a linkUrl
                // field; that inner text is parsed a second time into the bean.
                AlipayNotificationMsgBean msgBean = JsonUtils.fromJson(jsonElement.getAsString(), AlipayNotificationMsgBean.class);
                String miniAppUrl = msgBean.getLinkUrl();
                if (TextUtils.isEmpty(miniAppUrl)) {
                    return;
                }
                Uri uri = Uri.parse(miniAppUrl);
                String appId = uri.getQueryParameter("_ariver_appid");
                String path = uri.getQueryParameter("_ariver_path");

                if (!TextUtils.isEmpty(path)) {
                    // bundle must be non-null whenever the link carries a path, query or
                    // sourceInfo parameter. Example: _ariver_appid=A and _ariver_path=pages/home
                    // put "page" = "pages/home" into bundle, and app A is then opened with it.
                    bundle.putString("page", path);
                }

                String query = uri.getQueryParameter("query");
                if (!TextUtils.isEmpty(query)) {
                    bundle.putString("query", query);
                }

                String sourceInfo = uri.getQueryParameter("sourceInfo");
                if (!TextUtils.isEmpty(sourceInfo)) {
                    bundle.putString("sourceInfo", sourceInfo);
                }

                // Without an app id the copied parameters stay in bundle, but nothing opens and
                // nothing is reported.
                if (!TextUtils.isEmpty(appId)) {
                    Griver.openApp(context, appId, bundle);
                    reportOpenSource(appId, source, internalSource);
                }

            }

        }

    }

    /**
     * Gson target for the inner "en-US" JSON; only linkUrl is read.
     */
    public static class AlipayNotificationMsgBean implements Serializable {

        public String linkUrl;

        public String getLinkUrl() {
            return linkUrl;
        }
    }


    /**
     * Example: a null source with internalSource "banner" gives source = "internal" and
     * internal_source = "banner". A non-empty source is sent as given, and internal_source is left
     * out.
     */
    public static void reportOpenSource(String appId, String source, String internalSource){
        Map<String,Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(appId)) {
            map.put("client_id",appId);
        }
        // Always present, so an empty id still yields "ClientIdEmpty" here even though client_id
        // is omitted.
        map.put("mini_program_name", getMiniProgramName(appId));

        if (TextUtils.isEmpty(source)) {
            map.put("source","internal");
            if (!TextUtils.isEmpty(internalSource)) {
                map.put("internal_source",internalSource);
            } else {
                map.put("internal_source","unknown");
            }
        } else {
            map.put("source",source);
        }

        String uid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            map.put("user_id",uid);
        }
        AnalyticsTracker.trackEvent("Mini_App_Open_Source", map);

        try {
            // A pending banner-click payload stored as a JSON object string; each of its top-level
            // keys is copied into the event.
            String bannerClickParameter = ConfigurationCache.getInstance().getBannerClickParameter();
            if (!TextUtils.isEmpty(bannerClickParameter)) {
                HashMap<String, Object> eventValue = new HashMap<>();
                JSONObject jsonObject = new JSONObject(bannerClickParameter);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    eventValue.put(key, value);
                }
                if (!TextUtils.isEmpty(uid)) {
                    eventValue.put("userId", uid);

                    // Sent only for a signed-in user and only when LogUtils.shouldLog() is false;
                    // otherwise the parameter stays stored and a later open tries again. Clearing
                    // it after sending keeps one banner click from being reported twice.
                    if (!LogUtils.shouldLog()) {
                        AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.BANNER_CLICK", eventValue);
                        ConfigurationCache.getInstance().setBannerClickParameter("");
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON arrives here as a JSONException and is logged, and the stored
            // parameter is not cleared.
            LogUtils.logThrowable(e);
        }
    }

}
