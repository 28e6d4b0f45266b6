/*
 * Bound Android service that hands clients a Messenger binder, so other processes can post
 * messages to its nested handler. When the handler gets message code 1000, it reads an app id from
 * the message bundle and passes it to RVEHandlerCenter.appDidDestory. Clients must bind first and
 * then send through the returned binder.
 */
package com.alibaba.ariver.ariverexthub.api.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.ariver.ariverexthub.api.instance.RVEHandlerCenter;

public class RVERemoteService extends Service {

    /**
     * Created once per service instance, so every bind gets a binder to the same handler. That
     * handler runs on the looper of the thread that constructed the service.
     */
    private final Messenger messenger = new Messenger(new MessengerHandler());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }


    public static class MessengerHandler extends Handler {

        private MessengerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // a client app was destroyed
                case 1000:
                    Bundle data = msg.getData();
                    // A message with no bundle, or with a missing or empty appId, is dropped
                    // without logging.
                    if (data == null) {
                        return;
                    }
                    String appId = data.getString("appId");
                    if (TextUtils.isEmpty(appId)) {
                        return;
                    }
                    Log.e("RVERemoteService", "receive message from client:" + msg.getData().getString("appId"));
                    // The centre is told only after the id has been checked as non-empty.
                    RVEHandlerCenter.getInstance().appDidDestory(appId);
                    break;
                default:
                    // Unknown message codes fall through to the base Handler, whose default
                    // handling does nothing.
                    super.handleMessage(msg);
            }
        }
    }
}
