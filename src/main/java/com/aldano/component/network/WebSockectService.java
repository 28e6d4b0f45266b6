/*
 * Background service that keeps one OkHttp WebSocket open to SOCKET_URL and shows each received
 * message as a toast. OkHttp listener callbacks update the volatile state field. A main-looper
 * Handler runs a keep-alive loop (what 100) that reconnects when needed, sends "-" and reschedules
 * itself every 5000 ms; it also displays messages posted with what 200. onCreate opens the first
 * socket and starts the loop, and start, stop and task removal go through connect and disconnect.
 */
package com.aldano.component.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

import app.network.RequestParams;

import app.util.ToastUtils;
import app.util.LogUtils;

public class WebSockectService extends Service {

    public static final String TAG = "WebSockectService";

    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_PAUSE = "pause";
    public static final String SOCKET_URL = "wss://socket.example/dev";
    public OkHttpClient okHttpClient;
    public Context context;
    /**
     * Built once and reused for every new socket.
     */
    public Request request = new Request.Builder()
            .url(SOCKET_URL)
            .build();

    public WebSocket webSocket;
    /**
     * Callbacks run on OkHttp threads, so they only record state and hand text to the handler
     * through postMessage.
     */
    public WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            WebSockectService.this.state = WsState.Cloased;
            LogUtils.logDebug(TAG, "onClosed  " + reason);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            WebSockectService.this.state = WsState.Closing;
            LogUtils.logDebug(TAG, "onClosing  " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            WebSockectService.this.state = WsState.Cloased;
            LogUtils.logDebug(TAG, "onFailure");
            LogUtils.logDebug(TAG, response);
            LogUtils.logThrowable(t);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            WebSockectService.this.state = WsState.Opened;
            LogUtils.logDebug(TAG, "onMessage  " + bytes.toString());
            // Binary frames are shown in ByteString's toString form, not decoded as text.
            postMessage(bytes.toString());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            WebSockectService.this.state = WsState.Opened;
            LogUtils.logDebug(TAG, "onMessage  " + text);
            postMessage(text);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            WebSockectService.this.state = WsState.Opened;
            LogUtils.logDebug(TAG, "onOpen  " + response.toString());
            //open connection, send the common params
            webSocket.send(RequestParams.getCommonParams(WebSockectService.this.context).toString());
        }
    };

    /**
     * Bound to the main looper, so both the keep-alive work and the toasts run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case 100:
                    // keep-alive: reconnect if needed, ping, and schedule the next round
                    connect();
                    // connect rebuilds the client if disconnect cleared it, so webSocket is set
                    // before this send.
                    webSocket.send("-");
                    Message message = Message.obtain(this);
                    message.what = 100;
                    handler.sendMessageDelayed(message, 5000);
                    break;
                case 200:
                    ToastUtils.showToast((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Opens a new socket only when state is Cloased or Closing and leaves a Connecting or Opened
     * socket alone. Example: after onClosed sets Cloased, the next keep-alive tick opens a new
     * socket on the same client.
     */
    public final void connect() {
        if (okHttpClient == null || webSocket == null) {
            initClient();
        }

        if (state == WsState.Cloased || state == WsState.Closing) {
            state = WsState.Connecting;
            webSocket = okHttpClient.newWebSocket(request, socketListener);
        }
    }

    /**
     * Adds a body-level logging interceptor only when LogUtils.shouldLog() allows it.
     */
    public final void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (LogUtils.shouldLog()) {
            builder.addNetworkInterceptor(new HttpLoggingInterceptor(WebSockectService::logHttp)
                    .setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        okHttpClient = builder
                .build();
        // The state is set before newWebSocket, so a listener callback that fires early is kept.
        state = WsState.Connecting;
        webSocket = okHttpClient.newWebSocket(request, socketListener);
    }

    public static void logHttp(String mess) {
        LogUtils.logDebug("AldanoHttpClient", mess);
    }

    /**
     * Nulls both fields so the next connect builds a fresh client instead of reusing one whose
     * dispatcher executor is shut down.
     */
    public final void disconnect() {
        if (webSocket != null) {

            webSocket.close(4040, "disconnct");
            webSocket.cancel();
        }
        if (okHttpClient != null){
            okHttpClient.dispatcher().executorService().shutdown();
        }
        webSocket = null;
        okHttpClient = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        // Stored before initClient so onOpen can pass it to RequestParams.
        context = this;
        super.onCreate();
        initClient();
        // Starts the keep-alive loop, and onStartCommand's hasMessages check then avoids queuing a
        // second one.
        Message message = Message.obtain(this.handler);
        message.what = 100;
        handler.sendMessageDelayed(message, 5000);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        disconnect();
        LogUtils.logDebug(TAG, "onTaskRemoved");

    }

    @Override
    public void onDestroy() {
        // Clears pending keep-alive and toast messages first, so the loop cannot reopen the socket
        // after disconnect.
        handler.removeCallbacksAndMessages(null);
        disconnect();

        LogUtils.logDebug(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty action counts as start, which covers a START_STICKY restart
        // where the system passes a null intent.
        String action = (intent != null && !TextUtils.isEmpty(intent.getAction())) ? intent.getAction() : ACTION_START;
        LogUtils.logDebug(TAG, "onStartCommand  " + action);

        if (action.equals(ACTION_START)) {
            connect();
            if (!handler.hasMessages(100)) {
                handler.sendEmptyMessageDelayed(100, 5000);
            }
        } else if (action.equals(ACTION_STOP)) {
            handler.removeMessages(100);
            disconnect();
        } else if (action.equals(ACTION_PAUSE)) {

        }
        return START_STICKY;

    }

    public final void postMessage(String message) {
        Message msg = Message.obtain(handler);
        msg.obj = message;
        msg.what = 200;
        this.handler.sendMessage(msg);
    }

    public enum WsState {
        Opened, Closing, Cloased, Connecting;
    }

    /**
     * Volatile because listener threads write it while the main thread reads it in connect.
     */
    public volatile WsState state = WsState.Cloased;

}
