/*
 * Works with Xiaomi push payloads and topic subscriptions through static helpers: it unsubscribes
 * a list of topics, turns a JSON push message into a SocialNotificationBean, and turns a promotion
 * message into a Promotion. The only shared state is the index list the promotion parser checks.
 */
package com.aldano.gui.xmpush;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.bean.Promotion;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class XMPushUtils {

    /**
     * Promotion indices in this list are accepted from the index field alone, with no content
     * required.
     */
    public static String[] indexArray = new String[]{"2", "7", "12", "15", "18", "23"};

    /**
     * Unsubscribes each topic in order and returns true only when the list had at least one entry;
     * null or empty lists give false with no calls made.
     */
    public static boolean resetSubscribePush(Context context, List<String> subscriptionList) {
        if (subscriptionList != null && subscriptionList.size() > 0) {
            for (int i = 0; i < subscriptionList.size(); i++) {
                MiPushClient.unsubscribe(context, subscriptionList.get(i), null);
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Empty input, or JSON that fails to parse (the error is logged with the raw message), yields
     * null.
     */
    static SocialNotificationBean parsePushMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                return JsonUtils.fromJson(message, SocialNotificationBean.class);
            }
            catch (JsonSyntaxException e) {
                LogUtils.exception(message, e);
            }
        }
        return null;
    }

    public static Promotion parseMixpanelPushMessage(String message) throws Exception {
        JSONObject jsonObject = new JSONObject(message);
        String index;
        if (jsonObject.has("index")) {
            // A non-string index fails this cast, and the exception reaches the caller.
            index = (String) jsonObject.get("index");
            List<String> mList = Arrays.asList(indexArray);
            // Known indices need no content; the promotion carries only the index
            if (mList.contains(index)) {
                Promotion bean = new Promotion();
                bean.setIndex(Integer.valueOf(index));
                return bean;
            }
        }
        else {
            index = null;
        }
        String content;
        if (jsonObject.has("content")) {
            content = (String) jsonObject.get("content");
        }
        else {
            content = null;
        }
        // For example, {"index":"5"} returns null here because 5 is not a listed index and there
        // is no content, while {"index":"5","content":"x"} yields index 5 with content x.
        if (AldanoUtils.isEmpty(index) || AldanoUtils.isEmpty(content)) {
            return null;
        }
        Promotion bean = new Promotion();
        bean.setIndex(Integer.valueOf(index));
        bean.setContent(content);
        if (jsonObject.has("notification_id")) {
            Object object = jsonObject.get("notification_id");
            // A notification_id that is not a string, or is empty, is ignored and the promotion is
            // still returned.
            if (object != null && (object instanceof String)) {
                String notification_id = (String) object;
                if (!AldanoUtils.isEmpty(notification_id)) {
                    bean.setNotificationID(notification_id);
                }
            }
        }
        return bean;
    }

    public static boolean subscribePush(Context context, String lang, String country) {
        return false;
    }

}
