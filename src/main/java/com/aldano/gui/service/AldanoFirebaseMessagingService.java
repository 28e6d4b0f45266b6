/*
 * Receives Firebase Cloud Messaging callbacks and turns app push payloads into system
 * notifications. A new token is cached and announced on the EventBus. An incoming message is
 * handled in this order: it is dropped when notifications are off, handed to MoEngage when it
 * comes from that platform, ignored when it carries a "custom" key, and otherwise parsed into a
 * SocialNotificationBean. enrichBean adds analytics and tracking fields to the bean and then calls
 * showNotification. That builds a notification whose tap opens MainActivity with the bean
 * attached. The static notificationId counter is shared by every notification this process posts.
 */
package com.aldano.gui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.analytics2.AnalyticsTracker;
import app.cache.ConfigurationCache;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.FirebaseTokenManager;
import app.util.LogUtils;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.framework.utils.Utils;
import com.aldano.gui.R;
import com.aldano.gui.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.MoEFireBaseHelper;
import com.moengage.pushbase.MoEPushHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AldanoFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Serves both as the notification id and as the PendingIntent request code, so each posted
     * notification gets its own slot instead of replacing the previous one.
     */
    public static int notificationId = 0;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // An empty token is ignored, so the cache and the listeners keep the last usable value.
        if (!TextUtils.isEmpty(token)) {
            Context context = getApplicationContext();
            if (context != null) {
                // The token is cached before fetchToken runs and before the event is posted, so
                // anything reacting to either can already read the new value from
                // ConfigurationCache.
                ConfigurationCache.getInstance().setFirebaseMessageToken(token);

                FirebaseTokenManager.getInstance(context).fetchToken();
                EventBusMessageEvent messageEvent = new EventBusMessageEvent("firebase_message_new_token");
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Checked first, so no payload is processed at all while notifications or their channels
        // are disabled, including MoEngage ones.
        if (!AppUtils.areNotificationsAndChannelsEnabled(Utils.getApp())) {
            return;
        }

        SocialNotificationBean notificationBean = null;
        Map<String, String> data = remoteMessage.getData();
        // With an empty data map the bean stays null, and enrichBean then posts nothing.
        if (data.size() > 0) {
            MoEPushHelper instance = MoEPushHelper.getInstance();
            // MoEngage payloads go to its SDK and never reach the app's own parsing.
            if (instance.isFromMoEngagePlatform(data)) {
                MoEFireBaseHelper.getInstance().passPushPayload(Utils.getApp(), data);
                return;
            }
            // Messages carrying a "custom" key are dropped here without any notification.
            if (data.containsKey("custom")) {
                return;
            }
            
            notificationBean = parsePayload(data);
        }

        enrichBean(remoteMessage, notificationBean, data);
    }

    /**
     * Builds the bean from the JSON string under "payload". It then fills id, description and
     * title from the top-level "notify_id", "description" and "title" entries, but only where the
     * payload left them empty. Returns null when there is no payload. Any exception is logged, and
     * the method returns whatever bean had been assigned by then, so a failed JSON parse yields
     * null.
     */
    public final SocialNotificationBean parsePayload(Map<String, String> data){
        String id = data.get("notify_id");
        String msg = data.get("description");
        String title = data.get("title");

        String payload = data.get("payload");
        SocialNotificationBean bean = null;

        try {
            if(!TextUtils.isEmpty(payload))
            {
                // A payload that contains both "source" and "mini_app_message" as substrings is
                // wrapped whole, without JSON parsing.
                if(payload.contains("source") && payload.contains("mini_app_message")) {
                    bean = new SocialNotificationBean("74", payload);
                }
                else
                    bean = JsonUtils.fromJson(payload,SocialNotificationBean.class);
                // The source type is overwritten to "mini_app_message" on both branches, whatever
                // the payload said.
                bean.setSource_type("mini_app_message");

                if(TextUtils.isEmpty(bean.getId()))
                    bean.setId(id);
                if(TextUtils.isEmpty(bean.getDescription()))
                    bean.setDescription(msg);
                if(TextUtils.isEmpty(bean.getTitle()))
                    bean.setTitle(title);
            }
        }
        catch (Exception e){
            LogUtils.logException("payload:" + payload,e);
        }
        return bean;
    }

    /**
     * Acts only on a non-null bean. A voucher reminder, where voucher_reminder equals "1" ignoring
     * case, is marked as a notification. It is reported as an "Ext_Push_Receive" event with the
     * Firebase message id and type when present, plus a fixed campaign id. Every bean is then
     * tagged "pushMessage" and gets the Mixpanel message and campaign ids from the data map, which
     * may be null. Those ids are tracked before the bean is shown.
     */
    public final void enrichBean(RemoteMessage remoteMessage, SocialNotificationBean bean, Map<String, String> data) {
        if (bean != null) {
            if ("1".equalsIgnoreCase(bean.getVoucher_reminder())) {
                bean.setNotification(true);

                HashMap<String, Object> properties = new HashMap<String, Object>();
                properties.put("message_data", bean.getDescription());

                if (remoteMessage.getMessageId() != null) {
                    properties.put("ext_message_id", remoteMessage.getMessageId());
                    bean.setFir_message_id(remoteMessage.getMessageId());
                }
                if (remoteMessage.getMessageType() != null) {
                    properties.put("message_type", remoteMessage.getMessageType());
                    bean.setFir_message_type(remoteMessage.getMessageType());
                }
                properties.put("ext_campaign_id", "3500000");
                bean.setFir_campaign_id("3500000");
                AnalyticsTracker.trackEvent("Ext_Push_Receive", properties);
            }

            bean.setSourceFrom("pushMessage");

            String mixpanel_message_id = data.get("mp_message_id");
            String mixpanel_campain_id = data.get("mp_campaign_id");

            AnalyticsTracker.trackCampaignReceived(mixpanel_message_id, mixpanel_campain_id);

            bean.setMixpanelMessageId(mixpanel_message_id);
            bean.setMixpanelCampaignId(mixpanel_campain_id);

            showNotification(bean, data);
        }
    }

    public void showNotification(SocialNotificationBean notificationBean, Map<String, String> data) {
        // The counter advances before the null check, so it moves even when nothing is shown. Ids
        // run from 1 to 10001: at 10001 the next call resets it to 0 and increments it to 1.
        if (notificationId > 10000) {
            notificationId = 0;
        }
        notificationId++;

        if (notificationBean == null) {
            return;
        }

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("notification_bean", notificationBean);
        // this following flag will remove the list of other MainActivity of back stack
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        resultIntent.addFlags(flag);

        // A non-empty "branch_link" is passed to MainActivity together with a flag asking it to
        // force a new session.
        if (!TextUtils.isEmpty(data.get("branch_link"))) {
            resultIntent.putExtra("branch", data.get("branch_link"));
            resultIntent.putExtra("branch_force_new_session", true);
        }

        // The distinct request code keeps each notification's PendingIntent separate. With the
        // same code and an equal intent, Android would reuse one PendingIntent and its first
        // extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationId, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        String channelId = "my_channel_id_01";
        // Channels exist only from Android O. Creating a channel whose id already exists leaves
        // the user's importance setting unchanged, so repeating this on every message does not
        // reset it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Aldano Notifications";
            String channelDescription = "Aldano Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        // Falls back to the app name when the bean has no title. The description is used as is for
        // both the collapsed and the expanded text.
        String contentTitle = TextUtils.isEmpty(notificationBean.getTitle()) ? getString(R.string.app_name) : notificationBean.getTitle();
        String contentText = notificationBean.getDescription();

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(contentText).setBigContentTitle(contentTitle);

        mBuilder.setStyle(bigStyle)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentText(contentText)
                .setContentTitle(contentTitle)
                .setContentIntent(resultPendingIntent);

        mBuilder.setSmallIcon(R.drawable.mipush_small_notification);
        notificationManager.notify(notificationId, mBuilder.build());
    }

}
