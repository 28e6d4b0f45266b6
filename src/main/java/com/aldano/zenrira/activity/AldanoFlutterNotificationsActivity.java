/*
 * Hosts the Flutter NotificationPage that lists the user's notifications and serves its data
 * requests. Creating the page posts a clear_unread_notification_status event, and onRegisterEvents
 * loads page 1. Flutter's get_data calls load further pages by setting pageNumber first. Each list
 * reply is wrapped by buildJsonParam under the key response, cached and sent over the event sink,
 * and the cache is replayed when Flutter starts listening. An item_click call opens the
 * notification's redirect target and marks the notification read on the server.
 */
package com.aldano.zenrira.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.json.JsonUtils;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import zenrira.R;

import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.flutter.MethodChannelCallBack;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@RouteNode(path = "/AldanoFlutterNotificationsActivity", desc = "我的通知列表界面")
public class AldanoFlutterNotificationsActivity extends AldanoFlutterBaseActivity implements EventChannelCallBack, MethodChannelCallBack {

    public EventChannel.EventSink eventSink;
    /**
     * Last list reply after wrapping, replayed in onListen to a listener that subscribes late.
     */
    public String cachedResponse;

    /**
     * Page sent by loadNotifications; it starts at 1 and is replaced by the page argument of each
     * get_data call.
     */
    public int pageNumber = 1;

    /**
     * Set once a non-empty list reply has arrived.
     */
    public boolean hasLoaded = false;


    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    public final void loadNotifications() {
        // Without a network connection nothing is requested, and Flutter gets no reply for that
        // page.
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = RequestParams.getCommonParams(this);
            params.put("page", NumberUtils.valueToString(pageNumber));
            // The page size is fixed at 20 per request.
            params.put("page_size", "20");
            ApiRequestHelper.getInstance().requestWithParams(this, "api_Notifications_Get_notifications", params, this);
        }
    }


    /**
     * 分发被点击的通知，并发送已读请求
     */
    public final void handleNotificationClick(String itemJson) {
        // Any parse or dispatch error is logged and swallowed, so a malformed item never escapes
        // to the method channel.
        try {
            SocialNotificationBean notificationBean = JsonUtils.fromJson(itemJson, SocialNotificationBean.class);

            String index_content = notificationBean.getIndexContent();
            // index_content carries an action prefix. removeActionPrefix strips it, the rest is
            // parsed as a second notification bean, and AldanoNotificationModel routes that bean
            // to its target.
            if (!TextUtils.isEmpty(index_content)) {
                String jsonstring = AppUtils.removeActionPrefix(index_content);
                SocialNotificationBean redirectBean = JsonUtils.fromJsonSafe(jsonstring, SocialNotificationBean.class);
                AldanoNotificationModel.dispatchBean(this, redirectBean);
            }
            String notificationId = notificationBean.getId();
            if (!TextUtils.isEmpty(notificationId)) {
                //存在id，发送请求进行已读消息的尝试，不关心返回结果
                HashMap<String, String> params = RequestParams.getCommonParams(this);
                params.put("notification_id", notificationId);
                // The read request's reply comes back to onSuccess, which ignores every method
                // except the list.
                ApiRequestHelper.getInstance().postRequest(this, "api_Notifications_Read_notifications", params, this);
            }

        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "NotificationPage";
        startFlutterPage("NotificationPage");

        initEventChannel();
        initMethodChannel();

        //发送清空未读通知状态的事件
        EventBus.getDefault().post(new EventBusMessageEvent("clear_unread_notification_status"));
    }


    @Override
    public void onFailure(String methodName, AldanoNetworkError error) {
        handleNetworkError(error);
    }


    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        if (!TextUtils.isEmpty(cachedResponse)) {
            events.success(cachedResponse);
        }
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onSuccess(String methodName, String jsonResponse) {
        // Only the list method is handled, so the read-notification reply falls through with no
        // effect.
        if (methodName.equalsIgnoreCase("api_Notifications_Get_notifications")) {
            if (!TextUtils.isEmpty(jsonResponse)) {

                hasLoaded = true;
                // The cache always holds the wrapped form, so the direct push and the replay in
                // onListen send the same string.
                cachedResponse = buildJsonParam(jsonResponse, "response");
                if (eventSink != null) {
                    eventSink.success(cachedResponse);
                }
            }
        }
    }

    @Override
    public void onRegisterEvents() {
        loadNotifications();
    }

    @Override
    public void initView() {
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        bindClickIds(R.id.app_bar_simple_navigation_imageview);

        titleTextView.setText(getString(R.string.social_notification));
    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Unknown method names are ignored.
        switch (call.method) {
            case "item_click":
                String json = call.argument("item_bean");
                handleNotificationClick(json);
                break;
            case "finish":
                finish();
                break;
            case "get_data":
                // The page arrives as an Integer argument and is unboxed into pageNumber before
                // loading.
                Integer page = call.argument("page");
                pageNumber = page;
                loadNotifications();
                break;
        }
    }
}
