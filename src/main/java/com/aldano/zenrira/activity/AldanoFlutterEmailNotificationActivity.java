/*
 * Hosts the Flutter EmailNotificationPage, where the user picks email subscriptions, and connects
 * it to the server. onRegisterEvents loads the current subscription info, caches the raw JSON and
 * pushes it to Flutter over the event channel. The push happens at once if Flutter is already
 * listening, otherwise in onListen when it subscribes. When Flutter calls confirmClicked with a
 * JSON string, the values are posted back, and the page closes on code A120 or shows the server
 * message otherwise.
 */
package com.aldano.zenrira.activity;

import app.cache.UserCache;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.json.JsonUtils;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.LogUtils;
import app.util.ToastUtils;

import zenrira.R;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.flutter.MethodChannelCallBack;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

@RouteNode(path = "/AldanoFlutterEmailNotificationActivity", desc = "用户订阅邮件界面")
public class AldanoFlutterEmailNotificationActivity extends AldanoFlutterBaseActivity implements AldanoHTTPRequestListener,
        EventChannelCallBack, MethodChannelCallBack {

    /**
     * Raw JSON of the last info reply, kept so it can be replayed to a listener that subscribes
     * after the reply arrived.
     */
    public String mailchimpInfo;
    /**
     * Set in onListen and null until Flutter listens, so a reply that arrives earlier is only
     * cached.
     */
    public EventChannel.EventSink eventSink;


    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    /**
     * 提交用户邮件订阅值
     */
    public final void submitMailchimpValues(String mailchimpValues) {
        // An empty payload sends nothing and shows no progress dialog.
        if (TextUtils.isEmpty(mailchimpValues)) {
            return;
        }

        showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        params.put("mc_values", mailchimpValues);
        // The uid is added only when a user is cached; otherwise the request carries only the
        // common parameters.
        String uid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        ApiRequestHelper.getInstance().postRequest(this, "api_User_Set_user_mailchimp", params, this);
    }

    @Override
    public void initView() {
        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);

        bindClickViews(navigationImageView);
        titleTextView.setText(R.string.activity_email_notification_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "EmailNotificationPage";
        startFlutterPage("EmailNotificationPage");
        initMethodChannel();
        initEventChannel();
    }

    /**
     * 从服务器读取用户的订阅选择状态来进行初始化ui显示
     */
    @Override
    public void onRegisterEvents() {
        loadMailchimpInfo();
    }

    /**
     * Shows progress, which onSuccess or onFailure dismisses when the info reply returns.
     */
    public final void loadMailchimpInfo() {
        showDefaultProgress();
        // Uses className here as the context for the common params, unlike the submit path which
        // uses this.
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        String uid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        ApiRequestHelper.getInstance().requestWithParams(this, "api_User_Mailchimp_info", params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 113) {
            finish();
        }
    }


    @Override
    public void onSuccess(String methodName, String jsonResponse) {
        // When the activity is no longer alive the reply is dropped before the dialog or the sink
        // is touched.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        dismissProgressDialog();
        // Parsing and sink errors are logged together with the raw reply instead of being thrown.
        try {
            if ("api_User_Mailchimp_info".equals(methodName)) {
                // The info JSON is passed to Flutter unchanged, without the buildJsonParam
                // wrapping used by the other Flutter pages.
                mailchimpInfo = jsonResponse;
                if (eventSink != null) {
                    eventSink.success(jsonResponse);
                }
            } else if ("api_User_Set_user_mailchimp".equals(methodName)) {
                AldanoBaseCodeBean result = JsonUtils.fromJson(jsonResponse, AldanoBaseCodeBean.class);
                // A null parse result closes nothing and shows no message.
                if (result != null) {
                    if ("A120".equalsIgnoreCase(result.getCODE())) {
                        //保存成功
                        finish();
                    } else {
                        ToastUtils.showShortToast(result.getMESSAGE());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(jsonResponse,e);
        }
    }

    @Override
    public void onFailure(String methodName, AldanoNetworkError error) {
        dismissProgressDialog();
        handleNetworkError(error);
    }


    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Replays an info reply that arrived before Flutter subscribed, then keeps the sink for
        // later replies.
        if (!TextUtils.isEmpty(mailchimpInfo)) {
            events.success(mailchimpInfo);
        }
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Only confirmClicked is handled, and its argument is the subscription JSON string handed
        // to submitMailchimpValues.
        if ("confirmClicked".equals(call.method)) {
            String json = call.arguments();
            submitMailchimpValues(json);
        }
    }
}
