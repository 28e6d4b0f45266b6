/*
 * Lets the Mixpanel GCMReceiver base class handle each incoming push first, then forwards selected
 * extras to MainActivity's handler, but only while MainActivity.getInstance() is non-null. The
 * "index" and "content" extras are packed into a JSON string under "notificationContent", and
 * "mp_message" becomes "notificationDescription". The message code tells the handler whether the
 * app was in the foreground (0) or not (2). Any exception is caught and printed, so onReceive does
 * not throw.
 */
package com.aldano.gui.mixpanel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.utils.AldanoUtils;
import com.mixpanel.android.mpmetrics.GCMReceiver;

import org.json.JSONObject;

public class AldanoMixpanelGCMReceiver extends GCMReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the forwarding so the library's own handling happens whether or not
        // forwarding succeeds.
        super.onReceive(context, intent);

        // Forwards the notification to the main activity's handler when it is running.
        try {

            if (MainActivity.getInstance() == null) {
                // main activity is not running, nothing to forward
            } else {
                // Both branches build the same bundle and differ only in message.what: 0 here, 2
                // in the background branch.
                if (AldanoUtils.isAppForeground(context)) {
                    Bundle b = intent.getExtras();
                    JSONObject gcmCustomData = new JSONObject();

                    // Missing keys leave the field out of the JSON. For example, extras holding
                    // only index "3" give {"index":"3"}.
                    if (b.containsKey("index")) {
                        gcmCustomData.put("index", b.getString("index"));
                    }

                    if (b.containsKey("content")) {
                        gcmCustomData.put("content", b.getString("content"));
                    }
                    String notificationDescription = "";
                    if (b.containsKey("mp_message")) {
                        notificationDescription = b.getString("mp_message");
                        // Turns a null or empty mp_message into "", so the bundle carries a
                        // non-null description.
                        notificationDescription = TextUtils.isEmpty(
                                notificationDescription) ? "" : notificationDescription;
                    }

                    MainActivity.AldanoActivityHandler handler = MainActivity.getHandler();

                    // With no handler, the notification is not forwarded at all.
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 0;
                        Bundle data = new Bundle();
                        data.putString("notificationDescription", notificationDescription);
                        data.putString("notificationContent", gcmCustomData.toString());
                        // The Bundle travels in obj rather than through setData, so the handler
                        // must read it from message.obj.
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                } else {
                    Bundle b = intent.getExtras();
                    JSONObject gcmCustomData = new JSONObject();

                    if (b.containsKey("index")) {
                        gcmCustomData.put("index", b.getString("index"));
                    }

                    if (b.containsKey("content")) {
                        gcmCustomData.put("content", b.getString("content"));
                    }
                    String notificationDescription = "";
                    if (b.containsKey("mp_message")) {
                        notificationDescription = b.getString("mp_message");
                        notificationDescription = TextUtils.isEmpty(
                                notificationDescription) ? "" : notificationDescription;
                    }

                    MainActivity.AldanoActivityHandler handler = MainActivity.getHandler();

                    if (handler != null) {
                        Message message = Message.obtain();
                        // Code 2 marks a notification that arrived while the app was not in the
                        // foreground.
                        message.what = 2;
                        Bundle data = new Bundle();
                        data.putString("notificationDescription", notificationDescription);
                        data.putString("notificationContent", gcmCustomData.toString());
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            // Failures such as a JSONException from put or missing extras are only printed, and
            // nothing is forwarded.
            e.printStackTrace();
        }
    }
}
