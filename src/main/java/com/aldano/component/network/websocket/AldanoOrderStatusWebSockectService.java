/*
 * Keeps a WebSocket open for order-status pushes while the user is logged in with city code SG,
 * and rebroadcasts each non-empty text message on EventBus. onStartCommand calls connect, which
 * replaces any old client, starts a blocking connect on a worker thread and schedules a heartbeat
 * on the main-thread handler. Every five seconds, while the app is in the foreground, the
 * heartbeat reconnects a closed client or builds a missing one. disconnect, run from onDestroy and
 * onTaskRemoved, cancels the heartbeat, closes the client and clears the field.
 */
package com.aldano.component.network.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aldano.component.tools.eventbus.EventBusMessageEvent;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.handshake.ServerHandshake;

import app.cache.CityCache;
import app.cache.UserCache;

import app.util.AppUtils;
import app.util.LogUtils;

public class AldanoOrderStatusWebSockectService extends Service {
    public static final String TAG = "AldanoOrderStatusWebSockectService";
    /**
     * {@code AldanoOrderStatusWebSockectService} 的主要 Client。
     */
    public WebSocketClient client;
    /**
     * Heartbeat period in milliseconds: 5000 ms gives one connection check every five seconds.
     */
    public static final long HEARTBEAT_DELAY = 5000;
    /**
     * Bound to the main looper, so heartbeat checks and the connect or reconnect calls they
     * trigger start on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logInfo(TAG, "心跳包检测 websocket 连接状态");
            // When the app is not in the foreground the runnable returns without re-posting
            // itself, so the heartbeat stops until connect posts it again.
            if (AppUtils.isAppInForeground()) {
                if (client != null) {
                    if (client.isClosed()) {
                        LogUtils.logInfo(TAG, "心跳包检测 websocket 连接状态: client isClosed");
                        // reconnect first removes pending heartbeats; the postDelayed below then
                        // queues this runnable again, so checking continues.
                        reconnect();
                    } else {
                        LogUtils.logInfo(TAG, "心跳包检测 websocket 连接状态: client was connected");
                    }
                } else {
                    LogUtils.logInfo(TAG, "心跳包检测 websocket 连接状态: client == null");
                    client = null;
                    // With no client a full connect is tried; it builds nothing if the login,
                    // city, endpoint or network checks fail, and the next tick tries again.
                    connect();
                }
                //每隔一定的时间，对长连接进行一次心跳检测
                handler.postDelayed(this, HEARTBEAT_DELAY);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // ignored, so a restart with a null intent still connects.
        return START_STICKY;
    }

    /**
     * 连接 WebSocket
     */
    public final void connect() {
        // Below Android N (API 24) nothing is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                UserCache userCache = UserCache.getInstance();
                boolean isLogin = userCache.isLoggedIn();
                String countryCode = CityCache.getInstance().getCityCode();
                // Connects only for a logged-in user whose city code equals SG, compared without
                // case; any other state leaves the current client untouched.
                if (isLogin && !TextUtils.isEmpty(countryCode) && countryCode.equalsIgnoreCase("SG")) {
                    String orderStatusApi = CityCache.getInstance().getApiUrl("order_Notification");
                    String uid = userCache.getUid();
                    if (!TextUtils.isEmpty(orderStatusApi) && !TextUtils.isEmpty(uid) && AppUtils.isNetworkAvailable(getApplicationContext())) {
                        // For example endpoint E and uid 42 give E?userid=42; the uid is inserted
                        // as-is, without URL encoding.
                        final String url = String.format("%s?userid=%s", orderStatusApi,uid);
                        // Each call closes the previous client before building a new one.
                        if (client != null) {
                            client.close();
                        }
                        // This anonymous subclass replaces the logging onMessage of the nested
                        // client class so each message is forwarded instead.
                        client = new WebSocketClient(URI.create(url)) {

                            @Override
                            public void onMessage(String json) {
                                LogUtils.logInfo(TAG,json);
                                // Empty frames are dropped; any other text is posted unparsed, so
                                // subscribers match on the action discover_order_status_changed
                                // and read the key home_order_status_response.
                                if (!TextUtils.isEmpty(json)) {
                                    EventBusMessageEvent eventBusMessageEvent = new EventBusMessageEvent("discover_order_status_changed");
                                    Bundle data = new Bundle();
                                    data.putString("home_order_status_response", json);
                                    eventBusMessageEvent.setExtra(data);
                                    EventBus.getDefault().post(eventBusMessageEvent);

                                }
                            }
                        };
                        // The handshake is started only after the new client is stored in the
                        // field, because verifyConnection reads it from there.
                        verifyConnection();
                        //每隔一定的时间，对长连接进行一次心跳检测
                        handler.postDelayed(heartbeatRunnable, HEARTBEAT_DELAY);
                    }
                }
            } catch (Exception e) {
                // Any exception while building the URI or client is printed and swallowed, leaving
                // the service running.
                e.printStackTrace();
            }
        }
    }

    /**
     * 验证连接
     */
    public final void verifyConnection() {
        // connectBlocking waits until the handshake succeeds or fails, so it runs on its own
        // thread to keep the main thread free; the result is only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    boolean isConnected = client.connectBlocking();
                    if (isConnected) {
                        LogUtils.logInfo(TAG, "WebSocket 连接成功");
                    } else {
                        LogUtils.logInfo(TAG, "WebSocket 连接失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 重连
     */
    public final void reconnect() {
        // Removing pending heartbeats here keeps a single one queued once the heartbeat re-posts
        // itself after this call returns.
        handler.removeCallbacks(heartbeatRunnable);
        new Thread() {
            @Override
            public void run() {
                try {
                    if (client != null) {
                        LogUtils.logInfo(TAG, "开启重连");
                        // reconnectBlocking reuses this client and its URI, so a changed uid or
                        // endpoint is only picked up by a new connect.
                        boolean isConnected = client.reconnectBlocking();
                        if (isConnected) {
                            LogUtils.logInfo(TAG, "WebSocket 重连成功");
                        } else {
                            LogUtils.logInfo(TAG, "WebSocket 重连失败");
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 断开连接
     */
    public final void disconnect() {
        try {
            handler.removeCallbacks(heartbeatRunnable);
            if (null != client) {
                LogUtils.logInfo(TAG, "WebSocket 关闭");
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so the field ends null even if close throws, and a later connect
            // builds a fresh client.
            client = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removing the heartbeat here stops posts that would otherwise keep running on the main
        // looper after the service is gone.
        disconnect();
        LogUtils.logInfo(TAG, "onDestroy");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away from recents also closes the socket and stops the heartbeat.
        disconnect();
        LogUtils.logInfo(TAG, "onTaskRemoved");
    }

    /**
     * Default callbacks only log: onOpen the handshake status message, onClose the close reason,
     * onError the exception message.
     */
    public static class WebSocketClient extends org.java_websocket.client.WebSocketClient {
        public WebSocketClient(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            LogUtils.logInfo(TAG, "onOpen  " + handshakedata.getHttpStatusMessage());
        }

        @Override
        public void onMessage(String message) {
            LogUtils.logInfo(TAG, "onMessage  " + message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            LogUtils.logInfo(TAG, "onClosed  " + reason);
        }

        @Override
        public void onError(Exception ex) {
            // Errors are only logged; a socket left closed is picked up by the heartbeat's
            // isClosed check.
            LogUtils.logInfo(TAG, ex.getMessage());
        }
    }
}
