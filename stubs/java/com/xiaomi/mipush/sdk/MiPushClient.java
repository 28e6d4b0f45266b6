// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): not served by any registry.
// Keeps the registration state in memory; no Xiaomi push service is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.android.Region;

public class MiPushClient {

    static Region region = Region.China;
    static String appId;
    static boolean pushEnabled;
    static final java.util.Set<String> topics = new java.util.HashSet<>(); // subscribed topics

    public static void setRegion(Region newRegion) {
        region = newRegion;
    }

    public static String getAppRegion(Context context) {
        return region.name();
    }

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static void unregisterPush(Context context) {
        appId = null;
    }

    public static void enablePush(Context context) {
        pushEnabled = true;
    }

    public static void disablePush(Context context) {
        pushEnabled = false;
    }

    public static void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }
}
